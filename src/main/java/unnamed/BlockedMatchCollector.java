/*
 * Callback that, when the blocker's filter reports its second argument as blocked, adds the first
 * argument to numbers and TRUE to results, keeping both lists in step by index. It returns false
 * on that match and true otherwise.
 */
package unnamed;

import com.evvania.antispam.ContactsBlocker;

import java.util.List;

public final class BlockedMatchCollector extends BlockedContactCallback {
	private ContactsBlocker blocker;
	private List numbers;
	private List results;
	
	public BlockedMatchCollector(ContactsBlocker contactsblocker, List list, List list1) {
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
}
