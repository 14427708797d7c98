/*
 * connect builds a pipeline (line framing, UTF-8 strings, MessageHandler), blocks until the socket
 * is open and then logs in through ConnectionClient. Each non-blank incoming line goes to
 * onMessage, which passes it to the listener or buffers it in pending. Each state change goes
 * through setStatus, which also tells the listener. When the channel closes, onClosed schedules a
 * retry after 3 seconds on the event loop. The retry itself is handed to ThreadExecutor. The
 * volatile fields are shared between caller threads and the one Netty thread. Two locks guard
 * them: the instance lock for connect and pending's lock for delivery.
 */
package com.calriza.callsup.netty;

import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * The TCP link to the signalling server. Messages are JSON objects, one a line (UTF-8, "\n").
 * On connect it logs in with the saved account; after a drop it reconnects while an account is
 * logged in, until disconnect() is called.
 */
public class NettyClient {

    private static final String TAG = NettyClient.class.getSimpleName();
    /**
     * A line longer than 64 KiB makes LineBasedFrameDecoder raise an exception, which
     * exceptionCaught handles by closing the link.
     */
    private static final int MAX_LINE = 64 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int RECONNECT_SECONDS = 3;

    private static NettyClient instance;

    /**
     * A single daemon thread runs every connection's I/O and the reconnect timers.
     */
    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("netty-client", true));
    // Messages that arrive before a listener is set (the login reply can beat setListener).
    private final List<String> pending = new ArrayList<>();
    private volatile NettyListener listener;
    private volatile Channel channel;
    private volatile int status = ConnectStatus.DISCONNECTED.getStatus();
    /**
     * Set by disconnect and cleared by connect. It is checked after the blocking connect, before
     * scheduling a retry, and inside the retry.
     */
    private volatile boolean closed;
    /**
     * Kept so a reconnect can reuse the last address.
     */
    private volatile String host;
    private volatile int port;

    public static NettyClient getInstance() {
        synchronized (NettyClient.class) {
            if (instance == null) {
                instance = new NettyClient();
            }
            return instance;
        }
    }

    private NettyClient() {
    }

    public int getConnectStatus() {
        return status;
    }

    /**
     * Connects and logs in; blocks until the link is up or has failed, so it runs off the main
     * thread. Does nothing while connected or connecting.
     */
    public synchronized void connect(String host, int port) {
        // Only DISCONNECTED or FAILED allow a new attempt.
        if (status == ConnectStatus.SUCCESS.getStatus() || status == ConnectStatus.CONNECTING.getStatus()) {
            return;
        }
        this.host = host;
        this.port = port;
        // Clearing the flag here lets reconnects resume after an earlier disconnect().
        closed = false;
        setStatus(ConnectStatus.CONNECTING);

        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LineBasedFrameDecoder(MAX_LINE),
                                new StringDecoder(StandardCharsets.UTF_8),
                                new StringEncoder(StandardCharsets.UTF_8),
                                new MessageHandler());
                    }
                });
        try {
            // sync() blocks and rethrows a failed connect, such as a refusal or the 10 s timeout,
            // into the catch below.
            final Channel ch = bootstrap.connect(host, port).sync().channel();
            // disconnect() may run while this call is blocked, since it takes no lock. The fresh
            // channel is then closed before any close listener is added, so no reconnect follows.
            if (closed) {
                ch.close();
                return;
            }
            channel = ch;
            setStatus(ConnectStatus.SUCCESS);
            // The listener is added after channel is assigned, so onClosed's identity check
            // matches this channel.
            ch.closeFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    onClosed(ch);
                }
            });
            // Login comes after channel is set, because sendMessage drops anything sent while it
            // is null.
            ConnectionClient.getInstance().login();
        } catch (Exception e) {
            LogUtils.e(TAG, "connect " + host + ":" + port + " failed: " + e);
            setStatus(ConnectStatus.FAILED);
            scheduleReconnect();
        }
    }

    /**
     * Closes the link; no reconnect follows until connect is called again.
     */
    public void disconnect() {
        closed = true;
        Channel ch = channel;
        // Clearing channel before the close makes onClosed ignore this close, so no retry is
        // scheduled.
        channel = null;
        setStatus(ConnectStatus.DISCONNECTED);
        if (ch != null) {
            ch.close();
        }
    }

    /**
     * Hands on the messages that came while no listener was set, then every new one.
     */
    public void setListener(NettyListener listener) {
        // onMessage takes the same lock, so no message can arrive between the flush and the
        // assignment, and buffered messages keep their order.
        synchronized (pending) {
            this.listener = listener;
            for (String msg : pending) {
                deliver(listener, msg);
            }
            pending.clear();
        }
    }

    /**
     * Sends one JSON message; dropped with a log line while the link is down.
     *
     * @param futureListener told when the write completes, or null
     */
    public void sendMessage(String json, ChannelFutureListener futureListener) {
        Channel ch = channel;
        // A channel the peer has already closed is inactive before onClosed has run.
        if (ch == null || !ch.isActive()) {
            LogUtils.d(TAG, "not connected, message dropped: " + json);
            return;
        }
        // The trailing "\n" is the frame boundary the server reads by.
        ChannelFuture future = ch.writeAndFlush(json + "\n");
        if (futureListener != null) {
            future.addListener(futureListener);
        }
    }

    private void onMessage(String msg) {
        synchronized (pending) {
            if (listener == null) {
                pending.add(msg);
            } else {
                deliver(listener, msg);
            }
        }
    }

    private void deliver(NettyListener l, String msg) {
        try {
            // Listener exceptions are logged here, so they do not reach the pipeline or close the
            // link.
            l.onMessageResponse(msg);
        } catch (Exception e) {
            LogUtils.e(TAG, "message not handled: " + msg + " " + e);
        }
    }

    private void onClosed(Channel ch) {
        // A close of a channel this client has let go is ignored. For example, after disconnect()
        // channel is null, so the check returns early.
        if (ch != channel) {
            return;
        }
        channel = null;
        setStatus(ConnectStatus.DISCONNECTED);
        scheduleReconnect();
    }

    private void scheduleReconnect() {
        if (closed) {
            return;
        }
        // The timer fires on the event loop thread. connect blocks in sync(), which Netty refuses
        // on its own loop, so the retry runs on a ThreadExecutor thread instead.
        group.schedule(new Runnable() {
            @Override
            public void run() {
                // When no account is logged in, retries stop until connect is called again.
                if (!closed && AccountManage.getInstance().isLogin()) {
                    ThreadExecutor.executeNormal(new Runnable() {
                        @Override
                        public void run() {
                            // a disconnect() since the check above wins over this reconnect
                            synchronized (NettyClient.this) {
                                if (!closed) {
                                    connect(host, port);
                                }
                            }
                        }
                    });
                }
            }
        }, RECONNECT_SECONDS, TimeUnit.SECONDS);
    }

    private void setStatus(ConnectStatus connectStatus) {
        // The listener is called on the thread that changed the state, either the caller's or the
        // Netty thread.
        status = connectStatus.getStatus();
        NettyListener l = listener;
        if (l != null) {
            l.onConnectChanged(status);
        }
    }

    private class MessageHandler extends SimpleChannelInboundHandler<String> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String msg) {
            // Blank lines are dropped without being delivered.
            if (!msg.trim().isEmpty()) {
                onMessage(msg);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            LogUtils.e(TAG, "link error: " + cause);
            // Closing fires the close future, so onClosed schedules a reconnect.
            ctx.close();
        }
    }
}
