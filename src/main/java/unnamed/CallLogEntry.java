package unnamed;

/**
* A simple entry class to hold the call log row
**/
public final class CallLogEntry {

    private long id;

    private String name;

    private String numberLabel;

    private int numberType;

    private long date;

    private int type;

    private long duration;

    private int isNew;

    private String number;

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getNumberLabel() {
        return numberLabel;
    }

    public final void setNumberLabel(String numberLabel) {
        this.numberLabel = numberLabel;
    }

    public final int getNumberType() {
        return numberType;
    }

    public final void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public final long getDate() {
        return date;
    }

    public final void setDate(long date) {
        this.date = date;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final int getIsNew() {
        return isNew;
    }

    public final void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public final String getNumber() {
        return number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    /**
     * The id is left out of equals and hashCode. Two rows with identical content but different IDs
     * compare equal and collapse in a hash set.
     */
    @Override
    public final int hashCode() {
        int result = 1;
        result = 31 * result + ((numberLabel == null) ? 0 : numberLabel.hashCode());
        result = 31 * result + ((name == null) ? 0 : name.hashCode());
        result = 31 * result + numberType;
        // The long is folded into an int by XORing its high and low 32 bits.
        result = 31 * result + (int)(date ^ (date >>> 32));
        result = 31 * result + (int)(duration ^ (duration >>> 32));
        result = 31 * result + isNew;
        result = 31 * result + ((number == null) ? 0 : number.hashCode());
        result = 31 * result + type;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CallLogEntry other = (CallLogEntry) obj;
        if (numberLabel == null) {
            if (other.numberLabel != null)
                return false;
        } else if (!numberLabel.equals(other.numberLabel))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (numberType != other.numberType)
            return false;
        if (date != other.date)
            return false;
        if (duration != other.duration)
            return false;
        if (isNew != other.isNew)
            return false;
        if (number == null) {
            if (other.number != null)
                return false;
        } else if (!number.equals(other.number))
            return false;
        if (type != other.type)
            return false;
        
        return true;
    }
    
}
