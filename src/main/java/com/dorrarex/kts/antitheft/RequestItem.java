package com.dorrarex.kts.antitheft;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A portal request kept for a later retry. The JSON is stored as its text so the item serializes.
 */
public final class RequestItem extends QueueItem {
    private static final long serialVersionUID = 1L;

    private final String uniqueRequestId;
    private final int api;
    private final String jsonData;

    public RequestItem(String uniqueRequestId, int api, JSONObject jsonData) {
        this.uniqueRequestId = uniqueRequestId;
        this.api = api;
        this.jsonData = jsonData.toString();
    }

    public int getApi() {
        return api;
    }

    public String getUniqueRequestId() {
        return uniqueRequestId;
    }

    public JSONObject getJsonData() throws JSONException {
        return new JSONObject(jsonData);
    }

    @Override
    public boolean isNetworkDependant() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RequestItem)) {
            return false;
        }
        RequestItem other = (RequestItem) o;
        return api == other.api
                && (uniqueRequestId == null ? other.uniqueRequestId == null : uniqueRequestId.equals(other.uniqueRequestId));
    }

    @Override
    public int hashCode() {
        return 31 * api + (uniqueRequestId == null ? 0 : uniqueRequestId.hashCode());
    }
}
