package com.dorrarex.kts.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the URL-reputation cloud (the service behind the native url_reputation and
 * ksn_client libraries), which can't be had. It answers UrlChecker's request
 * GET /check?url={host, path and query}&scheme={code}&port={port} with {"Categories":[...]} from its
 * own list: an exact URL (host/path, as UrlParser.getPath gives it) first, else the host (the part
 * before the first "/"); what it does not list gets {"Categories":[]} (UNKNOWN to the app).
 * {@link #start()} runs it once per process on 127.0.0.1 and sets kts.urlreputation.url, the
 * default of SmsObserverSettings' url_reputation_url. Tests may add entries to {@link #sites}.
 * Alone: mvn -q exec:java -Dexec.mainClass=com.dorrarex.kts.host.UrlReputationServer
 */
public final class UrlReputationServer {

    private static UrlReputationServer running;

    private final HttpServer http;
    /** Host or host/path (lower case host) -> its categories, as the JSON array's contents. */
    public final Map<String, String> sites = new ConcurrentHashMap<>();
    /** The url parameters asked, in order. */
    public final List<String> asked = Collections.synchronizedList(new ArrayList<>());

    private UrlReputationServer() throws IOException {
        sites.put("phish.test", "\"PHISHING\"");
        sites.put("malware.test", "\"MALWARE\"");
        sites.put("clean.test/bad/login.html", "\"PHISHING\"");
        sites.put("news.test", "\"NEWS\"");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/check", this::check);
        http.start();
    }

    /** Starts the server (once per process) and points the app's setting at it. */
    public static synchronized UrlReputationServer start() throws IOException {
        if (running == null) {
            running = new UrlReputationServer();
            System.setProperty("kts.urlreputation.url", "http://127.0.0.1:" + running.http.getAddress().getPort() + "/");
        }
        return running;
    }

    private void check(HttpExchange x) throws IOException {
        String url = "";
        String query = x.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            if (p.startsWith("url=")) url = URLDecoder.decode(p.substring(4), "UTF-8");
        }
        asked.add(url);
        int slash = url.indexOf('/');
        String host = (slash < 0 ? url : url.substring(0, slash)).toLowerCase(Locale.US);
        String key = host + (slash < 0 ? "" : url.substring(slash));
        String found = sites.get(key);
        if (found == null) found = sites.get(host);
        byte[] b = ("{\"Categories\":[" + (found == null ? "" : found) + "]}").getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(200, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("URL reputation stand-in: " + System.getProperty("kts.urlreputation.url")
                + " (phish.test PHISHING, malware.test MALWARE, clean.test/bad/login.html PHISHING; Ctrl-C ends it)");
        Thread.currentThread().join();
    }
}
