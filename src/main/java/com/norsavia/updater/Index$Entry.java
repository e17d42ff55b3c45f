package com.norsavia.updater;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;

/**
 * Equality uses only name and date; the folder is transient, so it is null after deserialization.
 */
public class Index$Entry implements Serializable {

	private static final long serialVersionUID = 3645233203952318266L;

	static final Index$Entry EMPTY = new Index$Entry();

	private final transient String mFolder;
	private final String mFileName;
	private final Date mDate;

	Index$Entry(String folder, String fileName, String dateFormat) {
		mFolder = folder;
		mFileName = fileName;
		if (dateFormat == null) {
			mDate = new Date(0);
		} else {
			try {
				mDate = Index.DATE_FORMAT.parse(dateFormat);
			} catch (ParseException e) {
				// A malformed date is rethrown unchecked; inside parseIndex it becomes
				// IndexParserException.
				throw new IllegalArgumentException(e);
			}
		}
	}

	/**
	 * Used only for EMPTY; its null name makes equals and hashCode throw NullPointerException.
	 */
	private Index$Entry() {
		mFolder = null;
		mFileName = null;
		mDate = new Date(0);
	}

	public URL getUrl(URL source) throws MalformedURLException {
		// Uses the platform separator, which is '/' on Android.
		return new URL(source, mFolder + File.separator + mFileName);
	}

	public String getName() {
		return mFileName;
	}

	public Date getDate() {
		return mDate;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof Index$Entry) {
			final Index$Entry entry = (Index$Entry) object;
			return mFileName.equals(entry.mFileName)
					&& mDate.equals(entry.mDate);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int hc = mFileName.hashCode() + 187 + 11;
		// Example: with hc = h + 198, the result is 18*hc + the date hash, with int overflow
		// allowed.
		return hc + (hc * 17 + mDate.hashCode());
	}
}
