/*
 * Edits one antispam entry, which is either new or loaded from AntiSpamStorage by the listType and
 * itemIndex extras when newItem is false. The itemType extra picks the caption and whether the
 * message text field is shown, and listType picks the field labels. To import a number, the import
 * button's listener leads to dialog 1, whose choice starts the call-log or SMS picker for a
 * result, and onActivityResult writes the picked number back. The static accessors hand the edit
 * boxes, the raw picked number and the loaded item to the listener classes, and saveItem passes an
 * item to ContactsBlocker.updateItem.
 */
package com.evvania.antispam.gui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.DefaultActionHandler;

import unnamed.AntiSpamDialogListener;
import unnamed.AntiSpamTextWatcher;
import unnamed.DialogBuilder;
import unnamed.FinishItemListener;
import unnamed.ModeClickListener;
import unnamed.SaveItemClickListener;
import unnamed.StringUtils;
import unnamed.AppUtils;

public class AntiSpamListItemActivity extends KMSBaseActivity
{
	private AntiSpamItem item;
	private EditText phoneNumberEdit;
	private EditText textEdit;
	
	
	/**
	 * These defaults match the defaults read from the intent in onCreate: list type 1 and item
	 * type 2.
	 */
	private int listType = 1;
	private int itemType = 2;

	/**
	 * Raw number from the last picker result, kept apart from the edit box, which may show the
	 * private-number text instead.
	 */
	private String phoneNumber;
	
	/**
	 * One watcher instance is attached to both edit boxes, so it sees changes from either.
	 */
	private AntiSpamTextWatcher textWatcher = new AntiSpamTextWatcher(this);
	
	// Accessors used by the listener classes
	public static EditText getPhoneNumberEdit(AntiSpamListItemActivity activity)
	{
		return activity.phoneNumberEdit;
	}

	public static EditText getTextEdit(AntiSpamListItemActivity activity)
	{
		return activity.textEdit;
	}

	public static String getPhoneNumber(AntiSpamListItemActivity activity)
	{
		return activity.phoneNumber;
	}

	public static AntiSpamItem getItem(AntiSpamListItemActivity activity)
	{
		return activity.item;
	}

	public static int getItemType(AntiSpamListItemActivity activity)
	{
		return activity.itemType;
	}

	public static void requestOpenImportSms(AntiSpamListItemActivity activity)
	{
		activity.openImportSms();
	}

	public static void requestOpenCallLog(AntiSpamListItemActivity activity)
	{
		activity.openCallLogScreen();
	}

	public static void requestImportSourceDialog(AntiSpamListItemActivity activity)
	{
		activity.showImportSourceDialog();
	}

	@Override
	protected final int getHelpId()
	{
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayoutWithFeatures(R.layout.antispam_item, 0);

		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

		TextView caption = (TextView) findViewById(R.id.title1);

		listType = getIntent().getIntExtra("listType",
				1);

		itemType = getIntent().getIntExtra("itemType", 2);

		switch (itemType)
		{
			case 1:
			{
				if (listType == 1)
					caption
							.setText(R.string.str_antispam_item_deny_calls_dialog_caption);
				else
					caption
							.setText(R.string.str_antispam_item_allow_calls_dialog_caption);
				break;
			}

			case 2:
			{
				if (listType == 1)
					caption
							.setText(R.string.str_antispam_item_deny_sms_dialog_caption);
				else
					caption
							.setText(R.string.str_antispam_item_allow_sms_dialog_caption);

				// Only item type 2 reveals the message label and text box; types 1 and 3 leave
				// them as the layout sets them.
				findViewById(R.id.TextView03).setVisibility(View.VISIBLE);				
				findViewById(R.id.text).setVisibility(View.VISIBLE);
				break;
			}

			case 3:
			{
				if (listType == 1)
					caption
							.setText(R.string.str_antispam_item_deny_calls_sms_dialog_caption);
				else
					caption
							.setText(R.string.str_antispam_item_allow_calls_sms_dialog_caption);
				break;
			}
		}
		
		TextView phoneNumberTextView = (TextView) findViewById(R.id.TextView02);
		TextView textTextView = (TextView) findViewById(R.id.TextView03);

		switch (listType)
		{
			case 1:
			{
				phoneNumberTextView
						.setText(R.string.str_antispam_black_list_item_phone_number);
				
				textTextView
						.setText(R.string.str_antispam_black_list_item_text);
				break;
			}

			case 2:
			{
				phoneNumberTextView
						.setText(R.string.str_antispam_white_list_item_phone_number);
				
				textTextView
						.setText(R.string.str_antispam_white_list_item_text);			
				break;
			}
		}
		
		this.phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
		this.phoneNumberEdit.addTextChangedListener(this.textWatcher);

		this.textEdit = (EditText) findViewById(R.id.text);
		this.textEdit.addTextChangedListener(this.textWatcher);
		
		if (!getIntent().getBooleanExtra("newItem", false))
		{
			// The list type is read again with the same default as the listType field, and
			// itemIndex defaults to 0; the stored item must exist, or the switch below fails on
			// null.
			this.item = AntiSpamStorage.instance().getItem(
					getIntent().getIntExtra("listType",
							1),
					getIntent().getIntExtra("itemIndex", 0));
			
			// Event type 2 fills both fields and every other value fills only the number; intent
			// extras still take priority over the stored masks.
			switch (this.item.mCellEventTypes)
			{
				case 2:
				{
					this.phoneNumberEdit.setText(getPhoneNumberText());
					this.textEdit.setText(getTextContent());
					break;
				}
				
				default:
				{
					this.phoneNumberEdit.setText(getPhoneNumberText());
					break;
				}
			}
		}
		else
		{
			// A new item is filled the same way from its itemType extra, but with no stored item
			// only intent extras can supply values.
			switch (getIntent().getIntExtra("itemType", 2))
			{
				case 2:
				{
					this.phoneNumberEdit.setText(getPhoneNumberText());
					this.textEdit.setText(getTextContent());
					break;
				}
				
				default:
				{
					this.phoneNumberEdit.setText(getPhoneNumberText());
					break;
				}
			}
		}
		
		View button2 = findViewById(R.id.Button02);
		button2.setOnClickListener(new FinishItemListener(this));
		
		View button1 = findViewById(R.id.Button01);
		button1.setOnClickListener(new SaveItemClickListener(this));
		
		findViewById(R.id.import_number_btn).setOnClickListener(new ModeClickListener(this));
	}
		
	private void openCallLogScreen()
	{
		Intent intent = new Intent(this, CallListActivity.class);
		
		// The list type travels as the picker's colour extra, which selects its black- or
		// white-list header; the SMS picker uses the same request code 1.
		intent.putExtra("antispam.gui.calllog.color", this.listType);
		this.startActivityForResult(intent, 1);
	}

	private void openImportSms()
	{
		Intent intent = new Intent(this, ImportSMSNumberActivity.class);
		intent.putExtra("antispam.gui.import_sms.color", this.listType);
		this.startActivityForResult(intent, 1);
	}
	
	private void showImportSourceDialog()
	{
		this.showDialog(1);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog result = null;
		
		switch(id)
		{
			case 1:
			{
				result = new DialogBuilder(this)
					.setItems(R.array.antispam_import_number_sources,
							new AntiSpamDialogListener(this))
					.create();
				break;
			}
		}
		
		return result;
	}


	
	private CharSequence getPhoneNumberText()
	{
		// An intent extra wins over the stored mask; with neither, null is returned and setText
		// shows an empty box.
		String result = getIntent().getStringExtra("phoneNumber");
		
		if (result == null)
			result = (this.item != null) ? this.item.mPhoneNumberMask : null;
		
		return result;
	}
	
	private CharSequence getTextContent()
	{
		String result = getIntent().getStringExtra("text");
		
		if (result == null)
			result = (this.item != null) ? this.item.mTextMask : null;
		
		return result;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Both pickers use request code 1, so only the result code is checked; a result without a
    	// phoneNumber extra leaves everything unchanged.
    	if(resultCode == RESULT_OK)
    	{
    		String phoneNumber = data.getStringExtra("phoneNumber");
    		if(phoneNumber != null)
    		{
    			this.phoneNumber = phoneNumber;
    			
    			// A negative integer such as "-2" is shown as the private-number text, while the
    			// raw value stays in phoneNumber for later reads.
    			if (AppUtils.isNegativeInteger(phoneNumber))
					this.phoneNumberEdit.setText(R.string.str_antispam_private_number);
				else
					this.phoneNumberEdit.setText(phoneNumber);
	    	}
    	}
     }

	
	public final void saveItem(AntiSpamItem item, String phoneNumber)
    {
		// A contacts blocker that runs closes the editor when it is done; otherwise the editor
		// closes here. Tracking below runs either way.
		boolean blockerStarted = ContactsBlocker.updateItem(this, item, phoneNumber, true);
		
		if (!blockerStarted)
			this.finish();
		
		// Item type 1 sets the first tracking flag; the second flag is always false for saves made
		// in this editor.
		boolean minor = item.mItemType == 1;
		StringUtils.isBlank(phoneNumber);
    	DefaultActionHandler.trackAntiSpamAddPhone(minor, false);
    }	
}
