/*
 * STAND-IN for the PDS server, which can't be had here: a Netty server speaking the PDS client's
 * varint32-framed ProtoMessage, doing the work in memory: a time-ordered store per (instId, propId),
 * writes that are pushed to subscribers, and ids looked up by name from a file of lines
 * "instName.propName=instId,propId" (see stubs/servers/pds-names.properties).
 *
 * Start: java -cp <classpath> com.renrirex.xinsight.stubs.servers.PdsServer <port> <names.properties>
 */
package com.renrirex.xinsight.stubs.servers;

import com.renrirex.xinsight.pds.common.message.MessageType;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.AnyRequest;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.AnyResponse;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.PdsGetIdByNameResponse;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.PdsGetIdByNamesResponse;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.PdsGetIntervalRecordsResponse;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.PdsGetRecordResponse;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.PdsGetSnapshotResponse;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.PdsGetIntervalRecordsRequest;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.PdsRecordMapResponse;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.PdsRecordsResponse;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.TPdsIdMap;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.TPdsPropertyName;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.TPdsRecordKey;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.TPdsRecordMap;
import com.renrirex.xinsight.pds.common.message.ProtoMessage.TPdsRecordValue;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class PdsServer {
	private static final int NO_AUTH = 175120;
	private static final int NO_RECORD = 175123;
	private static final int NO_NAME = 175125;

	private final Properties names = new Properties();
	private final Map<TPdsRecordKey, TreeMap<Long, TPdsRecordValue>> records = new ConcurrentHashMap<TPdsRecordKey, TreeMap<Long, TPdsRecordValue>>();
	private final Map<Channel, Set<TPdsRecordKey>> subscriptions = new ConcurrentHashMap<Channel, Set<TPdsRecordKey>>();
	private final EventLoopGroup group = new NioEventLoopGroup();
	private final Channel server;

	public PdsServer(int port, File namesFile) throws IOException, InterruptedException {
		try (InputStream in = new FileInputStream(namesFile)) {
			names.load(in);
		}
		server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
								new ProtobufDecoder(AnyRequest.getDefaultInstance()),
								new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(), new Handler());
					}
				}).bind("127.0.0.1", port).sync().channel();
	}

	public int getPort() {
		return ((InetSocketAddress) server.localAddress()).getPort();
	}

	public void stop() {
		server.close();
		group.shutdownGracefully();
	}

	private class Handler extends SimpleChannelInboundHandler<AnyRequest> {
		@Override
		protected void channelRead0(ChannelHandlerContext ctx, AnyRequest req) {
			AnyResponse.Builder reply = AnyResponse.newBuilder().setMsgType(req.getMsgType()).setMsgId(req.getMsgId());
			int type = req.getMsgType();
			if (req.getToken().isEmpty() && type != MessageType.PING && type != MessageType.REGISTER_CLIENT) {
				reply.setRet(NO_AUTH);
			} else {
				reply.setRet(answer(ctx.channel(), req, reply));
			}
			ctx.writeAndFlush(reply.build());
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) {
			subscriptions.remove(ctx.channel());
		}
	}

	private TreeMap<Long, TPdsRecordValue> store(TPdsRecordKey key) {
		return records.computeIfAbsent(key, k -> new TreeMap<Long, TPdsRecordValue>());
	}

	/** The value at t: the latest record at or before t reported at t, or with exact, t's own. */
	private TPdsRecordValue valueAt(TPdsRecordKey key, long t, boolean exact) {
		TreeMap<Long, TPdsRecordValue> series = store(key);
		synchronized (series) {
			Map.Entry<Long, TPdsRecordValue> found = exact ? (series.containsKey(t) ? series.floorEntry(t) : null) : series.floorEntry(t);
			return found == null ? null : found.getValue().toBuilder().setTimestamp(t).build();
		}
	}

	private PdsRecordMapResponse.Builder valuesAt(List<TPdsRecordKey> keys, long t, boolean exact) {
		PdsRecordMapResponse.Builder maps = PdsRecordMapResponse.newBuilder();
		for (TPdsRecordKey key : keys) {
			TPdsRecordValue value = valueAt(key, t, exact);
			if (value != null) {
				maps.addRecMap(TPdsRecordMap.newBuilder().setKey(key).setRecord(value));
			}
		}
		return maps;
	}

	private PdsRecordsResponse.Builder valuesAt(TPdsRecordKey key, List<Long> timestamps, boolean exact) {
		PdsRecordsResponse.Builder values = PdsRecordsResponse.newBuilder();
		for (long t : timestamps) {
			TPdsRecordValue value = valueAt(key, t, exact);
			if (value != null) {
				values.addRecords(value);
			}
		}
		return values;
	}

	private TPdsRecordValue latest(TPdsRecordKey key) {
		TreeMap<Long, TPdsRecordValue> series = store(key);
		synchronized (series) {
			return series.isEmpty() ? null : series.lastEntry().getValue();
		}
	}

	/**
	 * interval > 0: values at start, start + interval, ... below end; interval 0: the stored
	 * records in [start, end). At most maxCount either way; nextStartTime is where the next page
	 * starts, endTime once the range is done.
	 */
	private PdsGetIntervalRecordsResponse.Builder interval(PdsGetIntervalRecordsRequest req) {
		PdsGetIntervalRecordsResponse.Builder page = PdsGetIntervalRecordsResponse.newBuilder().setNextStartTime(req.getEndTime());
		long t = req.getStartTime();
		if (req.getInterval() > 0) {
			for (; t < req.getEndTime() && page.getRecordsCount() < req.getMaxCount(); t += req.getInterval()) {
				TPdsRecordValue value = valueAt(req.getKey(), t, false);
				if (value != null) {
					page.addRecords(value);
				}
			}
			return page.setNextStartTime(Math.min(t, req.getEndTime()));
		}
		TreeMap<Long, TPdsRecordValue> series = store(req.getKey());
		synchronized (series) {
			for (TPdsRecordValue value : series.subMap(t, req.getEndTime()).values()) {
				if (page.getRecordsCount() == req.getMaxCount()) {
					return page.setNextStartTime(value.getTimestamp());
				}
				page.addRecords(value);
			}
		}
		return page;
	}

	private TPdsRecordKey idOf(TPdsPropertyName name) {
		String ids = names.getProperty(name.getPropName().isEmpty() ? name.getInstName() : name.getInstName() + "." + name.getPropName());
		if (ids == null) {
			return null;
		}
		String[] parts = ids.split(",");
		return TPdsRecordKey.newBuilder().setInstId(Long.parseLong(parts[0].trim()))
				.setPropId(parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0).build();
	}

	private void write(TPdsRecordKey key, TPdsRecordValue value) {
		TreeMap<Long, TPdsRecordValue> series = store(key);
		synchronized (series) {
			series.put(value.getTimestamp(), value);
		}
		AnyResponse push = AnyResponse.newBuilder().setMsgType(MessageType.SUBSCRIBE_DATA_CHANGED).setMsgId(0)
				.setSubDataChanged(PdsRecordMapResponse.newBuilder().addRecMap(TPdsRecordMap.newBuilder().setKey(key).setRecord(value)))
				.build();
		for (Map.Entry<Channel, Set<TPdsRecordKey>> sub : subscriptions.entrySet()) {
			if (sub.getValue().contains(key)) {
				sub.getKey().writeAndFlush(push);
			}
		}
	}

	/** Fills the reply for one request and gives its ret code. */
	private int answer(Channel channel, AnyRequest req, AnyResponse.Builder reply) {
		Set<TPdsRecordKey> subscribed = subscriptions.computeIfAbsent(channel, c -> ConcurrentHashMap.newKeySet());
		switch (req.getMsgType()) {
		case MessageType.GET_SNAPSHOT:
			TPdsRecordValue latest = latest(req.getGetSnapshot().getKey());
			if (latest == null) {
				return NO_RECORD;
			}
			reply.setGetSnapshot(PdsGetSnapshotResponse.newBuilder().setRecord(latest));
			break;
		case MessageType.GET_SNAPSHOTS:
			PdsRecordMapResponse.Builder snapshots = PdsRecordMapResponse.newBuilder();
			for (TPdsRecordKey key : req.getGetSnapshots().getKeysList()) {
				if (latest(key) != null) {
					snapshots.addRecMap(TPdsRecordMap.newBuilder().setKey(key).setRecord(latest(key)));
				}
			}
			reply.setGetSnapshots(snapshots);
			break;
		case MessageType.GET_RECORD:
			TPdsRecordValue value = valueAt(req.getGetRecord().getKey(), req.getGetRecord().getTimestamp(), false);
			if (value == null) {
				return NO_RECORD;
			}
			reply.setGetRecord(PdsGetRecordResponse.newBuilder().setRecord(value));
			break;
		case MessageType.GET_RECORDS:
			reply.setGetRecords(valuesAt(req.getGetRecords().getKeysList(), req.getGetRecords().getTimestamp(), false));
			break;
		case MessageType.GET_KEYS_RAW_RECORDS:
			reply.setGetKeysRawRecords(valuesAt(req.getGetKeysRawRecords().getKeysList(), req.getGetKeysRawRecords().getTimestamp(), true));
			break;
		case MessageType.GET_BATCH_RECORDS:
			reply.setGetBatchRecords(valuesAt(req.getGetBatchRecords().getKey(), req.getGetBatchRecords().getTimestampsList(), false));
			break;
		case MessageType.GET_RAW_RECORDS:
			reply.setGetRawRecords(valuesAt(req.getGetRawRecords().getKey(), req.getGetRawRecords().getTimestampsList(), true));
			break;
		case MessageType.GET_INTERVAL_RECORDS:
			reply.setGetIntervalRecords(interval(req.getGetIntervalRecords()));
			break;
		case MessageType.SUBSCRIBE:
			subscribed.add(req.getSubscribe().getKey());
			break;
		case MessageType.SUBSCRIBES:
			subscribed.addAll(req.getSubscribes().getKeysList());
			break;
		case MessageType.UNSUBSCRIBE:
			subscribed.remove(req.getUnsubscribe().getKey());
			break;
		case MessageType.UNSUBSCRIBES:
			subscribed.removeAll(req.getUnsubscribes().getKeysList());
			break;
		case MessageType.GET_ID_BY_NAME:
			TPdsRecordKey id = idOf(TPdsPropertyName.newBuilder().setInstName(req.getGetIdByName().getInstName())
					.setPropName(req.getGetIdByName().getPropName()).build());
			if (id == null) {
				return NO_NAME;
			}
			reply.setGetIdByName(PdsGetIdByNameResponse.newBuilder().setInstId(id.getInstId()).setPropId(id.getPropId()));
			break;
		case MessageType.GET_ID_BY_NAMES:
			PdsGetIdByNamesResponse.Builder ids = PdsGetIdByNamesResponse.newBuilder();
			for (TPdsPropertyName name : req.getGetIdByNames().getNamesList()) {
				TPdsRecordKey known = idOf(name);
				if (known != null) {
					ids.addIdMap(TPdsIdMap.newBuilder().setKey(known).setName(name));
				}
			}
			reply.setGetIdByNames(ids);
			break;
		case MessageType.WRITE_RECORD:
			write(req.getWriteRecord().getKey(), req.getWriteRecord().getRecord());
			break;
		case MessageType.WRITE_RECORDS:
			for (TPdsRecordValue record : req.getWriteRecords().getRecordsList()) {
				write(req.getWriteRecords().getKey(), record);
			}
			break;
		case MessageType.WRITE_KEYS_RECORDS:
			for (int i = 0; i < req.getWriteKeysRecords().getRecordsCount(); i++) {
				write(req.getWriteKeysRecords().getKeys(i), req.getWriteKeysRecords().getRecords(i));
			}
			break;
		default:
			break;
		}
		return 0;
	}

	public static void main(String[] args) throws Exception {
		PdsServer server = new PdsServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("PDS stand-in listening on 127.0.0.1:" + server.getPort());
	}
}
