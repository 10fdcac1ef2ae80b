/*
 * Holds the update server base URLs as mutable statics; UpdaterService.start reads
 * updatesServerUrl each time it builds the update path.
 */
package ph.com.calmebex.updater;

public final class ServerConfig {

    public static String updatesServerUrl = System.getProperty("updater.server.url", "https://updater-server.example"); // tests and local runs point this at stubs.updater.UpdateServer
    public static String devServerUrl = "https://staging-server.example";
}
