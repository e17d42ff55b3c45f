package com.evvania.kmsdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorrarex.kts.host.UrlReputationServer;
import com.dorrarex.kts.start.AppStart;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Browser protection, switched on page 7: the app's proxy on 127.0.0.1:3128, the reputation, the block page, trusted sites, CONNECT. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebProxyTest {

    @Test
    public void proxy() throws Exception {
        // the proxy's port as the last test's process may still hold it: wait until it is free
        for (int i = 0; i < 100; i++) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(3128)) {
                break;
            } catch (java.net.BindException busy) {
                Thread.sleep(200);
            }
        }
        AppStart.Session s = com.evvania.antispam.gui.AntiSpamListTest.openFilterSettings();
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", x -> {
            byte[] b = ("page " + x.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        site.start();
        String web = "127.0.0.1:" + site.getAddress().getPort();
        UrlReputationServer.start().sites.put("127.0.0.1/phish.html", "\"PHISHING\"");
        // licence feature 36 refused: the filter is off at start and the phishing page passes
        assertTrue(get("GET http://" + web + "/phish.html HTTP/1.1\r\nHost: " + web).endsWith("page /phish.html"));

        // page 7's "Safe Browsing" switch, in effect at once
        s.command("tap Dangerous sites are not blocked");
        assertTrue(s.show().contains("Dangerous sites are blocked"));
        assertTrue(get("GET http://" + web + "/ok.html HTTP/1.1\r\nHost: " + web).endsWith("page /ok.html"));
        String blocked = get("GET http://" + web + "/phish.html HTTP/1.1\r\nHost: " + web);
        assertTrue(blocked, blocked.contains("http://" + web + "/phish.html") && !blocked.contains("${") && !blocked.contains("page /"));
        Event e = (Event) Reports.getFilteredEventsInVector(Reports.FILTER_ANTI_PHISHING).lastElement();
        assertEquals(72, e.getID());
        assertTrue(get("GET http://malware.test/x HTTP/1.1\r\nHost: malware.test").contains("http://malware.test/x"));

        // a trusted site is not checked
        s.app.getSharedPreferences("url_exclusion_list", Context.MODE_PRIVATE).edit()
                .putStringSet("sites", Collections.singleton("127.0.0.1")).commit();
        assertTrue(get("GET http://" + web + "/phish.html HTTP/1.1\r\nHost: " + web).endsWith("page /phish.html"));

        // CONNECT: a tunnel to the site, the request inside it passes as it is
        String t = get("CONNECT " + web + " HTTP/1.1\r\nHost: " + web + "\r\n\r\nGET /tls HTTP/1.1\r\nHost: " + web + "\r\nConnection: close");
        assertTrue(t, t.startsWith("HTTP/1.1 200 Connection established") && t.endsWith("page /tls"));
        // switched off again: the phishing page passes
        s.app.getSharedPreferences("url_exclusion_list", Context.MODE_PRIVATE).edit().clear().commit();
        s.command("tap Dangerous sites are blocked");
        assertTrue(get("GET http://" + web + "/phish.html HTTP/1.1\r\nHost: " + web).endsWith("page /phish.html"));
        site.stop(0);
    }

    /** A browser's request through the app's proxy; the whole answer. */
    private static String get(String request) throws Exception {
        try (Socket c = new Socket("127.0.0.1", 3128)) {
            c.setSoTimeout(20000);
            OutputStream o = c.getOutputStream();
            o.write((request + "\r\nUser-Agent: Mozilla/5.0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            o.flush();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }
}
