package unnamed;

/**
 * The outcome of an activation step: success, the error (or message) code, the server's text,
 * and the licence to install when it succeeded.
 */
public final class ActivationResult {
    private boolean success;
    private int errorCode;
    private String errorMessage;
    private LicenseInfoBase licenseInfo;

    public ActivationResult() {
        this(false, -1, null, null);
    }

    public ActivationResult(boolean success, int errorCode, String errorMessage, LicenseInfoBase licenseInfo) {
        report(success, errorCode, errorMessage, licenseInfo);
    }

    /** Records the outcome, replacing what was there. */
    public final void report(boolean success, int errorCode, String errorMessage, LicenseInfoBase licenseInfo) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.licenseInfo = licenseInfo;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final LicenseInfoBase getLicenseInfo() {
        return licenseInfo;
    }
}
