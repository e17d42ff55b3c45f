package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers to open HTTP streams and copy them to files.
 */
public final class FileDownloader {

    /**
     * Opens stream by link provided. Returns null if an I/O error happens.
     */
    public static InputStream openStreamOrNull(URL url) {
        InputStream result = null;
        try {
            // The cast throws ClassCastException for a URL that does not use http or https; only
            // IOException is caught.
            result = ((HttpURLConnection) url.openConnection()).getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Opens stream by URL provided.
     * Doesn't catch exceptions.
     */
    public static InputStream openStream(URL url) throws IOException{
        return ((HttpURLConnection) url.openConnection()).getInputStream();
    }

    /**
     * Stores data to file from source stream.
     *
     * @param in is open stream
     * @param file is the file we are writing.
     * @param callback can be null. It gets the total bytes read and may stop the download.
     * @return true on success.
     */
    public static boolean downloadToFile(InputStream in, File file, UpdateCallback callback) {
        boolean result = false;

        if (in != null) {
            file.delete();

            FileOutputStream out = null;
            boolean stopped = false;

            try {
                out = new FileOutputStream(file);
                int bytesRead;
                byte[] buffer = new byte[4096];
                int totalBytesRead = 0;

                do {
                    bytesRead = in.read(buffer);
                    if (bytesRead > 0) {
                        out.write(buffer, 0, bytesRead);
                    }

                    // At end of stream read returns -1, so the total passed on the last callback
                    // is one less than the bytes written.
                    totalBytesRead += bytesRead;
                    if (callback != null) {
                        // A true answer stops the download.
                        stopped = callback.canProceed(totalBytesRead);
                        if (stopped) {
                            break;
                        }
                    }

                } while (bytesRead > 0);
            } catch (IOException ex) {
                ex.printStackTrace();
                return result;
            } finally {
                // The input stream is closed and the mode changed only if the output file was
                // opened.
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                        if (in != null) in.close();

                        // Make the file readable by everyone.
                        Process process = Runtime.getRuntime().exec("chmod 644 " + file);
                        try {
                            process.waitFor();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            if (callback != null) {
                // Always passes false, whether the copy completed or was stopped.
                callback.onFinished(false);
            }
            result = !stopped;
        }
        return result;
    }

    /**
     * Stores data to file from source stream.
     *
     * @param in is open stream
     * @param file is the file we are writing.
     * @return true on success.
     */
    public static boolean copyToFile(InputStream in, File file) {
        boolean result = false;

        if (in != null) {
            file.delete();

            FileOutputStream out = null;

            try {
                out = new FileOutputStream(file);
                int bytesRead;
                byte[] buffer = new byte[4096];

                while (true) {
                    bytesRead = in.read(buffer);
                    if (bytesRead > 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                    if (bytesRead > 0) continue;

                    break;
                }

                result = true;
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(out);
            }
        }

        return result;
    }

}
