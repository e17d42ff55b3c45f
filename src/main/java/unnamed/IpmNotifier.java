/*
 * Posts and removes system notifications for IPM messages from the application's content store.
 * markSeen looks up one message and passes it to showNotification. That method filters by the
 * info-message setting, alwaysShow, severity and wizard completion, then posts a notification.
 * Tapping it opens code entry followed by ShowIpmMessageActivity, and dismissing it broadcasts the
 * message id. Notification ids are derived from message ids by getNotificationId, so removeRecord
 * and showAllMessages cancel the same notification that was posted. showAllMessages cancels and
 * reposts every stored message.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.kts.R;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.ipm.gui.ShowIpmMessageActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.List;

/**
 * Класс, обрабатывающий ремоут-сообщения: ставит в панель входящих
 * уведомлений
 */
public final class IpmNotifier implements IpmRecordStore {

	/**
	 * Обработчик нового сообщения
	 */
	@Override
	public final void markSeen(long id) {
		final KMSApplication app = KMSApplication.getInstance();
		// An id that is not in the store yields null, and no notification is posted.
		final IpmMessage message = app.getContentStore().getMessage(id);

		if (message != null) {
			showNotification(message, app);
		}
	}

	/**
	 * Метод показа уведомлений
	 * 
	 * @param message Сообщение, для которого прозводится показ уведомления
	 * @param context Контекст
	 */
	private static void showNotification(IpmMessage message, Context context) {
		// When alwaysShow is false the third clause reduces to severity not being low. So a
		// message passes if info messages are enabled, or alwaysShow is set, or its severity is
		// not low. Example: low severity, alwaysShow false and the setting off means the message
		// is skipped.
		if (SettingsRegistry.getLicenseSettings().isShowIpmInfoMessages()
		                || message.alwaysShow
		                || (message.severity != IpmMessageSeverityEnum.SeverityLow && !message.alwaysShow)) {
			// No notification is posted before the wizard is completed, whatever the severity.
			if (SettingsRegistry.getWizardSettings().isWizardCompleted()) {
				final long messageId = message.id;
				final String notificationTitle = message.title;
				final String notificationText = message.text;
				final NotificationManager notificationManager = (NotificationManager) context
				                .getSystemService(Context.NOTIFICATION_SERVICE);
				final int icon = getSeverityIcon(message.severity);
				final String splashText = context
				                .getString(R.string.str_ipm_notification_splash_text);
				final Notification notification = new Notification(icon, splashText,
				                System.currentTimeMillis());

				// создание Intent для клика на уведомление
				final Intent intentNotification = new Intent(context, KMSEnterCodeActivity.class);
				CodeEntryHelper.addNewTaskFlags(intentNotification);

				// The extras tell KMSEnterCodeActivity to use mode 3 with no code expiration and
				// to open ShowIpmMessageActivity afterwards.
				intentNotification.putExtra("com.evvania.gui.entercodemode", 3);
				intentNotification.putExtra("com.evvania.gui.codeexpiration", false);
				intentNotification.putExtra("com.evvania.gui.next_activity",
				                ShowIpmMessageActivity.class);
				// Intent.filterEquals compares categories, so the id category keeps each message's
				// tap intent separate. Without it, request code 0 and FLAG_UPDATE_CURRENT would
				// make all messages share one PendingIntent.
				intentNotification.addCategory(String.valueOf(messageId));
				final PendingIntent notContentIntent = PendingIntent.getActivity(context, 0,
				                intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(context, notificationTitle, notificationText,
				                notContentIntent);

				// создание Intent для события удаления уведомления пользователем
				final Intent intentDelete = new Intent("com.evvania.ipm.message_removed");
				intentDelete.putExtra("com.evvania.ipm.cancelledMessageId", messageId);
				CodeEntryHelper.addNewTaskFlags(intentDelete);
				// This clears the flags set on the line before, so the broadcast is sent with no
				// flags.
				intentDelete.setFlags(0);

				// установка нового pending intent для события удаления
				// уведомления пользователем
				final PendingIntent pendIntDelete = PendingIntent.getBroadcast(context,
				                getNotificationId(messageId),
				                intentDelete, PendingIntent.FLAG_CANCEL_CURRENT);
				notification.deleteIntent = pendIntDelete;

				if (message.severity == IpmMessageSeverityEnum.SeverityHigh) {
					// A high-severity notification is ongoing, so the user cannot swipe it away.
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
				}

				notificationManager.notify(getNotificationId(messageId), notification);
			}
		}
	}

	/**
	 * Удаление уведомления сообщения
	 * 
	 * @param id идентификатор сообщения
	 */
	@Override
	public final void removeRecord(long id) {
		final KMSApplication app = KMSApplication.getInstance();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
		                .cancel(getNotificationId(id));
	}

	/**
	 * Возвращает иконку для важности сообщения
	 * 
	 * @param severity Важность сообщения
	 * @return Id ресурса с иконкой
	 */
	private static int getSeverityIcon(IpmMessageSeverityEnum severity) {
		// A null severity throws NullPointerException at this switch. A value that is not listed
		// falls through and returns 0.
		switch (severity) {
		case SeverityLow:
			return R.drawable.ico_ipm_info;
		case SeverityMedium:
			return R.drawable.ico_ipm_warning;
		case SeverityHigh:
			return R.drawable.ico_ipm_alarm;
		}
		return 0;
	}

	/**
	 * Функция вычисления идентификатора уведомления
	 * 
	 * @param messageId Идентификатор сообщения, для которого вычисляется
	 * идентификатор уведомления
	 * @return Идентификатор уведомления
	 */
	private static int getNotificationId(long messageId) {
		// Example: id 5 gives 5 + 50 = 55, and id 1073741829 also gives 55, so ids 2^30 apart
		// share one notification. A negative id keeps the negative remainder, so -10 gives 40.
		return (int) (messageId % 1073741824L + 50L);
	}

	/**
	 * Заново показывает уведомления для всех сообщений, если уведомления
	 * включены
	 */
	public final void showAllMessages() {
		// Without a completed wizard nothing is cancelled or reposted.
		if (!SettingsRegistry.getWizardSettings().isWizardCompleted()) {
			return;
		}

		final KMSApplication kmsApplication = KMSApplication.getInstance();
		List<IpmMessage> list = kmsApplication.getContentStore().getAllMessages();

		if (list == null) {
			return;
		}

		for (IpmMessage message : list) {
			// Each notification is cancelled before it is reposted. A message that now fails the
			// filter in showNotification stays removed.
			removeRecord(message.id);
			showNotification(message, kmsApplication);
		}
	}
}
