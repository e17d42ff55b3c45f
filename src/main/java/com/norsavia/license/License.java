/*
 * Keeps a process-wide Context and open streams on the app-private file license.dat, and declares
 * the native methods that install, query and remove license keys. setContext must run before the
 * stream helpers, because they open and delete the file through mContext. The write helper deletes
 * and recreates the file before taking its descriptor, so earlier contents are discarded, while
 * the read helper reopens the existing file. closeStorageFDRead releases both streams and sets
 * them to null, so the helpers can open them again later.
 */
package com.norsavia.license;

import android.content.Context;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class License {
	
	/**
	 * Must be set by setContext before any stream helper runs, since each one dereferences it.
	 */
	private static Context mContext = null;
	private static int mLicenseContext;
	/**
	 * Kept open between calls; each init helper closes the previous stream before replacing it.
	 */
	private static FileInputStream mReadStream;
	private static FileOutputStream mWriteStream;
	/**
	 * Descriptors taken from the open streams; usable only while the matching stream is still
	 * open.
	 */
	private static FileDescriptor mStorageFdWrite;
	private static FileDescriptor mStorageFdRead;
	
	/**
	 * Sets the Context
	 * @param context {@link Context}
	 */
	public static void setContext(Context context){
		mContext = context;
	}
	
	/**
	 * Returns true once license.dat has been recreated and opened for writing, and false when
	 * opening fails, after logging the error.
	 */
	private static boolean initStorageFDWrite(){
		boolean result = false;
		try {
			if (mWriteStream != null){
				mWriteStream.close();
			}
			// Removing the old file first means the new write stream always starts from an empty
			// license.dat.
			mContext.deleteFile("license.dat");
			mWriteStream = mContext.openFileOutput("license.dat", Context.MODE_PRIVATE);
			mStorageFdWrite = mWriteStream.getFD();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * A missing license.dat makes this return false without logging anything; other I/O errors are
	 * logged and also give false.
	 */
	private static boolean initStorageFDRead(){
		boolean result = false;
		try {
			if (mReadStream != null){
				mReadStream.close();
			}
			mReadStream = mContext.openFileInput("license.dat");
			mStorageFdRead = mReadStream.getFD();
			result = true;
		} catch (FileNotFoundException e) {
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reports true whether or not the close succeeded; a close failure is only logged, and
	 * mWriteStream is then not reset.
	 */
	private static boolean closeStorageFDWrite(){
		if (mWriteStream != null){
			try {
				mWriteStream.close();
				mWriteStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Despite its name, this closes the write stream first and then the read stream.
	 */
	public static void closeStorageFDRead(){
		closeStorageFDWrite();
		if (mReadStream != null){
			try {
				mReadStream.close();
				mReadStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	protected static native int init(long contextPtr);
	
	protected static native void free();
	
	/**
	 * size is passed separately from the array, so it may cover only a prefix of licenseBuffer.
 * A key the library refuses raises a LicenseException whose message is the error number
 * (12 and 17 among them).
	 */
	protected static native void replaceLicenseFromBuffer(byte[] licenseBuffer, int size) throws LicenseException;

	/**
	 * These queries run in the native library; a LicenseException built from a message turns that
	 * message into the number returned by getError.
	 */
	public static native int getLicenseState() throws LicenseException;
	
	public static native long getLicenseInstallDate() throws LicenseException;

	public static native long getLicenseExpireDate() throws LicenseException;
	
	public static native int getLicenseWorkDays() throws LicenseException;
	
	public static native int getNumberOfKeys() throws LicenseException;
	
	public static native int getKeyLicenseType(int keyIndex) throws LicenseException;
	
	public static native String getKeySerialNumber(int keyIndex) throws LicenseException;
	
	protected static native int getLicenseValidityDaysLeft() throws LicenseException;
	
	protected static native void removeLicense(int recordIndex) throws LicenseException;
}
