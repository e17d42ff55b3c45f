package com.dorrarex.kts.host;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Stands in for the radio's part of SmsManager.divideMessage (on Android 15 it asks the "isms"
 * system service, which Robolectric doesn't have: "Sms is not supported"). Splits a text into
 * parts of 160 characters, as a GSM 7-bit SMS holds; everything else is Robolectric's
 * ShadowSmsManager, so tests still read the last sent message through shadowOf(SmsManager); the
 * start prints every message sent (takeSent).
 * Registered for every run in robolectric.properties.
 */
@Implements(SmsManager.class)
public class ShadowSmsManagerHost extends ShadowSmsManager {
    private static final List<String[]> sent = new ArrayList<>();

    /** The messages sent since the last call, as {recipient, text}. */
    public static synchronized List<String[]> takeSent() {
        List<String[]> all = new ArrayList<>(sent);
        sent.clear();
        return all;
    }

    @Implementation
    @Override
    protected void sendTextMessage(String to, String sc, String text, PendingIntent sentIntent, PendingIntent delivered) {
        super.sendTextMessage(to, sc, text, sentIntent, delivered);
        synchronized (ShadowSmsManagerHost.class) {
            sent.add(new String[] {to, text});
        }
    }

    @Implementation
    @Override
    protected void sendMultipartTextMessage(String to, String sc, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> delivered) {
        super.sendMultipartTextMessage(to, sc, parts, sentIntents, delivered);
        synchronized (ShadowSmsManagerHost.class) {
            sent.add(new String[] {to, String.join("", parts)});
        }
    }

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 160) {
            parts.add(text.substring(i, Math.min(text.length(), i + 160)));
        }
        return parts;
    }
}
