/*
 * Shows an SMS event passed in the launching intent and asks the user to choose an action for it.
 * onCreate pulls the serialized SMSEvent from the extras and fails fast if it is missing. It then
 * hands the title and button labels to the base class before calling super.onCreate, and finally
 * colours the header. createContentView renders the escaped sender and body into a formatted
 * subtitle. A button press either blocks the SMS (id 0) or does nothing, and the activity finishes
 * in every case.
 */
package com.evvania.gui.antiphishing;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.kmsshared.cellmon.SMSEvent;

public class SmsAskUserActivity extends KMSCommonUserActionActivity {

    /**
     * Set once in onCreate before super.onCreate runs, so later callbacks can rely on it being
     * non-null.
     */
    private SMSEvent smsEvent;

    public final boolean isTopBarHidden() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing extras bundle and a missing event both throw, so the activity cannot start
        // without an SMSEvent under this key.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            throw new RuntimeException("Empty bundle");
        }
        this.smsEvent = (SMSEvent) args.getSerializable("com.evvania.useraction.smsevent");
        if (this.smsEvent == null) {
            throw new RuntimeException("Empty sms info");
        }
        // onButtonPressed treats id 0 as block and id 1 as no-op, so the order of this string
        // array must match those ids.
        setButtons(R.string.str_sms_antiphishing_user_actions_title, getResources().getStringArray(R.array.sms_antiphishing_user_actions));
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the lookup happens once the base class has created the
        // activity's views.
        findViewById(R.id.LinearLayout02).setBackgroundResource(R.drawable.hdr_red);
    }

    protected final int getLayoutType() {
        return 0;
    }

    @Override
    protected final int getHelpId() {
        return 0;
    }

    @Override
    public final void onButtonPressed(int _nButtonId) {
        // Ids other than 0 leave the SMS untouched; every path falls through to finish().
        switch (_nButtonId) {
            case 0:
                this.smsEvent.block(true);
                break;
            case 1:
                break;
        }
        finish();
    }

    @Override
    protected final View createContentView(LayoutInflater _cInflater) {
        // Inflated without a parent; String.valueOf below turns a null sender or body into the
        // text "null" rather than throwing.
        View cView = _cInflater.inflate(R.layout.sms_phishing_info_view, null);
        // Sender and body come from the SMS, so they are escaped before being rendered as HTML
        ((TextView) cView.findViewById(R.id.TextView01)).setText(Html.fromHtml(String.format(getString(R.string.str_sms_antiphishing_user_actions_subtitle),
                TextUtils.htmlEncode(String.valueOf(this.smsEvent.mPhoneNumber)), TextUtils.htmlEncode(String.valueOf(this.smsEvent.mSMSBody)))));
        return cView;
    }
}
