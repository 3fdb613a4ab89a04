/*
 * STAND-IN for the TSDB server, which can't be had here: a Thrift TsdbService and a Netty
 * publisher (varint32-framed PdsProtoMessage) in one process. Users, collectors, tags and
 * instances come from a JSON data file (see stubs/servers/tsdb-data.json); records are kept in
 * memory per tag, in time order.
 *
 * Start: java -cp <classpath> com.renrirex.xinsight.stubs.servers.TsdbServer <data.json> [port] [publisherPort]
 * (ports default to 10007 and 10008, as the TSDB client's do)
 */
package com.renrirex.xinsight.stubs.servers;

import com.google.protobuf.ByteString;
import com.renrirex.xinsight.pds.tsdb.common.message.PdsProtoMessage.AnyRequest;
import com.renrirex.xinsight.pds.tsdb.common.message.PdsProtoMessage.AnyResponse;
import com.renrirex.xinsight.pds.tsdb.common.message.PdsProtoMessage.PdsRegistClientResponse;
import com.renrirex.xinsight.pds.tsdb.common.message.PdsProtoMessage.PdsSubDataChangeResponse;
import com.renrirex.xinsight.pds.tsdb.common.message.TagMessage.TagValue;
import com.renrirex.xinsight.pds.tsdb.common.message.TagMessage.TagVTQ;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.DataType;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsInstance;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsRecord;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TPdsTag;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TsdbError;
import com.renrirex.xinsight.pds.tsdb.thrift.generated.TsdbService;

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
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class TsdbServer implements TsdbService.Iface {
	private static final long NO_PERMISSION = 177605;
	private static final long INVALID_PARAM = 177604;
	private static final long NO_TAG = 177663;
	private static final long NO_INSTANCE = 177664;
	private static final long TYPE_NO_MATCH = 177672;
	private static final short NO_DATA = 255;

	private final JsonNode data;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<Integer, TreeMap<Long, TPdsRecord>> records = new ConcurrentHashMap<Integer, TreeMap<Long, TPdsRecord>>();
	/** Per connection, how many subscribes of each tag are not yet taken back by an unsubscribe. */
	private final Map<Channel, Map<Integer, Integer>> subscriptions = new ConcurrentHashMap<Channel, Map<Integer, Integer>>();
	private final TServerSocket serverSocket;
	private final TServer thriftServer;
	private final EventLoopGroup group = new NioEventLoopGroup();
	private final Channel publisher;

	public TsdbServer(File dataFile, int port, int publisherPort) throws IOException, TTransportException, InterruptedException {
		data = new ObjectMapper().readTree(dataFile);
		serverSocket = new TServerSocket(new InetSocketAddress("127.0.0.1", port));
		thriftServer = new TThreadPoolServer(new TThreadPoolServer.Args(serverSocket)
				.processor(new TsdbService.Processor<TsdbService.Iface>(this)));
		new Thread(thriftServer::serve, "tsdb-stand-in").start();
		publisher = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
								new ProtobufDecoder(AnyRequest.getDefaultInstance()),
								new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(), new Publisher());
					}
				}).bind("127.0.0.1", publisherPort).sync().channel();
	}

	public int getPort() {
		return serverSocket.getServerSocket().getLocalPort();
	}

	public int getPublisherPort() {
		return ((InetSocketAddress) publisher.localAddress()).getPort();
	}

	public void stop() {
		thriftServer.stop();
		publisher.close();
		group.shutdownGracefully();
	}

	private class Publisher extends SimpleChannelInboundHandler<AnyRequest> {
		@Override
		protected void channelRead0(ChannelHandlerContext ctx, AnyRequest msg) {
			AnyResponse.Builder reply = AnyResponse.newBuilder().setMsgType(msg.getMsgType()).setRet(0);
			Map<Integer, Integer> tags = subscriptions.computeIfAbsent(ctx.channel(), c -> new ConcurrentHashMap<Integer, Integer>());
			switch (msg.getMsgType()) {
			case 1:
				if (!tokens.contains(msg.getToken())) {
					reply.setRet((int) NO_PERMISSION);
				} else {
					String id = msg.getRegisterClient().hasClientId() ? msg.getRegisterClient().getClientId()
							: UUID.randomUUID().toString();
					reply.setRegisterClient(PdsRegistClientResponse.newBuilder().setClientId(id));
				}
				break;
			case 2:
				msg.getSubscribes().getTagIdList().forEach(id -> tags.merge(id, 1, Integer::sum));
				return;
			case 3:
				msg.getUnsubscribes().getTagIdList().forEach(id -> tags.computeIfPresent(id, (k, n) -> n > 1 ? n - 1 : null));
				return;
			default:
				break;
			}
			ctx.writeAndFlush(reply.build());
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) {
			subscriptions.remove(ctx.channel());
		}
	}

	private void checkToken(String token) throws TsdbError {
		if (token == null || !tokens.contains(token)) {
			throw new TsdbError(NO_PERMISSION, "invalid token");
		}
	}

	private JsonNode find(String kind, String field, Object value) {
		for (JsonNode node : data.path(kind)) {
			if (node.path(field).getValueAsText().equals(String.valueOf(value))) {
				return node;
			}
		}
		return null;
	}

	private static TPdsTag toTag(JsonNode tag, JsonNode collector) {
		return tag == null ? new TPdsTag().setId(0)
				: new TPdsTag(tag.path("id").getIntValue(), tag.path("name").getTextValue(),
						DataType.valueOf(tag.path("type").getTextValue()), tag.path("upload").getBooleanValue(),
						collector.path("id").getLongValue(), collector.path("modifyTime").getLongValue());
	}

	private TPdsTag tagOf(JsonNode collector, String name) {
		for (JsonNode tag : data.path("tags")) {
			if (collector != null && tag.path("name").getTextValue().equals(name)
					&& tag.path("collector").getLongValue() == collector.path("id").getLongValue()) {
				return toTag(tag, collector);
			}
		}
		return toTag(null, null);
	}

	private JsonNode tagById(int tagId) throws TsdbError {
		JsonNode tag = find("tags", "id", tagId);
		if (tag == null) {
			throw new TsdbError(NO_TAG, "no tag " + tagId);
		}
		return tag;
	}

	@Override
	public String login(String userName, String password) throws TsdbError {
		JsonNode user = find("users", "name", userName);
		if (user == null || !user.path("password").getTextValue().equals(password)) {
			throw new TsdbError(NO_PERMISSION, "wrong user name or password");
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return token;
	}

	@Override
	public TPdsTag getTagByName(String token, String collectorName, String tagName) throws TsdbError {
		checkToken(token);
		TPdsTag tag = tagOf(find("collectors", "name", collectorName), tagName);
		if (tag.getId() == 0) {
			throw new TsdbError(NO_TAG, "no tag " + collectorName + "." + tagName);
		}
		return tag;
	}

	@Override
	public List<TPdsTag> getTagListByNames(String token, String collectorName, List<String> tagNames) throws TsdbError {
		checkToken(token);
		JsonNode collector = find("collectors", "name", collectorName);
		List<TPdsTag> tags = new ArrayList<TPdsTag>();
		for (String name : tagNames) {
			tags.add(tagOf(collector, name));
		}
		return tags;
	}

	@Override
	public TPdsTag getTagByCidAndName(String token, long cid, String tagName) throws TsdbError {
		checkToken(token);
		TPdsTag tag = tagOf(find("collectors", "id", cid), tagName);
		if (tag.getId() == 0) {
			throw new TsdbError(NO_TAG, "no tag " + cid + "." + tagName);
		}
		return tag;
	}

	@Override
	public long getCollectorModifyTime(long cid) throws TsdbError {
		JsonNode collector = find("collectors", "id", cid);
		if (collector == null) {
			throw new TsdbError(INVALID_PARAM, "no collector " + cid);
		}
		return collector.path("modifyTime").getLongValue();
	}

	private static TPdsInstance toInstance(JsonNode instance) {
		return instance == null ? new TPdsInstance(0, "")
				: new TPdsInstance(instance.path("id").getLongValue(), instance.path("name").getTextValue());
	}

	@Override
	public TPdsInstance getPdsInstanceByName(String token, String instanceName) throws TsdbError {
		checkToken(token);
		JsonNode instance = find("instances", "name", instanceName);
		if (instance == null) {
			throw new TsdbError(NO_INSTANCE, "no instance " + instanceName);
		}
		return toInstance(instance);
	}

	@Override
	public List<TPdsInstance> getPdsInstanceByNames(String token, List<String> instanceNames) throws TsdbError {
		checkToken(token);
		List<TPdsInstance> instances = new ArrayList<TPdsInstance>();
		for (String name : instanceNames) {
			instances.add(toInstance(find("instances", "name", name)));
		}
		return instances;
	}

	@Override
	public List<TPdsTag> getTagListByProperties(String token, long instanceId, List<String> propertyNames) throws TsdbError {
		checkToken(token);
		JsonNode instance = find("instances", "id", instanceId);
		JsonNode properties = instance == null ? null : instance.path("properties");
		List<TPdsTag> tags = new ArrayList<TPdsTag>();
		for (String name : propertyNames) {
			JsonNode tag = properties == null || !properties.has(name) ? null : find("tags", "id", properties.get(name).getIntValue());
			tags.add(tag == null ? toTag(null, null) : toTag(tag, find("collectors", "id", tag.path("collector").getLongValue())));
		}
		return tags;
	}

	private TreeMap<Long, TPdsRecord> recordsOf(int tagId) {
		return records.computeIfAbsent(tagId, id -> new TreeMap<Long, TPdsRecord>());
	}

	private static TPdsRecord noData(long timestamp) {
		return new TPdsRecord().setQuality(NO_DATA).setTimestamp(timestamp);
	}

	/** Latest record at or before timestamp, reported at timestamp; exact only when asked. */
	private TPdsRecord recordAt(int tagId, long timestamp, boolean interpolate) {
		TreeMap<Long, TPdsRecord> tagRecords = recordsOf(tagId);
		synchronized (tagRecords) {
			Map.Entry<Long, TPdsRecord> found = interpolate ? tagRecords.floorEntry(timestamp)
					: tagRecords.containsKey(timestamp) ? tagRecords.floorEntry(timestamp) : null;
			return found == null ? noData(timestamp) : found.getValue().deepCopy().setTimestamp(timestamp);
		}
	}

	@Override
	public TPdsRecord getSnapshot(String token, int tagId) throws TsdbError {
		checkToken(token);
		TreeMap<Long, TPdsRecord> tagRecords = recordsOf(tagId);
		synchronized (tagRecords) {
			return tagRecords.isEmpty() ? noData(0) : tagRecords.lastEntry().getValue();
		}
	}

	@Override
	public List<TPdsRecord> getSnapshots(String token, List<Integer> tagIds) throws TsdbError {
		List<TPdsRecord> result = new ArrayList<TPdsRecord>();
		for (int tagId : tagIds) {
			result.add(getSnapshot(token, tagId));
		}
		return result;
	}

	private List<TPdsRecord> recordsAt(String token, int tagId, List<Long> timestamps, boolean interpolate) throws TsdbError {
		checkToken(token);
		List<TPdsRecord> result = new ArrayList<TPdsRecord>();
		for (long timestamp : timestamps) {
			result.add(recordAt(tagId, timestamp, interpolate));
		}
		return result;
	}

	@Override
	public List<TPdsRecord> getRecords(String token, int tagId, List<Long> timestamps) throws TsdbError {
		return recordsAt(token, tagId, timestamps, false);
	}

	@Override
	public List<TPdsRecord> getInterpolateRecords(String token, int tagId, List<Long> timestamps) throws TsdbError {
		return recordsAt(token, tagId, timestamps, true);
	}

	private List<TPdsRecord> tagsAt(String token, List<Integer> tagIds, long timestamp, boolean interpolate) throws TsdbError {
		checkToken(token);
		List<TPdsRecord> result = new ArrayList<TPdsRecord>();
		for (int tagId : tagIds) {
			result.add(recordAt(tagId, timestamp, interpolate));
		}
		return result;
	}

	@Override
	public List<TPdsRecord> getMultiTagsRecords(String token, List<Integer> tagIds, long timestamp) throws TsdbError {
		return tagsAt(token, tagIds, timestamp, false);
	}

	@Override
	public List<TPdsRecord> getMultiTagsInterpolateRecords(String token, List<Integer> tagIds, long timestamp) throws TsdbError {
		return tagsAt(token, tagIds, timestamp, true);
	}

	@Override
	public List<TPdsRecord> getRecordsByTimeRegion(String token, int tagId, long startTime, long endTime, int maxCount) throws TsdbError {
		checkToken(token);
		List<TPdsRecord> result = new ArrayList<TPdsRecord>();
		TreeMap<Long, TPdsRecord> tagRecords = recordsOf(tagId);
		synchronized (tagRecords) {
			if (startTime <= endTime) {
				for (TPdsRecord record : tagRecords.subMap(startTime, true, endTime, startTime == endTime).values()) {
					if (result.size() >= maxCount) {
						break;
					}
					result.add(record);
				}
			}
		}
		return result;
	}

	@Override
	public List<TPdsRecord> getInterpolateRecordsByInterval(String token, int tagId, long startTime, long endTime,
			int interval, int maxCount) throws TsdbError {
		checkToken(token);
		if (interval <= 0) {
			throw new TsdbError(INVALID_PARAM, "invalid interval");
		}
		List<TPdsRecord> result = new ArrayList<TPdsRecord>();
		for (long t = startTime; (t < endTime || t == startTime && t <= endTime) && result.size() < maxCount; t += interval) {
			result.add(recordAt(tagId, t, true));
		}
		return result;
	}

	@Override
	public void putRecords(String token, int tagId, List<TPdsRecord> tagRecords) throws TsdbError {
		checkToken(token);
		for (TPdsRecord record : tagRecords) {
			store(tagId, record);
		}
	}

	@Override
	public void putMultiTagsRecords(String token, List<Integer> tagIds, List<TPdsRecord> tagRecords) throws TsdbError {
		checkToken(token);
		if (tagIds.size() != tagRecords.size()) {
			throw new TsdbError(INVALID_PARAM, "tag and record counts differ");
		}
		for (int i = 0; i < tagIds.size(); i++) {
			store(tagIds.get(i), tagRecords.get(i));
		}
	}

	private void store(int tagId, TPdsRecord record) throws TsdbError {
		JsonNode tag = tagById(tagId);
		if (!tag.path("upload").getBooleanValue()) {
			throw new TsdbError(NO_PERMISSION, "tag " + tagId + " may not upload");
		}
		if (record.getType() != DataType.valueOf(tag.path("type").getTextValue())) {
			throw new TsdbError(TYPE_NO_MATCH, "record type does not match tag " + tagId);
		}
		TreeMap<Long, TPdsRecord> tagRecords = recordsOf(tagId);
		synchronized (tagRecords) {
			tagRecords.put(record.getTimestamp(), record);
		}
		AnyResponse push = AnyResponse.newBuilder().setMsgType(4).setRet(0)
				.setSubDataChange(PdsSubDataChangeResponse.newBuilder().addRecord(toVtq(tagId, record))).build();
		for (Map.Entry<Channel, Map<Integer, Integer>> sub : subscriptions.entrySet()) {
			if (sub.getValue().containsKey(tagId)) {
				sub.getKey().writeAndFlush(push);
			}
		}
	}

	/** Value type numbers as the TSDB client reads them: 2 bool ... 10 bytes. */
	private static TagVTQ toVtq(int tagId, TPdsRecord record) {
		ByteBuffer v = ByteBuffer.wrap(record.getValue());
		TagValue.Builder value = TagValue.newBuilder();
		switch (record.getType()) {
		case BOOL:
			value.setType(2).setBoolValue(v.get(0) != 0);
			break;
		case INT8:
			value.setType(3).setInt8Value(v.get(0));
			break;
		case INT16:
			value.setType(4).setInt16Value(v.getShort());
			break;
		case INT32:
			value.setType(5).setInt32Value(v.getInt());
			break;
		case INT64:
			value.setType(6).setUint64Value(v.getLong());
			break;
		case FLOAT32:
			value.setType(7).setFloat32Value(v.getFloat());
			break;
		case FLOAT64:
			value.setType(8).setFloat64Value(v.getDouble());
			break;
		case STRING:
			value.setType(9).setStringValue(new String(record.getValue(), StandardCharsets.UTF_8));
			break;
		default:
			value.setType(10).setBytesValue(ByteString.copyFrom(record.getValue()));
			break;
		}
		return TagVTQ.newBuilder().setTagId(tagId).setQuality(record.getQuality() & 0xFFFF)
				.setTimestamp(record.getTimestamp()).setTagValue(value).build();
	}

	public static void main(String[] args) throws Exception {
		TsdbServer server = new TsdbServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 10007,
				args.length > 2 ? Integer.parseInt(args[2]) : 10008);
		System.out.println("TSDB stand-in listening on 127.0.0.1:" + server.getPort() + ", publisher on 127.0.0.1:"
				+ server.getPublisherPort());
	}
}
