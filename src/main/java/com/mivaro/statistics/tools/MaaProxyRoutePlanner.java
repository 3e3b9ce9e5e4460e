/*
 * Chooses the HttpClient route for a request and lets an application proxy take over plain-HTTP
 * traffic. determineRoute uses a forced route first, then asks chooseProxy. chooseProxy only steps
 * in when no real default proxy is set, the scheme is http, the MAAGlobal proxy switch is on, the
 * status is not CLOSE and the URL passes the whitelist filter. If chooseProxy returns null, the
 * inherited determineProxy decides; NO_HOST forces a direct route. The fast or not-fast outcome is
 * written into the request's HttpInformationEntry.
 */
package com.mivaro.statistics.tools;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.http.HttpOptimizer;
import com.mivaro.statistics.beans.HttpInformationEntry;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;

/*
 * 类MaaProxyRoutePlanner.java的实现描述：MAA代理地址请求规划器
 */
public final class MaaProxyRoutePlanner extends ProxySelectorRoutePlanner {
    /**
     * TAG 日志标志
     */
    private String			    tag	= "SNProxySelectorRoutePlanner";
    /**
     * org.apache.http.HttpRequest:对象.
     */
    private HttpRequest         request;

    /**
     * informationEntry HTTP请求信息实体，包含http请求的不同生命周期所需的数据参数
     */
    private HttpInformationEntry informationEntry;

    /**
     * Creates a new proxy selector route planner.
     *
     * @param schreg
     *            the scheme registry
     * @param informationEntry
     *            http请求信息实体
     * @param request
     *            请求对象
     */
    public MaaProxyRoutePlanner(final SchemeRegistry schreg,
            HttpInformationEntry informationEntry, HttpRequest request) {
        super(schreg, null);
        // May be null, in which case chooseProxy skips recording the fast flag.
        this.informationEntry = informationEntry;
        this.request = request;
    }

    /**
     * 返回路由
     * 
     * @param target
     *            目标地址
     * @param request
     *            http请求
     * @param context
     *            上下文
     * @return 路由
     */
    @Override
    public final HttpRoute determineRoute(final HttpHost target,
            final HttpRequest request, final HttpContext context)
            throws HttpException {
        if (request == null) {
            throw new IllegalStateException("Request must not be null.");
        }
        // If we have a forced route, we can do without a target.
        // 如果我们有强制路由，我们可以在没有目标的情况下执行。
        HttpRoute route = ConnRouteParams.getForcedRoute(request.getParams());
        if (route != null) {
            return route;
        }
        // If we get here, there is no forced route. So we need a target.
        // 如果我们到达这里，则没有强制的路由。 所以我们需要一个目标。
        if (target == null) {
            throw new IllegalStateException(
                    "Target host must not be null.");
        }
        final InetAddress local = ConnRouteParams
                .getLocalAddress(request.getParams());
        // This explicit default proxy counts as a user override in chooseProxy unless it equals
        // NO_HOST.
        final HttpHost proxy = (HttpHost) request.getParams()
                .getParameter("http.route.default-proxy");
        HttpHost tmpProxy = chooseProxy(target, request, proxy);

        final HttpHost  targetHost  = target;

        // Null means neither an override nor the application proxy applied, so the selector is
        // consulted. NO_HOST, which chooseProxy can pass back unchanged, means connect directly
        // without consulting it.
        if (tmpProxy == null) {
            tmpProxy = determineProxy(target, request, context);
        } else if (ConnRouteParams.NO_HOST.equals(tmpProxy)) {
            tmpProxy = null;
        }

        // A layered scheme marks the route as secure, whether or not a proxy is used.
        final boolean   secure      = this.schemeRegistry
                .getScheme(targetHost.getSchemeName())
                .isLayered();

        if (tmpProxy == null) {
            route = new HttpRoute(targetHost, local, secure);
        } else {
            route = new HttpRoute(targetHost, local, tmpProxy, secure);
        }
        return route;
    }

    /**
     * 选择代理.
     * 
     * @param target
     *            目标地址
     * @param request
     *            http请求
     * @param proxy
     *            代理地址
     * @return HttpHost：返回结果.
     */
    private HttpHost chooseProxy(final HttpHost target, final HttpRequest request,
            final HttpHost proxy) {

        // 这里定义当用户自定义代理陪之后，以自定义代理为优先
        if ((proxy != null && !ConnRouteParams.NO_HOST.equals(proxy))
                || !"http".equals(target.getSchemeName())
                    || !MAAGlobal.isMAA_START_PROXY) {
            // Returns early when the caller set a real proxy, when the scheme is not http, or when
            // MAAGlobal.isMAA_START_PROXY is off. A null or NO_HOST proxy is handed back as is.
            return proxy;
        }

        URL maaUrl = null;
        if (target != null && request != null) {
            try {
                // Rebuilds the URL from scheme, authority and path only. A query such as ?x=1 is
                // dropped, and an absolute request URI contributes just its path.
                String baseUrl  = target.toURI();
                String uriPath  = request.getRequestLine().getUri();
                URL base        = new URL(baseUrl);
                URI addition    = new URI(uriPath);
                String url      = base.getProtocol()
                        + "://" + base.getAuthority() + addition.getPath();
                maaUrl          = new URL(url);
            } catch (MalformedURLException | URISyntaxException ignored) { }
        }

        // Any parse failure leaves maaUrl null, and the given proxy is used.
        if (maaUrl == null) {
            return proxy;
        }

        String host = target.getHostName();
        if (MAAGlobal.MAA_STATUS == MAAGlobal.maa_status.CLOSE) {
            return proxy;
        }

        // Proceeds when filtering is off, or when the whitelist holds either the full rebuilt URL
        // or just the host name.
        if (!(MAAGlobal.whiteList.contains(maaUrl.toString())
                || !MAAGlobal.isMAAFilter
                || MAAGlobal.whiteList.contains(host))) {
            return proxy;
        }

        // Only a true result swaps in the application proxy at MAAGlobal.getProxy() and
        // PROXY_PORT; otherwise the original proxy, possibly null or NO_HOST, is returned.
        boolean isFastest = HttpOptimizer.isFastestDNSOpen(maaUrl);
        // 走代理

        HttpHost ret = proxy;
        if (isFastest) {
            ret = new HttpHost(MAAGlobal.getProxy(), MAAGlobal.PROXY_PORT);
        }
        // Recorded only for requests that passed every check above; the earlier returns leave the
        // entry untouched.
        if (null != informationEntry) {
            if (isFastest) {
                informationEntry.setMaaFast(MAAGlobal.WHITE_FAST);
            } else {
                informationEntry.setMaaFast(MAAGlobal.WHITE_NFAST);
            }
        }
        return ret;

    }

}
