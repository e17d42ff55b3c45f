package com.evvania.additional.gui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.R;
import com.norsavia.shared.SdkUtils;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.DefaultActionHandler;

import unnamed.AppUtils;
import unnamed.DialogBuilder;
import unnamed.SendCommandCancelListener;
import unnamed.SendCommandSaveListener;

/**
 * Lets the user compose a remote command text message. The intent extra "command" (0 to 4) picks
 * the screen title here and the message prefix later. The phone and code fields are checked first:
 * an empty field shows dialog 1 or 2. The code is then hashed, turned into hex, capped at 32
 * characters, prefixed with the command word, sent by SMS and recorded for tracking. The static
 * isInputValid and sendCommand give the listener classes in another package access to the private
 * checking and sending methods.
 */
public class SendCommandSettingsActivity extends KMSBaseActivity {
	private int commandType;

	/**
	 * Returns true only when both the phone and code fields are non-empty; otherwise it shows the
	 * matching error dialog and returns false.
	 */
	public static boolean isInputValid(SendCommandSettingsActivity activity)
	{
		return activity.getMenuResId();
	}

	public static void sendCommand(SendCommandSettingsActivity activity)
	{
		activity.sendSmsCommand();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayoutWithFeatures(R.layout.stealth_sms_params, 0);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// -1 is WindowManager.LayoutParams.MATCH_PARENT, which stretches the dialog window to the
		// full screen width.
		attributes.width = -1;
		getWindow().setAttributes(attributes);
		int i = 0;
		// A missing extra yields -1, which falls into the default branch below just like any value
		// outside 0 to 4.
		this.commandType = getIntent().getIntExtra("command", -1);
		switch (this.commandType) {
		case 0:
			i = R.string.str_send_command_alarm_title;
			break;
		case 1:
			i = R.string.str_send_command_find_title;
			break;
		case 2:
			i = R.string.str_send_command_wipe_title;
			break;
		case 3:
			i = R.string.str_send_command_reset_title;
			break;
		case 4:
			i = R.string.str_send_command_hide_title;
			break;
		default:
			finish();
			break;
		}
		((TextView)findViewById(R.id.title1)).setText(i);
		findViewById(R.id.SendCmdBtnSend).setOnClickListener(new SendCommandSaveListener(this));
		findViewById(R.id.SendCmdBtnCancel).setOnClickListener(new SendCommandCancelListener(this));
	}

	private boolean getMenuResId()
	{
		String str = ((EditText)findViewById(R.id.SendCmdPhone)).getText().toString();
		int i;
		EditText codeEditText = (EditText)findViewById(R.id.SendCmdCode);
		// The phone is checked before the code, so when both fields are empty only the empty-phone
		// dialog (id 1) appears.
		if ((str != null) && (str.length() != 0)) {
			String code = codeEditText.getText().toString();
			if ((code != null) && (code.length() != 0))	{
				i = 1;
			} else {
				showDialog(2);
				i = 0;
			}
		}
		else {
			showDialog(1);
			i = 0;
		}
		return i != 0;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id) {
		// Ids 1 and 2 are the validation errors raised by getMenuResId. Their OK buttons have no
		// listener, so pressing one only closes the dialog.
		case 1:
			dialog = new DialogBuilder(this).setTitle(R.string.str_send_command_error_title).setMessage(R.string.str_send_command_error_empty_phone).setPositiveButton(R.string.str_send_command_error_ok, null).create();
			break;
		case 2:
			dialog = new DialogBuilder(this).setTitle(R.string.str_send_command_error_title).setMessage(R.string.str_send_command_error_empty_code).setPositiveButton(R.string.str_send_command_error_ok, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private void sendSmsCommand()
	{
		String phone = ((EditText)findViewById(R.id.SendCmdPhone)).getText().toString();
		// The raw code never goes into the message. It is passed through getPasswordHash,
		// base64-decoded, and then written as hex.
		String code = AppUtils.toHex(SdkUtils.decodeBase64jni(SdkUtils.getPasswordHash(((EditText)findViewById(R.id.SendCmdCode)).getText().toString())));
		// 32 hex characters stand for 16 bytes, so the sent code never exceeds 32 characters.
		if (code.length() > 32) {
			code = code.substring(0, 32);
		}
		StringBuffer sbuf = new StringBuffer();
		GA.SmsType type;
		switch (this.commandType) {
		case 0:
			sbuf.append("alarm:");
			type = GA.SmsType.Alarm;
			break;
		case 1:
			sbuf.append("find:");
			type = GA.SmsType.Locate;
			break;
		case 2:
			sbuf.append("wipe:");
			type = GA.SmsType.DataWipe;
			break;
		case 3:
			sbuf.append("fullreset:");
			type = GA.SmsType.FullReset;
			break;
		case 4:
			sbuf.append("hide:");
			type = GA.SmsType.PrivacyProtection;
			break;
		// An unknown command type returns without sending anything or recording any tracking.
		default:
			return;
		}
		// For command 1 the message reads "find:" followed by up to 32 hex characters.
		sbuf.append(code);
		AppUtils.sendSms(phone, sbuf.toString(), true);
		// Tracking is recorded only after sendSms has been called, using the type chosen in the
		// same switch.
		DefaultActionHandler.trackSmsSent(type);
	}

	@Override
	protected final int getHelpId()
	{
		return R.raw.kms_sendcommand;
	}
}
