/*
 * Runs a Runnable later; CommandSyncTask and the sync queues hand themselves here to retry when no
 * network is connected.
 */
package unnamed;

public interface RunnableScheduler {
	void execute(Runnable runnable);
}
