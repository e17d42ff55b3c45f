/*
 * Callback told when a monitor toggle starts and which protection-mode setting value results.
 */
package unnamed;

public interface ProtectionModeCallback {
	public void onLoadStarted();
	public void onModeChanged(int mode);
}
