package unnamed;

import java.util.ArrayList;

/**
 * Holds no state; each construction allocates a list and drops it.
 */
public final class EmptyListHolder 
{
	public EmptyListHolder() {
		// the created list is not kept
		new ArrayList();
	}
}
