package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.dorrarex.kts.R;
import com.evvania.gui.dialog.AlertController;
import com.evvania.gui.dialog.AlertController$RecycleListView;

public final class AlertParams {
    public final Context context;
    public final LayoutInflater inflater;
    private int checkedItem;
    public CharSequence title;
    public CharSequence message;
    public View view;
    public int viewPaddingLeft;
    public int viewPaddingTop;
    public int viewPaddingRight;
    public int viewPaddingBottom;
    public boolean hasViewPadding;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener itemClickListener;
    public ItemClickCallback adapter;
    public CharSequence[] items;
    public CharSequence[] subtitles;
    public boolean[] checkedItemStates;
    public boolean multiChoice;
    public boolean singleChoice;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public boolean ready;
    public boolean cancelable;
    public int checkedItemPosition;
    public boolean showRadioButtons;
    public DialogInterface.OnCancelListener cancelListener;

    public AlertParams(Context context_) {
        super();
        this.checkedItem = -1;
        this.hasViewPadding = false;
        this.cancelable = true;
        this.checkedItemPosition = -1;
        this.showRadioButtons = true;
        this.context = context_;
        this.ready = true;
        this.inflater = (LayoutInflater)context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A field left at its default is skipped, so apply only sets what the caller filled in.
     */
    public final void apply(AlertController dialog) {
        if(this.title != null) {
            dialog.setTitle(title);
        }

        // checkedItem starts at -1, so the icon is left unchanged unless a value of 0 or more was
        // set.
        if(this.checkedItem >= 0) {
            dialog.setIcon(checkedItem);
        }

        if(this.message != null) {
            dialog.setMessage(message);
        }

        if(this.positiveText != null) {
            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            dialog.setButton(-1, this.positiveText, this.positiveListener, null);
        }

        if(this.negativeText != null) {
            dialog.setButton(-2, this.negativeText, this.negativeListener, null);
        }

        // The list is built only when items is non-null. Subtitles alone do not create it.
        if(this.items != null) {
            this.createListView(dialog);
        }

        if(this.view != null) {
            if(this.hasViewPadding) {
                dialog.setCustomViewWithPadding(this.view, this.viewPaddingLeft, this.viewPaddingTop,
                        this.viewPaddingRight, this.viewPaddingBottom);
            }

            else {
                dialog.setCustomView(this.view);
            }
        }

    }

    /**
     * Adapter choice works in this order: multiChoice first, then singleChoice or plain items when
     * subtitles is null, and otherwise ChoiceListAdapter. So multiChoice wins when both flags are
     * set.
     */
    private void createListView(AlertController dialog) {
        AlertController$RecycleListView listView = (AlertController$RecycleListView)this.inflater.inflate(R.layout.select_dialog,
                null);//装载 select_dialog 布局
        listView.setItemsCanFocus(true);//设置在ListView中的每一条Item中可以有一些其他的控件，如图片，按钮（Button）等
        BaseAdapter adapter;
        // 多选模式下使用 select_dialog_multichoice 布局
        if(this.multiChoice) {
            adapter = new MultiChoiceAdapter(this, this.context, R.layout.select_dialog_multichoice,
                    R.id.text1, this.items, listView);
        }

        else if(this.subtitles == null) {
            int layout = this.singleChoice ? R.layout.select_dialog_singlechoice :
                    R.layout.select_dialog_item;
            adapter = new ArrayAdapter(this.context, layout, R.id.text1, this.items);
        }
        else {
            adapter = new ChoiceListAdapter(this, AlertController.getDialogInterface(dialog));
        }

        AlertController.setListAdapter(dialog, adapter);
        // 设置默认视图，也就是第几个是默认的
        AlertController.setCheckedItem(dialog, this.checkedItemPosition);
        // The click listener is picked in the same way. itemClickListener takes precedence, and
        // multiChoiceListener is used only when itemClickListener is null.
        if(this.itemClickListener != null) {
            listView.setOnItemClickListener(new SingleChoiceItemClickListener(this, dialog));
        }

        else if(this.multiChoiceListener != null) {
            listView.setOnItemClickListener(new MultiChoiceItemClickListener(this, listView, dialog));
        }

        if(this.singleChoice) {
            // 1 is CHOICE_MODE_SINGLE and 2 is CHOICE_MODE_MULTIPLE. With neither flag set, the
            // list keeps its default mode.
            listView.setChoiceMode(1);
        }

        else if(this.multiChoice) {
            listView.setChoiceMode(2);
        }

        AlertController.setListView(dialog, listView);
    }
}
