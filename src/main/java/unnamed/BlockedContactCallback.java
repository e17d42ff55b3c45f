/*
 * Callback for addCallLog: matchesNumber checks each phone number, and onVoicemailState receives
 * each contact's result.
 */
package unnamed;

public abstract class BlockedContactCallback {
    public abstract boolean matchesNumber(String lookupKey, String phoneNumber);

    public void onVoicemailState(String lookupKey, boolean sendToVoicemail) {
    }
}
