/*
 * Queries that a number blocker answers against its stored masks; PhoneNumberFilter answers them
 * from stored list 1.
 */
package unnamed;

import java.util.List;

public interface NumberFilter {
	public abstract boolean isBlocked(String num1);
	
	public abstract boolean isWildcard(String mask);
	
	public abstract List getBlockedNumbers();
	
	public abstract boolean hasWildcardEntries();
	
	public abstract boolean matchesAnyEntry(String pattern);
}
