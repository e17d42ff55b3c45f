package unnamed;

/**
 * Implementations report an index and react to being started and stopped.
 */
public interface AntiTheftFeatureHost {
    int getIndex();

    void onStart();

    void onStop();
}
