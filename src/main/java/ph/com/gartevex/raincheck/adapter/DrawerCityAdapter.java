/*
 * Fills drawer rows from a cursor, splitting each display_name into a city line and a region line
 * shown in a thin font. newView caches both text views in a DrawerCityHolder, which bindView reads
 * back.
 */
package ph.com.gartevex.raincheck.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ph.com.gartevex.raincheck.R;

public final class DrawerCityAdapter extends CursorAdapter
{

    Typeface typeface;

    public DrawerCityAdapter(Context context, Cursor cursor)
    {
        super(context, cursor, true);
        // The font is loaded from assets once here and shared by every bound row.
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
        DrawerCityHolder holder = (DrawerCityHolder)view.getTag();
        // The name must contain a comma followed by a space: "Springfield, North Region" gives
        // "Springfield," and "North Region". A third part is dropped, and a name without the
        // separator leaves one part, so reading parts[1] throws.
        String parts[] = cursor.getString(cursor.getColumnIndex("display_name")).split(", ");
        holder.cityNameText.setText(parts[0] + ",");
        holder.regionText.setText(parts[1]);
        holder.regionText.setTypeface(typeface);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, null, false);
        DrawerCityHolder holder = new DrawerCityHolder();
        holder.cityNameText = (TextView)view.findViewById(R.id.city_name_textview);
        holder.regionText = (TextView)view.findViewById(R.id.city_name_textview2);
        view.setTag(holder);
        return view;
    }
}
