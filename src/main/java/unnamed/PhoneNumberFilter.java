/*
 * Answers NumberFilter queries by scanning anti-spam storage list 1 on every call, so it sees
 * edits to the list at once. matchesMask decides whether a mask fits a number in one of two ways:
 * a plain mask by suffix, and a mask with '?' or '*' by matching the whole string. isBlocked and
 * hasWildcardEntries consider only items that ContactsBlocker.isBlockableItem accepts.
 * getBlockedNumbers returns the plain masks of those items, and matchesAnyEntry tests every item
 * in the list.
 */
package unnamed;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlocker;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class PhoneNumberFilter implements NumberFilter {
	private int listType;
	
	public PhoneNumberFilter(int i) {
		super();
		listType = i;
	}
	
	/**
	 * A null mask or number gives false. A plain mask longer than 7 characters is cut to its last
	 * 7: mask "+15551234567" becomes "1234567", so number "5551234567" matches. Shorter masks must
	 * be a suffix, so mask "123" matches "9123". An empty plain mask matches every number.
	 */
	final boolean matchesMask(String str, String str1) {
        boolean flag = false;
        if(str != null && str1 != null) {
            // Without wildcards the number only has to end with the mask's last seven characters
            if(!isWildcard(str)) {
                if(str.length() > 7)
                    flag = str1.endsWith(str.substring(str.length() - 7));
                else
                	flag = str1.endsWith(str);
            } else {
                // Wildcard match: '?' stands for one character, '*' for any run; '\0' marks the end of both strings
                String str2 = str1 + '\0';
                // Unlike the suffix rule, a wildcard mask must cover the whole number: "12*"
                // matches "1299" but not "9129".
                String str3;
                // Each row of flags marks the mask positions still alive after reading a prefix of
                // the number. aflag1 is the row before the current character and aflag the row
                // after it.
                boolean aflag[] = new boolean[(str3 = str + '\0').length() + 1];
                boolean aflag1[] = new boolean[str3.length() + 1];
                // Before any character is read, only mask position 0 is alive.
                aflag1[0] = true;
                for(int i = 0; i < str2.length(); i++) {
                    char c = str2.charAt(i);
                    // A fresh row for each number character, so positions reached earlier do not
                    // carry over.
                    aflag = new boolean[str3.length() + 1];
                    for(int j = 0; j < str3.length(); j++) {
                        char c1 = str3.charAt(j);
                        // A '*' may match nothing, so the next mask position joins the current
                        // row. Since j rises, that position is handled later in the same pass.
                        if(aflag1[j] && c1 == '*')
                            aflag1[j + 1] = true;
                        // A literal mask character that equals the number character, including the
                        // two '\0' terminators, advances one position.
                        if(aflag1[j] && c1 == c)
                            aflag[j + 1] = true;
                        // '?' consumes any single character, even the number's terminator; that
                        // path then cannot reach the end of the mask.
                        if(aflag1[j] && c1 == '?')
                            aflag[j + 1] = true;
                        // A '*' may absorb this character and stay alive for the next one.
                        if(aflag1[j] && c1 == '*')
                            aflag[j] = true;
                        // A '*' may also absorb this character and stop. Trace "12*" against
                        // "1299": '*' stays alive through both 9s, and at '\0' it is skipped so
                        // the terminators meet.
                        if(aflag1[j] && c1 == '*')
                            aflag[j + 1] = true;
                    }

                    // The finished row becomes the starting state for the next number character.
                    aflag1 = aflag;
                }
                
                // True only if the mask's terminator was consumed by the number's terminator, that
                // is, both strings ended together.
                flag = aflag[str3.length()];
            }
        }
        return flag;
    }
	
	@Override
	public final boolean isBlocked(String str) {
        boolean flag = false;
        // Only list 1 is scanned, and the first blockable item whose mask matches stops the loop.
        Enumeration enumeration = AntiSpamStorage.instance().getIterator(1);
        do {
            if(!enumeration.hasMoreElements())
                break;
            AntiSpamItem antispamitem = (AntiSpamItem)enumeration.nextElement();
            if(!ContactsBlocker.isBlockableItem(antispamitem) || !matchesMask(antispamitem.mPhoneNumberMask, str))
                continue;
            flag = true;
            break;
        } while(true);
        
        return flag;
    }
	
	@Override
	public final boolean isWildcard(String str) {
        boolean flag = false;
        // Null and plain masks are not wildcards.
        if(str != null && (str.indexOf('?') >= 0 || str.indexOf('*') >= 0))
            flag = true;
        return flag;
    }
	
	@Override
	public final List getBlockedNumbers() {
        ArrayList arraylist;
        Enumeration enumeration;
        arraylist = new ArrayList();
        enumeration = AntiSpamStorage.instance().getIterator(1);
        do {
            if(!enumeration.hasMoreElements())
                break;
            AntiSpamItem antispamitem = (AntiSpamItem)enumeration.nextElement();
            
            // Wildcard masks are left out, so the result holds only literal masks, in storage
            // order and possibly repeated.
            if(ContactsBlocker.isBlockableItem(antispamitem) &&
            		!isWildcard(antispamitem.mPhoneNumberMask))
                arraylist.add(antispamitem.mPhoneNumberMask);
        } while(true);
        return arraylist;
    }
	
	@Override
	public final boolean hasWildcardEntries() {
        boolean flag = false;
        Enumeration enumeration = AntiSpamStorage.instance().getIterator(1);
        do {
            if(!enumeration.hasMoreElements())
                break;
            AntiSpamItem antispamitem = (AntiSpamItem)enumeration.nextElement();
            // Stops at the first blockable item with a wildcard mask.
            if(!ContactsBlocker.isBlockableItem(antispamitem) || !isWildcard(antispamitem.mPhoneNumberMask))
                continue;
            flag = true;
            break;
        } while(true);
        return flag;
    }
	
	@Override
	public final boolean matchesAnyEntry(String str) {
        boolean flag = false;
        Enumeration enumeration = AntiSpamStorage.instance().getIterator(1);
        do {
            if(!enumeration.hasMoreElements())
                break;
            // Unlike isBlocked, this does not check isBlockableItem, so any item of list 1 can
            // match.
            if(!matchesMask(((AntiSpamItem)enumeration.nextElement()).mPhoneNumberMask, str))
                continue;
            flag = true;
            break;
        } while(true);
        return flag;
    }
}
