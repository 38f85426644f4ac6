/*
 * Lists selectable key codes. The codes are copied once at construction from the keys of
 * GamePadUtils.sKeyMap. Each row shows the name mapped to a code, with the longer description from
 * GamePadUtils.getLongDes beneath it. Rows reuse the shared sample-item layout, hide the icon and
 * the third text view, and indent the two visible text lines.
 */
package com.brironia.swfplayer.adapter;

import android.content.Context;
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

public final class KeycodeSelectAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	// Data.
    public List<Integer> mKeycodes;
    
    // View holder.
    private static final class ViewHolder
    {
        ImageView iconView;
        TextView titleView;
        TextView sizeView;
        TextView resolutionView;
    }
    
    public KeycodeSelectAdapter(Context context)
    {
        // Initialize variables.
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // List order follows the map's key iteration order; getItem returns the Integer code
        // stored at a position.
        mKeycodes = new ArrayList<Integer>(GamePadUtils.sKeyMap.keySet());
    }
    
    // BaseAdapter methods.
	@Override
	public final int getCount()
	{
		return mKeycodes.size();
	}
	
	@Override
	public final Object getItem(int index)
	{
		return mKeycodes.get(index);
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
        Integer keycode = mKeycodes.get(index);
        holder.iconView.setVisibility(View.GONE);
        // The name is looked up in the map by code on each call rather than stored in the list.
        holder.titleView.setText(GamePadUtils.sKeyMap.get(keycode));
        // The 50 of left padding fills the space left by the hidden icon. setPadding takes raw
        // pixels, so the indent's visible width changes with screen density.
        holder.titleView.setPadding(50, 0, 0, 0);
        holder.sizeView.setText(GamePadUtils.getLongDes(mContext, keycode));
        holder.sizeView.setPadding(50, 0, 0, 0);
        holder.resolutionView.setVisibility(View.GONE);
        
        return convertView;
	}
}
