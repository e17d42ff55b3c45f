/*
 * Sends the C2DM registration request and keeps its results in anti-theft settings group 2: the
 * registration id under key 26 and a long under key 27. Every setter saves at once.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class GcmPreferences {
  public static void registerC2dm(Context context, String newSenderId) {
    // The request goes to the Google services framework package, and the app extra is a
    // PendingIntent broadcast that identifies this app.
    Intent regIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
    regIntent.setPackage("com.google.android.gsf");
    regIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
    regIntent.putExtra("sender", newSenderId);
    context.startService(regIntent);
  }
  
  public static String getRegistrationId() {
    return (String) ((AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2)).getValue(26);
  }
  
  public static long getStoredLong() {
    // Unboxes the stored Long, so a missing value would throw NullPointerException.
    return (Long) ((AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2)).getValue(27);
  }
  
  public static void clearRegistrationId() {
    AntiTheftSettings2 antiTheftSettings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
    // Clearing stores an empty string rather than null, so getRegistrationId then returns empty.
    antiTheftSettings.setValue(26, "");
    antiTheftSettings.save();
  }
  
  public static void setRegistrationId(String regId) {
    AntiTheftSettings2 antiTheftSettings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
    antiTheftSettings.setValue(26, regId);
    antiTheftSettings.save();
  }
  
  public static void setStoredLong(long value) {
    AntiTheftSettings2 antiTheftSettings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
    antiTheftSettings.setValue(27, Long.valueOf(value));
    antiTheftSettings.save();
  }
}
