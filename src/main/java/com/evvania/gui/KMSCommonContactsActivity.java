/*
 * Provides a list screen that shows a set of items through a ContactsAdapter, with a caption and
 * one action button. A subclass calls setButtonConfig before onCreate runs and fills the list
 * through loadItems, which takes the Vector from queryItems. It may drop rows with removeItem;
 * both loadItems and removeItem refresh the empty-data and lock views. The button is enabled only
 * when the licence is valid and locking is allowed, and the same condition decides whether list
 * rows can take focus. Selection and focus handlers toggle the selected state of a row's
 * TextView02.
 */
package com.evvania.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;

import java.util.Vector;

import unnamed.ContactsAdapter;
import unnamed.ContactsClickListener;

public abstract class KMSCommonContactsActivity extends KMSBaseListActivity implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * The list starts empty, so the adapter sees zero rows until loadItems replaces it.
     */
    private Vector items = new Vector();

    private LayoutInflater inflater;

    private int captionResId;
    private int buttonTextResId;
    private int enabledIconResId;
    private int disabledIconResId;

    /**
     * The listener is created with the field initialisers, so it exists before onCreate attaches
     * it to the button.
     */
    private ContactsClickListener clickListener = new ContactsClickListener(this);

    public static LayoutInflater getInflater(KMSCommonContactsActivity activity) {
        return activity.inflater;
    }

    public static Vector getItems(KMSCommonContactsActivity activity) {
        return activity.items;
    }

    public static ContactsClickListener getClickListener(KMSCommonContactsActivity activity) {
        return activity.clickListener;
    }

    protected abstract Vector queryItems();
    public abstract void onButtonClick();

    protected int getContentLayoutId() {
        return R.layout.contacts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caption and button resources are read below, so setButtonConfig must have run by
        // now; a caption id of 0 fails in setText.
        setLayoutWithFeatures(getContentLayoutId(), R.id.linearLayoutBkg);
        getListView().setItemsCanFocus(isButtonEnabled());
        getListView().setOnItemSelectedListener(this);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setListAdapter(new ContactsAdapter(this));

        TextView viewCaption = (TextView) findViewById(R.id.ViewCaption);
        viewCaption.setText(captionResId);
        Button button01 = (Button) findViewById(R.id.Button01);
        if (button01 != null) {
            boolean enabled = isButtonEnabled();
            if (enabled) {
                // Enabled text is opaque white; disabled text is opaque grey and uses the disabled
                // icon.
                button01.setTextColor(0xffffffff);
                button01.setCompoundDrawablesWithIntrinsicBounds(enabledIconResId, 0, 0, 0);
            } else {
                button01.setTextColor(0xffb2b2b2);
                button01.setCompoundDrawablesWithIntrinsicBounds(disabledIconResId, 0, 0, 0);
            }
            button01.setEnabled(enabled);
            button01.setText(buttonTextResId);          
            button01.setOnClickListener(clickListener);
        }
        onLayoutReady();
    }

    protected void onLayoutReady() {
    }

    @Override
    public void onResume() {
        super.onResume();

        View licenseExpiredLayout = findViewById(R.id.LicenseExpiredLayout);
        // A missing LicenseExpiredLayout is ignored; otherwise it is shown exactly when
        // isLicenseValid() is false.
        if (!isLicenseValid()) {
            if (licenseExpiredLayout != null) {
                licenseExpiredLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (licenseExpiredLayout != null)
                findViewById(R.id.LicenseExpiredLayout).setVisibility(View.GONE);
        }
    }

    protected boolean isLockAllowed() {
        return true;
    }

    protected boolean isLicenseValid() {
        return true;
    }

    /**
     * Both hooks default to true, so the button is enabled unless a subclass overrides one of
     * them.
     */
    public final boolean isButtonEnabled() {
        return isLicenseValid() && isLockAllowed();
    }

    public final void setButtonConfig(int viewCaptionResId, int button01ResId, int button01EnabledIconResId, int button01DisabledIconResId) {
        captionResId = viewCaptionResId;
        buttonTextResId = button01ResId;
        enabledIconResId = button01EnabledIconResId;
        disabledIconResId = button01DisabledIconResId;
    }

    public void onRowSelected(int position) {
    }

    protected final void loadItems() {
        // queryItems must not return null, because refreshViews calls isEmpty on the result.
        items = queryItems();
        refreshViews();
    }

    protected final void removeItem(long position) {
        // The long position is cast to int and removed by index, so later items shift down one
        // place; an index outside the list throws.
        items.remove((int) position);
        refreshViews();
    }

    private void refreshViews() {
        View noDataInfoLayout = findViewById(R.id.noDataInfoLayout);
        View l1 = findViewById(R.id.lock);
        if (noDataInfoLayout != null) {
            // Example: an empty list with locking allowed shows the no-data layout and hides the
            // lock view. Any item, or locking not allowed, shows the lock view.
            noDataInfoLayout.setVisibility(items.isEmpty()?View.VISIBLE:View.GONE);
        }
        onContentChanged();
        if (l1 != null) {
            findViewById(R.id.lock).setVisibility( !items.isEmpty() || !isLockAllowed() ? View.VISIBLE : View.GONE );
        }
    }

    public int getItemLayoutId() {
        return R.layout.contacts_item;
    }

    public void onItemViewBound(View view, int position) {
    }

    @Override
    public void onItemSelected(AdapterView listView, View view, int position, long id) {
        TextView tvPopupEntryDate = (TextView) view.findViewById(R.id.TextView02);
        // Only a present, visible TextView02 is marked selected; onFocusChange clears the mark
        // when the row loses focus.
        if (tvPopupEntryDate != null && tvPopupEntryDate.getVisibility() == View.VISIBLE) {
            tvPopupEntryDate.setSelected(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            TextView tvPopupEntryDate = (TextView) v.findViewById(R.id.TextView02);
            if (tvPopupEntryDate != null && tvPopupEntryDate.getVisibility() == View.VISIBLE) {
                tvPopupEntryDate.setSelected(false);
            }
        }
    }

    public abstract boolean isItemRemovable(int position);

}
