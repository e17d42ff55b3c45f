/*
 * Answers scanner queries with a yes or no: it decodes each response into a ScanQuery and writes
 * back the ItemFilter's verdict, or false when no filter is set. The lock keeps setHandler and
 * onResult from overlapping.
 */
package unnamed;

public final class ScanQueryHandler
	implements ResultListener
{

    private ItemFilter handler;
    private Object lock;

    public ScanQueryHandler()
    {
        lock = new Object();
    }

    public final void setHandler(ItemFilter listener)
    {
        synchronized(lock)
        {
            handler = listener;
        }
    }

    @Override
    public final void onResult(Response pResponse, ResponseWriter pWriter)
    {
        synchronized(lock)
        {
            // All fields are read before the handler is checked, so the response is read the same
            // way with or without a filter.
            String fileName = pResponse.getStringValue();
            String packageName = pResponse.getStringValue();
            String hash = pResponse.getStringValue();
            String signature = pResponse.getStringValue();
            long category = pResponse.getCode();
            if(handler != null)
            {
                ScanQuery query = new ScanQuery(this);
                query.fileName = fileName;
                query.packageName =packageName;
                query.hash = hash;
                query.signature = signature;
                query.category = category;
                pWriter.writeBoolean(handler.accept(query));
            } else
            {
                pWriter.writeBoolean(false);
            }
        }
    }

}
