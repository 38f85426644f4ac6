/*
 * Pops up a list of colors and, when one is tapped, posts it as a ColorSelectEvent on the default
 * EventBus and closes itself. The rows come from ColorSelectAdapter, and the click handler reads
 * the tapped color back by position from the adapter's mColors list. The popup itself keeps no
 * result.
 */
package com.brironia.swfplayer.gamepad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brironia.swfplayer.adapter.ColorSelectAdapter;
import com.brironia.swfplayer.eventbus.ColorSelectEvent;
import com.brironia.swfplayer.utils.ThemeManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.gecko.R;

public final class ColorSelectPopupWindow extends PopupWindow {

    private Context mContext;
    private View mContentView;
    private ListView mColorListView;
    private ColorSelectAdapter mColorAdapter;

    public ColorSelectPopupWindow(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.color_select_popup, null);

        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Together with focusable and outside-touchable, a background drawable is needed for a tap
        // outside the popup or the back key to dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        update();

        mColorListView = (ListView) mContentView.findViewById(R.id.color_list);
        mColorAdapter = new ColorSelectAdapter(mContext);
        mColorListView.setAdapter(mColorAdapter);
        mColorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> list = mColorAdapter.mColors;
                // Positions beyond the adapter's color list are ignored and leave the popup open.
                if (position < list.size()) {
                    String color = list.get(position);
                    ColorSelectEvent event = new ColorSelectEvent();
                    event.color = color;
                    EventBus.getDefault().post(event);
                    dismiss();
                }
            }
        });

        // A transparent cache hint stops the list from painting a solid background while it
        // scrolls.
        mColorListView.setCacheColorHint(0);
        mColorListView.setDivider(new ColorDrawable(
            ThemeManager.getInstance().getColor(R.color.list_divider_color)));
        mColorListView.setDividerHeight(mContext.getResources().
            getDimensionPixelSize(R.dimen.listview_thick_divider_size));
    }
}
