/*
 * Reads and sets the device-wide automatic sync flag through ContentResolver; the context is only
 * used to send a broadcast.
 */
package com.evvania.privacyprotection;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import unnamed.AutoSyncSupport;

public class AutoSyncUtilsSDKnew extends AutoSyncSupport implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean getCurrentAutoSyncState(Context context) {
        return ContentResolver.getMasterSyncAutomatically();
    }

    @Override
    public void toggleAutoSync(Context context, boolean enable) {
        ContentResolver.setMasterSyncAutomatically(enable);

        // Announces the change so that sync status listeners can refresh after the flag is set.
        Intent intent = new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        context.sendBroadcast(intent);
    }    
}
