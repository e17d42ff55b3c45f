package com.dorrarex.kts.gui.controls;

import android.view.View;

/**
 * Helpers for the form edit controls: the password strength rule and the callback through which
 * the field watchers report whether a control's data is acceptable.
 */
public final class EditUtils {

	private EditUtils() {
	}

	/**
	 * Receives the data state of a form control each time its watcher evaluates it.
	 */
	public interface FormControlDataStateNotifier {

		enum ControlDataState {
			NOT_INITED, CORRECT, INCORRECT
		}

		void onControlDataStateChanged(View control, ControlDataState dataState);
	}

	/**
	 * A password is strong when it mixes letters with digits or other characters. The length rule
	 * (at least 8) is checked by the caller before.
	 */
	public static boolean isStrongPassword(String password) {
		boolean hasLetter = false;
		boolean hasOther = false;
		for (int i = 0; i < password.length(); i++) {
			if (Character.isLetter(password.charAt(i))) {
				hasLetter = true;
			} else if (!Character.isWhitespace(password.charAt(i))) {
				hasOther = true;
			}
		}
		return hasLetter && hasOther;
	}
}
