/*
 * Pages through one tag's records between curStartTime and endTime, asking for at most caching
 * records per request and appending them to cacheRecords. refreshStartTime moves curStartTime past
 * the timestamp of the record at curIndex - 1, so the next page starts strictly after it.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.TransportException;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsRecord;

import java.net.SocketException;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.apache.thrift.TException;

public class TimeRangeRecordScanner extends BaseRecordScanner {
    private static final Logger LOG = Logger.getLogger(TimeRangeRecordScanner.class);

    TimeRangeRecordScanner(PdsClient client, String token, int tagID, PdsClientConst.DataType type, long startTime, long endTime) {
        super(client, token, tagID, type, startTime, endTime);
    }

    @Override
    void refreshCaching() {
        // On a Thrift or transport error, the error is logged and the cache keeps whatever was
        // appended before it.
        try {

            List<TPdsRecord> tpdsRecords;
            synchronized (this.client) {
                this.client.checkClient();
                tpdsRecords = this.client.getClient().getRecordsByTimeRegion(this.token, this.tagID, this.curStartTime, this.endTime, this.caching);
            }
            for (TPdsRecord tpdsRecord : tpdsRecords) {
                PdsRecord pdsRecord = new PdsRecord();
                pdsRecord.setQuality(tpdsRecord.getQuality());
                pdsRecord.setTimestamp(tpdsRecord.getTimestamp());
                pdsRecord.setValue(tpdsRecord.getValue());
                pdsRecord.setType(this.type);
                this.cacheRecords.add(pdsRecord);
            }

        } catch (TransportException | TException e) {

            if (e.getCause() instanceof SocketException) {
                this.client.disconnect();
            }

            e.printStackTrace();
            LOG.error(ExceptionUtils.getFullStackTrace(e));
        }
    }

    @Override
    void refreshStartTime() {
        // Needs curIndex of at least 1. Example: if that record's timestamp is 1000, the next
        // request starts at 1001, so that record is not fetched again.
        PdsRecord curRecord = this.cacheRecords.get(this.curIndex - 1);
        this.curStartTime = curRecord.getTimestamp() + 1;
    }
}
