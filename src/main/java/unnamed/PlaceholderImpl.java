package unnamed;

/**
 * Empty implementation of IpmListener.
 */
public final class PlaceholderImpl implements IpmListener {
}
