package com.dorrarex.kts.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.gui.wizard.WizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The program as the start command starts it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstStart() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        assertEquals(WizardActivity.class, s.top().getClass());
        String screen = s.show();
        assertTrue(screen, screen.contains("End User License Agreement"));
        assertTrue(screen, screen.contains("<Continue>"));
    }
}
