package unnamed;

/**
 * Told by TimeUpdatedReceiver when the clock or the time zone changes.
 */
public interface TimeUpdateListener {
    void onTimeUpdate();
}
