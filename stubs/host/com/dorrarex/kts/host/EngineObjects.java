package com.dorrarex.kts.host;

import com.dorrarex.kts.host.EngineStandIn.Connection;
import com.dorrarex.kts.host.EngineStandIn.Ref;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine objects of the engine stand-in (see EngineStandIn), made by class name and called by
 * the command codes of the app's clients: FileScanner (AvObjectScanner), Quarantine, BasesStorage,
 * RtpMonitor (RtpMonitorClient) and Watchdog (WatchdogClient).
 */
final class EngineObjects {
    static final Map<Integer, EngineObject> OBJECTS = new ConcurrentHashMap<>();
    /** The bases the last init or apply loaded, and the folder the quarantine keeps its objects in. */
    static volatile EngineBases bases = new EngineBases();
    static volatile File quarantineDir;

    abstract static class EngineObject {
        Connection conn;

        /** The reply's values, or null for an error response. */
        abstract Object[] call(int code, Object[] a);

        void closed() {
        }
    }

    static Ref create(String className, Connection conn) {
        EngineObject o;
        switch (className) {
            case "com.evvania.kmsshared.ipc.antivirus.FileScanner": o = new FileScanner(); break;
            case "com.evvania.kmsshared.ipc.antivirus.Quarantine": o = new QuarantineStore(); break;
            case "com.evvania.kmsshared.ipc.antivirus.BasesStorage": o = new BasesStorage(); break;
            case "com.evvania.kmsshared.ipc.antivirus.RtpMonitor": o = new RtpMonitor(); break;
            case "com.norsavia.antivirus.Watchdog": o = new Watchdog(); break;
            default: return null;
        }
        o.conn = conn;
        int id = EngineStandIn.OBJECT_IDS.getAndIncrement();
        OBJECTS.put(id, o);
        return new Ref(id, false);
    }

    static Object[] call(int target, Connection conn, Object[] a) {
        EngineObject o = OBJECTS.get(target);
        return o == null || a.length == 0 ? null : o.call((Integer) a[0], a);
    }

    static void release(int id) {
        EngineObject o = OBJECTS.remove(id);
        if (o != null) o.closed();
    }

    static void closed(Connection conn) {
        for (Map.Entry<Integer, EngineObject> e : OBJECTS.entrySet()) {
            if (e.getValue().conn == conn) release(e.getKey());
        }
    }

    static final Object[] NONE = new Object[0];

    /** Scans objects and folders for the app's scans: codes 0 count, 1 folder, 2 init, 3 mode,
     *  5 one object, 6 is-container, 7 cancel, 8 pause; 1 and 5 carry the level (5: cure first).
     *  Events to the listener: 5 progress, 1 detection, 3 detection needing an action (at level 5,
     *  as nothing here can be cured), 2 object status, 0 object done; its answer 2 stops the scan. */
    static final class FileScanner extends EngineObject {
        volatile int flags;
        volatile boolean cancelled;
        volatile boolean paused;

        @Override
        Object[] call(int code, Object[] a) {
            switch (code) {
                case 2: {
                    bases = EngineBases.load(new File((String) a[2]));
                    return new Object[] {bases.records.isEmpty() ? 3 : 0};
                }
                case 3: flags = (Integer) a[1]; return NONE;
                case 0: return new Object[] {walk((String) a[1], (List<?>) a[2], null)};
                case 6: return new Object[] {new File((String) a[1]).isDirectory()};
                case 7: cancelled = true; return NONE;
                case 8: {
                    synchronized (this) {
                        paused = (Boolean) a[1];
                        notifyAll();
                    }
                    return NONE;
                }
                case 5:
                case 1: {
                    cancelled = false;
                    boolean folder = code == 1;
                    String path = (String) a[2];
                    List<?> exclusions = folder ? (List<?>) a[3] : List.of();
                    Ref listener = (Ref) a[folder ? 4 : 3];
                    int level = (Integer) a[1];
                    int[] stop = {0};
                    walk(path, exclusions, f -> {
                        if (stop[0] == 0 && !scanOne(f, level, listener)) stop[0] = -3;
                    });
                    return new Object[] {stop[0]};
                }
                default: return null;
            }
        }

        /** Counts the files under path (the device's roots for "/"), passing each to the visitor. */
        int walk(String path, List<?> exclusions, java.util.function.Consumer<File> visitor) {
            List<File> roots = path.equals("/") ? EngineStandIn.deviceRoots() : List.of(new File(path));
            int[] n = {0};
            for (File r : roots) walk(r, exclusions, visitor, n);
            return n[0];
        }

        void walk(File f, List<?> exclusions, java.util.function.Consumer<File> visitor, int[] n) {
            for (Object x : exclusions) {
                String e = (String) x;
                if (f.getPath().equals(e) || f.getPath().startsWith(e.endsWith("/") ? e : e + "/")) return;
            }
            if (Files.isSymbolicLink(f.toPath())) return;
            if (f.isDirectory()) {
                File[] list = f.listFiles();
                if (list == null) return;
                Arrays.sort(list);
                for (File c : list) walk(c, exclusions, visitor, n);
            } else if (f.isFile()) {
                n[0]++;
                if (visitor != null) visitor.accept(f);
            }
        }

        /** False when the scan is to stop. */
        boolean scanOne(File f, int level, Ref listener) {
            synchronized (this) {
                while (paused && !cancelled) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
            }
            if (cancelled) return false;
            if (!event(listener, 5, 0, f.getParent(), "", f.getName())) return false;
            // the object's status (event 2): 0 clean, 1 threat, 2 left out by the mode, 3 unreadable
            int status;
            EngineBases.Hit hit = null;
            if ((flags & EngineBases.FLAG_EXECUTABLES_ONLY) != 0 && !EngineBases.isExecutable(f.getName())) {
                status = 2;
            } else {
                try {
                    hit = bases.scan(f, flags);
                    status = hit == null ? 0 : 1;
                } catch (IOException e) {
                    status = 3;
                }
            }
            if (hit != null) {
                if (!event(listener, 1, 0, f.getPath(), hit.name, hit.object)) return false;
                // level 5 asks to cure first; these threats can't be cured, so the object needs an action
                if (level == 5 && !event(listener, 3, 0, f.getPath(), hit.name, hit.object)) return false;
            }
            return event(listener, 2, status, f.getPath(), hit == null ? "" : hit.name, hit == null ? f.getPath() : hit.object)
                    && event(listener, 0, 0, f.getPath(), "", f.getName()) && !cancelled;
        }

        boolean event(Ref listener, int type, int code, String path, String sample, String object) {
            Object[] r = conn.callBack(listener, type, code, path == null ? "" : path, sample, object);
            return r != null && (r.length == 0 || !Integer.valueOf(2).equals(r[0]));
        }

        @Override
        void closed() {
            cancelled = true;
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /** Keeps quarantined objects in the folder the client names (each as N.q, its bytes turned so
     *  nothing runs or is found there, and N.info): codes 0 init, 1 restore, 2 delete all, 3 put,
     *  4 delete, 5 count, 6 close, 7 enumerate, 8 is-open, 9 listener, 10 drop the listener. */
    static final class QuarantineStore extends EngineObject {
        File dir;
        Ref listener;

        @Override
        Object[] call(int code, Object[] a) {
            synchronized (QuarantineStore.class) {
                switch (code) {
                    case 0:
                        dir = new File((String) a[1]);
                        dir.mkdirs();
                        quarantineDir = dir;
                        return new Object[] {dir.isDirectory() ? 0 : 1};
                    case 3: return new Object[] {put(dir, new File((String) a[1]), (String) a[2]) ? 0 : 1};
                    case 1: {
                        Properties p = find((String) a[1]);
                        if (p == null) return new Object[] {2};
                        File back = new File(p.getProperty("path"));
                        back.getParentFile().mkdirs();
                        try {
                            copyTurned(new File(dir, p.getProperty("id") + ".q"), back);
                        } catch (IOException e) {
                            return new Object[] {1};
                        }
                        drop(p);
                        return new Object[] {0};
                    }
                    case 4: {
                        Properties p = find((String) a[1]);
                        if (p == null) return new Object[] {2};
                        drop(p);
                        return new Object[] {0};
                    }
                    case 2: entries().forEach(this::drop); return NONE;
                    case 5: return new Object[] {(long) entries().size()};
                    case 7: {
                        Ref l = (Ref) a[1];
                        int count = (Integer) a[2];
                        int start = (Integer) a[3];
                        List<Properties> all = entries();
                        for (int i = start; i < all.size() && i < start + count; i++) {
                            Properties p = all.get(i);
                            File original = new File(p.getProperty("path"));
                            Object[] r = conn.callBack(l, original.getName(), original.getParent(), p.getProperty("threat"),
                                    original.getPath(), Integer.parseInt(p.getProperty("date")));
                            if (r == null || r.length == 0 || !Boolean.TRUE.equals(r[0])) break;
                        }
                        return NONE;
                    }
                    case 8: return new Object[] {dir != null};
                    case 9: listener = (Ref) a[1]; return NONE;
                    case 10:
                    case 6: listener = null; return NONE;
                    default: return null;
                }
            }
        }

        static boolean put(File dir, File object, String threat) {
            if (dir == null || !object.isFile()) return false;
            synchronized (QuarantineStore.class) {
                long id = System.nanoTime();
                Properties p = new Properties();
                p.setProperty("id", Long.toString(id));
                p.setProperty("path", object.getAbsolutePath());
                p.setProperty("threat", threat);
                p.setProperty("date", Long.toString(System.currentTimeMillis() / 1000));
                try (FileOutputStream out = new FileOutputStream(new File(dir, id + ".info"))) {
                    copyTurned(object, new File(dir, id + ".q"));
                    p.store(out, "quarantined object");
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }

        List<Properties> entries() {
            List<Properties> all = new ArrayList<>();
            File[] infos = dir == null ? null : dir.listFiles((d, n) -> n.endsWith(".info"));
            if (infos == null) return all;
            for (File f : infos) {
                Properties p = new Properties();
                try (FileInputStream in = new FileInputStream(f)) {
                    p.load(in);
                    all.add(p);
                } catch (IOException ignored) {
                    // a half-written entry is skipped
                }
            }
            all.sort(Comparator.comparingLong(p -> Long.parseLong(p.getProperty("id"))));
            return all;
        }

        Properties find(String path) {
            Properties found = null;
            for (Properties p : entries()) {
                if (p.getProperty("path").equals(path)) found = p;
            }
            return found;
        }

        void drop(Properties p) {
            new File(dir, p.getProperty("id") + ".q").delete();
            new File(dir, p.getProperty("id") + ".info").delete();
        }

        static void copyTurned(File from, File to) throws IOException {
            byte[] b = Files.readAllBytes(from.toPath());
            for (int i = 0; i < b.length; i++) b[i] ^= 0x5A;
            File tmp = new File(to.getPath() + ".tmp");
            Files.write(tmp.toPath(), b);
            Files.move(tmp.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The bases: codes 0 check the folder's bases, 1 apply them (result: low byte bad .avc files,
     *  second byte bad other bases), 2 version. */
    static final class BasesStorage extends EngineObject {
        @Override
        Object[] call(int code, Object[] a) {
            switch (code) {
                case 0: {
                    EngineBases b = EngineBases.load(new File((String) a[1]));
                    if (b.records.isEmpty() || b.badFiles > 0) return new Object[] {1};
                    bases = b;
                    return new Object[] {0};
                }
                case 1: {
                    EngineBases b = EngineBases.load(new File((String) a[1]));
                    if (b.badFiles == 0 && !b.records.isEmpty()) bases = b;
                    return new Object[] {b.records.isEmpty() ? Math.max(1, b.badFiles) : b.badFiles};
                }
                case 2: return new Object[] {bases.version};
                default: return null;
            }
        }
    }

    /** Real-time protection: watches the path it is given (sub-paths in the exclusions left out)
     *  and scans each new or changed file; on a threat it acts by its level (0 quarantine, 1 delete,
     *  2 skip) and tells the listener (path, threat). Codes 0 open, 1 status (starts watching),
     *  2 stop, 3 flags (1 executables only, 0x800 skip riskware), 4 level, 5 path, 6 exclusion,
     *  7 open, 8 listener, 10 pause. */
    static final class RtpMonitor extends EngineObject {
        volatile int flags;
        volatile int level;
        volatile String path;
        final List<String> exclusions = new ArrayList<>();
        volatile Ref listener;
        volatile Thread watcher;
        volatile boolean opened;

        @Override
        Object[] call(int code, Object[] a) {
            switch (code) {
                case 0: opened = true; return new Object[] {0};
                case 1: {
                    if (path == null) return new Object[] {1};
                    startWatching();
                    return new Object[] {0};
                }
                case 2:
                case 10: stopWatching(); return NONE;
                case 3: flags = (Integer) a[1]; return NONE;
                case 4: level = (Integer) a[1]; return NONE;
                case 5: path = (String) a[1]; return NONE;
                case 6: synchronized (exclusions) { exclusions.add((String) a[1]); } return NONE;
                case 7: return new Object[] {opened};
                case 8: listener = (Ref) a[1]; return NONE;
                default: return null;
            }
        }

        synchronized void startWatching() {
            if (watcher != null) return;
            Thread t = new Thread(this::watch, "engine-rtp");
            t.setDaemon(true);
            watcher = t;
            t.start();
        }

        synchronized void stopWatching() {
            if (watcher != null) watcher.interrupt();
            watcher = null;
        }

        boolean excluded(File f) {
            String p = f.getPath();
            synchronized (exclusions) {
                for (String e : exclusions) {
                    if (!path.startsWith(e) && (p.equals(e) || p.startsWith(e + "/"))) return true;
                }
            }
            return false;
        }

        void snapshot(File f, Map<String, Long> into) {
            if (excluded(f) || Files.isSymbolicLink(f.toPath())) return;
            File[] list = f.listFiles();
            if (list != null) {
                for (File c : list) snapshot(c, into);
            } else if (f.isFile()) {
                into.put(f.getPath(), f.lastModified() * 31 + f.length());
            }
        }

        void watch() {
            Map<String, Long> seen = new HashMap<>();
            snapshot(new File(path), seen);
            while (watcher == Thread.currentThread()) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                Map<String, Long> now = new HashMap<>();
                snapshot(new File(path), now);
                for (Map.Entry<String, Long> e : now.entrySet()) {
                    if (!e.getValue().equals(seen.get(e.getKey()))) check(new File(e.getKey()));
                }
                seen = now;
            }
        }

        void check(File f) {
            int scanFlags = ((flags & 1) != 0 ? EngineBases.FLAG_EXECUTABLES_ONLY : 0) | (flags & EngineBases.FLAG_SKIP_RISKWARE);
            EngineBases.Hit hit;
            try {
                hit = bases.scan(f, scanFlags);
            } catch (IOException e) {
                return;
            }
            if (hit == null) return;
            if (level == 0) QuarantineStore.put(quarantineDir, f, hit.name);
            if (level == 0 || level == 1) f.delete();
            Ref l = listener;
            if (l != null) conn.callBack(l, f.getPath(), hit.name);
        }

        @Override
        void closed() {
            stopWatching();
        }
    }

    /** The engine's watchdog object: made and held by the app while the engine runs. */
    static final class Watchdog extends EngineObject {
        @Override
        Object[] call(int code, Object[] a) {
            return NONE;
        }
    }
}
