/*
 * Plain holder for a menu section: its id, position, visibility and the ids of its sub-items.
 */
package unnamed;

public final class MenuSectionInfo
{
  public boolean visible;
  public int itemId;
  public int position;
  public int[] subIds;
}
