/*
 * Keeps a Netty connection to a publisher, through which tag subscriptions are registered and
 * replayed. init must run first, since it builds the event loop and bootstrap that restart
 * connects with. run is a watchdog: every 3 s until the client finalizes, it calls restart when no
 * client id is set or the channel has gone inactive. restart connects, sends a registration, and
 * polls until setClientID supplies an id. It then resends one subscribe per stored subscriber.
 * addSubscriber and removeSubscriber update the shared subscriberMap and send single-tag requests
 * over whichever channel future currently holds.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.common.Internal;
import com.renrirex.xinsight.pds.tsdb.common.message.PdsProtoMessage;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

class SubscriberManager implements Runnable {
    private static final Logger LOG = Logger.getLogger(SubscriberManager.class);
    /**
     * Null until setClientID is called; run and restart treat null as not yet registered.
     */
    private String clientID = null;
    /**
     * Milliseconds between the registration checks in restart and between the passes of run.
     */
    private static final long DEF_CHECK_INTERVAL = 3000L;
    /**
     * Result of the last successful connect; a failed connect throws before the assignment, so
     * this keeps the previous channel.
     */
    private ChannelFuture future;
    private String publisherHost;
    private int publisherPort;
    private String token;
    private ChildChannelHandler childChannelHandler;
    private EventLoopGroup eventLoopGroup;
    private PdsClient client;
    /**
     * Maps tag id to subscribers, with one list entry per addSubscriber call, so a subscriber
     * added twice counts twice. addSubscriber creates it lazily, so it is null before the first
     * add.
     */
    ConcurrentHashMap<Integer, CopyOnWriteArrayList<PdsSubscriber>> subscriberMap;
    /**
     * First Tag object seen for each id; later adds with the same id keep the earlier one.
     */
    Map<Integer, Tag> tagMap;
    private Bootstrap bootstrap;
    /**
     * In seconds, because initChannel passes it to IdleStateHandler with TimeUnit.SECONDS.
     */
    private long idleTimeout = Long.parseLong(Internal.TSDB_DEF_IDLE_TIMEOUT);

    SubscriberManager(PdsClient client, String host, int port) {
        this.client = client;
        this.publisherHost = host;
        this.publisherPort = port;
    }

    /**
     * The handler is attached before it receives this manager, which works because initChannel
     * only runs at connect time, after init returns. The 3000 ms connect timeout makes an
     * unreachable publisher fail restart's connect instead of hanging it.
     */
    void init() {
        this.eventLoopGroup = new NioEventLoopGroup();
        this.bootstrap = new Bootstrap();
        this.bootstrap.channel(NioSocketChannel.class);
        this.bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        this.bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000);
        this.bootstrap.group(this.eventLoopGroup);
        this.bootstrap.remoteAddress(this.publisherHost, this.publisherPort);
        this.childChannelHandler = new ChildChannelHandler();
        this.bootstrap.handler(this.childChannelHandler);
        this.childChannelHandler.setSubscriberManager(this);
    }

    /**
     * Requests the event loop shutdown, then blocks until the current channel's close completes;
     * with no connection yet, it returns right after the shutdown request.
     */
    void release() {
        this.eventLoopGroup.shutdownGracefully();
        try {
            if (null != this.future) {
                this.future.channel().closeFuture().sync();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            LOG.error(ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Blocks until the current channel closes but does not close it, so it returns only once the
     * channel is closed elsewhere.
     */
    void closeChannel() {
        try {
            if (null != this.future) {
                this.future.channel().closeFuture().sync();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            LOG.error(ExceptionUtils.getFullStackTrace(e));
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getIdleTimeout() {
        return this.idleTimeout;
    }

    /**
     * Non-positive values are ignored; a new value only affects channels initialized after the
     * call.
     */
    public void setIdleTimeout(long idleTimeout) {
        if (idleTimeout > 0L)
            this.idleTimeout = idleTimeout;
    }


    /**
     * Expects a connected channel, as restart provides; with none, getChannel is null and the
     * write fails. A null id leaves the id field unset in the request.
     */
    void registClient(String clientID) {
        SocketChannel socketChannel = (SocketChannel) getChannel();
        PdsProtoMessage.AnyRequest.Builder anyRequestBuilder = PdsProtoMessage.AnyRequest.newBuilder();
        anyRequestBuilder.setMsgType(Internal.PROTO_MSG_TYPE_REGIST_CLIENT);
        anyRequestBuilder.setToken(this.token);

        PdsProtoMessage.PdsRegistClientRequest.Builder registClientRequestBuilder = PdsProtoMessage.PdsRegistClientRequest.newBuilder();
        if (null != clientID)
            registClientRequestBuilder.setClientId(clientID);

        anyRequestBuilder.setRegisterClient(registClientRequestBuilder.build());

        socketChannel.writeAndFlush(anyRequestBuilder.build());
    }

    /**
     * Sends a single tag id; with no channel, the request is dropped after logging.
     */
    private void sendSubscribeRequest(int tagID) {
        SocketChannel socketChannel = (SocketChannel) getChannel();

        if (null != socketChannel) {
            PdsProtoMessage.AnyRequest.Builder anyRequestBuilder = PdsProtoMessage.AnyRequest.newBuilder();
            anyRequestBuilder.setMsgType(Internal.PROTO_MSG_TYPE_SUBSCRIBES);
            anyRequestBuilder.setToken(this.token);
            PdsProtoMessage.PdsSubscribesRequest.Builder subscribesBuilder = PdsProtoMessage.PdsSubscribesRequest.newBuilder();
            subscribesBuilder.addTagId(tagID);
            anyRequestBuilder.setSubscribes(subscribesBuilder);
            socketChannel.writeAndFlush(anyRequestBuilder.build());
        } else {
            System.err.println("Channel no init");
            LOG.error("Channel no init");
        }
    }

    /**
     * Mirrors sendSubscribeRequest(int) with the unsubscribe message type, one tag id per request.
     */
    void sendUnsubscribeRequest(int tagID) {
        SocketChannel socketChannel = (SocketChannel) getChannel();

        if (null != socketChannel) {
            PdsProtoMessage.AnyRequest.Builder anyRequestBuilder = PdsProtoMessage.AnyRequest.newBuilder();
            anyRequestBuilder.setMsgType(Internal.PROTO_MSG_TYPE_UNSUBSCRIBES);
            anyRequestBuilder.setToken(this.token);
            PdsProtoMessage.PdsUnsubscribesRequest.Builder unsubscribesBuilder = PdsProtoMessage.PdsUnsubscribesRequest.newBuilder();
            unsubscribesBuilder.addTagId(tagID);
            anyRequestBuilder.setUnsubscribes(unsubscribesBuilder);
            socketChannel.writeAndFlush(anyRequestBuilder.build());
        } else {
            System.err.println("Channel no init");
            LOG.error("Channel no init");
        }
    }

    /**
     * Puts every id into one request, duplicates included. writeAndFlush is asynchronous, so the
     * success message only means the write was queued. With no channel, nothing is sent or logged.
     */
    private void sendSubscribeRequest(List<Integer> tagIDs) {
        SocketChannel socketChannel = (SocketChannel) getChannel();

        if (null != socketChannel) {
            PdsProtoMessage.AnyRequest.Builder anyRequestBuilder = PdsProtoMessage.AnyRequest.newBuilder();
            anyRequestBuilder.setMsgType(Internal.PROTO_MSG_TYPE_SUBSCRIBES);
            anyRequestBuilder.setToken(this.token);
            PdsProtoMessage.PdsSubscribesRequest.Builder subscribesBuilder = PdsProtoMessage.PdsSubscribesRequest.newBuilder();
            for (Integer tagID : tagIDs) {
                subscribesBuilder.addTagId(tagID.intValue());
            }
            anyRequestBuilder.setSubscribes(subscribesBuilder);
            socketChannel.writeAndFlush(anyRequestBuilder.build());
            System.out.println("Send subscriber request success!");
            LOG.debug("Send subscriber request success!");
        }
    }

    /**
     * Removes one matching entry from the tag's list and sends one unsubscribe, pairing with the
     * one subscribe addSubscriber sent. The unsubscribe is sent whenever the tag has a list, and
     * an emptied list stays in the map.
     */
    void removeSubscriber(Tag tag, PdsSubscriber subscriber) {
        if (null == this.subscriberMap)
            return;
        List<PdsSubscriber> subscribers = this.subscriberMap.get(tag.getId());
        if (null != subscribers) {
            subscribers.remove(subscriber);
            sendUnsubscribeRequest(tag.getId());
        }
    }

    void addSubscriber(Tag tag, PdsSubscriber subscriber) {
        if (null == this.subscriberMap)
            this.subscriberMap = new ConcurrentHashMap<>();
        if (this.tagMap == null)
            this.tagMap = new HashMap<>();
        // computeIfAbsent creates the list once per tag id even under concurrent adds;
        // copy-on-write lists let restart iterate while subscribers change.
        CopyOnWriteArrayList<PdsSubscriber> subscribers =  this.subscriberMap.computeIfAbsent(tag.getId(), id -> new CopyOnWriteArrayList<>());
        subscribers.add(subscriber);
        this.subscriberMap.put(tag.getId(), subscribers);

        Tag findTag = this.tagMap.get(tag.getId());
        if (null == findTag)
            this.tagMap.put(tag.getId(), tag);
        // block until the publisher connection exists
        while (null == getChannel())
            try {
                // Polls once a second; getChannel turns non-null once restart's first connect
                // succeeds, even before registration finishes. An interrupt is only logged and the
                // wait continues.
                Thread.sleep(1000L);
                System.out.println("Wait channel init ok!");
                LOG.debug("Wait channel init ok!");
            } catch (InterruptedException e) {
                e.printStackTrace();
                LOG.error(ExceptionUtils.getFullStackTrace(e));
            }
        // One subscribe per call, so two subscribers on the same tag send its id twice.
        sendSubscribeRequest(tag.getId());
    }

    /**
     * Closes the previous channel, connects and registers, then every 3 s checks whether a client
     * id has been set, re-sending registration until it has. Retries stop once the token is null.
     * Any exception is only logged, so run() tries again on its next pass.
     */
    public void restart() {
        if (null != this.future) {
            // The old channel is closed before future is replaced, so the previous connection does
            // not linger beside the new one.
            this.future.channel().close();
        }
        try {
            // sync blocks until the connect finishes; a failure throws to the catch below, and
            // future keeps the old channel.
            this.future = this.bootstrap.connect(this.publisherHost, this.publisherPort).sync();
            System.out.println("begin to regist client...");
            LOG.debug("begin to regist client...");
            // A first start registers with a null id; the loop below re-sends until setClientID
            // provides one.
            registClient(getClientID());
            do {
                try {
                    Thread.sleep(DEF_CHECK_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LOG.error(ExceptionUtils.getFullStackTrace(e));
                }
                if (null != getClientID())
                    break;
                registClient(getClientID());
            } while (null != this.token);
            // resubscribe every tag once per registered subscriber
            if (null != this.subscriberMap && this.subscriberMap.size() > 0) {
                System.out.println("process subscriberMap, subscribe tag count:" + this.subscriberMap.size());
                LOG.debug("process subscriberMap, subscribe tag count:" + this.subscriberMap.size());
                // Example: two subscribers on tag 7 and one on tag 9 give a list holding 7 twice
                // and 9 once, in the map's iteration order.
                List<Integer> subTagIDs = new ArrayList<>();
                for (Map.Entry<Integer, CopyOnWriteArrayList<PdsSubscriber>> entry : this.subscriberMap.entrySet()) {
                    int refCount = entry.getValue().size();
                    for (int i = 0; i < refCount; i++)
                        subTagIDs.add(entry.getKey());
                }
                sendSubscribeRequest(subTagIDs);
            }

        } catch (Exception e) {
            LOG.error("conn failed");
            e.printStackTrace();
            LOG.error(ExceptionUtils.getFullStackTrace(e));
        }
    }

    public String getClientID() {
        return this.clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }


    /**
     * Builds each new connection's pipeline; initChannel runs once per connect, so every reconnect
     * gets a fresh PdsClientHandler bound to the same manager.
     */
    private class ChildChannelHandler extends ChannelInitializer<SocketChannel> {
        private PdsClientHandler pdsClientHandler;
        private SubscriberManager subscriberManager;

        private ChildChannelHandler() {
        }

        @Override
        protected void initChannel(SocketChannel ch) throws Exception {
            System.out.println("client initChannel..");
            LOG.debug("client initChannel..");

            // Inbound, frames are split on their varint32 length and then decoded. Only the first
            // ProtobufDecoder sees raw bytes, so frames are parsed as AnyResponse, and the next
            // two pass the decoded message on.
            ch.pipeline().addLast(new ProtobufVarint32FrameDecoder());
            ch.pipeline().addLast(new ProtobufDecoder(PdsProtoMessage.AnyResponse.getDefaultInstance()));
            ch.pipeline().addLast(new ProtobufDecoder(PdsProtoMessage.PdsRegistClientResponse.getDefaultInstance()));
            ch.pipeline().addLast(new ProtobufDecoder(PdsProtoMessage.PdsSubDataChangeResponse.getDefaultInstance()));
            // Outbound handlers run in reverse order: ProtobufEncoder serializes the message, then
            // this prepender adds the varint32 length prefix that matches the inbound framing.
            ch.pipeline().addLast(new ProtobufVarint32LengthFieldPrepender());
            ch.pipeline().addLast(new ProtobufEncoder());
            // Reader, writer and all-idle times all equal idleTimeout seconds, read at connect
            // time; the idle events it fires reach pdsClientHandler, which is added after it.
            ch.pipeline().addLast(new IdleStateHandler(SubscriberManager.this.idleTimeout,
                    SubscriberManager.this.idleTimeout, SubscriberManager.this.idleTimeout, TimeUnit.SECONDS));

            this.pdsClientHandler = new PdsClientHandler();
            this.pdsClientHandler.setSubscriberManager(this.subscriberManager);
            ch.pipeline().addLast(this.pdsClientHandler);
        }

        void setSubscriberManager(SubscriberManager manager) {
            this.subscriberManager = manager;
        }
    }

    /**
     * Null only before the first successful connect; afterwards it returns the last channel even
     * if closed, so non-null does not mean connected.
     */
    public Channel getChannel() {
        if (null != this.future) {
            return this.future.channel();
        }
        return null;
    }

    @Override
    public void run() {
        // Runs until the client reports finalization; nothing else ends the loop.
        while (!this.client.isbFinalize()) {
            // No id means registration has not completed, as on the first pass or after a failed
            // connect, so the loop reconnects and registers again.
            if (null == getClientID()) {
                restart();
            }
            if (null != this.future) {
                try {
                    // An inactive channel is waited on until its close finishes, then reconnected;
                    // an interrupt during that wait reconnects at once. restart then registers
                    // with the existing id and leaves its poll after one 3 s sleep, since the id
                    // is already set.
                    if (!this.future.channel().isActive()) {
                        this.future.channel().closeFuture().sync();
                        restart();
                    }
                } catch (InterruptedException e) {
                    restart();
                }
            }
            try {
                // Sleeps 3 s between passes; an interrupt is logged and the loop continues.
                Thread.sleep(DEF_CHECK_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
                LOG.error(ExceptionUtils.getFullStackTrace(e));
            }
        }
    }
}
