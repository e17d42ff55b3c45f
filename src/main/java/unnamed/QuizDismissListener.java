package unnamed;

import android.content.DialogInterface;

/**
 * Слушатель клика на кнопку отмены
 */
final class QuizDismissListener implements DialogInterface.OnClickListener {

	/**
	 * Конструктор слушателя.
	 */
	QuizDismissListener() {
	}

	/**
	 * Обработчик клика на кнопку
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Dismissing turns the quiz off in the same settings slot 13 as agreeing does.
		final QuizSettings quizSettings = (QuizSettings) SettingsRegistry.getInstance()
		                .getSettings(13);
		quizSettings.setQuizEnabled(false);

	}
}
