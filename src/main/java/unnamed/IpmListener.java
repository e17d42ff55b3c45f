package unnamed;

/**
 * Marks a listener handed to the in-app message service (IpmServiceImpl); it has no callbacks.
 */
public interface IpmListener {
}
