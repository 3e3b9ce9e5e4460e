/*
 * Opens HttpClient connections while recording DNS, TCP connect and TLS times on the entry held by
 * the connection manager. When RequestTracker reports absence, createConnection and openConnection
 * fall back to plain superclass behaviour and nothing is timed. Otherwise createConnection hands
 * out TimedClientConnection objects that time request sending. openConnection then resolves the
 * host, tries each resolved address in turn, and layers TLS on top when the scheme's socket
 * factory is layered. The same manager entry is written both by this class and by the connections
 * it creates.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.Logger;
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

/**
 * 连接建立操作者类
 */
final class TimedConnectionOperator extends DefaultClientConnectionOperator {
    /**
     * 连接管理类
     */
    final SNThreadSafeClientConnManager connManager;

    /**
     * 构造器
     *
     * @param connManager    连接管理类
     * @param schreg         the scheme registry
     */
    TimedConnectionOperator(SNThreadSafeClientConnManager connManager,
                                   SchemeRegistry schreg) {
        super(schreg);
        this.connManager = connManager;
    }

    @Override
    public final OperatedClientConnection createConnection() {
        // The check runs on each call, so the same operator can hand out timed or plain
        // connections depending on what RequestTracker reports at that moment.
        if(RequestTracker.isAbsent()){
            Logger.error("not init ...SNThreadSafeClientConnManager...createConnection");
            return super.createConnection();
        }
        return new TimedClientConnection(this);
    }

    @Override
    public final void openConnection(final OperatedClientConnection conn,
                                     final HttpHost target,
                                     final InetAddress local,
                                     final HttpContext context,
                                     final HttpParams params)
            throws IOException {
        if(RequestTracker.isAbsent()){
            Logger.error("not init ...SNThreadSafeClientConnManager...createConnection");
            super.openConnection(conn,target,local,context,params);
            return;
        }
        if (conn == null) {
            throw new IllegalArgumentException
                    ("Connection must not be null.");
        }
        if (target == null) {
            throw new IllegalArgumentException
                    ("Target host must not be null.");
        }
        // local address may be null
        if (params == null) {
            throw new IllegalArgumentException
                    ("Parameters must not be null.");
        }
        if (conn.isOpen()) {
            throw new IllegalArgumentException
                    ("Connection must not be open.");
        }

        final Scheme schm = this.schemeRegistry.
                getScheme(target.getSchemeName());
        final SocketFactory sf = schm.getSocketFactory();
        SocketFactory plain_sf;
        final LayeredSocketFactory layered_sf;
        // For a layered scheme the TCP socket must come from a plain factory, with TLS added
        // afterwards. The superclass's private static plain factory is read by reflection, and a
        // new PlainSocketFactory is used if that read fails.
        if (sf instanceof LayeredSocketFactory) {
            layered_sf = (LayeredSocketFactory) sf;

            Field staticPlainSocketFactory = null;
            try {
                staticPlainSocketFactory = DefaultClientConnectionOperator.class.getDeclaredField("staticPlainSocketFactory");
                staticPlainSocketFactory.setAccessible(true);
                plain_sf = (PlainSocketFactory) staticPlainSocketFactory.get(null);
            } catch (final Exception e) {
                Logger.warn("--TSCC--reflect staticPlainSocketFactory field failure, "+e.getMessage());
                plain_sf = new PlainSocketFactory();
            }
        } else {
            // A non-layered factory makes the final socket itself, so it also serves as the plain
            // factory and no TLS step follows.
            plain_sf = sf;
            layered_sf = null;
        }

        Logger.info("--TSCC--DNS解析--开始--, " + target.getHostName());
        // dnsStart and dnsEnd bracket the lookup; if getAllByName throws, dnsEnd stays unset and
        // the exception leaves this method.
        connManager.getEntry().dnsStart = StatisticsUtils.nowMillis();
        final InetAddress[] addresses = InetAddress.getAllByName(target.getHostName());
        connManager.getEntry().dnsEnd = StatisticsUtils.nowMillis();
        StatisticsUtils.setServerIpFromArray(addresses,connManager.getEntry());

        Logger.info("--TSCC--DNS解析--结束--" );

        // Addresses are tried in resolution order and the first that connects wins. For example,
        // with three addresses where the first two fail, the third is used and the method returns
        // normally. Each attempt overwrites connectStart, so the recorded time covers only the
        // last attempt.
        for (int i = 0; i < addresses.length; i++) {
            Socket sock = plain_sf.createSocket();
            // The connection is handed the socket before connecting, and again whenever a factory
            // returns a different socket, so it always refers to the socket in use.
            conn.opening(sock, target);

            try {
                Logger.info("--TSCC--建链--开始--，" + addresses[i].getHostAddress());

                connManager.getEntry().connectStart = StatisticsUtils.nowMillis();
                // Local port 0 lets the system choose one; the factory takes its connect timeout
                // from params and may return a socket other than the one passed in.
                final Socket connsock = plain_sf.connectSocket(sock,
                        addresses[i].getHostAddress(),schm.resolvePort(target.getPort()),
                        local, 0, params);
                if (sock != connsock) {
                    sock = connsock;
                    conn.opening(sock, target);
                }
                prepareSocket(sock, context, params);
                if (layered_sf != null) {
                    Logger.info("--TSCC--TLS握手--开始--" );
                    connManager.getEntry().secureConnStart = StatisticsUtils.nowMillis();
                    // autoClose true means closing the TLS socket also closes the TCP socket
                    // beneath it. connectEnd is stamped only after this step, so the connect time
                    // includes TLS.
                    final Socket layeredsock = layered_sf.createSocket(sock,
                            target.getHostName(),
                            schm.resolvePort(target.getPort()),
                            true);
                    connManager.getEntry().secureConnEnd = StatisticsUtils.nowMillis();
                    Logger.info("--TSCC--TLS握手--结束--" );
                    if (layeredsock != sock) {
                        sock = layeredsock;
                        conn.opening(sock, target);
                    }
                    conn.openCompleted(sf.isSecure(sock), params);
                } else {
                    conn.openCompleted(sf.isSecure(sock), params);
                }
                //建链已完成
                connManager.getEntry().connectEnd = StatisticsUtils.nowMillis();
                Logger.info("--TSCC--建链--结束--" );
                return;
            } catch (final SocketException  ex) {
                if (i == addresses.length - 1) {
                    ConnectException ce = ex instanceof ConnectException ? (ConnectException) ex
                            : new ConnectException(ex.getMessage());
                    throw new HttpHostConnectException(target, ce);
                }
            }catch (final ConnectTimeoutException ex){
                if (i == addresses.length - 1) {
                    throw ex;
                }
            }
        }
    }

}
