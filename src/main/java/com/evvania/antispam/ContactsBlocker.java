/*
 * Mirrors black-list phone rules into the call log through CallLogStorage. The static entry points
 * build a blocker with a mode and masks through createBlocker. They then run it either with a
 * ProgressTask tied to the activity or on a new thread through BlockerUpdateTask. The work itself
 * is in getProgress, which dispatches on the mode. Wildcard masks go through applyGroupChanges,
 * where a callback collects the numbers to block and unblock and then applies them together; plain
 * numbers are marked directly with setCallLogsRead. The static getters let the callback classes in
 * another package reach this object's private state.
 */
package com.evvania.antispam;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.AntiTheftFeatureHost;
import unnamed.BlockedContactCallback;
import unnamed.BlockedMatchCollector;
import unnamed.BlockerUpdateTask;
import unnamed.CallLogStorage;
import unnamed.ContactsBlockSettings;
import unnamed.NumberCollector;
import unnamed.NumberFilter;
import unnamed.NumberResultCollector;
import unnamed.ProgressTask;
import unnamed.SettingsRegistry;
import unnamed.StringUtils;

public final class ContactsBlocker implements AntiTheftFeatureHost
{
	private NumberFilter filter;
	private final CallLogStorage groupManager;
	private ContentResolver contentResolver;
	private final ContactsBlocker$Mode mode;
	private Activity activity;
	private String phoneNumberMask;
	private String oldPhoneNumberMask;
	private boolean finishOnDone;

	public static NumberFilter getFilter(ContactsBlocker blocker)
	{
		return blocker.filter;
	}

	public static ContentResolver getContentResolver(ContactsBlocker blocker)
	{
		return blocker.contentResolver;
	}

	public static CallLogStorage getGroupManager(ContactsBlocker blocker)
	{
		return blocker.groupManager;
	}

	private ContactsBlocker(CallLogStorage groupManager, ContactsBlocker$Mode mode)
	{
		this.groupManager = groupManager;
		this.mode = mode;
	}

	/**
	 * Does all the work synchronously for the chosen mode and returns 100 once finished.
	 */
	@Override
	public final int getProgress()
	{
		switch (mode)
		{
		default:
			break;
		// OFF clears the mark on every blocked number, then removes the entries derived from
		// wildcards.
		case OFF:
			groupManager.setCallLogsRead(contentResolver, filter.getBlockedNumbers(), false);
			applyGroupChanges(false, null);
			break;
		case ON:
			groupManager.setCallLogsRead(contentResolver, filter.getBlockedNumbers(), true);
			applyGroupChanges(true, null);
			break;
		case UPDATE:
			List phoneNumbers;
			if (StringUtils.isBlank(phoneNumberMask))
				throw new RuntimeException("Not null PhoneNumberMask is expected!");
			// A new wildcard mask is applied by matching. If the old mask was a plain number, that
			// single number is cleared; an old wildcard is left as it is.
			if (filter.isWildcard(phoneNumberMask))
			{
				applyGroupChanges(true, phoneNumberMask);
				if ((StringUtils.isBlank(oldPhoneNumberMask)) || (filter.isWildcard(oldPhoneNumberMask)))
					break;
				phoneNumbers = new ArrayList();
				phoneNumbers.add(oldPhoneNumberMask);
				groupManager.setCallLogsRead(contentResolver, phoneNumbers, false);
				break;
			}
			// A new plain number is set only after the old mask has been undone, using matching
			// for a wildcard or a direct clear for a number.
			if (filter.isWildcard(oldPhoneNumberMask))
				applyGroupChanges(false, oldPhoneNumberMask);
			else if (!StringUtils.isBlank(oldPhoneNumberMask)) {
				phoneNumbers = new ArrayList();
				phoneNumbers.add(oldPhoneNumberMask);
				groupManager.setCallLogsRead(contentResolver, phoneNumbers, false);
			}

			phoneNumbers = new ArrayList();
			phoneNumbers.add(phoneNumberMask);
			groupManager.setCallLogsRead(contentResolver, phoneNumbers, true);
			break;
		// DELETE handles a wildcard by matching, a blank mask (from deleteItem with a null item)
		// by clearing all wildcard-derived entries, and anything else as one number.
		case DELETE:
			if (filter.isWildcard(phoneNumberMask))
			{
				applyGroupChanges(false, phoneNumberMask);
				break; }
			if (StringUtils.isBlank(phoneNumberMask)) {
				applyGroupChanges(false, null);
				break; }
			phoneNumbers = new ArrayList();
			phoneNumbers.add(phoneNumberMask);
			groupManager.setCallLogsRead(contentResolver, phoneNumbers, false);
			break;
		// UNINSTALL never reads filter, which createBlocker leaves unset for this mode, and it
		// also wipes the whole black list from AntiSpamStorage.
		case UNINSTALL:
			groupManager.setCallLogsEnabled(contentResolver, isSupported());
			AntiSpamStorage.instance().deleteAll(AntiSpamItem.BLACK_ITEM);

			break;
		}
		return 100;
	}

	/**
	 * Picks the collector: blocking uses BlockedMatchCollector, and unblocking without a mask uses
	 * NumberResultCollector, both only when the filter has wildcard entries. Unblocking with a
	 * mask always uses NumberCollector. The callback fills both lists during addCallLog, and
	 * replaceCallLogs then applies them.
	 */
	private void applyGroupChanges(boolean block, String str)
	{
		List<String> blockedNumbers = new ArrayList();
		List<String> unblockedNumbers = new ArrayList();
		BlockedContactCallback contactBlockedCallback = null;
		if (block)
		{
			if (filter.hasWildcardEntries())
			{
				contactBlockedCallback = new BlockedMatchCollector(this, blockedNumbers, unblockedNumbers);
			}
		}
		else if (StringUtils.isBlank(str))
		{
			if (filter.hasWildcardEntries()) {
				contactBlockedCallback = new NumberResultCollector(this, blockedNumbers, unblockedNumbers);
			}
		}
		else
		{
			contactBlockedCallback = new NumberCollector(this, blockedNumbers, unblockedNumbers);
		}
		// With no callback there is nothing to collect, and the call log is left alone.
		if (contactBlockedCallback != null)
		{
			groupManager.addCallLog(contentResolver, contactBlockedCallback);
			groupManager.replaceCallLogs(contentResolver, blockedNumbers, unblockedNumbers);
		}
	}

	@Override
	public final void onFinished()
	{
	}

	@Override
	public final void onDone() {
		// Only runs started with setFinishOnDone(true) close their activity.
		if ((finishOnDone) && (activity != null))
			activity.finish();
	}

	private static ContactsBlocker createBlocker(Activity activity, ContactsBlocker$Mode mode)
	{
		CallLogStorage storage = CallLogStorage.getInstance();
		if (activity != null) {
			// Entries under the app's group name are removed before each run, but only when an
			// activity supplies the string.
			storage.removeCallLogs(activity.getString(R.string.antispam_kms_group_name));
		}

		ContactsBlocker blocker = new ContactsBlocker(storage, mode);

		blocker.setActivity(activity);
		blocker.setContentResolver(KMSApplication.appContext.getContentResolver());
		// Every mode except UNINSTALL needs a non-null activity, because its Application supplies
		// the filter.
		if (mode != ContactsBlocker$Mode.UNINSTALL) {
			blocker.setFilter(((KMSApplication)activity.getApplication()).getFeatureState());
		}
		return blocker;
	}

	private void runWithProgress() {
		// Needs a non-null activity, so the background uninstall path uses runInBackground
		// instead.
		new ProgressTask(activity, this, 0, activity.getString(R.string.antispam_updating_contacts)).show();
	}

	public static void syncContacts(Activity activity) {
		ContactsBlocker blocker = createBlocker(activity, ContactsBlocker$Mode.UNINSTALL);
		blocker.setFinishOnDone(true);
		blocker.runWithProgress();
	}

	public static void uninstallInBackground()
	{
		// With a null activity there is no group removal, no progress UI and no finish.
		createBlocker(null, ContactsBlocker$Mode.UNINSTALL).runInBackground();
	}

	private void runInBackground() {
		Thread thread = new Thread(new BlockerUpdateTask(this));
		thread.start();
	}

	/**
	 * Starts an UPDATE only when contact blocking is enabled and the item is a blockable
	 * black-list item, and reports whether it started one.
	 */
	public static boolean updateItem(Activity activity, AntiSpamItem item, String oldPhoneNumberMask, boolean unusedFlag) {
		if ((!isContactsBlockingDisabled()) && (isBlockableItem(item)) &&
				(item.mItemType == 1)) {
			ContactsBlocker blocker = createBlocker(activity, ContactsBlocker$Mode.UPDATE);
			blocker.setPhoneNumberMask(item.mPhoneNumberMask);
			blocker.setOldPhoneNumberMask(oldPhoneNumberMask);
			blocker.setFinishOnDone(true);
			blocker.runWithProgress();
			return true;
		}

		return false;
	}

	public static void deleteItem(Activity activity, AntiSpamItem item) {
		if (!isContactsBlockingDisabled()) {
			if (item != null) {
				if (isBlockableItem(item)) {
					ContactsBlocker blocker = createBlocker(activity, ContactsBlocker$Mode.DELETE);
					blocker.setPhoneNumberMask(item.mPhoneNumberMask);
					blocker.runWithProgress();
				}
			} else if (item == null) {
				createBlocker(activity, ContactsBlocker$Mode.DELETE).runWithProgress();
			}
		}
	}

	private static boolean isContactsBlockingDisabled() {
		// Blocking counts as disabled when the low bit of value 2 of settings group 1 is 0.
		return (((Integer)((ContactsBlockSettings)SettingsRegistry.getInstance().getSettings(1)).getValue(2))
				.intValue() & 1) == 0;
	}

	public static boolean isBlockableItem(AntiSpamItem item) {
		// Blockable means only the phone mask is set (1) and the rule covers both VOICE and SMS
		// (3).
		return (item.mCellValidFields == 1) && (item.mCellEventTypes == 3);
	}

	public static boolean isSupported()
	{
		// True on API level 14 or higher; the result is passed to setCallLogsEnabled during
		// uninstall.
		return Build.VERSION.SDK_INT >= 14;
	}

	private void setFilter(NumberFilter numberFilter)
	{
		filter = numberFilter;
	}

	private void setContentResolver(ContentResolver contentResolver)
	{
		this.contentResolver = contentResolver;
	}

	private void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	private void setOldPhoneNumberMask(String oldPhoneNumberMask)
	{
		this.oldPhoneNumberMask = oldPhoneNumberMask;
	}

	private void setPhoneNumberMask(String phoneNumberMask)
	{
		this.phoneNumberMask = phoneNumberMask;
	}

	private void setFinishOnDone(boolean finishOnDone)
	{
		this.finishOnDone = finishOnDone;
	}
}
