package com.dorrarex.kts.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the maker's in-app message server (asked by the native getMaterial of
 * com.dorrarex.components.ipm.IpmServiceImpl, library ipm_client, see stubs/native/ipm_client.c)
 * and for its cloud statistics service (asked by CloudInfoService, library cloud_info_client, see
 * stubs/native/cloud_info.c). One small HTTP server on 127.0.0.1:
 * <ul>
 * <li>POST /ipm/getmaterial: the Request the app built, one {@code field=value} a line; answers
 * the catalogue, {@code next SECONDS}, {@code asklater 0|1} and one {@code ref ID URL} a line.</li>
 * <li>GET /ipm/content/ID.zip: the content of a message. Each folder of the message folder
 * (default stubs/host/com/dorrarex/kts/host/messages, setting kts.ipm.dir) is a message: it is sent
 * zipped, with {@code ${now+N[smhd]}} / {@code ${now-N[smhd]}} in meta.xml replaced by that
 * moment (xsd:dateTime); a *.zip file there is sent as it is (a bad one included).</li>
 * <li>GET /cloudinfo/mobile-threats: the list of known mobile threats (threats.txt of that
 * folder), one name a line, which the cloud stand-in counts.</li>
 * </ul>
 * {@link #start()} runs it once per process and sets kts.ipm.url and kts.cloudinfo.url, the
 * settings the native stand-ins read. Alone: mvn -q exec:java -Dexec.mainClass=com.dorrarex.kts.host.MessageServer
 */
public final class MessageServer {

    private static MessageServer running;

    private final HttpServer http;
    private final File folder;
    /** The message ids offered; null offers every message of the folder. */
    private volatile List<String> catalogue;
    /** Added to the clock when meta.xml dates are filled in. */
    private volatile long shiftMillis;
    /** The fields of the last request, as the app sent them. */
    public volatile Map<String, String> lastRequest;

    private MessageServer(File folder) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/ipm/getmaterial", this::material);
        http.createContext("/ipm/content/", this::content);
        http.createContext("/cloudinfo/mobile-threats", x -> send(x, 200, Files.readAllBytes(new File(folder, "threats.txt").toPath())));
        http.start();
    }

    /** Starts the server (once per process) and points the app's settings at it. */
    public static synchronized MessageServer start() throws IOException {
        if (running == null) {
            running = new MessageServer(new File(System.getProperty("kts.ipm.dir", "stubs/host/com/dorrarex/kts/host/messages")));
            String base = "http://127.0.0.1:" + running.http.getAddress().getPort();
            System.setProperty("kts.ipm.url", base + "/ipm/getmaterial");
            System.setProperty("kts.cloudinfo.url", base + "/cloudinfo/mobile-threats");
        }
        return running;
    }

    /** Offers only these message ids (a missing one included); none given offers the whole folder. */
    public void offer(String... ids) {
        catalogue = ids.length == 0 ? null : Arrays.asList(ids);
    }

    /** Moves the dates written into meta.xml by this many milliseconds. */
    public void shiftDates(long millis) {
        shiftMillis = millis;
    }

    public File folder() {
        return folder;
    }

    private void material(HttpExchange x) throws IOException {
        Map<String, String> request = new LinkedHashMap<>();
        for (String line : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) request.put(line.substring(0, eq), line.substring(eq + 1));
        }
        lastRequest = request;
        System.out.println("(message server: request " + request + ")");
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/ipm/content/";
        StringBuilder answer = new StringBuilder("next 86400\nasklater 0\n");
        for (String id : ids()) answer.append("ref ").append(id).append(' ').append(base).append(id).append(".zip\n");
        send(x, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private List<String> ids() {
        if (catalogue != null) return catalogue;
        String[] names = folder.list((d, n) -> new File(d, n).isDirectory() || n.endsWith(".zip"));
        Arrays.sort(names);
        return Arrays.stream(names).map(n -> n.replaceFirst("\\.zip$", "")).toList();
    }

    private void content(HttpExchange x) throws IOException {
        String id = x.getRequestURI().getPath().substring("/ipm/content/".length()).replaceFirst("\\.zip$", "");
        File dir = new File(folder, id);
        File zip = new File(folder, id + ".zip");
        if (zip.isFile()) {
            send(x, 200, Files.readAllBytes(zip.toPath()));
        } else if (dir.isDirectory() && !id.contains("..")) {
            send(x, 200, zip(dir));
        } else {
            send(x, 404, new byte[0]);
        }
    }

    private byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (File f : dir.listFiles()) {
                byte[] data = Files.readAllBytes(f.toPath());
                if (f.getName().equals("meta.xml")) data = fillDates(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                out.putNextEntry(new ZipEntry(f.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private String fillDates(String xml) {
        Matcher m = Pattern.compile("\\$\\{now([+-]\\d+)([smhd])\\}").matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long unit = "smhd".indexOf(m.group(2)) == 0 ? 1000L : m.group(2).equals("m") ? 60000L : m.group(2).equals("h") ? 3600000L : 86400000L;
            m.appendReplacement(sb, Instant.ofEpochMilli(System.currentTimeMillis() + shiftMillis + Long.parseLong(m.group(1)) * unit).toString());
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static void send(HttpExchange x, int code, byte[] body) throws IOException {
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("message server: " + System.getProperty("kts.ipm.url") + "  cloud: " + System.getProperty("kts.cloudinfo.url"));
    }
}
