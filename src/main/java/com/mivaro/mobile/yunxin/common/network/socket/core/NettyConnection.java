/*
 * Owns one Netty client channel to the chat socket server, covering connection setup, failover
 * between addresses, sending packets and tracking connection status. The constructor builds the
 * bootstrap and pipeline. connect starts an asynchronous connect whose listener keeps the channel
 * or passes the failed address to doConnectOtherHostWhenFailed, which retries the last good
 * address or asks AddressManager for the next one. Inbound frames go through the pipeline to the
 * single registered PacketInListener, and status changes are published through
 * StatusEventDispatcher when setStatus is asked to notify. The volatile status is written from the
 * caller's thread and from event loop threads.
 */
package com.mivaro.mobile.yunxin.common.network.socket.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.KeyValueEntity;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.socket.StatusEventDispatcher;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.PacketDecoder;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.PacketEncoder;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Status;
import com.mivaro.mobile.yunxin.common.service.im.socket.listener.PacketInListener;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.Map;

public class NettyConnection {
    private static final String TAG = "NettyConnection";

    /**
     * Connect timeout in milliseconds, 10 * 1000 = 10 seconds; a connect that takes longer fails
     * and goes down the failover path.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10*1000;
    /**
     * Thread count of the NioEventLoopGroup that runs connects, I/O and the pipeline handlers.
     */
    private static final int DEFAULT_WORKER_THREADS = 4;

    private Bootstrap bootstrap = null;
    private volatile Status status = Status.INITIALIZED;
    private NioEventLoopGroup workerGroup;

    private PacketInListener listener;
    private ChannelFuture channelFuture;
    private Channel channel;

    /**
     * Address of the most recent successful connect; failover tries it again first until it fails
     * itself.
     */
    private KeyValueEntity<String,Integer> lastSuccessHostAddress = null;

    public NettyConnection() {
        this.init();
    }

    /**
     * Each call makes a new bootstrap and a new event loop group, so options added earlier through
     * addOption are not carried over.
     */
    public void init() {
        try {
            SuningLog.i(TAG,"_fun#init");
            bootstrap = new Bootstrap();
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS,DEFAULT_CONNECT_TIMEOUT);
            bootstrap.option(ChannelOption.TCP_NODELAY,true);
            bootstrap.option(ChannelOption.SO_KEEPALIVE,true);

            workerGroup = new NioEventLoopGroup(DEFAULT_WORKER_THREADS);

            bootstrap.group(workerGroup).channel(NioSocketChannel.class).handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel channel) throws Exception {
                    ChannelPipeline pipeline = channel.pipeline();

                    //编解码服务
                    pipeline.addLast("bytes-en", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE,0,4,0,4));
                    // Outbound framing prepends the 4-byte length of each encoded message, which
                    // matches the decoder above.
                    pipeline.addLast("bytes-de", new LengthFieldPrepender(4));
                    // Only fields marked with Gson's @Expose are written or read, and both the
                    // encoder and the decoder share this setting.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    // Outbound writes run from tail to head, so a Packet is encoded by
                    // PacketEncoder and then length-prefixed; inbound reads run from head to tail,
                    // so frames are split before PacketDecoder sees them.
                    pipeline.addLast("packet-en", new PacketEncoder(gson));
                    pipeline.addLast("packet-de", new PacketDecoder(gson));

                    //心跳
                    pipeline.addLast("idel-handler", new IdleStateHandler(2*60, 2*60 , 0));

                    //链接
                    pipeline.addLast("handler", new PacketInBoundHandler());

                }
            });
        } catch (Exception e) {
            SuningLog.e(TAG,"_fun#init:exception = " + e);
        } catch (Error err) {
            SuningLog.e(TAG,"_fun#init: error = " + err);
        }
        // Reached even when setup threw, because both catch blocks only log.
        status = Status.INITIALIZED;
    }

    public void connect(final KeyValueEntity<String,Integer> hostAddress) {

        // A null address cannot be connected: the status is set to EXCEPTION with a notification
        // and a statistics failure is logged, without touching the bootstrap.
        if(hostAddress == null) {
            setStatus(Status.EXCEPTION,true);
            if(null != YXBaseChatService.getInstance()){
                Context context = YXBaseChatService.getInstance().getThat();
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信连接","", LogStatisticsUtils.getLogCode(
                        "appsocket", "21004"),("连接异常:无效连接地址,hostAddress is null"));
            }
            return;
        }

        SuningLog.w(TAG,"_fun#connect:new connect host = " + hostAddress.getKey() + " port = " + hostAddress.getValue());
        // Set directly rather than through setStatus, so CONNECTING is not dispatched to status
        // listeners.
        status = Status.CONNECTING;

        try {
            // bootstrap.connect returns at once; the outcome arrives on an event loop thread
            // through the listener below.
            channelFuture = bootstrap.connect(new InetSocketAddress(hostAddress.getKey(),hostAddress.getValue()));
            channelFuture.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    // The parameter shadows the field, so the checks here look at the future that
                    // just completed.
                    if(channelFuture == null) {
                        SuningLog.e(TAG,"Connect failed:channel future is null");
                        //连接下一个地址
                        doConnectOtherHostWhenFailed(hostAddress);
                        return;
                    }

                    if(channelFuture.isSuccess()) {
                        // Only the channel and the good address are kept here; ESTABLISHED is set
                        // later by channelActive in PacketInBoundHandler.
                        channel = channelFuture.channel();
                        String address = channel.remoteAddress().toString();
                        SuningLog.i(TAG,"Connect successful :channelFuture host = " + address);
                        lastSuccessHostAddress = hostAddress;
                    } else if(channelFuture.isCancelled()) {
                        SuningLog.i(TAG,"Connect cancelled");
                        // Reached when close cancels a pending connect; the status goes to CLOSED
                        // and no other address is tried.
                        channelFuture.channel().close();
                        setStatus(Status.CLOSED,true);
                    } else {
                        SuningLog.e(TAG,"Connect failed:channel future is failed");
                        channelFuture.cause().printStackTrace();
                        channelFuture.channel().close();
                        //连接下一个地址
                        doConnectOtherHostWhenFailed(hostAddress);

                        //记录失败日志
                        if(channelFuture != null && channelFuture.cause() != null && null != YXBaseChatService.getInstance()){
                            Context context = YXBaseChatService.getInstance().getThat();
                            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信连接","",LogStatisticsUtils.getLogCode(
                                    "appsocket", "21005"),
                                    ("连接异常:连接错误,connected error message"+channelFuture.cause().getMessage()));
                        }
                    }
                }
            });
        } catch (Exception e) {
            SuningLog.e(TAG,"_fun#connect:" + e);
            setStatus(Status.EXCEPTION,true);
            //记录失败日志
            if(null != YXBaseChatService.getInstance()){
                Context context = YXBaseChatService.getInstance().getThat();
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信连接","",LogStatisticsUtils.getLogCode(
                        "appsocket", "21005"),("连接异常:建连错误,Init exception:"+e.getMessage()));
            }
        }
    }

    private void doConnectOtherHostWhenFailed(KeyValueEntity<String,Integer> connectFailedAddress) {
        SuningLog.i(TAG,"_fun#doConnectOtherHostWhenFailed : connectFailedAddress =  " + connectFailedAddress);
        SuningLog.i(TAG,"_fun#doConnectOtherHostWhenFailed : lastSuccessHostAddress =  " + lastSuccessHostAddress);

        //如果上次成功链接地址与这次失败链接地址一致，清空
        if(lastSuccessHostAddress != null && lastSuccessHostAddress.equals(connectFailedAddress)) {
            lastSuccessHostAddress = null;
        }
        //如果上次有成功链接，直接链接
        if(lastSuccessHostAddress != null) {
            // Example: if the last good address is host B and host C fails, B is retried before
            // any list entry.
            connect(lastSuccessHostAddress);
        } else {
            //上次没有成功链接
            KeyValueEntity<String,Integer> bakAddress = AddressManager.getAddress(connectFailedAddress);
            SuningLog.i(TAG,"_fun#doConnectOtherHostWhenFailed : get bakAddress =  " + bakAddress);
            if(bakAddress == null) {
                // All addresses are used up, so EXCEPTION is reported and no further retry is
                // made.
                setStatus(Status.EXCEPTION,true);
                return;
            }
            connect(bakAddress);
        }
    }

    public void disconnect(){
        SuningLog.i(TAG,"_fun#disconnect");
        if(channel != null)
            channel.disconnect();
    }

    public void close() {
        SuningLog.i(TAG,"_fun#close");
        // Cancelling a pending connect sends its listener to the cancelled branch; closing an
        // active channel fires channelInactive, which sets CLOSED.
        if(channelFuture != null)
            channelFuture.cancel(true);
        if(channel != null)
            channel.close();
    }

    public boolean send(Packet<?> packet) {
        if(packet == null) {
            SuningLog.e(TAG,"Send invaild packet!");
            return false;
        }

        // Returns false instead of queuing when there is no channel, the channel is not active, or
        // its outbound buffer is over the writable limit.
        if(channel == null || !channel.isActive() || !channel.isWritable()) {
            return false;
        }

        channel.writeAndFlush(packet);

        // True means the packet was handed to the channel; writeAndFlush completes asynchronously
        // and its outcome is not checked.
        return true;
    }

    public boolean isConnected() {
        // Based only on the tracked status, so it turns false once IDLE, CLOSED or EXCEPTION is
        // set even if the channel is still open; isActive checks the channel itself.
        return status==Status.ESTABLISHED ? true : false;
    }

    public boolean isActive() {
        return (channel != null && channel.isActive() && channel.isWritable()) ?  true : false;
    }

    public boolean isConnecting() {
        return status==Status.CONNECTING ? true : false;
    }

    public void addOption(ChannelOption<Object> key, Object value) {
        // Options only affect channels created by later connect calls on this bootstrap.
        bootstrap.option(key,value);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status, boolean isNotify) {
        // Setting the same status twice in a row logs and dispatches only once.
        if(this.status != status) {
            SuningLog.i(TAG,"Connect status : set status = " + status);
            this.status = status;
            if(isNotify)
                StatusEventDispatcher.getInstance().dispatch(this.status);
        }
    }

    //注册
    public void addPacketListener(PacketInListener listener) {
        // Only one listener is kept: a new non-null listener replaces the previous one, and null
        // is ignored.
        if(listener != null && this.listener != listener) {
            this.listener = listener;
        }
    }

    //移除
    public void removePacketListener(PacketInListener listener){
        // Clears only when the same instance is passed, so removing a stale listener leaves a
        // newer one in place.
        if(this.listener == listener) {
            this.listener = null;
        }
    }

    //获取上次链接成功的地址
    public KeyValueEntity<String, Integer> getLastSuccessHostAddress() {
        return lastSuccessHostAddress;
    }

    /**
     * Last handler in the pipeline; its callbacks run on the channel's event loop thread and move
     * the status to ESTABLISHED, CLOSED, IDLE or EXCEPTION.
     */
    public class PacketInBoundHandler extends ChannelInboundHandlerAdapter{

        //链接建立
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            SuningLog.i(TAG,"Channel connect success");
            setStatus(Status.ESTABLISHED,true);
        }

        //链接断开
        @Override
        public void channelInactive(ChannelHandlerContext ctx)throws Exception{
            SuningLog.e(TAG,"Channel closed");
            setStatus(Status.CLOSED,true);
            ctx.close();
        }

        //收包
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            SuningLog.i(TAG,"Channel read new message");
            if(msg instanceof Packet) {
                // Unchecked cast: the types held in the packet's map are not verified here.
                Packet<Map<String,?>> packet = (Packet<Map<String, ?>>) msg;
                // Packets that arrive while no listener is registered are logged and dropped.
                if(listener != null) {
                    listener.onPacket(packet);
                } else {
                    SuningLog.w(TAG,"Channel read new message but the listener is null");
                }

            } else {
                SuningLog.w(TAG,"Channel read new message but the format not right");
            }
        }

        //读写空闲
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // Other user events are ignored; idle detection only changes the status, leaving the
            // channel open and sending nothing.
            if(IdleStateEvent.class.isAssignableFrom(evt.getClass())) {
                IdleStateEvent e = (IdleStateEvent) evt;
                if(IdleState.READER_IDLE == e.state() || IdleState.WRITER_IDLE == e.state() ){
                   SuningLog.w(TAG,"Channel change to idel state");
                    setStatus(Status.IDLE,true);
                }
            }
        }

        //链接异常
        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {
            SuningLog.e(TAG,"Channel happend exception : " + e);
            // EXCEPTION is dispatched before the close; closing the active channel then fires
            // channelInactive, which moves the status on to CLOSED.
            setStatus(Status.EXCEPTION,true);
            ctx.close();
            //记录失败日志
            if(null != YXBaseChatService.getInstance()){
                Context context = YXBaseChatService.getInstance().getThat();
                if(e != null){
                    String  causeInfo=e.getMessage();
                    // An empty message, or one that starts with the given connection-abort text,
                    // is not logged as a failure.
                    if(!TextUtils.isEmpty(causeInfo)&& !causeInfo.startsWith("Software caused connection abort")) {  //异常信息为主动退出的,则无需记录
                        LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信连接","",LogStatisticsUtils.getLogCode(
                                "appsocket", "21005"),("连接异常:关闭错误,exceptionCaught:"+causeInfo));
                    }
                }
            }
        }
    }
}
