package com.dorrarex.kts.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain stand-in for the anti-theft web portal, a server that commands other machines (not
 * rebuilt): HTTPS with JSON bodies, the calls PortalClient makes, accounts kept in memory.
 * <ul>
 * <li>Registration/NewUserCheck {Email}: 3 when the e-mail has an account, else 0 with a captcha
 * {Ticket, Image (base64 PNG of its digits), ImageFormat};</li>
 * <li>Registration/NewUserComplete: a wrong captcha answer gives 4 with a new captcha, a taken e-mail 3,
 * else the account is made and the device registered: 0 with its SynchronizationId;</li>
 * <li>Registration/NewDevice: the e-mail's password registers one more device (0), else 1;</li>
 * <li>all three: 100 while {@link #state} puts the e-mail under maintenance;</li>
 * <li>Sync/Actions/Get: the account's state (0, or 11 not activated, 12 expired, 100 maintenance as
 * {@link #state} set it), SyncInterval, and up to MaxActionCount of the device's queued actions;</li>
 * <li>Sync/Actions/ConfirmReceiptNew: the actions named leave the device's queue;</li>
 * <li>Sync/Actions/ReportCompleted: the results are kept for {@link #completed()}.</li>
 * </ul>
 * The key below (CN and SAN 127.0.0.1) is this stand-in's own; its certificate is the only entry of
 * the app's raw keystore client_public (BKS, password "changeit" as AntiTheftSettings2 gives it),
 * made as LicenceServer's (keytool -genkeypair -alias portal ... -dname "CN=127.0.0.1, O=kts portal
 * stand-in"; -exportcert; -importcert -storetype BKS ... -keystore client_public.bks -storepass changeit).
 * {@link #start()} runs it once per process and sets kts.portal.url. Lines of {@link #control}, on
 * standard input when alone (mvn -q exec:java -Dexec.mainClass=com.dorrarex.kts.host.PortalServer)
 * or after "portal" in the start command, let a person queue actions and read the results.
 */
public final class PortalServer {

    /** The portal's action Type names; queue's type is an index into them. */
    public static final List<String> TYPES = Arrays.asList("Unknown", "BlockDevice", "HardReset", "SoftReset",
            "GetDeviceLocation", "GetPhotoFromDevice", "Alarm");
    /** 3x5 pixel digits the captcha is drawn with, a bit a pixel from the top left. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7292, 0x7BEF, 0x7BCF};
    private static final SecureRandom random = new SecureRandom();

    private static String base;
    /** E-mail to the password (base64, as sent); state code; sync id to e-mail and to the device's
     *  recovery code (which the portal shows its user); captcha ticket to answer. */
    private static final Map<String, String> passwords = new LinkedHashMap<>();
    private static final Map<String, Integer> states = new HashMap<>();
    private static final Map<String, String> devices = new LinkedHashMap<>();
    private static final Map<String, String> recoveryCodes = new HashMap<>();
    private static final Map<String, String> captchas = new LinkedHashMap<>();
    /** Sync id to the actions queued for it and not confirmed. */
    private static final Map<String, List<JSONObject>> queued = new HashMap<>();
    private static final List<String> completed = new ArrayList<>();
    private static int lastId;
    /** The sync interval the portal gives, "[d.]hh:mm:ss". */
    public static volatile String syncInterval = "00:30:00";

    /** Starts the server (once per process), sets kts.portal.url and returns it (ending with "/"). */
    public static synchronized String start() throws IOException {
        if (base == null) {
            try {
                HttpsServer https = LicenceServer.httpsServer(SERVER_P12);
                https.createContext("/", PortalServer::serve);
                https.start();
                base = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
            System.setProperty("java.awt.headless", "true");
            System.setProperty("kts.portal.url", base);
        }
        return base;
    }

    private static void serve(HttpExchange x) throws IOException {
        byte[] b;
        int status = 200;
        try {
            b = answer(x.getRequestURI().getPath().substring(1),
                    new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            status = 400;
            b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        x.sendResponseHeaders(status, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    private static synchronized JSONObject answer(String call, JSONObject in) throws JSONException, IOException {
        JSONObject out = new JSONObject().put("ResultCode", 0);
        String email = in.optString("Email");
        String syncId = in.optString("SynchronizationId");
        if (call.startsWith("Registration/") && states.getOrDefault(email, 0) == 100) return out.put("ResultCode", 100);
        switch (call) {
            case "Registration/NewUserCheck":
                return passwords.containsKey(email) ? out.put("ResultCode", 3) : out.put("Captcha", captcha());
            case "Registration/NewUserComplete":
                JSONObject c = in.getJSONObject("Captcha");
                if (!c.optString("UserInput").trim().equals(captchas.remove(c.optString("Ticket")))) {
                    return out.put("ResultCode", 4).put("Captcha", captcha());
                }
                if (passwords.containsKey(email)) return out.put("ResultCode", 3);
                passwords.put(email, in.getString("WebPortalPassword"));
                return register(in, out);
            case "Registration/NewDevice":
                return in.getString("WebPortalPassword").equals(passwords.get(email)) ? register(in, out) : out.put("ResultCode", 1);
            case "Sync/Actions/Get":
                if (!devices.containsKey(syncId)) return out.put("ResultCode", 1);
                out.put("ResultCode", states.getOrDefault(devices.get(syncId), 0)).put("SyncInterval", syncInterval);
                List<JSONObject> q = queued.getOrDefault(syncId, new ArrayList<>());
                List<JSONObject> sent = q.subList(0, Math.min(q.size(), in.optInt("MaxActionCount", 5)));
                return out.getInt("ResultCode") != 0 ? out : out.put("TotalActionCount", sent.size()).put("Actions", new JSONArray(sent));
            case "Sync/Actions/ConfirmReceiptNew":
                JSONArray ids = in.getJSONArray("ActionIds");
                for (int i = 0; i < ids.length(); i++) {
                    String id = ids.getString(i);
                    queued.getOrDefault(syncId, new ArrayList<>()).removeIf(a -> a.optString("Id").equals(id));
                }
                return out;
            case "Sync/Actions/ReportCompleted":
                JSONArray done = in.getJSONArray("Actions");
                for (int i = 0; i < done.length(); i++) {
                    completed.add(devices.get(syncId) + " " + done.get(i));
                }
                return out;
            default:
                throw new IllegalArgumentException("no such call: " + call);
        }
    }

    private static JSONObject register(JSONObject in, JSONObject out) throws JSONException {
        String syncId = UUID.randomUUID().toString();
        devices.put(syncId, in.getString("Email"));
        recoveryCodes.put(syncId, in.getString("DeviceName") + ": recovery code " + in.getString("EmergencyRecoverCode"));
        return out.put("SynchronizationId", syncId);
    }

    /** A new captcha: five digits drawn in a PNG, under a new ticket. */
    private static JSONObject captcha() throws JSONException, IOException {
        String answer = String.format("%05d", random.nextInt(100000));
        BufferedImage image = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
        for (int p = 0; p < 100 * 30; p++) image.setRGB(p % 100, p / 100, 0xFFFFFF);
        for (int d = 0; d < 5; d++) {
            for (int bit = 0; bit < 15; bit++) {
                if ((DIGITS[answer.charAt(d) - '0'] >> (14 - bit) & 1) != 0) {
                    for (int p = 0; p < 16; p++) image.setRGB(6 + d * 18 + bit % 3 * 4 + p % 4, 5 + bit / 3 * 4 + p / 4, 0x203080);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String ticket = UUID.randomUUID().toString();
        captchas.put(ticket, answer);
        return new JSONObject().put("Ticket", ticket).put("Image", Base64.getEncoder().encodeToString(png.toByteArray())).put("ImageFormat", "png");
    }

    /** The answer to a captcha ticket, or with null to the latest one still open; null when none. */
    public static synchronized String captchaAnswer(String ticket) {
        String last = null;
        for (String t : captchas.keySet()) last = t;
        return captchas.get(ticket == null ? last : ticket);
    }

    /** Queues an action (type: an index into TYPES) for a device, named by its sync id or its account's
     *  e-mail (then its latest device); returns the action's id, -1 when there is no such device. */
    public static synchronized int queue(String syncIdOrEmail, int type, String params) {
        String syncId = null;
        for (Map.Entry<String, String> d : devices.entrySet()) {
            if (d.getKey().equals(syncIdOrEmail) || d.getValue().equals(syncIdOrEmail)) syncId = d.getKey();
        }
        if (syncId == null) return -1;
        queued.computeIfAbsent(syncId, k -> new ArrayList<>()).add(new JSONObject(Map.of("Id", String.valueOf(++lastId),
                "Type", TYPES.get(type), "Params", params == null ? JSONObject.NULL : params)));
        return lastId;
    }

    /** Sets the account's state, the code Sync/Actions/Get answers: 0, 11, 12 or 100. */
    public static synchronized void state(String email, int code) {
        states.put(email, code);
    }

    /** The results reported back so far, "E-MAIL {Id, Type, ResultCode, ResultData}", in order. */
    public static synchronized List<String> completed() {
        return new ArrayList<>(completed);
    }

    /** One control line: accounts | captcha | queue WHO TYPE [PARAMS] | state E-MAIL CODE | interval [d.]hh:mm:ss | completed. */
    public static String control(String line) {
        String[] w = (line.trim() + "  ").split("\\s+", 4);
        switch (w[0]) {
            case "accounts":
                synchronized (PortalServer.class) {
                    return "accounts " + passwords.keySet() + " states " + states + "\ndevices " + devices + "\n" + recoveryCodes;
                }
            case "captcha": return "captcha answer: " + captchaAnswer(null);
            case "queue":
                int type = TYPES.indexOf(w[2]) >= 0 ? TYPES.indexOf(w[2]) : Integer.parseInt(w[2]);
                int id = queue(w[1], type, w[3].isBlank() ? null : w[3].trim());
                return id < 0 ? "no device " + w[1] : "queued action " + id + " " + TYPES.get(type);
            case "state": state(w[1], Integer.parseInt(w[2])); return "state of " + w[1] + ": " + w[2];
            case "interval": syncInterval = w[1]; return "sync interval " + w[1];
            case "completed": return "completed: " + String.join("\n", completed());
            default: return "portal: accounts | captcha | queue SYNCID|E-MAIL TYPE [PARAMS] (TYPE: " + TYPES
                    + " or its index) | state E-MAIL 0|11|12|100 | interval [d.]hh:mm:ss | completed";
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("portal stand-in: " + start() + " (lines: help; Ctrl-D ends it)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) System.out.println(control(line));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        System.exit(0);
    }

    /** The stand-in's own PKCS12 key and certificate (password "standin"), made as above. */
    private static final String SERVER_P12 = ""
            + "MIIKVAIBAzCCCf4GCSqGSIb3DQEHAaCCCe8EggnrMIIJ5zCCBa4GCSqGSIb3DQEHAaCCBZ8EggWbMIIFlzCCBZMGCyqGSIb3"
            + "DQEMCgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFChKGMThWqlcFJj+zYsDJUJU56I/AgInEAIB"
            + "IDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQMRVpz5l19CVcNRqc3hMq7gSCBNAFSbxKjTCZ3H3jpn+XZ0e40qvxP8mR"
            + "MHfkKuqqnBlPibwYihnoOnflG7yVQtVkcWnKNtpxB5JMyE0mNStYSjoNcjTuqpfHbvU85qtTEmyb1Lk91fVVeIFgWy4XgjqO"
            + "S3mC/xW2M57nnv6/IKdKwcWGtEhfEAKjRQx8cJ4d00K1vx9rMWKm4/OM9ThjoypNRlBTk8PQUsjuoH9h8mRFdTZkPKWKEcxz"
            + "OeOC8saLHMq0K2oKLY2Lg8XSv8X0LfB8eBFWS04wE2iehErrQSCsnTSSIGzYZG3mYI1qXxRWtJyWyykd3DOsFQ9E3M33thEP"
            + "5HquarLzOfXHj7c0QVRra8HYtYZTfjj3bRsVlvq+uAJipjdgLkqBebMaoSkvaRA5kKtpsbHBv5Sz15yeCW5VtyCT5hnRISRp"
            + "cth/FmKqMdz3nQjKCHp+CvsPQpXqD5Q3WNoDctwLE0BR0amJScTF/1DyzRvBdMAvu91xLQtREZVj56pgQGzT+Qa9o6+/qGl7"
            + "04hKPCo3mb5x/RKtXTVIzk3kfbwSusve+QxOkDLbatcDRw3UBS1nYs000kjr8v1KYrSUweeTC5rGMLOimsnDJ7GIp6vHuVlI"
            + "nt3p9B3C3Hyh/uHO1sAgO0IJkmSbZU37MsudDXEEB/GVrIHqtNBZdHVVyDh7upg0ikO8LXxrV2ew1AoCV8HlkpAg7qlQel0i"
            + "QK1ZLxvsGZCAluoCc5LGFxnkdtx4dBzD9EDoVUKlIZ46pTyFxpgYYcGR5EjHmIAVFLTOyTBlYvWajP2nKzC4dhUtUADcdeyo"
            + "+M4/yiOXjxuSaCmvk5IMyMNBQtWGBOnbtk4prHGNQlgSOwSmiUZIUDsb5euBr2CLOQ0UuxdECkR/8zuPm7wj9lv87R8tkUuI"
            + "Ej+am80BKWg7hC1LA26qoquVMrAAWEYEJEM0vaJO02Z8N7YKUwDmn50if0qggIY/bF6/ZURW6YuMfOoM/n/XL4yhWFFLuapN"
            + "2we6UlwfAmI2bgSnch+Wo/BIaCpLu50dc8x4jt8OMymeA9CehNAxeKvnugNpeAUPbxSbBKz9PL0x/VQ7JNDXjykyROZp2oo6"
            + "f3OGqtALa/rPQEbNV45XHbDZd3Xe0hn7ZiKvyd1QpLWSpVfTKLDT/ymzHPxlX+lJJVaq/T0GIHoA1+yNTqbdRQdl38p+uGuW"
            + "7whqcVubBnvuhBwpP2ngGB+PBqr0Gtg5Wsynf2C3XvYjc6k5cYSbEKMj2qTWjol7XsbmqL2Xr66NCaQ1530+zZN7HsjXIg8M"
            + "LVdA5Z9zBgl8FSpdpwpWwpKdgcfxe3A8qUJ1wLk5lIlH9kaoTd2LxnpXm6oHGcKVeLzVlpUxYBRPGR4XuBbajTDfTW3oiYWH"
            + "phzM+ScR4QDppdvWMac7caelxY92sGs6EYfPv7wUtHpMiSCLZIMKLyf+V2jiuZ1hJ0k6ebwPeXMvuKZ8ZLLFgl30tSVZRdom"
            + "xNovZr2hndN1AXd5+mMsgEkCZcbLaYwfVMDCHTp8YxS8a9NCRZRClakB6LXJHJpaeFeNQynyPCxiPmK0sbvclYY7Bbk/yWf4"
            + "vxGxZV+06Pxd63DCZZGn3cRgeXtHbD1j8C3BYJwgoGqfGCNLoO/4o5MaPlsEVzOelmPyu8vfIFfXdjFAMBsGCSqGSIb3DQEJ"
            + "FDEOHgwAcABvAHIAdABhAGwwIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzE5MTAzMjcxOTCCBDEGCSqGSIb3DQEHBqCCBCIw"
            + "ggQeAgEAMIIEFwYJKoZIhvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTTZZUhER5QuhIFoQpMrQxLKEhf"
            + "oAICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEH7QLGuLeucJMUcKQo9RuNuAggOgso97NkuLXPG3mzIIN57Y"
            + "Wvpad6OHE6oNpV4GMwuam9iPGNt9iB5BNFyAxYdAy1/rM/jRVzcRIko/tc9/pLM8WADNSg5zlhE+CNFLreE6/ShM3JhFBv7X"
            + "cgj/piyVJ2PYxicDtzJ7CmJk1b1SUQb8mPbm1dPo8n4BPoGH1esqpuFhbUL/+rlFhM7Ek9TO7zsP/4C+PsiBFaVtdUG7dQa6"
            + "zVido1mt74Y5R4l9awUdHuLdNcIuC6hNbDHuYI/Rb/hIrusQI3ed56BCkvDWQN9NlnQ/JkQJZKy4Ml1mFXc1Qbcw9r5JQZbI"
            + "+tv8MIeEd/Anrk5IQEm0lfauCl640AhF57RXrq9HuXP1mgYtZqaIcf9UOD6u53fE+07UzDBisbIMEgCdbl0kIpdUoBzOwoux"
            + "nYf8KHPymAqLoDjTyH6cYBgN/UhPZp7NcKvI/OL9hiA3mvhCD65Wuxt/eB4+MWz8JtNPJeqPyjfestclQTngX2Am/NqiwhEG"
            + "oDDHlHh/ALZz1EfW6nAvmNrYlVQAZpVGXzXJpoAjMGfgFixMbgPqVT9TaPuzibMujtXc4BCbK9rNmchkqIu/+6IEZaYIQoiE"
            + "Oh18hc7GB8Jsnv06ulOjwgMJgIY/UKX4Zo/+6Wgk5/+GthuCFNriMAYLFSWQJ1/scFSJCPr8v7X8fO7PJWYRN712Zo0c+IgV"
            + "x0ugrzliUiIp+zyTuJxHiGvZCg8+r11/M2RcQ8IHgk97qTr2aslluNSa78G1BdGUJJqSKT61RjDPAT4UNjARZ9ZdDCMwki6X"
            + "23h/BGF4rXIdVYLfs7g6pcDtScLLSz9JIu2dSIMzzur96ZItXwgzu86I7G1vR5CuSlxGMmz0UJxJVFEUqPg+q+8+7jsFAY/t"
            + "qpbaG6RgRHyh4JnUP/2S7stwJTzbdMElGBXiGa5XbO0cS76ilrAyfLD4Nn/qNU8fwo0BuPsEgi2ytREdsV6ysqeXKk8WCWA8"
            + "KabPMABm5lCsbxDvr6m+gfFm+0hCmmyEE4stpOtjc4n4p0WU3pekSXJK05Dptv7Y+Zz74otOThlyvXWkT5QX1eWtLEnABfun"
            + "OrLm3uWTTryY6BLIaa0ISqzcb5CGKCVneaykVub/WPdNWFUJAcwuBGHHSlwh2dnqQ+9QraQGflgHwTUhd6Zk2gunr89qk8IO"
            + "vgvkuwOvwUgzuqrXI4LHVhYVMukx9tdpjnyzrYCif3/QSjSQLo9xXUbhjkT4M00xNDBNMDEwDQYJYIZIAWUDBAIBBQAEILpG"
            + "+eYvSAwDVIiw1AZXGxwutaHwO50ZsE57qKSVznVhBBRH7O55j5v5qix7ueDFn77jOcFSSQICJxA="
            ;
}
