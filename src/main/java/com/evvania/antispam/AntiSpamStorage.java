/*
 * Holds the black and white rule lists as a singleton and saves them as one serialized object in
 * "antispamfolders.dat" in the app's private directory. The object is loaded lazily on the first
 * call to instance(). Each mutation rewrites the whole file and returns one of the STORAGE_*
 * codes: 0 for success, 1 for a failed write, 2 for a duplicate, 3 for a bad index, 4 for an
 * invalid item. Readers receive copies of the items, so changing a returned item alters storage
 * only once it is passed back through update. Duplicates are checked across both lists at once,
 * using AntiSpamItem.equals.
 */
package com.evvania.antispam;

import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.EmptyItemEnumeration;
import unnamed.SafeFileIO;

public class AntiSpamStorage implements Serializable {
	private AntiSpamStorage() {
		this.mBlackItems = new Vector();
		this.mWhiteItems = new Vector();
	}

	public static synchronized AntiSpamStorage instance() {
		// The first call reads the file; this method and loadStorage give an empty storage when
		// the read returns null.
		if (sInstance == null) sInstance = loadStorage();
		return sInstance;
	}

	public void importItems(Vector<AntiSpamItem> blackItems, Vector<AntiSpamItem> whiteItems) {
		// Replaces both lists by reference and saves right away; the caller should not keep
		// changing the vectors it passes in.
		synchronized (lock) {
			mBlackItems = blackItems;
			mWhiteItems = whiteItems;
			saveStorage();
		}
	}

	private static AntiSpamStorage loadStorage() {
		// getDir with mode 0 (MODE_PRIVATE) returns the app's private directory, and saveStorage
		// builds the same path so that loads and saves use one file.
		File dir = KMSApplication.appContext.getDir("", 0);
		File file = new File(dir, "antispamfolders.dat");
		AntiSpamStorage storage = (AntiSpamStorage)SafeFileIO.readObject(file);
		if (storage == null)
		{
			storage = new AntiSpamStorage();
		}
		return storage;
	}

	/**
	 * Checks run in order: invalid item (4), duplicate in either list (2), then the item is
	 * appended and the save result (0 or 1) is returned.
	 */
	public int create(AntiSpamItem item) {
		if (!isValidItem(item))
			return 4;
		if (checkItemExists(item, -1, -1))
			return 2;

		if (item.mItemType == 1) {
			mBlackItems.addElement(item);
		}
		else if (item.mItemType == 2) {
			mWhiteItems.addElement(item);
		}
		else {
			return 4;
		}

		return saveStorage();
	}

	public int update(int itemType, int index, AntiSpamItem item) {
		if (!isValidItem(item))
			return STORAGE_INVALID_ITEM;
		Vector items;
		// The requested list and the item's own type must agree. update(1, i, whiteItem) returns
		// STORAGE_INVALID_ITEM instead of moving the item across lists.
		if ((itemType != 1) || (item.mItemType != 1))
		{
			if ((itemType != 2) || (item.mItemType != 2))
				return STORAGE_INVALID_ITEM;
			items = mWhiteItems;
		} else {
			items = mBlackItems;
		}

		if ((index < 0) || (index >= items.size())) {
			return STORAGE_CANT_FIND_ITEM;
		}
		else if (checkItemExists(item, itemType, index)) {
			return STORAGE_ITEM_ALREADY_EXISTS;
		} else {
			items.setElementAt(item, index);
			return saveStorage();
		}
	}

	public int delete(int itemType, int index)
	{
		Vector items;
		if (itemType == 1)
			items = mBlackItems;
		else if (itemType == 2)
			items = mWhiteItems;
		else
			return 4;
		if ((index < 0) || (index >= items.size()))
			return 3;
		// Items after the removed index move down by one, so indexes held by callers become stale.
		items.removeElementAt(index);
		return saveStorage();
	}

	public int deleteAll(int itemType)
	{
		Vector items;
		if (itemType == 1)
			items = mBlackItems;
		else if (itemType == 2)
			items = mWhiteItems;
		else
			return 4;
		items.removeAllElements();
		return saveStorage();
	}

	/**
	 * Returns copies taken at the time of the call; an unknown type yields an empty enumeration
	 * rather than an error.
	 */
	public Enumeration getIterator(int itemType)
	{
		Enumeration enumeration;
		switch (itemType) {
		case 1: {
			Vector copy = new Vector();
			for (int k = 0; k < mBlackItems.size(); k++) {
				copy.addElement(new AntiSpamItem((AntiSpamItem)mBlackItems.elementAt(k)));
			}
			enumeration = copy.elements();
			break;
		}
		case 2: {
			Vector copy = new Vector();
			for (int i = 0; i < mWhiteItems.size(); i++) {
				copy.addElement(new AntiSpamItem((AntiSpamItem)mWhiteItems.elementAt(i)));
			}
			enumeration = copy.elements();
			break;
		}
		default:
			enumeration = new EmptyItemEnumeration(this);
			break;
		}
		return enumeration;
	}

	/**
	 * Unlike the mutators, this method signals a bad type or index by throwing instead of
	 * returning a status code.
	 */
	public AntiSpamItem getItem(int itemType, int index)
	{
		Vector items;
		if (itemType == 1)
			items = mBlackItems;
		else if (itemType == 2)
			items = mWhiteItems;
		else {
			throw new IllegalArgumentException();
		}
		if ((index < 0) || (index >= items.size())) {
			throw new IndexOutOfBoundsException();
		}
		return new AntiSpamItem((AntiSpamItem)items.elementAt(index));
	}

	private int saveStorage()
	{
		File dir = KMSApplication.appContext.getDir("", 0);
		File file = new File(dir, "antispamfolders.dat");

		// The whole object, with both lists, is written on each save; a failed write returns
		// STORAGE_FAIL.
		if (!SafeFileIO.writeObject(file, this)) {
			return 1;
		}

		return 0;
	}

	private static boolean isValidItem(AntiSpamItem item)
	{
		// A valid item is non-null, has at least one event bit and one field bit, and is of type 1
		// or 2.
		if ((item == null) || (item.mCellEventTypes == 0) ||
				(item.mCellValidFields == 0) || ((item.mItemType != 1) &&
						(item.mItemType != 2)))
		{
			return false;
		}

		return true;
	}

	public boolean checkItemExists(AntiSpamItem item) {
		return checkItemExists(item, -1, -1);
	}

	/**
	 * excludedIndex applies only to the list named by itemType. Any other itemType, such as -1,
	 * searches both lists without exclusion.
	 */
	public boolean checkItemExists(AntiSpamItem item, int itemType, int excludedIndex) {
		switch (itemType) {
			default:
				if ((containsDuplicate(mBlackItems, item, -1)) ||
						(containsDuplicate(mWhiteItems, item, -1))) {
					return true;
				}
				else {
					return false;
				}
			case 1:
				if ((containsDuplicate(mBlackItems, item, excludedIndex)) ||
						(containsDuplicate(mWhiteItems, item, -1))) {
					return true;
				}
				else {
					return false;
				}
			case 2:
				if ((containsDuplicate(mBlackItems, item, -1)) ||
						(containsDuplicate(mWhiteItems, item, excludedIndex))) {
					return true;
				}
				else {
					return false;
				}
		}
	}

	private static boolean containsDuplicate(Vector<AntiSpamItem> items, AntiSpamItem item, int excludedIndex) {
		for (int i = 0; i < items.size(); i++) {
			AntiSpamItem currentItem = (AntiSpamItem)items.elementAt(i);
			if ((i != excludedIndex) && (currentItem.equals(item))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Type 2 falls out of the switch to return the white list size; any other unknown type returns
	 * 0.
	 */
	public int getCount(int itemType) {
		switch (itemType) {
			default:
				return 0;
			case 1:
				return mBlackItems.size();
			case 2:
		}
		return mWhiteItems.size();
	}

	public static final int STORAGE_GOOD = 0;
	public static final int STORAGE_FAIL = 1;
	public static final int STORAGE_ITEM_ALREADY_EXISTS = 2;
	public static final int STORAGE_CANT_FIND_ITEM = 3;
	public static final int STORAGE_INVALID_ITEM = 4;
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is shared by every instance and is not part of the serialized state.
	 */
	private static Object lock = new Object();
	private static AntiSpamStorage sInstance;
	private Vector<AntiSpamItem> mBlackItems;
	private Vector<AntiSpamItem> mWhiteItems;
}
