/*
 * Exercises the PDS client end to end against a PdsServer started in the same JVM on a free port
 * and loaded with the pds-names.properties name mapping. One server and one client live in static
 * fields: they are built once before the class runs and shut down after it, so every test shares
 * them. To keep their data apart, the writing tests use their own first key number, from 10 to 13.
 * The tests cover writes and snapshots, reads at given times, paged interval scans, name-to-id
 * lookups, and pushed subscriptions, including a lost server and a full push queue.
 */
package com.renrirex.xinsight.pds.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.renrirex.xinsight.pds.client.exceptions.PdsAuthException;
import com.renrirex.xinsight.pds.client.exceptions.PdsDataException;
import com.renrirex.xinsight.pds.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.client.handler.PdsClientHandler;
import com.renrirex.xinsight.pds.client.model.PdsPropertyName;
import com.renrirex.xinsight.pds.client.model.PdsRecordKey;
import com.renrirex.xinsight.pds.client.model.PdsRecordValue;
import com.renrirex.xinsight.stubs.servers.PdsServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The PDS client against the PDS stand-in, started in-process with stubs/servers/pds-names.properties.
 * Each test writes its own keys.
 */
public class PdsClientTest {
	/**
	 * Passed as the auth token on every call. The subscriptions test expects an empty token to be
	 * refused with PdsAuthException, and this value is not empty.
	 */
	private static final String TOKEN = "token";
	private static PdsServer server;
	private static PdsClient client;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the server take any free port, which getPort reads back to build the client
		// address. The relative path resolves against the working directory, so these tests must
		// run from the module directory.
		server = new PdsServer(0, new File("../stubs/servers/pds-names.properties"));
		client = new PdsClient("127.0.0.1:" + server.getPort(), 3000);
	}

	@AfterClass
	public static void stop() {
		// The client is shut down first, while its server is still running.
		client.finalize();
		server.stop();
	}

	/**
	 * Builds a double value at time t with 192 as the middle constructor argument, which
	 * PDSRowRecordTest prints as the quality. writesAndSnapshots expects this overload to report
	 * type 7.
	 */
	private static PdsRecordValue value(long t, double v) {
		return new PdsRecordValue(t, 192, v);
	}

	@Test
	public void writesAndSnapshots() {
		PdsRecordKey a = new PdsRecordKey(10, 1);
		PdsRecordKey b = new PdsRecordKey(10, 2);
		// Each write call returns 0 on success.
		assertEquals(0, client.writeRecord(TOKEN, a, value(100, 1.5)));
		assertEquals(0, client.writeRecords(TOKEN, a, new PdsRecordValue[] { value(200, 2.5), value(300, 3.5) }));
		// The batch write pairs keys and values by position, so a gets 4.5 and b gets the string
		// "on", both at time 400.
		assertEquals(0, client.writeRecords(TOKEN, new PdsRecordKey[] { a, b }, new PdsRecordValue[] { value(400, 4.5), new PdsRecordValue(400, 192, "on") }));
		// The snapshot is the latest point of a: of the writes at 100, 200, 300 and 400, it is the
		// one at 400 holding 4.5.
		PdsRecordValue snapshot = client.getSnapshot(TOKEN, a);
		assertEquals(400, snapshot.getTimestamp());
		assertEquals(4.5, snapshot.getDoubleValue(), 0);
		assertEquals(7, snapshot.getType());
		// Key (10, 3) was never written, so it is left out of the map rather than mapped to null,
		// which gives size 2.
		Map<PdsRecordKey, PdsRecordValue> snapshots = client.getSnapshots(TOKEN, new PdsRecordKey[] { a, b, new PdsRecordKey(10, 3) });
		assertEquals(2, snapshots.size());
		assertEquals("on", snapshots.get(b).getStringValue());
		try {
			// A single-key snapshot of a key that was never written throws PdsDataException
			// instead of returning null.
			client.getSnapshot(TOKEN, new PdsRecordKey(10, 3));
			fail();
		} catch (PdsDataException expected) {
		}
		try {
			// Key and value arrays of different lengths are rejected with PdsDataException.
			client.writeRecords(TOKEN, new PdsRecordKey[] { a }, new PdsRecordValue[0]);
			fail();
		} catch (PdsDataException expected) {
		}
	}

	@Test
	public void recordsAtTimestamps() {
		PdsRecordKey a = new PdsRecordKey(11, 1);
		PdsRecordKey b = new PdsRecordKey(11, 2);
		client.writeRecords(TOKEN, a, new PdsRecordValue[] { value(100, 1), value(200, 2) });
		client.writeRecord(TOKEN, b, value(150, 9));
		// Time 150 lies between the writes at 100 and 200, so the read returns the earlier value
		// 1.0, stamped with the asked time 150 rather than the stored 100.
		PdsRecordValue at = client.getRecord(TOKEN, a, 150);
		assertEquals(150, at.getTimestamp());
		assertEquals(1.0, at.getDoubleValue(), 0);
		try {
			// No point of a lies at or before 50, so the read throws.
			client.getRecord(TOKEN, a, 50);
			fail();
		} catch (PdsDataException expected) {
		}
		// At time 160, key a carries 1.0 from its point at 100 and key b carries 9.0 from its
		// point at 150.
		Map<PdsRecordKey, PdsRecordValue> many = client.getRecords(TOKEN, new PdsRecordKey[] { a, b }, 160);
		assertEquals(1.0, many.get(a).getDoubleValue(), 0);
		assertEquals(9.0, many.get(b).getDoubleValue(), 0);
		// Time 250 lies past the last write at 200, so it takes the value 2.0 and keeps 250 as its
		// timestamp.
		List<PdsRecordValue> series = client.getRecords(TOKEN, a, new long[] { 100, 250 });
		assertEquals(2.0, series.get(1).getDoubleValue(), 0);
		assertEquals(250, series.get(1).getTimestamp());
		// Raw reads return only points stored at exactly the asked times: 100 and 200 match and
		// 150 does not, so two values come back.
		List<PdsRecordValue> raw = client.getRawRecords(TOKEN, a, new long[] { 100, 150, 200 });
		assertEquals(2, raw.size());
		assertEquals(200, raw.get(1).getTimestamp());
		// Only b has a point exactly at 150, so a is missing from the map.
		Map<PdsRecordKey, PdsRecordValue> rawKeys = client.getRawRecords(TOKEN, new PdsRecordKey[] { a, b }, 150);
		assertEquals(1, rawKeys.size());
		assertEquals(9.0, rawKeys.get(b).getDoubleValue(), 0);
	}

	@Test
	public void intervalScanner() throws Exception {
		PdsRecordKey key = new PdsRecordKey(12, 1);
		List<PdsRecordValue> values = new ArrayList<PdsRecordValue>();
		// Writes 25 points at times 0, 10, ..., 240 with the values 0 to 24.
		for (int t = 0; t < 25; t++) {
			values.add(value(t * 10, t));
		}
		client.writeRecords(TOKEN, key, values.toArray(new PdsRecordValue[values.size()]));
		// A step of 0 returns the stored points themselves. The test expects 24 of them, not 25,
		// so the point at the end time 240 is not included.
		PdsRecordScanner scanner = client.getRecords(TOKEN, key, 0, 240, 0);
		// With scanner caching set to 7, the 24 points are not read in a single page, so the loop
		// must run across page boundaries.
		scanner.setScannerCaching(7);
		int count = 0;
		for (PdsRecordValue v = scanner.next(); v != null; v = scanner.next()) {
			assertEquals(count * 10, v.getTimestamp());
			assertEquals(count++, v.getDoubleValue(), 0);
		}
		assertEquals(24, count);

		// A step of 20 from 5 to 100 asks at 5, 25, 45, 65 and 85, and each time takes the point
		// at or before it. For example, 25 takes the point at 20 with value 2, so the values run
		// 0, 2, 4, 6, 8 and the count is 5.
		scanner = client.getRecords(TOKEN, key, 5, 100, 20);
		count = 0;
		// This for-each loop compiles only because PdsRecordScanner is Iterable.
		for (PdsRecordValue v : scanner) {
			assertEquals(5 + 20 * count, v.getTimestamp());
			assertEquals(2 * count++, v.getDoubleValue(), 0);
		}
		assertEquals(5, count);
		// a new scan drops what is left of the page of a scan read only in part
		client.getRecords(TOKEN, key, 0, 240, 0).next();
		// The fresh scan must begin at 100, not with leftovers from the page of the scan that was
		// dropped after one next().
		assertEquals(100, client.getRecords(TOKEN, key, 100, 240, 0).next().getTimestamp());
		try {
			// A start time after the end time is rejected.
			client.getRecords(TOKEN, key, 100, 5, 20);
			fail();
		} catch (PdsDataException expected) {
		}
	}

	@Test
	public void idsByName() {
		PdsRecordKey id = client.getIdByName(TOKEN, "pump1", "temp");
		assertEquals(new PdsRecordKey(1, 2), id);
		PdsPropertyName speed = new PdsPropertyName("pump2", "speed");
		PdsPropertyName unknown = new PdsPropertyName("pump9", "speed");
		Map<PdsPropertyName, PdsRecordKey> ids = client.getIdByNames(TOKEN, new PdsPropertyName[] { speed, unknown });
		assertEquals(new PdsRecordKey(2, 1), ids.get(speed));
		assertEquals(1, ids.size());
		try {
			client.getIdByName(TOKEN, "pump9", "speed");
			fail();
		} catch (PdsException expected) {
		}
	}

	@Test
	public void subscriptions() throws Exception {
		PdsRecordKey key = new PdsRecordKey(13, 1);
		PdsRecordKey other = new PdsRecordKey(13, 2);
		// Callbacks run on the client's pub/sub thread, so results are handed over through a
		// blocking queue that the test thread polls with a timeout.
		BlockingQueue<String> pushed = new LinkedBlockingQueue<String>();
		PdsPubSub pubsub = new PdsPubSub() {
			@Override
			public void onValueChanged(PdsRecordKey k, PdsRecordValue v) {
				// Records the property id and the value, for example "1=7.0".
				pushed.add(k.getPropId() + "=" + v.getDoubleValue());
			}

			@Override
			public void exceptionCaught(PdsException e) {
				// Errors go into the same queue as "error <code>", so they are checked in arrival
				// order alongside values.
				pushed.add("error " + e.getErrCode());
			}
		};
		assertEquals(0, client.subscribe(TOKEN, pubsub, key));
		client.writeRecord(TOKEN, key, value(1, 7));
		// The push is given up to five seconds to arrive.
		assertEquals("1=7.0", pushed.poll(5, TimeUnit.SECONDS));
		assertEquals(0, client.unSubscribe(pubsub, key));
		client.writeRecord(TOKEN, key, value(2, 8));
		// After unsubscribing, a half-second wait must see no push.
		assertNull(pushed.poll(500, TimeUnit.MILLISECONDS));

		assertEquals(0, client.subscribe(TOKEN, pubsub, new PdsRecordKey[] { key, other }));
		client.writeRecords(TOKEN, new PdsRecordKey[] { key, other }, new PdsRecordValue[] { value(3, 1), value(3, 2) });
		// Both pushes are expected in the order in which the batch wrote them.
		assertEquals("1=1.0", pushed.poll(5, TimeUnit.SECONDS));
		assertEquals("2=2.0", pushed.poll(5, TimeUnit.SECONDS));
		client.unSubscribe(pubsub, new PdsRecordKey[] { key, other });
		try {
			// A subscribe with an empty token fails. The write and poll below then check that the
			// failed call left no subscription on key.
			client.subscribe("", pubsub, key);
			fail();
		} catch (PdsAuthException expected) {
		}
		client.writeRecord(TOKEN, key, value(4, 1));
		assertNull(pushed.poll(500, TimeUnit.MILLISECONDS));

		// the disconnect notice reaches the subscribers, whichever client's pub/sub thread takes it
		PdsServer lost = new PdsServer(0, new File("../stubs/servers/pds-names.properties"));
		PdsClient second = new PdsClient("127.0.0.1:" + lost.getPort(), 3000);
		second.subscribe(TOKEN, pubsub, key);
		client.subscribe(TOKEN, pubsub, other);
		lost.stop();
		// 175130 is the error code the callback is expected to receive once the second client's
		// server has stopped.
		assertEquals("error 175130", pushed.poll(5, TimeUnit.SECONDS));
		second.finalize();
		client.unSubscribe(pubsub, other);

		// pushes that find the subscribe queue full are dropped, and the connection stays open
		CountDownLatch release = new CountDownLatch(1);
		// This subscriber blocks in onValueChanged until release opens, so later pushes pile up
		// behind it.
		PdsPubSub slow = new PdsPubSub() {
			@Override
			public void onValueChanged(PdsRecordKey k, PdsRecordValue v) {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}

			@Override
			public void exceptionCaught(PdsException e) {
			}
		};
		PdsRecordKey busy = new PdsRecordKey(13, 3);
		client.subscribe(TOKEN, slow, busy);
		// Ten more values than MAX_SUBSCRIBE_QUEUE, so some pushes are bound to find the queue
		// full.
		PdsRecordValue[] many = new PdsRecordValue[PdsClientHandler.MAX_SUBSCRIBE_QUEUE + 10];
		for (int i = 0; i < many.length; i++) {
			many[i] = value(i, i);
		}
		// The write still returns 0 even though pushes are dropped.
		assertEquals(0, client.writeRecords(TOKEN, busy, many));
		release.countDown();
		// Unsubscribing after the release still succeeds, which shows the connection stayed open.
		assertEquals(0, client.unSubscribe(slow, busy));
	}
}
