/*
 * Backs a file list for one directory. refreshDirectory tells the listener to hide the list and
 * posts a delayed message to a main-looper handler. When that message fires, a background task
 * lists the directory through the filter and sorts the result. Back on the main thread, mFiles is
 * replaced, the listener is told to show the list, and the view is notified. getView fills a
 * FileItemView per entry, with a folder, flash or document icon.
 */
package com.brironia.swfplayer.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brironia.swfplayer.utils.AsyncTask;
import com.brironia.swfplayer.utils.AsyncTaskUtils;
import com.brironia.swfplayer.utils.FlashHelper;
import com.brironia.swfplayer.utils.ThemeManager;
import com.brironia.swfplayer.view.FileItemView;
import com.brironia.swfplayer.view.directory.FileWrapper;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import org.mozilla.gecko.R;

public final class FileBrowserAdapter extends BaseAdapter
{
	/**
	 * Bound to the main looper, so the listing task is launched from the UI thread whichever
	 * thread called refreshDirectory.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
	    @Override
        public final void handleMessage(Message msg)
	    {
            switch (msg.what)
            {
            case 1:
                AsyncTaskUtils.executeAsyncTask(
                        new AsyncTask<Void, Void, File[]>() {
                            @SuppressWarnings("synthetic-access")
                            @Override
                             protected final File[] doInBackground(
                                 Void[] params) {
                                // Reads mDirectory and mFileFilter as they are when the task runs,
                                // not when the refresh was requested. listFiles returns null for
                                // an unreadable directory; sortFiles and getCount both accept
                                // null.
                                final File[] files =
                                    mDirectory.listFiles(mFileFilter);
                                FileBrowserAdapter.sortFiles(files);
                                return files;
                            }

                            @SuppressWarnings("synthetic-access")
                            @Override
                            protected final void onPostExecute(
                                File[] files) {
                                // The array is swapped on the main thread before the notify call,
                                // so getCount and getView see the same new data.
                                mFiles = files;
                                if (mListViewVisibilityListener != null) {
                                    mListViewVisibilityListener
                                        .setListViewVisible(true, mDirectory);
                                }
                                FileBrowserAdapter.this.notifyDataSetChanged();
                            }
                        }, AsyncTaskUtils.Priority.HIGH, new Void[0]);
                break;
            default:
                break;
            }
        }
    };

    // Context.
    private Context mContext;
    
	// Data.
	public File mDirectory;
	File[] mFiles;
	FileFilter mFileFilter;
    
	// Listener.
    public interface OnListViewVisibilityListener
    {
        public void setListViewVisible(boolean isVisible, File dir);
    }
    /**
     * The constructor's refresh runs while this is still null, so the hide call is skipped. The
     * later show call does reach the listener if it has been set before the 200 ms delay ends.
     */
    public OnListViewVisibilityListener mListViewVisibilityListener;
    
    public FileBrowserAdapter(Context context, File dir, FileFilter fileFilter)
    {
        // Initialize variables.
        mContext = context;
        mDirectory = dir;
        mFileFilter = fileFilter;
        
        // Load data.
        refreshDirectory();
    }
    
    public final void refreshDirectory()
    {
    	if(mListViewVisibilityListener != null)mListViewVisibilityListener.setListViewVisible(false, mDirectory);
        // Removing the pending message collapses bursts of calls: three calls 50 ms apart produce
        // a single listing 200 ms after the third.
        if(mHandler.hasMessages(1))mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 200);
    }
    
    // BaseAdapter methods.
	@Override
	public final int getCount()
	{
		// mFiles stays null until the first listing completes, so the list starts empty.
		return mFiles == null ? 0 : mFiles.length;
	}
	
	@Override
	public final Object getItem(int index)
	{
		return mFiles == null ? null : mFiles[index];
	}
	
	@Override
	public final long getItemId(int index)
	{
		return index;
	}
	
	@Override
	public final View getView(int index, View convertView, ViewGroup parent)
	{
        // The view and holder items for the index.  Basically reuse the view
        // if already present, or create a new view and then prepare its holder.
        boolean hasView = false;
		if(mFiles == null)return null;
        else if(index > mFiles.length - 1)return convertView;
        else if(convertView == null)
        {
        	// hasView marks a recycled row; only such rows get updateTheme below.
        	hasView = false;
            convertView = new FileItemView(mContext);
        }
        else
        {
        	hasView = true;
        }

        // Update the particular data item.
        File file = mFiles[index];
        FileItemView view = (FileItemView)convertView;
        // Every field is reset on each call, because a recycled row still holds the previous
        // entry's file, text and icon.
        view.mFile = file;
        view.mTitleView.setText(file.getName());
        view.mTitleView.setTextColor(ThemeManager.getInstance().getColor(R.color.dl_item_title_color));
        // Directories are checked first and get the indicator; the remaining files are split into
        // flash and other by FlashHelper.isFlashFile.
        if(file.isDirectory())
        {
        	view.mIconView.setBackgroundResource(R.drawable.ic_folder);
        	view.mIndicatorView.setVisibility(View.VISIBLE);
        }
        else if(FlashHelper.isFlashFile(file))
        {
        	view.mIconView.setBackgroundResource(R.drawable.ic_flash);
        	view.mIndicatorView.setVisibility(View.GONE);
        }
        else
        {
        	view.mIconView.setBackgroundResource(R.drawable.ic_document);
        	view.mIndicatorView.setVisibility(View.GONE);
        }
        
        // Set theme.
        if(hasView)view.updateTheme();
        
        return convertView;
	}

	// Sort files.
	static boolean sortFiles(File[] files)
	{
		// Returns false without touching the array when there is nothing to order: null, empty or
		// a single entry.
		if(files == null || files.length < 2)return false;
		// Each file is wrapped so Arrays.sort uses FileWrapper's ordering; the sorted files are
		// then written back into the caller's array, which is sorted in place.
		final FileWrapper[] fileWrappers = new FileWrapper[files.length];
		for(int i = 0; i < files.length; i++)
		{
			fileWrappers[i] = new FileWrapper(files[i]);
		}
		// If the sort throws, the caller's array keeps its original order, because it is written
		// only after sorting finishes; the method still returns true.
		try
		{
			Arrays.sort(fileWrappers);
			for(int i = 0; i < files.length; i++)
			{
				files[i] = fileWrappers[i].mFile;
			}
		}
		catch(Exception e) {}
		return true;
	}
}
