/*
 * Builds the content of a custom alert dialog inside a given window. Callers first store the
 * title, message, icon, buttons, custom view and list through the setters and the static
 * accessors. installContent then sets the alert layout and setupView copies that stored state into
 * the views, hiding panels that have nothing to show. Button listeners are wrapped as Messages
 * from a handler built on the dialog interface, and all three buttons share one click listener.
 * After setup, only title, message and icon changes still reach the live views.
 */
package com.evvania.gui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrarex.kts.R;

import unnamed.AlertButtonClickListener;
import unnamed.AlertHandler;

public final class AlertController {
    private final Window window;

    private final DialogInterface dialogInterface;

    /**
     * Creates the Messages that carry button listeners; built from the dialog interface in the
     * constructor.
     */
    private Handler handler;

    private View customView;

    private CharSequence title;

    private CharSequence message;

    private View customTitleView;

    private Drawable iconDrawable;

    /**
     * -1 means unset and keeps the default arrow icon, 0 hides the icon, and a positive value is a
     * drawable resource id.
     */
    private int iconId = -1;

    private Button positiveButton;

    private CharSequence positiveButtonText;

    private Message positiveButtonMessage;

    private Button negativeButton;

    private CharSequence negativeButtonText;

    private Message negativeButtonMessage;

    private Button neutralButton;

    private CharSequence neutralButtonText;

    private Message neutralButtonMessage;

    /**
     * Null until installContent runs, so key handling does nothing before then.
     */
    private ScrollView scrollView;

    /**
     * True only after setCustomViewWithPadding; the four offsets below are applied to the custom
     * container only while this flag is set.
     */
    private boolean hasCustomPadding;

    private int customViewLeft;

    private int customViewTop;

    private int customViewRight;

    private int customViewBottom;

    /**
     * Stays null unless setup found a non-empty text title, so setTitle then only stores the text.
     */
    private TextView titleView;

    private TextView messageView;

    private ImageView iconView;

    public AlertController(DialogInterface dialog, Window window) {
        this.hasCustomPadding = false;
        // -1 means no list item is preselected; setupView checks an item only when this is 0 or
        // more.
        this.checkedItem = -1;
        this.iconId = -1;
        this.buttonClickListener = new AlertButtonClickListener(this);
        this.dialogInterface = dialog;

        this.window = window;
        this.handler = new AlertHandler(dialogInterface);
    }

    /**
     * Depth-first search that stops at the first view reporting itself as a text editor. Children
     * are scanned from last to first: a group with 3 children checks index 2, then 1, then 0, and
     * returns false once i reaches 0. An empty group returns false at once.
     */
    private static boolean containsTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int i = viewGroup.getChildCount();
            do {
                if (i <= 0) {
                    return false;
                }
                i--;
            } while (!containsTextEditor(viewGroup.getChildAt(i)));
            return true;
        } else {
            return false;
        }
    }

    public final void installContent() {
        // requestFeature must come before setContentView, or Android rejects the call.
        this.window.requestFeature(Window.FEATURE_NO_TITLE);
        // The alternate input-method flag is set only when no custom view contains an editable
        // field, so dialogs with text input keep normal keyboard behaviour.
        if (this.customView == null || !containsTextEditor(this.customView)) {
            this.window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        this.window.setContentView(R.layout.alert_dialog_kts);
        this.window.clearFlags(134217728);
        // setupView looks up ids from the layout just set, so it must run after setContentView.
        setupView();
    }

    public final void setTitle(CharSequence text) {
        this.title = text;
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }

    public final void setMessage(CharSequence text) {
        this.message = text;
        if (this.messageView != null) {
            this.messageView.setText(text);
        }
    }

    /**
     * Clears the padding flag so offsets left from an earlier setCustomViewWithPadding call are
     * not applied to this view.
     */
    public final void setCustomView(View view) {
        this.customView = view;
        this.hasCustomPadding = false;
    }

    public final void setCustomViewWithPadding(
            View view, int left, int top, int right, int bottom) {
        this.customView = view;
        this.hasCustomPadding = true;
        this.customViewLeft = left;
        this.customViewTop = top;
        this.customViewRight = right;
        this.customViewBottom = bottom;
    }

    /**
     * A non-null listener replaces the passed Message with one from the handler whose what is the
     * button code. Codes -1, -2 and -3 select positive, negative and neutral, and any other value
     * throws. Texts are read only during setupButtons, so calls made after installContent do not
     * change the visible buttons.
     */
    public final void setButton(int _nWhich, CharSequence _cText, DialogInterface.OnClickListener _cListener, Message _cMessage) {
        if (_cListener != null) {
            _cMessage = this.handler.obtainMessage(_nWhich, _cListener);
        }
        switch (_nWhich) {
            case -3:
                this.neutralButtonText = _cText;
                this.neutralButtonMessage = _cMessage;
                return;
            case -2:
                this.negativeButtonText = _cText;
                this.negativeButtonMessage = _cMessage;
                return;
            case -1:
                this.positiveButtonText = _cText;
                this.positiveButtonMessage = _cMessage;
                return;
            case 0:
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Before setup this only stores the id. Afterwards a positive id replaces the image and 0
     * hides the icon view, while a negative id leaves the view as it is.
     */
    public final void setIcon(int _nResourceId) {
        this.iconId = _nResourceId;
        if (this.iconView == null) {
            return;
        }
        if (_nResourceId > 0) {
            this.iconView.setImageResource(this.iconId);
        } else if (_nResourceId == 0) {
            this.iconView.setVisibility(8);
        }
    }

    /**
     * Forwards the key to the scroll view and reports whether it consumed it; returns false when
     * no scroll view exists yet.
     */
    public final boolean handleKeyDown(KeyEvent event) {
        if (this.scrollView == null || !this.scrollView.executeKeyEvent(event)) {
            return false;
        }
        return true;
    }

    public final boolean handleKeyUp(KeyEvent event) {
        if (this.scrollView == null || !this.scrollView.executeKeyEvent(event)) {
            return false;
        }
        return true;
    }

    /**
     * The scroll area is set up first because it may move the list view into the content panel;
     * buttons and title follow, then the custom panel and dividers, which depend on the title
     * result.
     */
    private void setupView() {
        LinearLayout linearLayout = (LinearLayout) this.window.findViewById(R.id.contentPanel);
        setupScrollArea(linearLayout);

        boolean hasButtons = setupButtons();

        LinearLayout topPanel = (LinearLayout) this.window.findViewById(R.id.topPanel);
        boolean hasTitle = setupTitle(topPanel);

        View buttonPanelContainer = this.window.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanelContainer.setVisibility(8);
        }

        if (this.customView != null) {
            FrameLayout customPanel = (FrameLayout) this.window.findViewById(R.id.customPanel);
            FrameLayout customContainer = (FrameLayout) this.window.findViewById(R.id.custom);
            // The custom view fills its container; -1 is MATCH_PARENT for both width and height.
            customContainer.addView(this.customView, new ViewGroup.LayoutParams(-1, -1));
            if (this.hasCustomPadding) {
                customContainer.setPadding(this.customViewLeft, this.customViewTop, this.customViewRight, this.customViewBottom);
            }
            // With a list also present, the custom panel gets zero weight so the list takes the
            // remaining height.
            if (this.listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0.0f;
            }
        } else {
            this.window.findViewById(R.id.customPanel).setVisibility(8);
        }
        // The title divider appears only when a title sits above a message or a custom view.
        if (hasTitle && (this.message != null || this.customView != null)) {
            this.window.findViewById(R.id.titleDivider).setVisibility(0);
        }
        View whiteDivider = this.window.findViewById(R.id.whiteTitleDivider);
        if ((this.customView != null || !hasTitle) && whiteDivider != null) {
            whiteDivider.setVisibility(8);
        }
        // The list is wired up only when both a list view and an adapter were supplied; otherwise
        // setup ends here.
        if (this.listView == null || this.listAdapter == null) {
            return;
        }
        // -1 as an ARGB int is opaque white.
        linearLayout.setBackgroundColor(-1);
        if (whiteDivider != null) {
            whiteDivider.setVisibility(8);
        }
        this.listView.setAdapter(this.listAdapter);
        if (this.checkedItem >= 0) {
            this.listView.setItemChecked(this.checkedItem, true);
            this.listView.setSelection(this.checkedItem);
        }
    }

    /**
     * Three cases. A custom title view replaces the template and counts as a title even with no
     * text. A text title shows the default arrow icon, then overrides it with a positive iconId or
     * with iconDrawable; iconId 0 hides the icon and gives its padding to the title. With no text
     * and no custom view, the whole top panel is hidden and false is returned.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTitle = true;
        if (this.customTitleView != null) {
            topPanel.addView(this.customTitleView, new LinearLayout.LayoutParams(-1, -2));
            this.window.findViewById(R.id.title_template).setVisibility(8);
        } else {
            boolean hasTextTitle = !TextUtils.isEmpty(this.title);
            this.iconView = (ImageView) this.window.findViewById(R.id.icon);
            if (hasTextTitle) {
                this.titleView = (TextView) this.window.findViewById(R.id.alertTitle);
                this.titleView.setText(this.title);
                this.iconView.setImageResource(R.drawable.ico_dialog_arrow_30);
                if (this.iconId > 0) {
                    this.iconView.setImageResource(this.iconId);
                } else if (this.iconDrawable != null) {
                    this.iconView.setImageDrawable(this.iconDrawable);
                } else if (this.iconId == 0) {
                    this.titleView.setPadding(
                            this.iconView.getPaddingLeft(), this.iconView.getPaddingTop(), this.iconView.getPaddingRight(), this.iconView.getPaddingBottom());
                    this.iconView.setVisibility(8);
                }
            } else {
                this.window.findViewById(R.id.title_template).setVisibility(8);
                this.iconView.setVisibility(8);
                topPanel.setVisibility(8);
                hasTitle = false;
            }
        }
        return hasTitle;
    }

    /**
     * With a message, it is shown inside the scroll view. Without one, the message view is
     * removed. If a list exists it then replaces the scroll view and fills the panel with weight
     * 1; otherwise the content panel is hidden. If the layout has no message view, nothing
     * changes.
     */
    private void setupScrollArea(LinearLayout contentPanel) {
        this.scrollView = (ScrollView) this.window.findViewById(R.id.scrollView);
        this.scrollView.setFocusable(false);
        this.messageView = (TextView) this.window.findViewById(R.id.message);
        if (this.messageView != null) {
            if (this.message != null) {
                this.messageView.setText(this.message);
            } else {
                this.messageView.setVisibility(8);
                this.scrollView.removeView(this.messageView);
                if (this.listView != null) {
                    contentPanel.removeView(this.window.findViewById(R.id.scrollView));
                    contentPanel.addView(this.listView, new LinearLayout.LayoutParams(-1, -1));
                    contentPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
                    return;
                }
                contentPanel.setVisibility(8);
            }
        }
    }

    /**
     * Each visible button sets one bit: positive 1, negative 2, neutral 4. For example, positive
     * plus neutral gives 5, and no centring is done. Only a single-bit result leads to a
     * centerButton call, and a result of 0 returns false so setupView hides the button panel.
     * Listeners are attached even to buttons that end up hidden.
     */
    private boolean setupButtons() {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        boolean hasButtons = true;
        int whichButtons = 0;
        this.positiveButton = (Button) this.window.findViewById(R.id.button1);
        this.positiveButton.setOnClickListener(this.buttonClickListener);
        if (TextUtils.isEmpty(this.positiveButtonText)) {
            this.positiveButton.setVisibility(8);
        } else {
            this.positiveButton.setText(this.positiveButtonText);
            this.positiveButton.setVisibility(0);
            whichButtons = 0 | BIT_BUTTON_POSITIVE;
        }
        this.negativeButton = (Button) this.window.findViewById(R.id.button2);
        this.negativeButton.setOnClickListener(this.buttonClickListener);
        if (TextUtils.isEmpty(this.negativeButtonText)) {
            this.negativeButton.setVisibility(8);
        } else {
            this.negativeButton.setText(this.negativeButtonText);
            this.negativeButton.setVisibility(0);
            whichButtons |= BIT_BUTTON_NEGATIVE;
        }
        this.neutralButton = (Button) this.window.findViewById(R.id.button3);
        this.neutralButton.setOnClickListener(this.buttonClickListener);
        if (TextUtils.isEmpty(this.neutralButtonText)) {
            this.neutralButton.setVisibility(8);
        } else {
            this.neutralButton.setText(this.neutralButtonText);
            this.neutralButton.setVisibility(0);
            whichButtons |= BIT_BUTTON_NEUTRAL;
        }
        if (whichButtons == BIT_BUTTON_POSITIVE) {
            centerButton(this.positiveButton);
        } else if (whichButtons == BIT_BUTTON_NEGATIVE) {
            centerButton(this.neutralButton);
        } else if (whichButtons == BIT_BUTTON_NEUTRAL) {
            centerButton(this.neutralButton);
        }
        if (whichButtons == 0) {
            hasButtons = false;
        }
        return hasButtons;
    }

    /**
     * Gives the button half weight at the horizontal centre and shows the spacers on both sides of
     * it.
     */
    private void centerButton(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        button.setLayoutParams(params);
        this.window.findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
        this.window.findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
    }

    /**
     * The static accessors let code outside this class read or set private state; the setters
     * return the value they were given.
     */
    public static int setCheckedItem(AlertController controller, int checkedItem) {
        controller.checkedItem = checkedItem;
        return checkedItem;
    }

    public static Button getPositiveButton(AlertController alertController) {
        return alertController.positiveButton;
    }

    public static ListAdapter setListAdapter(AlertController controller, ListAdapter adapter) {
        controller.listAdapter = adapter;
        return adapter;
    }

    public static ListView setListView(AlertController controller, ListView listView) {
        controller.listView = listView;
        return listView;
    }

    public static Message getPositiveMessage(AlertController alertController) {
        return alertController.positiveButtonMessage;
    }

    public static Button getNegativeButton(AlertController alertController) {
        return alertController.negativeButton;
    }

    public static Message getNegativeMessage(AlertController alertController) {
        return alertController.negativeButtonMessage;
    }

    public static Button getNeutralButton(AlertController alertController) {
        return alertController.neutralButton;
    }

    public static Message getNeutralMessage(AlertController alertController) {
        return alertController.neutralButtonMessage;
    }

    public static DialogInterface getDialogInterface(AlertController controller) {
        return controller.dialogInterface;
    }

    public static Handler getHandler(AlertController controller) {
        return controller.handler;
    }

    private ListView listView;

    private int checkedItem;

    private ListAdapter listAdapter;

    /**
     * One listener shared by all three buttons, created in the constructor with a reference back
     * to this controller.
     */
    private View.OnClickListener buttonClickListener;
}
