/*
 * Horizontal breadcrumb of directory segments. setDirectory rebuilds the row by walking from the
 * given directory up through its parents, and a tap on any other segment is reported to every
 * registered OnDirectoryChangedListener with that segment's DirectoryItem. Directories are reached
 * only through the DirectoryItem interface.
 */
package com.brironia.swfplayer.view.directory;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironia.swfplayer.utils.DisplayManager;
import com.brironia.swfplayer.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.mozilla.gecko.R;

public class DirectoryContainer extends LinearLayout {
    // various sub-path text views 
    private List<TextView> mPathViews = new ArrayList<TextView>() ;
    // the arrow icons between the sub-path views.
    private List<ImageView> mArrowViews = new ArrayList<ImageView>() ;

    private ThemeManager mThemeManager ;
    
    private DirectoryItem mCurrentDirectory ;
    
    /**
     * Weak keys let a listener drop out once nothing else refers to it; the Boolean values are
     * never read here.
     */
    public final WeakHashMap<OnDirectoryChangedListener, Boolean> mListeners =
    	    new WeakHashMap<OnDirectoryChangedListener, Boolean>();

    public DirectoryContainer(Context context) {
        super(context);
        setOrientation(HORIZONTAL) ;
        mThemeManager = ThemeManager.getInstance() ;
    }
    
    public void setDirectory(DirectoryItem directory) {
        // Invalid or unchanged directories leave the current row as it is, so repeated calls with
        // the same directory do no work.
        if (directory == null || !directory.isValid()) {
            return ;
        }
        if (directory.isSameDirectory(mCurrentDirectory)) {
            return ;
        }
        removeAllViews() ;
        mPathViews.clear() ;
        mArrowViews.clear() ;

        mCurrentDirectory = directory ;
        addPathViews(mCurrentDirectory) ;
    }
    
    private void addPathViews(DirectoryItem directory) {
        // Each pass inserts at index 0, so the row ends up root first. For /a/b it goes b; arrow,
        // b; a, arrow, b; arrow, a, arrow, b; root, arrow, a, arrow, b.
        while (true) {
            Context context = getContext() ;
            TextView tv = new TextView(context) ;
            tv.setMinWidth(41) ;
            // Only the first pass matches, so only the current, rightmost segment is bold.
            if (directory.isSameDirectory(mCurrentDirectory)) {
                Paint tp = tv.getPaint() ;
                if (tp != null) {
                    tp.setFakeBoldText(true) ;
                }
            }
            tv.setText(directory.getName()) ;
            tv.setTextSize(15.0f) ;
            tv.setTextColor(mThemeManager.mResources.getColorStateList(R.color.dl_item_title_color)) ;
            tv.setGravity(Gravity.CENTER) ;
            tv.setTag(directory) ;
            tv.setOnClickListener(mDirectoryClickListener) ;
            // mPathViews and mArrowViews fill from the current directory upward, the reverse of
            // on-screen order.
            mPathViews.add(tv) ;
            
            addView(tv, 0, createChildLayoutParams()) ;
            
            // The walk stops at a root or at an item with no parent, so no arrow precedes the
            // leftmost segment.
            if (directory.isRootDirectory()) {
                break ;
            }
            DirectoryItem parent = directory.getParent() ;
            if (parent == null) {
                break ;
            }
            ImageView iconView = new ImageView(context) ;
            iconView.setImageDrawable(mThemeManager.getDrawable(R.drawable.arrow)) ;
            int padding = DisplayManager.dipToPixel(8);
            iconView.setPadding(padding, 0, padding, 0);

            mArrowViews.add(iconView) ;
            addView(iconView, 0, createChildLayoutParams());
            
            directory = parent ;
        }
    }

    private static LinearLayout.LayoutParams createChildLayoutParams() {
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT) ;
        childLayoutParams.gravity = Gravity.CENTER ;
        return childLayoutParams ;
    }
    
    private OnClickListener mDirectoryClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag() ;
            if (tag instanceof DirectoryItem) {
                DirectoryItem directory = (DirectoryItem) tag ;
                 // Tapping the current segment reports nothing.
                 if (!directory.isSameDirectory(mCurrentDirectory)) {
                    for (OnDirectoryChangedListener listener : mListeners.keySet()) {
                        listener.onDirectoryChanged(directory);
                    }
                }
            }
        }
    } ;
    
    /**
     * Identity is decided by isSameDirectory rather than equals, and the breadcrumb walk relies on
     * getParent reaching a root or null.
     */
    public static interface DirectoryItem {
        public String getName() ;
        public Object getItemInfo() ;
        public boolean isValid() ;
        public DirectoryItem getParent() ;
        public boolean isRootDirectory() ;
        public boolean isSameDirectory(DirectoryItem directory) ;
    }
    
    public static interface OnDirectoryChangedListener {
        public void onDirectoryChanged(DirectoryItem directory) ;
    }
}
