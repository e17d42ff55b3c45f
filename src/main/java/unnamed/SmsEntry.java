package unnamed;

import com.dorrarex.kts.R;

public final class SmsEntry extends ContactEntry {
    public SmsEntry(int id, int version, int index, String number, String message, String tag,
    		long lastSeen) {
        super(2, R.drawable.import_sms_icon, R.drawable.import_sms_icon, number, message);
        this.lastSeen = lastSeen;
        this.tag = tag;
    }
    
    @Override
    public final boolean equals(Object obj) {
    	// Equality compares only the number and the message, ignoring case. lastSeen and tag play
    	// no part in it.
    	return this.title.equalsIgnoreCase(((SmsEntry)obj).title) 
    			&& this.subtitle.equalsIgnoreCase(((SmsEntry)obj).subtitle); 
    }
    
    public long lastSeen;
    public String tag;
}
