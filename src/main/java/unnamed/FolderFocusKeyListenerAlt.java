/*
 * Key listener for the folder picker that sends D-pad left to leftView and D-pad right to
 * rightView, behaving the same as FolderFocusKeyListener.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.evvania.gui.SelectFolderActivity;

public final class FolderFocusKeyListenerAlt
  implements View.OnKeyListener
{
  private View leftView;
  private View rightView;
  
  public FolderFocusKeyListenerAlt(SelectFolderActivity parent, View rightView, View leftView)
  {
    this.rightView = rightView;
    this.leftView = leftView;
  }
  
  public final boolean onKey(View v, int keyCode, KeyEvent event)
  {
    boolean result = true;
    // 21 is KEYCODE_DPAD_LEFT and 22 is KEYCODE_DPAD_RIGHT; both are consumed, on key down and key
    // up alike, while any other key returns false and passes on.
    switch (keyCode)
    {
    case 21: 
      this.leftView.requestFocus();
      break;
    case 22: 
      this.rightView.requestFocus();
      break;
    default: 
      result = false;
    }
    
    return result;
  }
}
