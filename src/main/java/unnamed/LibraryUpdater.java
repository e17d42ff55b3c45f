/*
 * Downloads updated library files listed in a remote index and keeps a local index to decide what
 * has changed. The constructor picks a base URL from a transformed URL file and prepares the
 * library directory. update compares the new index's dates and hashes with the stored index,
 * downloads the changed entries, checks their signatures and writes the new index. Progress goes
 * to the listener as status and detail pairs, and the listener's reply to a (-1, 3) poll can
 * cancel the run.
 */
package unnamed;

import com.norsavia.shared.SdkUtils;
import com.norsavia.updater.Index;
import com.norsavia.updater.IndexParserException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

public final class LibraryUpdater {
    /**
     * Four-byte header compared with the start of each download; a match marks the file as a
     * native library for naming.
     */
    private static final byte[] elfMagic;
    private final File libDir;
    private final File indexFile;
    private final URL url;
    private UpdateListener listener;
    private int status;
    /**
     * setProgress stores (1, 0) when checking starts, (2, 0) after the new index is written, and
     * (4, d) on failure, where d is 1 for an index not newer than the stored one, 2 for a write,
     * parse or signature failure, 3 for cancellation, 4 for a date too far ahead, and 5 for an I/O
     * error.
     */
    private int detail;

    static {
        elfMagic = new byte[]{(byte)127, (byte)69, (byte)76, (byte)70};
    }

    public LibraryUpdater(File urlFile, File signatureFile, File libraryDir) throws IOException {
        this.url = readUrls(urlFile);

        ensureNotDirectory(signatureFile);
        this.indexFile = signatureFile;

        ensureDirectory(libraryDir);
        this.libDir = libraryDir;
    }

    private static void ensureNotDirectory(File file) {
        if (file.exists() && !file.isDirectory()) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Creates the directory and any missing parents; an existing non-directory or a failed mkdirs
     * raises IllegalArgumentException.
     */
    private static void ensureDirectory(File file) {
        if (file.exists()) {
            if (! file.isDirectory()) {
                throw new IllegalArgumentException();
            }
        } else if (! file.mkdirs()) {
            throw new IllegalArgumentException();
        }
    }

    private void setProgress(int status, int detail) {
        this.status = status;
        this.detail = detail;
        this.listener.onProgress(status, detail);
    }

    public final String getUrl() {
        return url.toExternalForm();
    }

    public final void update(String[] components, UpdateListener listener) {
        this.listener = listener;
        Index newIndex = null;
        Index oldIndex = null;

        try {
            try {
                // When readObject returns null, a new empty Index becomes the baseline for the
                // date and hash checks.
                oldIndex = (Index) SafeFileIO.readObject(new File(this.indexFile, "index"));
                if (oldIndex == null) {
                    oldIndex = new Index();
                }

                newIndex = new Index(this.url, components);
                this.setProgress(1, 0);
                if (newIndex.getDate().after(oldIndex.getDate())) {
                    Calendar maxDate = GregorianCalendar.getInstance();
                    // An index dated more than two days past the current time is refused with
                    // detail 4; a date three days ahead fails, while one day ahead proceeds.
                    maxDate.add(Calendar.DATE, 2);
                    if (newIndex.getDate().after(maxDate.getTime())) {
                        this.setProgress(4, 4);
                    } else {
                        Iterator entries = newIndex.iterator();

                        File downloaded;
                        while(true) {
                            Index.Entry entry;
                            do {
                                if (!entries.hasNext()) {
                                    // The new index is written only after every entry has been
                                    // handled, so a cancelled or failed run writes no index.
                                    if (SafeFileIO.writeObject(new File(this.libDir, "index"), newIndex)) {
                                        this.setProgress(2, 0);
                                    } else {
                                        this.setProgress(4, 2);
                                    }
                                    return;
                                }

                                entry = (Index.Entry)entries.next();
                                if (this.isCancelled()) {
                                    this.setProgress(4, 3);
                                    return;
                                }
                            } while(!oldIndex.get(entry.getName()).getDate().before(entry.getDate()) && newIndex.containsHash(oldIndex.findHash(entry.getName())));

                            downloaded = this.downloadFile(entry.getName(), entry.getUrl(this.url));
                            // Names ending in .avc, in any letter case, are saved without
                            // signature verification; every other download must pass
                            // verifyAndRemember, or the run ends with detail 2.
                            if (!entry.getName().toLowerCase().endsWith(".avc")) {
                                FileInputStream downloadedStream = new FileInputStream(downloaded);

                                try {
                                    if (!newIndex.verifyAndRemember(entry.getName(), downloadedStream)) {
                                        throw new SignatureException("File " + this.url + " has invalid signature");
                                    }
                                } finally {
                                    StreamUtils.closeQuietly(downloadedStream);
                                }
                            }
                        }
                    }
                } else {
                    this.setProgress(4, 1);
                }
            } finally {
                if (newIndex != null) {
                    newIndex.close();
                }

                if (oldIndex != null) {
                    oldIndex.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.setProgress(4, 5);
        } catch (IndexParserException e) {
            e.printStackTrace();
            this.setProgress(4, 2);
        } catch (SignatureException e) {
            e.printStackTrace();
            this.setProgress(4, 2);
        }
    }

    private File downloadFile(String libName, URL libUrl) throws IOException {
        FileOutputStream fileOutStream = null;
        InputStream libInputStream = null;

        File libFile;
        try {
            libInputStream = libUrl.openStream();
            byte[] header = new byte[elfMagic.length];
            // The header bytes read for the type check are written out first, so the saved file
            // still begins with them.
            int headerLength = libInputStream.read(header);
            // Any name ending in .avc is saved under the single fixed name kms90.avc, replacing an
            // earlier download of that name.
            if (libName.endsWith(".avc")) {
                libName = "kms90.avc";
            }

            File createdFile = this.createLibraryFile(libName, header);
            fileOutStream = new FileOutputStream(createdFile);
            fileOutStream.write(header, 0, headerLength);
            StreamUtils.copy(libInputStream, fileOutStream);
            libFile = createdFile;
        } finally {
            StreamUtils.closeQuietly(fileOutStream);
            StreamUtils.closeQuietly(libInputStream);
        }

        return libFile;
    }

    private File createLibraryFile(String libName, byte[] libMagic) throws IOException {
        // native libraries get the "lib" prefix and ".so" suffix
        if (Arrays.equals(libMagic, elfMagic)) {
            // Example: crypto becomes libcrypto.so, while libfoo.so stays unchanged because both
            // parts are already present.
            StringBuilder nameBuilder = new StringBuilder();
            if (!libName.startsWith("lib")) {
                nameBuilder.append("lib");
            }

            nameBuilder.append(libName);
            if (!libName.endsWith(".so")) {
                nameBuilder.append(".so");
            }

            libName = nameBuilder.toString();
        }

        File libFile = new File(this.libDir, libName);
        // Any existing file of that name is deleted first so createNewFile can succeed; if it
        // still returns false, the download aborts with IOException.
        libFile.delete();
        if (!libFile.createNewFile()) {
            throw new IOException();
        } else {
            return libFile;
        }
    }

    /**
     * Reads the whole URL file, passes the bytes through SdkUtils.transformBytes, then splits the
     * text into hosts; if no host yields a valid URL, the constructor fails with
     * IllegalArgumentException.
     */
    private static URL readUrls(File urlFile) throws IOException {
        FileInputStream in = new FileInputStream(urlFile);
        int length = (int)urlFile.length();
        ByteArrayOutputStream out = new ByteArrayOutputStream(length);
        StreamUtils.copy(in, out, length);
        byte[] data = out.toByteArray();
        SdkUtils.transformBytes(data, true);
        // hosts are separated by '$'; one of them is picked at random (setting kts.bases.url: the hosts instead)
        String[] hosts = System.getProperty("kts.bases.url", new String(data)).split("\\$");
        Vector urls = new Vector();
        String[] candidates = hosts;

        for(int i = 0; i<candidates.length; ++i) {
            String host = candidates[i];
            if (host.length() != 0) {
                if (!host.startsWith("http://")) {
                    host = "http://" + host;
                }

                try {
                    urls.add(new URL(host));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }

        if (urls.isEmpty()) {
            throw new IllegalArgumentException();
        } else {
            Collections.shuffle(urls);
            return (URL)urls.firstElement();
        }
    }

    /**
     * Cancellation is polled by sending (-1, 3), which setProgress never stores; a true reply
     * stops the loop before the next download.
     */
    private boolean isCancelled() {
        return this.listener.onProgress(-1, 3);
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getDetail() {
        return this.detail;
    }
}
