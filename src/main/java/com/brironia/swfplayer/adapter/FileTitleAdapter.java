/*
 * Supplies the two icon buttons of the file browser's title bar, Home at index 0 and Filter at
 * index 1, and handles their clicks itself. getView builds a new image view on every call and
 * remembers it. onClick compares the clicked frame's first child against those remembered views,
 * so only the views most recently built by getView react. Home opens the SD card directory, or the
 * storage roots when that directory is missing or unreadable. Filter flips the stored file-filter
 * preference and reloads the initial directory.
 */
package com.brironia.swfplayer.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brironia.swfplayer.FileBrowserActivity;
import com.brironia.swfplayer.preference.UserPreference;
import com.brironia.swfplayer.view.directory.FileDirectory;

import java.io.File;

import org.mozilla.gecko.R;

public final class FileTitleAdapter extends CustomTitleAdapter implements View.OnClickListener
{
	// File browser adapter.
	private FileBrowserActivity mActivity;
	
	// View.
	private ImageView mHome;
	private ImageView mFilter;
    
	// Constructor.
    public FileTitleAdapter(FileBrowserActivity activity)
    {
        // Initialize variables.
    	mActivity = activity;
    }
    
    // BaseAdapter methods.
	@Override
	public final int getCount()
	{
		return 2;
	}
	
	@Override
	public final Object getItem(int index)
	{
		return index;
	}
	
	@Override
	public final long getItemId(int index)
	{
		return index;
	}
	
	@Override
	public final View.OnClickListener getIconBtnClickListener()
	{
		return this;
	}
	
	@Override
	public final View getView(int index)
	{
		View view = null;
		if(mActivity == null)return view;
    	if(index == 0)
    	{
    		mHome = new ImageView(mActivity);
    		mHome.setImageResource(R.drawable.ic_home);
    		view = mHome;
    	}
    	else if(index == 1)
    	{
    		mFilter = new ImageView(mActivity);
    		mFilter.setImageResource(R.drawable.ic_filter);
    		view = mFilter;
    	}
    	return view;
	}
	
	// On click event handle.
	@Override
	public final void onClick(View view)
	{
		// Clicks arrive on the frame wrapping each icon, so the icon is read back as that frame's
		// first child.
		if(mActivity == null || !(view instanceof FrameLayout))return;
	    final FrameLayout layout = (FrameLayout)view;
	    final View child = layout.getChildAt(0);
	    
	    // Click 'Home'.
	    if(child == mHome)
	    {
	    	File dir = FileDirectory.STORAGE_SDCARD;
	    	if(!dir.exists() || !dir.canRead())dir = FileDirectory.STORAGE_ROOTS;
	    	mActivity.enterDirectoryFile(dir);
	    }
	    
	    // Click 'Filter'.
	    if(child == mFilter)
	    {
	    	// The saved value is read before it is flipped, so the activity field and the stored
	    	// preference end up equal even if they had drifted apart.
	    	mActivity.mFileFiltered = UserPreference.getInstance(mActivity).getFileFilter();
			mActivity.mFileFiltered = !mActivity.mFileFiltered;
			UserPreference.getInstance(mActivity).putBoolean("file_filter", mActivity.mFileFiltered);
	    	mActivity.enterInitDirectory();
	    }
	}
}
