/*
 * Supplies the block-page HTML stream for a blocked URL and its category.
 */
package unnamed;

import com.dorrarex.components.urlchecker.UrlCategory;

import java.io.InputStream;

public abstract interface BlockPageProvider {
	public abstract InputStream openStream(String uri, UrlCategory category);
}
