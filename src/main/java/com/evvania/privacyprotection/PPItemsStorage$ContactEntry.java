/*
 * Holds one saved contact: its id, display name and set of phones, ordered by name. Because
 * compareTo looks only at mName, a TreeSet treats two entries with the same name as one. Renaming
 * an entry in place leaves its position in the tree stale.
 */
package com.evvania.privacyprotection;

import java.io.Serializable;
import java.util.HashSet;

class PPItemsStorage$ContactEntry
    implements Serializable, Comparable
{

    private static final long serialVersionUID = 1L;
    final PPItemsStorage this$0;
    public HashSet mContactPhones;
    public long mContactID;
    public String mName;

    @Override
    public int compareTo(Object obj)
    {
        return compareTo((PPItemsStorage$ContactEntry)obj);
    }

    public int compareTo(PPItemsStorage$ContactEntry contactentry)
    {
        return mName.compareTo(contactentry.mName);
    }

    PPItemsStorage$ContactEntry(PPItemsStorage storage, long contactID, String name, HashSet contactPhones)
    {
        this.this$0 = storage;

        mContactID = contactID;
        mName = name;
        mContactPhones = contactPhones;
    }


}
