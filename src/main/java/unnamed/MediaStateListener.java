package unnamed;

import android.content.Intent;

/**
 * Receives media availability changes; true means available.
 */
public abstract interface MediaStateListener
{
  public abstract void onMediaStateChanged(boolean paramBoolean, Intent intent);
}
