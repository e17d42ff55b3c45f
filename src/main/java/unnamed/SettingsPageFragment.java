/*
 * Hosts one SettingsPage inside a fragment. newInstance stores the page index in the arguments,
 * and onCreateView asks SettingsPageFactory for the page and its view. Later lifecycle, menu and
 * visibility calls are passed on to that page. Until a view has been created with a container the
 * page is null, so each forwarding method checks for it first and falls back to a default.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.kts.gui.settings.BaseSettingsActivity;
import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;

public final class SettingsPageFragment
   extends Fragment
   implements MainMenuCallbacks, Condition2
{

   public SettingsPageFragment()
   {
   }

   /**
    * Use this rather than the empty constructor so that getPageIndex finds the index; fragment
    * arguments are kept when the system re-creates the fragment.
    */
   public static SettingsPageFragment newInstance(int index)
   {
      SettingsPageFragment fragment = new SettingsPageFragment();
      Bundle args = new Bundle();
      args.putInt("index", index);
      fragment.setArguments(args);
      return fragment;
   }

   public final SettingsPage getPage()
   {
      return page;
   }

   @Override
   public final void onHiddenChanged(boolean hidden)
   {
      super.onHiddenChanged(hidden);

      if (page != null) {
         page.trackScreen(hidden);
      }
   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState)
   {
      FragmentActivity activity = getActivity();

      // Only in single-pane mode does this fragment register itself as the settings activity's
      // state listener.
      if (!SettingsGroupsFragment.multiPane
          && (activity instanceof BaseSettingsActivity))
      {
         ((BaseSettingsActivity)activity).setStateListener((MainMenuCallbacks) this);
      }

      super.onActivityCreated(savedInstanceState);
   }

   public final int getPageIndex()
   {
      // Defaults to 0 when the argument is missing.
      return getArguments().getInt("index", 0);
   }

   @Override
   public final void onCreateContextMenu(ContextMenu menu, View view,
                ContextMenu.ContextMenuInfo menuInfo)
   {
      if (page != null) {
         page.onCreateContextMenu(menu, view, menuInfo);
      }

      super.onCreateContextMenu(menu, view, menuInfo);
   }

   @Override
   public final boolean onContextItemSelected(MenuItem menuItem)
   {
      // The page gets the item first, and only an item it does not handle goes to the base
      // fragment.
      boolean flag = false;

      if (page != null) {
         flag = page.onMenuItemSelected(menuItem);
      }

      if (!flag) {
         flag = super.onContextItemSelected(menuItem);
      }

      return flag;
   }

   /**
    * Preparing the menu maps to page.onPause, and onRelease maps to page.onResume.
    */
   @Override
   public final void prepareMenu(Menu paramMenu)
   {
      if (page != null) {
         page.onPause();
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState)
   {
      View view = null;

      // With no container there is nothing to attach to, so no page is created and the base
      // implementation's view is returned.
      if (container == null) {
         view = super.onCreateView(inflater, container, savedInstanceState);
      } else {
         page = SettingsPageFactory.create(inflater,
               getPageIndex(),
               this);
         view = page.createView();
      }

      return view;
   }

   @Override
   public final void onPageShow()
   {
      if (page != null) {
         page.onShow();
      }
   }

   @Override
   public final void onPageHide()
   {
      if (page != null) {
         page.onHide();
      }
   }

   @Override
   public final void onVisibilityChanged(boolean visible)
   {
      if (page != null) {
         page.onVisibilityChange(visible);
      }
   }

   @Override
   public final boolean isSatisfied()
   {
      // Reports false when no page exists.
      boolean flag = false;

      if (page != null) {
         flag = page.isSatisfied();
      }

      return flag;
   }

   @Override
   public final void onRelease()
   {
      if (page != null) {
         page.onResume();
      }
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode,
                Intent data)
   {
   }

   /**
    * Touch events are never consumed here.
    */
   @Override
   public final boolean dispatchTouch(MotionEvent me)
   {
      return false;
   }

   private SettingsPage page;
}
