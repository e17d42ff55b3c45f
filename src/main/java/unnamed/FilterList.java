/*
 * Composite StringFilter that matches a string when at least one added filter matches it, checking
 * them in insertion order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FilterList
  implements StringFilter
{
  private final List filters = new ArrayList();
  
  public final boolean addFilter(StringFilter filter)
  {
    return this.filters.add(filter);
  }
  
  public final boolean matches(String str)
  {
    Iterator iterator = this.filters.iterator();
    while (iterator.hasNext())
    {
      StringFilter filter = (StringFilter)iterator.next();
      if (filter.matches(str)) {
        return true;
      }
    }
    // An empty list matches nothing; evaluation stops at the first matching filter.
    return false;
  }
}
