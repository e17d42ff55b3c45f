package com.evvania.privacyprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;

import com.dorrarex.kts.start.HostProviders;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.SafeFileIO;

/** ppitems.dat: the hidden contacts (by id, in name order) and loose numbers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PPItemsStorageTest {

    @Test
    public void entriesKeepNameOrderFollowNewIdsAndAreSavedAtEachChange() {
        HostProviders.register();
        Context c = RuntimeEnvironment.getApplication();
        long zed = HostProviders.Contacts.add(c, "Zed", "5550100031");
        long amy = HostProviders.Contacts.add(c, "Amy", "5550100032");
        PPItemsStorage items = PPItemsStorage.getInstance();
        items.removeAll();
        items.AddContact(zed);
        items.AddContact(amy);
        items.AddContact(zed);
        assertEquals(Arrays.asList(amy, zed), items.getContactsIds());
        assertEquals("5550100031", items.getContactNamesAndPhones().get("Zed"));
        items.removeContact(1); // the row index counts in name order
        assertEquals(Collections.singletonList(amy), items.getContactsIds());

        items.addPhone("5550100009");
        items.updatePhone("5550100008", "5550100007"); // not listed: nothing changes
        items.updatePhone("5550100009", "+15550100009");
        assertEquals(Collections.singleton("+15550100009"), items.getPhones());
        items.updateContacts(new Vector<>(Collections.singletonList(99L)), new Vector<>(Collections.singletonList(amy)));
        PPItemsStorage saved = (PPItemsStorage) SafeFileIO.readObject(new File(c.getDir("", 0), "ppitems.dat"));
        assertEquals(Collections.singletonList(99L), saved.getContactsIds());
        assertEquals(items.getPhones(), saved.getPhones());

        items.syncContacts(); // contact 99 is not on the device: it leaves the list
        assertTrue(items.getContactsIds().isEmpty());
        items.removeAll();
    }

    @Test
    public void aContactRenamedOnTheDeviceMovesToItsNewPlaceAndCanBeRemoved() {
        HostProviders.register();
        Context c = RuntimeEnvironment.getApplication();
        long amy = HostProviders.Contacts.add(c, "Amy", "5550100041");
        long bob = HostProviders.Contacts.add(c, "Bob", "5550100042");
        long cy = HostProviders.Contacts.add(c, "Cy", "5550100043");
        PPItemsStorage items = PPItemsStorage.getInstance();
        items.removeAll();
        items.AddContact(amy);
        items.AddContact(bob);
        items.AddContact(cy);
        ContentValues name = new ContentValues();
        name.put("data1", "Zoe");
        c.getContentResolver().update(ContactsContract.Data.CONTENT_URI, name, "contact_id=? AND mimetype=?",
                new String[] {String.valueOf(amy), "vnd.android.cursor.item/name"});

        items.syncContacts();
        assertEquals(Arrays.asList(bob, cy, amy), items.getContactsIds());
        items.removeContact(2);
        assertEquals(Arrays.asList(bob, cy), items.getContactsIds());
        items.removeAll();
    }
}
