package unnamed;

/**
 * Logging sink with three levels, each taking a tag and a message.
 */
public interface Logger {
    void debug(String tag, String message);

    void info(String tag, String message);

    void error(String tag, String message);
}
