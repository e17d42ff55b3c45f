/*
 * Reads and switches auto-sync through the subscribed-feeds provider. The state read scans that
 * provider's rows. Toggling first flips network tickles on the content service through reflection.
 * It then cancels or force-starts a sync for every feed authority and for the feeds provider
 * itself, and ends with a sync status broadcast.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Method;

public final class FeedsAutoSync extends AutoSyncSupport {

	
	/**
	 * Every reflection failure is caught and printed, so toggleAutoSync still runs the per-feed
	 * syncs when the tickle flag could not be set.
	 */
	private static void setNetworkTickles(ContentResolver resolver, boolean enabled) {
		
		//The content service is not part of the public SDK, so it is reached via reflection.
		try {
			
			//Get the method that returns the content service
			Class<?>[] methodGC_args = new Class[0];
			Method mGC = resolver.getClass().getMethod("getContentService", methodGC_args);
			
			//Make the method accessible
			mGC.setAccessible(true);
			
			//Get the content service instance
			Object objService = mGC.invoke(resolver);
			
			// The target method takes one primitive boolean, so Boolean.TYPE rather than
			// Boolean.class is needed for getMethod to find it.
			Class<?>[] methodSetTicklesParams = new Class[1];
			methodSetTicklesParams[0] = Boolean.TYPE;
			
			Method mST = objService.getClass().getMethod("setListenForNetworkTickles", methodSetTicklesParams);
			mST.setAccessible(true);
			mST.invoke(objService, enabled);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void cancelFeedSync(Context context, String key) {
		
		ContentResolver cr = context.getContentResolver();
		Uri url = Uri.parse("content://" + key);
		cr.cancelSync(url);		
	}
	
	private static void startFeedSync(Context context, String key) {
		
		ContentResolver cr = context.getContentResolver();
		Uri url = (key != null) ? Uri.parse("content://" + key) : null;
		Bundle bundle = new Bundle();
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, true);
		cr.startSync(url, bundle);	
	}
	
	
	@Override
	public final boolean getCurrentAutoSyncState(Context context) {
		
		boolean state = false;

		Cursor cursor = null;
		try {
			Uri url = Uri.parse("content://subscribedfeeds/feeds");
			cursor = context.getContentResolver().query(url, null, null, null, null);
			
			// Column 1 is read for each row whose column 0 starts with sync_provider, and the last
			// such row wins: rows true then false give false. No match, no rows or any exception
			// leave false.
			if ((cursor != null) && (cursor.moveToFirst())) {
				
				boolean hasNext;
				do {
					String col = cursor.getString(0);
					
					if (col.startsWith("sync_provider")) {
						state = cursor.getString(1).equals("true");
					}
					
					hasNext = cursor.moveToNext();
						
				} while (hasNext);
			}
		} 
		catch (Exception localException) {
			localException.printStackTrace();
		} 
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return state;
	}
	
	@Override
	public final void toggleAutoSync(Context context, boolean state) {
		
		ContentResolver resolver = context.getContentResolver();
		setNetworkTickles(resolver, state);

		Cursor cursor = null;

		try {
			Uri url = Uri.parse("content://subscribedfeeds/feeds");
			cursor = resolver.query(url, null, null, null, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				do {
					// Unlike the state read, this looks the column up by the name authority and
					// acts on every row without filtering.
					String col = cursor.getString(cursor.getColumnIndex("authority"));
					if (!state)
						cancelFeedSync(context, col);
					else
						startFeedSync(context, col);
				} while (cursor.moveToNext());
			}
			// After the loop, the feeds provider's own authority, subscribedfeeds, is cancelled or
			// started as well.
			if (!state)
				cancelFeedSync(context, url.getAuthority());
			else
				startFeedSync(context, url.getAuthority());
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Sent even when the query or a sync call failed, since it sits outside the try.
		context.sendBroadcast(new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED"));
	}
}
