package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class stores and restores sms messages in the Android content provider.
 * It also allows them to be exported to an output stream.
 */
public final class SmsBackup {

	/* Content URI for SMS app */
	public static final Uri smsUri = Uri.parse("content://sms");
	
	/* Alternative content URI for SMS app */
	public static final Uri smsUriAlt = Uri.parse("content://sms");	

	/* SMS columns for queries */
	private static String[] smsColumns = {
		"thread_id",		//0
		"address",			//1
		"person",			//2
		"date",				//3
		"read",				//4
		"status",			//5
		"type",				//6
		"body",				//7
		"subject",			//8
		"protocol",         //9 
        "reply_path_present", //10
        "service_center"    //11
	};
	
	/**
	 * Count of restored records with type 1, which readUnreadSmsRecord sets to unread; reset at
	 * the start of each importSms call and returned by it.
	 */
	private int unreadRestored = 0;
	
	// Singleton
	private static SmsBackup instance;
	
	/**
	 * Lazily creates the single instance on first call; no locking, so it is meant for one calling
	 * thread.
	 */
	public static SmsBackup getInstance() {
		if(instance == null) {
			instance = new SmsBackup();
		}
		return instance;
	}
	
	/**
	 * Writes an sms record into the output stream
	 * 
	 * @param out - DataOutputStream
	 * @param rec - Sms record
	 * @throws IOException
	 */
	private static void writeSmsRecord(final DataOutputStream out, final SmsRecord rec) throws IOException {
		// Field order here is the file format: readSmsRecord must read the same fields in the same
		// order and with the same widths, or every later record is misaligned.
		out.writeLong(rec.getThreadId());
		AppUtils.writeString(out, rec.getAddress());
		out.writeLong(rec.getPersonId());
		out.writeLong(rec.getDate());
		out.writeInt(rec.getRead());
		// unread message: stop the MMS package
        if (rec.getRead() == 0)
        	AppUtils.stopMmsPackage();
		// Status, type, protocol and reply_path_present are each written as 4-byte ints, while
		// thread id, person and date are 8-byte longs.
		out.writeInt(rec.getStatus());
		out.writeInt(rec.getType());
		AppUtils.writeString(out, rec.getBody());
		AppUtils.writeString(out, rec.getSubject());
		out.writeInt(rec.getProtocol());
		out.writeInt(rec.getReplyPathPresent());
		AppUtils.writeString(out, rec.getServiceCenter());
	}

	/**
	 * Reads sms data from input stream and writes it into the CV container.
	 * 
	 * @param in - DataInputStream
	 * @param cv - Values container for sms record fields
	 * @throws IOException
	 */
    private static void readSmsRecord(final DataInputStream in, final ContentValues cv) throws IOException {
    	// Clearing first keeps values from the previous record out of this insert, since the same
    	// ContentValues is reused for every record.
    	cv.clear();
    	// The thread id is read only to keep the stream aligned; it is not put into the values, so
    	// the provider decides the thread on insert.
    	in.readLong();		//thread id is skipped
    	cv.put("address", AppUtils.readString(in));
    	cv.put("person", in.readLong());
    	cv.put("date", in.readLong());
    	cv.put("read", in.readInt());
    	cv.put("status", in.readInt());
    	cv.put("type", in.readInt());
    	cv.put("body", AppUtils.readString(in));
    	cv.put("subject", AppUtils.readString(in));
    	cv.put("protocol", in.readInt());
    	cv.put("reply_path_present", in.readInt());
    	cv.put("service_center", AppUtils.readString(in));
	}
    
    /**
     * Reads one appended record in the layout written by writeSmsFields: date, type, then address
     * and body. Type 1 is restored as unread and counted; every other type is restored as read.
     */
    private void readUnreadSmsRecord(final DataInputStream in, final ContentValues cv) throws IOException {
    	cv.clear();
    	cv.put("date", in.readLong());
    	int type = in.readInt();
    	if ( type == 1 ) {
    		cv.put("read", 0);
    		++unreadRestored;
    	} else {
    		cv.put("read", 1);
    	}
    	cv.put("type", type);
    	// AppUtils.readString must accept the presence byte plus writeUTF layout that
    	// writeSmsFields uses for address and body.
    	cv.put("address", AppUtils.readString(in));
    	cv.put("body", AppUtils.readString(in));
	}
    
    /**
	 * Writes sms records for the specified addresses into the output stream
	 * 
	 * @param context - Context
	 * @param out - SMS messages output stream
	 * @param addresses - Set of addresses
	 * @return Set of thread ids that were exported or null if there was nothing to export
	 */
	public final Set exportSmsThreads(final Context context, final FileOutputStream out, final Set addresses) {
		// Returns null, not an empty set, for no addresses or no matching messages, so callers
		// must check for null.
		if( addresses.size() == 0 ) return null;
		
		final List records = querySmsForAddresses(context, addresses, true);
		if(records.size() == 0) return null;
		
		final Set threadIds = new HashSet();
		final DataOutputStream dos = new DataOutputStream(out); 
		try {
			// Header stuff
			dos.writeInt(records.size());
			// Written as 0 so that appendSmsRecord later sees the reserved field as unset and
			// stores the file length in it.
			dos.writeLong(0);
			// Export sms
			for(SmsRecord record : (List<SmsRecord>)records) {
				// Thread ids are collected while writing, so after an IOException the set holds
				// only the threads written so far, and it is still returned.
				threadIds.add(record.getThreadId());
				writeSmsRecord(dos, record);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			AppUtils.closeQuietly(dos);
		}

		return threadIds;
	}
    
    /**
     * Queries for SMS messages by specified addresses.
     * 
     * @param context - Context
     * @param addresses - Set of addresses
     * @param fullSms - unused
     * @return List of SMS records
     */
    private static List querySmsForAddresses(final Context context, final Set addresses, boolean fullSms) {
		List records = new ArrayList();
		Cursor cursor = null;
		try {
			// Addresses are split into pages of 500 so each LIKE selection stays bounded; with
			// 1200 addresses the loop runs for i = 0, 500, 1000 and queries pages of 500, 500 and
			// 200.
			final int addrSetSize = addresses.size();
			final int pageSize = 500;
			
			Iterator iter = addresses.iterator();
			// if too big address list is passed do paginated select
			Set pagedSet = null;
			for (int i = 0; i < addrSetSize; i += pageSize) {
				// A set of 500 or fewer is used directly in a single pass; only larger sets are
				// copied page by page from the shared iterator.
				if (addrSetSize > pageSize) {
					if (pagedSet == null) {
						pagedSet = new HashSet(pageSize);
					} else {
						pagedSet.clear();
					}
					
					for (int j = 0; j < pageSize && iter.hasNext(); ++j) {
						pagedSet.add(iter.next());
					}
				} else {
					pagedSet = addresses;
				}
				StringBuffer selectBuffer = AppUtils.buildLikeClause("address", pagedSet);
	
				String selection = selectBuffer.toString();
	
				cursor = context.getContentResolver().query(smsUri, smsColumns, selection, null, "date ASC");
				// A null cursor skips only this page; the other pages are still queried.
				if (cursor == null) continue;
	
				while(cursor.moveToNext()) {
					int type = cursor.getInt(6);
					// Type 3 rows are left out of the export.
					if(type != 3) {					//skip drafts
						SmsRecord record = new SmsRecord();
						record.setThreadId(cursor.getLong(0));
						record.setAddress(cursor.getString(1));
						record.setPersonId(cursor.getLong(2));
						record.setDate(cursor.getLong(3));
						record.setRead(cursor.getInt(4));
						record.setStatus(cursor.getInt(5));
						record.setType(cursor.getInt(6));
						record.setBody(cursor.getString(7));
						record.setSubject(cursor.getString(8));
						record.setProtocol(cursor.getInt(9));
						record.setReplyPathPresent(cursor.getInt(10));
						record.setServiceCenter(cursor.getString(11));
						records.add(record);
					}
				}
				// The cursor is closed and set to null at the end of each page, so the finally
				// block closes only a cursor left open by an exception.
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
			
		return records;
	}
    
    /**
     * Imports sms data from the stream into the system sms storage.
     * Returns number of restored incoming messages from the appended records.
     * 
     * @param context - Context
     * @param in - SMS message input stream
     * @return Number of restored incoming messages, '0' if the file is empty or '-1' on error
     */
    public final int importSms(final Context context, final FileInputStream in) {
    	// The counter is an instance field, so concurrent imports on the same instance would share
    	// it.
    	unreadRestored = 0;
    	
        final ContentValues cv = new ContentValues();
        int recordsAmount = 0;
        final DataInputStream dis = new DataInputStream(in);
        try {
            // read header
            recordsAmount = dis.readInt();
            // The reserved long is skipped here; after appendSmsRecord it holds the offset where
            // appended records begin.
            dis.readLong();					//reserved field
       	} catch (EOFException e) {
            // The import file is empty.
    		Log.i("KMS", "CSMSStorageProvider: SMS file is empty, nothing to restore");
    		AppUtils.closeQuietly((InputStream) dis);
       		// A file too short to hold the 12-byte header is treated as empty and returns 0, not
       		// -1.
       		return 0;
    	} catch (IOException e) {
              e.printStackTrace();
              AppUtils.closeQuietly((InputStream) dis);
              return -1;
        }
        //sms data
        try {
            // First the full records counted in the header, then appended short records until end
            // of stream.
            for (int i = 0; i < recordsAmount; ++i) {
                readSmsRecord(dis, cv);
            	context.getContentResolver().insert(smsUri, cv);
            }
            
            // This loop ends only by exception; EOF is its normal exit, and the count is returned
            // either way.
            while (true) {
            	readUnreadSmsRecord(dis, cv);
                context.getContentResolver().insert(smsUri, cv);
            }
        } catch (EOFException e) {
            // end of data
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
    		AppUtils.closeQuietly((InputStream) dis);
        }
        
        return unreadRestored;
    }
    
    public static boolean deleteConversations(final Context context, final Set threadIds) {
        boolean retryNeeded = true;
        // Up to 5 attempts. After any failure every thread id is deleted again, including ones
        // already removed.
        for(int attemptNo=0; attemptNo< 5; ++attemptNo ) {
        	try {
        		retryNeeded = false;
        		Iterator iter = threadIds.iterator();
        		while(iter.hasNext()) {
        			context.getContentResolver().delete(Uri.parse("content://sms/conversations/" + iter.next()), null, null);
        		}
        		break;
        	} catch (final Exception ex) {
            	Log.e("KMS", "Error during delete sms");
            	ex.printStackTrace();
            	retryNeeded = true;
        	}
	    	
        	//loop again after short nap
        	Backoff.backoffIfNeeded(attemptNo);
        }
    	
    	// True only if one attempt got through every thread id without an exception.
    	return !retryNeeded;	
    }
	
	/**
	 * Appends SMS record at the end of the current file
	 * 
	 * @param out - RandomAccessFile that will be modified
	 * @param date - date
	 * @param address - address
	 * @param body - body
	 * @param type - type
	 * @return Status code: '0' on success and '-1' on error
	 */
	public final int appendSmsRecord(RandomAccessFile out, long date, final String address, final String body, int type) {
		int returnCode = 0;
		try {
			// A new empty file gets the same 12-byte header that exportSmsThreads writes, with
			// count 0 and reserved 0.
			if (out.length() == 0) {
				out.writeInt(0);					// Initialize sms counter
				out.writeLong(0);					// Writes reserved long field
				out.seek(0);						// Rewind back
			}
			
			//read data from header
			out.readInt();						// sms counter, unused
			final long endPosition = out.readLong();
			// Reserved value 0 means nothing has been appended yet; the current length, the start
			// of the first appended record, is stored at offset 4.
			if (endPosition == 0) {
		      	// Reserved field not set yet: store the current file length
				out.seek(4);
				// For a header-only file this is 12, so offset 4 then holds 12 and the record goes
				// at byte 12.
				final long length = out.length();
				out.writeLong(length);				// Set new value for long sms-file size field
				out.seek(length);					// Go to the end
				writeSmsFields(out, date, address, body, type);
			} else {
				// Append at the end of the file
				out.seek(out.length());
				writeSmsFields(out, date, address, body, type);
			}
		} catch (IOException e) {
			e.printStackTrace();
			returnCode = -1;
		}
		return returnCode;
	}

	/**
	 * Layout: 8-byte date, 4-byte type, then for each of address and body a presence byte (0 =
	 * null, 1 = present) followed by writeUTF data when present.
	 */
	private static void writeSmsFields(RandomAccessFile out, long date,	final String address, final String body,	int type) throws IOException {
		out.writeLong(date);
		out.writeInt(type);
		if (address == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeUTF(address);
		}
		if (body == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeUTF(body);
		}
	}
	
	/**
	 * Deletes specified SMS record from the system storage
	 * 
	 * @param cr - system ContentResolver
	 * @param smsId - SMS id
	 * @return Number of deleted records
	 */
    public static int deleteSms(ContentResolver cr, long smsId) {
    	// Deletes one message by row id; any exception is swallowed and reported as 0 deleted.
    	String uri = "content://sms/" + smsId;
    	int nbDeleted = 0;
        try {
			nbDeleted = cr.delete(Uri.parse(uri), null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        
    	return nbDeleted;
    }

}
