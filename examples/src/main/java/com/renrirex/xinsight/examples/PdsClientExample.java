/*
 * Uses the PDS client with a token given on the command line. It resolves pump1.speed to an
 * instance and property id pair, writes three values, and reads the snapshot, exact timestamps and
 * a range. It then subscribes, writes one more value and waits briefly for the push. The client is
 * finalized in finally whatever fails.
 */
package com.renrirex.xinsight.examples;

import com.renrirex.xinsight.pds.client.PdsClient;
import com.renrirex.xinsight.pds.client.PdsPubSub;
import com.renrirex.xinsight.pds.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.client.model.PdsRecordKey;
import com.renrirex.xinsight.pds.client.model.PdsRecordValue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 003 PDS client against a PDS server. Arguments: server address (host:port), token.
 */
public class PdsClientExample {
	public static void main(String[] args) throws Exception {
		PdsClient client = new PdsClient(args[0], 3000);
		String token = args[1];
		try {
			PdsRecordKey speed = client.getIdByName(token, "pump1", "speed");
			System.out.println("pump1.speed is instance " + speed.getInstId() + ", property " + speed.getPropId());
			long now = System.currentTimeMillis();
			// Three values one second apart, ending at now, all with quality 192.
			client.writeRecords(token, speed, new PdsRecordValue[] { new PdsRecordValue(now - 2000, 192, 10.5),
					new PdsRecordValue(now - 1000, 192, 11.5), new PdsRecordValue(now, 192, 12.5) });
			PdsRecordValue snapshot = client.getSnapshot(token, speed);
			System.out.println("snapshot: " + snapshot.getDoubleValue() + " at " + snapshot.getTimestamp());
			// now - 1500 falls between two written values, while now matches the last one.
			for (PdsRecordValue v : client.getRecords(token, speed, new long[] { now - 1500, now })) {
				System.out.println("value at " + v.getTimestamp() + ": " + v.getDoubleValue());
			}
			// The end is now + 1 so the record at now stays in range even if the end is exclusive.
			for (PdsRecordValue v : client.getRecords(token, speed, now - 2000, now + 1, 0)) {
				System.out.println("scanned " + v.getTimestamp() + ": " + v.getDoubleValue());
			}
			CountDownLatch pushed = new CountDownLatch(1);
			PdsPubSub printer = new PdsPubSub() {
				@Override
				public void onValueChanged(PdsRecordKey key, PdsRecordValue value) {
					System.out.println("pushed " + key.getInstId() + "/" + key.getPropId() + ": " + value.getDoubleValue());
					pushed.countDown();
				}

				@Override
				public void exceptionCaught(PdsException e) {
					System.out.println("subscription error " + e.getErrCode());
				}
			};
			// The token is needed to subscribe but not to unsubscribe.
			client.subscribe(token, printer, speed);
			client.writeRecord(token, speed, new PdsRecordValue(now + 1000, 192, 13.5));
			// The wait result is not checked, so the example goes on after five seconds even
			// without a push.
			pushed.await(5, TimeUnit.SECONDS);
			client.unSubscribe(printer, speed);
		} finally {
			client.finalize();
		}
	}
}
