package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.SettingsRegistry;
import unnamed.WizardSettings;

/** The main screen of the free edition: its components, their panels and buttons, help and the device admin. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /** WCAG contrast of a text colour with the mean colour of a view's background. */
    static double contrast(int text, android.view.View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.getBackground().setBounds(0, 0, v.getWidth(), v.getHeight());
        v.getBackground().draw(new Canvas(b));
        double[] sum = new double[3];
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                sum[0] += Color.red(c);
                sum[1] += Color.green(c);
                sum[2] += Color.blue(c);
            }
        }
        int n = b.getWidth() * b.getHeight();
        double l1 = luminance(Color.rgb((int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n))), l2 = luminance(text);
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }

    static double luminance(int c) {
        return 0.2126 * linear(Color.red(c)) + 0.7152 * linear(Color.green(c)) + 0.0722 * linear(Color.blue(c));
    }

    static double linear(int v) {
        double s = v / 255.0;
        return s <= 0.03928 ? s / 12.92 : Math.pow((s + 0.055) / 1.055, 2.4);
    }

    @Test
    public void components() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        WizardSettings ws = SettingsRegistry.getWizardSettings(); // what finishing the wizard leaves (no password)
        ws.setValue(1, true);
        ws.save();
        s.command("open com.evvania.gui.KMSEnterCodeActivity");
        assertEquals(KMSMain.class, s.top().getClass());
        String screen = s.show();
        assertTrue(screen, screen.contains("Anti-Virus (free)") && screen.contains("Lock and Find: On")
                && screen.contains("Free version."));
        assertFalse("no licence: the anti-phishing component is hidden", s.top().findViewById(R.id.apComponent).isShown());
        assertEquals("the main screen has no options menu", "", s.command("menu"));

        // each panel's title and status lines stand out from the panel's background, and the lines lie within it
        for (int panel : new int[] {R.id.avComponent, R.id.atComponent}) {
            android.view.ViewGroup component = s.top().findViewById(panel);
            android.view.View background = component.findViewById(R.id.componentPanel);
            TextView title = component.findViewById(R.id.componentName);
            android.view.ViewGroup lines = component.findViewById(R.id.statusHolderLayout);
            assertTrue(title.getText() + " on its panel", contrast(title.getCurrentTextColor(), background) >= 4.5);
            for (int i = 0; i < lines.getChildCount(); i++) {
                TextView line = (TextView) lines.getChildAt(i);
                assertTrue(line.getText() + " on its panel", contrast(line.getCurrentTextColor(), background) >= 4.5);
                assertTrue(line.getText() + " lies within its panel", line.getTop() >= 0 && line.getBottom() <= lines.getHeight());
            }
        }

        s.command("tap Anti-Virus (free)");
        s.command("tap Scan");
        assertTrue(s.show(), s.show().contains("Full scan")); // dialog 3000, the scan target
        s.command("back");
        s.command("tap Settings");
        assertEquals(SettingsMainActivity.class, s.top().getClass());
        assertEquals(0, s.top().getIntent().getIntExtra("com.dorrarex.kts.gui.settings.number", -1));
        s.command("back");
        s.command("tap #helpIcon");
        assertEquals(KMSHelpActivity.class, s.top().getClass());
        assertEquals(R.raw.kts_main_av, s.top().getIntent().getIntExtra("com.evvania.gui.helpid", 0));
        s.command("back");

        s.command("tap Anti-Theft");
        assertTrue(s.show(), s.show().contains("Device administration is off."));
        s.command("tap Turn on");
        Intent asked = shadowOf(s.top()).peekNextStartedActivityForResult().intent;
        assertEquals("android.app.action.ADD_DEVICE_ADMIN", asked.getAction());
        s.command("admin on"); // request code 1 answered: the panel goes
        assertFalse(s.show(), s.show().contains("Device administration is off."));

        s.command("tap Free version. Tap to learn about the premium features.");
        assertEquals(WizardActivity.class, s.top().getClass());
        assertEquals(11, ((WizardActivity) s.top()).getStepNumber());
    }
}
