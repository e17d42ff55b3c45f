/*
 * Builds ContentInfo objects from a label, a collection flag, text and a URL.
 */
package unnamed;

public interface ContentInfoFactory
{
    ContentInfo createInfo(String label, boolean isCollection, String text, String url);
}
