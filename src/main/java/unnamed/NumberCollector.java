/*
 * Callback that fills two parallel lists. When the blocker's filter blocks the second argument,
 * numbers gets the first argument and results gets TRUE, and matchesNumber returns false;
 * otherwise it returns true and records nothing. For a number reported with a false voicemail
 * state, results gets null if the group manager finds a call log for it and FALSE if not.
 */
package unnamed;

import com.evvania.antispam.ContactsBlocker;

import java.util.List;

public final class NumberCollector extends BlockedContactCallback {

	private ContactsBlocker blocker;
	private List numbers;
	private List results;
	
	public NumberCollector(ContactsBlocker contactsblocker, List list, List list1) {
        super();
        blocker = contactsblocker;
        numbers = list;
        results = list1;
    }

	@Override
	public final boolean matchesNumber(String s, String s1) {
        boolean flag = true;
        if(ContactsBlocker.getFilter(blocker).isBlocked(s1)) {
            numbers.add(s);
            results.add(Boolean.valueOf(true));
            flag = false;
        }
        return flag; 
    }
	
	@Override
	public final void onVoicemailState(String s, boolean flag) {
        // A true flag records nothing. Each recorded number adds exactly one results entry, so
        // indexes stay aligned.
        if(!flag) {
            numbers.add(s);
            if(ContactsBlocker.getGroupManager(blocker).hasCallLogFor(ContactsBlocker.getContentResolver(blocker), s))
                results.add(null);
            else
                results.add(Boolean.valueOf(false));
        }
    }
}
