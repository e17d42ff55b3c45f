package unnamed;

import android.view.View;

import com.evvania.ipm.gui.ShowIpmMessageActivity;

/**
 * Обработчик клика на кнопку "Закрыть все сообщения"
 * 
 */
public final class IpmDismissAllListener implements View.OnClickListener {

	/**
	 * Активность, на которой находится кнопка
	 */
	private ShowIpmMessageActivity activity;

	/**
	 * Конструктор
	 * 
	 * @param activity Активность, на которой находится кнопка
	 */
	public IpmDismissAllListener(ShowIpmMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Обработчик клика на кнопку "Закрыть все сообщения"
	 */
	@Override
	public final void onClick(View v) {
		// The current message is handled first; the loop then cancels each remaining message until
		// findNextMessage returns null.
		ShowIpmMessageActivity.dismissCurrentMessage(activity);

		for (IpmMessage message = activity.findNextMessage(); message != null; message = activity
		                .findNextMessage()) {
			ShowIpmMessageActivity.cancelMessage(activity, message.id);
		}

		// Always closes the screen after all messages are cancelled.
		activity.finish();
	}
}
