/*
 * Keeps the home-screen widget image in step with license state and settings. onLicenseChanged
 * sets two static flags from the LicenseData. computeWidgetImage combines those flags with the
 * general, monitor and mode settings to choose a drawable. updateWidgetIfChanged sends new
 * RemoteViews only when that drawable differs from the one last sent, or when forced. All of this
 * state is static, and register creates the single listener instance on first use and registers it
 * for event 21.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dorrarex.kts.R;
import com.evvania.gui.widget.KMSWidget;
import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Компонент, обновляющий внешний вид виджета
 */
public final class WidgetUpdater implements LicenseObserver {
	/**
	 * 0 is not a valid resource id, so it matches no drawable, and the first update after a reset
	 * always sends the image.
	 */
	private static int lastImage = 0;
	/**
	 * Set from the negation of LicenseData.isValid().
	 */
	private static AtomicBoolean disabled = new AtomicBoolean();
	/**
	 * Set from LicenseData.isAvailable(). When false, computeWidgetImage returns w3 without
	 * reading any settings.
	 */
	private static AtomicBoolean needsAttention = new AtomicBoolean();

	/**
	 * Ссылка на обработчик изменений, связанных с лицензией
	 */
	private static WidgetUpdater instance = null;

	/**
	 * Вычисляет картинку, которой будет обозначен виджет, на основании
	 * настроек
	 * 
	 * @return id ресурса, содержащего изображение для виджета
	 */
	private static int computeWidgetImage() {
		// значение по умолчанию
		int image = R.drawable.w3;

		if (needsAttention.get()) {
			final GeneralSettings mainSettings = (GeneralSettings) SettingsRegistry.getInstance()
			                .getSettings(6);
			boolean widgetEnabled;
			boolean widgetPPEnabled;
			// Both widget flags are read under the GeneralSettings class lock, so they are taken
			// as one consistent pair.
			synchronized (GeneralSettings.class) {
				widgetEnabled = mainSettings.isWidgetEnabled();
				widgetPPEnabled = mainSettings.isWidgetPpEnabled();
			}

			final MonitorSettings monitorSettings = (MonitorSettings) SettingsRegistry
			                .getInstance().getSettings(5);
			final int state = monitorSettings.getMonitorMode();

			final ModeSettings modeSettings = (ModeSettings) SettingsRegistry.getInstance()
			                .getSettings(4);

			// The widget flag disabled gives w9. Otherwise monitor mode 0 picks from w3 to w6 and
			// any other mode picks from w1, w2, w7 and w8. The current-mode setting counts only
			// when widgetPP is enabled. Example: mode 0, widgetPP on, current mode true and
			// disabled false gives w4.
			if (!widgetEnabled) {
				image = R.drawable.w9;
			} else {
				if (state == 0) {
					if (!widgetPPEnabled) {
						if (disabled.get()) {
							image = R.drawable.w5;
						} else {
							image = R.drawable.w3;
						}

					} else {
						if (modeSettings.isCurrentMode()) {
							if (disabled.get()) {
								image = R.drawable.w6;
							} else {
								image = R.drawable.w4;
							}
						} else {
							if (disabled.get()) {
								image = R.drawable.w5;
							} else {
								image = R.drawable.w3;
							}
						}
					}
				} else {
					if (!widgetPPEnabled) {
						if (disabled.get()) {
							image = R.drawable.w7;
						} else {
							image = R.drawable.w1;
						}

					} else {
						if (modeSettings.isCurrentMode()) {
							if (disabled.get()) {
								image = R.drawable.w8;
							} else {
								image = R.drawable.w2;
							}
						} else {
							if (disabled.get()) {
								image = R.drawable.w7;
							} else {
								image = R.drawable.w1;
							}
						}
					}
				}
			}
		}
		return image;
	}

	/**
	 * Сбрасывает последнее изображение
	 */
	public static void resetLastImage() {
		lastImage = 0;
	}

	/**
	 * Обновление иконки на виджете
	 * 
	 * @param context Контекст для вызова обновления виджета
	 */
	public static boolean updateWidget(Context context) {
		return updateWidgetIfChanged(context, false);
	}

	/**
	 * Обновляет иконку на виджете, если это требуется
	 * 
	 * @param context Контекст для вызова обновления виджета
	 * @param force Принудительное обновление
	 * @return Признак того, что виджет был обновлён
	 */
	public static boolean updateWidgetIfChanged(Context context, boolean force) {
		boolean updateRequired = false;

		// определение текущей картинки
		final int image = computeWidgetImage();

		// Example: two calls that compute the same image send it only once, and the second call
		// returns false unless force is true.
		if (force || image != lastImage) {

			final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.kms_widget);
			final AppWidgetManager manager = AppWidgetManager.getInstance(context);

			views.setImageViewResource(R.id.WidgetImage, image);

			ComponentName widget = new ComponentName(context, KMSWidget.class);

			// Tapping the image sends the com.evvania.gui.widget.CLICK broadcast.
			views.setOnClickPendingIntent(R.id.WidgetImage, PendingIntent.getBroadcast(context, 0,
			                new Intent("com.evvania.gui.widget.CLICK"), 0));

			manager.updateAppWidget(widget, views);
			// The image is recorded only after updateAppWidget, so a call that throws before this
			// line is retried at the next update.
			lastImage = image;
			updateRequired = true;
		}

		return updateRequired;
	}

	@Override
	public final void onLicenseChanged(final LicenseData state) {
		if (state != null) {
			// The previous values that getAndSet returns are not used. A null state leaves both
			// flags and the widget unchanged.
			disabled.getAndSet(!state.isValid());
			needsAttention.getAndSet(state.isAvailable());
			updateWidget(KMSApplication.appContext);
		}
	}

	/**
	 * Регистрация слушателя в контроллере лицензии
	 * 
	 * @param controller Контроллер лицензии
	 */
	public static void register(final LicenseController controller) {
		// Only one instance is created. Later calls register that same instance with the
		// controller again.
		if (instance == null) {
			instance = new WidgetUpdater();
		}
		controller.registerObserver(instance, 21);
	}
}
