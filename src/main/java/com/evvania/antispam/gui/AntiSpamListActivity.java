/*
 * Lists the entries of one antispam list from AntiSpamStorage and drives adding, editing and
 * deleting them; the listType intent extra picks the list, with 1 for the black list and 2 for the
 * white list. Adding goes through dialog 0, and onClick turns its choice into an
 * AntiSpamListItemActivity start with newItem, listType and itemType extras. The adapter and
 * listener classes reach the private list type, inflater, item dialog, delete and refresh steps
 * through the static request methods. Each resume and each delete calls refreshList, so the
 * no-data notice follows the stored count.
 */
package com.evvania.antispam.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.gui.KMSBaseListActivity;

import unnamed.AntiSpamListAdapter;
import unnamed.DeleteAllListener;
import unnamed.DialogBuilder;
import unnamed.HelpClickListener;
import unnamed.ItemActionDialogListener;
import unnamed.ListItemDialogListener;
import unnamed.ShowDialogClickListener2;

public class AntiSpamListActivity extends KMSBaseListActivity implements DialogInterface.OnClickListener
{
	private LayoutInflater inflater;
	
	/**
	 * Set once from the intent in onCreate; a value other than 1 or 2 leaves the captions at their
	 * layout text and picks the white-list help, which also happens for a missing extra read as 0.
	 */
	private int listType;

	// Accessors used by the listener and adapter classes
	public static int getListType(AntiSpamListActivity activity)
	{
		return activity.listType;
	}

	public static void requestDeleteItem(AntiSpamListActivity activity, int position)
	{
		activity.deleteItem(position);
	}

	public static void requestItemDialog(AntiSpamListActivity activity, View view, int position)
	{
		activity.showItemDialog(view, position);
	}

	public static LayoutInflater getInflater(AntiSpamListActivity activity)
	{
		return activity.inflater;
	}

	public static void requestRefreshList(AntiSpamListActivity activity)
	{
		activity.refreshList();
	}

	@Override
	protected final int getHelpId()
    {
		return listType == 1 ? R.raw.kms_asblacklist : R.raw.kms_aswhitelist;
	}

	private void showItemDialog(View view, int position)
	{
		// The row view's tag must be the AntiSpamItem it shows; a null tag fails at the mask check
		// below.
		AntiSpamItem item = (AntiSpamItem) view.getTag();
		
		// Items with a private number ("-2") cannot be edited
		boolean disableEdit = "-2".equals(item.mPhoneNumberMask);
		// The same listener serves both the item list and the cancel button, so it must tell item
		// indices apart from the negative-button code.
		DialogInterface.OnClickListener listener = disableEdit ? new ListItemDialogListener(this,
				position) : new ItemActionDialogListener(this, view, position);
		new DialogBuilder(this)
			.setTitle(listType == 1 ? R.string.str_antispam_black_list_title
				: R.string.str_antispam_white_list_title)
			.setItems(disableEdit ? R.array.antispam_popup_no_edit : R.array.antispam_popup, listener)
			.setNegativeButton(R.string.str_antispam_cancel, (DialogInterface.OnClickListener) listener)
			.show();
	}
	
	private void deleteItem(int position)
    {
		// The item is read before the delete so that notifyBlocker still receives the removed
		// entry after the list is refreshed.
		AntiSpamItem item = AntiSpamStorage.instance().getItem(listType, position);
		AntiSpamStorage.instance().delete(listType, position);
		this.refreshList();
		this.notifyBlocker(item);
    }

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		// listType is taken before super.onCreate, so it already holds the intent value while the
		// base setup runs.
		this.listType = getIntent().getIntExtra("listType", 0);
		
		super.onCreate(savedInstanceState);
		this.setLayoutWithFeatures(R.layout.antispam_list, R.id.linearLayoutBkg);
		
		this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
		TextView textView = (TextView)findViewById(R.id.ViewCaption);
		Button button = (Button)findViewById(R.id.Button01);
		button.setOnClickListener(new ShowDialogClickListener2(this));		
		
		TextView messageText = (TextView)findViewById(R.id.noDataInfoText);
		
		switch(this.listType)
		{
			case 1:
			{
				textView.setText(R.string.str_antispam_black_list_title);
				
				button.setText(R.string.str_antispam_black_list_add_button);
				messageText.setText(R.string.str_antispam_black_list_no_items);
				break;
			}
			
			case 2:
			{
				textView.setText(R.string.str_antispam_white_list_title);
				
				button.setText(R.string.str_antispam_white_list_add_button);
				messageText.setText(R.string.str_antispam_white_list_no_items);
				break;
			}
		}
		
		View helpButton = this.findViewById(R.id.helpLayout);
		// The help view may be missing from this layout, so it is skipped instead of dereferenced.
		if (helpButton != null)
			helpButton.setOnClickListener(new HelpClickListener(this));

        setListAdapter(new AntiSpamListAdapter(this));
    }

	@Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog result = null;
	    
	    switch (id)
	    {
		    // Dialog 0 asks which kind of item to add; this activity is the listener for both its
		    // items and its cancel button.
		    case 0:
		    {
			    result = new DialogBuilder(this)
			    	.setTitle(this.listType == 1 ? R.string.str_antispam_select_black_list_item_type_title
				    		: R.string.str_antispam_select_white_list_item_type_title)
				    .setItems(R.array.antispam_item_types, this)
				    .setNegativeButton(R.string.str_antispam_cancel, this)
					.create();
			    
			    break;
		    }

		    // Dialog 1 confirms clearing the whole list; only the yes button gets a listener.
		    case 1:
		    {
		    	result = new DialogBuilder(this)
		        	.setTitle(this.listType == 1 ? R.string.str_antispam_black_list_title
				    		: R.string.str_antispam_white_list_title)
		    	    .setMessage(R.string.str_antispam_delete_all_items_title)
		            .setPositiveButton(R.string.str_antispam_delete_all_button_yes, new DeleteAllListener(this))
		            .setNegativeButton(R.string.str_antispam_delete_all_button_no, null)
		            .create();
		    	
		    	break;
		    }
		    
		    default:
		    {
			    result = super.onCreateDialog(id);
			    
			    break;
		    }
	    }
	    
	    return result;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which)
    {
        // BUTTON2 is the negative-button code, so cancel starts nothing. Item positions map 0 to
        // itemType 2, 1 to 1 and 2 to 3, and any other position starts the editor without an
        // itemType extra.
        if (which != DialogInterface.BUTTON2)
        {
        	Intent intent = new Intent(this, AntiSpamListItemActivity.class);
        	intent.putExtra("newItem", true).putExtra("listType", this.listType);
        	
        	switch (which)
        	{
        	    case 0:
        	    {
        	    	intent.putExtra("itemType", 2);
        		    
        	    	break;
        	    }
        	    
        	    case 1:
        	    {
        	    	intent.putExtra("itemType", 1);
        	    	
        	    	break;
        	    }

        	    case 2:
        	    {
        	    	intent.putExtra("itemType", 3);
        		    
        	    	break;
        	    }
        	}
			this.startActivity(intent);
        }
    }

	@Override
    protected void onResume()
    {
		super.onResume();
		// Refreshing on every resume picks up changes made in the item editor started from this
		// screen.
		this.refreshList();
    }
	
	private void refreshList()
    {
		boolean noData = AntiSpamStorage.instance().getCount(this.listType) == 0;
		// The no-data notice shows only when the stored count for this list type is exactly zero.
		this.findViewById(R.id.noDataInfoLayout).setVisibility(noData ? View.VISIBLE : View.GONE);

		this.onContentChanged();
    }
    
	public final void notifyBlocker(AntiSpamItem item)
    {
		// Only black-list deletions are passed on to ContactsBlocker; white-list deletions stop
		// here.
		if (this.listType == 1)
			ContactsBlocker.deleteItem(this, item);
    }

}
