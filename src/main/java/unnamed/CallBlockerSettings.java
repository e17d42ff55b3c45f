/*
 * Named item that supplies a StringFilter, such as the FilterList of CallBlockerModule.
 */
package unnamed;

public abstract interface CallBlockerSettings
  extends NamedItem
{
  public abstract StringFilter getFilter();
}
