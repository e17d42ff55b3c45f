package unnamed;

/**
 * Options of a ConnectionManager; every caller passes null and the manager keeps none.
 */
public final class ConnectionConfig {
}
