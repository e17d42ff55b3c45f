/*
 * Declares the callbacks for an update's lifecycle: start, step and progress changes, error codes,
 * pause, resume, cancel, finish and enabled-state changes.
 */
package unnamed;

public interface UpdateStateListener {
  void onEnabledChanged(boolean isEnabled);
  
  void onErrorCode(int errorCode);

  void onFinished();

  void onProgressChanged(int progress);

  void onStarted();

  void onStepChanged(int step);
  
  void onCancelled();

  void onPaused();

  void onResumed();
}
