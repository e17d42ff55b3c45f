/*
 * Lets the user pick a sender number from SMS and returns it to the caller as the phoneNumber
 * result. onLayoutReady sets the header from the colour extra and starts an SmsImportLoader
 * thread. The loader fills items3 through getItemVector and calls notifyItemsLoaded, which runs
 * the base loadItems.
 */
package com.evvania.antispam.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSCommonContactsActivity;

import java.util.Vector;

import unnamed.ContactEntry;
import unnamed.SmsEntry;
import unnamed.SmsImportLoader;

public class ImportSMSNumberActivity extends KMSCommonContactsActivity
{
	private int listColor = 1;
	/**
	 * Shared with the loader thread; Vector methods are synchronized.
	 */
	private Vector items3 = new Vector();
	
	// Accessors used by the SMS import loader
	public static Vector getItemVector(ImportSMSNumberActivity activity)
	{
		return activity.items3;
	}

	public static void notifyItemsLoaded(ImportSMSNumberActivity activity)
	{
		activity.loadItems();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setButtonConfig(R.string.str_import_from_sms_activity_title, 0, 0, 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final int getContentLayoutId()
	{
		return R.layout.import_sms;
	}

	@Override
	public final int getItemLayoutId()
	{
		return R.layout.import_sms_item;
	}
	
	@Override
	public final void onItemViewBound(View view, int position)
	{
		// Each row shows the entry's lastSeen time as a date and its tag as the number.
		SmsEntry entry = (SmsEntry)items3.get(position);
		((TextView)view.findViewById(R.id.smsDate)).setText(DateUtils.formatDateTime(this, entry.lastSeen, 21));
		((TextView)view.findViewById(R.id.smsNumber)).setText(entry.tag);
	}

	@Override
	public final void onRowSelected(int rowId)
	{
		// The starting intent is reused as the result, so its extras, such as the colour key, go
		// back along with the chosen number.
		Intent intent = getIntent();
		// Falls back to the entry's other number when the SMS number is empty
		intent.putExtra("phoneNumber", ((SmsEntry)items3.get(rowId)).tag.equals("") ? ((ContactEntry)items3.get(rowId)).title : ((SmsEntry)items3.get(rowId)).tag);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public final boolean isItemRemovable(int i)
	{
		return false;
	}

	@Override
	protected final void onLayoutReady()
	{
		Intent intent = getIntent();			 
		if(intent != null)
		{
			Bundle bundle = intent.getExtras();
			if(bundle != null)
			{
				if(bundle.containsKey("antispam.gui.import_sms.color"))
				{
					listColor = bundle.getInt("antispam.gui.import_sms.color");
					TextView titleCaption = (TextView)findViewById(R.id.importSmsHeader);

					// Colour 1 gives the black-list header and any other value the white-list one;
					// without the extra the layout keeps its header.
					if (listColor == 1)
						titleCaption.setText(R.string.str_import_sms_header_black_list);
					else
						titleCaption.setText(R.string.str_import_sms_header_white_list);
				}
			}
		}
		// Loading runs off the UI thread, and the rows appear when the loader calls
		// notifyItemsLoaded.
		Thread thread = new Thread(new SmsImportLoader(this));
		thread.start();	
	}

	@Override
	protected final Vector queryItems()
	{
		return items3;
	}

	@Override
	public final void onButtonClick()
	{
		;
	}

	@Override
	protected final int getHelpId()
	{
		return 0;
	}

}
