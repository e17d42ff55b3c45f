/*
 * Keeps the privacy-protected contacts and phone numbers in one process-wide object, loaded lazily
 * from ppitems.dat in a private app directory and written back whole through toFile. Contacts live
 * in a TreeSet of ContactEntry ordered by name; separate phone numbers live in a HashSet of
 * strings. Most mutators save right after a change, while syncContacts refreshes entries from
 * ContactsHelper without saving. Readers return copies or joined strings instead of the internal
 * sets.
 */
package com.evvania.privacyprotection;

import android.content.Context;
import android.util.Log;

import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import unnamed.ContactsHelper;
import unnamed.SafeFileIO;
import unnamed.StringUtils;

public class PPItemsStorage implements Serializable {
	/**
	 * The shared instance is static, so it is not part of the serialized state.
	 */
	private static PPItemsStorage instance = null;
	private static final long serialVersionUID = 2L;
            	
	/**
	 * Starts with an empty storage whenever readObject yields null.
	 */
	private static PPItemsStorage loadFromFile() {
		// Mode 0 is MODE_PRIVATE.
		File dir = KMSApplication.appContext.getDir("", 0);
		PPItemsStorage loaded = (PPItemsStorage) SafeFileIO.readObject(new File(dir, "ppitems.dat"));
		if (loaded == null) {
			return new PPItemsStorage();
		} else {
			return loaded;
		}        
	}
	        
	/**
	 * Serializes the whole object; a failed write is only logged, and the in-memory changes stay
	 * in place.
	 */
	synchronized public void toFile() {
        File dir = KMSApplication.appContext.getDir("", 0);
		if (!SafeFileIO.writeObject(new File(dir, "ppitems.dat"), this)) {
			Log.e("KMS", "Can't save " + this.getClass().getName() + " state");			
		}  	                	
	}
           	
	/**
	 * Synchronized so that two threads cannot both load the file on first use.
	 */
	synchronized public static PPItemsStorage getInstance()	{
		if (instance == null) {		
			instance = loadFromFile();
		}
		return instance;		
	}
             
	private PPItemsStorage() {
	}
	
	private TreeSet mContacts = new TreeSet();
	private HashSet mPhones = new HashSet();
	
	/**
	 * Ids come out in name order, since that is how the TreeSet iterates.
	 */
	public Vector getContactsIds()
	{
		int size = mContacts.size();
		Vector ids = new Vector(size);									
		for (Iterator<PPItemsStorage$ContactEntry> iterator = mContacts.iterator(); iterator.hasNext();) {						
			PPItemsStorage$ContactEntry contactEntry = iterator.next();			
			ids.add(contactEntry.mContactID);										
		}															
		return ids;
	}

	public boolean isEmpty() {
		return mContacts.isEmpty() && mPhones.isEmpty();
	}
	
	/**
	 * Returns null when no entry has that id; a match yields a shallow clone, so edits to it do
	 * not touch the stored set.
	 */
	public Set getContactPhones(long contactID) // returns copy of internal data
	{		
		Set phones = null;
		for (Iterator<PPItemsStorage$ContactEntry> iterator = mContacts.iterator(); iterator.hasNext();) {						
			PPItemsStorage$ContactEntry contactEntry = iterator.next();						
			if (contactID == contactEntry.mContactID)
			{
				phones = (Set)contactEntry.mContactPhones.clone();
				break;
			}
		}
		return phones;
	}
	
	/**
	 * Each value joins the phones with "; " in HashSet order, so {"1", "2"} gives "1; 2"; a
	 * contact without phones maps to an empty string.
	 */
	public Map getContactNamesAndPhones()
	{
		Map namesAndPhones = new HashMap();
		StringBuffer phonesList = new StringBuffer();
		for (Iterator<PPItemsStorage$ContactEntry> iterator = mContacts.iterator(); iterator.hasNext();) {
			PPItemsStorage$ContactEntry contactEntry = iterator.next();
			phonesList.delete(0, phonesList.length());
			Iterator phonesIterator = contactEntry.mContactPhones.iterator();
			if (phonesIterator.hasNext()) {
				phonesList.append((String) phonesIterator.next());
				while (phonesIterator.hasNext()) {
					phonesList.append("; ");
					phonesList.append((String) phonesIterator.next());
				}
			}
			namesAndPhones.put(contactEntry.mName, phonesList.toString());
		}
		return namesAndPhones;
	}
	
	/**
	 * Returns a two-element vector of name and phones. The phones are concatenated without a
	 * separator, and both elements are null when the id is not stored.
	 */
	public Vector getContactNameAndPhonesForId(Long contactId)
	{		
		String contactName = null;
		String joinedPhones = null;
		for (Iterator<PPItemsStorage$ContactEntry> iterator = mContacts.iterator(); iterator.hasNext();) {
			PPItemsStorage$ContactEntry contactEntry = iterator.next();
			if (contactEntry.mContactID == contactId.longValue()) {
				contactName = contactEntry.mName;
				StringBuffer phonesList = new StringBuffer();
				for (String phone : (HashSet<String>) contactEntry.mContactPhones) {
					phonesList.append(phone);
				}
				joinedPhones = phonesList.toString();
				break;
			}
		}
		Vector namesAndPhones = new Vector();
		namesAndPhones.add(contactName);
		namesAndPhones.add(joinedPhones);
		return namesAndPhones;
	}
	
	public Set getPhones() // returns copy of internal data
	{
		return (Set)mPhones.clone();
	}
		
	/**
	 * Pairs old and new ids by index, so oldIds needs at least as many elements as newIds. Each
	 * match is saved right away, and only the first entry with a given old id is changed.
	 */
	public void updateContacts(Vector newIds, Vector oldIds)
	{
		for (int i=0; i<newIds.size(); i++)
		{
			updateContactId((Long)oldIds.elementAt(i), (Long)newIds.elementAt(i));
		}
	}
	
	public void updatePhone(String oldNumber, String newNumber)
	{
		// Nothing changes and nothing is saved unless the old number was stored.
		if (mPhones.remove(oldNumber))
		{
			mPhones.add(newNumber);		
			toFile();
		}		
	}
		
	/**
	 * Skips ids that are already present, and the phone set from ContactsHelper must be a HashSet
	 * for the cast to work. An entry whose name equals a stored one is not added by the TreeSet,
	 * though the file is still rewritten.
	 */
	public void AddContact(long contactID)
	{				
		if (contactInList(contactID)) return;			
		Context appContext = KMSApplication.appContext;
		String contactName = ContactsHelper.getInstance().getContactName(appContext, contactID);	
		Set<String> phoneNumbers = ContactsHelper.getInstance().getPhoneNumbers(appContext, contactID);		
		mContacts.add(new PPItemsStorage$ContactEntry(this, contactID, contactName, (HashSet)phoneNumbers));
		toFile();		
	}
	
	public void removePhone(String phone)
	{
		if (mPhones.remove(phone))
		{
			toFile();
		}						
	}
	
	public void removeAll()
	{
		mContacts.clear();
		mPhones.clear();
		toFile();
	}
	
	/**
	 * index counts entries in name order, the order getContactsIds lists them in; an index outside
	 * that range throws.
	 */
	public void removeContact(int index)
	{				
		Object[] objectArray = mContacts.toArray();
		Object found = objectArray[index];
		mContacts.remove(found);		
		toFile();
	}

	public boolean contactInList(long contactID)
	{
		boolean contactInList = false;
		for (Iterator<PPItemsStorage$ContactEntry> iterator = mContacts.iterator(); iterator.hasNext();) {						
			PPItemsStorage$ContactEntry contactEntry = iterator.next();
			if (contactEntry.mContactID == contactID)
			{
				contactInList = true;
				break;
			}			
		}													
		return contactInList;		
	}
	
	public boolean numberInList(String number)
	{		
		return mPhones.contains(number);
	}
	
	public void addPhone(String phone)
	{
		if (!mPhones.contains(phone))
		{
			mPhones.add(phone);
			toFile();
		}		
	}
	
	/**
	 * Refreshes each entry's name and phones in place and drops entries with no phones and a blank
	 * name. Changed names can break the tree order, so the set is rebuilt from a copy to sort it
	 * again by current names. The result is not saved here.
	 */
	public void syncContacts()
	{				
		Context appContext = KMSApplication.appContext;							
		for (Iterator<PPItemsStorage$ContactEntry> iterator = mContacts.iterator(); iterator.hasNext();) {						
			PPItemsStorage$ContactEntry contactEntry = iterator.next();			
			contactEntry.mName = ContactsHelper.getInstance().getContactName(appContext, contactEntry.mContactID);
			// The existing phone set is refilled rather than replaced.
			contactEntry.mContactPhones.clear();
			contactEntry.mContactPhones.addAll(ContactsHelper.getInstance().getPhoneNumbers(appContext, contactEntry.mContactID));
			if (contactEntry.mContactPhones.isEmpty() && StringUtils.isBlank(contactEntry.mName)) { 				 
				iterator.remove();
			}
		}							
		mContacts = new TreeSet(new Vector(mContacts));
	}
	
	private void updateContactId(long oldId, long newId)
	{								
		for (Iterator<PPItemsStorage$ContactEntry> iterator = mContacts.iterator(); iterator.hasNext();) {						
			PPItemsStorage$ContactEntry contactEntry = iterator.next();
			if (contactEntry.mContactID == oldId)
			{					
				contactEntry.mContactID = newId;
				toFile();
				break;
			}
		}
	}				
}
