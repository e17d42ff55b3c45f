/*
 * Records every number passed to matchesNumber, whatever the second argument. It adds null to
 * results when the group manager finds a call log for the number and FALSE otherwise, so both
 * lists grow in step, and it returns false each time.
 */
package unnamed;

import com.evvania.antispam.ContactsBlocker;

import java.util.List;

public final class NumberResultCollector extends BlockedContactCallback {
	private ContactsBlocker blocker;
	private List numbers;
	private List results;
	
	public NumberResultCollector(ContactsBlocker contactsblocker, List list, List list1) {
        super();
        blocker = contactsblocker;
        numbers = list;
        results = list1;
    }
	
	@Override
	public final boolean matchesNumber(String s, String s1) {
        boolean flag = false;
        numbers.add(s);
        if(ContactsBlocker.getGroupManager(blocker).hasCallLogFor(ContactsBlocker.getContentResolver(blocker), s))
            results.add(null);
        else
            results.add(Boolean.valueOf(false));
        return flag;
    }
}
