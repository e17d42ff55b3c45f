/*
 * Result of lookupCategory: whether the mask hit, and which category to report.
 */
package unnamed;

import com.dorrarex.components.urlchecker.UrlCategory;

final class CategoryMatch {
  public boolean matched;
  public UrlCategory category;
}
