package com.evvania.call;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The USSD guard: a call intent with a service code is held, a plain number goes on to the dialer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallBlockerActivityTest {

    @Test
    public void aServiceCodeIsHeldUntilTheUserChooses() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("dial *2767*3855#");
        assertTrue(s.top() instanceof CallBlockerActivity);
        assertTrue(s.show(), s.show().contains("*2767*3855#"));
        s.command("tap Call anyway");
        assertFalse(s.top() instanceof CallBlockerActivity);

        s.command("clock 1");
        s.command("dial 5551234");
        assertFalse(s.top() instanceof CallBlockerActivity);
        s.command("clock 1");
        s.command("dial *#06#");
        assertTrue(s.top() instanceof CallBlockerActivity);
        s.command("tap OK");
        assertFalse(s.top() instanceof CallBlockerActivity);
    }
}
