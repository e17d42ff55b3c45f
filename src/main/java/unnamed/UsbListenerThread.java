package unnamed;

import com.evvania.kmsshared.UsbConnectionListener;

public final class UsbListenerThread extends Thread {
	
	private UsbConnectionListener listener;
	
	public UsbListenerThread(UsbConnectionListener lstnr) {
		listener = lstnr;
	}
	
	/**
	 * Does nothing; the listener is stored but never used.
	 */
	@Override
	public final void run()
	{
	}

}
