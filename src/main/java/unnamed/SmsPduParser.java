/*
 * Joins the PDUs of one incoming SMS into the body and sender fields inherited from SmsParser. The
 * parse is marked complete only when both were obtained.
 */
package unnamed;

import android.telephony.gsm.SmsMessage;

public final class SmsPduParser extends SmsParser {
    @Override
    public final void onPdusReceived(Object[] pdusObjects) {
        if (pdusObjects != null) {
            if (pdusObjects.length > 0) {
                int i = 0;
                while (i < pdusObjects.length) {
                    SmsMessage m = SmsMessage.createFromPdu((byte[]) pdusObjects[i]);
                    if (m != null) {
                        // The body starts as empty text at the first decodable PDU, and each part
                        // is then appended in array order. A part whose body cannot be read is
                        // skipped.
                        if (this.body == null) {
                            this.body = "";
                        }
                        try {
                            this.body += m.getMessageBody().toString();
                        } catch (Exception e) {
                        }
                        // The sender comes from the first PDU that yields one.
                        if (this.sender == null) {
                            try {
                                this.sender = m.getOriginatingAddress();
                            } catch (Exception e2) {
                            }
                        }
                    }
                    i++;
                }
            }
        }
        // Null or empty input leaves the fields unchanged, so the result then depends on what they
        // already held.
        this.complete = (this.sender == null || this.body == null) ? false : true;
    }
}
