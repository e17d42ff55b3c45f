package unnamed;

public interface ValueHolder<T> {

	public abstract T getValue();

	public abstract void setValue(T txt);

}
