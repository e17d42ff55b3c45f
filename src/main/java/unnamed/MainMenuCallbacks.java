/*
 * Callbacks a main-menu page implements so its host can forward menu preparation, visibility
 * changes, touch events, activity results, page show and hide, and final release.
 */
package unnamed;

import android.content.Intent;
import android.view.Menu;
import android.view.MotionEvent;

public interface MainMenuCallbacks
{
  public abstract void prepareMenu(Menu menu);

  public abstract void onVisibilityChanged(boolean visibility);

  public abstract boolean dispatchTouch(MotionEvent ev);

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

  public abstract void onPageShow();

  public abstract void onPageHide();

  public abstract void onRelease();
}
