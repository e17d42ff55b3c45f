package com.norsavia.shared;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class SdkUtils {

	/**
	 * This function is used for encoding data using Base64 algorithm
	 * 
	 * @param data - the input data for encoding as String
	 * @return encoded data as String
	 */
	public static String encodeBase64(String data){
		// Uses the platform default charset, so the encoded result can differ across devices for
		// non-ASCII text.
		byte[] bytes = data.getBytes();
		return encodeBase64jni(bytes, bytes.length);
	}
	
	/**
	 * Transforms the buffer in place; each byte is offset by a key
	 * derived from the previous result byte.
	 * 
	 * @param data - the buffer to transform
	 * @param encode - unused
	 */
	public static void transformBytes(byte[] data, boolean encode) {
		int i = 0;
		final int size = data.length;
		byte key = 0;
		while (i < size) {
			final int key1 = 256 - key * 5 - 7;
			byte s = (byte)(key1 + data[i]); 
			// Has no effect after the byte cast, since a byte's remainder by 256 is itself;
			// negative values stay negative.
			s = (byte)(s % 256);
			data[i] = s;
			key = data[i];
			i++;
		}
	}
	
	/**
	 * This function is used for initialization of loggers
	 * 
	 * @param externalFilesDir - the directory holding the current log file  
	 * @param filesDir - backup directory for old log files
	 */
	public static void startLogging(String externalFilesDir, String filesDir) {
		// Debug tracing is set up before the loggers that may use it.
		initDebugTraceJni();
		
		GregorianCalendar calendar = new GregorianCalendar();
		String fileName = externalFilesDir + "/kms.log";
		// The timestamp in milliseconds makes each backup name distinct between runs.
		String newFileName = filesDir + "/kms_" + calendar.getTimeInMillis() + ".log";
		
		File oldFile = new File(fileName);
		// The previous log is copied, not moved; initFileLogger then receives the same path.
		if (oldFile.exists()) {
			File newFile = new File(newFileName);
			try {
				InputStream in = new FileInputStream(oldFile);
				OutputStream out = new FileOutputStream(newFile);

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

				// Streams are not closed if the copy throws, so a failed copy leaves them open.
				in.close();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		initFileLogger(fileName);
		initConsoleLogger();
		initAndroidLogger();
	}
	
	/**
	 * This function is used for additional initialization
	 */
	public static void initialize() {
		initCommonTasks();
		init();
	}
		
	/**
	 * This function is used for releasing of loggers
	 */
	public static void releaseAllLoggers () {
		releaseFileLogger();
		releaseConsoleLogger();
		releaseAndroidLogger();
		
		releaseDebugTraceJni();
	}
	
	/**
	 * This function is used for additional releasing
	 */
	public static void freeAll() {
		// Releases in the reverse order of initialize.
		free();
		freeCommonTasks();
	}
	
	/**
	 * Initializes SdkUtils
	 */
	public static native void initCommonTasks();
	
	/**
	 * Releases SdkUtils
	 */
	public static native void freeCommonTasks();
	
	public static native void initDebugTraceJni();
	public static native void releaseDebugTraceJni();
	
	private static native void initFileLogger(String filePath);
	private static native void releaseFileLogger();
	
	private static native void initAndroidLogger();
	private static native void releaseAndroidLogger();
	
	private static native void initConsoleLogger();
	private static native void releaseConsoleLogger();
	
	private static native void init();
	private static native void free();
	
	public static native String encodeBase64jni(byte[] data, int length);
	public static native byte[] decodeBase64jni(String data);
	
	/**
	 * This function is used for calculating the password's hash  
	 * 
	 * @param password - password user wants to get a hash of  
	 * @return the password hash  
	 */
	public static native String getPasswordHash(String password);
	
	private static boolean isBlank(String aStr) {
		return (aStr == null || aStr.trim().length() == 0);
	}
	
	/**
	 * Returns a list of mounted devices' mount points.
	 * <p>
	 * Mount points are read from /etc/vold.fstab; only existing, non-empty
	 * directories are added.
	 * 
	 * @param onlyExternalStorage - if true, only the primary external storage is returned
	 * @return list containing mount points.
	 */
	public static ArrayList<String> getStorageVolumes(boolean onlyExternalStorage) {
		String externalStoragePath = "/etc/vold.fstab";
		ArrayList<String> result = new ArrayList<String>();
		
		// The primary storage is added only when mounted, so the list may be empty.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String primaryStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
			result.add(primaryStorage);
		}
		
		if (onlyExternalStorage) {
			// Do nothing
		}
		else {
			File vold_fstab = new File(externalStoragePath);
			if (vold_fstab.exists()) {
				BufferedReader bufferedReader = null;
				try {
					bufferedReader = new BufferedReader(new FileReader(vold_fstab));
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						if (line.contains("dev_mount")) 
						{
							// Skips lines where dev_mount comes after a comment marker.
							if (line.contains("#") && (line.indexOf("#") < line.indexOf("dev_mount"))) {
								continue;
							}
							StringTokenizer st = new StringTokenizer(line);
							if (st.hasMoreTokens()) {
								if (st.nextToken().equals("dev_mount")) {
									// Skips the label token; the third token is the mount point. A
									// line with fewer tokens throws NoSuchElementException, which
									// is not caught here.
									st.nextToken();
									String externalStorage = st.nextToken();
									
									// Duplicates and empty or missing directories are dropped.
									if (!isBlank(externalStorage)
											&& !result.contains(externalStorage)
											&& isNonEmptyDirectory(externalStorage)) {
										result.add(externalStorage);
									}
								}
							}
						}
					}
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}finally{
					try {
						if (bufferedReader != null)
							bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return result;
	}
	
	private static boolean isNonEmptyDirectory(String candidate) {
		File directory = new File(candidate);
		if (!directory.exists()) {
			return false;
		}
		if (!directory.isDirectory()) {
			return false;
		}
		File[] contents = directory.listFiles();
		// listFiles returns null when the directory cannot be read, which counts as empty.
		if (contents == null) {
			return false;
		}
		return (contents.length > 0);
	}
}
