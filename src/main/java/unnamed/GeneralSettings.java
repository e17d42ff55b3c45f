package unnamed;

import android.util.Log;

import com.norsavia.shared.SdkUtils;

/**
 * Entries are addressed by position, so the indexes used by the accessors depend on the order of
 * DEFAULTS.
 */
public class GeneralSettings extends SettingsBase {

	private static final PrefEntry[] DEFAULTS = new PrefEntry[] {
		new PrefEntry("def_uninstaller_package", ""), 	// 0
		new PrefEntry("password_hash", ""),				// 1
		new PrefEntry("def_uninstaller_class", ""),		// 2
		new PrefEntry("general_activation_code",""),	// 3
		new PrefEntry("KEY_IMEI", ""),//4

		new PrefEntry("general_blocked", false),		// 5
		new PrefEntry("general_notifications", true),
		new PrefEntry("general_sounds", true),
		new PrefEntry("general_hints", true),
		new PrefEntry("general_widget_enabled", true), // 9
		new PrefEntry("general_widget_pp_enabled", true),
		new PrefEntry("general_expired_notification_shown", false),
		new PrefEntry("general_recovery_code", ""),		// 12
		new PrefEntry("general_cipher_key", ""), 		// 13
		new PrefEntry("general_password_string", ""),	// 14
		new PrefEntry("general_welcome_completed", false),// 15
		new PrefEntry("general_key_settings_imported", false),// 16
		new PrefEntry("general_incompatible_apps_canceled", false),// 17
		new PrefEntry("general_workaround_step_completed", false), // 18
		new PrefEntry("general_final_step_completed", false), // 19
		new PrefEntry("general_show_web_registration_step_activity", true), // 20
		new PrefEntry("general_current_settings_version", -1), // 21
		new PrefEntry("general_current_eula_version", -1), // 22
		new PrefEntry("general_ia_purchase_db_initialized", false), // 23
		new PrefEntry("general_current_country", ""), // 24
		new PrefEntry("ipm_query_frequency_in_minutes", 0L), // 25
		new PrefEntry("general_show_ipm_info_messages", true), // 26
		new PrefEntry("general_ga_enabled", true), // 27
	};

	public GeneralSettings() {
		super(DEFAULTS);
		load();
	}

	/**
	 * Overrides only to make save final. Its behaviour is the base class's.
	 */
	@Override
	public final void save() {
		super.save();
	}

	public final void setBlocked(boolean b) {
		setValue(5, b);
	}

	public final boolean isNotifications() {
		return (Boolean)getValue(6);
	}

	public final boolean isSounds() {
		return (Boolean)getValue(7);
	}

	public final boolean isBlocked() {
		return (Boolean)getValue(5);
	}

	public final String getPasswordHash() {
		return (String)getValue(1);
	}

	/**
	 * The value is stored Base64-encoded. A blank or undecodable value is returned as "".
	 */
	public final String getPasswordString() {
		return decodeSetting((String)getValue(14));
	}

	public final String getRecoveryCode() {
		return (String)getValue(12);
	}

	public final boolean isExpiredNotificationShown() {
		return (Boolean)getValue(11);
	}

	public final void setHints(boolean b) {
		setValue(8, b);
	}

	public final void setExpiredNotificationShown(boolean b) {
		setValue(11, b);
	}

	public final boolean isWidgetEnabled() {
		return (Boolean)getValue(9);
	}

	/**
	 * Always false on a device without telephony, whatever value is stored.
	 */
	public final boolean isWidgetPpEnabled() {
		if (!DeviceFeatures.hasTelephony())
			return false;
		return (Boolean)getValue(10);
	}

	public final void setPasswordHash(String password_hash) {
		setValue(1, password_hash);
	}

	/**
	 * Blank input is stored unencoded, and getPasswordString returns it as "".
	 */
	public final void setPasswordString(String password_string) {
		setValue(14, encodeSetting(password_string));
	}

	public final void setRecoveryCode(String recovery_code) {
		setValue(12, recovery_code);
	}

	/**
	 * @param bill_country - country from receipt
	 */
	public final void setCurrentCountry(String bill_country) {
		setValue(24, bill_country);
	}

	/**
	 * Always stores true; the argument is ignored.
	 *
	 * @param b
	 */
	public final void setFinalStepCompleted(boolean b) {
		setValue(19, true);
	}

	public final void setNotifications(boolean b) {
		setValue(6, b);
	}

	public final void setSounds(boolean b) {
		setValue(7, b);
	}

	// always stores true; the argument is ignored
	public final void setWelcomeCompleted(boolean b) {
		setValue(15, true);
	}

	public final void setWidgetEnabled(boolean b) {
		setValue(9, b);
	}

    /**
     * In app db initialization state.
     * @return true if db was created successfully, false otherwise
     */
    public final boolean isIaPurchaseDbInitialized() {
        return (Boolean) getValue(23);
    }

	public final void setShowIpmInfoMessages(boolean b) {
		setValue(26, b);
	}

	/**
	 * @return true if GA is enabled, false otherwise; true by default
	 */
	public final boolean isGaEnabled() {
		return (Boolean) getValue(27);
	}

	public final void setGaEnabled(boolean b) {
		setValue(27, b);
	}

	/**
	 * @return current version of settings scheme
	 */
	public final int getCurrentSettingsVersion() {
		// Stays -1 until upgradeSettingsVersion is called.
		return (Integer) getValue(21);
	}

	/**
	 * Set current settings version to 2.
	 */
	public final void upgradeSettingsVersion() {
		// Writes 2 whatever the current value is, so calling this again has no further effect.
		setValue(21, 2);
	}

	/**
	 * @return current eula version installed
	 */
	public final int getCurrentEulaVersion() {
		// Stays -1 until a EULA version is accepted.
		return (Integer) getValue(22);
	}

	/**
	 * @param version of eula which user have accepted
	 */
	public final void setCurrentEulaVersion(int version) {
		setValue(22, version);
	}

	/**
	 * Decodes data stored in base64.
	 * @param data Data from SharedPreferences to decode
	 * @return decoded data
	 */
	private static String decodeSetting(String data) {
		String decoded;
		// A blank value is never passed to the decoder.
		if (StringUtils.isBlank(data)) {
			decoded = "";
		}
		else {
			byte[] main = SdkUtils.decodeBase64jni(data);
			if (main == null) {
				Log.e("KMS", "Settings base64 decode failed");
				decoded = "";
			} else {
				// Uses the platform default charset, the same one encodeSetting uses through
				// getBytes(), so both directions read the bytes the same way.
				decoded = new String(main);
			}
		}
		return decoded;
	}

	private static String encodeSetting(String data) {
		byte[] main;
		// Blank values are returned unchanged rather than encoded.
		if(!StringUtils.isBlank(data)) {
			main = data.getBytes();
			data = SdkUtils.encodeBase64jni(main, main.length);
		}
		return data;
	}

    /**
     * Mark db as initialized
     */
    public final void markIaPurchaseDbInitialized() {
        setValue(23, Boolean.valueOf(true));
    }

    /**
     * @return current country
     */
    public final String getCurrentCountry() {
        return (String) getValue(24);
    }


	/**
	 * Set how often we need call query IPM info messages method
	 *
	 * @param frequency
	 */
	public final void setIpmQueryFrequency(long frequency) {
		// The key name gives the unit as minutes. The default is 0.
		setValue(25, frequency);
	}

	/**
	 * Return how often we need call query IPM info messages method
	 *
	 * @return
	 */
	public final long getIpmQueryFrequency() {
		return (Long) getValue(25);
	}

	/**
	 * Should we show IPM messages or not
	 *
	 * @return true is need show message, false otherwise
	 */
	public final boolean isShowIpmInfoMessages() {
		return (Boolean)getValue(26);
	}
}
