/*
 * Backs a city list from a cursor. newView inflates one row and caches its text view in a
 * CityListHolder tag, and bindView reads that holder back to fill each recycled row without
 * another view lookup.
 */
package ph.com.gartevex.raincheck.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import ph.com.gartevex.raincheck.R;

/**
 * Lists city names from the cursor's display_name column in white text.
 */
public final class CityListAdapter extends CursorAdapter
    implements Filterable
{

    public CityListAdapter(Context context, Cursor cursor)
    {
        // The true flag makes the adapter requery by itself when the cursor's content changes.
        super(context, cursor, true);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
        ((CityListHolder)view.getTag()).nameText.setText(cursor.getString(cursor.getColumnIndex("display_name")));
        ((CityListHolder)view.getTag()).nameText.setTextColor(Color.WHITE);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Inflated with no parent, so the list's layout parameters are not applied at inflate
        // time.
        View view = LayoutInflater.from(context).inflate(R.layout.city_list, null, false);
        view.setTag(new CityListHolder((TextView)view.findViewById(R.id.city_name_list_textview)));
        return view;
    }
}
