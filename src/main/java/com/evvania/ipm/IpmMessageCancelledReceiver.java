package com.evvania.ipm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;

public class IpmMessageCancelledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent )
    {
        long id = intent.getLongExtra( "com.evvania.ipm.cancelledMessageId", -1 );
        
        if( id != -1 )
        {
            final KMSApplication app = (KMSApplication)context.getApplicationContext();
            app.getMessageManager().cancelMessage( id );
        }
    }
}
