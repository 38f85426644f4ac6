/*
 * Scrollable wrapper around a DirectoryContainer that, after each setDirectory call, scrolls to
 * the right end so the current directory segment is in view.
 */
package com.brironia.swfplayer.view.directory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.brironia.swfplayer.view.directory.DirectoryContainer.DirectoryItem;

public class DirectorySelectorView extends HorizontalScrollView {
    public DirectoryContainer mContainer ;
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public DirectorySelectorView(Context context) {
        super(context);
        init(context) ;
    }
    
    public DirectorySelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context) ;
    }
    
    public DirectorySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context) ;
    }
    
    private void init(Context context) {
        mContainer = new DirectoryContainer(context) ;
        addView(mContainer) ;
    }

    public void setDirectory(DirectoryItem directory) {
        mContainer.setDirectory(directory);
        // Posted to the main thread queue so the scroll runs after this call returns, when the
        // rebuilt row may have been laid out; asking for the full width lets the scroll view clamp
        // to its rightmost position.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollTo(mContainer.getWidth(), 0);
            }
        });
    }
}
