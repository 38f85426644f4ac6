/*
 * Popup list for choosing a keycode. It shows the keycodes held by KeycodeSelectAdapter, and a tap
 * on one of them posts a KeycodeSelectEvent on the default EventBus, then closes the popup. The
 * event carries the chosen keycode together with the isRocker flag and the which string given at
 * construction. GamePad handles the events whose isRocker is false by applying the keycode to its
 * focused button. Callers open the popup with show, which centres it on the parent view and does
 * nothing while it is already showing.
 */
package com.brironia.swfplayer.gamepad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brironia.swfplayer.adapter.KeycodeSelectAdapter;
import com.brironia.swfplayer.eventbus.KeycodeSelectEvent;
import com.brironia.swfplayer.utils.ThemeManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.gecko.R;

public final class KeycodeSelectPopupWindow extends PopupWindow {
    private ListView mKeycodeListView;
    private Context mContext;
    private View mContentView;
    /**
     * Copied into every posted event so that receivers can tell rocker edits apart from button
     * edits.
     */
    private boolean mIsRocker = false;
    private String mWhich = "";
    private KeycodeSelectAdapter mKeycodeAdapter;

    public KeycodeSelectPopupWindow(Context context, boolean isRocker, String which) {
        mContext = context;
        mIsRocker = isRocker;
        mWhich = which;
        mContentView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.keycode_select_popup, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with a background drawable, let a tap outside
        // the popup or the Back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();

        mKeycodeListView = (ListView) mContentView.findViewById(R.id.keycode_list);
        mKeycodeAdapter = new KeycodeSelectAdapter(mContext);
        mKeycodeListView.setAdapter(mKeycodeAdapter);
        mKeycodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Integer> keyCodes = mKeycodeAdapter.mKeycodes;

                // Rows at or beyond the size of mKeycodes post no event and leave the popup open.
                if (position < keyCodes.size()) {
                    final int keycode = keyCodes.get(position);

                    KeycodeSelectEvent event = new KeycodeSelectEvent();
                    event.keycode = keycode;
                    event.isRocker = KeycodeSelectPopupWindow.this.mIsRocker;
                    event.which = KeycodeSelectPopupWindow.this.mWhich;
                    EventBus.getDefault().post(event);

                    KeycodeSelectPopupWindow.this.dismiss();
                }
            }
        });

        // A cache colour hint of 0 keeps the list background transparent while it scrolls.
        mKeycodeListView.setCacheColorHint(0);
        mKeycodeListView.setDivider(new ColorDrawable(
                ThemeManager.getInstance().getColor(R.color.list_divider_color)));
        mKeycodeListView.setDividerHeight(mContext.getResources().getDimensionPixelSize(
                R.dimen.listview_thick_divider_size));
    }

    public final void show(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }
}
