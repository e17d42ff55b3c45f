package com.dorrarex.kts.start;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.dorrarex.kts.host.EngineStandIn;

import java.io.File;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.URISyntaxException;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of the anti-virus engine, as the package installer and the engine do it on a
 * device: puts the package's native program libscan_kavd.so into the app's lib folder (here a
 * script that runs the engine stand-in com.dorrarex.kts.host.EngineStandIn on this JVM's java),
 * mounts the storage volume (Environment's external storage: the folder of -Dkts.storage, else a
 * fresh "sdcard" folder), which the engine walks as the device's "/", and delivers the engine's
 * start notice (the broadcast to StartReceiver) once the engine accepts on its socket and the app
 * waits for it.
 */
public final class EngineHost {
    private static boolean noticeDelivered;

    /** Before the app is created: the storage volume and the engine program in DATADIR/lib. */
    public static void install(Path dataDir) throws IOException {
        String own = System.getProperty("kts.storage");
        Path storage = own != null ? Path.of(own) : RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard");
        Files.createDirectories(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Path lib = Files.createDirectories(dataDir.resolve("lib"));
        Path program = lib.resolve("libscan_kavd.so");
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Files.writeString(program, "#!/bin/sh\n# the engine stand-in (com.dorrarex.kts.host.EngineStandIn), put here by the host\n"
                + "exec '" + java + "' -cp '" + classRoot() + "' '-Dkts.engine.roots=" + storage.toAbsolutePath() + "' "
                + EngineStandIn.class.getName() + " \"$@\" > '" + lib.resolve("engine.log") + "' 2>&1\n");
        program.toFile().setExecutable(true);
        noticeDelivered = false;
        earlierThreads = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** The folder or jar that holds the stand-in's classes (they need nothing but the JDK). */
    static String classRoot() {
        String name = EngineStandIn.class.getName().replace('.', '/') + ".class";
        try {
            String url = EngineStandIn.class.getClassLoader().getResource(name).toString();
            if (url.startsWith("jar:")) return new File(new java.net.URI(url.substring(4, url.indexOf("!/")))).getPath();
            String file = new File(new java.net.URI(url)).getPath();
            return file.substring(0, file.length() - name.length());
        } catch (URISyntaxException e) {
            return System.getProperty("java.class.path");
        }
    }

    /** Delivers the start notice once, when the app waits in its start (KMSApplication.waitForSignal)
     *  and the engine accepts on the app's socket (files/testport), waiting up to waitMillis for it. */
    public static void deliverStartNotice(Application app, long waitMillis) {
        if (noticeDelivered || !appWaits()) return;
        Path socket = EngineStandIn.hostPath(app.getFilesDir().toPath().resolve("testport").toString());
        long until = System.currentTimeMillis() + waitMillis;
        do {
            try (SocketChannel ch = SocketChannel.open(StandardProtocolFamily.UNIX)) {
                ch.connect(UnixDomainSocketAddress.of(socket));
                noticeDelivered = true;
                app.sendBroadcast(new Intent().setClassName(app, "com.evvania.kmsdaemon.StartReceiver"));
                return;
            } catch (IOException notYet) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        } while (System.currentTimeMillis() < until);
    }

    /** Threads of earlier sessions in this JVM (a test class runs several), whose waits are not this app's. */
    private static java.util.Set<Thread> earlierThreads = new java.util.HashSet<>();

    static boolean appWaits() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (earlierThreads.contains(t.getKey())) continue;
            for (StackTraceElement e : t.getValue()) {
                if (e.getMethodName().equals("waitForSignal") && e.getClassName().endsWith("KMSApplication")) return true;
            }
        }
        return false;
    }
}
