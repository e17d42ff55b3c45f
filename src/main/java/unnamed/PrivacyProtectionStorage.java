/*
 * Stores hidden-mode data as files in the app's private directory: a set of hidden numbers, plus
 * backups of contacts, call logs and SMS. Each backup is written before the originals are deleted
 * from the device and is read back when hiding ends. Whole-set saves replace a file through
 * openOutputFile, while the append and merge methods open it with RandomAccessFile and keep
 * existing content. Methods signal failure with -1 or null rather than exceptions.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public final class PrivacyProtectionStorage {
	
	private static String contactsFileName		= "PPContacts.dat";
	private static String smsFileName			= "PPSMS.dat";
	private static String logsFileName			= "PPLogs.dat";
	private static String hiddenNumbersFileName	= "PPHidNum.dat";
	private Context context;

	public PrivacyProtectionStorage(Context _context){
		context = _context;
	}
	
	/**
	 * Writes each element as a string with AppUtils.writeString; a null or empty set leaves the
	 * existing file untouched. Returns -1 only if the file can't be opened, and 0 otherwise, even
	 * after a write error.
	 */
	public final int saveHiddenNumbers(final Set _toSave) {
    	if(_toSave != null && _toSave.size() != 0){
	    	final FileOutputStream outputStream = openOutputFile(hiddenNumbersFileName);
	    	if(outputStream == null) {
	    		return -1;
	    	}
			DataOutputStream r = new DataOutputStream(outputStream);
			Iterator i = _toSave.iterator();
			try{
		    	while(i.hasNext()){
		    		AppUtils.writeString(r, (String) i.next());
		    	}
			}catch(IOException e){
				e.printStackTrace();
			}
	    	finally{
	    		AppUtils.closeQuietly(r);
	    		AppUtils.closeQuietly(outputStream);    		
	    	}
	    	return 0;
    	}
    	return 0;
    }
    
    
    /**
     * Adds every stored string to the caller's set without clearing it first; returns -1 when the
     * file is absent and 0 otherwise.
     */
    public final int loadHiddenNumbers(Set _result) {
    	final FileInputStream inputStream = openInputFile(hiddenNumbersFileName);
    	if(inputStream == null){
    		return -1;
    	}
		DataInputStream r = new DataInputStream(inputStream);
		try{
			// reads until the end of the file raises an IOException
	    	while(true){
	    		String val = AppUtils.readString(r);
	    		_result.add(val);
	    	}
		}catch(IOException e){
			e.printStackTrace();
		}
		finally{
			AppUtils.closeQuietly((InputStream) r);
			AppUtils.closeQuietly(inputStream);
		}
    	
    	return 0;
    }
    
    /**
     * Replaces the SMS file with the threads for the given set and returns the number of exported
     * ids, 0 if the export gave null, or -1 if the file can't be opened.
     */
    public final int saveSmsEntries(final Set contactIds){
		SmsBackup smsBackup = SmsBackup.getInstance();
		int result = -1;
		
    	final FileOutputStream stream = openOutputFile(smsFileName);
    	if(stream == null){
    		return result;
    	}
    	
    	final Set mmsAndSmsIds = smsBackup.exportSmsThreads(context, stream, contactIds);
	    
		// Conversations are removed from the device only after the export has returned their ids,
		// so an export that yields null deletes nothing.
		if(mmsAndSmsIds != null){
			SmsBackup.deleteConversations(context, mmsAndSmsIds);
		}

	    AppUtils.closeQuietly(stream);
	    result = mmsAndSmsIds != null ? mmsAndSmsIds.size() : 0;
		return result;
    }
    
   
    public final int appendSmsEvent(long _stamp, String _phone, String _text, int _messageType){
    	try{
			// Unlike openOutputFile this keeps existing content, so the new record is added to
			// what is already hidden; mode "rwd" makes each write of file content reach the device
			// synchronously.
			final File f = new File(context.getDir("", Context.MODE_PRIVATE), smsFileName);
			if(!f.exists()){
				f.createNewFile();
			}
			RandomAccessFile s = new RandomAccessFile(f, "rwd");
			SmsBackup smsBackup = SmsBackup.getInstance();
			int result = smsBackup.appendSmsRecord(s, _stamp, _phone, _text, _messageType);
			s.close();
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after any I/O error, including failure to create the file.
		return -1;
    }
    
    
    public final int loadSmsEvents(){
    	int		result = -1;
    	SmsBackup smsBackup = SmsBackup.getInstance(); 
    	FileInputStream inputStream = openInputFile(smsFileName);
    	// -1 when no SMS backup exists, otherwise the import result.
    	if(inputStream == null)	return result;
   		result = smsBackup.importSms(context, inputStream);
   		AppUtils.closeQuietly(inputStream);
    	return result;
    }
        
    /**
     * Same scheme as appendSmsEvent, for one call entry in the call log file.
     */
    public final int appendCallLog(long _stamp, String _number, int _type){
    	try{
    		final File f = new File(context.getDir("", Context.MODE_PRIVATE), logsFileName);
			if(!f.exists()){
				f.createNewFile();
			}
			RandomAccessFile r = new RandomAccessFile(f, "rwd");
			int result = CallLogManager.getInstance().appendCallLog(r, _stamp, _number, _type);
			r.close();
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
    }
    
    public final int saveCallLogs(final Set callLogIds){
		int result = -1;
		final CallLogManager callLogHandler = CallLogManager.getInstance();
		FileOutputStream stream = openOutputFile(logsFileName);
		if(stream != null){
			// The backup is filtered by the given set, and entries are deleted from the device
			// only if a set of hidden entries comes back; the result is that set's size, or -1.
			final Set hiddenCallLogIds = callLogHandler.backupCallLogs(context, stream, callLogIds);
			if(hiddenCallLogIds != null){
				callLogHandler.deleteCallLogs(context, hiddenCallLogIds);
			}
			AppUtils.closeQuietly(stream);
			if(hiddenCallLogIds != null){
				result = hiddenCallLogIds.size();
			}
		}
		return result;
    }
  
    public final int loadCallLogs(){
    	int	result = -1;
    	final CallLogManager callLogHandler = CallLogManager.getInstance();
    	final FileInputStream inputStream = openInputFile(logsFileName);
    	if(inputStream == null){
    		return result;
    	}
		// -1 when no call log backup exists.
		result = CallLogManager.restoreCallLogs(context, inputStream);
    	AppUtils.closeQuietly(inputStream);
		return result;
    }

 
    
    public final Set saveContacts(final Set contactIds){

    	final CallLogStorage callLogHandler = CallLogStorage.getInstance();
    	final FileOutputStream stream = openOutputFile(contactsFileName);
		// The given ids, not the returned set, are what get deleted once the backup returns a set;
		// the returned set may be null.
		final Set savedContacts = callLogHandler.backupCallLogs(context, stream, contactIds);
    	if(savedContacts != null){
    		callLogHandler.deleteCallLogs(context, contactIds);
    	}
    	AppUtils.closeQuietly(stream);
    	return savedContacts;
    }
    
	/**
	 * Appends the given contacts to the existing contacts file instead of replacing it, so
	 * contacts hidden earlier stay backed up; returns null on I/O failure.
	 */
	public final Set mergeContacts(final Set contactIds){
		Set result = null;
		try {
			final File f = new File(context.getDir("", Context.MODE_PRIVATE), contactsFileName);
			if(!f.exists()){
				f.createNewFile();
			}
			RandomAccessFile r = new RandomAccessFile(f, "rwd");
	    	final CallLogStorage callLogHandler = CallLogStorage.getInstance();
			result = callLogHandler.writeCallLogs(context, r, contactIds);
	    	if(result != null){
	    		callLogHandler.deleteCallLogs(context, contactIds);
	    	}
			r.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
    
    
    /**
     * Returns an empty vector when no contacts file exists; otherwise returns the restore result,
     * with the caller's vector handed on to restoreCallLogs.
     */
    public final Vector readContactEntries(final Vector storedContactsBuffer){
    	Vector result = new Vector();
    	final CallLogStorage callLogHandler = CallLogStorage.getInstance();
    	final FileInputStream inStream = openInputFile(contactsFileName);
    	if(inStream != null){
			result = callLogHandler.restoreCallLogs(context, inStream, storedContactsBuffer);
			AppUtils.closeQuietly(inStream);
    	}
    	return result;
    }
    
    public final void clearProtectionFiles() {
    	// The hidden numbers file is not among those deleted; delete also returns false for a file
    	// that doesn't exist, and that case is logged too.
    	final File storageDirectory = context.getDir("", Context.MODE_PRIVATE);
    	final File contacts = new File(storageDirectory, contactsFileName);
		if(!contacts.delete()){
			Log.e("KMS", "PrivacyProtectionStorage: can't delete " + contactsFileName);
		}
		final File sms = new File(storageDirectory, smsFileName);
		if(!sms.delete()){
			Log.e("KMS", "PrivacyProtectionStorage: can't delete " + smsFileName);
		}
		final File logs = new File(storageDirectory, logsFileName); 
		if(!logs.delete()){
			Log.e("KMS", "PrivacyProtectionStorage: can't delete " + logsFileName);
		}
	}
    
    
    private FileOutputStream openOutputFile(final String fileName){
    	// Deleting and recreating first means each save replaces any earlier content; null is
    	// returned on failure.
    	final File f = new File(context.getDir("", Context.MODE_PRIVATE), fileName);
    	FileOutputStream stream = null;
		try {
			f.delete();
			f.createNewFile();
			stream = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream;
    }
    
    private FileInputStream openInputFile(final String fileName){
    	// Returns null when the file doesn't exist.
    	final File f = new File(context.getDir("", Context.MODE_PRIVATE), fileName);
    	FileInputStream stream = null;
		try {
			stream = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return stream;
    }
}
