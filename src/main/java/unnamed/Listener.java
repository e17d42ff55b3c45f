/*
 * Callbacks for one scan: start, stage progress, messages, error codes, result and completion.
 */
package unnamed;

public interface Listener {
    void onScanStarted();
    void onProgress(int stage);
    void onMessage(String message);
    void onError(int code);
    void onResult(int result);
    void onDone();
}
