package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;

public final class ModernSmsSender extends SmsSender {
	
	@Override
	protected final void sendTextMessage2(String recipient, String text, long smsId) {
		PendingIntent sentPI = null;
		PendingIntent deliveredPI = null;

		// The v2 action tells this sender's results apart from the legacy v1 ones; the delivered
		// action is shared by both.
		Intent sentIntent = new Intent("com.evvania.broadcast.sentsms.v2");
		sentIntent.putExtra("com.evvania.sms_id", smsId);
		sentPI = PendingIntent.getBroadcast(KMSApplication.appContext, 0,
				sentIntent, PendingIntent.FLAG_ONE_SHOT);
		
		Intent deliveredIntent = new Intent("com.evvania.broadcast.deliveredsms");
		deliveredIntent.putExtra("com.evvania.sms_id", smsId);
		// Request code 0 and FLAG_ONE_SHOT as in LegacySmsSender; extras alone do not make a
		// separate PendingIntent.
		deliveredPI = PendingIntent.getBroadcast(KMSApplication.appContext, 0,
				deliveredIntent, PendingIntent.FLAG_ONE_SHOT);
		
		SmsManager.getDefault().sendTextMessage(recipient, null, text, sentPI, deliveredPI);
	}

	@Override
	protected final void sendMultipartMessage(String recipient, ArrayList parts) {
		if (parts == null || parts.isEmpty()) return;
		// No sent or delivery intents, so multipart sends report no result.
		SmsManager.getDefault().sendMultipartTextMessage(recipient, null, parts, null, null);
	}
	
	@Override
	protected final ArrayList divideMessage2(String text) {
		return (ArrayList) SmsManager.getDefault().divideMessage(text);
	}

}
