/*
 * Wraps a real Socket and forwards every Socket call to it, so callers can use it like an ordinary
 * socket. When StatisticsUtils.shouldGetSocketData() is true at construction, the instance is
 * enabled. It then tags a BasicData and an RwData with one session id, times connects, records
 * connect failures as ExceptionData, and wraps its streams in tracking streams that share the
 * BasicData. On close it stamps the RwData. Finished records go through syncList into the shared
 * SNInstrumentation.mSocketList, and past 100 entries a message is sent to the service handler.
 * The static init methods are factories for the connecting constructors.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.BaseData;
import com.mivaro.statistics.beans.BasicData;
import com.mivaro.statistics.beans.ExceptionData;
import com.mivaro.statistics.beans.RwData;
import com.mivaro.statistics.tools.stream.TrackingInputStream;
import com.mivaro.statistics.tools.stream.TrackingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

public class SocketInstrumentation extends Socket
{

    /**
     * The delegate that does all the real socket work. Every constructor either sets it or throws,
     * so methods use it without a null check. basicData, rwData and sessionId are set only when
     * enabled is true.
     */
    protected Socket socket;

    /**
     * 当前socket对象的唯一标识，无实际意义
     */
    private String sessionId;
    /**
     * 基本信息
     */
    private BasicData basicData;
    /**
     * 收发包信息
     */
    private RwData rwData;
    /**
     * 是否提交的标识,默认不提交socket数据
     */
    private boolean enabled = false;

    /**
     * When enabled, the open time and connect start are marked before the delegate constructor
     * runs. The connect time therefore includes the name lookup and the connection made inside
     * that constructor.
     */
    public SocketInstrumentation(String dstName, int dstPort, InetAddress localAddress, int localPort) throws IOException
    {
        if (!StatisticsUtils.shouldGetSocketData()) {
            this.socket = new Socket(dstName, dstPort, localAddress, localPort);
        } else {
            this.enabled = true;
            this.sessionId = StatisticsUtils.buildDeviceKey();
            this.basicData = new BasicData();
            this.rwData = new com.mivaro.statistics.beans.RwData();
            this.basicData.setSessionId(this.sessionId);
            this.rwData.setSessionId(this.sessionId);
            this.rwData.markOpenTime();
            this.basicData.markConnectStart();
            try {
                this.socket = new Socket(dstName, dstPort, localAddress, localPort);
            } catch (Exception e) {
                // The address is set only after success, so a failed connect is recorded without
                // an address. The caller receives the original exception.
                collectException(e, this.basicData);
                throw e;
            }
            // On success, the end time and an address such as "host:443" are recorded. Only
            // BasicData is queued here; RwData waits until close.
            this.basicData.markConnectEnd();
            this.basicData.setAddress(dstName + ":" + dstPort);
            syncList(this.basicData);
        }
    }

    /**
     * Same flow as the host-name constructor. The address comes from InetAddress.toString(), so it
     * has the "hostname/literal-address:port" form, with an empty hostname part if none is known.
     */
    public SocketInstrumentation(InetAddress dstAddress, int dstPort, InetAddress localAddress, int localPort) throws IOException
    {
        if (!StatisticsUtils.shouldGetSocketData()) {
            this.socket = new Socket(dstAddress, dstPort, localAddress, localPort);
        } else {
            this.enabled = true;
            this.sessionId = StatisticsUtils.buildDeviceKey();
            this.basicData = new BasicData();
            this.rwData = new RwData();
            this.basicData.setSessionId(this.sessionId);
            this.rwData.setSessionId(this.sessionId);
            this.rwData.markOpenTime();
            this.basicData.markConnectStart();
            try {
                this.socket = new Socket(dstAddress, dstPort, localAddress, localPort);
            } catch (Exception e) {
                collectException(e, this.basicData);
                throw e;
            }
            this.basicData.markConnectEnd();
            this.basicData.setAddress(dstAddress + ":" + dstPort);
            syncList(this.basicData);
        }
    }

    /**
     * Adopts an existing socket, which may not be connected yet. Nothing is queued here: connect
     * timing is left to connect(), and RwData waits for close. A null socket is rejected before
     * statistics are checked.
     */
    public SocketInstrumentation(Socket socket)
    {
        if (socket == null) {
            throw new IllegalArgumentException("socket is not set null");
        }
        if (!StatisticsUtils.shouldGetSocketData()) {
            this.socket = socket;
        } else {
            this.enabled = true;
            this.socket = socket;
            this.sessionId = StatisticsUtils.buildDeviceKey();
            this.basicData = new BasicData();
            this.rwData = new RwData();
            this.basicData.setSessionId(this.sessionId);
            this.rwData.setSessionId(this.sessionId);
            this.rwData.markOpenTime();
        }
    }

    /**
     * Factory shortcuts that return the wrapper typed as a plain Socket.
     */
    public static Socket init(String dstName, int dstPort) throws IOException
    {
        return new SocketInstrumentation(dstName, dstPort);
    }

    public SocketInstrumentation(String dstName, int dstPort) throws IOException
    {
        // Passes a null local address and port 0, so the delegate binds to any local address on a
        // system-chosen port.
        this(dstName, dstPort, null, 0);
    }

    public static Socket init(InetAddress dstAddress, int dstPort) throws IOException
    {
        return new SocketInstrumentation(dstAddress, dstPort);
    }

    public SocketInstrumentation(InetAddress dstAddress, int dstPort) throws IOException
    {
        this(dstAddress, dstPort, null, 0);
    }

    public static Socket init(String dstName, int dstPort, InetAddress localAddress, int localPort) throws IOException
    {
        return new SocketInstrumentation(dstName, dstPort, localAddress, localPort);
    }

    public static Socket init(InetAddress dstAddress, int dstPort, InetAddress localAddress, int localPort) throws IOException
    {
        return new SocketInstrumentation(dstAddress, dstPort, localAddress, localPort);
    }

    /**
     * A disabled wrapper, or one whose delegate is already closed, just closes the delegate. A
     * repeated close therefore never stamps or queues RwData a second time.
     */
    @Override
    public synchronized void close() throws IOException
    {
        // 不上传，关闭当前操作
        if (!this.enabled || socket.isClosed()) {
            socket.close();
            return;
        }
        // The close time is stamped before the delegate closes. If close throws, the error is
        // rethrown as an IOException that carries only its message, and RwData is not queued.
        rwData.markCloseTime();
        try {
            socket.close();
        } catch (Exception e) {
            throw new IOException("close " + socket + ", e: " + e.getMessage());
        }
        syncList(this.rwData);
    }

    /**
     * When enabled, each call returns a new tracking stream bound to the shared BasicData and
     * session id. RwData is not passed to it.
     */
    @Override
    public InputStream getInputStream() throws IOException
    {
        if (!this.enabled) {
            return socket.getInputStream();
        }
        return new TrackingInputStream(socket.getInputStream(), this.basicData, this.sessionId);
    }

    /**
     * Mirrors getInputStream: each call on an enabled wrapper builds a new TrackingOutputStream
     * around the delegate's stream.
     */
    @Override
    public OutputStream getOutputStream() throws IOException
    {
        if (!this.enabled) {
            return socket.getOutputStream();
        }
        return new TrackingOutputStream(socket.getOutputStream(), this.basicData, this.sessionId);
    }

    /**
     * Used when the wrapper was built around an unconnected socket. A failure is recorded as
     * ExceptionData using whatever address BasicData already held, then rethrown. On success the
     * same BasicData object is queued again, so repeated successful connects add it to the list
     * repeatedly.
     */
    @Override
    public void connect(SocketAddress remoteAddr) throws IOException
    {
        if (!this.enabled) {
            socket.connect(remoteAddr);
            return;
        }
        this.basicData.markConnectStart();
        try {
            socket.connect(remoteAddr);
            this.basicData.markConnectEnd();
            if (remoteAddr != null) {
                this.basicData.setAddress(remoteAddr.toString());
            }
        } catch (Exception e) {
            collectException(e, this.basicData);
            throw e;
        }
        syncList(this.basicData);
    }

    /**
     * Same as connect(remoteAddr) except that the timeout is passed through. A timeout surfaces as
     * SocketTimeoutException and takes the same exception path.
     */
    @Override
    public void connect(SocketAddress remoteAddr, int timeout) throws IOException
    {
        if (!this.enabled) {
            socket.connect(remoteAddr, timeout);
            return;
        }
        this.basicData.markConnectStart();
        try {
            socket.connect(remoteAddr, timeout);
            this.basicData.markConnectEnd();
            if (remoteAddr != null) {
                this.basicData.setAddress(remoteAddr.toString());
            }
        } catch (Exception e) {
            collectException(e, this.basicData);
            throw e;
        }
        syncList(this.basicData);
    }

    /**
     * This and the overrides below forward straight to the delegate with no statistics. The
     * synchronized ones lock this wrapper, not the delegate.
     */
    @Override
    public void sendUrgentData(int value) throws IOException
    {
        socket.sendUrgentData(value);
    }

    @Override
    public InetAddress getInetAddress()
    {
        return socket.getInetAddress();
    }

    @Override
    public boolean getKeepAlive() throws SocketException
    {
        return socket.getKeepAlive();
    }

    @Override
    public InetAddress getLocalAddress()
    {
        return socket.getLocalAddress();
    }

    @Override
    public int getLocalPort()
    {
        return socket.getLocalPort();
    }

    @Override
    public int getPort()
    {
        return socket.getPort();
    }

    @Override
    public int getSoLinger() throws SocketException
    {
        return socket.getSoLinger();
    }

    @Override
    public synchronized int getReceiveBufferSize() throws SocketException
    {
        return socket.getReceiveBufferSize();
    }

    @Override
    public synchronized int getSendBufferSize() throws SocketException
    {
        return socket.getSendBufferSize();
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException
    {
        return socket.getSoTimeout();
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException
    {
        return socket.getTcpNoDelay();
    }

    @Override
    public void setKeepAlive(boolean keepAlive) throws SocketException
    {
        socket.setKeepAlive(keepAlive);
    }

    @Override
    public synchronized void setSendBufferSize(int size) throws SocketException
    {
        socket.setSendBufferSize(size);
    }

    @Override
    public synchronized void setReceiveBufferSize(int size) throws SocketException
    {
        socket.setReceiveBufferSize(size);
    }

    @Override
    public void setSoLinger(boolean on, int timeout) throws SocketException
    {
        socket.setSoLinger(on, timeout);
    }

    @Override
    public synchronized void setSoTimeout(int timeout) throws SocketException
    {
        socket.setSoTimeout(timeout);
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException
    {
        socket.setTcpNoDelay(on);
    }

    @Override
    public void shutdownInput() throws IOException
    {
        socket.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException
    {
        socket.shutdownOutput();
    }

    @Override
    public SocketAddress getLocalSocketAddress()
    {
        return socket.getLocalSocketAddress();
    }

    @Override
    public SocketAddress getRemoteSocketAddress()
    {
        return socket.getRemoteSocketAddress();
    }

    @Override
    public boolean isBound()
    {
        return socket.isBound();
    }

    @Override
    public boolean isConnected()
    {
        return socket.isConnected();
    }

    @Override
    public boolean isClosed()
    {
        return socket.isClosed();
    }

    @Override
    public void bind(SocketAddress localAddr) throws IOException
    {
        socket.bind(localAddr);
    }

    @Override
    public boolean isInputShutdown()
    {
        return socket.isInputShutdown();
    }

    @Override
    public boolean isOutputShutdown()
    {
        return socket.isOutputShutdown();
    }

    @Override
    public void setReuseAddress(boolean reuse) throws SocketException
    {
        socket.setReuseAddress(reuse);
    }

    @Override
    public boolean getReuseAddress() throws SocketException
    {
        return socket.getReuseAddress();
    }

    @Override
    public void setOOBInline(boolean oobinline) throws SocketException
    {
        socket.setOOBInline(oobinline);
    }

    @Override
    public boolean getOOBInline() throws SocketException
    {
        return socket.getOOBInline();
    }

    @Override
    public void setTrafficClass(int value) throws SocketException
    {
        socket.setTrafficClass(value);
    }

    @Override
    public int getTrafficClass() throws SocketException
    {
        return socket.getTrafficClass();
    }

    @Override
    public SocketChannel getChannel()
    {
        return socket.getChannel();
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth)
    {
        socket.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    /**
     * Describes the delegate, so log output shows the real connection and not the wrapper's own
     * socket state.
     */
    @Override
    public String toString()
    {
        return socket.toString();
    }

    /**
     * Builds a failure record from the BasicData's session id and current address, the current
     * time, StatisticsUtils.exceptionCode, the exception's simple class name and its toString. If
     * tryRecordException returns false, the record is queued through syncList instead.
     */
    public static void collectException(Exception ex, BasicData basicData)
    {
        ExceptionData data = new ExceptionData();
        data.setSessionId(basicData.getSessionId());
        data.setAddress(basicData.getAddress());
        data.setTime(StatisticsUtils.currentTimeString());
        data.setExceptionCode(StatisticsUtils.exceptionCode(ex));
        data.setExceptionName(ex.getClass().getSimpleName());
        data.setMessage(ex.toString());
        if (!StatisticsUtils.tryRecordException(data)) {
            syncList(data);
        }
    }

    /**
     * Null records are ignored. Example: with 100 entries, adding one makes 101 and message 9 is
     * sent. With 101 already present, the list is cleared before the add, but the count taken
     * before clearing becomes 102, so message 9 is still sent while the list holds one entry.
     * Logging and sending happen outside the lock.
     */
    public static void syncList(BaseData data)
    {
        if (data == null) {
            return;
        }
        int _socketListSize = 0;
        synchronized (SNInstrumentation.mSocketList) {
            if ((_socketListSize = SNInstrumentation.mSocketList.size()) > 100) {
                SNInstrumentation.mSocketList.clear();
            }
            SNInstrumentation.mSocketList.add(data);
            _socketListSize++;
        }
        Logger.debug("Socket..DataBean...syncList: " + data);
        if (_socketListSize > 100) {
            StatisticsService.getInstance().getHandler().sendEmptyMessage(9);
        }
    }
}
