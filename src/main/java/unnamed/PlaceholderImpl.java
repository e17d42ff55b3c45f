package unnamed;

/**
 * Empty implementation of Placeholder.
 */
public final class PlaceholderImpl implements Placeholder {
}
