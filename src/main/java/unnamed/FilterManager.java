package unnamed;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

public final class FilterManager implements CellEventListener {
	private FilterSettings settings;
	private PhoneNumberFilter numberFilter;
	private MessageFilter smsFilter;
	private CallFilter callFilter;
	
	public final void setSettings(FilterSettings filtersettings) {
        settings = filtersettings;
        refreshFilters();
    }
	
	/**
	 * Never consumes an event: always returns false.
	 */
	@Override
	public final synchronized boolean handleEvent(CellPhoneEvent event) {
        boolean flag = false;
        return flag;
    }
	
	/**
	 * Setting 1 enables the call filter and setting 0 the SMS filter; setting 2 is a bit mask,
	 * whose bit 2 is also needed for the SMS filter.
	 */
	private void refreshFilters() {
        ContactsBlockSettings contactsblocksettings = (ContactsBlockSettings)SettingsRegistry.getInstance().getSettings(1);
        if(!((Boolean)contactsblocksettings.getValue(1)).booleanValue())
            callFilter = null;
        else
        if(callFilter == null)
            callFilter = new CallFilter();
        // An existing SMS filter is kept when bit 2 is later cleared, as long as setting 0 stays
        // on.
        if(!((Boolean)contactsblocksettings.getValue(0)).booleanValue())
            smsFilter = null;
        else
        if((((Integer)contactsblocksettings.getValue(2)).intValue() & 2) != 0 && smsFilter == null)
            smsFilter = new MessageFilter();
        int i = ((Integer)contactsblocksettings.getValue(2)).intValue();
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
