/*
 * Lists saved gamepad profiles, loaded once at construction through GamePadUtils.getAllProfiles;
 * nothing here reloads them. Each row shows the profile icon, the profile name, and a line built
 * from a localized label followed by the name of each key the profile binds. Key names are looked
 * up by keycode in GamePadUtils.sKeyMap.
 */
package com.brironia.swfplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brironia.swfplayer.beans.GamePadBean;
import com.brironia.swfplayer.utils.GamePadUtils;

import java.util.List;

import org.mozilla.gecko.R;

public final class ProfileSelectAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	// Data.
    public List<GamePadBean> mProfiles;
    
    // View holder.
    private static final class ViewHolder
    {
        ImageView iconView;
        TextView titleView;
        TextView sizeView;
        TextView resolutionView;
    }
    
    public ProfileSelectAdapter(Context context)
    {
        // Initialize variables.
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // getCount, getItem and getView all index straight into this list.
        mProfiles = GamePadUtils.getAllProfiles(mContext);
    }
    
    // BaseAdapter methods.
	@Override
	public final int getCount()
	{
		return mProfiles.size();
	}
	
	@Override
	public final Object getItem(int index)
	{
		return mProfiles.get(index);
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
        GamePadBean profile = mProfiles.get(index);
        holder.iconView.setImageResource(R.drawable.ic_profile);
        holder.titleView.setText(profile.name);
        String keys = mContext.getResources().getString(R.string.keys);
        // Each key name is appended after two spaces. For example, a label "Keys:" and two keys
        // mapped to A and B give "Keys:  A  B". A keycode absent from the map appends the text
        // "null".
        for(GamePadBean.Key key : profile.keys)
        {
        	keys += "  " + GamePadUtils.sKeyMap.get(key.keycode);
        }
        holder.sizeView.setText(keys);
        holder.resolutionView.setVisibility(View.GONE);
        
        return convertView;
	}
}
