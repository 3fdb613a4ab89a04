/*
 * Handles the push channel from the server. It stores the client id from a register reply and fans
 * each data-change record out to the subscribers of its tag. Every inbound message resets a
 * per-channel ping counter; each reader-idle event sends a ping and raises the counter, and once
 * the counter passes 3 the channel is closed. setSubscriberManager must be called before messages
 * arrive, because both message paths use the manager's maps and methods.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.common.Internal;
import com.renrirex.xinsight.pds.tsdb.common.message.PdsProtoMessage;
import com.renrirex.xinsight.pds.tsdb.common.message.TagMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.AttributeKey;

import java.util.List;

import org.apache.log4j.Logger;

public class PdsClientHandler extends SimpleChannelInboundHandler<PdsProtoMessage.AnyResponse> {
	private static final Logger LOG = Logger.getLogger(PdsClientHandler.class);

	private SubscriberManager subscriberManager;					

	/**
	 * Per-channel count of pings sent since the last inbound message; channelActive sets it to 0
	 * so idle handling always finds a value.
	 */
	public static AttributeKey<Integer> attrPingTimes = AttributeKey.valueOf("ping_times");

	void setSubscriberManager(SubscriberManager subscriberManager){
		this.subscriberManager = subscriberManager;
	}

	/**
	 * Builds a record according to the value's type code, narrowing the int8 and int16 values by
	 * cast. Only code 6 also copies the tag's declared type into the record. An unknown code
	 * returns null, and channelRead0 still passes that null to subscribers.
	 */
	private PdsRecord toPdsRecord(TagMessage.TagVTQ tag, PdsClientConst.DataType type){
		short quality = (short) tag.getQuality();
		long timestamp = tag.getTimestamp();
		int tagVType = tag.getTagValue().getType();
		PdsRecord record = new PdsRecord();
		record.setQuality(quality);
		record.setTimestamp(timestamp);

		// 按值类型编号取出对应的值
		switch (tagVType){
		case 2:
			boolean bValue = tag.getTagValue().getBoolValue();
			record.setValue(bValue);
			break;
		case 3:
			byte y = (byte)tag.getTagValue().getInt8Value();
			record.setValue(y);
			break;
		case 4:
			short s = (short)tag.getTagValue().getInt16Value();
			record.setValue(s);
			break;
		case 5:
			int i = tag.getTagValue().getInt32Value();
			record.setValue(i);
			break;
		case 6:
			long l = tag.getTagValue().getUint64Value();
			record.setValue(l);
			record.setType(type);
			break;
		case 7:
			float f = tag.getTagValue().getFloat32Value();
			record.setValue(f);
			break;
		case 8:
			double d = tag.getTagValue().getFloat64Value();
			record.setValue(d);
			break;
		case 9:
			String stringValue = tag.getTagValue().getStringValue();
			record.setValue(stringValue);
			break;
		case 10:
			record.setValue(tag.getTagValue().getBytesValue().toByteArray());
			break;
		default:
			return null;
		}
		return record;
	}
	@Override
	// msg数据类型包括：
	// 1：注册客户端
	// 4：订阅数据变化
	// 下面每一个case语句，处理一种数据类型
	protected void channelRead0(ChannelHandlerContext ctx, PdsProtoMessage.AnyResponse msg) throws Exception {
		// 表明server端能够反应，网络连接正常
		ctx.attr(PdsClientHandler.attrPingTimes).set(0);

		// 根据不同的数据类型，执行解析
		switch (msg.getMsgType()) {
			// 服务器返回的数据项，其中没有客户端标识
			case Internal.PROTO_MSG_TYPE_REGIST_CLIENT:
				// A nonzero ret means registration failed, so the client id is cleared.
				if (msg.getRet() != 0) {
					subscriberManager.setClientID(null);
				} else { // 服务器返回的数据项，其中有客户端标识，将其保存下来
					subscriberManager.setClientID(msg.getRegisterClient().getClientId());
					System.out.println(" client id: " + msg.getRegisterClient().getClientId());
					LOG.debug(" client id: " + msg.getRegisterClient().getClientId());
				}
				break;
			case Internal.PROTO_MSG_TYPE_DATA_CHANGE: // 服务器返回订阅变量数据项。
				List<TagMessage.TagVTQ> tags = msg.getSubDataChange().getRecordList();
				for (TagMessage.TagVTQ tagvtq : tags) { // 解析每一个变量数据项
					// 返回变量标签 tagID
					int tagID = (int)tagvtq.getTagId();
					// map<int, Tag> tagMap;
					Tag tag = subscriberManager.tagMap.get(tagID);
					// map<int, list<PdsSubscriber>> subscriberMap;
					List<PdsSubscriber> subscribers = subscriberManager.subscriberMap.get(tagID);
					// With no subscribers left for the tag, the server is asked to stop sending
					// it, and the loop below then has nothing to do.
					if (subscribers.size() == 0) {
						subscriberManager.sendUnsubscribeRequest(tagID);
					}
					for (PdsSubscriber subscriber : subscribers) {
						// The conversion runs inside the loop, so each subscriber gets its own
						// record object.
						PdsRecord pdsRecord = toPdsRecord(tagvtq, tag.getType());
						// 对每一条消息进行语句处理
						subscriber.onValueChanged(tag, pdsRecord);
					}
				}
				break;
			default:
				break;
		}
	}

	void sendPingRequest(ChannelHandlerContext ctx) {
		PdsProtoMessage.AnyRequest.Builder anyRequestBuilder = PdsProtoMessage.AnyRequest.newBuilder();
		anyRequestBuilder.setMsgType(Internal.PROTO_MSG_TYPE_PING);
		anyRequestBuilder.setToken("");
		ctx.channel().writeAndFlush(anyRequestBuilder.build());
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent event = (IdleStateEvent) evt;
			if (event.state() == IdleState.READER_IDLE) {
				// Example: four idle events without replies raise the counter to 4, and on the
				// fifth event 4 > 3 closes the channel.
				int pingTimes = ctx.attr(PdsClientHandler.attrPingTimes).get();
				if (pingTimes > 3) {
					System.out.println("read timeout, close channel");
					LOG.warn("read timeout, close channel");
					ctx.channel().close();
				}

				if (ctx.channel().isActive()) {
					sendPingRequest(ctx);
					ctx.attr(PdsClientHandler.attrPingTimes).set(pingTimes + 1);
				}
			}
		}
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		// Logs and closes the context when the connection goes down.
		System.out.println("channel inactive, close!");
		LOG.warn("channel inactive, close!");
		ctx.close();
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		ctx.attr(PdsClientHandler.attrPingTimes).set(0);
	}
}
