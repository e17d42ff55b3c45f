/*
 * Shows or hides the up and down arrow images of the settings group list as it scrolls. onScroll
 * works out from the first visible position and the child edges whether there is content above or
 * below the visible area. Changes of scroll state are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;

public final class ArrowScrollListener
implements AbsListView.OnScrollListener
{
   public ArrowScrollListener(SettingsGroupsFragment fragment) {
      this(fragment, (byte)0);
   }

   private ArrowScrollListener(SettingsGroupsFragment fragment, byte b) {
      this.fragment = fragment;
   }

   @Override
   public final void onScroll(AbsListView view,
         int firstVisibleItem, int visibleItemCount, int totalItemCount)
   {
      if (visibleItemCount < totalItemCount + 1) {
         View up = fragment.getActivity().findViewById(R.id.imageArrowUp);
         View down = fragment.getActivity().findViewById(R.id.imageArrowDown);
         int childCount = view.getChildCount();

         // With no laid-out children there is no edge to measure, so both arrows keep their
         // current visibility.
         if (childCount != 0) {
            boolean generalTopRule = firstVisibleItem > 0
               || view.getChildAt(0).getTop() < 0;
            up.setVisibility(generalTopRule ? View.VISIBLE : View.GONE);
            // Example: 10 items, first visible 0 and 6 children gives 0 + 6 < 10, so the down
            // arrow shows even if the sixth child fits.
            boolean generalBottomRule = firstVisibleItem + childCount < totalItemCount
               || view.getChildAt(childCount - 1).getBottom() > view.getBottom();
            down.setVisibility(generalBottomRule ? View.VISIBLE : View.GONE);
         }
      }
   }

   @Override
   public final void onScrollStateChanged(AbsListView view,
         int scrollState)
   {
   }

   private SettingsGroupsFragment fragment;
}
