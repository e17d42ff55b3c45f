package unnamed;

public interface ValueHolder {

	public abstract TimestampHolder getValue();

	public abstract void setValue(TimestampHolder txt);

}
