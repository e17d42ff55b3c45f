/*
 * Shows the current-code fields and their label when the box is checked, and removes them from the
 * layout when unchecked. It reads the screen's rootView, so createView must have run first.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.dorrarex.kts.R;

final class DetailsToggleListener implements CompoundButton.OnCheckedChangeListener {
  private EnterCodeScreen screen;

  DetailsToggleListener(EnterCodeScreen s) {
    this.screen = s;
  }

  @Override
  public final void onCheckedChanged(CompoundButton b, boolean isChecked) {
    View currentCodeLayout = this.screen.rootView.findViewById(R.id.FlowLayout02);
    View currentCodeText = this.screen.rootView.findViewById(R.id.TextView02);

    if (isChecked) {
      currentCodeLayout.setVisibility(0);
      currentCodeText.setVisibility(0);
    } else {
      currentCodeLayout.setVisibility(8);
      currentCodeText.setVisibility(8);
    }
  }
}
