package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import java.util.HashSet;
import java.util.Set;

public final class LegacyContactsHelper extends ContactsHelper {
	
	
	@Override
	public final void pickContact(Activity activity, int callReason) {
		
		Intent intent = new Intent(Intent.ACTION_PICK,
				Contacts.People.CONTENT_URI);
		// The caller's onActivityResult receives the given request code.
		activity.startActivityForResult(intent, callReason);
	}

	@Override
	protected final String getContactNumbersJoined(Context context, long contactId) {
		
		// Numbers are joined with "; ", e.g. "111; 222"; no numbers gives an empty string.
		StringBuffer contactPhones = new StringBuffer();
		
		Cursor cursor;

		//Get list of phone numbers of an individual contact
		cursor = context.getContentResolver().query(
				Contacts.Phones.CONTENT_URI,
				new String[] {Contacts.Phones.PERSON_ID , Contacts.Phones.NUMBER},
				Contacts.Phones.PERSON_ID + "=?", 
				new String[] {String.valueOf(contactId)}, null);
		
		try {
			// The first number is appended alone so the separator only goes between entries.
			if (cursor.moveToFirst()) {
				//There is at least one phone number
				//So, add it to the cumulative phone number list.
				//The loop joins multiple phone numbers of the same contact.
				
				contactPhones.append(cursor.getString(1));
				
				while (cursor.moveToNext()) {
					
					contactPhones.append("; ");
					contactPhones.append(cursor.getString(1));
				}
			}
		} finally {
			cursor.close();
		}
		return contactPhones.toString();		
	}
	
	@Override
	public final String getContactName(Context context, long contactId){
	
		Cursor cursor;
		
		cursor = context.getContentResolver().query(Contacts.People.CONTENT_URI,
		          new String[] {Contacts.People._ID, Contacts.People.NAME},
		          "people._id =?",
		          new String[] { String.valueOf(contactId)},
		          null);
		
		String contactName = "";
		try {
			// The return of moveToFirst is ignored; getCount guards the read instead.
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				//There is a contact person with this id
				//We need to retrieve this person's name
				contactName = cursor.getString(1);
			}
			// A stored null name is shown as the localized unnamed label, while a missing contact
			// stays "".
			if (contactName == null) {
				contactName = context.getString(com.dorrarex.kts.R.string.str_unnamed_contact);
			}
		} finally {
			cursor.close();
		}
		return contactName;		
	}

	@Override
	public final long getContactIdFromUri(Context context, Uri data) {
		
		// -1 means the Uri matched no row.
		long contactId = -1;
		Cursor cursor = context.getContentResolver().query(data,
		            new String[] {
						Contacts.People._ID
		            }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
			  contactId = cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}
		return contactId;
	}

	@Override
	public final Set getPhoneNumbers(Context context, long contactId) {
		
		Set phoneNumbers = new HashSet();
		
		//Get cursor with phone phoneNumbers of this contact
		Cursor cursor = context.getContentResolver().query(
				Contacts.Phones.CONTENT_URI,
				new String[] {
                Contacts.Phones.PERSON_ID , 
						Contacts.Phones.NUMBER},
				Contacts.Phones.PERSON_ID + "=?", 
				new String[] {String.valueOf(contactId)}, null);
		//Loop over the phone records of this contact
		try {
			if (cursor.moveToFirst()) {
				
				do {
				
					String contactNumber = cursor.getString(1);
					
					phoneNumbers.add(contactNumber);
					
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		
		return phoneNumbers;
	}
	
	@Override
	public final Set findContactIds(Context context, String rawNumber) {
		
		// Matching uses only the last ten digits so differing country or trunk prefixes still
		// match.
		String incomingNumberSuffix = AppUtils.lastTenDigits(rawNumber);
		
		//If last ten digits failed to be extracted,
		//return an empty set
		if (incomingNumberSuffix == null || incomingNumberSuffix.length() == 0) {
			return new HashSet();
		}
		
		Cursor cursor;
		
		//Set of person IDs that are matching current phone number in last 10 digits
		Set phoneIds = new HashSet();
		
		//Extract number keys from normalized number
		Set numbers = new HashSet();
		numbers.add(incomingNumberSuffix);
		
		// The clause is built on NUMBER_KEY, which the legacy provider stores reversed, hence a
		// reversed LIKE match.
		StringBuffer where = AppUtils.buildReversedLikeClause(Contacts.Phones.NUMBER_KEY, numbers);
		//Get cursor with all phone records that match given substring of 10 last digits
		cursor = context.getContentResolver().query(
				Contacts.Phones.CONTENT_URI,
				new String[] {
                Contacts.Phones.PERSON_ID , 
						Contacts.Phones.NUMBER_KEY},
				where.toString(), null, null);
		//Loop over contacts with the same suffix
		try {
			if (cursor.moveToFirst()) {
				
				do {
				
					long contactId = cursor.getLong(0);
					
					// One contact with several matching numbers appears once in the set.
					phoneIds.add(Long.valueOf(contactId));
					
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		
		//Return value of the person IDs set
		return phoneIds;
	}

	@Override
	public final String getContactNameByNumber(Context context, String number) {
		
		Cursor cursor;
		
		// With no number match phoneId stays 0, and the name query then looks for person id 0.
		long phoneId = 0;

		
		cursor = context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
				new String[] {Contacts.Phones.PERSON_ID , Contacts.Phones.NUMBER},
				Contacts.Phones.NUMBER + "=?", 
				new String[] {number}, null);
		try {
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					//There is at least one phone with this number
					phoneId = cursor.getLong(0);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
			
		cursor = context.getContentResolver().query(Contacts.People.CONTENT_URI,
		          new String[] {Contacts.People._ID, Contacts.People.NAME},
		          "people._id =?",
		          new String[] { String.valueOf(phoneId)},
		          null);
		
		// Returns "" rather than a fallback label when nothing is found, unlike getContactName.
		String contactName = "";
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					//There is at least one contact person with this number
					//We need to retrieve this person's name
					contactName = cursor.getString(1);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return contactName;		
	}

	@Override
	public final boolean contactExists(Context context, long contactId) {
	
		Cursor cursor = context.getContentResolver().query(Contacts.People.CONTENT_URI,
		          new String[] {Contacts.People._ID},
		          "people._id =?",
		          new String[] { String.valueOf(contactId)},
		          null);
		
		try {
			// Any row with this id counts; a null cursor throws here.
			return (cursor.getCount() > 0);
		} finally {
			cursor.close();
		}
	}
}
