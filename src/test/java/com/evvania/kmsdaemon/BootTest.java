package com.evvania.kmsdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorrarex.kts.start.AppStart;
import com.evvania.kmsshared.KMSApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.CellPhoneMonitor;
import unnamed.SettingsRegistry;

/** The daemon: bound and wired when the services start, started again by the boot broadcast. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootTest {

    @Test
    public void daemon() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("tap Continue"); // accepting starts the services once the engine's start notice arrives
        KMSDaemon daemon = ((KMSApplication) s.app).getDaemon();
        assertNotNull("the app bound its daemon", daemon);
        // the event listeners in the order they are asked: command handler, privacy, filter, SMS
        // anti-phishing (it reads its setting at each SMS; the free edition's start leaves it off)
        assertFalse(SettingsRegistry.getServerSettings().getSmsApOn());
        Field f = CellPhoneMonitor.class.getDeclaredField("listeners");
        f.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object l : (Vector<?>) f.get(daemon.getStorage())) names.add(l.getClass().getSimpleName());
        assertEquals("[SmsCommandHandler, PrivacyProtectionWorker, FilterManager, SmsPhishingChecker]", names.toString());

        while (shadowOf(s.app).getNextStartedService() != null) { } // the services the start asked for
        s.command("broadcast boot");
        Intent started = shadowOf(s.app).getNextStartedService();
        assertEquals(KMSDaemon.class.getName(), started.getComponent().getClassName());
    }
}
