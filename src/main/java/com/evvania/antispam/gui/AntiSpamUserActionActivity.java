/*
 * Presents an incoming call or SMS, described by com_evvania_as_* intent extras, and lets the user
 * act on its sender. createContentView builds an SMS view with sender and message, or a voice view
 * with the sender only. onButtonPressed turns the chosen button into a stored AntiSpamItem, a
 * plain close, or the help screen. Adding with the first button also calls block(true) on an
 * SMSEvent for an SMS, or removes the call-log row for a call.
 */
package com.evvania.antispam.gui;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.cellmon.SMSEvent;

public class AntiSpamUserActionActivity extends KMSCommonUserActionActivity
{
	private String eventType;
	private String phoneNumber;
	private String senderDisplay;
	private String messageText;
	private long recordId;
	private long callLogId;
	private long callDate;
	private long smsId;

	@Override
	protected final int getHelpId()
	{
		return R.raw.kms_asuseraction;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.eventType = getIntent().getStringExtra("com_evvania_as_eventType");
		this.phoneNumber = getIntent().getStringExtra("com_evvania_as_phoneNumber");
		// The "-2" number is shown as the localized private-number text, while the raw number is
		// kept for the stored item.
		this.senderDisplay = "-2"
				.equals(this.phoneNumber) ? getString(R.string.str_antispam_private_number) : this.phoneNumber;

		this.messageText = getIntent().getStringExtra("com_evvania_as_text");

		// Missing long extras become -1; a callLogId of -1 means there is no call-log row to
		// remove.
		this.recordId = getIntent().getLongExtra("com_evvania_as_recordId", -1);
		this.callLogId = getIntent().getLongExtra("com_evvania_as_calllogid", -1);
		this.callDate = getIntent().getLongExtra("com_evvania_as_date", -1);
		this.smsId = getIntent().getLongExtra("com_evvania_as_sms_id", -1);

		// The label array's order must match onButtonPressed: 0 and 1 add the sender with item
		// type 1 or 2, 2 closes, and 3 opens help.
		this.setButtons("com_evvania_as_sms".equals(this.eventType) ? R.string.str_antispam_handle_sms_title
				: R.string.str_antispam_handle_voice_title,
				getResources().getStringArray(R.array.antispam_actions));

		super.onCreate(savedInstanceState);
	}

	@Override
	public final boolean isAvailable()
	{
		return false;
	}
	
	@Override
    protected final View createContentView(LayoutInflater inflater)
    {
		View result = null;
		
		if ("com_evvania_as_sms".equals(this.eventType))
		{
			result = inflater.inflate(R.layout.antispam_sms_info, null);

			TextView senderTextView = (TextView) result.findViewById(R.id.sender);
			// Sender and message are HTML-escaped before Html.fromHtml, so markup inside them
			// shows as text, and String.valueOf turns a null into the text "null".
			senderTextView.setText(Html.fromHtml(String.format(
					this.getString(R.string.str_antispam_sms_sender),
					TextUtils.htmlEncode(String.valueOf(this.senderDisplay)))));

			TextView contentTextView = (TextView) result.findViewById(R.id.content);
			contentTextView.setText(Html.fromHtml(String.format(
					this.getString(R.string.str_antispam_sms_content),
					"<b>" + TextUtils.htmlEncode(String.valueOf(this.messageText)) + "</b>")));
		}
		else
		{
			result = inflater.inflate(R.layout.antispam_voice_info, null);

			TextView senderTextView = (TextView) result.findViewById(R.id.sender);
			senderTextView.setText(Html.fromHtml(String.format(
					this.getString(R.string.str_antispam_voice_sender),
					TextUtils.htmlEncode(String.valueOf(this.senderDisplay)))));
		}

		return result;
    }
	
	@Override
	public final void onButtonPressed(int which)
    {
		switch (which)
		{
		    case 0:
		    {
				AntiSpamItem item = new AntiSpamItem();
					item.mItemType = 1;
					// The event type is 2 for an SMS sender and 1 otherwise, the same codes the
					// item editor reads from mCellEventTypes.
					item.mCellEventTypes = "com_evvania_as_sms".equals(eventType) ? 2
						: 1;
					item.mCellValidFields = 1;
					item.mPhoneNumberMask = this.phoneNumber;
				AntiSpamStorage.instance().create(item);
				
				if ("com_evvania_as_sms".equals(eventType))
				{
					SMSEvent event = new SMSEvent(this.smsId);
					event.mEventType = 1;
					event.mAction = 0;
					event.mDate = this.callDate;
					event.mPhoneNumber = this.phoneNumber;
					event.mSMSBody = this.messageText;
					event.mRecordId = this.recordId;
					event.block(true);
				}
				else
				if (this.callLogId != -1)
				{
					ContentResolver resolver = this.getContentResolver();
					// Only the call-log row whose _id equals callLogId is deleted, with the id
					// passed as a selection argument.
					resolver.delete(CallLog.Calls.CONTENT_URI, "_id =?", new String[] {
							String.valueOf(this.callLogId)
					});
				}
				
				// finish only schedules closing, so the tracking call below still runs.
				this.finish();
				DefaultActionHandler.trackAntiSpamAddPhone(true, true);
		    	break;
		    }
		
		    case 1:
		    {
			AntiSpamItem item = new AntiSpamItem();
				item.mItemType = 2;
				item.mCellEventTypes = "com_evvania_as_sms".equals(eventType) ? 2
					: 1;
				item.mCellValidFields = 1;
				item.mPhoneNumberMask = this.phoneNumber;
	
				AntiSpamStorage.instance().create(item);
				
				this.finish();
				DefaultActionHandler.trackAntiSpamAddPhone(false, true);
		    	break;
		    }
		
		    case 2:
		    {
				this.finish();
		    	break;
		    }
		
		    case 3:
		    {
		    	Intent intent = new Intent(this, KMSHelpActivity.class);
		    	intent.putExtra("com.evvania.gui.helpid", getHelpId());
		    	this.startActivity(intent);
		    	break;
		    }
		}

	}
}
