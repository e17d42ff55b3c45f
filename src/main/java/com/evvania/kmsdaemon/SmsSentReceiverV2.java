package com.evvania.kmsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.SmsSentV2Thread;

public class SmsSentReceiverV2 extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent)
  {
    new SmsSentV2Thread(this, intent).start();
  }
}
