/*
 * Supplies the sync URLs, a key id and a local interception hook.
 */
package sync;

public interface ServerConfig {
    public String getUrl();
    public String getUpdateUrl();

    public int getKeyID();

    public <T> void localIntercept(int httpMethod, T object);
}
