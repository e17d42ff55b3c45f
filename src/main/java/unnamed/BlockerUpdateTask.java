package unnamed;

import com.evvania.antispam.ContactsBlocker;

/**
 * Runs the blocker's getProgress on whatever thread runs this task.
 */
public final class BlockerUpdateTask implements Runnable {
	private ContactsBlocker blocker;
	
	public BlockerUpdateTask(ContactsBlocker contactsblocker) {
        super();
        blocker = contactsblocker;
    }
	
	@Override
	public final void run() {
        blocker.getProgress();
    }
}
