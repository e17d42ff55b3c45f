package com.evvania.kmsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;

public class StartReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent)
  {
    KMSApplication.signal();
  }
}
