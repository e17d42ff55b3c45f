package com.dorrarex.kts.host;

import java.io.File;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the maker's scanning engine, the native program libscan_kavd.so that KMSApplication
 * starts with the command line of ScanCommandConfig: {@code libscan_kavd.so <libDir> <socket> ...}.
 * It listens on that Unix socket (files/testport), speaks the app's packet protocol (24-byte
 * little-endian header: version 1, command 0 request / 1 reply / 2 error response, target handle,
 * persistent flag, request id, payload length; tagged values) and serves, by the command codes the
 * app's clients send, the objects they ask for: FileScanner, Quarantine, BasesStorage, RtpMonitor
 * and Watchdog (see {@link EngineObjects}). Scanning uses the signatures of the bases files (*.avc)
 * the app copies (raw avbases, this project's own database; see {@link EngineBases}).
 *
 * The host (AppStart.Session) puts a script named libscan_kavd.so into the app's lib folder that runs
 * this class; {@code -Dkts.engine.roots=DIR[:DIR...]} names the folders that stand for the device's
 * "/" in a full scan (the storage volume). The engine ends with the process that started it.
 * Alone: {@code mvn -q exec:java -Dexec.mainClass=com.dorrarex.kts.host.EngineStandIn
 * -Dexec.args="LIBDIR SOCKETPATH"}.
 */
public final class EngineStandIn {
    static final AtomicInteger OBJECT_IDS = new AtomicInteger(1);
    /** With KTS_ENGINE_TRACE set, each call is written to standard error (lib/engine.log). */
    static final boolean TRACE = System.getenv("KTS_ENGINE_TRACE") != null;

    /** Where a filesystem socket is on this host: the path itself, or, for one longer than the
     *  kernel's limit (108 bytes, as on Android; Robolectric's temp folders are long), a short
     *  name in the temp folder made from it. The engine and ShadowLocalSocket both use it. */
    public static Path hostPath(String socket) {
        if (socket.getBytes(StandardCharsets.UTF_8).length < 100) return Path.of(socket);
        return Path.of(System.getProperty("java.io.tmpdir"), "kts-" + Integer.toHexString(socket.hashCode()) + ".sock");
    }

    public static void main(String[] args) throws IOException {
        Path socket = hostPath(args[1]);
        Files.deleteIfExists(socket);
        Files.createDirectories(socket.toAbsolutePath().getParent());
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socket));
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        while (true) {
            SocketChannel ch = server.accept();
            Thread t = new Thread(new Connection(ch)::run, "engine-connection");
            t.setDaemon(true);
            t.start();
        }
    }

    /** A value of the protocol's tagged form; what the engine reads from a request. */
    static final class Ref {
        final int handle;
        final boolean persistent;

        Ref(int handle, boolean persistent) {
            this.handle = handle;
            this.persistent = persistent;
        }
    }

    /** One client connection: reads packets, runs requests on worker threads, calls listeners back. */
    static final class Connection {
        final SocketChannel ch;
        final Map<Integer, CompletableFuture<Object[]>> callbacks = new ConcurrentHashMap<>();
        final AtomicInteger requestIds = new AtomicInteger(1);

        Connection(SocketChannel ch) {
            this.ch = ch;
        }

        void run() {
            try {
                while (true) {
                    ByteBuffer head = readFully(24);
                    if (head == null) break;
                    int version = head.getInt();
                    if (version != 1) {
                        // the client's status packet for an unknown handle (RemoteSession.sendStatus):
                        // seven big-endian tagged ints, so 60 more bytes; it fails that callback
                        ByteBuffer rest = readFully(60);
                        if (rest == null) break;
                        ByteBuffer all = ByteBuffer.allocate(84).put(head.rewind()).put(rest);
                        CompletableFuture<Object[]> f = callbacks.remove(all.order(ByteOrder.BIG_ENDIAN).getInt(4 * 12 + 8));
                        if (f != null) f.complete(null);
                        continue;
                    }
                    int command = head.getInt();
                    int target = head.getInt();
                    boolean persistent = head.getInt() != 0;
                    int id = head.getInt();
                    int length = head.getInt();
                    ByteBuffer payload = length == 0 ? ByteBuffer.allocate(0).order(ByteOrder.LITTLE_ENDIAN) : readFully(length);
                    if (payload == null) break;
                    Object[] values;
                    try {
                        values = decode(payload);
                    } catch (RuntimeException e) {
                        if (command == 0 && id != 0) send(2, target, persistent, id, new Object[] {1});
                        continue;
                    }
                    if (command == 0) {
                        Thread w = new Thread(() -> request(target, persistent, id, values), "engine-call");
                        w.setDaemon(true);
                        w.start();
                    } else {
                        CompletableFuture<Object[]> f = callbacks.remove(id);
                        if (f != null) f.complete(command == 1 ? values : null);
                    }
                }
            } catch (IOException ignored) {
                // the client went away
            } finally {
                callbacks.values().forEach(f -> f.complete(null));
                EngineObjects.closed(this);
            }
        }

        ByteBuffer readFully(int n) throws IOException {
            ByteBuffer b = ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
            while (b.hasRemaining()) {
                if (ch.read(b) < 0) return null;
            }
            return b.flip();
        }

        void request(int target, boolean persistent, int id, Object[] args) {
            if (TRACE) System.err.println("call " + target + " " + java.util.Arrays.deepToString(args));
            Object[] result;
            if (target == 0) {
                int code = (Integer) args[0];
                if (code == 1) {
                    EngineObjects.release(((Ref) args[1]).handle);
                    return;
                }
                Ref made = EngineObjects.create((String) args[1], this);
                result = made == null ? null : new Object[] {made};
            } else {
                result = EngineObjects.call(target, this, args);
            }
            if (id != 0) {
                send(result == null ? 2 : 1, target, persistent, id, result == null ? new Object[] {1} : result);
            }
        }

        /** Calls the client's listener (its handle) and waits for its answer; null if none came. */
        Object[] callBack(Ref listener, Object... args) {
            int id = requestIds.getAndIncrement();
            if (TRACE) System.err.println("event " + java.util.Arrays.deepToString(args));
            CompletableFuture<Object[]> f = new CompletableFuture<>();
            callbacks.put(id, f);
            try {
                send(0, listener.handle, listener.persistent, id, args);
                return f.get(10, TimeUnit.MINUTES);
            } catch (Exception e) {
                callbacks.remove(id);
                return null;
            }
        }

        synchronized void send(int command, int target, boolean persistent, int id, Object[] values) {
            byte[] body = encode(values);
            ByteBuffer b = ByteBuffer.allocate(24 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(1).putInt(command).putInt(target).putInt(persistent ? 1 : 0).putInt(id).putInt(body.length).put(body);
            b.flip();
            try {
                while (b.hasRemaining()) ch.write(b);
            } catch (IOException ignored) {
                // the reader side notices the closed connection
            }
        }
    }

    static Object[] decode(ByteBuffer b) {
        List<Object> out = new ArrayList<>();
        while (b.remaining() >= 8) out.add(decodeValue(b));
        return out.toArray();
    }

    static Object decodeValue(ByteBuffer b) {
        int tag = b.getInt();
        int size = b.getInt();
        switch (tag) {
            case 0: return b.getInt() != 0;
            case 1: return b.getChar();
            case 2: return b.get();
            case 3: return b.getShort();
            case 4: return b.getInt();
            case 5: return b.getLong();
            case 6: return b.getFloat();
            case 7: return b.getDouble();
            case 8: {
                byte[] s = new byte[size];
                b.get(s);
                return new String(s, StandardCharsets.UTF_8);
            }
            case 9: return new Ref(b.getInt(), b.getInt() != 0);
            case 10:
            case 11: {
                int count = b.getInt();
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < count; i++) items.add(decodeValue(b));
                return items;
            }
            default: throw new IllegalArgumentException("unknown value tag " + tag);
        }
    }

    static byte[] encode(Object[] values) {
        ByteBuffer b = ByteBuffer.allocate(64 + sizeOf(values)).order(ByteOrder.LITTLE_ENDIAN);
        for (Object v : values) {
            if (v instanceof Boolean) b.putInt(0).putInt(4).putInt((Boolean) v ? 1 : 0);
            else if (v instanceof Integer) b.putInt(4).putInt(4).putInt((Integer) v);
            else if (v instanceof Long) b.putInt(5).putInt(8).putLong((Long) v);
            else if (v instanceof String) {
                byte[] s = ((String) v).getBytes(StandardCharsets.UTF_8);
                b.putInt(8).putInt(s.length).put(s);
            } else if (v instanceof Ref) {
                b.putInt(9).putInt(8).putInt(((Ref) v).handle).putInt(((Ref) v).persistent ? 1 : 0);
            }
        }
        byte[] out = new byte[b.position()];
        b.flip().get(out);
        return out;
    }

    static int sizeOf(Object[] values) {
        int n = 0;
        for (Object v : values) n += 16 + (v instanceof String ? ((String) v).getBytes(StandardCharsets.UTF_8).length : 0);
        return n;
    }

    /** The folders that stand for the device's "/" (kts.engine.roots), else "/" itself. */
    static List<File> deviceRoots() {
        List<File> roots = new ArrayList<>();
        for (String r : System.getProperty("kts.engine.roots", "/").split(File.pathSeparator)) {
            if (!r.isEmpty()) roots.add(new File(r));
        }
        return roots;
    }
}
