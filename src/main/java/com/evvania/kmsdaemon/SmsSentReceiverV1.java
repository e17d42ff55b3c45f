package com.evvania.kmsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.SmsSentV1Thread;

public class SmsSentReceiverV1 extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent)
  {
    new SmsSentV1Thread(this, intent).start();
  }
}
