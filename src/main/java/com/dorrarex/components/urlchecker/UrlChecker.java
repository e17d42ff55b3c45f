package com.dorrarex.components.urlchecker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SettingsRegistry;

/**
 * Asks the URL-reputation service, at the address of the web filter settings
 * (SmsObserverSettings.getUrlReputationUrl), what it knows of a web address:
 * GET {base}check?url={host and path}&scheme={code}&port={port}, answered with JSON
 * {"Categories": ["PHISHING", ...]}. An address the service does not know is UNKNOWN.
 */
public final class UrlChecker {
    private static final int TIMEOUT = 15000;

    /**
     * @param path   host, path and query, as UrlParser.getPath gives them
     * @param scheme UrlParser's scheme code
     * @param port   the port, or -1
     * @return never null
     * @throws IOException when the service cannot be asked or answers wrongly
     */
    public UrlInfo checkUrl(String path, int scheme, int port) throws IOException {
        String base = SettingsRegistry.getServerSettings().getUrlReputationUrl();
        URL url = new URL(base + "check?url=" + URLEncoder.encode(path, "UTF-8")
                + "&scheme=" + scheme + "&port=" + port);
        // The service is asked directly, never through the app's own proxy.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("URL reputation service answered " + status);
            }
            return new UrlInfo(parseMask(readAll(connection.getInputStream())));
        } finally {
            connection.disconnect();
        }
    }

    private static long parseMask(String reply) throws IOException {
        try {
            JSONArray names = new JSONObject(reply).getJSONArray("Categories");
            long mask = 0L;
            for (int i = 0; i < names.length(); i++) {
                try {
                    mask |= UrlCategory.valueOf(names.getString(i).toUpperCase(Locale.US)).getMask();
                } catch (IllegalArgumentException e) {
                    // A category this version does not know.
                }
            }
            return mask == 0L ? UrlCategory.UNKNOWN.getMask() : mask;
        } catch (JSONException e) {
            throw new IOException("Wrong reply of the URL reputation service", e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
