/*
 * Fetches interpolated records for one tag at a fixed interval, passing the caching size with each
 * request, and feeds them to the base scanner's paging loop.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.TransportException;
import com.renrirex.xinsight.pds.tsdb.common.Internal;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsRecord;

import java.net.SocketException;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.apache.thrift.TException;

public class InterpolateRecordScanner extends BaseRecordScanner {

	private static final Logger LOG = Logger.getLogger(InterpolateRecordScanner.class);

	private int interval;
	
	InterpolateRecordScanner(PdsClient client, String token, int tagID, PdsClientConst.DataType type,
			long startTime, long endTime, int interval) {
		super(client, token, tagID, type, startTime, endTime);
		
		this.interval = interval;
	}

	@Override
	void refreshCaching() {
		try {
			List<TPdsRecord> tpdsRecords = null;
			// Locks the shared PdsClient so this request does not interleave with other calls on
			// its single connection.
			synchronized (client) {
				client.checkClient();
				tpdsRecords = 
						client.getClient().getInterpolateRecordsByInterval(token, tagID, curStartTime, endTime, interval, caching);
			}
			for (int i = 0; i < tpdsRecords.size(); ++i){
				PdsRecord record = new PdsRecord();
				TPdsRecord tpdsRecord = tpdsRecords.get(i);
				record.setQuality(tpdsRecord.getQuality());
				record.setTimestamp(tpdsRecord.getTimestamp());
				// NO_DATA records keep only quality and timestamp; their value and type stay
				// unset.
				if (tpdsRecord.getQuality() != Internal.TSDB_QUALITY_NO_DATA){
					record.setValue(tpdsRecord.getValue());
					record.setType(type);
				}
								
				cacheRecords.add(i, record);
			}
			
		} catch (TransportException | TException e) {
			// On failure the cache stays empty, so the base next() returns null. A socket cause
			// also closes the transport, which checkClient reopens later.
			e.printStackTrace();
			LOG.error(ExceptionUtils.getFullStackTrace(e));
			if (e.getCause() instanceof SocketException){
				client.disconnect();
			}
		}		
	}

	@Override
	void refreshStartTime() {
		// Moves the cursor one interval for each record handed out. For example, with start 0 and
		// interval 60, the next fetch after three records begins at 180.
		curStartTime += interval;
	}

}
