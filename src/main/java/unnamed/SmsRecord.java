package unnamed;

/**
 * Represents a record of an SMS message
 */
public final class SmsRecord {

	/**
	 * Fields mirror the smsColumns queried in SmsBackup.
	 */
	private long threadId;
	private String address;
	private long personId;
	private long date;
	private int read;
	private int type;
	private int status;
	private String body;
	private String subject;
	private int protocol;
	/**
	 * Stored as an int, not a boolean, because it is copied straight from the cursor column and
	 * written to the stream as a 4-byte int.
	 */
	private int replyPathPresent;		//boolean
	private String serviceCenter;
	
	public final long getThreadId() {
		return threadId;
	}
	public final void setThreadId(long threadId) {
		this.threadId = threadId;
	}
	public final String getAddress() {
		return address;
	}
	public final void setAddress(String address) {
		this.address = address;
	}
	public final long getPersonId() {
		return personId;
	}
	public final void setPersonId(long personId) {
		this.personId = personId;
	}
	public final int getRead() {
		return read;
	}
	public final void setRead(int read) {
		this.read = read;
	}
	public final int getType() {
		return type;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public final int getStatus() {
		return status;
	}
	public final void setStatus(int status) {
		this.status = status;
	}
	public final String getBody() {
		return body;
	}
	public final void setBody(String body) {
		this.body = body;
	}
	public final String getSubject() {
		return subject;
	}
	public final void setSubject(String subject) {
		this.subject = subject;
	}
	public final int getProtocol() {
		return protocol;
	}
	public final void setProtocol(int protocol) {
		this.protocol = protocol;
	}
	public final int getReplyPathPresent() {
		return replyPathPresent;
	}
	public final void setReplyPathPresent(int replyPathPresent) {
		this.replyPathPresent = replyPathPresent;
	}
	public final String getServiceCenter() {
		return serviceCenter;
	}
	public final void setServiceCenter(String serviceCenter) {
		this.serviceCenter = serviceCenter;
	}
	public final long getDate() {
		return date;
	}
	public final void setDate(long date) {
		this.date = date;
	}
	/**
	 * Uses every field, so it stays consistent with equals; changing one field changes both hash
	 * and equality.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result + ((body == null) ? 0 : body.hashCode());
		// Folds the 64-bit value into 32 bits by XOR of its high and low halves, like
		// Long.hashCode.
		result = prime * result + (int) (date ^ (date >>> 32));
		result = prime * result + (int) (personId ^ (personId >>> 32));
		result = prime * result + protocol;
		result = prime * result + read;
		result = prime * result + replyPathPresent;
		result = prime * result
				+ ((serviceCenter == null) ? 0 : serviceCenter.hashCode());
		result = prime * result + status;
		result = prime * result + ((subject == null) ? 0 : subject.hashCode());
		result = prime * result + (int) (threadId ^ (threadId >>> 32));
		result = prime * result + type;
		return result;
	}
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SmsRecord other = (SmsRecord) obj;
		if (address == null) {
			if (other.address != null) {
				return false;
			}
		} else if (!address.equals(other.address)) {
			return false;
		}
		if (body == null) {
			if (other.body != null) {
				return false;
			}
		} else if (!body.equals(other.body)) {
			return false;
		}
		if (date != other.date) {
			return false;
		}
		if (personId != other.personId) {
			return false;
		}
		if (protocol != other.protocol) {
			return false;
		}
		if (read != other.read) {
			return false;
		}
		if (replyPathPresent != other.replyPathPresent) {
			return false;
		}
		if (serviceCenter == null) {
			if (other.serviceCenter != null) {
				return false;
			}
		} else if (!serviceCenter.equals(other.serviceCenter)) {
			return false;
		}
		if (status != other.status) {
			return false;
		}
		if (subject == null) {
			if (other.subject != null) {
				return false;
			}
		} else if (!subject.equals(other.subject)) {
			return false;
		}
		if (threadId != other.threadId) {
			return false;
		}
		if (type != other.type) {
			return false;
		}
		return true;
	}
	@Override
	public final String toString() {
		return "SmsRecord [threadId=" + threadId + ", address=" + address
				+ ", personId=" + personId + ", date=" + date + ", read="
				+ read + ", type=" + type + ", status=" + status + ", body="
				+ body + ", subject=" + subject + ", protocol=" + protocol
				+ ", replyPathPresent=" + replyPathPresent + ", serviceCenter="
				+ serviceCenter + "]";
	}

}
