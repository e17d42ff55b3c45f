/*
 * Describes a request that serializes itself to JSON and supplies its ticket header and server
 * address.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonRequestSource {
	
	JSONObject toJsonObject() throws JSONException;
	String getTicketHeader();
	String getServerAddress();
}
