package com.google.android.apps.analytics.easytracking;

import unnamed.LicenseStatus;

/**
 * Provides some convenience methods to Google Analytics code.
 * 
 * Usage: import static
 * com.google.android.apps.analytics.easytracking.Converter.*;
 * 
 */
public final class Converter {

	public static String describeLicense(LicenseStatus licStatus) {
		LicType licType;

		// Codes 1 to 7 follow the LicenseType order in the note below; 0 and any other value
		// return "No license", and 6 and 7 both become Subscription.
		switch (licStatus.getLicenseType()) {
		// (LicenseTypesListType) (enum) LicenseType = 0 | Commercial | Beta |
		// Trial | Test | Oem | Subscription | SubscriptionLimit

		case 1:
			licType = LicType.Commercial;
			break;
		case 2:
			licType = LicType.Beta;
			break;
		case 3:
			licType = LicType.Trial;
			break;
		case 4:
			licType = LicType.Testing;
			break;
		case 5:
			licType = LicType.Oem;
			break;
		case 6:
		case 7:
			licType = LicType.Subscription;
			break;
		default:
			return "No license";
		}
		String msg = licType.toString();

		if (licStatus.isExpired())
			msg += "Expired";
		return msg;
	}

	public enum LicType {
		Beta, Testing, Trial, Commercial, Subscription, Oem;
	}
}
