/*
 * Holds a snapshot of the four anti-theft feature flags that AntiTheftSettings reads from settings
 * group 2.
 */
package unnamed;

final class FeatureStates
{
  FeatureStates(AntiTheftSettings owner)
  {
    this();
  }

  private FeatureStates()
  {
  }
  public boolean lockFindEnabled;
  public boolean alarmEnabled;
  public boolean mugshotEnabled;
  public boolean wipeEnabled;
}
