package ph.com.gartevex.raincheck.adapter;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

import ph.com.gartevex.raincheck.R;
import ph.com.gartevex.raincheck.services.ApiRequestService;

/**
 * Spins the refresh arrow and asks ApiRequestService for fresh weather for this adapter's single
 * city. The arrow is the one of the today row whose bind created this listener, kept in arrowView
 * for getArrowView.
 */
final class RefreshClickListener implements View.OnClickListener
{

    final WeatherTreeAdapter adapter;
    final WeatherGroupHolder holder;

    RefreshClickListener(WeatherTreeAdapter adapter)
    {
        this.adapter = adapter;
        holder = adapter.groupHolder;
    }

    @Override
    public final void onClick(View view)
    {
        holder.refreshArrow.startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.arrow_rotate));
        adapter.arrowView = holder.refreshArrow;
        Intent intent = new Intent(adapter.context, ApiRequestService.class);
        intent.setAction(ApiRequestService.ACTION_REQUEST_WEATHER);
        ArrayList<String> cities = new ArrayList<String>();
        cities.add(adapter.cityId);
        intent.putStringArrayListExtra("cities", cities);
        adapter.context.startService(intent);
    }
}
