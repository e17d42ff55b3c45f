package com.dorrarex.kts.host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stands in for the maker's update servers (the bases index and files, the app's version info and
 * APK): a static file server on 127.0.0.1 serving the folder stubs/update (setting kts.update.dir)
 * as it is; a missing file is 404. Tests may point {@link #folder} elsewhere or swap its files.
 * Alone (on port 8074, the address raw list names): mvn -q exec:java -Dexec.mainClass=com.dorrarex.kts.host.UpdateServer
 */
public final class UpdateServer {

    /** The folder served. */
    public static volatile File folder = new File(System.getProperty("kts.update.dir", "stubs/update"));
    /** While true every request is dropped unanswered, as by a server that is down. */
    public static volatile boolean down;
    private static String url;

    private UpdateServer() {
    }

    /** Starts the server once per process; returns its address, "http://127.0.0.1:PORT/". */
    public static String start() {
        return start(0);
    }

    private static synchronized String start(int port) {
        if (url == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                http.createContext("/", x -> {
                    File f = new File(folder, x.getRequestURI().getPath());
                    if (down) {
                        x.close();
                        return;
                    }
                    byte[] body = f.isFile() && !x.getRequestURI().getPath().contains("..") ? Files.readAllBytes(f.toPath()) : null;
                    x.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
                    try (OutputStream out = x.getResponseBody()) {
                        if (body != null) out.write(body);
                    }
                });
                http.start();
                url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return url;
    }

    public static void main(String[] args) {
        System.out.println("update server: " + start(8074) + " serving " + folder.getAbsolutePath());
    }
}
