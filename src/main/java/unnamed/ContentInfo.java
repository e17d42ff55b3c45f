/*
 * Read-only view of one content item: its label, text and URL.
 */
package unnamed;

public interface ContentInfo
{
    String getLabel();
    String getText();
    String getUrl();
}
