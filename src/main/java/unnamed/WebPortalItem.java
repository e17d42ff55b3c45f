/*
 * Information row extended with a primary button, a first alert, and a second alert paired with a
 * second button. Each setter or clear method stores its values and calls the matching refresh
 * method, which touches the bound view only once getView has set view. Values set earlier are
 * applied by the refresh calls in getView. The base InfoItem getView supplies the layout, so a new
 * row is inflated on each call.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;

/**
 * Элемент экрана установок с текстами предупреждений и двумя кнопками.
 */
public final class WebPortalItem extends InfoItem {

    /**
     * Drawable for the first button's left icon; 0 when none.
     */
    private int button1IconRes;
    private String button1Text;
    private OnClickListener button1Listener;
    private String alertText;
    private View view;

    public WebPortalItem(int icon, String text, CharSequence subText, String button1Text,
            int button1drawable, OnClickListener button1Listener, OnClickListener subTextListener) {
        // The row icon and the first button's drawable are fixed resources.
        super(R.drawable.settings_group_webportal_grey, text, subText);
        this.button1Text = button1Text;
        this.button1IconRes = R.drawable.button_webportal_icon_dark;
        this.button1Listener = button1Listener;
        this.subTextListener = subTextListener;
    }

    /**
     * Конструктор с иконкой AntiTheft, без настройки кнопки.
     */
    public WebPortalItem(int icon, String text, CharSequence subText) {
        // Leaves every first-button field unset, so that button stays hidden and button1IconRes
        // stays 0.
        super(R.drawable.settings_group_antitheft_grey, text, subText);
    }

    public final void setAlertText(String alertText) {
        this.alertText = alertText;
        refreshAlert();
    }

    public final void clearAlertText() {
        alertText = null;
        refreshAlert();
    }

    private void refreshAlert() {
        if (view != null) {
            // A null alert hides the block; an empty string still shows it.
            if (alertText == null) {
                view.findViewById(R.id.alertView).setVisibility(View.GONE);
            }
            else {
                view.findViewById(R.id.alertView).setVisibility(View.VISIBLE);
                TextView alertTextView = (TextView)view.findViewById(R.id.alertText);
                alertTextView.setText(alertText);
            }
        }
    }

    /**
     * Second alert and button; null text hides the matching part.
     */
    private String alertText2;
    private String button2Text;
    private OnClickListener button2Listener;

    public final void setButton2(String alertText, String buttonText, OnClickListener listener) {
        this.alertText2 = alertText;
        this.button2Text = buttonText;
        this.button2Listener = listener;
        refreshButton2();
    }

    public final void clearButton2() {
        alertText2 = null;
        button2Text = null;
        button2Listener = null;
        refreshButton2();
    }

    private void refreshButton2() {
        if (view != null) {
            View alert2Group = view.findViewById(R.id.alertGroup2);
            View alert2 = view.findViewById(R.id.alertView2);
            Button button2 = (Button)view.findViewById(R.id.button2);
            // The second alert and the second button are shown independently: a button can appear
            // without alert text and the reverse.
            if (alertText2 == null) {
                alert2Group.setVisibility(View.GONE);
                alert2.setVisibility(View.GONE);
            }
            else {
                alert2Group.setVisibility(View.VISIBLE);
                alert2.setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.alertText2)).setText(alertText2);
            }
            if (button2Text != null) {
                button2.setVisibility(View.VISIBLE);
                button2.setText(button2Text);
                // A null listener is set as is, leaving a visible button with no click handler.
                button2.setOnClickListener(button2Listener);
            }
            else {
                button2.setVisibility(View.GONE);
            }
        }
    }

    public final void setButton1(String text, OnClickListener listener) {
        button1Text = text;
        button1Listener = listener;
        refreshButton1();
    }

    public final void clearButton1() {
        button1Text = null;
        button1Listener = null;
        refreshButton1();
    }

    private void refreshButton1() {
        if (view != null) {
            // Hidden only when both text and listener are null; either one alone keeps the button
            // visible, with an empty label if the text is null.
            if (button1Text == null && button1Listener == null) {
                Button l_button1 = (Button)view.findViewById(R.id.button1);
                l_button1.setOnClickListener(null);
                l_button1.setVisibility(View.GONE);
            }
            else {
                Button l_button1 = (Button)view.findViewById(R.id.button1);
                l_button1.setVisibility(View.VISIBLE);
                l_button1.setText(button1Text);
                l_button1.setOnClickListener(button1Listener);
                // 0 means no icon resource, so the button keeps whatever compound drawable it had.
                if (button1IconRes > 0) {
                    l_button1.setCompoundDrawablesWithIntrinsicBounds(l_button1.getContext()
                            .getResources().getDrawable(button1IconRes), null, null, null);
                }
            }
        }
    }

    @Override
    public final View getView(LayoutInflater inflater, View convertView,
            SettingsItemListener settingsItemListener, Object info) {
        // The base call inflates a fresh layout, so every refresh below must run again to restore
        // the stored state.
        view = super.getView(inflater, convertView, settingsItemListener, info);
        refreshButton1();
        refreshAlert();
        refreshButton2();
        refreshSubTextListener();
        return view;
    }

    /**
     * Set only by the full constructor; when non-null it makes the subtitle text clickable.
     */
    private OnClickListener subTextListener;

    private void refreshSubTextListener() {
        if (view != null) {
            if (subTextListener != null) {
                TextView subText = (TextView)view.findViewById(R.id.subText);
                subText.setClickable(true);
                subText.setOnClickListener(subTextListener);
            }
        }
    }
}
