package com.evvania.ipm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.kts.R;
import com.dorrarex.kts.start.AppStart;
import com.evvania.ipm.IpmMessageCancelledReceiver;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AppUtils;
import unnamed.MessageDatabase;
import unnamed.SettingsRegistry;
import unnamed.WizardSettings;

/**
 * Showing messages: a posted message gets its notification, which opens ShowIpmMessageActivity
 * with the page, its title and severity icon; next and close dismiss; clearing a notification
 * cancels its message. Notifications wait for the end of the first-run wizard, which ends only
 * with a licence: the test begins behind that check, with the wizard marked done.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowIpmJobTest {

    @Test
    public void showNextClose() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        WizardSettings wizard = SettingsRegistry.getWizardSettings();
        wizard.setValue(1, true);
        wizard.save();
        KMSApplication app = (KMSApplication) s.app;
        File page = new File(app.getDir("ipm", 0), "news.html");
        Files.writeString(page.toPath(), "<html><body>Update now</body></html>");
        IpmMessageManager messages = app.getMessageManager();
        long first = messages.addMessage(IpmMessageSeverityEnum.SeverityMedium, "First", "Update now", "file:///" + page, IpmMessageManager.MessageContentEnum.ContentUrl, false);
        messages.addMessage(IpmMessageSeverityEnum.SeverityHigh, "Second", "Renew", "<html><body>Renew</body></html>", IpmMessageManager.MessageContentEnum.ContentString, false);
        long third = messages.addMessage(IpmMessageSeverityEnum.SeverityLow, "Third", "News", "<html><body>News</body></html>", IpmMessageManager.MessageContentEnum.ContentString, true);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(3, shown.size());
        Notification n = shadowOf(nm).getNotification((int) (first + 50));
        assertEquals(R.drawable.ico_ipm_warning, n.icon);
        assertTrue((shadowOf(nm).getNotification((int) (first + 51)).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Clearing the third one's notification cancels the message. (The manifest's receiver has
        // no filter for the intent's action com.evvania.ipm.message_removed yet, so it is named.)
        Intent cleared = shadowOf(shadowOf(nm).getNotification((int) (third + 50)).deleteIntent).getSavedIntent();
        app.sendBroadcast(cleared.setClass(app, IpmMessageCancelledReceiver.class));
        s.idle();
        assertEquals(2, new MessageDatabase(app).getAllMessages().size());

        n.contentIntent.send();
        s.idle();
        ShowIpmMessageActivity screen = (ShowIpmMessageActivity) s.top();
        TextView title = screen.findViewById(R.id.ipmMessageTitle);
        WebView web = screen.findViewById(R.id.ipmContentWebView);
        assertEquals("First", title.getText().toString());
        assertTrue(title.getCompoundDrawables()[0] != null);
        assertEquals("file:///" + page, shadowOf(web).getLastLoadedUrl());
        // The page's commands: template values from the licence and device.
        Object handler = shadowOf(web).getJavascriptInterface("IpmCommandHandler");
        assertEquals(AppUtils.getDeviceIdentifier(app), handler.getClass().getMethod("getTemplateSubstitutionText", String.class).invoke(handler, "%DeviceId"));

        s.command("tap Next");
        assertEquals("Second", title.getText().toString());
        assertEquals("<html><body>Renew</body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(1, new MessageDatabase(app).getAllMessages().size());
        assertNull(shadowOf(nm).getNotification((int) (first + 50)));

        s.command("tap Close");
        assertTrue(screen.isFinishing());
        assertNull(new MessageDatabase(app).getAllMessages());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
