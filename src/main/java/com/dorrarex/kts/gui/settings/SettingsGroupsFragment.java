/*
 * List fragment that shows the settings groups and switches the detail area, R.id.details, between
 * page fragments with one page per group. onActivityCreated preloads ten hidden pages, restores or
 * picks the starting choice, fills the list and shows that group. List clicks, the Back condition
 * and the rest of the class then go through showGroup. currentChoice is a list-row index and the
 * pages are addressed by a group id, and GroupHelper.toChoice and toPosition convert between the
 * two. updatePanels rearranges the header buttons and the group list for narrow screens (width
 * under 800) versus wide ones. The fragment also serves as the activity's Back-key condition and
 * observes license changes under id 12.
 */
package com.dorrarex.kts.gui.settings;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;

import unnamed.Condition2;
import unnamed.GroupClickListener;
import unnamed.GroupHelper;
import unnamed.GroupListAdapter;
import unnamed.LicenseData;
import unnamed.LicenseObserver;
import unnamed.MainMenuCallbacks;
import unnamed.ArrowScrollListener;
import unnamed.ProductTypeChecker;
import unnamed.SettingsPage;
import unnamed.SettingsPageFragment;

public class SettingsGroupsFragment extends ListFragment implements LicenseObserver, Condition2
{
    /**
     * Set to true in the static block; when true, all pages are preloaded and shown or hidden, and
     * otherwise a single page is replaced in the details container.
     */
    public static final boolean multiPane;
    private GroupListAdapter adapter;
    private String[] captions;
    private SettingsPageFragment currentFragment;
    /**
     * A list-row index, not a group id. In onActivityCreated, 0 is treated as "nothing chosen" and
     * is replaced by the activity's group number.
     */
    private int currentChoice = 0;
    private int orientation;
    private ArrowScrollListener scrollListener;
    /**
     * Indexed by group id 0 to 9, and filled only in multi-pane mode.
     */
    private SettingsPageFragment[] pageFragments;
    private boolean freeVersion;

    static
    {
        multiPane = true;
    }

    public static int getCurrentChoice(SettingsGroupsFragment fragment)
    {
        return fragment.currentChoice;
    }

    /**
     * Only position2 is used; the group argument is not read.
     */
    public static int convertPosition(SettingsGroupsFragment group, int position2)
    {
        return GroupHelper.toPosition(position2);
    }

    public static boolean setFreeVersion(SettingsGroupsFragment fragment, boolean value2)
    {
        // Returns the value that was just assigned.
        return fragment.freeVersion = value2;
    }

    public static boolean isFreeVersion(SettingsGroupsFragment fragment)
    {
        return fragment.freeVersion;
    }

    public static void refreshDetails(SettingsGroupsFragment fragment)
    {
        // Rebuilds the captions, the adapter and the button listener, for example after the free
        // flag changes the caption array.
        fragment.setupListView();
    }

    public SettingsGroupsFragment()
    {
        // The scroll listener is only attached to the list in wide layout, by updatePanels.
        scrollListener = new ArrowScrollListener(this);
        // product type 8 marks the free version
        freeVersion = KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().getLicenseType() == 8;
    }

    private void removeDetailFragments()
    {
        Fragment localFragment;
        // Each pass removes one fragment, and executePendingTransactions runs before the next
        // lookup. Without it the removal would still be pending, findFragmentById would return the
        // same fragment, and the loop would not end.
        while ((localFragment = getFragmentManager().findFragmentById(R.id.details)) != null)
        {
            FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
            localFragmentTransaction.remove(localFragment);
            localFragmentTransaction.commit();
            getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // In multi-pane mode pageFragments is set inside this block, so the whole setup runs once
        // per fragment instance.
        if (pageFragments == null)
        {
            // Group initialisation runs before any GroupHelper conversion that follows in this
            // method.
            GroupHelper.initGroups(freeVersion);

            Activity localActivity = getActivity();
            orientation = localActivity.getResources().getConfiguration().orientation;

            // This fragment becomes the activity's Back condition, so Back presses reach
            // isSatisfied below.
            if (localActivity instanceof BaseSettingsActivity)
            {
                ((BaseSettingsActivity) localActivity).setKeyListener(this);
            }

            if (multiPane)
            {
                pageFragments = new SettingsPageFragment[10];
                // Any fragments already in the details container are cleared first, so only the
                // ten new pages live there.
                removeDetailFragments();
                FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
                // Every page is added and hidden in the same transaction, so all ten exist and
                // showGroup only has to toggle visibility.
                for (int i = 0; i < 10; i++)
                {
                    SettingsPageFragment localObject = SettingsPageFragment.newInstance(i);
                    pageFragments[i] = localObject;
                    localFragmentTransaction.add(R.id.details, localObject);
                    localFragmentTransaction.hide(localObject);
                }

                localFragmentTransaction.commit();
                // The transaction is executed at once so the pages are attached before showGroup
                // checks isVisible.
                getFragmentManager().executePendingTransactions();
            }

            if (savedInstanceState != null)
            {
                // A saved choice takes precedence over the intent's group number.
                currentChoice = savedInstanceState.getInt("curChoice", 0);
            }

            // 0 means unset, so a saved choice of 0 also falls back to the intent. The host must
            // be a SettingsMainActivity, or the cast fails.
            if (currentChoice == 0)
            {
                int group = ((SettingsMainActivity) getActivity()).getGroupNumber();
                currentChoice = GroupHelper.toChoice(group);
            }

            setupListView();

            // Id 12 matches the unregisterObserver(12) call in onDestroy.
            KMSApplication.getInstance().getLicenseSettings().registerObserver(this, 12);

            // currentChoice is a row index, so it is converted to a group id; showGroup converts
            // it back.
            showGroup(GroupHelper.toPosition(currentChoice));
        }
    }

    public final SettingsPageFragment getCurrentFragment()
    {
        return currentFragment;
    }

    private void setupListView()
    {
        ListView listView = getListView();
        listView.setFocusable(false);
        // A cache hint and background of 0 (transparent) let the panel behind show through,
        // including while the list scrolls.
        listView.setCacheColorHint(0);
        listView.setBackgroundColor(0);
        listView.setSelector(R.drawable.settings_group_selector);
        Resources res = getResources();

        // The free and full versions use different caption arrays, and updatePanels indexes them
        // by row.
        captions = res.getStringArray(freeVersion ? R.array.free_settings_groups_short_captions : R.array.settings_groups_short_captions);

        adapter = new GroupListAdapter(getActivity(), getListView());
        setListAdapter(adapter);

        // Mode 1 is single choice, so setItemChecked in showGroup highlights exactly one row.
        listView.setChoiceMode(1);
        listView.setDivider(res.getDrawable(R.drawable.settings_group_separator));

        Button positiveBtn = (Button) getActivity().findViewById(R.id.subWindowBtn);
        // The sub-window button's clicks go to a GroupClickListener bound to this fragment.
        positiveBtn.setOnClickListener(new GroupClickListener(this));
    }

    private void applyPanelState(boolean arg)
    {
        // Not forced: updatePanels does nothing more than set captions if the title list is
        // already in the requested state.
        applyPanelState(arg, false);
    }

    private void applyPanelState(boolean isNarrow, boolean forceToHide)
    {
        updatePanels(isNarrow, forceToHide);
    }

    /**
     * Runs in two steps. First it sets the captions of the sub-window button and the short title
     * from the current group. Then it switches between narrow layout, with the group list hidden
     * and the details full width, and wide layout, with the list shown beside the details.
     */
    private void updatePanels(boolean isNarrow, boolean forceToHide)
    {
        boolean arg2 = isNarrow;
        Activity activity = getActivity();
        Button mainWindowBtn = (Button) activity.findViewById(R.id.mainWindowBtn);
        Button subWindowBtn = (Button) activity.findViewById(R.id.subWindowBtn);
        View titles = activity.findViewById(R.id.titles);
        TextView currentActivePanel = (TextView) activity.findViewById(R.id.currentActivePanelText);
        View arrowView = activity.findViewById(R.id.arrow);
        TextView txtView2 = (TextView) activity.findViewById(R.id.currentActivePanelShortText);
        View imageArrowUp = activity.findViewById(R.id.imageArrowUp);
        View imageArrowDown = activity.findViewById(R.id.imageArrowDown);
        RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) activity.findViewById(R.id.details).getLayoutParams();
        int groupId = GroupHelper.toPosition(currentChoice);

        currentActivePanel.setText(captions[currentChoice]);

        // Groups 0 to 4 take group 0's caption for the button and the short title. For example,
        // while on group 3 the button reads as group 0. Group 6 uses its own caption, group 9
        // shows group 8 on the button and itself as the short title, and the remaining groups only
        // set the short title.
        if (groupId < 5)
        {
            String caption = captions[GroupHelper.toChoice((0))];
            subWindowBtn.setText(caption);
            subWindowBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_main_info_ico), null, null, null);
            txtView2.setText(caption);
        }
        else if (groupId == 6)
        {
            String caption = captions[GroupHelper.toChoice(6)];
            subWindowBtn.setText(caption);
            subWindowBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_main_info_ico), null, null, null);
            txtView2.setText(caption);
        }
        else if (currentChoice == GroupHelper.toChoice(7))
        {
            txtView2.setText(captions[GroupHelper.toChoice(7)]);
        }
        else if (groupId == 5)
        {
            txtView2.setText(captions[GroupHelper.toChoice(5)]);
        }
        else if (groupId == 9)
        {
            subWindowBtn.setText(captions[GroupHelper.toChoice(8)]);
            subWindowBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_group_additional_white), null, null, null);
            txtView2.setText(captions[GroupHelper.toChoice((9))]);
        }
        else
        {
            txtView2.setText(captions[GroupHelper.toChoice((8))]);
        }

        if (arg2)
        {
            // The narrow layout is applied only when the list is still visible or the call is
            // forced.
            if (titles.getVisibility() != View.GONE || forceToHide)
            {
                titles.setVisibility(View.GONE);
                imageArrowUp.setVisibility(View.GONE);
                imageArrowDown.setVisibility(View.GONE);
                currentActivePanel.setVisibility(View.GONE);
                getListView().setOnScrollListener(null);
                params8.leftMargin = 0;
                // The empty-text check keeps the 15-pixel padding change to one step per switch.
                // Going narrow clears the text and removes 15 pixels; going wide restores the text
                // and adds the 15 back.
                if (mainWindowBtn.getText().length() != 0)
                {
                    mainWindowBtn.setPadding(mainWindowBtn.getPaddingLeft(), mainWindowBtn.getPaddingTop(), mainWindowBtn.getPaddingRight() - 15, mainWindowBtn.getPaddingBottom());
                    mainWindowBtn.setText("");
                }
                arrowView.setVisibility(View.VISIBLE);

                // The button is shown for the current choice matching group 1 and for groups 2, 3,
                // 4 and 9. Every other group shows the short caption text instead.
                if (currentChoice == GroupHelper.toChoice(1) || groupId == 2 || groupId == 3 || groupId == 4 || groupId == 9)
                {
                    subWindowBtn.setVisibility(View.VISIBLE);
                    txtView2.setVisibility(View.GONE);
                }
                else
                {
                    subWindowBtn.setVisibility(View.GONE);
                    txtView2.setVisibility(View.VISIBLE);
                }

                // After a change of layout the current page reloads its items: with true for
                // narrow layout, and with false for wide.
                if (currentChoice >= 0 && currentChoice < GroupHelper.toChoice(10) && currentFragment != null)
                {
                    SettingsPage frame = currentFragment.getPage();
                    if (frame != null)
                    {
                        frame.reloadItems(true);
                    }
                }
            }
        }
        else if (titles.getVisibility() != View.VISIBLE || forceToHide)
        {
            titles.setVisibility(View.VISIBLE);
            imageArrowUp.setVisibility(View.GONE);
            imageArrowDown.setVisibility(View.GONE);
            getListView().setOnScrollListener(scrollListener);
            // The details margin is 0 in narrow layout and -12 in wide layout.
            params8.leftMargin = -12;
            if (mainWindowBtn.getText().length() == 0)
            {
                mainWindowBtn.setText(R.string.settings_top_btn_main_window_text);
                mainWindowBtn.setPadding(mainWindowBtn.getPaddingLeft(), mainWindowBtn.getPaddingTop(), mainWindowBtn.getPaddingRight() + 15, mainWindowBtn.getPaddingBottom());
            }

            currentActivePanel.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            subWindowBtn.setVisibility(View.GONE);
            txtView2.setVisibility(View.GONE);

            if (currentChoice >= 0 && currentChoice < GroupHelper.toChoice(10) && currentFragment != null)
            {
                SettingsPage frame2 = currentFragment.getPage();
                if (frame2 != null)
                {
                    frame2.reloadItems(false);
                }
            }
        }
    }

    public static boolean isNarrowScreen(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Widths under 800 pixels count as narrow, so a 720-pixel-wide display is narrow and a
        // 1280-pixel one is wide.
        return display.getWidth() < 800;
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        // The layout is only re-evaluated when the orientation actually changes. The new value is
        // stored afterwards for the next comparison.
        if (orientation != newConfig.orientation)
        {
            applyPanelState(isNarrowScreen(getActivity()));
        }

        orientation = newConfig.orientation;

        super.onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The key matches the one read back in onActivityCreated.
        outState.putInt("curChoice", currentChoice);
    }

    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // The clicked row is converted to the group id that showGroup expects.
        showGroup(GroupHelper.toPosition((int) position));
    }

    public final void showGroup(int groupId)
    {
        // groupId is a page index; it is stored as a row index, checked in the list, and the
        // panels are forcibly re-laid out.
        currentChoice = GroupHelper.toChoice(groupId);
        getListView().setItemChecked(currentChoice, true);
        applyPanelState(isNarrowScreen(getActivity()), true);

        if (multiPane)
        {
            // If the target page is already visible, the method returns early and currentFragment
            // and the activity listener are left as they are.
            if (pageFragments[groupId].isVisible())
            {
                return;
            }

            FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
            int size = GroupHelper.toChoice((10));
            // toChoice(10) gives the loop bound, and every page that is visible at one of those
            // positions is hidden before the target is shown.
            for (int i = 0; i < size; i++)
            {
                int pos = GroupHelper.toPosition((i));
                if (pageFragments[pos].isVisible())
                {
                    localFragmentTransaction.hide(pageFragments[pos]);
                }
            }

            localFragmentTransaction.show(pageFragments[groupId]);
            // The newly shown page becomes the activity's state listener, so pause, resume, focus
            // and menu events go to it.
            currentFragment = pageFragments[groupId];
            ((BaseSettingsActivity) getActivity()).setStateListener((MainMenuCallbacks) currentFragment);
            localFragmentTransaction.commit();
        }
        else
        {
            SettingsPageFragment f = (SettingsPageFragment) getFragmentManager().findFragmentById(R.id.details);

            // In single-pane mode, the page is only replaced when the details container does not
            // already hold the same page index.
            if (f != null && f.getPageIndex() == groupId)
            {
                return;
            }

            currentFragment = SettingsPageFragment.newInstance(groupId);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.details, currentFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }
    }

    @Override
    public final boolean isSatisfied()
    {
        // The result starts with the current page's own answer, or false when no page is shown.
        boolean r = false;

        if (currentFragment != null)
        {
            r = currentFragment.isSatisfied();
        }

        // On a narrow portrait screen, Back steps up a level instead. Groups 1 to 4 go to group 0
        // and group 9 goes to group 8, and the key counts as consumed, so on group 3 Back shows
        // group 0 and the activity stays open.
        if (isNarrowScreen(getActivity()) && orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            int idx = currentFragment.getPageIndex();
            if (idx == 2 || idx == 1 || idx == 4 || idx == 3)
            {
                showGroup(0);
                r = true;
            }
            else if (idx == 9)
            {
                showGroup(8);
                r = true;
            }
        }

        return r;
    }

    @Override
    public void onDestroy()
    {
        Activity localActivity = getActivity();
        if (localActivity instanceof BaseSettingsActivity)
        {
            // Each page's license observer is unregistered by its page id: all preloaded pages in
            // multi-pane mode, or only the current one otherwise.
            if (multiPane)
            {
                if (pageFragments != null)
                {
                    for (int i = 0; i < pageFragments.length; i++)
                    {
                        SettingsPageFragment localFrame = pageFragments[i];
                        if (localFrame != null)
                        {
                            ((KMSApplication) localActivity.getApplication()).getLicenseSettings().unregisterObserver(localFrame.getPage().getPageId());
                        }
                    }
                }
            }
            else
            {
                if (currentFragment != null)
                {
                    int i = currentFragment.getPage().getPageId();
                    ((KMSApplication) localActivity.getApplication()).getLicenseSettings().unregisterObserver(i);
                }
            }
        }
        // The fragment's own observer, id 12, is unregistered whatever the host activity is.
        KMSApplication.getInstance().getLicenseSettings().unregisterObserver(12);
        super.onDestroy();
    }

    @Override
    public final void onLicenseChanged(LicenseData arg)
    {
        // ProductTypeChecker is posted to the UI thread, so its work runs there whichever thread
        // delivers the license callback.
        getActivity().runOnUiThread(new ProductTypeChecker(this));
    }
}
