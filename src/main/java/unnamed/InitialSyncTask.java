/*
 * Runs the worker's syncHiddenContacts on a background thread while holding the worker's lock, so
 * handleEvent declines events until it finishes.
 */
package unnamed;

final class InitialSyncTask implements Runnable {

	private PrivacyProtectionWorker owner;
	private ModeSettings state;

	InitialSyncTask(final PrivacyProtectionWorker _owner, final ModeSettings _state){
		owner = _owner;
		state = _state;
	}
	
	@Override
	public final void run() {
		owner.lock.lock();
		owner.syncHiddenContacts(state);
		owner.lock.unlock();
	}


}
