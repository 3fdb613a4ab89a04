/*
 * Represents one server-side series, identified by an integer id under a collector cid, and runs
 * that series' reads and writes over a shared PdsClient connection. Each remote call runs inside a
 * block synchronized on the client, with checkClient() first, so calls from every Tag sharing that
 * client are serialized. Reads turn the Thrift TPdsRecord into a PdsRecord and give it this tag's
 * own type. Range reads return scanners that fetch later rather than here. Writes first refresh
 * the upload flag through checkModifyTime, which skips the server while under CHECK_INTERVAL ms
 * have passed since setModifyTime last ran. A null token makes each read and write throw
 * PdsNoPermissionException before any network call.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsNoPermissionException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.TransportException;
import com.renrirex.xinsight.pds.tsdb.common.Internal;
import com.renrirex.xinsight.pds.tsdb.common.TsdbErrorCode;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsRecord;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsTag;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.apache.thrift.TException;

public class Tag {

    private static final Logger LOG = Logger.getLogger(Tag.class);
    /**
     * Milliseconds, measured against System.currentTimeMillis(). Within 10000 ms of the last
     * setModifyTime, checkModifyTime reuses the cached bUpload without asking the server.
     */
    private static final int CHECK_INTERVAL = 10000;
    private PdsClient client;
    private String token;
    private int id;
    private String name;
    private PdsClientConst.DataType type;
    /**
     * Whether the server allows writes to this tag. putRecords refuses when false, and
     * checkModifyTime reloads it from the server's tag record.
     */
    private boolean bUpload;
    /**
     * Last collector modify time seen. It starts at 0, so the first server value that differs
     * triggers a re-read of the tag.
     */
    private long modifyTime;
    private long cid;
    /**
     * Wall-clock ms of the last setModifyTime call. It stays 0 until then, so the first
     * checkModifyTime always contacts the server.
     */
    private long checkTime;


    /**
     * Type, cid and bUpload keep their defaults until their setters run. Reads copy whatever type
     * is set at that moment into their records.
     */
    Tag(PdsClient client, String token, int id, String name) {
        this.token = token;
        this.id = id;
        this.name = name;
        this.client = client;
        modifyTime = 0;
    }

    public String getName() {
        return this.name;
    }

    public boolean isbUpload() {
        return bUpload;
    }

    public void setbUpload(boolean bUpload) {
        this.bUpload = bUpload;
    }

    public void setType(PdsClientConst.DataType type) {
        this.type = type;
    }

    /**
     * Enum.valueOf needs the exact, case-sensitive constant name. Any other string throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public void setType(String dataType) {
        this.type = PdsClientConst.DataType.valueOf(dataType);
    }

    public PdsClientConst.DataType getType() {
        return this.type;
    }

    public int getId() {
        return id;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
        // Resetting checkTime here postpones the next server check by CHECK_INTERVAL from now.
        this.checkTime = System.currentTimeMillis();
    }


    /**
     * Returns the latest record, or null when the server returns nothing or the record's quality
     * is TSDB_QUALITY_NO_DATA. It also returns null after a logged TException, so callers cannot
     * tell an empty series from a failed call.
     */
    public PdsRecord getSnapshot() throws PdsNoPermissionException, PdsException {

        if (null == this.token) {
            throw new PdsNoPermissionException(0L, "No permission, please login in first!");
        }

        try {
            TPdsRecord tpdsRecord = null;
            // Holding the client lock across checkClient and the call keeps another thread's
            // request from slipping in between them.
            synchronized (this.client) {
                this.client.checkClient();
                tpdsRecord = this.client.getClient().getSnapshot(this.token, this.id);
            }

            if (tpdsRecord == null || tpdsRecord.getQuality() == Internal.TSDB_QUALITY_NO_DATA) {
                return null;
            }

            PdsRecord pdsRecord = new PdsRecord();
            pdsRecord.setQuality(tpdsRecord.getQuality());
            pdsRecord.setTimestamp(tpdsRecord.getTimestamp());
            pdsRecord.setValue(tpdsRecord.getValue());
            pdsRecord.setType(this.type);

            return pdsRecord;

        } catch (TException e) {
            e.printStackTrace();
            LOG.error(ExceptionUtils.getFullStackTrace(e));

            // Only a socket-level cause drops the connection; other Thrift errors leave it open.
            if (e.getCause() instanceof SocketException) {
                this.client.disconnect();
            }
        }

        return null;
    }

    /**
     * Only checks the range and builds a scanner; no request is made until the scanner fetches.
     * Equal bounds are allowed, so start=100 with end=100 passes, while start=100 with end=50 is
     * rejected.
     */
    public RecordScanner getRecords(long startTime, long endTime) throws PdsNoPermissionException, PdsException {
        if (null == this.token) {
            throw new PdsNoPermissionException(0L, "No permission, please login in first!");
        }

        if (startTime < 0 || endTime < 0 || startTime > endTime) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid startTime or endTime!");
        }

        return new TimeRangeRecordScanner(this.client, this.token, this.id, this.type, startTime, endTime);
    }

    /**
     * Returns one record per server entry, in the server's order. NO_DATA entries keep their
     * quality and timestamp but get no value or type. A single negative timestamp rejects the
     * whole list before any call.
     */
    public List<PdsRecord> getRecords(List<Long> timestamps) throws PdsNoPermissionException, PdsException {
        if (null == this.token) {
            throw new PdsNoPermissionException(0L, "No permission, please login in first!");
        }

        if (null == timestamps || timestamps.size() == 0) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack timestamp list!");
        }

        for (long timestamp : timestamps) {
            if (timestamp < 0) {
                throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid timestamp valie:" + timestamp);
            }
        }

        try {
            List<TPdsRecord> tpdsRecords = null;

            synchronized (this.client) {
                this.client.checkClient();
                tpdsRecords = this.client.getClient().getRecords(this.token, this.id, timestamps);
            }


            List<PdsRecord> pdsRecords = new ArrayList<>(tpdsRecords.size());
            for (int i = 0; null != tpdsRecords && i < tpdsRecords.size(); i++) {
                PdsRecord pdsRecord = new PdsRecord();
                TPdsRecord tpdsRecord = tpdsRecords.get(i);
                pdsRecord.setQuality(tpdsRecord.getQuality());
                pdsRecord.setTimestamp(tpdsRecord.getTimestamp());

                if (tpdsRecord.getQuality() != Internal.TSDB_QUALITY_NO_DATA) {
                    pdsRecord.setValue(tpdsRecord.getValue());
                    pdsRecord.setType(this.type);
                }

                // Because i always equals the list's current size, add(i, …) appends at the end.
                pdsRecords.add(i, pdsRecord);
            }

            return pdsRecords;

        } catch (TException e) {
            e.printStackTrace();
            LOG.error(ExceptionUtils.getFullStackTrace(e));

            if (e.getCause() instanceof SocketException) {
                this.client.disconnect();
            }

        }

        return null;
    }

    /**
     * Same flow as getRecords(List), but the server supplies interpolated values at the requested
     * timestamps.
     */
    public List<PdsRecord> getInterpolateRecords(List<Long> timestamps) throws PdsNoPermissionException, PdsException {
        if (null == this.token) {
            throw new PdsNoPermissionException(0L, "No permission, please login in first!");
        }

        if (null == timestamps || timestamps.size() == 0) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack timestamp list!");
        }

        for (long timestamp : timestamps) {
            if (timestamp < 0) {
                throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid timestamp valie:" + timestamp);
            }
        }

        try {
            List<TPdsRecord> tpdsRecords = null;

            synchronized (this.client) {
                this.client.checkClient();
                tpdsRecords = this.client.getClient().getInterpolateRecords(this.token, this.id, timestamps);
            }


            List<PdsRecord> pdsRecords = new ArrayList<>(tpdsRecords.size());
            for (int i = 0; null != tpdsRecords && i < tpdsRecords.size(); i++) {
                PdsRecord pdsRecord = new PdsRecord();
                TPdsRecord tpdsRecord = tpdsRecords.get(i);
                pdsRecord.setQuality(tpdsRecord.getQuality());
                pdsRecord.setTimestamp(tpdsRecord.getTimestamp());

                if (tpdsRecord.getQuality() != Internal.TSDB_QUALITY_NO_DATA) {
                    pdsRecord.setTimestamp(tpdsRecord.getTimestamp());
                    pdsRecord.setValue(tpdsRecord.getValue());
                    pdsRecord.setType(this.type);
                }

                pdsRecords.add(i, pdsRecord);
            }

            return pdsRecords;

        } catch (TException e) {
            e.printStackTrace();
            LOG.error(ExceptionUtils.getFullStackTrace(e));

            if (e.getCause() instanceof SocketException) {
                this.client.disconnect();
            }

        }

        return null;
    }

    /**
     * The interval must be at least 1. Range checks match getRecords(long, long), and the returned
     * scanner does the paging.
     */
    public RecordScanner getInterpolateRecords(long startTime, long endTime, int interval) throws PdsNoPermissionException, PdsException {
        if (null == this.token) {
            throw new PdsNoPermissionException(0L, "No permission, please login in first!");
        }

        if (startTime < 0 || endTime < 0 || startTime > endTime) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid startTime or endTime!");
        }

        if (interval <= 0) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid interval!");
        }

        return new InterpolateRecordScanner(this.client, this.token, this.id, this.type, startTime, endTime, interval);

    }

    /**
     * Refreshes bUpload from the server when the collector's modify time has changed. Transport
     * and Thrift errors are logged and leave bUpload and modifyTime as they were, so the old
     * permission stays in force.
     */
    void checkModifyTime() throws PdsException {

        // Example: with checkTime=50000 and now=59000, 60000 >= 59000, so it returns at once. At
        // now=61000 it goes on to the server.
        if (this.checkTime + CHECK_INTERVAL >= System.currentTimeMillis()) {
            return;
        }

        synchronized (this.client) {
            this.client.checkClient();

            try {
                long currentModifyTime = this.client.getClient().getCollectorModifyTime(this.cid);
                // The tag is re-read by cid and name only when the collector's time changed. A
                // match leaves checkTime untouched, so later calls keep asking the server.
                if (currentModifyTime != this.modifyTime) {
                    TPdsTag pdsTag = this.client.getClient().getTagByCidAndName(this.token, this.cid, this.name);
                    if (null == pdsTag) {
                        throw new PdsException(TsdbErrorCode.EC_TSDB_COMMON_NULL, "Tag no exist!name=" + this.name);
                    }

                    this.setbUpload(pdsTag.isBUpload());
                    this.setModifyTime(currentModifyTime);

                }

            } catch (TransportException | TException e) {
                e.printStackTrace();
                LOG.error(ExceptionUtils.getFullStackTrace(e));
            }
        }
    }


    /**
     * Checks run in a fixed order: token, permission refresh, bUpload, then the list. An empty or
     * null list therefore returns silently only after permission has been confirmed. All records
     * are converted and checked before one call sends them all.
     */
    public void putRecords(List<PdsRecord> pdsRecords) throws PdsNoPermissionException, PdsException {
        if (null == this.token) {
            throw new PdsNoPermissionException(0L, "No permission, please login in first!");
        }

        this.checkModifyTime();

        if (!this.bUpload) {
            throw new PdsNoPermissionException(0L, "No permission, tag need not upload!");
        }

        if (null == pdsRecords || 0 == pdsRecords.size()) {
            return;
        }

        List<TPdsRecord> tpdsRecords = new ArrayList<>(pdsRecords.size());
        for (PdsRecord record : pdsRecords) {
            TPdsRecord tpdsRecord;

            // Whatever check() throws propagates and stops the batch before anything is sent.
            record.check();

            tpdsRecord = new TPdsRecord();
            // Quality is narrowed to short for the wire, so values outside the short range wrap.
            tpdsRecord.setQuality((short) record.getQuality());
            tpdsRecord.setTimestamp(record.getTimestamp());
            tpdsRecord.setValue(record.getValueAsBytes());
            // One record whose type differs from the tag's aborts the whole batch, so none are
            // sent.
            if (record.getType() != this.type) {
                throw new PdsException(TsdbErrorCode.EC_TSDB_CLIENT_RECORD_TYPE_NO_MATCH_TAG_TYPE, "Record type no match tag type!");
            }

            tpdsRecord.setType(record.toTDataType());
            tpdsRecords.add(tpdsRecord);
        }

        try {

            synchronized (this.client) {
                this.client.checkClient();

                this.client.getClient().putRecords(this.token, this.id, tpdsRecords);
            }
        } catch (TException e) {
            if (e.getCause() instanceof SocketException) {
                this.client.disconnect();
            }
            // Unlike the read methods, a send failure reaches the caller as a PdsException
            // carrying the Thrift message.
            throw new PdsException(TsdbErrorCode.EC_TSDB_CLIENT_FAILED_SEND_RECORDS, "Failed to send records!" + e.getLocalizedMessage());
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("name:").append(this.name).append(", type:").append(type);
        return sb.toString();
    }

    /**
     * Registers the subscriber with the client's subscriber manager, keyed by this Tag;
     * checkSubscriberManager runs first. There is no token check on this path.
     */
    public void addSubcriber(PdsSubscriber subscriber) throws PdsNoPermissionException, PdsException {
        this.client.checkSubscriberManager();
        this.client.getSubscriberManager().addSubscriber(this, subscriber);
    }

    public void removeSubcriber(PdsSubscriber subscriber) throws PdsNoPermissionException, PdsException {
        this.client.checkSubscriberManager();
        this.client.getSubscriberManager().removeSubscriber(this, subscriber);
    }

}
