/*
 * Key listener that moves focus sideways between two views of the folder picker: D-pad left
 * focuses leftView, D-pad right focuses rightView.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.evvania.gui.SelectFolderActivity;

public final class FolderFocusKeyListener
  implements View.OnKeyListener
{
  private View leftView;
  private View rightView;
  
  public FolderFocusKeyListener(SelectFolderActivity parent, View rightView, View leftView)
  {
    this.rightView = rightView;
    this.leftView = leftView;
  }
  
  public final boolean onKey(View v, int keyCode, KeyEvent event)
  {
    boolean result = true;
    // 21 and 22 are KeyEvent.KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT and return true to consume
    // the key; others return false for normal handling. The key action is not checked, so both
    // down and up move focus.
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
