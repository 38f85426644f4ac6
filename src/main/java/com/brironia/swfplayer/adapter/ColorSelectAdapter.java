/*
 * Fills a color picker list. The color strings are copied once at construction from
 * GamePadUtils.sColorSet, so row order follows that set's iteration order, and later changes to
 * the set are not seen. Each row reuses the shared sample-item layout with every child view
 * hidden, and the row's background is painted with the color string at that index.
 */
package com.brironia.swfplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brironia.swfplayer.utils.GamePadUtils;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.gecko.R;

public final class ColorSelectAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	// Data.
    public List<String> mColors;
    
    // View holder.
    private static final class ViewHolder
    {
        ImageView iconView;
        TextView titleView;
        TextView sizeView;
        TextView resolutionView;
    }
    
    public ColorSelectAdapter(Context context)
    {
        // Initialize variables.
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Copying the set into a list is what lets getItem and getView fetch colors by position.
        mColors = new ArrayList<String>(GamePadUtils.sColorSet);
    }
    
    // BaseAdapter methods.
	@Override
	public final int getCount()
	{
		return mColors.size();
	}
	
	@Override
	public final Object getItem(int index)
	{
		return mColors.get(index);
	}
	
	@Override
	public final long getItemId(int index)
	{
		return index;
	}
	
	@Override
	public final View getView(int index, View convertView, ViewGroup parent)
	{
		// The view and holder items for the index
        // Basically reuse the view if already present, or create a new view
        // and then prepare its holder.
		ViewHolder holder = null;
        // Only a new row is inflated and has its child lookups cached; a recycled row carries its
        // holder as a tag.
        if(convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.sample_item, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView)convertView.findViewById(R.id.download_icon);
            holder.titleView = (TextView)convertView.findViewById(R.id.download_title);
            holder.sizeView = (TextView)convertView.findViewById(R.id.download_size);
            holder.resolutionView = (TextView)convertView.findViewById(R.id.download_resolution);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Get the particular data item.
        String color = mColors.get(index);
        // All four children are hidden, so only the background color is visible.
        holder.iconView.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.GONE);
        holder.sizeView.setVisibility(View.GONE);
        holder.resolutionView.setVisibility(View.GONE);
        try
        {
        	// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; for example, "#FF0000"
        	// gives opaque red. An unparseable string throws, and the catch leaves whatever
        	// background the row already had, which can be a recycled row's previous color.
        	convertView.setBackgroundColor(Color.parseColor(color));
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
        
        return convertView;
	}
}
