package com.evvania.kmsdaemon;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.PairChecker;
import unnamed.SmsParser;
import unnamed.SmsPduParser;
import unnamed.SmsPduReader;

public class SMSReceiver extends BroadcastReceiver {
  private static PairChecker smsFilter;
  
  public static void setSmsFilter(PairChecker filter)
  {
    smsFilter = filter;
  }
  
  private static void cancelMmsNotifications(Context context)
  {
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    try
    {
      Method getService = NotificationManager.class.getDeclaredMethod("getService", new Class[0]);
      getService.setAccessible(true);
      Object service = getService.invoke(notificationManager, new Object[0]);
      Method cancelAll = service.getClass().getDeclaredMethod("cancelAllNotifications", new Class[] { String.class });
      cancelAll.setAccessible(true);
      cancelAll.invoke(service, new Object[] { "com.android.mms" });
      return;
    }
    catch (SecurityException e)
    {
      return;
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
      return;
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
      return;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
      return;
    }
    catch (InvocationTargetException e)
    {
      return;
    }
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Bundle extras = intent.getExtras();
    if (extras != null)
    {
      Object[] pdus = (Object[])extras.get("pdus");
      SmsParser parser;
      if (Build.VERSION.SDK_INT > 3) {
        parser = new SmsPduReader();
      } else {
        parser = new SmsPduParser();
      }
      parser.onPdusReceived(pdus);
      if ((smsFilter != null) && (parser.isValid()) && (smsFilter.matches(parser.getSender(), parser.getBody(), 0)))
      {
        if (Build.VERSION.SDK_INT > 3) {
          abortBroadcast();
        }
        cancelMmsNotifications(context);
      }
    }
  }
}
