package unnamed;

import android.view.View;

import com.evvania.ipm.gui.ShowIpmMessageActivity;

/**
 * Обработчик клика на кнопку "Следующий"
 */
public final class IpmNextListener implements View.OnClickListener {

	/**
	 * Активность, на которой находится кнопка
	 */
	private ShowIpmMessageActivity activity;

	/**
	 * Конструктор
	 * 
	 * @param activity Активность, на которой находится кнопка
	 */
	public IpmNextListener(ShowIpmMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Обработчик клика на кнопку "Следующий"
	 */
	@Override
	public final void onClick(View v) {
		// The current one is dismissed and the next is removed before checking what is left to
		// show.
		ShowIpmMessageActivity.dismissCurrentMessage(activity);
		ShowIpmMessageActivity.setCurrentMessage(activity, activity.findNextMessage());

		// The screen closes once no current message remains.
		if (ShowIpmMessageActivity.getCurrentMessage(activity) != null) {
			ShowIpmMessageActivity.showCurrentMessage(activity);
		} else {
			activity.finish();
		}
	}
}
