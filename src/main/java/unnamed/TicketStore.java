/*
 * Keeps the last activation ticket in memory and in "ticket.dat" in the app's private directory.
 * saveTicket copies the header and body JSON, user data and server time into fields, then writes
 * them through SafeFileIO, which calls writeTo. The constructor loads the file through SafeFileIO
 * and readFrom. readFrom rebuilds both ticket parts with the stored time and parses them into a
 * LicenseParser. It adopts the values only when the body's server address matches the ticket's
 * body hash.
 */
package unnamed;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.licensing.activation2.KssTicketData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.json.JSONException;
import org.json.JSONObject;

// WARNING: plaintext storage

public final class TicketStore implements StreamHandler {

    private String headerJson = null;
    private String bodyJson = null;
    private LicenseParser ticket = null;
    private String userData = null;
    private long serverTime;

    public TicketStore () {
        loadTicket();
    }

    public final boolean saveTicket (JsonRequestSource header, JsonRequestSource body, String userData, long serverTime) {
        boolean result = false;
        // All four inputs are required and serverTime must be nonzero; otherwise nothing is stored
        // or written and false is returned.
        if ((header != null) && (body != null) && (userData != null) && (serverTime != 0L)) {
            this.headerJson = header.getTicketHeader();
            this.bodyJson = body.getTicketHeader();
            this.userData = userData;
            this.serverTime = serverTime;
            File dir = KMSApplication.appContext.getDir("", 0);
            result = SafeFileIO.writeStream(new File(dir, "ticket.dat"), this);
        }
        return result;
    }

    public final String getHeaderJson() {
        return this.headerJson;
    }

    public final LicenseParser getTicket() {
        return this.ticket;
    }

    public final String getUserData() {
        return this.userData;
    }

    private void loadTicket() {
        File dir = KMSApplication.appContext.getDir("", 0);
        SafeFileIO.readStream(new File(dir, "ticket.dat"), this);
    }


    @Override
    public final void writeTo(FileOutputStream fos) throws IOException {
        // Write order is header, body, user data, then the time boxed as Long; readFrom reads in
        // exactly this order, so both must change together.
        ObjectOutputStream os = new ObjectOutputStream(fos);
        os.writeObject(this.headerJson);
        os.writeObject(this.bodyJson);
        os.writeObject(this.userData);
        os.writeObject(new Long(this.serverTime));
        os.close();
        fos.close();
    }

    @Override
    public final void readFrom(FileInputStream fis) throws IOException {
        ObjectInputStream is = null;
        try {
            is = new ObjectInputStream(fis);
            String header = (String) is.readObject();
            String body = (String) is.readObject();
            String userData = (String) is.readObject();
            long timestamp = (Long) is.readObject();

            // Both parts are rebuilt with the one stored timestamp, as ActivationResponse does
            // from a server reply.
            KssTicketData headerTicketData = new KssTicketData(new JSONObject(header), timestamp);
            KssTicketData bodyTicketData = new KssTicketData(new JSONObject(body), timestamp);
            LicenseParser ticket = new LicenseParser(headerTicketData.toJsonObject(), bodyTicketData.toJsonObject());
            // On a mismatch every field keeps its old value, which from the constructor means
            // getTicket stays null.
            if (bodyTicketData.getServerAddress().matches(ticket.getActivationTicket().bodyHash)) {
                this.ticket = ticket;
                this.headerJson = header;
                this.bodyJson = body;
                this.userData = userData;
            }
        }   catch (StreamCorruptedException e) {
            e.printStackTrace();
        }   catch (ClassNotFoundException e) {
            e.printStackTrace();
        }   catch (JSONException e) {
            e.printStackTrace();
        }   catch (NullPointerException e) {
            e.printStackTrace();
        }   finally {
            // Closing here also closes the stream the caller passed in.
            try {
                if (is != null) {
                    is.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
