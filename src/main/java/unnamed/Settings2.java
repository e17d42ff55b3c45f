/*
 * Connection settings: the path that clients connect to, plus a launch command and an executable
 * path.
 */
package unnamed;

public interface Settings2 {
    String getPath();
    void setPath(String path);
    String getLaunchCommand();
    String getExecutablePath();
}
