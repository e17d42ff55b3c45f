package com.dorrarex.kts.host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The signature part of the engine stand-in (see EngineStandIn): the records of the bases files
 * (*.avc in the bases folder; raw avbases is this project's own database) and the scan of one
 * object with them, looking inside .apk/.zip/.jar entries. Record lines:
 * {@code version N}, {@code pattern NAME HEXBYTES} (the bytes anywhere in the object),
 * {@code sha256 NAME HEX} (the whole object's SHA-256); '#' starts a comment.
 * Names are classified as the app does (AvScanDispatcher.classifyThreat).
 */
final class EngineBases {
    /** Scan mode flags the clients send: executable files only, skip riskware. */
    static final int FLAG_EXECUTABLES_ONLY = 128;
    static final int FLAG_SKIP_RISKWARE = 0x800;
    static final long MAX_OBJECT = 64L << 20;

    final List<String[]> records = new ArrayList<>();
    int version;
    int badFiles;

    /** Reads every *.avc of the folder; a file with a line it can't read counts in badFiles. */
    static EngineBases load(File dir) {
        EngineBases b = new EngineBases();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".avc"));
        if (files == null) return b;
        for (File f : files) {
            List<String[]> read = new ArrayList<>();
            int v = 0;
            boolean ok = true;
            try {
                for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] w = line.split("\\s+");
                    if (w.length == 2 && w[0].equals("version")) v = Integer.parseInt(w[1]);
                    else if (w.length == 3 && (w[0].equals("pattern") || w[0].equals("sha256"))) {
                        HexFormat.of().parseHex(w[2]);
                        read.add(w);
                    } else ok = false;
                }
            } catch (IOException | IllegalArgumentException e) {
                ok = false;
            }
            if (ok) {
                b.records.addAll(read);
                b.version = Math.max(b.version, v);
            } else {
                b.badFiles++;
            }
        }
        return b;
    }

    static boolean isRiskware(String name) {
        String n = name.toLowerCase();
        return n.contains("monitor.") || n.contains("risktool.") || n.contains("remoteadmin.");
    }

    static boolean isExecutable(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".apk") || n.endsWith(".jar") || n.endsWith(".dex") || n.endsWith(".so")
                || n.endsWith(".elf") || n.endsWith(".sh") || n.endsWith(".zip") || n.endsWith(".com") || n.endsWith(".exe");
    }

    static boolean isArchive(String name, byte[] data) {
        return data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4
                || name.toLowerCase().matches(".*\\.(apk|zip|jar)");
    }

    /** What was found: the threat's name and the object it is in (file, or file//entry). */
    static final class Hit {
        final String name;
        final String object;

        Hit(String name, String object) {
            this.name = name;
            this.object = object;
        }
    }

    /** The first threat in the file (inside archives too), honouring the mode flags; null if clean. */
    Hit scan(File file, int flags) throws IOException {
        if ((flags & FLAG_EXECUTABLES_ONLY) != 0 && !isExecutable(file.getName())) return null;
        if (file.length() > MAX_OBJECT) return null;
        return scan(file.getPath(), Files.readAllBytes(file.toPath()), flags, 0);
    }

    Hit scan(String object, byte[] data, int flags, int depth) throws IOException {
        String found = match(data, flags);
        if (found != null) return new Hit(found, object);
        if (depth < 3 && isArchive(object, data)) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (e.isDirectory()) continue;
                    Hit h = scan(object + "//" + e.getName(), readAll(zip), flags, depth + 1);
                    if (h != null) return h;
                }
            } catch (IOException | IllegalArgumentException e) {
                // a broken archive is scanned as its bytes only
            }
        }
        return null;
    }

    String match(byte[] data, int flags) {
        String sha = null;
        for (String[] r : records) {
            if ((flags & FLAG_SKIP_RISKWARE) != 0 && isRiskware(r[1])) continue;
            if (r[0].equals("sha256")) {
                if (sha == null) sha = sha256(data);
                if (sha.equalsIgnoreCase(r[2])) return r[1];
            } else if (indexOf(data, HexFormat.of().parseHex(r[2])) >= 0) {
                return r[1];
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buf)) > 0 && total < MAX_OBJECT; total += n) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int indexOf(byte[] data, byte[] p) {
        outer:
        for (int i = 0; i + p.length <= data.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (data[i + j] != p[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
