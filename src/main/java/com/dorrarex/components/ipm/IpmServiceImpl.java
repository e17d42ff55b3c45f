package com.dorrarex.components.ipm;

import android.content.Context;
import android.text.TextUtils;

import com.evvania.kmsshared.KMSLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import unnamed.ArchiveExtractor;
import unnamed.FileCleaner;
import unnamed.FileDownloader;
import unnamed.IpmListener;
import unnamed.StoragePaths;
import unnamed.StreamUtils;
import unnamed.TimestampHolder;
import unnamed.ValueHolder;

/** IpmService implementation. */
public class IpmServiceImpl {

	/** Current context. */
	private Context context;

	/** Store that keeps the time till the next request. */
	private ValueHolder<TimestampHolder> contentStore;

	/**
	 * Creates {@link com.dorrarex.components.ipm.IpmServiceImpl} implementation.
	 *
	 * @param ctx          Current application context.
	 * @param ipmListener  IPM listener; not stored.
	 * @param contentStore Store that keeps the time till the next request.
	 */
	public IpmServiceImpl(final Context ctx, final ValueHolder<TimestampHolder> contentStore, final IpmListener ipmListener) {
		super();
		this.context = ctx;
		this.contentStore = contentStore;
	}

	/**
	 * Updates IPM messages.
	 *
	 * @param request News request.
	 * @return Received messages.
	 * @throws IOException when a content file fails to download.
	 */
	public final synchronized ContentReference[] updateContent(final Request request) throws IOException {
		KMSLog.b("IPM", "Start update");

		Response response;
		try {
            response = getMaterial(request);

            if (response == null) {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }

		final long secondsTillNextRequest = response.getSecondsTillNextRequest();

		// Save the time till the next request in the store.
		final TimestampHolder timestampHolder = contentStore.getValue();
		timestampHolder.setTimestamp(secondsTillNextRequest);
		contentStore.setValue(timestampHolder);

		if (response.isAskLater()) {
			return null;
		}

		final ContentReference[] result = response.getContentReference();

		if (result != null) {
			downloadContentFiles(result);
		}

		return result;
	}

	/**
	 * Downloads content referenced by <code>result</code>.
	 *
	 * @param result The list of content reference.
	 */
	private void downloadContentFiles(ContentReference[] result) throws IOException {
		ContentReference reference;
		File contentDir;
		File contentFile;
		String fileName;
		for (int i = 0, c = result.length; i < c; i++) {
			reference = result[i];

			if (reference.getContentPath() != null) {
				continue;
			}

			contentDir = StoragePaths.resolveFile(context, reference.getId());
			fileName = FileCleaner.getFileName(reference.getUrl());
			if (TextUtils.isEmpty(fileName)) {
				continue;
			}

			contentFile = new File(contentDir, fileName);

			// Skip when the directory exists without a pending archive.
			if (contentDir.exists() && !contentFile.exists()) {
				continue;
			}

			if (!contentFile.exists()) {
				contentDir.mkdirs();
				try {
					downloadToFile(contentFile, reference.getUrl());
				} catch (final MalformedURLException e) {
					e.printStackTrace();
				} catch (final IOException e) {
					contentFile.delete();
					contentDir.delete();
					throw e;
				}
			}
			ArchiveExtractor.extract(contentFile, contentDir.getAbsolutePath());
			contentFile.delete();

			reference.setContentPath(contentDir.getAbsolutePath());
		}
	}

	private static void downloadToFile(File file, String url) throws IOException {
		InputStream pin = null;
		try {
			pin = FileDownloader.openStream(new URL(url));
			FileDownloader.copyToFile(pin, file);
		} finally {
			StreamUtils.closeQuietly(pin);
		}
	}

	/**
	 * Requests content for the given request.
	 *
	 * @param request Request data (see {@link Request}).
	 * @return All received content.
	 */
	protected native Response getMaterial(Request request);
}
