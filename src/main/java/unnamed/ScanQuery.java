/*
 * Plain holder for one scanner query, filled one field at a time by ScanQueryHandler. The handler
 * argument is not stored.
 */
package unnamed;

public final class ScanQuery
{
	public String fileName;
    public String packageName;
    public String hash;
    public String signature;
    public String description;
    public long category;

	public ScanQuery(ScanQueryHandler handler)
	{
    	super();
	}
}
