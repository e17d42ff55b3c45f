package com.dorrarex.kts.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the maker's activation server and its purchase-verification server, which can't be
 * had. It refuses everything, in the answers the app's callers handle:
 * <ul>
 * <li>POST .../activationservice.svc/activatelicense (ActivationTaskV2 through LicenseActivationHandler,
 * JsonPostTask over SslHttpClient): {"ResultCode":2}, the invalid-code answer;</li>
 * <li>POST .../activationservice.svc/refreshlicense (LicenseRefreshTask): an HTTP 500 error;</li>
 * <li>POST /google_test (PurchaseVerifier): "ERROR: Signature incorrect";</li>
 * <li>GET /mobile_activation_family?... (HttpActivationTask, the plain-HTTP fallback, so a second,
 * plain port): "622 invalid activation code", the three-digit error ActivationResponseParser reads.</li>
 * </ul>
 * The HTTPS port uses this stand-in's own key (below; CN and SAN 127.0.0.1), whose certificate is
 * the only entry of the app's raw keystore httpsca (src/main/res/raw/httpsca.bks, BKS, password as
 * HttpsFetcher gives it). Both were made with the JDK's keytool:
 *   keytool -genkeypair -alias licence-server -keyalg RSA -keysize 2048 -dname "CN=127.0.0.1, O=kts licence-server stand-in"
 *     -ext "SAN=ip:127.0.0.1,dns:localhost" -startdate "2020/01/01 00:00:00" -validity 36500 -storetype PKCS12
 *     -keystore server.p12 -storepass standin
 *   keytool -exportcert -alias licence-server -keystore server.p12 -storepass standin -rfc -file server.pem
 *   keytool -importcert -noprompt -alias licence-server -file server.pem -storetype BKS -providerpath bcprov-jdk18on.jar
 *     -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -keystore httpsca.bks -storepass KEYSTORE_PASSWORD
 * {@link #start()} runs it once per process on 127.0.0.1 and sets the settings the app reads:
 * kts.activation.url, kts.activationfamily.url and kts.purchaseverify.url.
 * Alone: mvn -q exec:java -Dexec.mainClass=com.dorrarex.kts.host.LicenceServer
 */
public final class LicenceServer {

    private static LicenceServer running;

    private final HttpsServer https;
    private final HttpServer http;
    /** What reached the server: "METHOD path body", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The answer to an activation: always a refusal; a test's own call may pick another one
     *  (e.g. ResultCode 3, 16 with a UserDataForm). */
    public volatile String activationAnswer = "{\"ResultCode\":2}";

    /** An HTTPS server on a free port of 127.0.0.1 with the key and certificate of a base64 PKCS12 (password "standin"). */
    static HttpsServer httpsServer(String p12) throws IOException, GeneralSecurityException {
        KeyStore key = KeyStore.getInstance("PKCS12");
        key.load(new ByteArrayInputStream(Base64.getDecoder().decode(p12)), "standin".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(key, "standin".toCharArray());
        // The first TLS provider: Conscrypt under Robolectric (whose EC parameters the JDK's own
        // provider can't then start with), the JDK's alone.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return server;
    }

    private LicenceServer() throws IOException, GeneralSecurityException {
        https = httpsServer(SERVER_P12);
        https.createContext("/activationservice/activationservice.svc/activatelicense", x -> answer(x, 200, activationAnswer));
        https.createContext("/activationservice/activationservice.svc/refreshlicense", x -> answer(x, 500, "refresh refused"));
        https.createContext("/google_test", x -> answer(x, 200, "ERROR: Signature incorrect"));
        https.start();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/mobile_activation_family", x -> answer(x, 200, "622 invalid activation code"));
        http.start();
    }

    /** Starts the server (once per process) and points the app's settings at it. */
    public static synchronized LicenceServer start() throws IOException {
        if (running == null) {
            try {
                running = new LicenceServer();
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            String base = "https://127.0.0.1:" + running.https.getAddress().getPort();
            System.setProperty("kts.activation.url", base);
            System.setProperty("kts.purchaseverify.url", base + "/google_test");
            System.setProperty("kts.activationfamily.url", "http://127.0.0.1:" + running.http.getAddress().getPort() + "/mobile_activation_family");
        }
        return running;
    }

    private void answer(HttpExchange x, int status, String body) throws IOException {
        String sent = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(x.getRequestMethod() + " " + x.getRequestURI() + " " + sent);
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", status == 200 && body.startsWith("{") ? "application/json" : "text/plain");
        x.sendResponseHeaders(status, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("licence server stand-in: " + System.getProperty("kts.activation.url")
                + " and " + System.getProperty("kts.activationfamily.url") + " (Ctrl-C ends it)");
        Thread.currentThread().join();
    }

    /** The stand-in's own PKCS12 key and certificate (password "standin"), made as above. */
    private static final String SERVER_P12 = ""
            + "MIIKhAIBAzCCCi4GCSqGSIb3DQEHAaCCCh8EggobMIIKFzCCBb4GCSqGSIb3DQEHAaCCBa8EggWrMIIFpzCCBaMGCyqGSIb3"
            + "DQEMCgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFMezguKFm6uXSZCFnMRx9HNiOYgxAgInEAIB"
            + "IDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQi3Mvw3bWSOtK6Fk7IExAUASCBNAtBOljoFYH/acGrEqgFnUe1O5XW32c"
            + "Ffh8o5ElFttUv3MpTiA++tASg57kNmxOQwKdwkebTzvb2eVvz9uVY4y2p1Im74RObgp9vN/Y+N1hdPkNrSTVSNKpH9JKtZRG"
            + "vqqRrqL+cLqqnLUzPj83RV7KU7Jxj11NFpzUBBESODIVxD0hCML3tHhrc5XENhoaFY0Aimng46JiSAHgXJ3q5e0oDllTOhVi"
            + "e0RIOsb8AKkRfNXke6YJ9wmelz7pxZ8Pmuux1zf1+6830iWg+18BixkDxUNPKCwKqvUYcZ+jlsm0SK7EhRYqCtSn/tPHRZXB"
            + "La8bPSMNTuEvPK5+M8sj7tc89r07OzStoEg/ZQXH/3RkT0+wOzl++wWHK1x7VvRO6E3ASA46IneLVwdl0dV1Epwi0pkRd/a1"
            + "0IN9SyM8LsGJuadX7dFVmIpiET1BBd+ZZ0wE4FTvN9NC55zaVCp2qpmQ8zr3Np29JspUzWQ/h7s1u6Jl1sNI9hMN4dQnjlJp"
            + "HJFbdS0J/h4OL/et+UrB3yWAv6IFQwBRGW0/y+SaZzgel2bRurqB2Ki2FL+caHS9QMiV0aduAJb7x4x/TIlVUTQD0+g9Lf0+"
            + "EU7N6hw5A96NJgp89RigOoYq1jF8OmMfYJ2kdwoNv95PeYWcPNYjBWY3+wdw8Mu48SD/8wgNayNAUQuNEbAhZqfHVGrWqeFJ"
            + "gyXWKfkI1f50K7Sfz9CSKndYwkV9n5iYz+T2xnXVQ68d3/KFCwtXvB/UcXXLYkkFLlg5gedQwqRVmzyVk5wPiuQ7Kl1fy7FW"
            + "wR0BCg1RDqvDLu/cr4CP82VcqcwYj3p31hzVuIV52Zkqwf76nyXtIWIg9mmdCYGTZjvdxaZGuHTWrBa/AGpXNJofazJO27CU"
            + "NaCmN4I5+Pau6SyEkVx6F4K5RYMv1Je6xlj1JV939NQRS1CtVu1WDhCtpYYzdnOtERF28PKRb9b8KKrlqi6zW/Ux9HKCKAyh"
            + "GPv08N/t6ieYve9q+b6l2QhG0CGDIprZLHgIySGcgmkvXeG43fe2a5sN1PkRd343fIfF2pdPcnZTC86YRqa+b01W8+APdAss"
            + "3O1aXxffztOh4aBaZ6VxxZjg0d/9w+RAi9x1VbsZ3RrWZCytp3nXN8rYlvCPKWihoV8P2vuDWfDZlkfJyQgLJW5XVUGsjxcH"
            + "Q6y1eXFP8JkEOn61/GtDXPlEBopTy1ZHL8S4OayaOoPPFfkA0gZWikwMPXCnZVIQg6xIRrUzoN/UfBjsMkObdMY4+vx+9wMJ"
            + "yVGkgqMEMPuecnOErXemoL7d/5S5QOkeVml6dNDF+m5NLN/uelowNUHDathdeJizqbqbDq7iNtsYiYm2BYEvXtSJthBhl/5T"
            + "z5Do5z7AfalvYBbXSyq7V+ITdjonTC1dUM1cAEdjUJE5ahW7N61kO6y/QpeRv9yoMnpHrqZJ25fTjtdH9XH4Jx2wFzkZZm7b"
            + "+9gQMXWfGW7Bf+Sa6yue1D2HYcrn0iWdl9LMLbL1Kqci7nVAX6IVcx4l8tABsFRc+LjxJOsKMnkYThSYndxJRqvvpsAdfH0P"
            + "MdJFAZyR52iTLaiyK50MAqKst8eQlBwcW8+m+GbyJeXemVBcjMiyHZ9jKcaCL7pkUcIvt2ZciYkKgDFQMCsGCSqGSIb3DQEJ"
            + "FDEeHhwAbABpAGMAZQBuAGMAZQAtAHMAZQByAHYAZQByMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTcxODIzMTQyMTgwggRR"
            + "BgkqhkiG9w0BBwagggRCMIIEPgIBADCCBDcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUlgEG"
            + "Itl2Tp8p8NwPKtetcfGx70YCAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBCHCTG6COVzrbThw/B56WkRgIID"
            + "wE1gLpsJEQg/TBqOFSg1FUsx4FEe5TGGJgQkPqy7FxdU1DcWAqgbb/R6ZalwT6ltqSZnqJcpVpG9Wcxs8ayKtOMdvtj6wjdg"
            + "JPWDgZvKqA11x3oe6lFSBq65bbMsCimvx6nyU+xwnqQARyoE3kcclb+Lwn/vakNEOl17zCD/9ydrnciTzElIsZCYwzW2CLyO"
            + "08qqVDbOKbv+ctqMkQDigBpBAJArI15XVVC7URu3o0U1uyxxXkt9tVkALmoQwXz+qUR9FqYM56HZ0IVZUCGAJXvkg/Gm/qy7"
            + "ob4w6jvvAfVmLIJ3K0rY8FHZ1lsgzeOeqN5sgX+uO/4UyfbrkKK0DDiAJ1ul3u/N5OTXN3/fADG/vFsVelwhkd6DWn9vvM97"
            + "o95ixgANZV7XOQC+SDIxT+QcYnr3U8z5nPBdZLlDV81NawqFddKCjNIbpTbaS/9W5IFEkVG26e2M5v6gPDkRWOnJoRuoFjrI"
            + "+YO89ImzOnRyZcxL94hDEt6Y3zL9+3Aemt03fRzThVKukUMFiRuOCLhaLY+zOne7fH/ea0PY8uZoJE8YscyC63UOnvT8FwTp"
            + "qSlwZcQjRYjoIbwVOZfXag/JD1tNqXSuyqugVITss4t9og3qsdXJTuqCSlnJo+Oq82+KBZOn4I5ltXB2lFqNSc7ntSniCsLx"
            + "A4UXY0AGgmPUji3RrkXD9CH4Lr6CQNngI7cv7S4h9rH52/ljcq8TpxWygAGhUq/aSJdIfcx/A6JbT07lfg7JmK5PjDkfzJOZ"
            + "20wG9uqQM7gnZjQF4imuhUPHMbZMS5/Cmev6zZ7JR8zs7n3EQ+106KHAanpKMwWAQnqI7M9NWUx5WrEDpsKAlifQBIcFxYgH"
            + "r4VwXtxKRClEpCzSzLamF99fCly3k2GYsbnCFq3SKs/Jk9NV9NsKENhWu6aGsAdh4u9VKBsHeHpWQ2PR2sTI81SjHpcxO4YE"
            + "9HbRZAnSbPonImRzlV9FHFYBAxz9TTaYZoXum8MF7RiKD66svGLtifJn/OQrbPqub6l2TPVdqkSrBVV5tPxjp+MaobOwVLAP"
            + "HCi1F5qJVEYvrOA5hyWDDwmuQ+W/AMyYSo6j/COhgEIyV5wB4F7LnSMesDTkq9qM1lu1ilG8HQxx9HwPo358rjeyu0+4F03x"
            + "mmDNPz/tZb2o4CezOmLn4xS8HRcavhClJ/1bmX1bvYp8FlzJ26+1pV9bSVcQMBnSr4Lo5tzXLYw5E3UPOFRIpX/c4e6KD7uc"
            + "dH7ljrszjdgYup0nJT+aq8itfPuA/kEofTBNMDEwDQYJYIZIAWUDBAIBBQAEIEq0W+KbVE6JYKpH48H5EApKGUsSIrM4l4bm"
            + "RT7N9R73BBQCeCpTVPQhaevbZeMfFvwMU5vQ1QICJxA="
            ;
}
