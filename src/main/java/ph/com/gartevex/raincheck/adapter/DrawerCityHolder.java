/*
 * Caches the city and region text views of one drawer row.
 */
package ph.com.gartevex.raincheck.adapter;

import android.widget.TextView;

final class DrawerCityHolder
{

    TextView cityNameText;
    TextView regionText;

    DrawerCityHolder()
    {
    }
}
