/*
 * Popup screen with two modes, chosen by the "cause" extra. For "notification" it shows the city
 * name looked up by "location_id", the formal and informal messages and the timestamp from the
 * intent. For any other cause it shows a fixed connectivity warning with an error image and no
 * timestamp. Either way the OK image closes it through PopUpCloseListener.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ph.com.gartevex.raincheck.db.query.CityDao;

public class PopUpActivity extends Activity {

    TextView titleText, bigText, smallText, timestampText;

    ImageView okButton, popupImage;

    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        titleText = (TextView) findViewById(R.id.popup_title);
        bigText = (TextView) findViewById(R.id.popup_big_text);
        smallText = (TextView) findViewById(R.id.popup_small_text);
        timestampText = (TextView) findViewById(R.id.popup_timestamp);
        popupImage = (ImageView) findViewById(R.id.popup_image);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        Intent intent = getIntent();
        // The "cause" extra must be present, since equals is called on it.
        if (intent.getStringExtra("cause").equals("notification")) {
            Cursor c =
                    CityDao.getCityById(getApplicationContext(), getIntent().getStringExtra("location_id"));
            // Only the first row of the lookup is read for the display name.
            c.moveToFirst();
            String cityNameCountry = c
                    .getString(c.getColumnIndex("display_name"));
            c.close();
            // Splits on comma plus space, e.g. "Alpha, Beta" shows "Alpha"; a name without that
            // separator is shown whole.
            String cityName = cityNameCountry.split(", ")[0];
            titleText.setText(cityName);
            bigText.setText(intent.getStringExtra("formal_message"));
            smallText.setText(intent.getStringExtra("informal_message"));
            timestampText.setText(intent.getStringExtra("notification_timestamp"));
            popupImage.setImageDrawable(getResources().getDrawable(R.drawable.cloud_chance));
        } else {
            titleText.setText("WARNING");
            bigText.setText("Oops! something went wrong");
            smallText.setText("Please check your internet connection.");
            timestampText.setVisibility(View.GONE);
            // New params replace the ones from the layout file, leaving full width, wrapped height
            // and a single BELOW rule under the image.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.popup_image);
            scrollView.setLayoutParams(params);
            popupImage.setImageDrawable(getResources().getDrawable(R.drawable.cloud_error));
        }
        // The OK button is wired after both branches, so it closes the popup in either mode.
        okButton = (ImageView) findViewById(R.id.ok);
        okButton.setOnClickListener(new PopUpCloseListener(
                this));
    }

}
