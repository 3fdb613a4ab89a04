package com.renrirex.xinsight.pds.client.handler;

import com.renrirex.xinsight.pds.client.exceptions.PdsDataException;
import com.renrirex.xinsight.pds.common.message.ProtoMessage;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * One Netty connection to the PDS server ("host:port"). Messages are varint32-framed protobuf;
 * replies go to a PdsClientHandler, which also pings the server whenever the connection has been
 * idle for writing.
 */
public class PdsNettyConnector {
	private static final Logger LOG = Logger.getLogger(PdsNettyConnector.class);
	/**
	 * Seconds without a write before PdsClientHandler sends a ping.
	 */
	private static final int WRITER_IDLE_SECONDS = 30;

	private String host;
	private int port;
	private int timeout;
	private EventLoopGroup group = new NioEventLoopGroup();
	private Channel channel = null;

	/**
	 * timeout is the connect timeout in milliseconds.
	 */
	public PdsNettyConnector(String url, int timeout) {
		String[] hostPort = url.split(":");
		this.host = hostPort[0];
		this.port = Integer.parseInt(hostPort[1]);
		this.timeout = timeout;
	}

	public void connect() throws InterruptedException {
		Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
				.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeout)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
								new ProtobufDecoder(ProtoMessage.AnyResponse.getDefaultInstance()),
								new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(),
								new IdleStateHandler(0, WRITER_IDLE_SECONDS, 0, TimeUnit.SECONDS),
								new PdsClientHandler(PdsNettyConnector.this));
					}
				});
		channel = bootstrap.connect(host, port).sync().channel();
		LOG.info("connected to pds server " + host + ":" + port);
	}

	/**
	 * Writes without waiting; without a live connection it throws PdsDataException.
	 */
	public void sendAsync(ProtoMessage.AnyRequest request) {
		if (null == channel || !channel.isActive()) {
			throw new PdsDataException("not connected to pds server " + host + ":" + port);
		}
		channel.writeAndFlush(request);
	}

	public void disconnectAsync() {
		if (null != channel) {
			channel.close();
		}
	}

	public void shutdown() {
		group.shutdownGracefully();
	}
}
