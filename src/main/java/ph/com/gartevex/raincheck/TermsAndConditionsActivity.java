/*
 * Attaches agree, disagree and close listeners, each built with this activity, then hides the set
 * of buttons the current mode does not use. finishWithResult turns the user's choice into
 * RESULT_OK or RESULT_CANCELED for the caller.
 */
package ph.com.gartevex.raincheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Terms screen. Opened by the splash for a result (agree / disagree) or from settings read-only
 * (close only), as the willShowAgreeDisagree extra says.
 */
public class TermsAndConditionsActivity extends Activity {

	boolean willShowAgreeDisagree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_conditions);
		// A missing extra means read-only mode.
		willShowAgreeDisagree = getIntent().getBooleanExtra("willShowAgreeDisagree", false);
		View agree = findViewById(R.id.terms_agree);
		View disagree = findViewById(R.id.terms_disagree);
		View close = findViewById(R.id.terms_close);
		// All three listeners are attached even though one side is hidden; a GONE view receives no
		// taps.
		agree.setOnClickListener(new TermsAgreeListener(this));
		disagree.setOnClickListener(new TermsDisagreeListener(this));
		close.setOnClickListener(new TermsCloseListener(this));
		if (willShowAgreeDisagree) {
			close.setVisibility(View.GONE);
		} else {
			agree.setVisibility(View.GONE);
			disagree.setVisibility(View.GONE);
		}
	}

	void finishWithResult(boolean agreed) {
		// Pressing back also finishes with the default RESULT_CANCELED, which the splash handles
		// the same way as disagree.
		setResult(agreed ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
