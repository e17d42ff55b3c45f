package com.dorrarex.kts.gui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.start.AppStart;
import com.evvania.additional.gui.AboutActivity;
import com.evvania.gui.KMSHelpActivity;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.SettingsStorage;

/** The settings screen's pages, their help and the About screen, as a person reaches them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsMainActivityTest {

    /** Opens a settings group as MainActionHandler does and returns the screen. */
    static String open(AppStart.Session s, int group) {
        s.app.startActivity(new Intent(s.app, SettingsMainActivity.class)
                .putExtra("com.dorrarex.kts.gui.settings.number", group).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        s.idle();
        return s.show();
    }

    static JSONObject stored() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(SettingsStorage.getPrefsFile().toPath())));
    }

    @Test
    public void everyPageOpensWithItsStoredValuesAndStoresAChange() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        // the free version lists no real-time protection page (1); the quarantine page (4) needs the
        // anti-virus engine, which starts once the wizard's first step is accepted
        String[][] pages = {{"0", "Quarantine"}, {"2", "Scan: Off"}, {"3", "Database records: "},
                {"5", "Open portal"}, {"6", "Lock and Find"}, {"7", "Dangerous sites are not blocked"},
                {"8", "Show the protection status in the notification bar"}, {"9", "All reports"}};
        for (String[] p : pages) {
            String screen = open(s, Integer.parseInt(p[0]));
            assertTrue(p[0] + ": " + screen, screen.contains(p[1]));
            s.command("back");
        }

        open(s, 2);
        s.command("tap Try to disinfect infected objects first");
        open(s, 6);
        s.command("scroll");
        s.command("tap The device can play a loud alarm on command");
        open(s, 7);
        s.command("scroll");
        s.command("tap Block non-numeric senders");
        open(s, 8);
        s.command("tap Play a sound when a threat is found");

        JSONObject json = stored();   // what the next start loads
        assertEquals(false, json.getBoolean("av_tryCure"));
        assertEquals(false, json.getBoolean("alarm_enabled"));
        assertEquals(true, json.getBoolean("blockNonNumeric"));
        assertEquals(false, json.getBoolean("general_sounds"));
        assertTrue(open(s, 8).contains("[ ]  #CheckBox01"));
    }

    @Test
    public void helpOpensThePagesHelpAndAboutShowsVersionAndNotices() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        open(s, 2);
        assertEquals("picked Help", s.command("menu Help"));
        KMSHelpActivity help = (KMSHelpActivity) s.top();
        assertEquals(R.raw.kts_avscansettings, help.getIntent().getIntExtra("com.evvania.gui.helpid", 0));
        WebView web = findWebView(help.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>Scan settings</h2>"));
        s.command("back");

        open(s, 8);
        s.command("scroll");
        s.command("scroll");
        s.command("tap About");
        assertEquals(AboutActivity.class, s.top().getClass());
        assertTrue(s.show(), s.show().contains("Version 1.0"));
        s.command("tap Third-party code");
        assertTrue(s.show(), s.show().contains("Apache License, Version 2.0"));
    }

    static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
