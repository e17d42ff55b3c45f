package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The screen the system's app settings open for "manage space": it explains, and OK closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageSpaceTest {

    @Test
    public void manageSpace() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        String name = s.app.getPackageManager().getApplicationInfo(s.app.getPackageName(), 0).manageSpaceActivityName;
        assertEquals(KMS6ManageSpaceActivity.class.getName(), name);
        s.command("open " + name);
        assertTrue(s.show(), s.show().contains("To remove the data of Dorrarex Tablet Security, uninstall the application"));
        s.command("tap OK");
        assertNotEquals(KMS6ManageSpaceActivity.class, s.top().getClass());
    }
}
