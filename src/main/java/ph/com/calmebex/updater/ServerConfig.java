package ph.com.calmebex.updater;

public final class ServerConfig {

    public static String updatesServerUrl = System.getProperty("updater.server.url", "http://updater-server.example"); // tests and local runs point this at stubs.updater.UpdateServer
    public static String devServerUrl = "http://staging-server.example";
}
