package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.Vector;

/**
 * Base of the settings pages that SettingsPageFragment hosts. A page builds its content in
 * createContentView, usually a list of SettingsItem rows bound through setupList; row clicks come
 * back as onItemClicked(position), after the row's action (if any) went to the settings
 * activity. Dialogs are built by createDialog and shown as fragments. Each page observes the
 * licence under its page id, and a licence change refreshes it (onRefresh, then the rows' enabled
 * rules).
 */
public abstract class SettingsPage extends SettingsChangeCallback
        implements DialogFactory, View.OnClickListener, LicenseObserver {

    protected Context context;
    protected Fragment fragment;
    protected LayoutInflater inflater;
    /** The rows shown by the list that setupList bound; positions index it. */
    protected Vector items;
    protected SettingsItemAdapter adapter;
    protected KMSApplication app;
    protected LicenseService state;
    /** String array (caption, text) of the page's HintDialog; 0 for none. */
    int index;

    private ListView listView;
    private DialogFragment shownDialog;

    public SettingsPage(LayoutInflater inflater, Fragment fragment) {
        this.inflater = inflater;
        this.context = inflater.getContext();
        this.fragment = fragment;
        // The fragment must be attached, as it is in onCreateView.
        this.app = (KMSApplication) fragment.getActivity().getApplication();
        this.state = app.getLicenseSettings();
    }

    protected abstract View createContentView();

    /** Licence observer id of the page; SettingsGroupsFragment unregisters it. */
    public abstract int getPageId();

    /** The raw help page of the page. */
    public abstract int getLayoutId();

    protected abstract void onItemClicked(int position);

    public final View createView() {
        View view = createContentView();
        state.registerObserver(this, getPageId());
        return view;
    }

    /** Binds the rows to the page's list view; the rows become the page's items. */
    protected final void setupList(View contentView, Vector rows) {
        items = rows;
        adapter = new SettingsItemAdapter(rows, inflater, this);
        applyEnabledRules();
        listView = (ListView) contentView.findViewById(R.id.settingsDetailListView);
        listView.setAdapter(adapter);
        // A row chosen through the list (keys, trackball) acts as a click on the row itself,
        // whose listener a disabled row does not have.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                row.performClick();
            }
        });
    }

    private void applyEnabledRules() {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ClickableItem) {
                ((ClickableItem) item).setEnabled(((ClickableItem) item).isActionable());
            }
        }
    }

    @Override
    protected final void onSelectionChanged(int position) {
        SettingsItem item = (SettingsItem) items.get(position);
        if (item.getAction() != null) {
            ((SettingsMainActivity) fragment.getActivity()).runAction(item.getAction());
        }
        onItemClicked(position);
    }

    /** Subtitle of the row at a position; the default leaves it as given. */
    protected String adjustTitle(int position, String title) {
        return title;
    }

    /** The rows for the narrow (collapsed) or wide layout; pages with one list return it. */
    public Vector loadItems(boolean collapsed) {
        return items;
    }

    /** True for pages whose rows change between the narrow and wide layout. */
    protected boolean hasItemsToShow() {
        return false;
    }

    public final void reloadItems(boolean collapsed) {
        if (hasItemsToShow() && adapter != null) {
            Vector rows = loadItems(collapsed);
            if (rows != null) {
                items = rows;
                applyEnabledRules();
                adapter.setItems(rows);
            }
        }
    }

    /** Re-applies the rows' enabled rules of a page and redraws its list. */
    public static void refreshAll(SettingsPage page) {
        if (page.adapter != null) {
            page.applyEnabledRules();
            page.adapter.notifyDataSetChanged();
        }
    }

    /** Called on the UI thread after a licence change. */
    protected void onRefresh() {
    }

    @Override
    public void onLicenseChanged(LicenseData data) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new RefreshRunnable(this));
        }
    }

    public final void setItemChecked(int position, boolean checked) {
        ((CheckBoxItem) items.get(position)).setChecked(checked);
        adapter.notifyDataSetChanged();
    }

    public final boolean isItemChecked(int position) {
        return ((CheckBoxItem) items.get(position)).isChecked();
    }

    public final void setItemEnabled(int position, boolean enabled) {
        ((SettingsItem) items.get(position)).setEnabled(enabled);
        adapter.notifyDataSetChanged();
    }

    /** Sets the subtitle of the row. */
    public final void setItemText(int position, String text) {
        ((ClickableItem) items.get(position)).setSubText(null, text);
        adapter.notifyDataSetChanged();
    }

    /** Shows or hides the alert of the row (the header's warning). */
    public final void setItemValue(int position, boolean value) {
        Object item = items.get(position);
        if (item instanceof HeaderItem) {
            ((HeaderItem) item).setHeaderAlertVisible(value);
        } else {
            ((ClickableItem) item).setAlertVisible(value);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the dialog that createDialog builds for the id, after removing the one this page
     * shows; -1 only removes it.
     */
    public final void showDialog(int id) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (shownDialog != null) {
            if (shownDialog.isAdded()) {
                fragmentManager.beginTransaction().remove(shownDialog).commitAllowingStateLoss();
            }
            shownDialog = null;
        }
        if (id != -1) {
            DialogFragment dialog = ProtectionDialogFragment.newInstance(this, id);
            dialog.setCancelable(isCancelable(id));
            dialog.show(fragmentManager, "settingsDialog" + id);
            shownDialog = dialog;
        }
    }

    public boolean isCancelable(int id) {
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /** The page became the shown one (and on every resume of the activity). */
    public void onShow() {
        refreshAll(this);
    }

    public void onHide() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The window of the activity gained or lost focus. */
    public void onVisibilityChange(boolean visible) {
    }

    /** True when the page consumed the back key. */
    public boolean isSatisfied() {
        return false;
    }

    /** The page fragment was hidden or shown; pages refresh here when shown. */
    public void trackScreen(boolean hidden) {
    }
}
