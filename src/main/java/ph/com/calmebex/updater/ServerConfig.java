package ph.com.calmebex.updater;

public final class ServerConfig {

    public static String updatesServerUrl = "http://updater-server.example";
    public static String devServerUrl = "http://staging-server.example";
}
