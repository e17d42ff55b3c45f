/*
 * Fluent builder that gathers dialog settings in an AlertParams and turns them into an
 * AlertDialogHost. Each setter writes one or more AlertParams fields and returns this. create
 * copies the fields into the host's AlertController with apply and then sets cancelability and the
 * cancel listener. Setters called later overwrite the same fields, so setItems after
 * setSingleChoiceItems replaces the items but leaves singleChoice true.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dorrarex.kts.R;

public final class DialogBuilder {

	private final AlertParams controller;
	/**
	 * The value is always Theme_Dialog when create reads it.
	 */
	private int theme;

	public DialogBuilder(Context context) {
		this(context, android.R.style.Theme_Dialog);
	}

	private DialogBuilder(Context context, int theme) {
		this.controller = new AlertParams(context);
		this.theme = android.R.style.Theme_Dialog;
	}

	public final DialogBuilder setTitle(int titleId) {
		// getText keeps any styling in the string resource.
		this.controller.title = this.controller.context.getText(titleId);
		return this;
	}

	public final DialogBuilder setTitleText(CharSequence title) {
		this.controller.title = title;
		return this;
	}

	public final DialogBuilder setMessage(int messageId) {
		this.controller.message = this.controller.context.getText(messageId);
		return this;
	}

	public final DialogBuilder setMessageText(CharSequence message) {
		this.controller.message = message;
		return this;
	}

	/**
	 * Задает положительную кнопку
	 * 
	 * @param textId id ресурса с текстом, который будет использован для
	 * текста кнопки
	 * @param listener обработчик нажатия кнопки
	 * @return ссылка на этот построитель
	 */
	public final DialogBuilder setPositiveButton(int textId,
					DialogInterface.OnClickListener listener) {
		// The text and the listener are stored as a pair. The next call to this setter replaces
		// both.
		this.controller.positiveText = this.controller.context.getText(textId);
		this.controller.positiveListener = listener;
		return this;
	}

	/**
	 * Задает негативную кнопку
	 * 
	 * @param textId id ресурса с текстом, который будет использован для
	 * текста кнопки
	 * @param listener обработчик нажатия кнопки
	 * @return ссылка на этот построитель
	 */
	public final DialogBuilder setNegativeButton(int textId,
					DialogInterface.OnClickListener listener) {
		this.controller.negativeText = this.controller.context.getText(textId);
		this.controller.negativeListener = listener;
		return this;
	}

	public final DialogBuilder setOnCancelListener(final DialogInterface.OnCancelListener listener) {
		this.controller.cancelListener = listener;
		return this;
	}

	public final DialogBuilder setItems(int itemsId,
					android.content.DialogInterface.OnClickListener listener) {
		// getTextArray throws Resources.NotFoundException for an id that is not an array resource.
		controller.items = controller.context.getResources().getTextArray(itemsId);
		controller.itemClickListener = listener;
		return this;
	}

	// Always uses the scan type arrays, whatever ids are passed
	public final DialogBuilder setScanTypeItems(int itemsId, int subtitlesId, boolean checkable,
					android.content.DialogInterface.OnClickListener listener) {

		controller.items = controller.context.getResources().getTextArray(R.array.scan_types);
		controller.subtitles = controller.context.getResources().getTextArray(R.array.scan_types_subtitles);
		// The radio buttons are hidden so the list acts as a plain menu. checkedItemPosition is
		// left unchanged.
		controller.showRadioButtons = false;
		controller.itemClickListener = listener;
		return this;
	}

	public final DialogBuilder setSingleChoiceItems(int itemsId, int checkedItem,
					DialogInterface.OnClickListener clickListener) {
		controller.items = controller.context.getResources().getTextArray(itemsId);
		controller.itemClickListener = clickListener;
		// ChoiceListAdapter checks the row whose position equals this value, so a value outside 0
		// to n-1 checks no row.
		controller.checkedItemPosition = checkedItem;
		controller.singleChoice = true;
		return this;
	}

	public final DialogBuilder setSingleChoiceItemsWithSubtitles(int itemsId, int subtitlesId,
					int checkedItem, ItemClickCallback itemListener) {
		controller.items = controller.context.getResources().getTextArray(itemsId);
		controller.subtitles = controller.context.getResources().getTextArray(subtitlesId);
		// The callback goes in the adapter field. ChoiceListAdapter calls it before
		// itemClickListener.
		controller.adapter = itemListener;
		controller.checkedItemPosition = checkedItem;
		controller.singleChoice = true;
		return this;
	}

	/**
	 * The caller's array is stored as given and is read again whenever a row is bound.
	 */
	public final DialogBuilder setChoiceItems(CharSequence items[], int checkedItem,
					android.content.DialogInterface.OnClickListener listener) {
		controller.items = items;
		controller.itemClickListener = listener;
		controller.checkedItemPosition = checkedItem;
		controller.singleChoice = true;
		return this;
	}

	public final DialogBuilder setCustomView(View view, int left, int top, int right, int bottom) {
		controller.view = view;
		// The flag marks that the four padding values were set for the custom view.
		controller.hasViewPadding = true;
		controller.viewPaddingLeft = left;
		controller.viewPaddingTop = top;
		controller.viewPaddingRight = right;
		controller.viewPaddingBottom = bottom;
		return this;
	}

	public final AlertDialogHost create() {
		AlertDialogHost alertdialog = new AlertDialogHost(controller.context, theme);
		// The parameters are copied into the controller here. The controller lays them out later,
		// in AlertDialogHost.onCreate when the dialog is shown.
		this.controller.apply(alertdialog.alertController);
		alertdialog.setCancelable(this.controller.cancelable);
		alertdialog.setOnCancelListener(this.controller.cancelListener);
		return alertdialog;
	}

	public final AlertDialogHost show() {
		AlertDialogHost alertdialog = create();
		alertdialog.show();
		return alertdialog;
	}
}
