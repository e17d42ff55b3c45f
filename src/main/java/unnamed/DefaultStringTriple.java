/*
 * Plain holder for three strings, and the StringTriple implementation that AbstractSyncTask
 * creates and casts to. Its primary value becomes the command id when a task reports a result, and
 * the primary getter sits outside the interface, so callers cast to reach it.
 */
package unnamed;

public final class DefaultStringTriple
implements StringTriple {
    private String primaryValue;
    private String secondaryValue;
    private String tertiaryValue;

    @Override
    public final void setPrimaryValue(String primaryValue) {
        this.primaryValue = primaryValue;
    }

    public final String getPrimaryValue() {
        return this.primaryValue;
    }

    @Override
    public final void setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
    }

    @Override
    public final String getSecondaryValue() {
        return this.secondaryValue;
    }

    @Override
    public final void setTertiaryValue(String tertiaryValue) {
        this.tertiaryValue = tertiaryValue;
    }

    @Override
    public final String getTertiaryValue() {
        return this.tertiaryValue;
    }
}
