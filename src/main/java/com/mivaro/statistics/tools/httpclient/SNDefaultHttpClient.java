/*
 * DefaultHttpClient variant that swaps in a timing connection manager and redirect handler when
 * the calling thread already has a RequestTracker, and keeps the stock ones otherwise. The init
 * methods are static constructors. Timings go to whatever entry getEntry resolves for the thread
 * running the request, not to a record tied to this client.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.context.RequestTracker;

import org.apache.http.client.RedirectHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionManagerFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class SNDefaultHttpClient extends DefaultHttpClient {

    public SNDefaultHttpClient (HttpParams params) {
        super(params);
    }

    public SNDefaultHttpClient (ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    public static DefaultHttpClient init(HttpParams params) {
        return new SNDefaultHttpClient(params);
    }

    public static DefaultHttpClient init(ClientConnectionManager conman, HttpParams params) {
        return new SNDefaultHttpClient(conman, params);
    }

    public static DefaultHttpClient init() {
        return new SNDefaultHttpClient();
    }

    public SNDefaultHttpClient() {
        // With a null manager and null params, the base class builds them through its factory
        // methods, including the override below.
        super(null, null);
    }

    public HttpInformationEntry getEntry() {
        // getOrCreate binds a new tracker to the thread if there is none, so after this call
        // RequestTracker.isAbsent is false.
        return RequestTracker.getOrCreate().getEntry();
    }

    /** 创建连接管理器，未指定工厂时使用SNSingleClientConnManager */
    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        // The check sees only the thread that builds the manager; without a tracker there, the
        // stock manager is used and no connection timings are recorded.
        if (RequestTracker.isAbsent()) {
            Logger.warn("not init ...createClientConnectionManager");
            return super.createClientConnectionManager();
        }

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams params = getParams();
        // A factory object in the params takes precedence over a factory class name, and the named
        // class needs an accessible no-argument constructor.
        ClientConnectionManagerFactory factory = (ClientConnectionManagerFactory) params.getParameter("http.connection-manager.factory-object");
        if (factory == null) {
            String className = (String) params.getParameter("http.connection-manager.factory-class-name");
            if (className != null) {
                try {
                    Class<?> factoryClass = Class.forName(className);
                    factory = (ClientConnectionManagerFactory) factoryClass.newInstance();
                } catch (ClassNotFoundException ex) {
                    // Load and instantiation failures are rethrown as unchecked errors rather than
                    // falling back.
                    throw new IllegalStateException("Invalid class name: " + className);
                } catch (IllegalAccessException ex) {
                    throw new IllegalAccessError(ex.getMessage());
                } catch (InstantiationException ex) {
                    throw new InstantiationError(ex.getMessage());
                }
            }
        }

        // The timing SNSingleClientConnManager is used only when neither parameter is set, and it
        // is built with the two schemes registered above.
        return factory != null ? factory.newInstance(params, schemeRegistry) : new SNSingleClientConnManager(getParams(), schemeRegistry);
    }

    /** 记录重定向时间的处理器 */
    @Override
    protected RedirectHandler createRedirectHandler() {
        if (RequestTracker.isAbsent()) {
            Logger.warn("not init ...createRedirectHandler");
            return super.createRedirectHandler();
        }
        return new RedirectTracker(this);
    }

}
