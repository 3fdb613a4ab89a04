package com.renrirex.xinsight.pds.client.handler;

import com.renrirex.xinsight.pds.client.exceptions.PdsDataException;
import com.renrirex.xinsight.pds.client.model.PdsMessageBuilder;
import com.renrirex.xinsight.pds.common.PDSErrorCode;
import com.renrirex.xinsight.pds.common.message.MessageType;
import com.renrirex.xinsight.pds.common.message.ProtoMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class PdsClientHandler extends ChannelInboundHandlerAdapter {

	private static final Logger LOG=Logger.getLogger(PdsClientHandler.class); //创建logger对象，打印日志

	/**
	 * Shared by all handler instances. Maps a request msgId to the queue its reply is delivered
	 * to; key 0 holds subscribe messages and the disconnect notice.
	 */
	private static final ConcurrentHashMap<Long,BlockingQueue<ProtoMessage.AnyResponse>> responseMap = new ConcurrentHashMap<Long,BlockingQueue<ProtoMessage.AnyResponse>>();  //创建线程安全的响应集合
	/**
	 * Wait time in milliseconds for every request. It is static, so one setting applies to all
	 * connections.
	 */
	public static long timeout_ = 10000;
	public static final int MAX_SUBSCRIBE_QUEUE = 100000;
	private PdsNettyConnector connector = null;
	private PdsMessageBuilder msgBuilder = null;

	public PdsClientHandler(PdsNettyConnector connector) {
		this.connector = connector;
		msgBuilder = new PdsMessageBuilder();
		// Key 0 is created here and never removed, so channelInactive and addResponseMessage call
		// get(0L) without a null check. The queue is bounded by MAX_SUBSCRIBE_QUEUE: channelRead
		// drops what does not fit, while add throws IllegalStateException once it is full.
		responseMap.putIfAbsent(0L, new LinkedBlockingQueue<ProtoMessage.AnyResponse>(MAX_SUBSCRIBE_QUEUE));
	}

	public static long getTimeout() {
		return timeout_;
	}

	public static void setTimeout(long timeout) {
		PdsClientHandler.timeout_ = timeout;
	}

	/* (non-Javadoc)
	 * @see io.netty.channel.ChannelInboundHandlerAdapter#channelRead(io.netty.channel.ChannelHandlerContext, java.lang.Object)
	 */
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		LOG.debug("client channelRead..");//打印日志
		ProtoMessage.AnyResponse value = (ProtoMessage.AnyResponse) msg;  //获取信息
		// A reply may arrive before its caller waits for it, so it gets its own queue here; only
		// ping replies, which nobody waits for, are dropped. A message that finds its queue full
		// (a second reply for one id, or pushes the subscriber has not yet taken) is dropped and
		// logged, and the connection stays open.
		BlockingQueue<ProtoMessage.AnyResponse> queue = value.getMsgType() == MessageType.PING ? null
				: responseMap.computeIfAbsent(value.getMsgId(), id -> new LinkedBlockingQueue<ProtoMessage.AnyResponse>(1)); //获取消息队列
		if(null!=queue){  //如果队列存在
			if(!queue.offer(value)){ //添加当前接收的信息到队列中
				LOG.warn("response queue " + value.getMsgId() + " is full, message dropped");
			}
		}
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) { //判断事件是为空闲事件
			IdleStateEvent event = (IdleStateEvent) evt;  //获取空闲事件
			if (event.state() == IdleState.READER_IDLE) {
				//未进行读操作
				return;
			} else if (event.state() == IdleState.WRITER_IDLE) { //是写空闲事件
				//未进行写操作
				LOG.debug("send ping message...)");
				// Writer idle sends a ping to keep the connection in use; reader-idle and all-idle
				// events do nothing.
				ProtoMessage.AnyRequest.Builder builder = this.msgBuilder.BuilderPingRequest(); //构造ping信息
				connector.sendAsync(builder.build()); //异步发送ping信息
			} else if (event.state() == IdleState.ALL_IDLE) {
				//未进行读写
				return;
			}
		}
	}
	/* (non-Javadoc)
	 * @see io.netty.channel.ChannelInboundHandlerAdapter#exceptionCaught(io.netty.channel.ChannelHandlerContext, java.lang.Throwable)
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		LOG.info("client exceptionCaught..");
		LOG.warn("Unexpected exception from downstream:" + cause.getMessage());
		ctx.close();
	}

	/* (non-Javadoc)
	 * @see io.netty.channel.ChannelInboundHandlerAdapter#channelInactive(io.netty.channel.ChannelHandlerContext)
	 */
	@Override
	public void channelInactive(ChannelHandlerContext ctx) {
		LOG.info("client channel inactive..");
		//向订阅队列放入连接断开的响应
		ProtoMessage.AnyResponse.Builder responseBuilder = ProtoMessage.AnyResponse.newBuilder();
		// msgId 0 routes this built response to the subscribe queue, so its reader learns of the
		// disconnect.
		responseBuilder.setRet(PDSErrorCode.EC_PDS_DISCONNECT_EXCEPTION);
		responseBuilder.setMsgId(0);
		responseBuilder.setMsgType(-1);
		responseMap.get(0L).add(responseBuilder.build());
		ctx.close();
	}

	public static void addResponseMessage(ProtoMessage.AnyResponse response) {
		responseMap.get(0L).add(response);
	}

	public static ProtoMessage.AnyResponse getResponseMessage(long msgId, long timeout) {
		// channelRead queues a reply that arrives before this call under its msgId.
		responseMap.putIfAbsent(msgId, new LinkedBlockingQueue<ProtoMessage.AnyResponse>(1));
		try {
			// poll returns null on timeout, and callers treat null as a time out.
			return responseMap.get(msgId).poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException ex) {
			// Interruption is surfaced as an unchecked PdsDataException.
			throw new PdsDataException("take message is interrupted");
		}finally{
			// Per-request queues are removed after success, timeout or interrupt; shared queue 0
			// is kept.
			if(0!=msgId){
				responseMap.remove(msgId);
			}
		}
	}

}
