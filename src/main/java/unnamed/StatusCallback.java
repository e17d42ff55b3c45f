package unnamed;

/**
 * An interface that defines a status callback.
 */
public interface StatusCallback {

    /**
     * Status callback
     *
     * @param key key
     * @param value value
     */
    public void onResult(String key, String value);

    /**
     * Status callback
     *
     * @param logged status flag
     */
    public void onChanged(boolean logged);

    /**
     * Status callback with an accompanying text.
     *
     * @param logged status flag
     * @param reason accompanying text
     */
    public void onChangedWithReason(boolean logged, String reason);
}
