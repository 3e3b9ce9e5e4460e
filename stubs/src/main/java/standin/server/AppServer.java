// Stand-in for the app's own servers (LTMS and the upgrade check), which can't be had: one JDK HTTP
// server on 127.0.0.1 that answers from the stand-ins' own state. The core endpoints (login, logout,
// user info, password change, upgrade check, announcements) are in core.CoreEndpoints; every other
// part plugs in a class standin.server.PART.NAMEEndpoints (public constructor taking the
// CoreEndpoints and/or other parts whose records it serves too, or none; public mount(HttpServer,
// String prefix)), which is found and mounted on start. The app is pointed here by the system
// properties "sntransports.server" (ServerConfig.SERVER_PROPERTY) and "mobile.server" (the
// framework's SuningUrl) = baseUrl().
package standin.server;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.server.core.CoreEndpoints;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppServer {
    /** The system property the app's URL builders read (ServerConfig.SERVER_PROPERTY). */
    public static final String SERVER_PROPERTY = "sntransports.server";
    /** The system property the framework's URL builders read (SuningUrl.SERVER_PROPERTY). */
    public static final String MOBILE_PROPERTY = "mobile.server";

    /**
     * Where the parts' endpoint classes are found: every class standin.server.PART.NAMEEndpoints with a
     * public constructor taking the CoreEndpoints and/or other parts (or none) and a public mount(HttpServer, String prefix)
     * method is mounted, after the core ones, in name order (a part another one takes is made first); a path already
     * taken stays with the first.
     */
    public static final String PARTS_PACKAGE = "standin/server";

    private final HttpServer server;
    private final java.util.concurrent.ExecutorService executor;
    private final Registry registry;
    private final CoreEndpoints core;
    private final Map<String, Object> parts = new LinkedHashMap<>();
    private final List<String> problems = new ArrayList<>();

    public AppServer() throws IOException {
        this(new CoreEndpoints());
    }

    public AppServer(CoreEndpoints core) throws IOException {
        this.core = core;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        registry = new Registry(server, core.sessionFilter());
        core.mount(registry, "/");
        for (String name : partClassNames()) {
            mountPart(name);
        }
        // Any path, also with doubled slashes ("//unloading/x.action"), reaches the handler of its path.
        server.createContext("/", registry::dispatch);
    }

    /** The endpoint classes under PARTS_PACKAGE on the class path (class directories and jars). */
    static List<String> partClassNames() {
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        try {
            java.util.Enumeration<java.net.URL> roots = AppServer.class.getClassLoader().getResources(PARTS_PACKAGE);
            while (roots.hasMoreElements()) {
                java.net.URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    java.io.File[] parts = new java.io.File(root.toURI()).listFiles(java.io.File::isDirectory);
                    for (java.io.File part : parts == null ? new java.io.File[0] : parts) {
                        String[] files = part.list();
                        for (String file : files == null ? new String[0] : files) {
                            addIfEndpoints(names, PARTS_PACKAGE + "/" + part.getName() + "/" + file);
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    java.net.JarURLConnection connection = (java.net.JarURLConnection) root.openConnection();
                    for (java.util.Enumeration<java.util.jar.JarEntry> entries = connection.getJarFile().entries(); entries.hasMoreElements(); ) {
                        addIfEndpoints(names, entries.nextElement().getName());
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return new ArrayList<>(names);
    }

    private static void addIfEndpoints(java.util.Set<String> names, String path) {
        if (path.matches(PARTS_PACKAGE + "/\\w+/\\w+Endpoints\\.class") && !path.contains("/core/")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }

    private void mountPart(String className) {
        try {
            part(Class.forName(className));
        } catch (ReflectiveOperationException | RuntimeException e) {
            problems.add(className + ": " + e);
        }
    }

    /**
     * The part of that class, made and mounted on first use. A part that shares the core's state (its users)
     * takes the core; one that serves another part's records too takes that part; the constructor taking
     * the most is used.
     */
    private Object part(Class<?> type) throws ReflectiveOperationException {
        Object part = parts.get(type.getName());
        if (part != null) {
            return part;
        }
        java.lang.reflect.Constructor<?> constructor = null;
        for (java.lang.reflect.Constructor<?> candidate : type.getConstructors()) {
            boolean ofParts = true;
            for (Class<?> parameter : candidate.getParameterTypes()) {
                ofParts &= parameter == CoreEndpoints.class || parameter.getName().matches("standin\\.server\\.\\w+\\.\\w+Endpoints");
            }
            if (ofParts && (constructor == null || candidate.getParameterCount() > constructor.getParameterCount())) {
                constructor = candidate;
            }
        }
        if (constructor == null) {
            throw new NoSuchMethodException(type.getName() + ": no constructor taking parts");
        }
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) {
            Class<?> parameter = constructor.getParameterTypes()[i];
            arguments[i] = parameter == CoreEndpoints.class ? core : part(parameter);
        }
        part = constructor.newInstance(arguments);
        type.getMethod("mount", HttpServer.class, String.class).invoke(part, registry, "/");
        parts.put(type.getName(), part);
        return part;
    }

    public AppServer start() {
        server.start();
        return this;
    }

    /** Stops the server; the app's settings that point here are cleared. */
    public void stop() {
        for (String property : new String[]{SERVER_PROPERTY, MOBILE_PROPERTY}) {
            if (baseUrl().equals(System.getProperty(property))) {
                System.clearProperty(property);
            }
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** The base URL the app puts before each action path, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the server and points the app (this JVM) at it. */
    public static AppServer startForApp() throws IOException {
        AppServer appServer = new AppServer().start();
        System.setProperty(SERVER_PROPERTY, appServer.baseUrl());
        System.setProperty(MOBILE_PROPERTY, appServer.baseUrl());
        return appServer;
    }

    public CoreEndpoints core() {
        return core;
    }

    /** The mounted part of that class name, or null. */
    public Object part(String className) {
        return parts.get(className);
    }

    /** Parts that could not be mounted, with the reason. */
    public List<String> problems() {
        return problems;
    }

    public static void main(String[] args) throws Exception {
        AppServer appServer = startForApp();
        System.out.println("stand-in server at " + appServer.baseUrl());
        Thread.currentThread().join();
    }

    /**
     * The HttpServer handed to the parts' mount methods: keeps each path's handler (the first one
     * registered wins), and puts the core's session check in front of every handler. A path with no
     * handler of its own goes to the longest registered prefix ending with "/" ("download/", as a context
     * of the JDK server would).
     */
    static final class Registry extends HttpServer {
        private final HttpServer target;
        private final Filter sessionFilter;
        private final Map<String, HttpHandler> handlers = new LinkedHashMap<>();

        Registry(HttpServer target, Filter sessionFilter) {
            this.target = target;
            this.sessionFilter = sessionFilter;
        }

        void dispatch(HttpExchange exchange) throws IOException {
            java.net.URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (uri.getScheme() == null && uri.getAuthority() != null) {
                // "//unloading/x.action" reads as authority "unloading" and path "/x.action"
                path = "/" + uri.getAuthority() + path;
            }
            path = path.replaceAll("/{2,}", "/");
            HttpHandler handler;
            synchronized (this) {
                handler = handlers.get(path);
                if (handler == null) {
                    String prefix = "";
                    for (String key : handlers.keySet()) {
                        if (key.endsWith("/") && path.startsWith(key) && key.length() > prefix.length()) {
                            prefix = key;
                        }
                    }
                    handler = handlers.get(prefix);
                }
            }
            if (handler == null) {
                byte[] body = ("{\"returnCode\":\"E\",\"returnMessage\":\"no stand-in for " + path + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
                return;
            }
            new Filter.Chain(java.util.Collections.singletonList(sessionFilter), handler).doFilter(exchange);
        }

        @Override
        public synchronized HttpContext createContext(String path, HttpHandler handler) {
            String normal = path.replaceAll("/{2,}", "/");
            if (!normal.equals("/") && !handlers.containsKey(normal)) {
                handlers.put(normal, handler);
            }
            // The real contexts are not created: the root context dispatches every path.
            return null;
        }

        @Override
        public HttpContext createContext(String path) {
            throw new UnsupportedOperationException("a context needs its handler");
        }

        @Override
        public void bind(InetSocketAddress addr, int backlog) throws IOException {
            target.bind(addr, backlog);
        }

        @Override
        public void start() {
            target.start();
        }

        @Override
        public void setExecutor(Executor executor) {
            target.setExecutor(executor);
        }

        @Override
        public Executor getExecutor() {
            return target.getExecutor();
        }

        @Override
        public void stop(int delay) {
            target.stop(delay);
        }

        @Override
        public synchronized void removeContext(String path) {
            handlers.remove(path);
        }

        @Override
        public void removeContext(HttpContext context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public InetSocketAddress getAddress() {
            return target.getAddress();
        }
    }
}
