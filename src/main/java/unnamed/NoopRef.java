package unnamed;

public final class NoopRef implements Handle {

    @Override
    public final void close() {

    }
}
