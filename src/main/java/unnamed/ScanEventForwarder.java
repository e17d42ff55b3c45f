/*
 * Each response's two strings are read in order and passed on; nothing is written back. Responses
 * that arrive before setCallback are read and dropped.
 */
package unnamed;

// Передаёт пару строк из ответа сканера в callback
public final class ScanEventForwarder
	implements ResultListener
{
	private StringMatcher callback;

	public ScanEventForwarder()
	{

	}

	@Override
	public final void onResult(Response pResponse, ResponseWriter pWriter)
	{
		String first = pResponse.getStringValue();
		String second = pResponse.getStringValue();
		notifyCallback(first, second);
	}

	public final void setCallback(StringMatcher matcher)
	{
		callback = matcher;
	}
	
	private void notifyCallback(String first, String second)
	{
		if(callback != null)
		{
			callback.onThreatDetected(first, second);
		}
	}

}
