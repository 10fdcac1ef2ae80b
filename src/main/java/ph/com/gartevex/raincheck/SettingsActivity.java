/*
 * Builds the settings screen. onCreate turns the shared map header into a titled bar whose
 * right-hand image acts as a done button, and puts the installed version name in the version
 * label. It also shows the stored notifications preference on the switch image. The switch, each
 * row and the header button get a listener built with this activity, so those listeners can reach
 * its package-visible views and fields. An analytics session opens in onStart and ends in onStop,
 * and going back closes the screen with a slide animation.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import ph.com.gartevex.raincheck.util.AppPreferences;

public class SettingsActivity extends Activity {

    ImageView notificationSwitch;
    RelativeLayout updateLayout, unitsLayout, pinoyHoopsLayout, babbleLayout, termsLayout;
    LinearLayout voyagerInScrollLayout, voyagerOutOfScrollLayout;
    ScrollView scrollView;
    TextView versionText;
    Typeface robotoThinTypeface;
    /**
     * Holds the reused header views; its fields are filled by the lookups below after
     * construction.
     */
    SettingsViewHolder header;

    String versionName = "";
    int screenHeight = 0;

    Boolean defaultEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        robotoThinTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");

        header = new SettingsViewHolder(this);
        header.rootView = findViewById(R.id.map_header_layout);

        // The title text view sits inside its own linear layout, so it is found through that
        // layout rather than directly from the header root.
        header.label = (TextView) header.rootView.findViewById(R.id.map_city_name_linear_layout).findViewById(R.id.map_city_name);
        header.primaryImage = (ImageView) header.rootView.findViewById(R.id.map_drawer_image);
        header.secondaryImage = (ImageView) header.rootView.findViewById(R.id.map_header_share_image);

        header.label.setText("Settings");
        header.label.setTypeface(robotoThinTypeface);

        header.primaryImage.setVisibility(View.GONE);

        header.secondaryImage.setImageDrawable(getResources().getDrawable(R.drawable.done));
        header.secondaryImage.setOnClickListener(new BackClickListener(this));

        // Raising the header in z-order keeps it drawn above overlapping sibling views; the scroll
        // view is raised the same way below.
        header.rootView.bringToFront();

        // Display height in pixels, read once and kept in a field that the listeners holding this
        // activity can read.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        notificationSwitch = (ImageView) findViewById(R.id.notification_switch);
        versionText = (TextView) findViewById(R.id.version);
        updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
        unitsLayout = (RelativeLayout) findViewById(R.id.units_layout);
        pinoyHoopsLayout = (RelativeLayout) findViewById(R.id.pinoyhoops_layout);
        babbleLayout = (RelativeLayout) findViewById(R.id.babble_layout);
        termsLayout = (RelativeLayout) findViewById(R.id.terms_and_conditions_layout);
        voyagerInScrollLayout = (LinearLayout) findViewById(R.id.voyager_in_scroll);
        voyagerOutOfScrollLayout = (LinearLayout) findViewById(R.id.voyager_out_of_scroll);

        scrollView = (ScrollView) findViewById(R.id.scroll);

        try {
            versionName = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the label falls back to version 1.0 instead of showing
            // an empty version.
            versionName = "1.0";
        }

        versionText.setText("RaincheckPH Version " + versionName);

        scrollView.bringToFront();
        // The listener is called on every global layout pass of the scroll view's tree, after
        // views have been measured.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new SettingsLayoutListener(this));

        // Only the exact stored value "on" shows the on image, and any other value shows off. The
        // tag records the shown state on the view itself.
        if (AppPreferences.getPreference(this, "notifications")
                .equals("on")) {
            notificationSwitch.setImageDrawable(getResources().getDrawable(R.drawable.on_button));
            notificationSwitch.setTag("on");
        } else {
            notificationSwitch.setImageDrawable(getResources().getDrawable(R.drawable.off_button));
            notificationSwitch.setTag("off");
        }
        notificationSwitch.setOnClickListener(new NotificationToggleListener(this));

        updateLayout.setOnClickListener(new UpdatesClickListener(this));
        unitsLayout.setOnClickListener(new UnitsClickListener(this));
        pinoyHoopsLayout.setOnClickListener(new PinoyHoopsClickListener(this));
        babbleLayout.setOnClickListener(new BabbleClickListener(this));
        termsLayout.setOnClickListener(new TermsClickListener(this));

    }

    @Override
    public void onBackPressed() {
        finish();
        // This must follow finish directly so Android applies it to this exit, sliding the
        // previous screen in from the left and this one out to the right.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A session starts on each onStart and the matching onStop ends it, so each visible period
        // is logged as its own session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    // Converts a pixel value to density-independent pixels.
    public static float pxToDp(float px, Context context){
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
