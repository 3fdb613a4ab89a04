/*
 * Logs in to a TSDB server from command-line settings, writes three FLOAT64 records to one tag,
 * and prints its snapshot and a range scan. It then subscribes, writes one more record and waits
 * for the push before unsubscribing and finalizing the client.
 */
package com.renrirex.xinsight.examples;

import com.renrirex.xinsight.pds.tsdb.client.PdsClient;
import com.renrirex.xinsight.pds.tsdb.client.PdsConfig;
import com.renrirex.xinsight.pds.tsdb.client.PdsRecord;
import com.renrirex.xinsight.pds.tsdb.client.PdsSubscriber;
import com.renrirex.xinsight.pds.tsdb.client.Tag;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 005 TSDB client against a TSDB server. Arguments: host, request port, publisher port, user,
 * password, collector, tag name (a FLOAT64 tag).
 */
public class TsdbClientExample {
	public static void main(String[] args) throws Exception {
		PdsConfig conf = new PdsConfig();
		conf.setProperty(PdsConfig.SERVER_HOST, args[0]);
		conf.setProperty(PdsConfig.SERVER_PORT, args[1]);
		conf.setProperty(PdsConfig.PUBLISHER_PORT, args[2]);
		PdsClient client = new PdsClient(conf);
		client.login(args[3], args[4]);
		Tag tag = client.getTagByName(args[5], args[6]);
		System.out.println("tag " + tag + ", id " + tag.getId());
		long now = System.currentTimeMillis();
		PdsRecord[] records = new PdsRecord[3];
		for (int i = 0; i < records.length; i++) {
			records[i] = new PdsRecord();
			records[i].setQuality((short) 192);
			// For i = 0, 1 and 2 the timestamps are now - 3000, now - 2000 and now - 1000, with
			// values 20.0, 21.0 and 22.0.
			records[i].setTimestamp(now - 1000 * (records.length - i));
			records[i].setValue(20.0 + i);
		}
		tag.putRecords(Arrays.asList(records));
		System.out.println("snapshot: " + tag.getSnapshot());
		// The range [now - 5000, now) covers all three records.
		for (PdsRecord record : tag.getRecords(now - 5000, now)) {
			System.out.println("scanned: " + record);
		}

		CountDownLatch pushed = new CountDownLatch(1);
		PdsSubscriber printer = new PdsSubscriber() {
			@Override
			public void onValueChanged(Tag changed, PdsRecord record) {
				System.out.println("pushed " + changed.getName() + ": " + record);
				pushed.countDown();
			}

			@Override
			public void exceptionCaught(PdsException e) {
				System.out.println("subscription error " + e.getErrCode());
			}
		};
		tag.addSubcriber(printer);
		// The pause lets the subscription be in place before the write that should be pushed.
		Thread.sleep(500);
		PdsRecord next = new PdsRecord();
		next.setQuality((short) 192);
		// The new record sits at now, after every earlier one, so it becomes the tag's latest
		// value.
		next.setTimestamp(now);
		next.setValue(30.0);
		tag.putRecords(Arrays.asList(next));
		// The wait result is ignored, so the example still unsubscribes and exits after ten
		// seconds without a push.
		pushed.await(10, TimeUnit.SECONDS);
		tag.removeSubcriber(printer);
		client.finalize();
	}
}
