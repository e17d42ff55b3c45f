/*
 * Collects the app's static helpers. They cover telephony control reached through reflection,
 * notifications for missed calls, messages and scan results, and length-prefixed binary
 * serialization. They also build SQL LIKE clauses for phone numbers, check passwords and recovery
 * codes against stored settings, derive a device identifier, launch browser and launcher intents,
 * and do small formatting jobs. init must run before sendSms, sendEmailWithCallback and
 * playAlertSound, since it fills the shared SmsSender, SoundPool and sound id they use. Settings
 * are fetched from SettingsRegistry by numeric slot (0, 2, 5 and 6), and two AtomicBoolean flags
 * with timer tasks throttle repeated scan notifications and alert sounds.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dorrarex.kts.R;
import com.norsavia.antivirus.AvObjectScanner;
import com.norsavia.antivirus.BasesStorage;
import com.norsavia.shared.SdkUtils;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsshared.KMSApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

public final class AppUtils
{
	public static final Uri inboxUri = Uri.parse("content://sms/inbox");

    public static final Uri sentUri = Uri.parse("content://sms/sent");

	/**
	 * Assigned by init according to platform level; it stays null until init has run.
	 */
	public static Uri simUri;

	/**
	 * Filled by init; sendSms and sendEmailWithCallback both route their messages through this one
	 * instance.
	 */
	private static SmsSender mailer = null;

	private static SoundPool soundPool = null;

	private static int soundId = 0;

	/**
	 * While true, playAlertSound plays nothing. playAlertSound only sets it and schedules a
	 * FlagResetTask 500 ms later.
	 */
	static AtomicBoolean soundPlaying = new AtomicBoolean();

	private static Object soundLock = new Object();

	/**
	 * While true, showAvScanNotification returns early. It is set there and a ReadyResetTask is
	 * scheduled 3000 ms later.
	 */
	static AtomicBoolean scanNotified = new AtomicBoolean();

	public static void init(Context ctx)
	{
		SdkUtils.initialize();
		mailer = SmsSender.getInstance();

		// Up to 20 simultaneous streams on the music stream. load returns the id that
		// playAlertSound later passes to play.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(ctx, R.raw.infected, 1);

		// Below API level 4 the SIM contacts authority is "sim"; from level 4 on it is "icc".
		if (Build.VERSION.SDK_INT < 4)
			simUri = Uri.parse("content://sim/adn");
		else
			simUri = Uri.parse("content://icc/adn");

	}

	public static void refreshSdk()
	{
		SdkUtils.freeAll();
	}

	/**
	 * Returns false only when close throws IOException. A null argument counts as success and
	 * returns true.
	 */
	private static boolean closeQuietly(final Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			} catch (final IOException ioe)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The casts in these deprecated overloads make the call resolve to the private Closeable
	 * version instead of recursing into the overload itself.
	 */
	@Deprecated
	public static boolean closeQuietly(final InputStream inputStream)
	{
		return closeQuietly((Closeable) inputStream);
	}

	@Deprecated
	public static boolean closeQuietly(final OutputStream outputStream)
	{
		return closeQuietly((Closeable) outputStream);
	}

	/**
	 * First cancels notification id 5, the id notifyMissedCalls posts under. Then it asks the
	 * hidden telephony interface to clear the system's own missed-call notification.
	 */
	public static void removeCallNotification()
	{
		NotificationManager manager = (NotificationManager) KMSApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(5);

        try
        {
			TelephonyManager telephonyManager =	(TelephonyManager) KMSApplication.appContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			// ITelephony is hidden, so it is reached through reflection
            Method[] methods =	Class.forName("android.telephony.TelephonyManager")
							.getDeclaredMethods();
			Object iTelephony = null;

            // The loop does not break, so the last matching method wins. If none matches,
            // iTelephony stays null and the call below throws, which the catch turns into a log
            // line.
            for (Method method : methods)
			{
				if (method.toString().contains("getITelephony"))
				{
					method.setAccessible(true);
					iTelephony = method.invoke(telephonyManager);
				}
			}
			iTelephony.getClass()
					.getDeclaredMethod("cancelMissedCallsNotification").invoke(
							iTelephony);
		} catch (Exception e)
		{
			Log.e("KMS", "removeCallNotification failed");
		}
    }


	/**
	 * Cancels notification id 6, the one notifyMissedMessages posts, and then stops the platform
	 * messaging package. From API level 8 this goes through BackgroundProcessKiller; below it goes
	 * through forceStopPackage.
	 */
	public static void stopMmsPackage()
	{
		NotificationManager manager = (NotificationManager) KMSApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(6);

		int version = Build.VERSION.SDK_INT;
		ActivityManager activityManager = (ActivityManager) KMSApplication.appContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		if (version >= 8)
			BackgroundProcessKiller.killBackgroundProcess(activityManager,
					"com.android.mms");
		else
			forceStopPackage(activityManager, "com.android.mms");
	}

	/**
	 * Formats the count into the localized template. It posts under id 5 with an intent that opens
	 * the call log content type, so removeCallNotification can take it down again.
	 */
	public static void notifyMissedCalls(Context ctx, int n)
	{
		final String namePattern = ctx
				.getString(R.string.str_pp_missed_calls_text);
		String notificationMessage = String.format(namePattern, n);

		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("vnd.android.cursor.dir/calls");

		showNotification(ctx, notificationMessage,
				R.string.str_notification_missed_calls_press_prompt,
				R.drawable.ico_missed_call_25, 5,
				intent);
	}


	/**
	 * Posts under id 6 with an explicit component for the messaging conversation list;
	 * stopMmsPackage cancels that id.
	 */
	public static void notifyMissedMessages(Context ctx, int n)
	{
		final String namePattern = ctx
				.getString(R.string.str_pp_missed_messages_text);
		String notificationMessage = String.format(namePattern, n);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName("com.android.mms",
				"com.android.mms.ui.ConversationList"));

		showNotification(ctx, notificationMessage,
				R.string.str_notification_missed_messages_press_prompt,
				R.drawable.ico_missed_sms_25, 6,
				intent);
	}

	/**
	 * Builds a legacy Notification. The prompt string serves as both ticker and body text, and the
	 * formatted message is the title. FLAG_AUTO_CANCEL removes it once tapped, and posting again
	 * with the same notifyId replaces the earlier one.
	 */
	private static void showNotification(Context ctx, String notificationMessage,
			int promptId, int iconId, int notifyId, Intent intent)
	{

		NotificationManager m = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

		final String status = ctx.getString(promptId);
		Notification notification = new Notification(iconId, status, when);
		notification.setLatestEventInfo(ctx, notificationMessage, status,
				contentIntent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		m.notify(notifyId, notification);
	}

	/**
	 * Finds the hidden getITelephony accessor on TelephonyManager; the "(" in the match narrows it
	 * to the method signature. It then looks up endCall on the ITelephony interface class and
	 * invokes it on the returned object. Any reflection failure is logged and swallowed.
	 */
	public static void endCall()
	{

		TelephonyManager telephonyManager = (TelephonyManager) KMSApplication.appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			// The body runs at most once. A found endCall leaves through the labelled break, and
			// otherwise the return below ends the method.
			Methods: for (;;)
			{
				Method[] methods = Class.forName(
						"android.telephony.TelephonyManager")
						.getDeclaredMethods();

				Object iTelephony = null;

				for (Method method : methods)
				{
					if (method.toString().contains("getITelephony("))
					{
						method.setAccessible(true);

						iTelephony = method.invoke(telephonyManager);
						break;
					}
				}

				Method[] iTelephonyclassmethods = Class.forName(
						"com.android.internal.telephony.ITelephony")
						.getMethods();

				for (Method method : iTelephonyclassmethods)
				{
					if (method.toString().contains("endCall"))
					{
						method.invoke(iTelephony);
						break Methods;
					}
				}
				return;
			}
		} catch (Exception e)
		{
			Log.e("KMS", "endCallTelephony failed");
			e.printStackTrace();
		}
	}

	/**
	 * Writes a 4-byte length followed by the bytes, so {1, 2} becomes 00 00 00 02 01 02. Null is
	 * written as length 0, which makes null and an empty array indistinguishable to readBytes.
	 * SneakyThrows lets IOException escape without a throws clause.
	 */
	@SneakyThrows
	public static void writeBytes(DataOutput output, byte[] data)
	{
		if (data == null)
		{
			output.writeInt(0);
		} else
		{
			output.writeInt(data.length);
			output.write(data);
		}

	}

	/**
	 * Mirrors writeBytes: a length of 0 yields null rather than an empty array. A negative length
	 * makes the array allocation throw NegativeArraySizeException.
	 */
	public static byte[] readBytes(DataInputStream inputStream)
			throws IOException
	{
		byte[] data = null;

		int length = inputStream.readInt();
		if (length == 0)
			data = null;
		else
		{
			data = new byte[length];
			inputStream.readFully(data);
		}
		return data;
	}

	/**
	 * Writes a presence byte (0 for null, 1 otherwise) and then writeUTF's 2-byte length with
	 * modified UTF-8. readString must be used to read it back.
	 */
	@SneakyThrows
	public static void writeString(DataOutput output, String s) throws IOException
	{
		if (s == null)
		{
			output.writeByte(0);
		} else
		{
			output.writeByte(1);
			output.writeUTF(s);
		}
	}

	public static String readString(DataInputStream dis) throws IOException
	{
		String result;

		// Any nonzero marker byte is treated as "string follows", not only the 1 that writeString
		// emits.
		boolean hasString = dis.readByte() != 0;
		if (hasString)
		{
			result = dis.readUTF();
		} else
		{
			result = null;
		}
		return result;
	}

	/**
	 * Produces clauses of the form "field like '...'" joined with " or ". Phone-like entries
	 * become a suffix match on their last ten digits, so {"+1 555 123 4567"} on field address
	 * yields address like '%5551234567'. Other entries have single quotes doubled. An empty set
	 * yields an empty buffer.
	 */
	public static StringBuffer buildLikeClause(String dbField, Set o)
	{
		

		StringBuffer clause = new StringBuffer();
		Iterator iter = o.iterator();

		while (iter.hasNext())
		{
			clause.append(dbField).append(" like '");

			String s = (String) iter.next();

			if (hasPhoneDigits(s))
			{
				StringBuffer number = new StringBuffer();
				
				// Only digits reach the clause on this branch, so no quote doubling is needed
				// here.
				number.append('%').append(AppUtils.lastTenDigits(s));
				clause.append(number);	
			}
			else 
			{
				clause.append(s != null ? s.replace("'", "''") : s);
			}

			clause.append("'");

			if (iter.hasNext())
				clause.append(" or ");
		}

		
		
		return clause;
	}

	/**
	 * True when PhoneNumberUtils.stripSeparators leaves at least one character, meaning the string
	 * holds dialable content.
	 */
	private static boolean hasPhoneDigits(String s)
	{
		String stripped = PhoneNumberUtils.stripSeparators(s);
		return stripped != null && stripped.length() > 0;
		
	}
	/**
	 * Same shape as buildLikeClause, but the last ten digits are reversed and the wildcard follows
	 * them. This turns a suffix match into a prefix match on columns that store reversed numbers:
	 * "555-123-4567" becomes '7654321555%'.
	 */
	public static StringBuffer buildReversedLikeClause(String dbField, Set o)
	{
		

		StringBuffer clause = new StringBuffer();
		Iterator iter = o.iterator();

		while (iter.hasNext())
		{
			clause.append(dbField).append(" like ");

			clause.append("'");

			String s = (String) iter.next();

			if (hasPhoneDigits(s))
			{
				clause.append(		PhoneNumberUtils.getStrippedReversed(AppUtils.lastTenDigits(s))).append('%');	
			}
			else 
			{
				clause.append(s != null ? s.replace("'", "''") : s);
			}

			clause.append("'");

			if (iter.hasNext())
				clause.append(" or ");
		}

		
		
		return clause;
	}


	/**
	 * extractNetworkPortion drops any post-dial part, and the loop then keeps only '+' and ASCII
	 * digits. "+1 (555) 123-4567" becomes "+15551234567".
	 */
	public static String normalizePhoneNumber(String phoneNumber)
	{
		if (phoneNumber == null)
			return null;
		
		StringBuffer num = new StringBuffer();

		String extracted =	PhoneNumberUtils.extractNetworkPortion(phoneNumber);
		
		for (int i = 0; i < extracted.length(); i++)
		{
			char c = extracted.charAt(i);
			if (c == '+')
				num.append(c);
			else if (c >= '0' && c <= '9')
				num.append(c);
		}

		return num.toString();
	}

	/**
	 * Walks backwards and prepends each ISO digit, stopping at ten. "+1 555 123 4567" gives
	 * "5551234567", a shorter number keeps all its digits, and a string without digits gives "".
	 */
	public static String lastTenDigits(String phoneNumber)
	{
		if (phoneNumber == null)
			return null;

		StringBuffer result = new StringBuffer();

		String extracted =	PhoneNumberUtils.extractNetworkPortion(phoneNumber);
		
		for (int i = extracted.length() - 1; i >= 0; i--)
		{
			char c = extracted.charAt(i);
			if (PhoneNumberUtils.isISODigit(c))
			{
				result.insert(0, c);
				if (result.length() == 10)
					break;
			}
		}

		return result.toString();
	}

	/**
	 * Linear scan of installed applications for one whose APK path equals source exactly. It
	 * returns that app's label, or null when none matches.
	 */
	public static String appLabelForSource(String source)
	{
		PackageManager pmanager = KMSApplication.appContext
				.getPackageManager();

		List<ApplicationInfo> list = pmanager.getInstalledApplications(0);

		for (int i = 0; i < list.size(); i++)
		{
			ApplicationInfo appInfo = list.get(i);

			if (appInfo.sourceDir.equals(source))
			{
				return appInfo.loadLabel(pmanager).toString();
			}
		}

		return null;
	}

	/**
	 * Same scan as appLabelForSource but returns the package name; null when no installed app has
	 * that source directory.
	 */
	public static String packageNameForSource(String source)
	{
		PackageManager pmanager = KMSApplication.appContext.getPackageManager();

		List<ApplicationInfo> list = pmanager
				.getInstalledApplications(0 );

		for (int i = 0; i < list.size(); i++)
		{
			ApplicationInfo appInfo = list.get(i);

			if (appInfo.sourceDir.equals(source))
			{
				return appInfo.packageName;
			}
		}

		return null;
	}

	/**
	 * Opens the system uninstall confirmation through ACTION_DELETE with a package: URI.
	 * FLAG_ACTIVITY_NEW_TASK is required because the application context is not an Activity. A
	 * null name does nothing.
	 */
	public static void uninstallPackage(String dirtyPackageName)
	{

		String packageName = dirtyPackageName;


		if (packageName != null)
		{
			Context context = KMSApplication.appContext;

			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(Uri.fromParts("package", packageName, null));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Delegates to ActivityManager.restartPackage; stopMmsPackage calls it only below API level 8.
	 */
	public static void forceStopPackage(ActivityManager activityManager,
			String packageName)
	{
		activityManager.restartPackage(packageName);
	}

	/**
	 * Posts scan result notification id 2, which cancelScanNotification clears. With a virus name,
	 * the template is chosen by threat type (adware, riskware, otherwise generic) and filled with
	 * the name and path. Without one, a clean-result template gets the path. Unlike
	 * showNotification, no auto-cancel flag is set.
	 */
	public static void showAvScanNotification(Context ctx, String filepath,
			String virusName, long deltaMillis,
			AvObjectScanner.ThreatType virusType)
	{
		// the notification is shown at most once until the reset task runs
		final long resetDelayMillis = 3000L;

		// The delay is a positive constant, so both guarded blocks always run. Only the caller
		// that flips scanNotified from false to true proceeds; the others return without posting.
		if (resetDelayMillis > 0)
		{
			if (scanNotified.compareAndSet(false, true))
			{
			} else
			{
				return;
			}
		}

		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final String filepathPattern;

		if (virusName != null)
		{

			int id;

			switch (virusType)
			{
			case Adware:
				id = R.string.str_av_scan_notify_bad_adware;
				break;

			case Riskware:
				id = R.string.str_av_scan_notify_bad_riskware;
				break;

			default:
				id = R.string.str_av_scan_notify_bad;
			}

			final String namePattern = ctx.getString(id);
			filepathPattern = String.format(namePattern, virusName, filepath);

		} else
		{
			final String namePattern = ctx
					.getString(R.string.str_av_scan_notify_good);
			filepathPattern = String.format(namePattern, filepath);
		}

		long when = System.currentTimeMillis();
		final Intent intent = new Intent(ctx, KMSEnterCodeActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent,
				0);

		Notification notification = new Notification(R.drawable.ico_k_25,
				filepathPattern, when);
		notification.setLatestEventInfo(ctx, "KMS", filepathPattern,
				contentIntent);

		manager.notify(2, notification);

		if (resetDelayMillis > 0)
		{
			// Each call creates a fresh Timer that runs ReadyResetTask once after the delay, with
			// the context handed to the task.
			ReadyResetTask task = new ReadyResetTask(ctx);
			Timer timer = new Timer();
			timer.schedule(task, resetDelayMillis);
		}

	}

	public static void cancelScanNotification(Context ctx)
	{
		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		manager.cancel(2);
	}

	/**
	 * Reads the monitor mode from settings slot 5; any nonzero mode counts as enabled.
	 */
	public static boolean isNotifyEnabled()
	{

		return ((MonitorSettings) SettingsRegistry.getInstance().getSettings(
				5)).getMonitorMode() != 0;
	}

	public static int getSettingValue()
	{

		return ((MonitorSettings) SettingsRegistry.getInstance().getSettings(
				5)).getMonitorMode();
	}

	/**
	 * Locks MonitorSettings.class so the set and save pair is not interleaved with other code
	 * holding the same lock.
	 */
	public static void setSettingValue(int mode)
	{

		MonitorSettings settings = (MonitorSettings) SettingsRegistry
				.getInstance().getSettings(5);

		synchronized (MonitorSettings.class)
		{
			settings.setMonitorMode(mode);
			settings.save();
		}

	}

	/**
	 * Posts the message under notifyId and sleeps one second on the caller's thread, then cancels
	 * it. The notification is therefore visible for about a second and the caller is blocked for
	 * that time.
	 */
	public static void showBlockingNotification(Context ctx, Class activityClass, int notifyId,
            String msg)
	{
		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);


		long when = System.currentTimeMillis();
		final Intent intent = new Intent(ctx, activityClass);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent,
				0);

		final String status = msg;
		Notification notification = new Notification(R.drawable.ico_k_25,
				status, when);
		notification.setLatestEventInfo(ctx, "KMS", status, contentIntent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(notifyId, notification);

		try
		{
			Thread.sleep(1000);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		manager.cancel(notifyId);
	}

	/**
	 * Returns false when SdkUtils produces an empty hash or settings slot 6 is missing. Otherwise
	 * it stores the hash and the password string together and saves them under the GeneralSettings
	 * class lock.
	 */
	public static boolean savePassword(String password)
	{
		final String base64Hash = SdkUtils.getPasswordHash(password);

		if (base64Hash.length() == 0)
			return false;

		final GeneralSettings generalSettings = (GeneralSettings)SettingsRegistry.getInstance().getSettings(6);

		if (generalSettings == null)
			return false;

		synchronized (GeneralSettings.class)
		{
			generalSettings.setPasswordHash(base64Hash);
			generalSettings.setPasswordString(password);
			generalSettings.save();
		}

		return true;
	}

	/**
	 * Hashes the input the same way savePassword does and requires exact equality with the stored
	 * hash (compareTo of 0).
	 */
	public static boolean checkPassword(String password)
	{
		final String base64Hash = SdkUtils.getPasswordHash(password);

		final GeneralSettings generalSettings =
				(GeneralSettings)SettingsRegistry.getInstance().getSettings(6);


		return base64Hash.compareTo(generalSettings.getPasswordHash()) == 0;
	}

	/**
	 * Builds deviceId, text, ';' and a country code with no separator between the first two, then
	 * sends it by SMS to the number in the resource. The region resource wins unless blank, then
	 * the default locale's country is used. For example "ABC", "hi", blank region and a US locale
	 * give "ABChi;US".
	 */
	public static void sendFeedbackEmail(final String text, final String deviceId)
    {
        final Context context = KMSApplication.appContext;

        final String dest = context.getString(R.string.str_email_service_phone);
		final String region = context.getString(R.string.str_kms_region);
		final StringBuffer sb = new StringBuffer();

		final String countryCode = StringUtils.isBlank(region) ? Locale.getDefault().getCountry() : region;

		sb.append(deviceId).
				append(text).append(';').
				append(countryCode);

				sendSms(dest, sb.toString(), true);
    }

	/**
	 * Hands the message to the shared sender with a new SmsSendRetrier as its listener. Exceptions
	 * are printed and not rethrown.
	 */
	public static void sendSms(String address, String body, boolean retry) {		
		final SmsSendRetrier retrier = new SmsSendRetrier(address, body);
		try{
			mailer.sendSms(address, body, retrier);
		}
		catch(Exception e){
			e.printStackTrace();
		} 
	}
	
	/**
	 * Same as sendSms but the caller supplies the result listener.
	 */
	public static void sendEmailWithCallback(String address, String body, SmsResultListener mailResultVisitor){
		
		try{
			mailer.sendSms(address, body, mailResultVisitor);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * True for null, empty, or any text without '@'. This is a looser test than isValidEmail.
	 */
	public static boolean isInvalidEmail(CharSequence email) {
		return email == null || email.length() <= 0 || email.toString().indexOf("@") < 0;
	}
	
	/**
	 * Resolves the HOME plus DEFAULT intent; goHomeOrFinish uses the result when several launchers
	 * are installed.
	 */
	private static ResolveInfo resolveHomeActivity(Context context)
	{
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		final PackageManager pm = context.getPackageManager();

		return pm.resolveActivity(intent, 0);
	}

    /**
     * Reads anti-theft settings slot 2. Value 20 must be true or no prompt is shown, and when
     * value 10 is true the answer is also false. Otherwise the prompt is wanted exactly when
     * LocationProviderController reports location disabled.
     */
    public static boolean shouldShowPrompt(final Context ctx)
    {
		AntiTheftSettings2 settings = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);

		if  (!((Boolean)settings.getValue(20)))
		{
			return false;
		}

		boolean gpsEnabled = (Boolean)settings.getValue(10);

		if (gpsEnabled)
			return  !gpsEnabled;

		final boolean locationEnabled =
				LocationProviderController.getInstance(ctx, false).isLocationEnabled();

		return !locationEnabled;

	}

	/**
	 * Reads the whole raw resource in 2 KB chunks and decodes it with the platform default
	 * charset. Any exception yields null.
	 */
	public static String readRawResource(int resID, Context ctx)
	{
        String string = null;
        try
        {
            final InputStream inputStream = ctx.getResources().openRawResource(resID);
            final ByteArrayOutputStream buf = new ByteArrayOutputStream();

            final byte[] temp = new byte[2048];
            int got;
            while ((got = inputStream.read(temp)) != -1) {
                buf.write(temp, 0, got);
            }
            buf.close();
            inputStream.close();
            string = buf.toString();
        }
        catch (Exception e)
        {
        }

        return string;
	}

    /**
     * An e-mail address of the form the e-mail fields accept.
     */
    public static boolean isValidEmail(CharSequence email)
    {
        return email.toString().matches("^[\\w\\.0-9_%+-]+@([\\w0-9_%+-]+\\.)+[\\w]{2,4}$");
    }

    /**
     * Lowercase, two digits per byte. The formatter treats a negative byte as unsigned, so {0x0A,
     * (byte) 0xFF} gives "0aff".
     */
    public static String toHex(final byte[] bytes)
    {
        final StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < bytes.length; i++)
        {
            hexString.append(String.format("%02x",  bytes[i]));
        }

        return hexString.toString();
    }

	/**
	 * Length in hex characters, which is 16 bytes of hash.
	 */
	private static final int PASSWORD_HASH_LENGTH = 32;

    /**
     * Base64-decodes the stored hash and hex-encodes it, keeping only the first 32 hex characters.
     * It then compares those case-insensitively with the input. A 20-byte stored hash gives 40 hex
     * characters, of which the first 32 are compared; a blank stored hash always fails.
     */
    public static boolean checkPasswordHash(final String inputHashHex)
    {
        final GeneralSettings generalSettings =
                (GeneralSettings)SettingsRegistry.getInstance().getSettings(6);

        final String storedHashBase64 = generalSettings.getPasswordHash();

        if (StringUtils.isBlank(storedHashBase64))
            return false;

        final byte[] storedHashBytes = SdkUtils.decodeBase64jni(storedHashBase64);
        final String storedHashHex = toHex(storedHashBytes);


        final String hex =  (storedHashHex.length() > PASSWORD_HASH_LENGTH) ? storedHashHex.substring(0, PASSWORD_HASH_LENGTH) : storedHashHex ;


        return  inputHashHex.equalsIgnoreCase(hex);
    }

   /**
    * Derived only from the default display's width and height: equal sides give square, a taller
    * display portrait, otherwise landscape.
    */
   public static int getScreenOrientation(Activity activity)
    {
        final Display getOrient = activity.getWindowManager().getDefaultDisplay();
        int orientation;

        if (getOrient.getWidth() == getOrient.getHeight())
            orientation = Configuration.ORIENTATION_SQUARE;
        else if (getOrient.getWidth() < getOrient.getHeight())
            orientation = Configuration.ORIENTATION_PORTRAIT;
        else
            orientation = Configuration.ORIENTATION_LANDSCAPE;

        return orientation;
    }

	/**
	 * Does nothing when sounds are disabled in slot 6. compareAndSet lets one caller play and
	 * ignores the rest until the flag is cleared. Playback is full volume on both channels,
	 * priority 1, no loop, and rate 1.3, which is faster than normal.
	 */
	public static void playAlertSound()
	{
		final GeneralSettings generalSettings =
						(GeneralSettings)SettingsRegistry.getInstance().getSettings(6);

		if (!generalSettings.isSounds())
			return;

		if (soundPlaying.compareAndSet(false, true))
		{

			synchronized (soundLock)
			{

				final FlagResetTask task = new FlagResetTask();
				new Timer().schedule(task, 500L);
			}

			soundPool.play(soundId, 1, 1, 1, 0, 1.3f);

		}
	}

    /**
     * Tries, in order, the telephony device id, ANDROID_ID read through Settings.System, and
     * ANDROID_ID read through Settings.Secure. It then falls back to the Wi-Fi MAC address with
     * any '.' removed. A null value or the emulator constant moves to the next source.
     */
    public static String getDeviceIdentifier(Context ctx)
    {

        final TelephonyManager manager =
                (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);


		// the id an emulator reports instead of a real IMEI
		final String emulatorId = "000000000000000";

		String id = manager.getDeviceId();

        if (id == null || id.equals(emulatorId))
        {
            id = android.provider.Settings.System.getString(
                    ctx.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            if (id == null || id.equals(emulatorId))
            {
                id = android.provider.Settings.Secure.getString(
                        ctx.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

                if (id == null || id.equals(emulatorId))
                {
                    WifiManager wifiManager = (WifiManager)
                            ctx.getSystemService(Context.WIFI_SERVICE);
                    id = wifiManager.getConnectionInfo().getMacAddress();

                    if (id!= null)
                        id =  id.replaceAll("\\.", "");
                }

            }
        }


       // When every source came up empty, the emulator constant is returned, so the result is
       // never null.
       if (id== null || id.length() <= 0)
            id = emulatorId;

        return id;
    }

	public static long getAvBasesTimestamp()
	{
		return BasesStorage.getInstance().getBasesInfo().getMillis();
	}

	/**
	 * A zero timestamp counts as stale. The millisecond difference is divided as longs before
	 * becoming a float, so only whole weeks count: 13 days old gives 1 (fresh) and 14 days gives 2
	 * (stale).
	 */
	public static boolean areAvBasesStale()
	{
		final long timestamp = getAvBasesTimestamp();

		if (timestamp == 0L)
			return true;

		final long millis = new GregorianCalendar().getTimeInMillis();
		final float weeks = (millis - timestamp) / (1000L * 60 * 60 * 24 * 7);


		return !(weeks < 2);
	}

	/**
	 * Minutes left in a 14-day window measured from the bases timestamp. Bases 13 days old give
	 * 1440, and older than 14 days gives a negative result. A future timestamp is only logged and
	 * yields more than the full window.
	 */
	public static int getMinutesUntilBasesStale()
	{
		final long basesTime = getAvBasesTimestamp();
		final long millis = new GregorianCalendar().getTimeInMillis();
		final long diff = millis - basesTime;

		if (diff < 0)
		{
			Log.e("KMS", "AVBases time is greater than current time");
		}

		return (int)((1000L * 60 * 60 * 24 * 14 - diff) / (1000L * 60));
	}

	/**
	 * Returns the part from the last '.' inclusive: "a.b.Manage" gives ".Manage". No dot returns
	 * the whole string, a trailing dot returns "", and null returns "".
	 */
	private static String extractSuffix(final String string)
	{
		String result="";

		if (string == null)
		{
			result = "";
		}
		else
		{
			int delimIndex = string.lastIndexOf(".");

			if (delimIndex == -1)
			{
				result = string;
			}
			else if (delimIndex == string.length() - 1)
			{
				result = "";
			}
			else
			{
				result = string.substring(delimIndex);
			}
		}

		return result;
	}

	/**
	 * When the legacy package holds an active device admin, its launch intent is started and a
	 * failure is logged. Otherwise the uninstall dialog for that package is opened.
	 */
	public static final void openOldApp(final Context context)
	{

		if (isLegacyAdminActive(context))
		{
			final String oldPackage = "com.dorrarex.kts";

			PackageManager manager = context.getPackageManager();
			Intent i = manager.getLaunchIntentForPackage(oldPackage);

			try
			{
				context.startActivity(i);
			} catch (Exception e)
			{
				Log.e("KMS", "Failed to launch old package");
				e.printStackTrace();
			}
		}
		else
		{
			uninstallPackage("com.dorrarex.kts");
		}

	}

	/**
	 * True when any active admin component belongs to the legacy package. An exception from the
	 * policy manager also yields true.
	 */
	public static final boolean isLegacyAdminActive(Context context)
	{
		boolean result = false;

		try
		{
			DevicePolicyManager dpm= (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);

			final List<ComponentName> cm = dpm.getActiveAdmins();

			if (cm != null)
			{
				checkOldAdmin: for (ComponentName componentName : cm)
				{
					if (componentName.getPackageName().equals("com.dorrarex.kts"))
					{
						result = true;

						break checkOldAdmin;
					}
				}
			}
		}
		catch (Exception e)
		{
			result = true;
		}


		return result;
	}

	/**
	 * Looks for the legacy package by case-insensitive name. It compares the suffix after the last
	 * dot of this app's manageSpaceActivityName with that package's; a difference returns true.
	 * Not installed, or both values null, returns false.
	 */
	public static final boolean isLegacyAppChanged(Context context)
	{
		final List<ApplicationInfo> packages =
				context.getPackageManager().getInstalledApplications(0);

		for (ApplicationInfo info : packages)
		{
			if (info.packageName.equalsIgnoreCase("com.dorrarex.kts"))
			{
				ApplicationInfo thisAppInfo = context.getApplicationInfo();

				final String expected = thisAppInfo.manageSpaceActivityName;
				final String actual = info.manageSpaceActivityName;

				return !extractSuffix(expected).equals(extractSuffix(actual));
			}
		}

		return false;
	}

	public static boolean isSdkAtLeast8()
	{
		return Build.VERSION.SDK_INT >= 8;
	}

	/**
	 * The http URI only supplies a scheme to match. MATCH_DEFAULT_ONLY restricts the result to
	 * activities that accept the DEFAULT category.
	 */
	public static final ResolveInfo resolveDefaultBrowser(PackageManager pmgr)
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://test"));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		return pmgr.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
	}

	/**
	 * Unlike resolveDefaultBrowser, this lists every BROWSABLE handler for http without requiring
	 * the default category.
	 */
	public static final List queryBrowsers(PackageManager pmgr)
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://test"));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);

		return pmgr.queryIntentActivities(intent, 0);
	}

	/**
	 * Tries each package in BrowserBlocker.browserPackages with a fixed activity class, and on API
	 * 17 and up one more explicit component. It falls back to an implicit start; every failure is
	 * silent. The same intent object is reused and mutated by each attempt.
	 */
	public static void openUrl(final Context context, final Uri uri)
	{
		final Intent intent =  new Intent();

		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		if (uri != null)
		{
			intent.setDataAndType(uri, "text/html");
		}
		else
		{
			intent.setType("text/html");
		}

		for (int i = 0; i < BrowserBlocker.browserPackages.length; ++i)
		{
			if (tryStartActivity(context, intent, BrowserBlocker.browserPackages[i], "com.android.browser.BrowserActivity"))
			{
				return;
			}
		}

		if (Build.VERSION.SDK_INT >= 17)
		{
			if (tryStartActivity(context, intent, "com.android.chrome", "com.google.android.apps.chrome.Main")) {
				return;
			}
		}

		try
		{
			// tryStartActivity left the last class name on the intent, so it must be cleared for
			// the implicit fallback.
			intent.setComponent(null);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Sets the explicit component on the caller's intent, which persists after return, and reports
	 * whether startActivity threw.
	 */
	private static boolean tryStartActivity(Context context, Intent intent, String packageName, String className)
	{
		boolean result = true;

		intent.setClassName(packageName, className);

		try
		{
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			result = false;
		}

		return result;
	}

	public static void goHome(Activity activity)
	{
		AppUtils.goHomeOrFinish(activity, true);
	}

	/**
	 * With exactly one launcher it starts HOME and finishes the activity. With several, a
	 * resolvable default gets the same path. Otherwise the first launcher in the query is targeted
	 * explicitly, and here the activity finishes before the start.
	 */
	private static void goHomeOrFinish(final Activity activity, boolean addFlags)
	{
		Intent intent1 = new Intent(Intent.ACTION_MAIN);
		intent1.addCategory(Intent.CATEGORY_HOME);

		PackageManager pm = activity.getPackageManager();
		List activities = pm.queryIntentActivities(intent1, 0);

		if(activities.size() == 1)
		{
			activity.startActivity(intent1);
			activity.finish();
		}
		else
		{
			ResolveInfo resolveInfo = AppUtils.resolveHomeActivity(activity);

			if (resolveInfo != null)
			{
				activity.startActivity(intent1);
				activity.finish();
			}
			else if (activities.size() > 0)
			{
				// no default launcher: pick the first one explicitly
				ResolveInfo resolveInfo1 = (ResolveInfo) activities.get(0);
				intent1.setClassName(resolveInfo1.activityInfo.packageName, resolveInfo1.activityInfo.name);
				activity.finish();
				activity.startActivity(intent1);
			}
		}
	}

    /**
     * Below API level 9 this is always false; from 9 on it reports whether external storage is
     * removable.
     */
    public static boolean isFeatureSupported() {
        if (Build.VERSION.SDK_INT >= 9) {
            return ExternalStorageHelper.isExternalStorageRemovable();
        }
        return false;
    }

    /**
     * Unparsable input, including null, leaves the value at 0 and returns false. "-5" returns true
     * and "abc" returns false.
     */
    public static boolean isNegativeInteger(final String input) {
        int value = 0;

        try
        {
            value = Integer.valueOf(input);
        }
        catch (final NumberFormatException ignored)
        {

        }

        return value < 0;
    }

    /**
     * Returns null when the asset cannot be opened or read.
     */
    public static String readAssetAsString(final String fileName, final Context ctx) {
        String res = null;

        try {
            res = readStreamToString(ctx.getAssets().open(fileName));
        } catch (final Exception ignored) {

        }

        return res;
    }

    /**
     * Reads to end of stream in 2 KB chunks, closes the input stream, and decodes with the
     * platform default charset.
     */
    public static String readStreamToString(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        final byte[] temp = new byte[2048];
        int got;
        while ((got = inputStream.read(temp)) != -1) {
            buf.write(temp, 0, got);
        }
        buf.close();
        inputStream.close();
        return buf.toString();
    }

    public static boolean isHtcFlyer() {
        return "htc_flyer".equals(Build.PRODUCT);
    }

	public static boolean isEmulator()
	{
		return "sdk".equals(Build.PRODUCT);
	}

    /**
     * Uppercase hex, unlike toHex; null when the digest cannot be created.
     */
    public static String sha1Hex(final byte[] contents)
    {
        return digestHex(contents, "SHA1");
    }

    private static String digestHex(final byte[] contents, final String protocol)
    {
        String result = null;

        try
        {
            final MessageDigest digest = MessageDigest.getInstance(protocol);

            digest.update(contents);

            byte[] digestValue = digest.digest();

            final Formatter formatter = new Formatter();

            for (final byte b: digestValue)
                formatter.format("%02X", b);

            result = formatter.toString();
        }
        catch (final Exception e)
        {
            e.printStackTrace();

        }

        return result;
    }

    /**
     * The argument is not read. The result is always 32 lowercase hex characters, each drawn as a
     * separate SecureRandom nibble.
     */
    public static String generateRandomHex(@SuppressWarnings("unused") final int randomLength)	{
        final Random random = new SecureRandom();

        final StringBuilder randomHex = new StringBuilder(32);

        for (int i = 0; i < 32; ++i)
        {
            randomHex.append(String.format("%x", random.nextInt(16)));
        }

        return randomHex.toString();
    }

    /**
     * Left-pads with '0' to 32 characters, then inserts dashes into an 8-4-4-4-12 layout. Each
     * insert shifts later positions by one, hence offsets 8, 13, 18 and 23. "abc" becomes
     * "00000000-0000-0000-0000-000000000abc"; input longer than 32 throws.
     */
    public static String toGuid(final String src) throws Exception
    {
        final StringBuilder output = new StringBuilder(32 + "--- ".length());

        final int srcLength = src.length();
        final int paddingLen = 32 - srcLength;

        if (paddingLen < 0)
            throw new Exception("Source string is longer then guid length!");

        for (int i = 0; i < paddingLen; ++i)
            output.append('0');

        output.append(src);

        output.insert(8, '-');
        output.insert(8+5, '-');
        output.insert(8+5+5, '-');
        output.insert(8+5+5+5, '-');

        return output.toString();
    }

    /**
     * Copies only when the target file does not exist yet, so an existing file is left as is. Both
     * streams are closed in finally, and IOExceptions propagate to the caller.
     */
    public static void copyRawResourceToFile(final Context ctx, final File dir,
											 final String copyCertificateName, final int res)
	throws IOException
	{
		InputStream certificateStream = null;
		FileOutputStream certificateOutputStream = null;

		File certificateFile = new File(dir, copyCertificateName);

		if (!certificateFile.exists())
		{
			try
			{
				certificateStream = ctx.getResources().openRawResource(res);

				certificateFile.createNewFile();
				certificateOutputStream = new FileOutputStream(certificateFile);

				StreamUtils.copy(certificateStream, certificateOutputStream);
			}
			finally
			{
				StreamUtils.closeQuietly(certificateOutputStream);
				StreamUtils.closeQuietly(certificateStream);
			}
		}
	}

    /**
     * Copies in 1 KB chunks and returns true only when every step succeeded; any exception returns
     * false. Both streams are closed either way.
     */
    public static boolean copyFile(final File source, final File dest) {
        boolean result = false;

        FileInputStream sourceStream = null;
        FileOutputStream destStream = null;

        try {
            sourceStream = new FileInputStream(source);
            destStream = new FileOutputStream(dest);

            final byte[] buffer = new byte[1024];

            int got;
            while ((got = sourceStream.read(buffer)) > 0) {
                destStream.write(buffer, 0, got);
            }

            result = true;
        } catch (final Exception ignored) {
        } finally {
            AppUtils.closeQuietly(sourceStream);
            AppUtils.closeQuietly(destStream);
        }

        return result;
    }

	/**
	 * Blank input fails at once; otherwise the stored code from slot 6 must match exactly, case
	 * included.
	 */
	public static boolean isValidRecoveryCode(String input)
	{
		if (StringUtils.isBlank(input))
			return false;

		final GeneralSettings generalSettings =
				(GeneralSettings)SettingsRegistry.getInstance().getSettings(6);

		final String recoveryCode = generalSettings.getRecoveryCode();

		return recoveryCode.equals(input);

	}

	/**
	 * Produces unpadded hours, then two-digit minutes and seconds: 3,725,000 ms gives 1 hour, 2
	 * minutes and 5 seconds, so "1:02:05". The hour field is taken modulo 60.
	 */
	public static String formatDuration(long duration)
	{
		long totalSeconds = duration / 1000L;

		final StringBuffer buf = new StringBuffer();

		buf.append((int)((duration / (60 * 60 * 1000)) % 60));

		buf.append(":");

		int i = (int)(totalSeconds / 60) % 60;

		if (i < 10)
			buf.append("0");

		buf.append(i);
		buf.append(":");

		i = (int)(totalSeconds % 60);

		if (i < 10)
			buf.append("0");

		buf.append(i);

		return buf.toString();
	}

	/**
	 * Default-locale symbols with an apostrophe as grouping separator. With a pattern grouping by
	 * three, 1234567 becomes "1'234'567".
	 */
	public static String formatGroupedNumber(long numb)
	{

		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setGroupingSeparator('\'');

		DecimalFormat formatter = new DecimalFormat();
		formatter.setDecimalFormatSymbols(decimalFormatSymbols);

		return formatter.format(numb);
	}


	/**
	 * Sorts all locales with CountryNameComparator and keeps the first one for each non-empty
	 * display country name. Names are appended to the caller's list, which also acts as the set of
	 * names to exclude. The returned locales line up with the names added.
	 */
	public static List getUniqueLocales(List uniqueLocalesNames)
	{
		Locale[] allLocales = Locale.getAvailableLocales();
		final List uniqueLocales = new ArrayList();

		Arrays.sort(allLocales, new CountryNameComparator());

		for (Locale curLocale : allLocales)
		{
			final String country = curLocale.getDisplayCountry();

			if (country.trim().length() > 0)
			{
				if (!uniqueLocalesNames.contains(country))
				{
					uniqueLocales.add(curLocale);
					uniqueLocalesNames.add(country);
				}

			}
		}

		return uniqueLocales;
	}

	/**
	 * Returns the index of the first locale whose ISO country code equals countryCode, or -1.
	 */
	public static int indexOfCountry(List countries, String countryCode)
	{
		int index = -1;

		for (int i = 0; i < countries.size(); i++)
		{
			final Locale locale = (Locale)countries.get(i);

			if (locale.getCountry().equals(countryCode))
			{
				index = i;
				break;
			}
		}

		return index;
	}

	public static void getDisplaySize(Point outSize)
	{
		final WindowManager wm = (WindowManager)KMSApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
		final Display display  = wm.getDefaultDisplay();
		fillDisplaySize(display, outSize);
	}

	/**
	 * API level 13 and up delegates to DisplaySizeHelper; earlier levels use the display's width
	 * and height getters.
	 */
	private static void fillDisplaySize(Display display, Point outSize)
	{

		if (Build.VERSION.SDK_INT >= 13)
		{
			DisplaySizeHelper.getDisplaySize(display, outSize);
		}
		else
		{
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();
		}

	}

	public static String getAppVersion()
	{
		final Context ctx = KMSApplication.appContext;

		try
		{
			final String pkgName = ctx.getPackageName();
			PackageInfo packageInfo =
					ctx.getPackageManager().getPackageInfo(pkgName , 0);
			String kssVersion = packageInfo.versionName;

			if (StringUtils.isBlank(kssVersion))
				return "9.0.0.199";
			else
			{
				StringBuilder builder =
						new StringBuilder(kssVersion.length() + ".0".length());

				builder.append(kssVersion);

				final int dotIdx= builder.indexOf(".");
				builder.insert(dotIdx, ".0");

				return builder.toString();
			}

		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);

		}
	}

    public static String getLocalizationId()
    {
        return KMSApplication.appContext.getString(R.string.str_localization_id);
    }

	/**
	 * Row indices into statusStringIds, one per scan situation.
	 */
	private static final int ONE = 0;

	private static final int SOME = 1;

	private static final int MORE = 2;

	private static final int WEEK = 3;

	private static final int DATE = 4;

	private static final int NEVER = 5;

	/**
	 * Column indices into statusStringIds, one per place the text is shown.
	 */
	private static final int widgetRow = 0;
	private static final int mainScreenRow = 1;
	private static final int mainMenuRow = 2;

	/**
	 * Rows follow the situation constants above and columns follow widgetRow, mainScreenRow and
	 * mainMenuRow.
	 */
	private static final int[][] statusStringIds = {
			{R.string.str_notification_av_status_free_mode_1_app_to_scan, R.string.str_kms_main_screen_av_status_free_mode_1_app_to_scan, R.string.str_kts_main_menu_av_free_1_app_to_scan,},
			{R.string.str_notification_av_status_free_mode_some_apps_to_scan, R.string.str_kms_main_screen_av_status_free_mode_some_apps_to_scan, R.string.str_kts_main_menu_av_free_some_apps_to_scan},
			{R.string.str_notification_av_status_free_mode_more_apps_to_scan, R.string.str_kms_main_screen_av_status_free_mode_more_apps_to_scan, R.string.str_kts_main_menu_av_free_more_apps_to_scan},
			{R.string.str_notification_av_status_free_mode_last_scan_overdue, R.string.str_kms_main_screen_av_status_free_mode_last_scan_overdue, R.string.str_kts_main_menu_av_status_free_mode_last_scan_overdue},
			{R.string.str_notification_av_status_free_mode_last_scan_date, R.string.str_kms_main_screen_av_status_free_mode_last_scan_date, R.string.str_kts_main_menu_av_status_free_mode_last_scan_date},
			{R.string.str_notification_av_status_free_mode_never_scanned, R.string.str_kms_main_screen_av_status_free_mode_never_scanned, R.string.str_kts_main_menu_av_status_free_mode_never_scanned},
	};

	/**
	 * Threat count comes from value 13 of settings slot 0. Exactly 1 picks ONE; 2 to 4 pick SOME
	 * and 5 or more pick MORE, both formatted with the count. With no threats, the last scan date
	 * decides among never scanned, overdue, or a formatted date.
	 */
	public static String getStatusText(Context context, boolean fromWidget)
	{
		final AntivirusScanSettings settings =
				(AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(
						0);

		final int threatsFound = (Integer)settings.getValue(13);

		if (threatsFound != 0)
		{
			// Any nonzero count outside 1 to 4, a negative one included, reaches the MORE branch.
			if (threatsFound == 1)
			{
				final int id = getStatusStringId(ONE, fromWidget, false);
				return context.getString(id);
			}
			else if (threatsFound > 1 && threatsFound <= 4)
			{
				final int id = getStatusStringId(SOME, fromWidget, false);
				return context.getString(id, threatsFound);
			}
			else
			{
				final int id = getStatusStringId(MORE, fromWidget, false);
				return context.getString(id, threatsFound);
			}
		}

		final long lastScanTime = settings.getLastScanDate();

		if (lastScanTime == 0)
		{
			final int id = getStatusStringId(NEVER, fromWidget, false);
			return context.getString(id);
		}
		else
		{
			// Both calendars use GMT, so adding two weeks is exactly 14 days of milliseconds
			// before the comparison.
			final Calendar calendar = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));

			final Calendar lastScan = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
			lastScan.setTimeInMillis(lastScanTime);

			// a scan older than two weeks is overdue
			lastScan.add(Calendar.WEEK_OF_YEAR, 2);

			if (calendar.after(lastScan))
			{
				final int id = getStatusStringId(WEEK, fromWidget, false);
				return context.getString(id);
			}
			else
			{
				final String niceDate =
						DateUtils.formatDateTime(context, lastScanTime,
								DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);

				final int id = getStatusStringId(DATE, fromWidget, false);
				return context.getString(id, niceDate);
			}
		}
	}


	/**
	 * The widget column when fromWidget is true; otherwise premium picks the main screen column
	 * over the main menu column. Every call here passes false, so non-widget text comes from the
	 * main menu column.
	 */
	private static int getStatusStringId(int situation, boolean fromWidget, boolean premium)
	{
		int index;

		if (fromWidget)
		{
			index = widgetRow;
		}
		else
		{
			index = premium ? mainScreenRow : mainMenuRow;
		}

		return statusStringIds[situation][index];
	}

}
