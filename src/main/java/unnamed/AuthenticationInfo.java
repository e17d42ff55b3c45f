/*
 * Mutable record passed through the PortalClient registration calls. The caller fills in the
 * email, password hash, device name and captcha answer, and PortalClient writes back the server
 * result code and any new captcha ticket, image and format.
 */
package unnamed;

public final class AuthenticationInfo {

    public String email = null;
    public String webPasswordHash = null;
    public String captcha64 = null;
    public String captchaId = null;
    public String captchaFormat = null;
    public String userInput = null;
    public String deviceName = null;
    public int serverResultCode = 0;

    public AuthenticationInfo(PortalClient client) {}

    @Override
    public final String toString() {
        return "AuthenticationInfo [mEmail=" + this.email + ", mWebPasswordHash=" + this.webPasswordHash + ", mCaptcha64=" + this.captcha64 + ", mCaptchaId=" + this.captchaId + ", mCaptchaFormat=" + this.captchaFormat + ", mUserInput=" + this.userInput + ", mDeviceName=" + this.deviceName + ", mServerResultCode=" + this.serverResultCode + ", mErrorMessage=" + null + "]";
    }
}
