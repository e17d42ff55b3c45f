package com.evvania.kmsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Vector;

import unnamed.TimeUpdateListener;

public class TimeUpdatedReceiver extends BroadcastReceiver {
  private static Vector listeners = new Vector();
  
  public static void addListener(TimeUpdateListener listener)
  {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      ((TimeUpdateListener)iterator.next()).onTimeUpdate();
    }
  }
}
