package unnamed;

/**
 * Applies the settings that arrive with in-app message content: whether application statistics
 * are sent, the after-purchase survey, and the store's product ids for buying and renewing.
 */
public final class SettingsUpdater implements StatusCallback {

    /** The store product ids; a missing id keeps the stored one. */
    @Override
    public final void onResult(String buyProductId, String renewProductId) {
        LicenseSettings settings = SettingsRegistry.getPurchaseSettings();
        synchronized (LicenseSettings.class) {
            if (!StringUtils.isBlank(buyProductId)) {
                settings.setPlayBuyProductId(buyProductId);
            }
            if (!StringUtils.isBlank(renewProductId)) {
                settings.setPlayRenewProductId(renewProductId);
            }
            settings.save();
        }
    }

    /** Whether application statistics are sent. */
    @Override
    public final void onChanged(boolean sendStatistics) {
        AnalyticsTracker.getInstance().setEnabled(sendStatistics);
    }

    /** Whether the survey page is offered after a purchase, and its address. */
    @Override
    public final void onChangedWithReason(boolean performSurvey, String surveyUrl) {
        SettingsStorage storage = SettingsStorage.getInstance();
        storage.putBoolean("ipm_after_purchase_survey", Boolean.valueOf(performSurvey));
        storage.putString("ipm_survey_url", surveyUrl);
        storage.saveToFile();
    }
}
