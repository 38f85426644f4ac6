package com.brironia.swfplayer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.brironia.swfplayer.utils.ThemeManager;

import org.mozilla.gecko.R;

/**
 * Supplies the icon buttons of a CustomTitleView: one view per index and one click listener shared
 * by all of them. Observers are registered through BaseAdapter.
 */
public abstract class CustomTitleAdapter extends BaseAdapter
{
	public abstract View getView(int index);

	public abstract View.OnClickListener getIconBtnClickListener();

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		return getView(index);
	}

	/**
	 * A one-pixel vertical line in the list divider colour.
	 */
	public static View getDividerView(Context context)
	{
		View divider = new View(context);
		divider.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
		divider.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.list_divider_color));
		return divider;
	}
}
