package com.evvania.kmsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ScreenStateUpdater;

public class ScreenStateChangedReceiver extends BroadcastReceiver {
  private static volatile boolean screenOn;
  
  public static boolean isScreenOn()
  {
    return screenOn;
  }
  
  private static void updateScreenState(Intent intent)
  {
    if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
      screenOn = false;
    } else {
      screenOn = true;
    }
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    updateScreenState(intent);
    new Thread(new ScreenStateUpdater(this, context)).start();
  }
}
