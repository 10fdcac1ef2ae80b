/*
 * Full-screen, bottom-anchored dialog-style screen that shows the "message" extra under a blue
 * header with a fixed title. Its skip button closes it through NotificationCloseListener.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class NotificationActivity extends Activity {

    private String message;

    private TextView infosText, skipButton, titleText;

    private View headerLayout;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Both window settings are applied before setContentView, since the title feature cannot
        // be requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.notification_dialog);
        // The gravity is changed on the window's own attributes and written back, which anchors
        // the content to the bottom.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wmlp);
        Intent intent = getIntent();
        message = intent.getStringExtra("message");
        infosText = (TextView) findViewById(R.id.infos_text);
        headerLayout = findViewById(R.id.HeaderLayout2);
        skipButton = (TextView) findViewById(R.id.header_button_skip);
        titleText = (TextView) findViewById(R.id.header_title);
        // setFinishOnTouchOutside exists only from Honeycomb on; where available, touches outside
        // the window do not close it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        // A missing extra gives null, which shows as empty text.
        infosText.setText(message);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.Blue));
        headerLayout.setBackgroundResource(R.color.Blue);
        titleText.setText("HAM Notifications");
        skipButton.setOnClickListener(new NotificationCloseListener(this));

    }

}
