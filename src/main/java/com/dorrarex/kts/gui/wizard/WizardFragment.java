/*
 * Drives wizard navigation. It builds an ItemCursor of step ids, shows each step as a
 * WizardPageFragment in R.id.details, and keeps the StepsCounterControl in sync. onActivityCreated
 * reads the step number and wizard type from the hosting WizardActivity, so the host must be that
 * activity. With step -1 it builds the step list for the type and jumps to the first step;
 * otherwise it shows only the requested step. advance moves the cursor and calls finishWizard when
 * next() returns -1. finishWizard saves completion for type 1, handles the activation notice, and
 * closes the activity.
 */
package com.dorrarex.kts.gui.wizard;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.gui.KMSMain;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;

import unnamed.AccountNotifier;
import unnamed.ActivityBlockedCheck;
import unnamed.ActivityEnabledCheck;
import unnamed.AntiTheftSettings2;
import unnamed.AppUtils;
import unnamed.DeviceAdminChecker;
import unnamed.GeneralSettings;
import unnamed.ItemCursor;
import unnamed.ScreenSizeClass;
import unnamed.SettingsRegistry;
import unnamed.StringUtils;
import unnamed.WizardPageFragment;
import unnamed.WizardSettings;

public class WizardFragment extends ListFragment {
    private int lastWidth;
    private int lastHeight;
    private final Point displaySize = new Point();

    private ItemCursor steps;

    private WizardPageFragment detailsFragment;
    private StepsCounterControl stepsCounter;

    /**
     * Stores the current time in the wizard settings so finishWizard can work out how long the
     * wizard took.
     */
    private static void recordStartTime() {
        WizardSettings set = (WizardSettings) SettingsRegistry.getInstance().getSettings(10);
        set.setValue(2, System.currentTimeMillis());
        set.save();
    }

    private void buildWizardSteps() {
        WizardActivity wa = (WizardActivity) getActivity();

        steps = new ItemCursor(true);
        steps.addItem(0, true);

        KMSApplication app = (KMSApplication) KMSApplication.appContext;

        // The step with id 1 is flagged only while the wizard settings say the wizard has not been
        // completed.
        boolean licenseActive = !((WizardSettings) SettingsRegistry.getInstance().getSettings(10)).isWizardCompleted();
        steps.addItemFlagged(1, licenseActive, 0, licenseActive);

        // device administrator step is needed only while admin rights are not granted
        boolean activeInactive = !DeviceAdminChecker.isAdminActive(KMSApplication.appContext);
        steps.addItemFlagged(2, true, 0, activeInactive);

        steps.addItemChecked(8, false, 0, false, new ActivityBlockedCheck(wa));

        String cloudName = ((AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2)).getWebRegSyncId();
        // The cloud-name step is needed only when the stored sync id is blank.
        boolean needCloudNameInput = (StringUtils.isBlank(cloudName)) ? true : false;
        steps.addItemFlagged(6, true, 9, needCloudNameInput);

        GeneralSettings gset = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
        // A password step is needed only when both the hash and the stored string are blank;
        // either one being set skips it.
        boolean needToEnterPasswd = StringUtils.isBlank(gset.getPasswordHash())
                && StringUtils.isBlank(gset.getPasswordString());
        steps.addItemFlagged(4, true, 0, needToEnterPasswd);

        steps.addItemChecked(3, false, 0, false, new ActivityEnabledCheck(wa));

        steps.addItemWithDefault(7, true, 10);
    }

    /**
     * The short wizard holds just step 6, always flagged as needed.
     */
    private void buildShortSteps() {
        steps = new ItemCursor(false);
        steps.addItemFlagged(6, true, 9, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WizardActivity wwa = (WizardActivity) getActivity();
        int stepNumber = wwa.getStepNumber();

        stepsCounter = (StepsCounterControl) wwa.findViewById(R.id.stepsCounter);
        if (stepNumber == -1) {
            switch (wwa.getWizardType()) {
            case 1:
                buildWizardSteps();
                // The counter size is taken straight after the list is built, so later flag
                // changes do not resize it.
                stepsCounter.setStepsCount(steps.getCheckedCount());
                break;
            case 2:
                buildShortSteps();
                // INVISIBLE keeps the counter's space in the layout, unlike the GONE used when a
                // single step is shown.
                stepsCounter.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
            }

            // next() returns -1 if no step is available, so that we check
            // for this value and finish wizard in this case
            int nextStep = steps.next();
            if (nextStep == -1) {
                finishWizard();
            } else {
                // The start time is recorded only when the first step is 0, which only
                // buildWizardSteps adds.
                if (nextStep == 0) {
                    recordStartTime();
                }

                showStep(nextStep);

            }
        } else {
            // A fresh cursor with no items replaces the list, so the steps used by showStep and
            // advance contain none of the full wizard.
            steps = new ItemCursor(false);

            stepsCounter.setVisibility(View.GONE);
            showStep(stepNumber);
        }

        // The display size is saved so onConfigurationChanged can compare the screen class before
        // and after a change.
        AppUtils.getDisplaySize(displaySize);
        lastWidth = displaySize.x;
        lastHeight = displaySize.y;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppUtils.getDisplaySize(displaySize);
        int oldClass = ScreenSizeClass.classify(lastWidth, lastHeight);
        int newClass = ScreenSizeClass.classify(displaySize.x, displaySize.y);
        lastWidth = displaySize.x;
        lastHeight = displaySize.y;
        // The page is rebuilt only when the screen class change alters the layout and the current
        // page agrees through canNavigate.
        if (ScreenSizeClass.isLayoutChanged(oldClass, newClass)) {
            if (detailsFragment != null && detailsFragment.canNavigate(oldClass, newClass)) {

                // Removing and then replacing the same fragment re-attaches it, so it rebuilds its
                // views for the new layout. commitAllowingStateLoss lets this run even after the
                // activity state has been saved.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(detailsFragment);
                ft.replace(R.id.details, detailsFragment);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commitAllowingStateLoss();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private void showStep(int newStep) {
        WizardPageFragment prevFragment = ((WizardPageFragment) getFragmentManager()
                .findFragmentById(R.id.details));

        // check new fragment == previous fragment
        if (prevFragment == null || prevFragment.readIndexArgument() != newStep) {
            detailsFragment = WizardPageFragment.newInstance(newStep);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.details, detailsFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commitAllowingStateLoss();

            // This runs only when a new page was created. The counter receives
            // countBefore(newStep), which it shows 1-based (a value of 2 highlights the second
            // dot).
            stepsCounter.setCurrentStep(steps.countBefore(newStep));
        }
    }

    private void finishWizard() {
        WizardActivity wwa = (WizardActivity) getActivity();
        int wwaType = wwa.getWizardType();

        if (wwaType == 1) {
            WizardSettings ws = (WizardSettings) SettingsRegistry.getInstance().getSettings(10);
            // The completed flag is set and the start time read before save, so both are persisted
            // together.
            ws.setValue(1, true);
            Long startTime = (Long) ws.getValue(2);
            ws.save();
            KMSApplication app = (KMSApplication) KMSApplication.appContext;
            GeneralSettings generalSettings = (GeneralSettings) SettingsRegistry.getInstance()
                    .getSettings(6);
            // With no password string stored, the application timeout is disarmed; otherwise it is
            // armed.
            if (StringUtils.isBlank(generalSettings.getPasswordString())) {
                app.disarmTimeout();
            } else {
                app.armTimeout();
            }
            // The code-entry screen is started with KMSMain passed as the next activity.
            Intent intent = new Intent(wwa, KMSEnterCodeActivity.class);
            intent.putExtra("com.evvania.gui.codeexpiration", true);
            intent.putExtra("com.evvania.gui.next_activity", KMSMain.class);
            startActivity(intent);

            // The duration is reported in whole seconds. For example, 95 400 ms elapsed is
            // reported as 95.
            if (startTime != null && startTime > 0) {
                DefaultActionHandler
                        .trackFirstWizardCompletionTime((int) ((System.currentTimeMillis() - startTime) / 1000));
            }
        }

        if (wwaType == 1 || wwaType == 2) {
            AntiTheftSettings2 atsets = SettingsRegistry.getActivationSettings();
            boolean waitingForActivation = (Boolean) atsets.getValue(25);
            boolean showNotactivated = atsets.isShowNotactivated();

            // The flag is cleared before notifying, so the not-activated notice is sent only once.
            if (!waitingForActivation && showNotactivated) {
                atsets.setShowNotactivated(false);
                AccountNotifier.notifyNotActivated(atsets);
            }
        }

        wwa.finish();
    }

    public final void advance() {
        int next = steps.next();
        if (next == -1) {
            finishWizard();
        } else {
            showStep(next);
        }
    }

    /**
     * Keeps the cursor's current step and only changes the index inside its page.
     */
    public final void showDetailStep(int index) {
        showDetail(steps.currentData(), index);
    }

    private void showDetail(int currentData, int index) {
        WizardPageFragment wpfCurrent = ((WizardPageFragment) getFragmentManager()
                .findFragmentById(R.id.details));
        // The page is recreated only when a different step is displayed, but setIndex is applied
        // in both cases.
        if (wpfCurrent == null || wpfCurrent.readIndexArgument() != currentData) {
            detailsFragment = WizardPageFragment.newInstance(currentData);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.details, detailsFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            ft.commitAllowingStateLoss();
        }

        detailsFragment.setIndex(index);
    }

    /**
     * Re-shows the cursor's current step; nothing happens if that page is already displayed.
     */
    public final void showCurrentStep() {
        showStep(steps.current());

    }

}
