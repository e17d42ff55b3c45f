/*
 * Lets the user pick a number from the call log and returns it to the caller as the phoneNumber
 * result. onLayoutReady sets the header from the colour extra and starts a CallLogLoader thread.
 * The loader fills items2 through getItemVector and calls notifyItemsLoaded, which runs the base
 * loadItems.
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

import unnamed.CallLogLoader;
import unnamed.ContactEntry;
import unnamed.ContactRecord;

public class CallListActivity extends KMSCommonContactsActivity
{

	private int listColor = 1;
	/**
	 * Shared with the loader thread; Vector methods are synchronized.
	 */
	private Vector items2 = new Vector();

	// Accessors used by the call log loader
	public static Vector getItemVector(CallListActivity activity)
	{
		return activity.items2;
	}

	public static void notifyItemsLoaded(CallListActivity activity)
	{
		activity.loadItems();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setButtonConfig(R.string.str_calllog_activity_title, 0, 0, 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onRowSelected(int rowId)
	{
		// The starting intent is reused as the result, so its extras, such as the colour key, go
		// back along with the entry's subtitle as phoneNumber.
		Intent intent = getIntent();
		ContactEntry entry = (ContactEntry) items2.get(rowId);
		
		intent.putExtra("phoneNumber", entry.subtitle);
		
        setResult(RESULT_OK, intent);
        finish();
	}

	@Override
	public final void onButtonClick()
	{
		;
	}

	@Override
	public final void onItemViewBound(View view, int position)
	{
		// recordId is passed to DateUtils as a millisecond timestamp to build the row's date text.
		ContactRecord contact = (ContactRecord)items2.get(position);
		((TextView)view.findViewById(R.id.callLogDate)).setText(DateUtils.formatDateTime(this, contact.recordId, 21));
		String time = DateUtils.formatDateTime(this, contact.recordId, 1);
	}
	
	@Override
	public final boolean isItemRemovable(int position)
	{
		return false;
	}

	@Override
	protected final Vector queryItems()
	{
		return items2;
	}
	
	@Override
	protected final int getHelpId()
	{
		return 0;
	} 

	@Override
	protected final int getContentLayoutId()
	{
		return R.layout.call_log;
	}

	@Override
	public final int getItemLayoutId()
	{
		return R.layout.call_log_item;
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
				if(bundle.containsKey("antispam.gui.calllog.color"))
				{
					listColor = bundle.getInt("antispam.gui.calllog.color");
					TextView titleCaption = (TextView)findViewById(R.id.callLogHeader);

					// Colour 1 gives the black-list header and any other value the white-list one;
					// without the extra the layout's header stays.
					if (listColor == 1)
						titleCaption.setText(R.string.str_calllog_header_black_list);
					else
						titleCaption.setText(R.string.str_calllog_header_white_list);
				}
			}
		}
		Thread thread = new Thread(new CallLogLoader(this));
		thread.start();		
	}
}
