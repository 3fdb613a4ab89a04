/*
 * Runs reads and writes across many tags, using one Thrift call per operation with the token and
 * PdsClient given at construction. Tags are reduced to their integer ids in list order, and the
 * server's reply is matched back by position, so the i-th record takes the i-th tag's type. Batch
 * reads put null in each slot whose quality is TSDB_QUALITY_NO_DATA and return null after a logged
 * Thrift failure. putRecords checks every tag and record, including each tag's upload permission,
 * before sending, so one bad pair rejects the batch. The subscription methods hand each tag to
 * Tag's own subscription calls.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsNoPermissionException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.TransportException;
import com.renrirex.xinsight.pds.tsdb.common.Internal;
import com.renrirex.xinsight.pds.tsdb.common.TsdbErrorCode;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsRecord;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TsdbError;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.apache.thrift.TException;

public class TagBatchOperate {

    private static final Logger LOG = Logger.getLogger(TagBatchOperate.class);
    private String token;
    private PdsClient client;

    /**
     * Package-private, so instances come from other classes in this package.
     */
    TagBatchOperate(PdsClient client, String token) {
        this.client = client;
        this.token = token;
    }


    /**
     * Returns one slot per reply entry: a PdsRecord, or null for NO_DATA. Tag ids are not checked
     * for range here, unlike the other batch reads.
     */
    public List<PdsRecord> getSnapshots(List<Tag> pdsTags) throws PdsNoPermissionException, PdsException {
        if (null == this.token) {
            throw new PdsNoPermissionException(0L, "No permission, please login in first!");
        }

        if (null == pdsTags || pdsTags.size() == 0) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack pds tag list!");
        }

        // Ids keep the order of pdsTags. The result loop depends on that order to pick each
        // record's type by index.
        List<Integer> tagIDs = new ArrayList<>(pdsTags.size());
        for (Tag tag : pdsTags) {
            tagIDs.add(tag.getId());
        }

        List<PdsRecord> records = null;
        try {
            List<TPdsRecord> tpdsRecords = null;

            synchronized (this.client) {
                this.client.checkClient();
                tpdsRecords = this.client.getClient().getSnapshots(this.token, tagIDs);
            }

            records = new ArrayList<>(tpdsRecords.size());
            for (int i = 0; null != tpdsRecords && i < tpdsRecords.size(); i++) {

                TPdsRecord tpdsRecord = tpdsRecords.get(i);
                // Example: for tags [A, B] and reply qualities [good, NO_DATA], the result is [a
                // record typed as A's type, null].
                if (tpdsRecord.getQuality() != Internal.TSDB_QUALITY_NO_DATA) {
                    PdsRecord pdsRecord = new PdsRecord();
                    pdsRecord.setQuality(tpdsRecord.getQuality());
                    pdsRecord.setTimestamp(tpdsRecord.getTimestamp());
                    pdsRecord.setValue(tpdsRecord.getValue());
                    pdsRecord.setType(pdsTags.get(i).getType());

                    records.add(i, pdsRecord);
                } else {
                    records.add(i, null);
                }

            }

        } catch (TException e) {
            e.printStackTrace();

            if (e.getCause() instanceof SocketException) {
                this.client.disconnect();
            }

            LOG.error(ExceptionUtils.getFullStackTrace(e));
        }

        // Still null if the Thrift call threw, because records is only assigned after a reply
        // arrives.
        return records;
    }

    /**
     * Reads each tag's record at one timestamp, with the same slot rules as getSnapshots. A server
     * TsdbError is logged and returns null without disconnecting.
     */
    public List<PdsRecord> getRecords(List<Tag> pdsTags, long timestamp) throws PdsNoPermissionException, PdsException {
        if (null == this.token) {
            throw new PdsNoPermissionException(0L, "No permission, please login in first!");
        }

        if (null == pdsTags || pdsTags.size() == 0) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack pds tag list!");
        }

        if (timestamp < 0) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid timestamp!");
        }

        List<Integer> tagIDs = new ArrayList<>();
        for (Tag tag : pdsTags) {
            // A tag with id 0 or below rejects the whole request before any network call, even if
            // earlier tags were valid.
            if (tag.getId() <= 0) {
                throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid tag!");
            }

            tagIDs.add(tag.getId());
        }

        List<PdsRecord> records = null;
        try {
            List<TPdsRecord> tpdsRecords = null;
            synchronized (this.client) {
                this.client.checkClient();
                tpdsRecords = this.client.getClient().getMultiTagsRecords(this.token, tagIDs, timestamp);
            }

            records = new ArrayList<>(tpdsRecords.size());
            for (int i = 0; null != tpdsRecords && i < tpdsRecords.size(); i++) {

                TPdsRecord tpdsRecord = tpdsRecords.get(i);
                if (tpdsRecord.getQuality() != Internal.TSDB_QUALITY_NO_DATA) {
                    PdsRecord pdsRecord = new PdsRecord();
                    pdsRecord.setQuality(tpdsRecord.getQuality());
                    pdsRecord.setTimestamp(tpdsRecord.getTimestamp());
                    pdsRecord.setValue(tpdsRecord.getValue());
                    pdsRecord.setType(pdsTags.get(i).getType());

                    records.add(i, pdsRecord);
                } else {
                    records.add(i, null);
                }

            }

        } catch (TsdbError e) {
            e.printStackTrace();
            LOG.error(ExceptionUtils.getFullStackTrace(e));

        } catch (TException e) {
            e.printStackTrace();

            if (e.getCause() instanceof SocketException) {
                this.client.disconnect();
            }

            LOG.error(ExceptionUtils.getFullStackTrace(e));
        }

        return records;
    }

    /**
     * Same flow as getRecords(List, long), but each slot holds the server's interpolated value at
     * the timestamp.
     */
    public List<PdsRecord> getInterpolateRecords(List<Tag> pdsTags, long timestamp) throws PdsNoPermissionException, PdsException {
        if (null == this.token) {
            throw new PdsNoPermissionException(0L, "No permission, please login in first!");
        }

        if (null == pdsTags || pdsTags.size() == 0) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack pds tag list!");
        }

        if (timestamp < 0) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid timestamp!");
        }

        List<Integer> tagIDs = new ArrayList<>();
        for (Tag tag : pdsTags) {
            if (tag.getId() <= 0) {
                throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid tag!");
            }

            tagIDs.add(tag.getId());
        }

        List<PdsRecord> records = null;
        try {
            List<TPdsRecord> tpdsRecords = null;
            synchronized (this.client) {
                this.client.checkClient();
                tpdsRecords = this.client.getClient().getMultiTagsInterpolateRecords(this.token, tagIDs, timestamp);
            }

            records = new ArrayList<>(tpdsRecords.size());
            for (int i = 0; null != tpdsRecords && i < tpdsRecords.size(); i++) {

                TPdsRecord tpdsRecord = tpdsRecords.get(i);
                if (tpdsRecord.getQuality() != Internal.TSDB_QUALITY_NO_DATA) {
                    PdsRecord pdsRecord = new PdsRecord();
                    pdsRecord.setQuality(tpdsRecord.getQuality());
                    pdsRecord.setTimestamp(tpdsRecord.getTimestamp());
                    pdsRecord.setValue(tpdsRecord.getValue());
                    pdsRecord.setType(pdsTags.get(i).getType());

                    records.add(i, pdsRecord);
                } else {
                    records.add(i, null);
                }

            }

        } catch (TsdbError e) {
            e.printStackTrace();
            LOG.error(ExceptionUtils.getFullStackTrace(e));

        } catch (TException e) {
            e.printStackTrace();

            if (e.getCause() instanceof SocketException) {
                this.client.disconnect();
            }
            LOG.error(ExceptionUtils.getFullStackTrace(e));

        }

        return records;
    }


    /**
     * Pairs tags.get(i) with pdsRecords.get(i), so the two lists must be the same length; for
     * example, 3 tags with 2 records are rejected. Every pair is checked before one
     * putMultiTagsRecords call sends them all.
     */
    public void putRecords(List<Tag> tags, List<PdsRecord> pdsRecords) throws PdsNoPermissionException, PdsException {
        if (null == this.token) {
            throw new PdsNoPermissionException(0L, "No permission, please login in first!");
        }

        if (null == tags || null == pdsRecords || 0 == tags.size() || 0 == pdsRecords.size()) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Lack tags or pdsRecors!");
        }

        if (tags.size() != pdsRecords.size()) {
            throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Length of tag list no equal to record's!");
        }

        List<Integer> tagIDs = new ArrayList<>();
        List<TPdsRecord> tpdsRecords = new ArrayList<>();
        for (int i = 0; i < pdsRecords.size(); i++) {
            Tag tag = tags.get(i);
            if (null == tag || tag.getId() <= 0) {
                throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid tag!");
            }

            // Each tag refreshes its own permission. A tag listed twice checks twice, but the
            // second check usually falls inside CHECK_INTERVAL and is skipped.
            tag.checkModifyTime();

            if (!tag.isbUpload()) {
                // Unlike Tag.putRecords, a tag without upload permission fails here as
                // EC_TSDB_INVALID_PARAM naming the tag, not as PdsNoPermissionException.
                throw new PdsException(TsdbErrorCode.EC_TSDB_INVALID_PARAM, "Invalid tag, need not upload!" + tag.getName());
            }


            PdsRecord pdsRecord = pdsRecords.get(i);
            pdsRecord.check();

            // A type mismatch on any pair stops the batch before anything is sent.
            if (pdsRecord.getType() != tags.get(i).getType()) {
                throw new PdsException(TsdbErrorCode.EC_TSDB_CLIENT_RECORD_TYPE_NO_MATCH_TAG_TYPE, "Record type no match tag type!");
            }

            tagIDs.add(tag.getId());

            TPdsRecord tpdsRecord = new TPdsRecord();
            tpdsRecord.setQuality((short) pdsRecord.getQuality());
            tpdsRecord.setTimestamp(pdsRecord.getTimestamp());
            tpdsRecord.setValue(pdsRecord.getValueAsBytes());
            tpdsRecord.setType(pdsRecord.toTDataType());

            tpdsRecords.add(tpdsRecord);
        }

        try {

            synchronized (this.client) {
                this.client.checkClient();
                this.client.getClient().putMultiTagsRecords(this.token, tagIDs, tpdsRecords);
            }

        } catch (TsdbError e) {
            // Server-reported errors keep their own code. Other Thrift failures become
            // TransportException after a socket-caused disconnect.
            throw new PdsException(e.getCode(), ExceptionUtils.getFullStackTrace(e));

        } catch (TException e) {

            if (e.getCause() instanceof SocketException) {
                this.client.disconnect();
            }

            throw new TransportException(TsdbErrorCode.EC_TSDB_CLIENT_TRANSPORT_ERROR, ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Subscribes tag by tag. If one fails, the tags before it stay subscribed, and no token check
     * is made here.
     */
    public void subscribe(PdsSubscriber subscriber, List<Tag> pdsTags) throws PdsNoPermissionException, PdsException {
        for (Tag tag : pdsTags) {
            tag.addSubcriber(subscriber);
        }
    }

    /**
     * Unsubscribes tag by tag. A failure leaves later tags still subscribed.
     */
    public void unSubscribe(PdsSubscriber subscriber, List<Tag> pdsTags) throws PdsNoPermissionException, PdsException {
        for (Tag tag : pdsTags) {
            tag.removeSubcriber(subscriber);
        }
    }
}
