/*
 * Handles a broadcast carrying the battery plug extra: a USB value starts a new UsbListenerThread
 * given this receiver, while any other value, or a missing extra read as 0, does nothing.
 */
package com.evvania.kmsshared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import unnamed.UsbListenerThread;

public class UsbConnectionListener extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    int pluggedState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    if (pluggedState == BatteryManager.BATTERY_PLUGGED_USB) {
      Thread listenerThread = new UsbListenerThread(this);
      listenerThread.start();
    }
  }
}
