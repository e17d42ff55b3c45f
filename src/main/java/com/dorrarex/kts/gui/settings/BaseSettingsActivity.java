/*
 * Base activity for the settings screens: it forwards pause, resume, stop, window-focus and
 * context-menu-closed events to one MainMenuCallbacks listener, and lets one Condition2 take over
 * the Back key. Both are held in fields set by setStateListener and setKeyListener, and every
 * forwarding step is skipped while its field is null. getHelpId and selectGroup both find the
 * SettingsGroupsFragment at R.id.titles and reach the SettingsPage of its current page fragment.
 */
package com.dorrarex.kts.gui.settings;

import android.view.KeyEvent;
import android.view.Menu;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.KMSBaseFragmentActivity;

import unnamed.Condition2;
import unnamed.MainMenuCallbacks;
import unnamed.SettingsPage;

public class BaseSettingsActivity extends KMSBaseFragmentActivity
{
    /**
     * Only the latest listener passed to setStateListener gets events, because each call replaces
     * the field.
     */
    private MainMenuCallbacks xCallback;
    private Condition2 xCondition;

    @Override
    protected void onPause()
    {
        // A pause hides the listener's page, and onResume below shows it again.
        if (xCallback != null)
        {
            xCallback.onPageHide();
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (xCallback != null)
        {
            xCallback.onPageShow();
        }

        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        if (xCallback != null)
        {
            // The listener is told to release before the framework's own stop handling runs.
            xCallback.onRelease();
        }

        super.onStop();
    }

    public void onWindowFocusChanged(boolean paramBoolean)
    {
        if (xCallback != null)
        {
            xCallback.onVisibilityChanged(paramBoolean);
        }

        super.onWindowFocusChanged(paramBoolean);
    }

    public final void setStateListener(MainMenuCallbacks callback)
    {
        this.xCallback = callback;
    }

    public final void setKeyListener(Condition2 condition)
    {
        this.xCondition = condition;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed only when a condition is set and isSatisfied returns true.
        // Short-circuit order means isSatisfied runs only for Back. Every other key, and a Back
        // that is not consumed, goes to the default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK && this.xCondition != null && this.xCondition.isSatisfied()) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onContextMenuClosed(Menu menu)
    {
        if (xCallback != null)
        {
            // When a context menu closes, the listener gets the menu passed to prepareMenu.
            xCallback.prepareMenu(menu);
        }

        super.onContextMenuClosed(menu);
    }

    /**
     * The help page of the settings page being shown (its getLayoutId), so the help menu opens
     * the page's own help.
     */
    @Override
    protected int getHelpId()
    {
        final SettingsGroupsFragment groups = (SettingsGroupsFragment) getSupportFragmentManager().findFragmentById(R.id.titles);
        // The result is 0 when there is no group fragment, no current page fragment or no page.
        SettingsPage page = (groups == null || groups.getCurrentFragment() == null) ? null : groups.getCurrentFragment().getPage();
        return page == null ? 0 : page.getLayoutId();
    }

    public final void selectGroup(int index)
    {
        final SettingsGroupsFragment localFragment = (SettingsGroupsFragment) getSupportFragmentManager().findFragmentById(R.id.titles);
        // Precondition: the groups fragment and its current page fragment must already exist,
        // because neither is checked for null here.
        SettingsPage localframe = localFragment.getCurrentFragment().getPage();
        if (localframe != null)
        {
            localframe.showDialog(index);
        }
    }
}
