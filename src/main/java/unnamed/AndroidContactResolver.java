/*
 * Implements the ContactsHelper operations over the Android contacts provider: launching the
 * system contact picker, resolving a picked URI to a contact id, and looking up names, phone
 * numbers and contact ids. Each method runs synchronous ContentResolver queries and closes its own
 * cursors. Number lookups go through the PhoneLookup filter URI and then the Data table, while
 * name and number reads filter Data rows by MIME type.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import com.dorrarex.kts.R;

import java.util.HashSet;
import java.util.Set;

public final class AndroidContactResolver extends ContactsHelper {

	@Override
	public final void pickContact(Activity activity, int i_RequestCode){
		// The caller's onActivityResult receives the given request code.
		Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
		activity.startActivityForResult(intent, i_RequestCode);
	}

	@Override
	protected final String getContactNumbersJoined(Context context, long i_ContactId) {
		// Numbers are joined with "; " in cursor order, so two numbers 111 and 222 give "111;
		// 222"; a contact with no phone rows gives an empty string.
		StringBuffer sb = new StringBuffer();
        // Only Data rows with the phone MIME type are read, so emails and other Data kinds of the
        // same contact are skipped.
        Cursor phones = context.getContentResolver().query(Data.CONTENT_URI, 						//URI
	                 new String[] { Data._ID, Phone.NUMBER },			//Cols
	                 Data.CONTACT_ID + "=? AND " +                        							//Where clause
	                 ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/phone_v2'",
	                 new String[] { String.valueOf(i_ContactId)},											//Where agrs
	                 null);
		
			try {
		        if (phones.moveToFirst()){
		        	sb.append(phones.getString(1));
		        	while(phones.moveToNext()){
		        		sb.append("; ");
		        		sb.append(phones.getString(1));
		        	}
		        }
			}
			finally{
		        phones.close();
			}
		return sb.toString();
	}
	
	@Override
	public final String getContactName(Context context, long i_ContactId){		
    	String contactName = "";
    	Cursor idCursor = context.getContentResolver().query(
				Contacts.CONTENT_URI,
				new String[] {Contacts._ID, Contacts.DISPLAY_NAME},
				Contacts._ID + "=?",
				new String[] {String.valueOf(i_ContactId)}, null);
    	if(idCursor != null) {
    		try{
    			// A contact with no matching row keeps the empty name; one whose display name is
    			// null gets the localized unnamed-contact string.
    			idCursor.moveToFirst();
    			if(idCursor.getCount() != 0) {
    				contactName = idCursor.getString(1);
    			}
    			if(contactName == null) {
    				contactName = context.getString(R.string.str_unnamed_contact);
    			}
    		}finally{
    			idCursor.close();
    		}
    	}
		return contactName;
	}
	
	@Override
	public final long getContactIdFromUri(Context context, Uri contactData) {
		Cursor cursor = context.getContentResolver().query(contactData, new String[]{Contacts._ID}, null, null, null);
        // -1 is returned when the URI yields no rows.
        long result = -1;
        if (cursor.moveToFirst()) {
            try {
	            long contactId = cursor.getLong(0);
	            return contactId;
	    	} finally {
	    		cursor.close();	
	    	}
        }
		return result;
	}
	

	/**
	 * Turns each lookup-key row of a PhoneLookup cursor into the contact ids of all Data rows that
	 * share that lookup key. A null cursor makes moveToFirst throw the NullPointerException caught
	 * below, so the result is then an empty set. The input cursor is closed in every case.
	 */
	private static Set collectContactIds(final Cursor cursor, final Context context){
		final Set result = new HashSet();
		try {
			if(cursor.moveToFirst()){
		    	do { 
					final String lookupKey = cursor.getString(1);
			        Cursor phones = context.getContentResolver().query(Data.CONTENT_URI, 							//URI
			                 new String[] { Phone._ID, Phone.NUMBER, Phone.CONTACT_ID},			//Cols
			                 Contacts.LOOKUP_KEY + "=?", 										//Where clause
			                 new String[] { lookupKey },											//Where agrs
			                 null)
			            ;
			        try{
			        	if(phones.moveToFirst()){
			        		do {
			        			// The contact id is read as an int and widened, so the set holds
			        			// Long values; duplicates across rows collapse in the HashSet.
			        			result.add((long)phones.getInt(2));
			        		} while(phones.moveToNext());
			        	}
			        }finally{
			        	phones.close();
			        }
			    } while(cursor.moveToNext());
			}
		} catch(NullPointerException _e){
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
	}
	
	@Override
	public final Set findContactIds(final Context context, final String phoneNumber) {
		final Set result;
		// The lookup is first tried with the trailing digits AppUtils.lastTenDigits returns, and
		// only if that finds no contacts is it tried with the full number as given; a null or
		// empty digit string skips both and yields an empty set.
		final String lastTenDigits = AppUtils.lastTenDigits(phoneNumber);
		if(lastTenDigits != null && lastTenDigits.length() != 0){
			Uri	uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, lastTenDigits);
		    final Cursor cursor = context.getContentResolver().query(uri, 
					new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY},
					null,
	                null,
	                null);
		    result = collectContactIds(cursor, context);
		    if(result.isEmpty()){
		    	uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
			    final Cursor secondAttemptCursor = context.getContentResolver().query(uri, 
						new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY},
						null,
		                null,
		                null);
			    result.addAll(collectContactIds(secondAttemptCursor, context));
		    }
				return result;
		}
		return new HashSet();				
	}
	
	
	@Override
	public final Set getPhoneNumbers(Context context, final long contactId){
		// Returned as a set, so a number stored twice on one contact appears once.
		HashSet result = new HashSet();
		Cursor phones = context.getContentResolver().query(Data.CONTENT_URI, 						//URI
				 new String[] { Data._ID, Phone.NUMBER },			//Cols
				 Data.CONTACT_ID + "=? AND " +              //Where clause
					ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/phone_v2'",
				 new String[] { String.valueOf(contactId)},						//Where agrs
				 null);
		if(phones != null){
			try {
				if(phones.moveToFirst()){
					do { 
						result.add(phones.getString(1));
					} while(phones.moveToNext());
				}	
			}
			finally{
				phones.close();
			}
		}
		return result;
	}
	
	
	@Override
	public final String getContactNameByNumber(Context context, String phoneNumber){
        // Phone.NUMBER must equal phoneNumber exactly; when several rows match, the first row's
        // contact id is taken, and 0 is kept when none match.
        Cursor phones = context.getContentResolver().query(Data.CONTENT_URI, 						//URI
                 new String[] { Data._ID, Phone.NUMBER, Data.CONTACT_ID},			//Cols
                 Phone.NUMBER + "=? AND " +                                        //Where clause
                 ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/phone_v2'",
                 new String[] { phoneNumber },											//Where agrs
                 null);
        int contactId = 0;
		try {
	        phones.moveToFirst();
	        if(phones.getCount() != 0){
	        	contactId = phones.getInt(2);
	        }
	    }
		finally{
	        phones.close();
		}

        // Phone.NUMBER is the generic DATA1 column, which for rows of the structured-name MIME
        // type holds the display name, so column 1 of this query is the contact's name; an empty
        // string is returned when there is no name row.
        phones = context.getContentResolver().query(Data.CONTENT_URI, 						//URI
                 new String[] { Data._ID, Phone.NUMBER },			//Cols
                 Data.CONTACT_ID + "=? AND " +                        							//Where clause
                 ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/name'",
                 new String[] { String.valueOf(contactId)},											//Where agrs
                 null);
		try {
	        phones.moveToFirst();
	        if(phones.getCount() != 0) {
	        	return phones.getString(1);
	        }
	        else{
	        	return "";
	        }
	    }
        finally{
        	phones.close();
        }
	}
	
	@Override
	public final boolean contactExists(Context context, final long contactId){
		// Any Data row of any MIME type counts, so a contact with only a name row still exists.
		Cursor phones = context.getContentResolver().query(Data.CONTENT_URI, 						//URI
				 new String[] { Data._ID },			//Cols
				 Data.CONTACT_ID + "=?",					//Where clause
				 new String[] { String.valueOf(contactId)},						//Where agrs
				 null);
		try{
			return (phones.getCount() > 0);
		}
		finally{
			phones.close();
		}
	}
}
