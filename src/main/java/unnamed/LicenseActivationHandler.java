/*
 * Abstract activation task that posts request data to an activation server and follows redirects
 * from the first server. It hands the final answer to handleResponse, which stores a verified
 * ticket and reports through the listener. queryServers drives the loop and sets currentServerUrl,
 * which handleResponse then uses to save the ticket or to remember the server for a later retry.
 * Failures are reported as numeric codes through listener.onFailure.
 */
package unnamed;

import com.norsavia.shared.SdkUtils;
import com.evvania.kmsshared.KMSApplication;

import java.util.LinkedList;

import org.json.JSONException;

/**
 * Activation task
 */
public abstract class LicenseActivationHandler extends ActivationTaskBase {

    private LicenseService licenseUpdater;
    /**
     * The server now being asked. handleResponse falls back to the stored last-successful URL when
     * this is blank, for example when handleResponse is called without queryServers.
     */
    private String currentServerUrl;
    private HttpsFetcher httpClient;
    private boolean hasPendingError = false;

    /**
     * When true, a saved ticket still counts as success, but the license info refresh and the
     * last-installed-license update are skipped.
     */
    protected boolean skipStateUpdate = false;

    public LicenseActivationHandler(ActivationProgressListener listener, LicenseService licenseUpdater) {
        this.licenseUpdater = licenseUpdater;
        this.listener = listener;
        httpClient = new HttpsFetcher(KMSApplication.appContext);
    }

    /**
     * Contact the activation server and the servers it redirects to, to get activation ticket.
     * @param serverUrls url of the first activation server
     */
    protected final void queryServers(String serverUrls, String urlPart, String data) {
        hasPendingError = false;
        listener.onStep(0);
        listener.onProgress(2);
        // A FIFO queue: it starts with the first server, and redirect servers are appended, so
        // they are tried in the order received.
        LinkedList<String> serversToTry = new LinkedList<String>();
        serversToTry.add(serverUrls);

        String errorString = "";
        boolean hasPendingError = false;

        while (!serversToTry.isEmpty()) {
            currentServerUrl = serversToTry.poll();

            boolean attemptCompleted = httpClient.fetch(currentServerUrl + urlPart, data);

            // A fetch that does not complete ends the loop at once; the remaining servers are not
            // tried and the final failure report follows.
            if (!attemptCompleted) {
                break;
            }
            else if (httpClient.getErrorCode() == -4) {
                listener.onFailure(1, 602, null);
                return;
            }
            else if (httpClient.getErrorCode() != 0) {
                errorString = httpClient.getErrorMessage();
                hasPendingError = true;
                continue;
            }

            ActivationResponse response = null;
            try {
                response = new ActivationResponse(httpClient.getContent());

                switch (response.getResultCode()) {
                    // Redirects are accepted only from the first server's reply, so redirected
                    // servers cannot add more. Example: the first server returns [A, first, B],
                    // and the queue becomes A, B.
                    case 5:
                        // add redirect servers if any
                        if (currentServerUrl.equals(serverUrls)) {// if it is first server in the list
                            String[] redirectUrls = response.getActivationCenters();
                            if (redirectUrls != null)
                                for (String url : redirectUrls) {
                                    if (!url.equals(currentServerUrl))
                                        serversToTry.add(url);
                                }
                        }
                        break;

                    // Code 17 is reported as an unsuccessful result, not a failure, and ends the
                    // task.
                    case 17:
                        listener.onResult(1,
                                new ActivationResult(
                                        false,
                                        2, null, null));
                        return;

                    // 998 and 999 mark an error but leave errorString as it was, so the final
                    // failure may carry an empty message.
                    case 998:
                        hasPendingError = true;
                        break;

                    case 999:
                        hasPendingError = true;
                        break;

                    // Every other code goes to handleResponse, and the task ends whatever that
                    // returns.
                    default:
                        if (handleResponse(response))
                            return;
                        else {
                            return;
                        }
                }
            } catch (JSONException e) {
                // Content that cannot be parsed ends the task with failure 5.
                listener.onFailure(1, 5, null);
                return;
            }

        }
        // Once the queue is exhausted or a fetch did not complete, a recorded error gives failure
        // 3 with the last message, and anything else gives 622.
        if (hasPendingError) {
            listener.onFailure(1, 3, errorString);
            return;
        }
        else {
            listener.onFailure(1, 622, null);
        }
    }

    /**
     * Handle positive response. Parse response contents and process if ok.
     * @param response response from activation server
     * @return false in case of error
     */
    public final boolean handleResponse(ActivationResponse response) {
        int resultCode = 0;
        try {
            resultCode = response.getResultCode();
        } catch (JSONException e) {
            // an unreadable result code is handled as 0
        }
        switch (resultCode) {
            case 0: {

                // A single time stamp is passed to the header, the body and the ticket store, so
                // they agree.
                long activationTime = System.currentTimeMillis();
                JsonRequestSource header = response.getTicketHeader(activationTime);
                JsonRequestSource body = response.getTicketBody(activationTime);

                try {
                    LicenseParser licenseParser =
                            new LicenseParser(header.toJsonObject(), body.toJsonObject());

                    // The body's server address must match the ticket's bodyHash as a regular
                    // expression. A mismatch throws into the catch, which breaks out to failure 5.
                    if (!body.getServerAddress().matches(licenseParser.getActivationTicket().bodyHash)) {
                        throw new Exception();
                    }

                    LicenseSettings licenseSettings = (LicenseSettings) SettingsRegistry.getInstance().getSettings(12);

                    if(StringUtils.isBlank(currentServerUrl)) {
                        currentServerUrl = licenseSettings.getLastSuccessfulActivationUrl();
                    }

                    // store header and body to ticket store
                    if (new TicketStore().saveTicket(header, body, currentServerUrl, activationTime)) {

                        // The refresh runs only when the stored state is not already 2, so
                        // repeated activations refresh once.
                        if (!skipStateUpdate) {
                            if (licenseSettings.getLastInstalledLicense() != 2) {
                                licenseUpdater.refreshInfo();
                                licenseSettings.setLastInstalledLicense(2);
                            }
                        }
                    } else {
                        // A failed save ends, like other exceptions here, in failure 5.
                        throw new Exception();
                    }

                    TicketLicenseInfo license = new TicketLicenseInfo(licenseParser);
                    // The result is reported before the update time is stored and the remembered
                    // server URL is cleared.
                    listener.onResult(1,
                            new ActivationResult(
                                    true,
                                    2,
                                    null,
                                    license));
                    SettingsStorage storage = SettingsStorage.getInstance();
                    storage.putLong("lisence_latest_update_key", Long.valueOf(System.currentTimeMillis()));
                    storage.saveToFile();
                    // Clears the URL that case 16 stored, so a later activation does not reuse it.
                    licenseSettings.setLastSuccessfulActivationUrl("");
                    return true;
                }
                catch (Exception e) {
                    break;
                }
            }

            // These codes break out of the switch to the shared failure 5 at the end.
            case 1:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
                break;

            case 2:
                listener.onFailure(1, 622, null);
                return false;

            case 3:
                listener.onFailure(1, 6, null);
                return false;

            case 4:
                listener.onFailure(1, 629, null);
                return false;

            case 6:
            case 7:
                listener.onFailure(1, 601, null);
                return false;

            case 11:
            case 12:
                listener.onFailure(1, 57005, null);
                return false;

            case 16: {
                // The user-data form arrives Base64 encoded. The current server is saved so a
                // later call with a blank currentServerUrl uses it, and the decoded text goes to
                // the listener with failure 7.
                String userDataStr = new String(SdkUtils.decodeBase64jni(response.getUserDataForm()));

                ((LicenseSettings) SettingsRegistry.getInstance().getSettings(12)).
                        setLastSuccessfulActivationUrl(currentServerUrl);
                listener.onFailure(1, 7, userDataStr);
                return false;
            }

            default:
                // Unlisted codes return false without calling the listener.
                return false;
        }
        // Reached by a break from the case-0 catch or from the grouped codes above.
        listener.onFailure(1, 5, null);
        return false;
    }
}
