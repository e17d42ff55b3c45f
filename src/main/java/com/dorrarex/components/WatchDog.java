package com.dorrarex.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WatchDog extends BroadcastReceiver implements Runnable {
    private static LocalSocket localSocket = null;
    private String firstArgument;
    private String secondArgument;
    private String socketName;
    private Context context;

    public void onReceive(Context context, Intent intent) {
        try {
            localSocket = new LocalSocket();
            localSocket.connect(new LocalSocketAddress(socketName, LocalSocketAddress.Namespace.FILESYSTEM));
            this.context.unregisterReceiver(this);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void run() {
        try {
            String libPath = extractLibrary();
            Process chmod = Runtime.getRuntime().exec("chmod 750 "+libPath);
            chmod.waitFor();
            String cmd = new StringBuilder(libPath).append(' ').append(socketName).append(' ').append(firstArgument)
                    .append(' ').append(secondArgument).toString();
            Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies libwd.so into the private app directory when missing or changed.
     * Falls back to the original library path if the copy fails.
     */
    private String extractLibrary() throws IOException {
        File librarySO = new File(context.getDir("", Context.MODE_PRIVATE), "libwd.so");
        File apkSO = new File(context.getApplicationInfo().dataDir + "/lib/libwd.so");
        String libPath = librarySO.getAbsolutePath();
        if (!librarySO.exists() || librarySO.length() != apkSO.length()) {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            librarySO.delete();
            if (!librarySO.createNewFile()) {
                throw new IOException("Could not create " + librarySO.getAbsolutePath());
            }
            try {
                fileInputStream = new FileInputStream(apkSO);
                fileOutputStream = new FileOutputStream(librarySO);
                byte[] buff = new byte[2048];
                int length;
                do {
                    length = fileInputStream.read(buff);
                    if (length > 0) {
                        fileOutputStream.write(buff, 0, length);
                    }
                } while (length != -1);
            } catch (Exception e) {
                e.printStackTrace();
                libPath = apkSO.getAbsolutePath();
                librarySO.delete();
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }
        return libPath;
    }
}
