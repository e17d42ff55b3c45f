/*
 * Three string slots that a sync task carries; here the primary value has only a setter.
 */
package unnamed;

public interface StringTriple {
    public void setPrimaryValue(String value);

    public String getSecondaryValue();

    public void setSecondaryValue(String value);

    public String getTertiaryValue();

    public void setTertiaryValue(String value);
}
