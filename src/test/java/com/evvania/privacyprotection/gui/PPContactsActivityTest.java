package com.evvania.privacyprotection.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.start.AppStart;
import com.dorrarex.kts.start.HostProviders;
import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 1 of the privacy issue: the hidden-contacts list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PPContactsActivityTest {

    /** The list is edited behind its licence check: add from the picker or a number, the black-list refusal, edit, delete, delete all.
     *  (Short test names: the app's socket path under Robolectric's temp folder must stay within 107 characters.) */
    @Test
    public void edit() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("tap Continue");
        long alice = HostProviders.Contacts.add(s.app, "Alice", "+15550100001");
        HostProviders.Contacts.add(s.app, "Carol", "5550100005");
        AntiSpamItem black = new AntiSpamItem(AntiSpamItem.BLACK_ITEM);
        black.mCellEventTypes = 3;
        black.mCellValidFields = 1;
        black.mPhoneNumberMask = "5550100005";
        AntiSpamStorage.instance().create(black);

        s.command("open " + PPContactsActivity.class.getName());
        PPContactsActivity pp = (PPContactsActivity) s.top();
        String screen = s.show();
        assertTrue(screen, screen.contains("<Add> #Button01 (disabled)") && screen.contains("Licence expired"));
        assertEquals(screen, "'Add' is disabled", s.command("tap Add"));

        // behind the licence check: what the Add button does
        pp.onButtonClick();
        s.idle();
        s.command("tap From contacts");
        s.command("pick Alice");
        pp.onButtonClick();
        s.idle();
        String tapped = s.command("tap From contacts");
        String picked = s.command("pick Carol");
        screen = s.show();
        assertTrue(tapped + "\n" + picked + "\n" + screen, screen.contains("This number is in the black list"));
        s.command("back");
        pp.onButtonClick();
        s.idle();
        s.command("tap Enter phone number");
        s.command("type #1 5550100009");
        s.command("tap Save");
        PPItemsStorage items = PPItemsStorage.getInstance();
        assertEquals(Collections.singletonList(alice), items.getContactsIds());
        assertEquals(Collections.singleton("5550100009"), items.getPhones());
        screen = s.show();
        assertTrue(screen, screen.contains("- Alice\n  - +15550100001\n  - 5550100009"));

        pp.onRowSelected(1); // the number: edit it
        s.idle();
        s.command("tap Edit");
        assertTrue(s.show().contains("field #PhoneTextView: '5550100009'"));
        s.command("type #1 +15550100008");
        s.command("tap Save");
        assertEquals(Collections.singleton("+15550100008"), items.getPhones());
        pp.onRowSelected(0); // the contact: delete it
        s.idle();
        s.command("tap Delete");
        assertTrue(items.getContactsIds().isEmpty());
        pp.onRowSelected(0); // the number: delete all
        s.idle();
        s.command("tap Delete all");
        s.command("tap Delete");
        assertTrue(items.isEmpty());
        assertTrue(s.show().contains("No private contacts"));
        assertFalse(pp.isButtonEnabled());
    }
}
