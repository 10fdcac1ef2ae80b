/*
 * Application subclass that starts ACRA crash reporting when the process is created, configured by
 * the @ReportsCrashes annotation to post reports over HTTP with basic authentication.
 * super.onCreate runs first, then ACRA.init, and only after that is the report address replaced
 * from a system property.
 */
package ph.com.gartevex.raincheck.acra;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formKey = "",
        formUri = "http://crash-reports.example/OTT-Crash/GetCrash",
        formUriBasicAuthLogin="REPORT_USER_PLACEHOLDER",
        formUriBasicAuthPassword="REPORT_PASSWORD_PLACEHOLDER"
)
public class HamApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
        // Setting raincheck.acra.formUri points crash reports elsewhere; the given address stays the default.
        ACRA.getConfig().setFormUri(System.getProperty("raincheck.acra.formUri", ACRA.getConfig().formUri()));
    }
}
