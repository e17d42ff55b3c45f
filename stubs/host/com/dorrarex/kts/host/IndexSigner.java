package com.dorrarex.kts.host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

/**
 * Signs the update server's indexes (stubs/update/index/*.xml) with this project's own test key, as the
 * maker's index builder does for its servers: the Registry Body of an index becomes the SHA-256 digests
 * of the files under bases/ (base64), and each index gets its signature block: the XML, "\r\n;:", the
 * base64 Ed25519 signature of the XML. The key was made with {@code openssl genpkey -algorithm ed25519};
 * its public half is in stubs/native/signature_checker.c.
 * Usage: mvn -q exec:java -Dexec.mainClass=com.dorrarex.kts.host.IndexSigner -Dexec.args="stubs/update [ddMMyyyy HHmm]"
 * (the second argument: the UpdateDate of index/mobile.xml; else it is kept).
 */
public final class IndexSigner {
    private static final String KEY = "MC4CAQAwBQYDK2VwBCIEINLnXFPzVldLQhruzkXAk5ywfBEHHNsNBCSV+A3eRcJz";

    private IndexSigner() {
    }

    /** Signs every index of the folder; a date given becomes the UpdateDate of index/mobile.xml. */
    public static void sign(File root, Date date) throws Exception {
        ByteArrayOutputStream registry = new ByteArrayOutputStream();
        File[] bases = new File(root, "bases").listFiles();
        Arrays.sort(bases);
        for (File f : bases) registry.write(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(f.toPath())));
        Signature signer = Signature.getInstance("Ed25519");
        signer.initSign(KeyFactory.getInstance("Ed25519").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY))));
        for (File f : new File(root, "index").listFiles((d, n) -> n.endsWith(".xml"))) {
            String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\r\n;:")[0];
            xml = xml.replaceAll("<Registry Body=\"[^\"]*\"", "<Registry Body=\"" + Base64.getEncoder().encodeToString(registry.toByteArray()) + "\"");
            if (date != null && f.getName().equals("mobile.xml")) {
                xml = xml.replaceFirst("UpdateDate=\"[^\"]*\"", "UpdateDate=\"" + new SimpleDateFormat("ddMMyyyy HHmm").format(date) + "\"");
            }
            signer.update(xml.getBytes(StandardCharsets.UTF_8));
            Files.write(f.toPath(), (xml + "\r\n;:" + Base64.getEncoder().encodeToString(signer.sign()) + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        sign(new File(args.length > 0 ? args[0] : "stubs/update"), args.length > 1 ? new SimpleDateFormat("ddMMyyyy HHmm").parse(args[1]) : null);
    }
}
