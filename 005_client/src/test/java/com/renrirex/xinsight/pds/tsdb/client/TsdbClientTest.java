/*
 * Runs the TSDB client against an in-process TsdbServer loaded from tsdb-data.json, covering tag
 * and instance lookups, reads and writes on single tags, paged scanners, batch operations and
 * pushed subscriptions. One server and one logged-in client are built once for the class and
 * shared by every test. Tests that need other conditions, such as no login, a stopped server or a
 * second writer, build extra PdsClient instances from the same config keys. Writes are kept in
 * separate timestamp ranges per tag. For example, STATE's snapshot stays at 200000 even after the
 * subscription test writes 70002 and 70003.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsNoPermissionException;
import com.renrirex.xinsight.pds.tsdb.client.exceptions.TransportException;
import com.renrirex.xinsight.stubs.servers.TsdbServer;

import io.netty.channel.Channel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TSDB client against the TSDB stand-in, started in-process with stubs/servers/tsdb-data.json.
 */
public class TsdbClientTest {
	/**
	 * Set once in start and shared by all tests. Its ports are read back from it rather than
	 * fixed.
	 */
	private static TsdbServer server;
	private static PdsClient client;

	/**
	 * Builds a client that already holds a session. Host, request port and publisher port all
	 * point at the shared server, and login runs before the client is returned, so callers can
	 * look up tags at once. The server must be started first.
	 */
	static PdsClient newClient() throws Exception {
		PdsConfig conf = new PdsConfig();
		conf.setProperty(PdsConfig.SERVER_HOST, "127.0.0.1");
		conf.setProperty(PdsConfig.SERVER_PORT, String.valueOf(server.getPort()));
		conf.setProperty(PdsConfig.PUBLISHER_PORT, String.valueOf(server.getPublisherPort()));
		PdsClient pdsClient = new PdsClient(conf);
		pdsClient.login("demo_user", "demo-pw");
		return pdsClient;
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new TsdbServer(new File("../stubs/servers/tsdb-data.json"), 0, 0);
		client = newClient();
	}

	@AfterClass
	public static void stop() {
		// finalize is called directly as the client's shutdown, before the server it talks to is
		// stopped.
		client.finalize();
		server.stop();
	}

	/**
	 * Builds a record with quality 0xC0, which prints as quality:192 in the expected strings. The
	 * value's runtime type picks the setter: record(3000, 1L) takes the Long branch and
	 * record(3000, 1.5) the Double branch. Anything else is cast to String, so record(3000, 1)
	 * with an Integer would throw ClassCastException.
	 */
	private static PdsRecord record(long timestamp, Object value) {
		PdsRecord record = new PdsRecord();
		record.setQuality((short) 0xC0);
		record.setTimestamp(timestamp);
		if (value instanceof Long) {
			record.setValue((Long) value);
		} else if (value instanceof Double) {
			record.setValue((Double) value);
		} else {
			record.setValue((String) value);
		}
		return record;
	}

	/**
	 * Only SERVER_PORT is set and login is not called at first, so the lookup must fail with
	 * PdsNoPermissionException. A wrong password surfaces as TransportException rather than a
	 * permission error. fail() throws AssertionError, which the catch blocks for the expected
	 * exceptions do not swallow.
	 */
	@Test
	public void login() throws Exception {
		PdsConfig conf = new PdsConfig();
		conf.setProperty(PdsConfig.SERVER_PORT, String.valueOf(server.getPort()));
		PdsClient other = new PdsClient(conf);
		try {
			other.getTagByName("t", "INT64");
			fail();
		} catch (PdsNoPermissionException expected) {
		}
		try {
			other.login("demo_user", "wrong");
			fail();
		} catch (TransportException expected) {
		}
		other.login("demo_user", "demo-pw");
		assertNotNull(other.getTagByName("t", "INT64"));
		other.finalize();
	}

	@Test
	public void lookups() throws Exception {
		Tag tag = client.getTagByName("t", "INT64");
		assertEquals(1, tag.getId());
		assertEquals(PdsClientConst.DataType.INT64, tag.getType());
		assertEquals(1000L, tag.getModifyTime());
		// Unknown names give null rather than an exception, and in list lookups the null keeps its
		// position: TEMP is at index 0 and NOPE is null at index 1.
		assertNull(client.getTagByName("t", "NOPE"));
		List<Tag> tags = client.getTagListByNames("t", Arrays.asList("TEMP", "NOPE"));
		assertEquals("name:TEMP, type:FLOAT64", tags.get(0).toString());
		assertNull(tags.get(1));
		try {
			// TEMP together with " TEMP " makes the whole call fail with error code 177604 instead
			// of returning two entries.
			client.getTagListByNames("t", Arrays.asList("TEMP", " TEMP "));
			fail();
		} catch (PdsException e) {
			assertEquals(177604L, e.getErrCode());
		}
		assertEquals("name:pump1", client.getInstance("pump1").toString());
		assertNull(client.getInstance("nope"));
		List<PdsInstance> instances = client.getInstanceList(Arrays.asList("nope", "pump1"));
		assertNull(instances.get(0));
		List<Tag> props = instances.get(1).getTagListByProperties(Arrays.asList("temp", "nope"));
		assertEquals(2, props.get(0).getId());
		assertNull(props.get(1));

		// a server that is gone fails the lookups instead of answering "not found"
		TsdbServer lost = new TsdbServer(new File("../stubs/servers/tsdb-data.json"), 0, 0);
		PdsConfig conf = new PdsConfig();
		conf.setProperty(PdsConfig.SERVER_PORT, String.valueOf(lost.getPort()));
		PdsClient cut = new PdsClient(conf);
		cut.login("demo_user", "demo-pw");
		// The server is stopped after login, so the client holds a session but has no peer.
		lost.stop();
		// Each lookup is a Callable so the loop checks all four separately. Any lookup that
		// returns, even with null, reaches fail().
		List<Callable<Object>> lookups = Arrays.asList(() -> cut.getTagByName("t", "INT64"),
				() -> cut.getTagListByNames("t", Arrays.asList("TEMP")), () -> cut.getInstance("pump1"),
				() -> cut.getInstanceList(Arrays.asList("pump1")));
		for (Callable<Object> lookup : lookups) {
			try {
				lookup.call();
				fail();
			} catch (TransportException expected) {
			}
		}
		cut.finalize();
	}

	@Test
	public void tagReadsAndWrites() throws Exception {
		Tag tag = client.getTagByName("t", "STATE");
		tag.putRecords(Arrays.asList(record(100000, "on"), record(200000, "off")));
		// The snapshot is the record at 200000, the later of the two written.
		PdsRecord snapshot = tag.getSnapshot();
		assertEquals(200000L, snapshot.getTimestamp());
		assertEquals("off", snapshot.getValueAsString());
		// Exact reads return a record even where none is stored: 100000 gives "on", while 150000
		// comes back with quality 255 instead of null.
		List<PdsRecord> exact = tag.getRecords(Arrays.asList(100000L, 150000L));
		assertEquals("on", exact.get(0).getValueAsString());
		assertEquals(255, exact.get(1).getQuality());
		// Interpolation at 150000 carries the earlier string "on" with quality 192 at the asked
		// timestamp. 50000 lies before the first stored record and prints as NO DATA. The asked
		// timestamps are not sorted, and the results still follow their order.
		List<PdsRecord> interpolated = tag.getInterpolateRecords(Arrays.asList(150000L, 50000L));
		assertEquals("quality:192, timestamp:150000, type:STRING, value:on", interpolated.get(0).toString());
		assertEquals("NO DATA", interpolated.get(1).toString());
		try {
			// A FLOAT64 value written to the string tag is refused with 177672.
			tag.putRecords(Arrays.asList(record(3000, 1.5)));
			fail();
		} catch (PdsException e) {
			assertEquals(177672L, e.getErrCode());
		}
		try {
			// Writing LOCKED with the same session raises PdsNoPermissionException, not a coded
			// PdsException.
			client.getTagByName("t", "LOCKED").putRecords(Arrays.asList(record(3000, 1L)));
			fail();
		} catch (PdsNoPermissionException expected) {
		}
	}

	@Test
	public void scanners() throws Exception {
		Tag tag = client.getTagListByNames("t", Arrays.asList("TEMP")).get(0);
		List<PdsRecord> records = new ArrayList<PdsRecord>();
		// Every value equals its timestamp, which lets the loops below check each value by its
		// position.
		for (int i = 0; i < 12000; i++) {
			records.add(record(i, (double) i));
		}
		tag.putRecords(records);
		// 11999 records in [0, 11999), fetched as pages of 10000
		RecordScanner scanner = tag.getRecords(0, 11999);
		int count = 0;
		// The count must reach 11999 across both pages, 10000 records and then 1999.
		for (PdsRecord r = scanner.next(); r != null; r = scanner.next()) {
			assertEquals(count++, r.getValueAsDouble(), 0);
		}
		assertEquals(11999, count);
		count = 0;
		// A RecordScanner is also Iterable. The range [100, 200) yields timestamps 100 to 199,
		// which is 100 records.
		for (PdsRecord r : tag.getRecords(100, 200)) {
			assertEquals(100 + count++, r.getTimestamp());
		}
		assertEquals(100, count);
		// [startTime, endTime) whatever the spacing: the record at endTime is left out
		tag.putRecords(Arrays.asList(record(20000, 1.0), record(21000, 2.0), record(22000, 3.0)));
		count = 0;
		for (PdsRecord r : tag.getRecords(20000, 22000)) {
			assertEquals(20000 + 1000 * count++, r.getTimestamp());
		}
		assertEquals(2, count);

		// Step 1 over [0, 15000) gives 15000 points, 0 to 14999. Although 20000 holds 1.0, the
		// point at 14999 carries 11999.0, the last stored value before it.
		RecordScanner interp = tag.getInterpolateRecords(0, 15000, 1);
		PdsRecord last = null;
		count = 0;
		for (PdsRecord r = interp.next(); r != null; r = interp.next()) {
			last = r;
			count++;
		}
		assertEquals(15000, count);
		assertEquals(14999L, last.getTimestamp());
		assertEquals(11999.0, last.getValueAsDouble(), 0);
		count = 0;
		// Step 5 over [10, 20) gives points at 10 and 15, whose values equal their timestamps.
		for (PdsRecord r : tag.getInterpolateRecords(10, 20, 5)) {
			assertEquals(10 + 5 * count++, r.getValueAsDouble(), 0);
		}
		assertEquals(2, count);
	}

	@Test
	public void batchOperations() throws Exception {
		List<Tag> tags = client.getTagListByNames("t", Arrays.asList("INT64", "TEMP"));
		TagBatchOperate batch = client.createTagBatchOperate();
		batch.putRecords(tags, Arrays.asList(record(50000, 42L), record(50000, 0.5)));
		List<PdsRecord> snapshots = batch.getSnapshots(tags);
		// Only presence is checked for INT64, because the subscription test writes it at 70000 and
		// later, and that newer value would show here if that test ran first.
		assertNotNull(snapshots.get(0));
		assertEquals(0.5, snapshots.get(1).getValueAsDouble(), 0);
		assertEquals(42L, batch.getRecords(tags, 50000).get(0).getValueAsLong());
		// Unlike Tag.getRecords, a timestamp with no record gives null here, since TEMP has
		// nothing at 50001.
		assertNull(batch.getRecords(tags, 50001).get(1));
		assertEquals(0.5, batch.getInterpolateRecords(tags, 50001).get(1).getValueAsDouble(), 0);
		try {
			// Two tags but only one record: the mismatch is refused with 177604.
			batch.putRecords(tags, Arrays.asList(record(50001, 1L)));
			fail();
		} catch (PdsException e) {
			assertEquals(177604L, e.getErrCode());
		}
	}

	@Test
	public void subscriptions() throws Exception {
		// Pushes arrive on another thread, so they are handed over through a blocking queue and
		// taken with poll timeouts.
		BlockingQueue<String> pushed = new LinkedBlockingQueue<String>();
		PdsSubscriber subscriber = new PdsSubscriber() {
			@Override
			public void onValueChanged(Tag tag, PdsRecord pdsRecord) {
				pushed.add(tag.getName() + "=" + pdsRecord);
			}

			@Override
			public void exceptionCaught(PdsException e) {
			}
		};
		Tag tag = client.getTagByName("t", "INT64");
		// A second logged-in client does the writing, so each push travels from one session to the
		// other.
		PdsClient writer = newClient();
		Tag writerTag = writer.getTagByName("t", "INT64");
		tag.addSubcriber(subscriber);
		// The pause gives the subscription time to be in place before the write that should
		// trigger a push.
		Thread.sleep(500);
		writerTag.putRecords(Arrays.asList(record(70000, 7L)));
		assertEquals("INT64=quality:192, timestamp:70000, type:INT64, value:7", pushed.poll(10, TimeUnit.SECONDS));
		PdsSubscriber second = new PdsSubscriber() {
			@Override
			public void onValueChanged(Tag tag, PdsRecord pdsRecord) {
				pushed.add("second " + pdsRecord.getTimestamp());
			}

			@Override
			public void exceptionCaught(PdsException e) {
			}
		};
		// The second subscriber is added before the first is removed, and afterwards only the
		// second reports 70001.
		tag.addSubcriber(second);
		tag.removeSubcriber(subscriber);
		Thread.sleep(500);
		writerTag.putRecords(Arrays.asList(record(70001, 8L)));
		assertEquals("second 70001", pushed.poll(10, TimeUnit.SECONDS));
		tag.removeSubcriber(second);
		Thread.sleep(500);
		writerTag.putRecords(Arrays.asList(record(70004, 9L)));
		// With no subscribers left, a one-second poll must come back empty.
		assertNull(pushed.poll(1, TimeUnit.SECONDS));

		List<Tag> tags = client.getTagListByNames("t", Arrays.asList("STATE"));
		// Subscribe and unSubscribe go through two separate TagBatchOperate objects, and the
		// unsubscribe still stops the pushes.
		client.createTagBatchOperate().subscribe(subscriber, tags);
		Thread.sleep(500);
		writer.getTagByName("t", "STATE").putRecords(Arrays.asList(record(70002, "x")));
		assertEquals("STATE=quality:192, timestamp:70002, type:STRING, value:x", pushed.poll(10, TimeUnit.SECONDS));
		client.createTagBatchOperate().unSubscribe(subscriber, tags);
		Thread.sleep(500);
		writer.getTagByName("t", "STATE").putRecords(Arrays.asList(record(70003, "y")));
		assertNull(pushed.poll(1, TimeUnit.SECONDS));
		writer.finalize();

		// a reconnect closes the channel it replaces, also when registration fails (no token yet)
		SubscriberManager manager = new SubscriberManager(null, "127.0.0.1", server.getPublisherPort());
		manager.init();
		manager.restart();
		// The channel is taken before the second restart, which must then close it within five
		// seconds.
		Channel first = manager.getChannel();
		manager.restart();
		assertTrue(first.closeFuture().await(5, TimeUnit.SECONDS));
		manager.release();
	}
}
