/*
 * Shows the legend layout without a title bar and closes through LegendCloseListener when the
 * layout is tapped.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

public class LegendActivity extends Activity {

    LinearLayout legendLayout;

    /**
     * Create legend activity framework.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.legend_activity);
        legendLayout = (LinearLayout) findViewById(R.id.legend_layout);
        legendLayout.setOnClickListener(new LegendCloseListener(this));
    }


}
