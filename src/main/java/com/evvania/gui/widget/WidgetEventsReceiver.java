/*
 * Handles broadcasts with the widget click action by opening KMSEnterCodeActivity in a new task.
 * The intent carries an entry mode of 3 and the code expiration flag set to true. Any other action
 * is ignored.
 */
package com.evvania.gui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvania.gui.KMSEnterCodeActivity;

import unnamed.CodeEntryHelper;

public class WidgetEventsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // getAction() is called directly, so a broadcast with no action throws here instead of
        // being ignored.
        if (intent.getAction().equals("com.evvania.gui.widget.CLICK")) {
            Intent intentX = new Intent(ctx, KMSEnterCodeActivity.class);
            CodeEntryHelper.addNewTaskFlags(intentX);
            // These two extras tell the code-entry screen how it was opened; their keys must match
            // the ones the activity reads.
            intentX.putExtra("com.evvania.gui.entercodemode", 3);
            intentX.putExtra("com.evvania.gui.codeexpiration", true);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context.
            intentX.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intentX);
        }
    }
}
