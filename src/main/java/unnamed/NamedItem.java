package unnamed;

/**
 * Anything that exposes a display or lookup name.
 */
public interface NamedItem {
    String getName();
}
