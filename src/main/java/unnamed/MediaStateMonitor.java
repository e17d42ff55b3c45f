package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

/**
 * Process-wide singleton that turns external storage and screen broadcasts into listener calls.
 */
public final class MediaStateMonitor
{
  private static MediaStateMonitor instance = null;
  private Context context = null;
  private MediaStateReceiver receiver = new MediaStateReceiver(this);

  private MediaStateMonitor()
  {
  }

  public static synchronized MediaStateMonitor getInstance() {
    if (instance == null)
      instance = new MediaStateMonitor();
    return instance;
  }

  /**
   * Only the first call registers; later calls, even with another Context, do nothing.
   */
  public final synchronized void register(Context paramContext) {
    if (this.context == null) {
      this.context = paramContext;

      IntentFilter localIntentFilter = new IntentFilter("android.intent.action.MEDIA_EJECT");
      localIntentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
      localIntentFilter.addAction("android.intent.action.MEDIA_REMOVED");
      localIntentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
      localIntentFilter.addDataScheme("file");
      // Data scheme and authority must be set for the path filter to match file: URIs.
      localIntentFilter.addDataAuthority("*", null);
      localIntentFilter.addDataPath(Environment.getExternalStorageDirectory().getAbsolutePath(), 0);

      // A sticky media broadcast, if present, is returned here and dispatched at once, so
      // listeners learn the current state.
      Intent localIntent = this.context.registerReceiver(this.receiver, localIntentFilter);
      // The screen actions have no data, so they need their own filter without the file scheme.
      localIntentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
      localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
      localIntentFilter.addAction("android.intent.action.USER_PRESENT");
      this.context.registerReceiver(this.receiver, localIntentFilter);
      if (localIntent != null)
        this.receiver.dispatch(localIntent);
    }
  }

  @Override
  protected final void finalize() {
    if (this.context != null)
      this.context.unregisterReceiver(this.receiver);
  }

  public final void addListener(MediaStateListener mediaStateListener) {
    this.receiver.addListener(mediaStateListener);
  }

  public final void removeListener(MediaStateListener mediaStateListener) {
    this.receiver.removeListener(mediaStateListener);
  }
}
