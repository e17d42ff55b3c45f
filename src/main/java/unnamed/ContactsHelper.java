/*
 * Abstract contact-lookup layer whose concrete helper is picked by platform level on the first
 * request and then reused. Subclasses supply the raw queries for names, numbers and ids. The final
 * methods here combine those queries into a display entry or a merged set of numbers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public abstract class ContactsHelper {

	private static ContactsHelper instance;
	
	public static ContactsHelper getInstance() {
		
		if (instance == null) {
			// Levels below 5 use LegacyContactsHelper; level 5 and above use
			// AndroidContactResolver.
			if (Build.VERSION.SDK_INT < 5) {
				instance = new LegacyContactsHelper();
			} else {
				instance = new AndroidContactResolver();
			}
		}
		
		return instance;	
	}

	public abstract void pickContact(Activity activity, int callReason);

 
	protected abstract String getContactNumbersJoined(Context context, long contactId);
	
	/**
	 * Builds the entry from two separate subclass queries, the name and the joined numbers, plus a
	 * fixed pair of enabled and disabled contact icons.
	 */
	public final ContactEntry buildContactItem(Context context, Long contactId) {
		
		String contactName = getContactName(context, contactId);
		String contactNumbers = getContactNumbersJoined(context, contactId);
		int iconIdEnabled = com.dorrarex.kts.R.drawable.ico_contact_30;
		int iconIdDisabled = com.dorrarex.kts.R.drawable.ico_contact_30_disabled;
		return new ContactEntry(2, iconIdEnabled, iconIdDisabled, contactName, contactNumbers);
	}

	public abstract String getContactName(Context context, long contactId);

	public abstract long getContactIdFromUri(Context context, Uri data);

	public abstract Set getPhoneNumbers(Context context, long contactId);
	
	public final Set getPhoneNumbersForIds(Context context, Vector contactIds) {
		
		// A HashSet drops numbers shared by several contacts, so ids 1 and 2 holding the same
		// number yield one entry; an empty vector returns an empty set.
		Set cumulativePhoneNumbers = new HashSet(); 
		
		for (Iterator iterationInstance = contactIds.iterator(); iterationInstance.hasNext(); ) {
			
			// Each element must be a Long: another type throws ClassCastException, and a null
			// element throws NullPointerException on unboxing.
			long currentContactId = ((Long)(iterationInstance.next())).longValue();
			Set phoneNumbersForId = this.getPhoneNumbers(context, currentContactId);
			cumulativePhoneNumbers.addAll(phoneNumbersForId);
		}
		
		return cumulativePhoneNumbers;
	}

	public abstract Set findContactIds(Context context, String incomingNumber);

	public abstract String getContactNameByNumber(Context context, String number);

	public abstract boolean contactExists(Context context, long contactId);

}
