/*
 * Opens client connections while timing each phase into the thread's statistics entry: DNS lookup,
 * TCP connect and, for layered (TLS) schemes, the handshake. It follows the base operator's steps
 * with timestamps added, and falls back to the base implementation when the calling thread has no
 * tracker. Resolved addresses are tried in order. The first one that connects ends the call, and
 * connection failures move on to the next address until the last one fails.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.context.RequestTracker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

final class TrackingConnectionOperator extends DefaultClientConnectionOperator {

    final SNSingleClientConnManager manager;
    TrackingConnectionOperator (SNSingleClientConnManager manager, SchemeRegistry schemeRegistry) {
        super(schemeRegistry);
        this.manager = manager;
    }

    /** HTTP连接对象 */
    @Override
    public final OperatedClientConnection createConnection() {
        // Each connection gets this operator, so the request send times land in the same manager's
        // entry.
        return new TrackingClientConnection(this);
    }

    /** 打开连接，并记录DNS解析、建链和TLS握手的时间 */
    @Override
    public final void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress local, HttpContext context, HttpParams params) throws IOException {
        // 未初始化时走默认实现
        if (RequestTracker.isAbsent()) {
            // Without a tracker nothing is timed, and the argument checks below are left to the
            // base class.
            Logger.warn("not init ...SNSingleClientConnManager...createConnection");
            super.openConnection(conn, target, local, context, params);
            return;
        }

        // 参数检查
        if (conn == null) {
            throw new IllegalArgumentException("Connection must not be null.");
        }
        if (target == null) {
            throw new IllegalArgumentException("Target host must not be null.");
        }
        // local starting address is optional
        if (params == null) {
            throw new IllegalArgumentException("Parameters must not be null.");
        }
        if (conn.isOpen()) {
            throw new IllegalArgumentException("Connection must not be open.");
        }

        // 获取目标地址的scheme
        final Scheme schm = schemeRegistry.getScheme(target.getSchemeName());
        final SocketFactory sf = schm.getSocketFactory();

        SocketFactory plainSf;
        LayeredSocketFactory lsf;
        // 判断是否是https
        if (sf instanceof LayeredSocketFactory) {
            // ps：staticPlainSocketFactory为父类的私有静态成员，无法获取，反射获取
            try {
                // For TLS the TCP socket comes from the base class's private static plain factory,
                // read by reflection; if that fails, a new PlainSocketFactory is used. The layered
                // factory then wraps the connected socket.
                Field filed = DefaultClientConnectionOperator.class.getDeclaredField("staticPlainSocketFactory");
                filed.setAccessible(true);
                plainSf = (PlainSocketFactory) filed.get(null);
            } catch (Exception e) {
                Logger.error("--SCC--reflect staticPlainSocketFactory field failure, " + e.getMessage());
                plainSf = new PlainSocketFactory();
            }
            lsf = (LayeredSocketFactory) sf;
        } else {
            // Plain schemes connect directly with the scheme's own factory and skip the handshake.
            lsf = null;
            plainSf = sf;
        }

        // DNS解析
        Logger.debug("--SCC--DNS解析--开始--, " + target.getHostName());
        manager.getEntry().dnsStart = StatisticsUtils.nowMillis();
        // An unresolvable host throws UnknownHostException here, after dnsStart is set but before
        // dnsEnd is.
        InetAddress inetAddr[] = InetAddress.getAllByName(target.getHostName());
        manager.getEntry().dnsEnd = StatisticsUtils.nowMillis();

        // dns解析ip收集
        StatisticsUtils.setServerIpFromArray(inetAddr, manager.getEntry());
        Logger.debug("--SCC--DNS解析--结束--");

        for (int i = 0; i < inetAddr.length; i++) {
            Socket sock = plainSf.createSocket();
            conn.opening(sock, target);

            // 单独异常处理
            SocketException e = null;
            try {
                // 建链开始
                Logger.debug("--SCC--建链--开始--, " + inetAddr[i].getHostAddress());
                // Restamped on every attempt, so after a retry it marks the address that finally
                // connected.
                manager.getEntry().connectStart = StatisticsUtils.nowMillis();

                // 建链
                String hostaddr = inetAddr[i].getHostAddress();
                int port = schm.resolvePort(target.getPort());
                Socket connsock = plainSf.connectSocket(sock, hostaddr, port, local, 0, params);
                // The factory may return a different socket, so the connection is pointed at
                // whichever one is live.
                if (sock != connsock) {
                    sock = connsock;
                    conn.opening(sock, target);
                }

                prepareSocket(sock, context, params);
                if (lsf != null) {
                    // TLS握手开始
                    Logger.debug("--SCC--TLS握手--开始--");
                    manager.getEntry().secureConnStart = StatisticsUtils.nowMillis();

                    // https时建链后再进行TLS握手
                    Socket lastSock = sock;
                    // With autoClose true, closing the TLS socket also closes the underlying one;
                    // secureConnStart and secureConnEnd bracket this call.
                    sock = lsf.createSocket(sock, target.getHostName(), schm.resolvePort(target.getPort()), true);
                    // TLS握手结束
                    manager.getEntry().secureConnEnd = StatisticsUtils.nowMillis();
                    Logger.debug("--SCC--TLS握手--结束--");

                    if (sock != lastSock) {
                        conn.opening(sock, target);
                    }
                    conn.openCompleted(sf.isSecure(sock), params);
                } else {
                    conn.openCompleted(sf.isSecure(sock), params);
                }
                // Stamped after openCompleted, so for HTTPS the connect span includes the
                // handshake, e.g. connectStart 1000, handshake 1040 to 1120, connectEnd about
                // 1120.
                manager.getEntry().connectEnd = StatisticsUtils.nowMillis();
                Logger.debug("--SCC--建链--结束--");

                return;
            } catch (SocketException ex) {
                e = ex;
            } catch (ConnectTimeoutException ex) {
                // A timeout on any address but the last moves on to the next one.
                if ((i + 1) == inetAddr.length) {
                    throw ex;
                }
            }

            // A SocketException on the last address becomes an HttpHostConnectException, which
            // keeps it as the cause if it is already a ConnectException; earlier ones fall through
            // to the next address. Other IOExceptions, such as a failed handshake, are not caught
            // and end the loop at once.
            if ((i + 1) == inetAddr.length) {
                ConnectException cause = (e instanceof ConnectException) ? (ConnectException) e : new ConnectException(e.getMessage());
                throw new HttpHostConnectException(target, cause);
            }
        } // for
    } // openConnection

}
