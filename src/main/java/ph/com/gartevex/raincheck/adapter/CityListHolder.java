/*
 * Holds the name text view of one city list row so binding skips findViewById.
 */
package ph.com.gartevex.raincheck.adapter;

import android.widget.TextView;

final class CityListHolder
{

    public final TextView nameText;

    public CityListHolder(TextView nameText)
    {
        this.nameText = nameText;
    }
}
