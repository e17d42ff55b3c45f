/*
 * Shows or hides a pair of scroll arrows on each scroll offset it receives. The up arrow shows
 * while the view is scrolled away from the top, and the down arrow shows while content remains
 * below the visible area.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.dorrarex.kts.gui.wizard.WizardScrollView;

final class ArrowVisibilityUpdater implements ScrollListener {
    private ImageView upArrow;
    private ImageView downArrow;
    private WizardScrollView scrollView;

    ArrowVisibilityUpdater(WizardPageFragment wizardPageFragment, ImageView topArrow, ImageView bottomArrow, WizardScrollView scrollView) {
        this.upArrow = topArrow;
        this.downArrow = bottomArrow;
        this.scrollView = scrollView;
    }

    @Override
    public final void onScroll(int l) {
        this.upArrow.setVisibility(l > 0 ? View.VISIBLE : View.INVISIBLE);
        // Example: content 1000 px, viewport 600 px; offset 300 leaves 700 > 600, so the arrow is
        // shown; offset 400 leaves 600, so it is hidden.
        this.downArrow.setVisibility(this.scrollView.getChildAt(0).getMeasuredHeight() - l > this.scrollView.getMeasuredHeight() ? View.VISIBLE : View.INVISIBLE);
    }
}
