/*
 * Shows a focusable, wrap-content popup that lists gamepad profiles and reports the user's choice
 * over the default EventBus. The constructor inflates the layout, binds a ProfileSelectAdapter to
 * the list and styles its dividers from ThemeManager. Tapping a row reads the matching GamePadBean
 * from the adapter's mProfiles, posts a ProfileSelectEvent that carries only that profile's name,
 * and dismisses the popup.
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

import com.brironia.swfplayer.adapter.ProfileSelectAdapter;
import com.brironia.swfplayer.beans.GamePadBean;
import com.brironia.swfplayer.eventbus.ProfileSelectEvent;
import com.brironia.swfplayer.utils.ThemeManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.gecko.R;

public final class ProfileSelectPopupWindow extends PopupWindow {

    private ListView mProfileListView;
    private ProfileSelectAdapter mProfileAdapter;
    private Context mContext;
    private View mContentView;

    public ProfileSelectPopupWindow(final Context context) {
        mContext = context;
        mContentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_select_popup, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is set so that, with outside touch enabled, tapping outside the
        // popup dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        update();

        mProfileListView = (ListView) mContentView.findViewById(R.id.profile_list);
        mProfileAdapter = new ProfileSelectAdapter(mContext);
        mProfileListView.setAdapter(mProfileAdapter);
        mProfileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                List<GamePadBean> list  = mProfileAdapter.mProfiles;
                // A position with no entry in mProfiles is ignored, so no event is posted and the
                // popup stays open.
                if (position < list.size()) {
                    GamePadBean profile = list.get(position);
                    // publish event
                    ProfileSelectEvent event = new ProfileSelectEvent();
                    event.profileName = profile.name;
                    EventBus.getDefault().post(event);
                    dismiss();
                }
            }
        });
        
        // Divider
        mProfileListView.setCacheColorHint(0);
        // A zero cache color hint keeps the list from painting a solid color while it scrolls, and
        // the divider color and thickness come from the current theme and a dimension resource.
        mProfileListView.setDivider(new ColorDrawable(
                ThemeManager.getInstance().getColor(R.color.list_divider_color)));
        mProfileListView.setDividerHeight(context.getResources()
                .getDimensionPixelSize(R.dimen.listview_thick_divider_size));
    }
}
