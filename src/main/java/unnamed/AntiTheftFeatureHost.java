package unnamed;

/**
 * The work behind a ProgressTask: ProgressThread polls getProgress until it returns the task's
 * maximum (100) or -1, then calls onFinished on its own thread; ProgressHandler calls onDone on the
 * UI thread once the dialog is closed.
 */
public interface AntiTheftFeatureHost {
    int getProgress();

    void onFinished();

    void onDone();
}
