/*
 * Lists the sample files packaged in the app's assets under web/samples. The constructor reads
 * each asset's name and byte size into SampleInfo entries. Each row shows a flash icon, the file
 * name and the size formatted for display. The list is filled only at construction and is not
 * reloaded afterwards.
 */
package com.brironia.swfplayer.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.gecko.R;

public final class SampleBrowserAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	// Data.
    public List<SampleInfo> mSamplelist = new ArrayList<SampleInfo>(3);
    
    // View holder.
    private static final class ViewHolder
    {
        ImageView iconView;
        TextView titleView;
        TextView sizeView;
        TextView resolutionView;
    }
    
    public static final class SampleInfo
    {
        public String title;
        public long size;
    }
    
    public SampleBrowserAdapter(Context context)
    {
        // Initialize variables.
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        
        // Load data.
        updateAllSamples();
    }
    
    private void updateAllSamples()
    {
        // Clearing first means a repeat call rebuilds the list instead of appending duplicates.
        mSamplelist.clear();
        try
        {
            // Get all assets under "web/samples/" folder.
            String [] list = mContext.getAssets().list("web/samples");
            for(String filename : list)
            {
                SampleInfo sample = new SampleInfo();
                sample.title = filename;
                // Each asset is opened only to measure it and is closed right after.
                InputStream fis = mContext.getAssets().open("web/samples/" + filename);
                // available() gives the number of bytes readable without blocking, and that number
                // is stored as the sample's size.
                sample.size = fis.available();
                fis.close();
                mSamplelist.add(sample);
            }
        }
        catch (Exception ex)
        {
            // Any failure ends the loop but keeps entries already added: if the third of five
            // assets fails to open, two samples remain.
            return;
        }
    }

    // BaseAdapter methods.
	@Override
	public final int getCount()
	{
		return mSamplelist.size();
	}
	
	@Override
	public final Object getItem(int index)
	{
		return mSamplelist.get(index);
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
        SampleInfo sample = mSamplelist.get(index);
        holder.iconView.setImageResource(R.drawable.ic_flash);
        holder.titleView.setText(sample.title);
        // Formatter.formatFileSize turns the byte count into a short localized string with a unit,
        // such as a kilobyte figure for 2048.
        holder.sizeView.setText(Formatter.formatFileSize(mContext, sample.size));
        holder.resolutionView.setVisibility(View.GONE);
        
        return convertView;
	}
}
