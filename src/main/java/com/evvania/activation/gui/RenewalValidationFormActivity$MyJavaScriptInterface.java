package com.evvania.activation.gui;

import unnamed.RenewalTicketTask;

public class RenewalValidationFormActivity$MyJavaScriptInterface {
    public final RenewalValidationFormActivity activity;

    RenewalValidationFormActivity$MyJavaScriptInterface(RenewalValidationFormActivity paramRenewalValidationFormActivity) {
        activity = paramRenewalValidationFormActivity;
    }

    public void processHTML(String htmlData) {
        activity.runOnUiThread(new RenewalTicketTask(this, htmlData));
    }
}
