/*
 * List row for a file entry: it inflates file_item into itself, keeps the icon, title and folder
 * indicator views in public fields for the caller to fill, and applies theme drawables.
 */
package com.brironia.swfplayer.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironia.swfplayer.utils.ThemeManager;

import java.io.File;

import org.mozilla.gecko.R;

public class FileItemView extends LinearLayout {
	public ImageView mIconView;
	public ImageView mIndicatorView;
	public TextView mTitleView;
	
	public File mFile;

	public FileItemView(Context context) {
		super(context);
		inflate(context, R.layout.file_item, this);
		mIconView = (ImageView) findViewById(R.id.icon_type);
		mTitleView = (TextView) findViewById(R.id.name);
		mIndicatorView = (ImageView) findViewById(R.id.folder_flag);
		updateTheme();
	}
	

	/**
	 * Fetches the background and arrow from the ThemeManager; calling it again re-applies the
	 * current theme to an existing row.
	 */
	public final void updateTheme() {
		final ThemeManager themeManager = ThemeManager.getInstance();
		setBackgroundDrawable(themeManager.getDrawable(R.drawable.list_selector_background));
		mIndicatorView.setImageDrawable(themeManager.getDrawable(R.drawable.arrow));
	}


}
