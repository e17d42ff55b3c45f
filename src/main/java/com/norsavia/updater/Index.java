/*
 * Downloads an update descriptor XML and any nested descriptors from a base URL, checks each
 * file's signature against registries embedded in the files, and collects the downloadable entries
 * for the requested component IDs. parseIndex recurses into 'desc' descriptors and hands 'base'
 * files to addEntry, which also sums their sizes. Registry bodies gathered while parsing feed a
 * lazily built SignatureChecker, which is rebuilt whenever a new registry arrives. The same
 * checker later hashes entry data in verifyAndRemember, which stores accepted hashes by name.
 * close drops the checker, and the next signature call builds a new one.
 */
package com.norsavia.updater;

import android.util.Base64;

import com.evvania.cryptoc.SignatureChecker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SignatureException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.StreamUtils;

public class Index implements Serializable, Iterable {

	private static final long serialVersionUID = 8183958082674919028L;

	/**
	 * Pattern for the UpdateDate and FileDate attributes: two-digit day and month, four-digit
	 * year, a space, then hour and minute.
	 */
	static final DateFormat DATE_FORMAT = new SimpleDateFormat("ddMMyyyy HHmm");

	private Date mDate;
	/**
	 * Maps file name to Entry in document order; a later entry with the same Filename replaces the
	 * earlier one and keeps its position.
	 */
	private final Map mEntries;
	private long mSize;
	/**
	 * Decoded Registry bodies from every parsed file, in parse order; together they seed the
	 * SignatureChecker.
	 */
	private final List mRegistries;
	/**
	 * Transient, so a deserialized index rebuilds the checker from mRegistries on first use.
	 */
	private transient SignatureChecker mSignatureChecker;

	/**
	 * Maps an entry name to the hash that verifyAndRemember accepted for it.
	 */
	private final Map mHashMap;
	/**
	 * FileDescription elements whose ComponentID is not in this list are skipped.
	 */
	private final List mComponentIds;

	/**
	 * Empty index
	 */
	public Index() {
		mDate = new Date(0);
		mEntries = new LinkedHashMap();
		mRegistries = new LinkedList();
		mHashMap = new HashMap();
		mComponentIds = Collections.emptyList();
	}

	/**
	 * Reads index
	 * 
	 * @param source
	 *            address for downloading index
	 * 
	 * @throws IOException
	 *             if a problem occurred
	 */
	public Index(URL source, String[] componentIds) throws IndexParserException,
			IOException {
		mDate = new Date(0);
		mEntries = new LinkedHashMap();
		mRegistries = new LinkedList();
		mHashMap = new HashMap();
		mComponentIds = Arrays.asList(componentIds);

		// Parsing starts at the top-level descriptor, the only file that sets mDate.
		parseIndex(source, "index/mobile.xml", true);
	}

	/**
	 * It is desirable to close index after use to free resources.
	 */
	public void close() {
		if (mSignatureChecker != null) {
			mSignatureChecker.close();
			mSignatureChecker = null;
		}
	}

	@Override
	public Iterator iterator() {
		return mEntries.values().iterator();
	}

	/**
	 * @return date of update
	 */
	public Date getDate() {
		return mDate;
	}

	/**
	 * @return total update size
	 */
	public long getSize() {
		return mSize;
	}

	/**
	 * Converts the registry list to byte[][] for the checker; it is rebuilt only after close or
	 * after a new registry is added.
	 */
	private SignatureChecker getSignatureChecker() {
		if (mSignatureChecker == null) {
			mSignatureChecker = new SignatureChecker((byte[][]) mRegistries
					.toArray(new byte[0][]));
		}
		return mSignatureChecker;
	}

	/**
	 * @param entryName
	 *            entry name (either key or filename)
	 * 
	 * @return hash value or null
	 */
	public byte[] findHash(String entryName) {
		return (byte[]) mHashMap.get(entryName);
	}

	/**
	 * @param hash
	 *            hash value
	 * 
	 * @return true if hash value is found in the registry
	 */
	public boolean containsHash(byte[] hash) {
		// A null hash returns false before any checker is built.
		return hash != null && getSignatureChecker().findHash(hash);
	}

	/**
	 * @param entryName
	 *            name to associate hash with (either key or filename)
	 * @param in
	 *            entry data
	 * 
	 * @return true if verified successfully, false otherwise
	 */
	public boolean verifyAndRemember(String entryName, InputStream in) {
		// A hash that is not found in the registries leaves mHashMap unchanged and gives false.
		final byte[] hash = getSignatureChecker().calculateHash(entryName, in);
		if (!getSignatureChecker().findHash(hash)) {
			return false;
		} else {
			mHashMap.put(entryName, hash);
			return true;
		}
	}

	/**
	 * @param entryName
	 *            name of the entry
	 * 
	 * @return index entry
	 */
	public Entry get(String entryName) {
		final Entry entry = (Entry) mEntries.get(entryName);
		// Unknown names yield the shared EMPTY entry instead of null.
		return entry == null ? Entry.EMPTY : entry;
	}

	/**
	 * Downloads path relative to location, then walks the UpdateFiles children twice: first to
	 * collect Registry bodies, then to handle FileDescription elements. Every exception, including
	 * signature and recursive parse failures, is wrapped in a new IndexParserException.
	 */
	private void parseIndex(URL location, String path,
			boolean isTopLevelIndexFile) throws IndexParserException,
			IOException {
		final byte[] data = download(location, path);

		final File file = new File(path);
		// For 'index/mobile.xml' this is 'index'; base entries without RelativeSrvPath are placed
		// relative to it.
		String parentPath = file.getParent();
		if (parentPath == null) {
			parentPath = "";
		}

		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features
			}
			final DocumentBuilder builder = factory.newDocumentBuilder();
			// Only the bytes before the marker found by getXMLDataLength are parsed, while the
			// full data is still used for signature verification.
			final Document doc = builder.parse(new ByteArrayInputStream(data,
					0, getXMLDataLength(data)));
			final NodeList nl = doc.getChildNodes();
			final int nodesNum = nl.getLength();

			for (int i = 0; i < nodesNum; i++) {
				final Node elementNode = nl.item(i);
				if ("UpdateFiles".equals(elementNode.getNodeName())) {

					if (isTopLevelIndexFile) {
						final Node updateDate = elementNode.getAttributes()
								.getNamedItem("UpdateDate");
						// A missing UpdateDate attribute throws here and ends up wrapped as
						// IndexParserException.
						mDate = DATE_FORMAT.parse(updateDate.getNodeValue());
					}

					final NodeList rl = elementNode.getChildNodes();
					final int childNum = rl.getLength();
					// Find registry
					for (int j = 0; j < childNum; j++) {
						final Node childNode = rl.item(j);
						if ("Registry".equals(childNode.getNodeName())) {
							final NamedNodeMap attribs = childNode
									.getAttributes();
							if (attribs != null) {
								final Node encodedData = attribs
										.getNamedItem("Body");
								if (encodedData != null) {
									mRegistries.add(Base64.decode(encodedData
											.getNodeValue(), Base64.DEFAULT));
									// A cached checker is discarded so that the next use includes
									// this registry.
									if (mSignatureChecker != null) {
										mSignatureChecker.close();
										mSignatureChecker = null;
									}
								}
							}
						}
					}
					// If all registries are found, verify the index signature
					final String fileName = file.getName();
					// The signature covers the whole downloaded data under the file's bare name,
					// and it is checked after this file's registries are added and before any of
					// its entries are used.
					if (!getSignatureChecker().verifySignature(fileName, data)) {
						throw new SignatureException(
								"Invalid index signature for " + location);
					}

					// Get files from the index
					for (int j = 0; j < childNum; j++) {
						final Node childNode = rl.item(j);
						if ("FileDescription".equals(childNode.getNodeName())) {
							final NamedNodeMap attribs = childNode
									.getAttributes();
							if (attribs != null) {
								final Node componentID = attribs
										.getNamedItem("ComponentID");
								if (componentID != null
										&& mComponentIds.contains(componentID
												.getNodeValue())) {
									final String type = attribs.getNamedItem(
											"UpdateType").getNodeValue();
									// 'desc' names another descriptor, whose RelativeSrvPath and
									// Filename are joined by File.separator; 'base' names a
									// downloadable file.
									if ("desc".equals(type)) {
										final String newPath = attribs
												.getNamedItem("RelativeSrvPath")
												.getNodeValue()
												+ File.separator
												+ attribs.getNamedItem(
														"Filename")
														.getNodeValue();
										// Nested files share mRegistries, so the parents'
										// registries remain available when verifying the child.
										parseIndex(location, newPath, false);
									} else if ("base".equals(type)) {
										addEntry(attribs, parentPath);
									} else {
										throw new IndexParserException(
												"Unsupported file type " + type);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IndexParserException(e);
		}
	}

	/**
	 * Returns the offset of the first CR LF followed by ';' and then ':' or a space, or the full
	 * length when there is none. For example, '<a/>\r\n;: xyz' gives 4. The marker must be
	 * followed by at least one more byte to be found.
	 */
	int getXMLDataLength(byte[] data) {
		for (int i = 0; i < data.length - 4; i++) {
			if ((data[i] == '\r') && (data[i + 1] == '\n') &&
					(data[i + 2] == ';') &&
					((data[i + 3] == ':') || (data[i + 3] == ' '))) {
				return i;
			}
		}		
		return data.length;
	}		

	private static byte[] download(URL location, String path)
			throws IOException {
		DataInputStream in = null;
		try {
			// path is resolved against location as a relative URL.
			URL actual = new URL(location, path);
			URLConnection connection = actual.openConnection();
			final String fType = connection.getContentType();
			if (null != fType) {
				if (fType.equalsIgnoreCase("text/vnd.wap.wml")) {
					actual = new URL(location, path);
					connection = actual.openConnection();
				}
				
			}
			in = new DataInputStream(connection.getInputStream());
			final ByteArrayOutputStream data = new ByteArrayOutputStream();
			// The whole response is held in memory before parsing.
			StreamUtils.copy(in, data);
			return data.toByteArray();
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	/**
	 * The folder comes from RelativeSrvPath if present, otherwise defaultPath plus '/' plus
	 * ServerFolder, otherwise defaultPath alone; for example, 'index' with ServerFolder 'db' gives
	 * 'index/db'. A missing Filename attribute throws, and parseIndex wraps the error.
	 */
	private void addEntry(NamedNodeMap attribs, String defaultPath) {
		final String fileName = attribs.getNamedItem("Filename").getNodeValue();

		final String path;
		final Node pathNode = attribs.getNamedItem("RelativeSrvPath");
		final Node folderNode = attribs.getNamedItem("ServerFolder");
		final Node dateNode = attribs.getNamedItem("FileDate");
		if (pathNode != null) {
			path = pathNode.getNodeValue();
		} else if (folderNode != null) {
			path = defaultPath + "/" + folderNode.getNodeValue();
		} else {
			path = defaultPath;
		}
		mEntries.put(fileName, new Entry(path, fileName,
				dateNode != null ? dateNode.getNodeValue() : null));

		final Node sizeNode = attribs.getNamedItem("FileSize");
		if (sizeNode != null) {
			// FileSize must be a decimal long; any other value throws NumberFormatException, which
			// parseIndex wraps.
			mSize += Long.valueOf(sizeNode.getNodeValue()).longValue();
		}
	}

	/**
	 * Equality uses only the name and date, so entries in different folders can be equal.
	 */
	public static class Entry implements Serializable {

		private static final long serialVersionUID = 3645233203952318266L;

		static final Entry EMPTY = new Entry();

		/**
		 * Transient, so it is not restored after deserialization.
		 */
		private final transient String mFolder;
		private final String mFileName;
		private final Date mDate;

		Entry(String folder, String fileName, String dateFormat) {
			mFolder = folder;
			mFileName = fileName;
			// A missing FileDate gives the epoch; an unparsable one throws
			// IllegalArgumentException.
			if (dateFormat == null) {
				mDate = new Date(0);
			} else {
				try {
					mDate = Index.DATE_FORMAT.parse(dateFormat);
				} catch (ParseException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}

		private Entry() {
			mFolder = null;
			mFileName = null;
			mDate = new Date(0);
		}

		public URL getUrl(URL source) throws MalformedURLException {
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
			if (object instanceof Entry) {
				final Entry entry = (Entry) object;
				return mFileName.equals(entry.mFileName)
						&& mDate.equals(entry.mDate);
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Combines the same two fields that equals compares: hc is the name hash plus 198, and
			// the result is 18 times hc plus the date hash.
			int hc = mFileName.hashCode() + 187 + 11;
			return hc + (hc * 17 + mDate.hashCode());
		}
	}
}
