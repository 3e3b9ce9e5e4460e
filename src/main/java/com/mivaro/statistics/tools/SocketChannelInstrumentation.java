/*
 * Wraps SocketChannel connect, finishConnect, read, write and close so that calls on a tracked
 * channel are timed and queued through SocketInstrumentation.syncList. connect starts tracking by
 * storing a ChannelState with a fresh session id in channelStates, but only while
 * StatisticsUtils.shouldGetSocketData() is true. The other methods look the channel up and pass
 * calls straight through when it is absent. Blocking connects are recorded at once, while
 * non-blocking ones are recorded by the first finishConnect that returns true. close records one
 * summary spanning from connect to close and drops the state, and any failure is reported as
 * ExceptionData and rethrown.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.BaseData;
import com.mivaro.statistics.beans.BasicData;
import com.mivaro.statistics.beans.ExceptionData;
import com.mivaro.statistics.beans.RwData;
import com.mivaro.statistics.beans.SocketIoBean;
import com.mivaro.statistics.beans.SocketIoBean.IoType;
import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Socket(SocketChannel)
 */
public class SocketChannelInstrumentation {

    /**
     * Per-channel data shared between calls. sessionId and address are set in connect, and
     * startTime is taken at construction and later used by close. connectStart is nonzero only
     * while a non-blocking connect is waiting for its finishConnect record.
     */
    static final class ChannelState {
        public String sessionId, address;
        public long startTime, connectStart;

        ChannelState(String sessionId, String address) {
            this.sessionId = sessionId;
            this.address = address;
            this.startTime = StatisticsUtils.nowMillis();
        }
    }

    /**
     * Weak keys let an entry disappear once its channel is no longer referenced, even if close()
     * here is never called. A channel missing from this map is passed through unrecorded by every
     * method below. The map is synchronized, as calls on different channels run on different
     * threads and the per-channel locks below do not guard it.
     */
    private static final Map<SocketChannel, ChannelState> channelStates = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Only non-blocking channels tracked by connect are recorded here; blocking and unknown
     * channels go straight to finishConnect. This method does not check shouldGetSocketData, so
     * recording depends only on whether the channel is in the map.
     */
    public static boolean finishConnect(SocketChannel channel) throws IOException {
        // 阻塞模式
        if (channel.isBlocking()) {
            return channel.finishConnect();
        }

        if (!channelStates.containsKey(channel)) {
            Logger.e("SocketChannel信息已不存在，无需采集finishConnect");
            return channel.finishConnect();
        }

        boolean isConnect = channel.finishConnect();
        // 仅在建链完成时记录
        if (isConnect) {
            // 非阻塞模式建链结束 数据记录
            ChannelState state = channelStates.get(channel);
            if (state != null && state.connectStart > 0) {
                Logger.e("SocketChannel为非阻塞模式，建链非阻塞，记录建链结束时间");
                BasicData basicData = new BasicData();
                basicData.setSessionId(state.sessionId);
                basicData.setAddress(state.address);
                basicData.setConnectStart(state.connectStart);
                basicData.finish();
                // Clearing connectStart makes later calls that also return true skip recording, so
                // each connect produces at most one BasicData here.
                state.connectStart = 0;
                reportBean(basicData);
            }
        }

        return isConnect;
    }

    /**
     * Starts tracking a channel. With socket collection off the channel is never added to the map,
     * so its later reads, writes and close are not recorded either.
     */
    public static boolean connect(SocketChannel channel, SocketAddress remote) throws IOException {
        if (!StatisticsUtils.shouldGetSocketData()) {
            return channel.connect(remote);
        }

        // Connecting again on the same channel drops the old state, so the new attempt gets a
        // fresh session id and startTime.
        if (channelStates.containsKey(channel)) {
            channelStates.remove(channel);
        }

        BasicData basicData = new BasicData();
        if (remote != null) {
            basicData.setAddress(remote.toString());
        }

        boolean result;
        String sessionId;
        ChannelState state;
        synchronized (channel) {
            sessionId = StatisticsUtils.buildDeviceKey();
            state = new ChannelState(sessionId, basicData.getAddress());
            // 非阻塞模式连接开始时间记录
            if (!channel.isBlocking()) {
                Logger.e("SocketChannel为非阻塞模式，建链非阻塞，记录建链开始时间");
                // This time, not basicData's start, is what finishConnect reports, because
                // basicData is not kept beyond this call.
                state.connectStart = StatisticsUtils.nowMillis();
            }
            channelStates.put(channel, state);
        }
        basicData.setSessionId(sessionId);
        basicData.start();

        try {
            result = channel.connect(remote);
        } catch (Exception e) {
            reportError(e, state, "connect");
            // The caller gets the original exception. The state for this channel stays in the map.
            throw e;
        }

        // For a non-blocking channel this basicData is dropped, and the connect record is built
        // later in finishConnect.
        if (channel.isBlocking()) {
            basicData.finish();
            reportBean(basicData);
        }

        return result;
    }

    /**
     * Reports an RwData that spans from the ChannelState's startTime to the end of close, then
     * removes the state. If close fails, the error is reported and the state is still removed
     * before the exception is rethrown.
     */
    public static void close(SocketChannel channel) throws IOException {
        if (!channelStates.containsKey(channel)) {
            channel.close();
            Logger.e("SocketChannel信息已不存在，无需采集此close方法");
            return;
        }
        ChannelState state = channelStates.get(channel);
        RwData rwData = new RwData();
        rwData.setStartTime(state.startTime);
        rwData.setSessionId(state.sessionId);

        try {
            channel.close();
        } catch (Exception e) {
            reportError(e, state, "close");
            synchronized (channel) {
                channelStates.remove(channel);
            }
            throw e;
        }

        rwData.finish();
        reportBean(rwData);
        synchronized (channel) {
            channelStates.remove(channel);
        }
    }

    /**
     * Each read on a tracked channel produces one SocketIoBean of type READ with its byte count. A
     * failing read reports ExceptionData instead, rethrows, and produces no SocketIoBean.
     */
    public static int read(SocketChannel channel, ByteBuffer dst) throws IOException {
        if (!channelStates.containsKey(channel)) {
            Logger.e("SocketChannel信息已不存在，无需采集此read(|)方法");
            return channel.read(dst);
        }

        ChannelState state = channelStates.get(channel);
        SocketIoBean socketIoBean = new SocketIoBean();
        socketIoBean.setSessionId(state.sessionId);
        socketIoBean.setType(IoType.READ);
        socketIoBean.start();

        int result = 0;
        try {
            result = channel.read(dst);
            // A read at end of stream records zero bytes rather than -1.
            socketIoBean.setBytes(result < 0 ? 0 : result);
        } catch (Exception e) {
            reportError(e, state, "read");
            throw e;
        }

        socketIoBean.finish();
        reportBean(socketIoBean);
        return result;
    }

    /**
     * Scattering read. The total across all buffers is recorded, with -1 at end of stream recorded
     * as 0.
     */
    public static long read(SocketChannel channel, ByteBuffer[] dsts, int offset, int length) throws IOException {
        if (!channelStates.containsKey(channel)) {
            Logger.e("SocketChannel信息不存在，无需采集此read(|,|,|)方法");
            return channel.read(dsts, offset, length);
        }
        ChannelState state = channelStates.get(channel);
        SocketIoBean socketIoBean = new SocketIoBean();
        socketIoBean.setSessionId(state.sessionId);
        socketIoBean.setType(IoType.READ);
        socketIoBean.start();

        long result = 0;
        try {
            result = channel.read(dsts, offset, length);
            socketIoBean.setBytes(result < 0 ? 0 : result);
        } catch (Exception e) {
            reportError(e, state, "read");
            throw e;
        }

        socketIoBean.finish();
        reportBean(socketIoBean);
        return result;
    }

    /**
     * Records the byte count that write returns, which can be 0 for a non-blocking channel that
     * accepts no bytes at that moment.
     */
    public static int write(SocketChannel channel, ByteBuffer src) throws IOException {
        if (!channelStates.containsKey(channel)) {
            Logger.e("SocketChannel信息已不存在，无需采集此write(|)方法");
            return channel.write(src);
        }
        ChannelState state = channelStates.get(channel);
        SocketIoBean socketIoBean = new SocketIoBean();
        socketIoBean.setSessionId(state.sessionId);
        socketIoBean.setType(IoType.WRITE);
        socketIoBean.start();

        int result = 0;
        try {
            result = channel.write(src);
            socketIoBean.setBytes(result);
        } catch (Exception e) {
            reportError(e, state, "write");
            throw e;
        }

        socketIoBean.finish();
        reportBean(socketIoBean);
        return result;
    }

    /**
     * Gathering write. The total written across the buffers is recorded as one SocketIoBean.
     */
    public static long write(SocketChannel channel, ByteBuffer[] srcs, int offset, int length) throws IOException {
        if (!channelStates.containsKey(channel)) {
            Logger.e("SocketChannel信息已先丢失，无需采集此write(|,|,|)方法");
            return channel.write(srcs, offset, length);
        }
        ChannelState state = channelStates.get(channel);
        SocketIoBean socketIoBean = new SocketIoBean();
        socketIoBean.setSessionId(state.sessionId);
        socketIoBean.setType(IoType.WRITE);
        socketIoBean.start();

        long result = 0;
        try {
            result = channel.write(srcs, offset, length);
            socketIoBean.setBytes(result);
        } catch (Exception e) {
            reportError(e, state, "write");
            throw e;
        }

        socketIoBean.finish();
        reportBean(socketIoBean);
        return result;
    }

    /**
     * 报错数据采集
     *
     * @param e      错误信息
     * @param state  channel信息
     * @param method 请求方法
     */
    private static void reportError(Exception e, ChannelState state, String method) {
        ExceptionData errorData = new ExceptionData();
        errorData.setTime(StatisticsUtils.currentTimeString());
        errorData.setSessionId(state.sessionId);
        errorData.setAddress(state.address);
        errorData.setCode(StatisticsUtils.exceptionCode(e));
        errorData.setName(e.getClass().getSimpleName());
        // The method name is appended in brackets so the same exception can be told apart by call
        // site, e.g. "java.net.ConnectException: Connection refused[connect]".
        String message = e.toString() + "[" + method + "]";
        errorData.setMessage(message);
        // Errors that StatisticsUtils.isExceptionFiltered matches are dropped without being
        // queued.
        if (!StatisticsUtils.isExceptionFiltered(errorData)) {
            reportBean(errorData);
        }
    }

    /**
     * Every record from this class, including errors, is handed to SocketInstrumentation.syncList.
     */
    private static void reportBean(BaseData data) {
        Logger.debug("SocketChannel..DataBean...syncList: " + data);
        SocketInstrumentation.syncList(data);
    }
}
