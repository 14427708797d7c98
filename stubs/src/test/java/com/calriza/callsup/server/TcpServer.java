// Stand-in for the app's TCP signalling server (a telephony switch), which can't be had here: the
// TCP side of StubServer, on 127.0.0.1, JSON objects one a line. It logs apps in by their API
// token, answers the calls they place, rings them with calls that a driver (a test) places, and
// delivers the API side's pushes. No audio.
package com.calriza.callsup.server;

import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.DefaultThreadFactory;

import static com.calriza.callsup.server.Catalog.obj;

public class TcpServer implements StubServer.Push {

    /** How long the far end of a call the app places rings before it answers. */
    static final long ANSWER_MS = 1000;
    private static final AttributeKey<String> SIP = AttributeKey.valueOf("sip");

    /** A call between an app (sip) and a number; state: ringing, connected or how it ended. */
    static class Call {
        final String sip, roomID;
        final JSONObject signal;
        final boolean incoming;
        final long time = System.currentTimeMillis();
        final StringBuffer dtmf = new StringBuffer();
        volatile String state = "ringing";

        Call(String sip, JSONObject signal, boolean incoming) {
            this.sip = sip;
            this.signal = signal;
            this.roomID = signal.getString("roomID");
            this.incoming = incoming;
        }

        boolean live() {
            return state.equals("ringing") || state.equals("connected");
        }
    }

    private final StubServer server;
    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("stub-tcp", true));
    private final Channel listening;
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>(); // roomID -> call, ended ones too
    private volatile boolean answerByHand;

    TcpServer(StubServer server) throws InterruptedException {
        this.server = server;
        listening = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LineBasedFrameDecoder(64 * 1024),
                                new StringDecoder(StandardCharsets.UTF_8), new StringEncoder(StandardCharsets.UTF_8),
                                new SimpleChannelInboundHandler<String>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, String line) {
                                        if (!line.trim().isEmpty()) receive(ctx.channel(), JSONObject.parseObject(line));
                                    }

                                    @Override
                                    public void channelInactive(ChannelHandlerContext ctx) {
                                        String sip = ctx.channel().attr(SIP).get();
                                        if (sip != null) online.remove(sip, ctx.channel());
                                    }
                                });
                    }
                }).bind(InetAddress.getLoopbackAddress(), 0).sync().channel();
    }

    int port() {
        return ((InetSocketAddress) listening.localAddress()).getPort();
    }

    void stop() {
        group.shutdownGracefully(0, 0, TimeUnit.SECONDS);
    }

    /** Pushes to the app logged in as sip; dropped when it is offline. */
    @Override
    public void send(String sip, JSONObject message) {
        Channel ch = sip == null ? null : online.get(sip);
        if (ch != null) write(ch, message);
    }

    /**
     * Rings the app logged in as calleeSip with a call from callerNumber to its number callee.
     *
     * @return the call's roomID, or null when that app is offline
     */
    public String ringAccount(String calleeSip, String callerNumber, String callee) {
        if (!online.containsKey(calleeSip)) return null;
        JSONObject signal = obj("caller", callerNumber, "callee", callee, "callType", "AUDIO", "isSip", "YES",
                "roomID", UUID.randomUUID().toString().replace("-", ""), "direction", "in");
        Call call = new Call(calleeSip, signal, true);
        calls.put(call.roomID, call);
        send(calleeSip, signal("sip_calling", call));
        return call.roomID;
    }

    /** While true, the calls the app places ring until answer(roomID); else they are answered after ANSWER_MS. */
    public void setAnswerByHand(boolean byHand) {
        answerByHand = byHand;
    }

    /** The far end answers a ringing call that the app placed. */
    public void answer(String roomID) {
        Call call = calls.get(roomID);
        if (call != null && !call.incoming && "ringing".equals(call.state)) {
            call.state = "connected";
            send(call.sip, signal("sip_calling_res", call)); // the final answer to the app's call request
            send(call.sip, signal("sip_connected", call));
        }
    }

    /** Whether the app of sip is logged in on the link. */
    public boolean isOnline(String sip) {
        return online.containsKey(sip);
    }

    /** Drops the link of the app logged in as sip, as a network fault would. */
    public void drop(String sip) {
        Channel ch = online.get(sip);
        if (ch != null) ch.close();
    }

    /** ringing, connected, or how the call ended (the app's last signal, or the far end's); null if unknown. */
    public String callState(String roomID) {
        Call call = calls.get(roomID);
        return call == null ? null : call.state;
    }

    /** The keypad keys the app sent during the call. */
    public String dtmf(String roomID) {
        Call call = calls.get(roomID);
        return call == null ? null : call.dtmf.toString();
    }

    private void receive(Channel ch, JSONObject msg) {
        String tag = msg.getString("msgtag"), sip = ch.attr(SIP).get();
        if ("login".equals(tag)) {
            sip = server.sipOfToken(msg.getString("token"));
            if (sip == null) {
                ch.writeAndFlush(obj("msgtag", "login", "errcode", "Verify_Fail").toJSONString() + "\n")
                        .addListener(ChannelFutureListener.CLOSE);
                return;
            }
            ch.attr(SIP).set(sip);
            online.put(sip, ch);
            write(ch, obj("msgtag", "login", "errcode", "0"));
            return;
        }
        if (sip == null || tag == null) return; // not logged in
        if (tag.equals("receive_sms")) {
            for (Object m : server.unreadSms(sip))
                write(ch, obj("msgtag", "receive_sms", "errcode", "0", "errdata", ((JSONObject) m).toJSONString()));
            return;
        }
        if (tag.equals("sip_calling")) { // the app places a call: the far end rings, then answers
            Call call = new Call(sip, msg, false);
            calls.put(call.roomID, call);
            write(ch, signal("sip_ringing", call));
            if (!answerByHand) group.schedule(() -> answer(call.roomID), ANSWER_MS, TimeUnit.MILLISECONDS);
            return;
        }
        Call call = msg.getString("roomID") == null ? null : calls.get(msg.getString("roomID"));
        if (call == null || !call.sip.equals(sip) || !call.live()) return; // "info" receipts, and signals for no call of this app
        switch (tag) {
            case "sip_connected": // the app answers
                if (!call.incoming || !"ringing".equals(call.state)) return;
                call.state = "connected";
                break;
            case "sip_dtmf":
                call.dtmf.append(msg.getString("dtmf"));
                return;
            case "sip_cancel":
            case "sip_disconnected":
            case "sip_rejected":
            case "sip_no_response":
            case "sip_user_busy":
                boolean unanswered = !"connected".equals(call.state);
                call.state = tag.substring(4);
                if (call.incoming && unanswered && (tag.equals("sip_no_response") || tag.equals("sip_user_busy")))
                    missed(call);
                break;
            default:
                return;
        }
        if (!tag.equals("sip_user_busy")) write(ch, signal(tag + "_res", call));
    }

    /** Tells the app of an incoming call that ended unanswered. */
    private void missed(Call call) {
        JSONObject msg = obj("msgtag", "unhandle_income_call", "errcode", "0", "caller", call.signal.get("caller"),
                "callee", call.signal.get("callee"), "roomID", call.roomID, "callTime", call.time);
        send(call.sip, msg);
    }

    private static JSONObject signal(String tag, Call call) {
        JSONObject msg = (JSONObject) call.signal.clone();
        msg.put("msgtag", tag);
        msg.put("errcode", "0");
        return msg;
    }

    private static void write(Channel ch, JSONObject msg) {
        ch.writeAndFlush(msg.toJSONString() + "\n");
    }
}
