/*
 * Switches auto-sync by working on the sync settings provider directly. The tickle flag is written
 * as a listen_for_tickles settings row. The state read scans the sync_provider rows. Toggling
 * cancels or force-starts sync for each provider whose setting is true, then for the settings
 * authority itself, and ends with a status broadcast.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public final class LegacyAutoSync extends AutoSyncSupport {

	@Override
	public final void toggleAutoSync(Context context, boolean state) {

		// Written before the try, so a failing insert propagates out of toggleAutoSync instead of
		// being printed, and no sync calls or broadcast follow.
		setTicklesEnabled(context.getContentResolver(), state);
		Cursor cursor = null;

		try {
			Uri url = Uri.parse("content://sync/settings");
			cursor = context.getContentResolver().query(url, null, null, null,
					null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				do {
					String col = cursor.getString(0);
					// Only sync_provider rows whose value is true are acted on, so disabled
					// providers are not started when state is true. For example,
					// sync_provider_contacts becomes the authority contacts once the prefix is
					// stripped.
					if ((col.startsWith("sync_provider"))
							&& (cursor.getString(1).equals("true"))) {
						col = col.replaceAll("sync_provider_", "");
						if (!state)
							cancelProviderSync(context, col);
						else
							startProviderSync(context, col);
					}
				} while (cursor.moveToNext());
			}
			// After the loop, the settings authority, sync, is cancelled or started as well.
			if (!state)
				cancelProviderSync(context, url.getAuthority());
			else
				startProviderSync(context, url.getAuthority());
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		context.sendBroadcast(new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED"));
	}
	
	/**
	 * Stores the boolean as its string form, true or false, by inserting a name/value row into the
	 * settings URI.
	 */
	private static void putSyncSetting(ContentResolver cr, String name, boolean val) {
		
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", String.valueOf(val));
		cr.insert(Uri.parse("content://sync/settings"), values);
	}
	
	private void setTicklesEnabled(ContentResolver resolver, boolean enabled) {
		
		putSyncSetting(resolver, "listen_for_tickles", enabled);
	}
	
	@Override
	public final boolean getCurrentAutoSyncState(Context context) {
		
		boolean state = false;

		Cursor cursor = null;

		try {
			Uri url = Uri.parse("content://sync/settings");
			cursor = context.getContentResolver().query(url, null, null, null, null);
			
			if ((cursor != null) && (cursor.moveToFirst())) {
				boolean hasNext;
				do {
					
					String col = cursor.getString(0);
					
					// The last matching row decides the result; an empty cursor, no match or any
					// exception returns false.
					if (col.startsWith("sync_provider")) {
						state = cursor.getString(1).equals("true");
					}
					
					hasNext = cursor.moveToNext();
					
				} while (hasNext);
			}
			
		} catch (Exception localException) {
			localException.printStackTrace();
		} 
		
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return state;
	}
	
	private static void cancelProviderSync(Context context, String key) {
		
		ContentResolver cr = context.getContentResolver();
		Uri url = Uri.parse("content://" + key);		
		cr.cancelSync(url);		
	}
	
	private static void startProviderSync(Context context, String key) {
		
		ContentResolver cr = context.getContentResolver();
		// A null key passes a null URI to startSync.
		Uri url = (key != null) ? Uri.parse("content://" + key) : null;
		Bundle bundle = new Bundle();
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, true);
		cr.startSync(url, bundle);
	}
}
