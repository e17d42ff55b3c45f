package unnamed;

public final class RefTable extends HandleRegistry {
    private HandleRegistry inner;

    @Override
    public final HandleKey lookup(Handle obj) {
        final HandleKey result = super.lookup(obj);
        return result == null ? inner.lookup(obj) : result;
    }

    @Override
    public final Handle findHandle(HandleKey key) {
        return key.persistent ? inner.findHandle(key) : super.findHandle(key);
    }

    public RefTable(HandleRegistry inner) {
        this.inner = inner;
    }
}
