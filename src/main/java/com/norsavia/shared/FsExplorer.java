package com.norsavia.shared;

import java.util.Vector;

import unnamed.CommandBuffer;
import unnamed.ConnectionManager;
import unnamed.RemoteSession;
import unnamed.Response;
import unnamed.Settings2;
import unnamed.TaskStarter;
import unnamed.Transport;
import unnamed.TransportFactory;

/**
  * Client of the remote file system explorer service.
  *
 */
public class FsExplorer {

	/**
	 * Returns null instead of a half-connected explorer when either the transport or the remote
	 * object cannot be obtained.
	 */
	public static FsExplorer open(final TransportFactory factory,
			final Settings2 settings) {
		final FsExplorer fsExplorer = new FsExplorer();
		if (!fsExplorer.connect(factory, settings)) {
			return null;
		}
		return fsExplorer;
	}

	private boolean connect(final TransportFactory factory,
			final Settings2 settings) {

		mSession = new ConnectionManager(null);

		final Transport transport = factory.connect(settings.getPath(),
				mSession);
		if (null == transport)
			return false;

		// startChannel's result is cast, so it must be a RemoteSession or this throws
		// ClassCastException.
		mService = (RemoteSession) mSession.startChannel(transport);

		mFileSystem = (TaskStarter) mService
				.requestObject("com.evvania.kmsshared.ipc.shared.FsExplorer");
		if (null == mFileSystem)
			return false;

		return true;
	}

	/**
	 * @return the names returned by the remote explorer, or null on failure
	 */
	public final String[] getFileNames() {
		String[] ret = null;

		final CommandBuffer tb = mFileSystem.loadResult();
		// Command code 0 selects the file name listing; 1 and 2 select drives and exclusions.
		tb.writeInt(0);

		final Response res = tb.execute();
		if (res.isSuccess()) {
			final Vector strings = res.getValues();
			// Every value in the response must be a String, otherwise toArray throws
			// ArrayStoreException.
			ret = (String[]) strings.toArray(new String[strings.size()]);
		}

		return ret;
	}

	/**
	 * @return list of drives, or null on failure
	 */
	public final String[] getDriveNames() {
		String[] ret = null;

		final CommandBuffer tb = mFileSystem.loadResult();
		tb.writeInt(1);

		final Response res = tb.execute();
		if (res.isSuccess()) {
			final Vector strings = res.getValues();
			ret = (String[]) strings.toArray(new String[strings.size()]);
		}

		return ret;
	}

    /**
	 * Sends the list of excluded directories to the remote explorer. Errors are ignored.
	 *
	 * @param path - pathname of the directory to be processed
	 * @param exemptions - array of directories to be omitted, may be null
	 * @param checkCaption - flag passed on to the remote explorer
	 *
	 */
	public final void setExclusions(final String path,
			final String[] exemptions, boolean checkCaption) {
		try {
			// Any exception, including a null mFileSystem, is swallowed here.
			sendExclusions(path, exemptions, checkCaption);
		} catch (final Exception e) {

		}
	}

	@Override
	protected void finalize() {
		// Fails with NullPointerException if connect returned early, since mFileSystem or mService
		// may be null.
		mFileSystem.close();
		mService.close();
		mSession.shutdown();
	}

	private void sendExclusions(final String path, final String[] exemptions, boolean checkCaption) {
		final CommandBuffer tb = mFileSystem.loadResult();
		tb.writeInt(2);
		tb.writeString(path);

		Vector strings;
		// A null array is sent as an empty list so the remote side always receives a list.
		if (exemptions != null) {
			strings = new Vector(exemptions.length);
			for (int i = 0; i < exemptions.length; i++) {
				strings.add(exemptions[i]);
			}
		} else {
			strings = new Vector(0);
		}
		tb.writeList(strings);
		tb.writeBoolean(checkCaption);

		// The response is ignored; success is not checked.
		tb.execute();
	}

	private TaskStarter mFileSystem;
	private ConnectionManager mSession;
	private RemoteSession mService;
}
