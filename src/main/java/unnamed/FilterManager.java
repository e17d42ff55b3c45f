package unnamed;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import java.util.Enumeration;
import java.util.Locale;

public final class FilterManager implements CellEventListener {
	/** Verdicts of check. */
	static final int ALLOW = 0;
	static final int BLOCK = 1;
	static final int ASK = 2;

	private SessionHolder settings;
	private PhoneNumberFilter numberFilter;
	private MessageFilter smsFilter;
	private CallFilter callFilter;
	
	public final void setSessionHolder(SessionHolder filtersettings) {
        settings = filtersettings;
        refreshFilters();
    }

	final SessionHolder getSessionHolder() {
		return settings;
	}
	
	/**
	 * Calls go to the call filter and SMS to the message filter, while the anti-spam mode is on.
	 * Events another listener already blocked or handled are left alone. Returns true when the
	 * event was consumed: blocked, or handed to the user to decide.
	 */
	@Override
	public final synchronized boolean handleEvent(CellPhoneEvent event) {
        boolean flag = false;
        if(settings == null || event.isBlocked() || event.isHandled())
            return flag;
        // The mode may have changed since the last event.
        refreshFilters();
        if(event instanceof VoiceEvent && callFilter != null)
            flag = callFilter.handle((VoiceEvent)event, this);
        else
        if(event instanceof SMSEvent && smsFilter != null)
            flag = smsFilter.handle((SMSEvent)event, this);
        return flag;
    }

	/**
	 * The verdict of the lists and the mode for one event. eventType is AntiSpamItem.VOICE or SMS,
	 * text the SMS body (null for a call). In the order applied: a black-list match blocks, a
	 * white-list match allows, a number of a contact is allowed when checkContacts is on, an
	 * alphanumeric sender is blocked when blockNonNumeric is on; anything else is asked about
	 * with both lists on, blocked with the white list alone and allowed with the black list alone.
	 */
	final int check(int eventType, String number, String text) {
        ContactsBlockSettings contactsblocksettings = (ContactsBlockSettings)SettingsRegistry.getInstance().getSettings(1);
        int mode = ((Integer)contactsblocksettings.getValue(2)).intValue();
        if(mode == 0 || numberFilter == null)
            return ALLOW;
        // A private or empty number is stored in the lists as "-2".
        String phone = StringUtils.isBlank(number) || AppUtils.isNegativeInteger(number) ? "-2" : number;
        if((mode & AntiSpamItem.BLACK_ITEM) != 0 && findItem(AntiSpamItem.BLACK_ITEM, eventType, phone, text))
            return BLOCK;
        if((mode & AntiSpamItem.WHITE_ITEM) != 0 && findItem(AntiSpamItem.WHITE_ITEM, eventType, phone, text))
            return ALLOW;
        if(((Boolean)contactsblocksettings.getValue(0)).booleanValue() && !"-2".equals(phone)
                && !ContactsHelper.getInstance().findContactIds(settings.getContext(), phone).isEmpty())
            return ALLOW;
        if(((Boolean)contactsblocksettings.getValue(1)).booleanValue() && isNonNumeric(phone))
            return BLOCK;
        if((mode & AntiSpamItem.BLACK_ITEM) != 0 && (mode & AntiSpamItem.WHITE_ITEM) != 0)
            return ASK;
        return (mode & AntiSpamItem.WHITE_ITEM) != 0 ? BLOCK : ALLOW;
    }

	/**
	 * True when an item of the list covers the event type and every field it sets matches: the
	 * number by PhoneNumberFilter's mask rules, the text as a part of the body, ignoring case.
	 */
	private boolean findItem(int listType, int eventType, String phone, String text) {
        Enumeration enumeration = AntiSpamStorage.instance().getIterator(listType);
        while(enumeration.hasMoreElements()) {
            AntiSpamItem antispamitem = (AntiSpamItem)enumeration.nextElement();
            if((antispamitem.mCellEventTypes & eventType) == 0 || antispamitem.mCellValidFields == 0)
                continue;
            if((antispamitem.mCellValidFields & AntiSpamItem.PHONE_NUMBER_MASK) != 0
                    && !numberFilter.matchesMask(antispamitem.mPhoneNumberMask, phone))
                continue;
            if((antispamitem.mCellValidFields & AntiSpamItem.TEXT_MASK) != 0
                    && (text == null || antispamitem.mTextMask == null
                        || !text.toLowerCase(Locale.getDefault()).contains(antispamitem.mTextMask.toLowerCase(Locale.getDefault()))))
                continue;
            return true;
        }
        return false;
    }

	private static boolean isNonNumeric(String phone) {
        for(int i = 0; i < phone.length(); i++)
            if(Character.isLetter(phone.charAt(i)))
                return true;
        return false;
    }
	
	/**
	 * Setting 2 of group 1 is the anti-spam mode (bit 1 black list, bit 2 white list, 0 off);
	 * settings 0 and 1 are checkContacts and blockNonNumeric, which check reads. Both filters
	 * exist while the mode is on.
	 */
	private void refreshFilters() {
        ContactsBlockSettings contactsblocksettings = (ContactsBlockSettings)SettingsRegistry.getInstance().getSettings(1);
        int i = ((Integer)contactsblocksettings.getValue(2)).intValue();
        if(i == 0)
            callFilter = null;
        else
        if(callFilter == null)
            callFilter = new CallFilter();
        if(i == 0)
            smsFilter = null;
        else
        if(smsFilter == null)
            smsFilter = new MessageFilter();
        // A value of 0 leaves no number filter, so getNumberFilter may return null.
        if(i != 0)
            numberFilter = new PhoneNumberFilter(i);
        else
            numberFilter = null;
    }
	
	@Override
	public final int getPriority() {
        return 1;
	}
	
	/**
	 * Rebuilds the filters whenever none exists yet, so a null result costs a settings read each
	 * call.
	 */
	public final NumberFilter getNumberFilter() {
        if(numberFilter == null)
            refreshFilters();
        return numberFilter;
    }
}
