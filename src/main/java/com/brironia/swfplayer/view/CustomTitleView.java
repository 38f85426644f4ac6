/*
 * Title bar view that inflates its own layout, shows a title text and fills a right-hand box with
 * icon buttons supplied by a CustomTitleAdapter. setAdapter registers a data set observer, so
 * every change or invalidation rebuilds the box from scratch through fillRightBtn. Divider
 * placement comes from three int modes read from XML attributes or setters; the setters take
 * effect only on the next rebuild.
 */
package com.brironia.swfplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironia.swfplayer.adapter.CustomTitleAdapter;
import com.brironia.swfplayer.utils.DisplayManager;

import org.mozilla.gecko.R;

public class CustomTitleView extends LinearLayout {
    private String mTitle;
    /**
     * Divider between items: 0 puts one before every item except the first, 2 puts one before
     * every item, any other value draws none. The XML default is -1; the one-argument constructor
     * reads no attributes, so it stays 0.
     */
    private int dividerEnabled;
    
    /**
     * Left and right edge dividers are drawn when the value is 0 or 2.
     */
    private int dividerLeftEnabled;
    private int dividerRightEnabled;

    private TextView mTitleTV;
    
    private LinearLayout mRightBtnBox ;
    
    private CustomTitleAdapter mAdapter ;
    private DataSetObserver mDataSetObserver ;
    private int dp_12 ; 
    
    public CustomTitleView(Context context) {
        super(context);
        initView(context) ;
    }
    
    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs) ;
        initAttrs(context, attrs);
        initView(context) ;
    }
    
    @SuppressLint("NewApi")
    public CustomTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle) ;
        initAttrs(context, attrs);
        initView(context) ;
    }
    
    public void setAdapter(CustomTitleAdapter adapter) {
        // The old adapter is detached before switching so it no longer triggers rebuilds of this
        // view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver) ;
            destroyRightBtn() ;
        }
        mAdapter = adapter ;
        if (mAdapter != null) {
            mDataSetObserver = new TitleDataSetObserver() ;
            mAdapter.registerDataSetObserver(mDataSetObserver) ;
            fillRightBtn(mAdapter) ;
        } else {
            destroyRightBtn() ;
        }
    }
    
    private void destroyRightBtn() {
        if (mRightBtnBox == null) {
            Log.e("CustomTitleView", "customtitleview_iconbtn_box is NULL !") ;
            return ;
        }
        mRightBtnBox.removeAllViews() ;
    }
    
    public void setOnBackClickListener(OnClickListener onClickListener) {
        mTitleTV.setOnClickListener(onClickListener) ;
    }
    
    public void setTitleText(CharSequence title) {
        // A null title leaves the current text unchanged.
        if (title != null) {
            mTitleTV.setText(title);
            mTitle =  mTitleTV.getText().toString();
        }
    }
    
    public void setTitleText(int title) {
            mTitleTV.setText(title);
            mTitle =  mTitleTV.getText().toString();
    }
    
    public void setDividerEnabled (int enabled) {
        dividerEnabled = enabled ;
    }
    
    public void setDividerLeftEnabled(int enabled) {
    	dividerLeftEnabled = enabled;
    }
    
    public void setDividerRightEnabled(int enabled) {
    	dividerRightEnabled = enabled;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Runs before initView so mTitle is ready when the title TextView is first filled.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleView);
        mTitle = ta.getString(R.styleable.CustomTitleView_titleText);
        dividerEnabled = ta.getInt(R.styleable.CustomTitleView_dividerEnabled, -1);
        dividerLeftEnabled = ta.getInt(R.styleable.CustomTitleView_dividerLeftEnabled, -1);
        dividerRightEnabled = ta.getInt(R.styleable.CustomTitleView_dividerRightEnabled, -1);
        ta.recycle();
    }

    private void initView(Context context) {
        if (getBackground() == null) {
            setBackgroundResource(R.color.main_bg_color);
        }
        // Horizontal padding of 12 dp, converted once and reused for every icon container.
        dp_12 = DisplayManager.dipToPixel(12);
        // Inflates into this view itself, so the layout's children become children of the title
        // bar.
        View titleView = inflate(context, R.layout.custom_titleview, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        mRightBtnBox = (LinearLayout)titleView.findViewById(R.id.customtitleview_iconbtn_box);
        mTitleTV = (TextView)titleView.findViewById(R.id.customtitleview_titletext);
        if (mTitleTV != null) {
            mTitleTV.setText(mTitle);
        }
    }
    
    private void fillRightBtn(CustomTitleAdapter adapter) {
        if (mRightBtnBox == null || adapter == null) {
            Log.e("CustomTitleView", "mIconbtnBox = " + mRightBtnBox + "; CustomTitleAdapter = " + adapter) ;
            return ;
        }
        int itemCount = adapter.getCount() ;
        // Rebuilds from empty each time, so repeated data changes never stack old buttons.
        mRightBtnBox.removeAllViews();
        if (dividerLeftEnabled == 0 || dividerLeftEnabled == 2) {
            mRightBtnBox.addView(CustomTitleAdapter.getDividerView(getContext()));
        }
        for (int i = 0 ; i < itemCount ; i++) {
            // Example with three items: mode 0 gives item, divider, item, divider, item; mode 2
            // gives divider, item, divider, item, divider, item.
            if (((i > 0) && (dividerEnabled == 0)) || (dividerEnabled == 2)) { //0 - enabled
                mRightBtnBox.addView(CustomTitleAdapter.getDividerView(getContext()));
            }
            FrameLayout iconBtnContainer = new FrameLayout(getContext());
            LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            containerParam.gravity = Gravity.CENTER;
            iconBtnContainer.setLayoutParams(containerParam);
            iconBtnContainer.setPadding(dp_12, 0, dp_12, 0);
            iconBtnContainer.setBackgroundResource(R.drawable.titlebar_btn_selector);
            // Each item view is wrapped in a padded container that carries the selector background
            // and the click handling.
            View itemIcon = adapter.getView(i);
            iconBtnContainer.addView(itemIcon);
            mRightBtnBox.addView(iconBtnContainer) ;

            // The position is stored as the tag so the shared listener can read from the clicked
            // view which position was pressed.
            iconBtnContainer.setTag(i);
            OnClickListener iconBtnClickListener = adapter.getIconBtnClickListener();
            // Without a listener the container is disabled and so takes no clicks.
            iconBtnContainer.setEnabled(iconBtnClickListener != null);
            iconBtnContainer.setOnClickListener(iconBtnClickListener);
        }
        if (dividerRightEnabled == 0 || dividerRightEnabled == 2) {
            mRightBtnBox.addView(CustomTitleAdapter.getDividerView(getContext()));
        }
    }
    
    /**
     * Both change and invalidation simply rebuild the buttons from the current adapter.
     */
    private final class TitleDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            fillRightBtn(mAdapter) ;
        }
        
        @Override
        public void onInvalidated() {
            fillRightBtn(mAdapter) ;
        }
    }
}
