package ph.com.gartevex.raincheck.adapter;

import android.widget.TextView;

final class DrawerCityHolder
{

    TextView cityNameText;
    TextView regionText;

    private DrawerCityHolder()
    {
    }

    /**
     * The only non-private constructor; its byte argument is ignored.
     */
    DrawerCityHolder(byte ignored)
    {
        this();
    }
}
