/*
 * Base for screens that show a content view above a list of action buttons. A subclass calls
 * setButtons with a title and labels before super.onCreate. Only then does onCreate build the
 * request layout, make rows focusable without dividers, ask the subclass for its content view and
 * install a UserActionAdapter.
 */
package com.evvania.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;

import unnamed.UserActionAdapter;
import unnamed.UserActionClickListener;

public abstract class KMSCommonUserActionActivity extends KMSBaseListActivity {

    private String[] buttonLabels;
    private int     titleResId;

    private LayoutInflater inflater;

    private View    contentView;

    private UserActionClickListener clickHandler = new UserActionClickListener(this);

    public static String[] getButtonLabels(KMSCommonUserActionActivity activity) {
        return activity.buttonLabels;
    }

    public static View getContentView(KMSCommonUserActionActivity activity) {
        return activity.contentView;
    }

    public static LayoutInflater getInflater(KMSCommonUserActionActivity activity) {
        return activity.inflater;
    }

    public static UserActionClickListener getClickHandler(KMSCommonUserActionActivity activity) {
        return activity.clickHandler;
    }

    public abstract void onButtonPressed(int buttonId);

    /**
     * @param buttons labels of the action buttons
     */
    public final void setButtons(int titleResId, String [] buttons) {
        buttonLabels = buttons;
        this.titleResId = titleResId;
    }

    protected abstract View createContentView(LayoutInflater layoutInflater);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no labels, nothing is built: no layout, inflater or content view, and the matching
        // accessors return null.
        if (buttonLabels != null) {
            setLayoutWithFeatures(R.layout.request, 0);

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            getListView().setItemsCanFocus(true);
            getListView().setDivider(null);
            getListView().setDividerHeight(0);
            // createContentView runs after the inflater is fetched and can use any state the
            // subclass set before calling super.onCreate.
            contentView = createContentView(inflater);
            contentView.setTag(new Integer(100));

            setListAdapter(new UserActionAdapter(this));

            TextView view = (TextView) findViewById(R.id.ViewCaption);
            view.setText(titleResId);
        }
    }
}
