/*
 * Activation task that rewrites two codes into dash-grouped form and sends them to the v2
 * activation service through queryServers. Afterwards it stores the current time as the license
 * creation date.
 */
package unnamed;

public final class ActivationTaskV2 extends LicenseActivationHandler
{
    private static int KEY_LENGTH;
    private String activationCode;
    private String secondCode;
    
    public ActivationTaskV2(final ActivationProgressListener activationListener, final LicenseController licenseController, final String s, final String s2) {
        super(activationListener, licenseController);
        this.activationCode = formatKey(s);
        this.secondCode = formatKey(s2);
    }
    
    // Formats a 20-character code as four dash-separated groups of five
    private static String formatKey(String s) {
        if (!StringUtils.isBlank(s)) {
            final String replace = s.replace("-", "");
            if (replace.length() == ActivationTaskV2.KEY_LENGTH) {
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 4; ++i) {
                    sb.append(replace.substring(5 * i, 5 * (i + 1)));
                    if (i != 3) {
                        sb.append('-');
                    }
                }
                s = sb.toString();
            }
        }
        return s;
    }
    
    @Override
    public final void execute() {
        // The service URL can be overridden with the kts.activation.url system property.
        this.queryServers(System.getProperty("kts.activation.url", "https://activation-v2.vendor.example"), "/activationservice/activationservice.svc/activatelicense", new ActivationRequestBuilder(this.activationCode, this.secondCode).build());
        final SettingsStorage instance = SettingsStorage.getInstance();
        // Written after queryServers returns; TicketLicenseInfo.getExpirationTime reads this same
        // key.
        instance.putLong("lisence_creation_date_key", System.currentTimeMillis());
        instance.saveToFile();
    }
    
    static {
        ActivationTaskV2.KEY_LENGTH = 20;
    }
}
