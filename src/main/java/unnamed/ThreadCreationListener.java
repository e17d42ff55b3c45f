/*
 * Callback handed each new thread as it is created.
 */
package unnamed;

public interface ThreadCreationListener {
    void onThreadCreated(Thread thread);
}
