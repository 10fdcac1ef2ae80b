/*
 * Forwards every edit of the location search text to AddLocationActivity.filterCities, so the city
 * list is filtered as the user types; the before and after callbacks do nothing.
 */
package ph.com.gartevex.raincheck;

import android.text.Editable;
import android.text.TextWatcher;

final class AddLocationTextWatcher implements TextWatcher {

    /**
     * Refers to the outer class.
     */
    final AddLocationActivity activity;
    
    AddLocationTextWatcher(
            final AddLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable s) {

    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Called on each change with the whole current text, not just the part that was inserted.
        AddLocationActivity.filterCities(activity, s);
    }

}
