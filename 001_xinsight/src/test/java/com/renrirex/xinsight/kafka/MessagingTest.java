/*
 * Starts ZooKeeper and a Kafka broker in-process, then sends CommonMessages through
 * MessageProducer and receives them on a MessageConsumerThread whose handlers are registered by
 * message id. The checks cover filtering by id and by sender, the partition HashPartitioner picks,
 * a prompt consumer stop, and a NullPointerException for a message with no sender. A second test
 * checks HashPartitioner on its own.
 */
package com.renrirex.xinsight.kafka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kafka.admin.AdminUtils;
import kafka.admin.RackAwareMode;
import kafka.server.KafkaConfig;
import kafka.server.KafkaServer;
import kafka.utils.ZkUtils;

import org.apache.kafka.common.utils.Time;
import org.apache.zookeeper.server.NIOServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.Test;

import scala.Option;

/**
 * ZooKeeper and one Kafka broker run in-process on the ports that src/test/home names.
 */
public class MessagingTest {
	/**
	 * The topic is created with three partitions so the partition each message lands in can be
	 * seen in the broker's log files.
	 */
	private static final String TOPIC = "messaging_test";

	@Test
	public void producerToRegisteredHandler() throws Exception {
		File dir = new File("target/kafka-" + System.nanoTime());
		// Tick time is 2000 ms, and one directory serves as both the snapshot and the log
		// directory.
		ZooKeeperServer zk = new ZooKeeperServer(new File(dir, "zk"), new File(dir, "zk"), 2000);
		NIOServerCnxnFactory zkFactory = new NIOServerCnxnFactory();
		zkFactory.configure(new InetSocketAddress("127.0.0.1", 21811), 20);
		zkFactory.startup(zk);
		Properties props = new Properties();
		props.put("zookeeper.connect", "127.0.0.1:21811");
		props.put("broker.id", "0");
		props.put("listeners", "PLAINTEXT://127.0.0.1:19093");
		props.put("log.dirs", new File(dir, "logs").getAbsolutePath());
		// With a single broker, the offsets topic can have only one replica; Kafka's default
		// factor of 3 would need more brokers than exist.
		props.put("offsets.topic.replication.factor", "1");
		KafkaServer broker = new KafkaServer(new KafkaConfig(props), Time.SYSTEM, Option.<String>empty(),
				scala.collection.JavaConversions.asScalaBuffer(Collections.emptyList()));
		broker.startup();
		ZkUtils zkUtils = ZkUtils.apply("127.0.0.1:21811", 10000, 10000, false);
		try {
			AdminUtils.createTopic(zkUtils, TOPIC, 3, 1, new Properties(), RackAwareMode.Disabled$.MODULE$);
			// Waits up to ten seconds (100 rounds of 100 ms) for partition 2 to get a leader
			// before anything is written.
			for (int i = 0; i < 100 && zkUtils.getLeaderForPartition(TOPIC, 2).isEmpty(); i++) {
				Thread.sleep(100);
			}
			List<CommonMessage> received = new CopyOnWriteArrayList<CommonMessage>();
			CountDownLatch ready = new CountDownLatch(1);
			CountDownLatch done = new CountDownLatch(1);
			MessageConsumerThread consumer = MessageHandlerFactory.getMessageConsumerThread(TOPIC, "a");
			// Id 1 is only a probe, and its handler just opens the ready latch.
			consumer.registerMsgHandler(1L, msg -> ready.countDown());
			// Id 7 is the message under test; each delivery is recorded and also releases the done
			// latch.
			consumer.registerMsgHandler(7L, msg -> {
				received.add(msg);
				done.countDown();
			});
			consumer.start();
			MessageProducer producer = MessageHandlerFactory.getMessageProducer(TOPIC);
			// the consumer starts at the newest offset once it has joined: probe until it answers
			for (int i = 0; i < 60 && !ready.await(500, TimeUnit.MILLISECONDS); i++) {
				producer.sendData(5L, message(1L, "b"));
			}
			// Both messages have id 7, but only the one sent as "b" is expected to arrive, so
			// messages from "a", the name the consumer was created with, must be skipped.
			producer.sendData(5L, message(7L, "a"));
			producer.sendData(5L, message(7L, "b"));
			assertTrue(done.await(20, TimeUnit.SECONDS));
			// A short pause gives a wrongly delivered second message time to appear before the
			// size check.
			Thread.sleep(300);
			assertEquals(1, received.size());
			assertEquals("b", received.get(0).getMsgFrom());
			assertEquals(Long.valueOf(7), received.get(0).getMsgId());

			// "104877698640".hashCode() is Integer.MIN_VALUE: HashPartitioner puts it in partition 2,
			// Kafka's default partitioner in partition 0
			producer.sendData(104877698640L, message(9L, "b"));
			// Only segment file sizes are checked: partition 2 received data and partition 0
			// stayed empty.
			assertTrue(new File(dir, "logs/" + TOPIC + "-2/00000000000000000000.log").length() > 0);
			assertEquals(0, new File(dir, "logs/" + TOPIC + "-0/00000000000000000000.log").length());

			long start = System.currentTimeMillis();
			// Stopping must end the consumer thread within three seconds.
			consumer.finalize();
			assertFalse(consumer.isAlive());
			assertTrue(System.currentTimeMillis() - start < 3000);
			try {
				// A message with a null sender must fail on send with NullPointerException.
				producer.sendData(5L, message(7L, null));
				fail();
			} catch (NullPointerException expected) {
			}
			producer.finalize();
		} finally {
			zkUtils.close();
			broker.shutdown();
			zkFactory.shutdown();
		}
	}

	private static CommonMessage message(Long id, String from) {
		CommonMessage msg = new CommonMessage();
		msg.setMsgId(id);
		msg.setMsgFrom(from);
		return msg;
	}

	@Test
	public void hashPartitioner() {
		// A null configuration is enough here, because only the key and the partition count are
		// passed to partition.
		HashPartitioner partitioner = new HashPartitioner(null);
		Object negative = new Object() {
			@Override
			public int hashCode() {
				return -7;
			}
		};
		// A hash of -7 with 3 partitions gives 1, that is |-7| mod 3, instead of the -1 that plain
		// -7 % 3 would give.
		assertEquals(1, partitioner.partition(negative, 3));
		assertEquals("5".hashCode() % 3, partitioner.partition("5", 3));
		for (int i = 0; i < 20; i++) {
			// A null key has no hash, so any in-range partition is accepted and the choice may
			// vary between calls.
			int p = partitioner.partition(null, 3);
			assertTrue(p >= 0 && p < 3);
		}
	}
}
