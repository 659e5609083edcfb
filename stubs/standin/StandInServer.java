// Stand-in for the app's web servers (settings, reports, news, goods, SMS code, feedback, WeChat, adblock rules):
// one in-process HTTP and HTTPS server on a loopback address; the JVM's hosts file (-Djdk.net.hosts.file) maps the
// servers' host names to it, so the URLs the code writes reach it unchanged. Each answer is computed from the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {
    /** The host names the stand-in answers for; any other name resolves nowhere. */
    public static final String[] HOSTS = {"settings.example", "api.example", "goods.example", "service.vendor.example",
            "service.168play.cn", "pv.sohu.com", "ip.ws.126.net", "api.weixin.qq.com", "abp.vendor.example",
            "static.browser.example", "img.vendor-cdn.example", "files.example"};

    /** One answer: status, content type, bytes. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Reply text(String type, String text) {
            return new Reply(200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(Object json) {
            return text("application/json", String.valueOf(json));
        }

        /** A zip of text files: name, text, name, text ... */
        public static Reply zip(String... entries) throws IOException {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                for (int i = 0; i < entries.length; i += 2) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(entries[i]));
                    zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                }
            }
            return new Reply(200, "application/zip", bytes.toByteArray());
        }
    }

    public interface Handler {
        Reply answer(Request request) throws Exception;
    }

    private static final class Route {
        final String host;
        final String path;
        final Handler handler;

        Route(String host, String path, Handler handler) {
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    /** host ("*" = any stand-in host), path prefix, handler: the first match answers. */
    private static final Route[] ROUTES = {
            new Route("*", "/img/", FilesHandler::picture),
            new Route("img.vendor-cdn.example", "/", FilesHandler::picture),
            new Route("files.example", "/", FilesHandler::file),
            new Route("settings.example", "/", SettingsHandler::answer),
            new Route("api.example", "/privatespace/", AccountHandler::answer),
            new Route("goods.example", "/goods/", AccountHandler::answer),
            new Route("api.example", "/acs/ascribe", ReportHandler::ascribe),
            new Route("api.example", "/acs/activate", ReportHandler::activate),
            new Route("service.vendor.example", "/feedback/", FeedbackHandler::answer),
            new Route("service.vendor.example", "/", ReportHandler::record),
            new Route("service.168play.cn", "/", NewsHandler::answer),
            new Route("pv.sohu.com", "/cityjson", PlaceHandler::sohu),
            new Route("ip.ws.126.net", "/ipquery", PlaceHandler::ipQuery),
            new Route("api.weixin.qq.com", "/sns/", WeixinHandler::answer),
            new Route("abp.vendor.example", "/abprules.zip", AdblockHandler::answer),
            new Route("abp.vendor.example", "/so/", LibraryHandler::answer),
            new Route("static.browser.example", "/browserapps/html/browser_wallpaper.html", WallpaperHandler::answer),
    };

    private static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static InetAddress address;

    private StandInServer() {
    }

    /** Starts the server once per class loader and points the stand-in hosts at it. */
    public static synchronized InetAddress start() throws Exception {
        if (address != null) return address;
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) throw new IllegalStateException("run with -Djdk.net.hosts.file=<file>");
        SSLContext ssl = sslContext(new File(hostsFile).getParentFile());
        Random random = new Random();
        for (int tries = 0; ; tries++) {
            InetAddress candidate = InetAddress.getByAddress(new byte[]{127, (byte) (1 + random.nextInt(254)),
                    (byte) random.nextInt(256), (byte) (1 + random.nextInt(254))});
            HttpServer http = null;
            try {
                http = HttpServer.create(new InetSocketAddress(candidate, 80), 50);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(candidate, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer server : new HttpServer[]{http, https}) {
                    server.createContext("/", StandInServer::dispatch);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread thread = new Thread(r, "stand-in server");
                        thread.setDaemon(true);
                        return thread;
                    }));
                    server.start();
                }
            } catch (BindException e) {
                if (http != null) http.stop(0);
                if (tries > 20) throw e;
                continue;
            }
            StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
            for (String host : HOSTS) hosts.append(candidate.getHostAddress()).append(' ').append(host).append('\n');
            Files.write(new File(hostsFile).toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
            address = candidate;
            return address;
        }
    }

    /** Requests received so far whose host and path contain the given part, oldest first. */
    public static List<Request> received(String hostOrPathPart) {
        List<Request> found = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Request request : RECEIVED) {
                if ((request.host + request.path).contains(hostOrPathPart)) found.add(request);
            }
        }
        return found;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            RECEIVED.add(request);
            reply = new Reply(404, "text/plain", ("no stand-in for " + request.host + request.path).getBytes(StandardCharsets.UTF_8));
            for (Route route : ROUTES) {
                if ((route.host.equals("*") || route.host.equals(request.host)) && request.path.startsWith(route.path)) {
                    reply = route.handler.answer(request);
                    break;
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.bytes.length));
        exchange.sendResponseHeaders(reply.status, head || reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(reply.bytes);
        }
    }

    /**
     * A key pair for every stand-in host, made once per folder with the JDK's keytool; the JVM trusts it from here on
     * (the default SSL context, HttpsURLConnection and the trust store that OkHttp's trust manager reads).
     */
    private static SSLContext sslContext(File folder) throws Exception {
        char[] password = "standin".toCharArray();
        File store = new File(folder, "standin-" + Integer.toHexString(String.join(",", HOSTS).hashCode()) + ".p12");
        if (!store.exists()) {
            StringBuilder san = new StringBuilder("SAN=dns:localhost");
            for (String host : HOSTS) san.append(",dns:").append(host);
            File tmp = new File(folder, store.getName() + "." + ProcessHandle.current().pid() + ".tmp");
            tmp.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=standin",
                    "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", tmp.getPath(),
                    "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool: " + output);
            tmp.renameTo(store);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return context;
    }
}
