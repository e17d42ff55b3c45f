package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

/**
 * Слушатель клика на кнопку с ссылкой
 */
final class LinkOpenListener implements DialogInterface.OnClickListener {

	/**
	 * Activity, на котором находится диалог
	 */
	private Activity activity;

	/**
	 * Конструктор.
	 * 
	 * @param activity Activity, на котором находится диалог.
	 */
	LinkOpenListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Обработчик клика на кнопку с ссылкой
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Settings slot 13 is cast to QuizSettings; the quiz is switched off before the link opens
		// so it is not offered again.
		final QuizSettings quizSettings = (QuizSettings) SettingsRegistry.getInstance()
		                .getSettings(13);
		quizSettings.setQuizEnabled(false);

		String quizUrl = quizSettings.getQuizUrl();

		AppUtils.openUrl(this.activity, Uri.parse(quizUrl));
	}

}
