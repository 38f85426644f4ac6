/*
 * Lets the user browse storage folders, open Flash files in the browser tab's local player, and
 * delete files with a long press. Every folder change goes through enterDirectoryFile, which saves
 * the path as latest_directory, updates the directory selector and points the shared adapter at
 * the folder. The adapter then reports through the visibility listener when the list can be shown,
 * and only then is _mDirectoryFile updated. The back key walks up from _mDirectoryFile, and the
 * next launch reopens the saved folder.
 */
package com.brironia.swfplayer;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brironia.swfplayer.adapter.FileBrowserAdapter;
import com.brironia.swfplayer.adapter.FileTitleAdapter;
import com.brironia.swfplayer.preference.UserPreference;
import com.brironia.swfplayer.utils.FlashHelper;
import com.brironia.swfplayer.utils.UIUtils;
import com.brironia.swfplayer.utils.Utils;
import com.brironia.swfplayer.view.CustomDialog;
import com.brironia.swfplayer.view.CustomTitleView;
import com.brironia.swfplayer.view.FileItemView;
import com.brironia.swfplayer.view.directory.DirectoryContainer;
import com.brironia.swfplayer.view.directory.DirectorySelectorView;
import com.brironia.swfplayer.view.directory.FileDirectory;

import java.io.File;
import java.io.FileFilter;

import org.mozilla.gecko.GeckoActivity;
import org.mozilla.gecko.GeckoApplication;
import org.mozilla.gecko.R;
import org.mozilla.gecko.Tabs;

public class FileBrowserActivity extends GeckoActivity
	implements
		View.OnClickListener
	{
		/**
		 * True when the launching intent's "type" extra is "video"; in that mode FLV files are
		 * refused and video=true is added to the player URL.
		 */
		private boolean                _mIsVideoType = false;

		private DirectorySelectorView  _mDirectorySelector;
		private CustomTitleView        _mTitleView;

		private ListView               _mFileListView;
		FileBrowserAdapter             _mFileAdapter;

		/**
		 * Directory the list currently shows. It is set only when the adapter reports the list
		 * visible, so it can lag behind a folder that is still loading, and it is null until the
		 * first listing.
		 */
		private File                   _mDirectoryFile;

		/**
		 * Read from UserPreference in onCreate; the filter reads this field on every call, so it
		 * applies to each listing.
		 */
		public boolean                 mFileFiltered;
		private FileFilter             _mFileFilter = new FileFilter() {
			@Override
			public final boolean accept(File _file)
			{
				// Hidden entries never pass. With filtering on, only folders and Flash files pass;
				// with filtering off, every non-hidden entry passes.
				if (!_file.isHidden()) {
					if (mFileFiltered) {
						if (_file.isDirectory())
							return true;
						else if (FlashHelper.isFlashFile(_file))
							return true;
					} else {
						return true;
					}
				}
				return false;
			}
		};

		private DirectoryContainer.OnDirectoryChangedListener _mOnDirectoryChangedListener = new DirectoryContainer.OnDirectoryChangedListener()
			{

				@Override
				public final void onDirectoryChanged(DirectoryContainer.DirectoryItem item)
					{
						if (item instanceof FileDirectory) {
							FileDirectory dir = (FileDirectory) item;
							File _file = dir.mFile;
							// The list stays hidden until the adapter reports the new folder is
							// ready. The storage-roots item, or any item picked before a folder
							// has been shown, is entered without checks; other items must be
							// existing directories.
							_mFileListView.setVisibility(View.INVISIBLE);
							if (FileDirectory.STORAGE_ROOTS.equals(_file) || _mDirectoryFile == null) {
								enterDirectoryFile(_file);
							}
							else if (_file != null && _file.isDirectory()) {
								enterDirectoryFile(_file);
							}
						}
					}
			};

		private FileBrowserAdapter.OnListViewVisibilityListener _mListViewVisibilityListener = new FileBrowserAdapter.OnListViewVisibilityListener()
			{
				@Override
				public void setListViewVisible(boolean flag, File dirFile)
					{
						_mFileListView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
						if (flag && dirFile != null) {
							if (!dirFile.equals(_mDirectoryFile))
								_mDirectoryFile = dirFile;
						}
					}
			};

		private AdapterView.OnItemClickListener _mItemClickListener = new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						final File _file = ((FileItemView) view).mFile;
						// Missing or unreadable entries are ignored without a message.
						if (_file.exists() && _file.canRead()) {
							if (_file.isDirectory()) {
								_mFileListView.setSelection(0);
								_mFileListView.setVisibility(View.INVISIBLE);
								enterDirectoryFile(_file);
							} else if (FlashHelper.isFlashFile(_file)) {
								if (_mIsVideoType && FlashHelper.isFLVFile(_file)) {
									UIUtils.showMessage(FileBrowserActivity.this,R.string.video_open_failed);
								} else {
									// The file is played through the local player URL, its path
									// encoded. Video mode adds video=true.
									String url = FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=" + Uri.encode(_file.getAbsolutePath(), "/");
									// Because Uri.encode leaves "/" unescaped, a file at
									// /sdcard/my clip.swf gives path=/sdcard/my%20clip.swf; video
									// mode then appends &video=true.
									if (_mIsVideoType) {
										url = url + "&video=true";
									}
									Tabs.getInstance().loadUrl(url);
									finish();
									startBrowser();
								}
							} else {
								if (_mIsVideoType) {
									UIUtils.showMessage(FileBrowserActivity.this,R.string.video_open_failed);
								} else {
									UIUtils.showMessage(FileBrowserActivity.this,R.string.file_open_failed);
								}
							}
						}
					}
			};

		private AdapterView.OnItemLongClickListener _mItemLongClickListener = new AdapterView.OnItemLongClickListener()
			{

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
					{
						final File _file = ((FileItemView) view).mFile;
						if (_file.exists() && _file.canRead()) {
							// Only readable regular files offer deletion; a directory falls
							// through and returns false.
							if (!_file.isDirectory() && _file.isFile()) {
								CustomDialog.Builder builder = new CustomDialog.Builder(FileBrowserActivity.this);
								builder.setTitle(R.string.delete_title);
								builder.setMessage(R.string.delete_file_msg);
								builder.setPositiveButton(R.string.Ok,new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
												_file.delete();
												// refreshDirectory rereads the current folder so the
												// list shows what remains after the delete.
												_mFileAdapter.refreshDirectory();
											}
									});
								builder.setNegativeButton(R.string.Cancel,new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
											}
									});
								UIUtils.showDialogSafe(builder.create());
								
								return true;
							}
						}
						return false;
					}
			};

		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.activity_file_browser);

				if (TextUtils.equals("video",getIntent().getStringExtra("type"))) {
					_mIsVideoType = true;
				}

				// Must be read before enterInitDirectory, since the first listing runs the filter
				// that checks this flag.
				mFileFiltered = UserPreference.getInstance(FileBrowserActivity.this).getFileFilter();
				
				_mTitleView = (CustomTitleView) findViewById(R.id.titlebar);
				_mTitleView.setOnBackClickListener(this);
				_mTitleView.setAdapter(new FileTitleAdapter(this));

				_mDirectorySelector = (DirectorySelectorView) findViewById(R.id.directory_selector);
				DirectoryContainer container = _mDirectorySelector.mContainer;
				if (_mOnDirectoryChangedListener != null) {
					// Registers the listener in the selector container's map so that picks made in
					// the selector reach onDirectoryChanged.
					container.mListeners.put(_mOnDirectoryChangedListener, true);
				}

				_mFileListView = (ListView) findViewById(R.id.file_list);
				_mFileListView.setOnItemClickListener(_mItemClickListener);
				_mFileListView.setOnItemLongClickListener(_mItemLongClickListener);

				enterInitDirectory();

				// The static flag lasts for the process, so once the bottom ad has been opened it
				// is not requested again on later visits.
				if (!GeckoApplication.sFileBrowserBottomAdClicked) {
					final AdView view = (AdView) findViewById(R.id.adView);
					view.setAdListener(new AdListener()
						{

							@Override
							public void onAdLoaded()
								{
									// The ad view appears only after an ad loads; opening the ad
									// hides the view and sets the flag above.
									view.setVisibility(View.VISIBLE);
								}

							@Override
							public void onAdOpened()
								{
									view.setVisibility(View.GONE);
									GeckoApplication.sFileBrowserBottomAdClicked = true;
								}
						});
					view.loadAd(new AdRequest.Builder().addTestDevice("ACEA08799E3E640C1B3680743EE6559C").build());
				}
				Utils.testHttpServer(this);
			}

		public void enterInitDirectory()
			{
				// Prefers the folder saved by the last enterDirectoryFile. If that folder is
				// missing, unreadable or cannot be listed, it falls back to the SD card folder,
				// then to the storage roots; with no saved path the same fallback applies.
				String latestDirPath = UserPreference.getInstance(this).mPrefs.getString("latest_directory", null);
				if (!TextUtils.isEmpty(latestDirPath)) {
					File latestDir = new File(latestDirPath);
					if(!latestDir.exists() || !latestDir.canRead() || latestDir.listFiles(_mFileFilter)==null){
						latestDir = FileDirectory.STORAGE_SDCARD;
						if(!latestDir.exists() || !latestDir.canRead()){
							latestDir = FileDirectory.STORAGE_ROOTS;
						}
					}
					enterDirectoryFile(latestDir);
				} else {
					File sdcardDir = FileDirectory.STORAGE_SDCARD;
					if(!sdcardDir.exists() || !sdcardDir.canRead()){
						sdcardDir = FileDirectory.STORAGE_ROOTS;
					}
					enterDirectoryFile(sdcardDir);
				}
			}

		public void enterDirectoryFile(File dirFile)
			{
				// The path is saved first so the next launch reopens this folder; dirFile must not
				// be null, since getAbsolutePath is called on it.
				UserPreference.getInstance(this).mPrefs.edit().putString("latest_directory", dirFile.getAbsolutePath()).apply();
				DirectoryContainer.DirectoryItem item = new FileDirectory(dirFile);
				_mDirectorySelector.setDirectory(item);
				// The adapter is built on the first call and reused afterward by swapping its
				// directory and refreshing. The visibility listener is attached before the adapter
				// is set on the list.
				if (_mFileAdapter == null) {
					_mFileAdapter = new FileBrowserAdapter(this,dirFile,_mFileFilter);
					_mFileAdapter.mListViewVisibilityListener = _mListViewVisibilityListener;
					_mFileListView.setAdapter(_mFileAdapter);
				} else {
					_mFileAdapter.mDirectory = dirFile;
					_mFileAdapter.refreshDirectory();
				}
			}

		@Override
		public void onClick(View v)
			{
				int id = v.getId();
				if (id == R.id.customtitleview_titletext) {
					startBrowser();
					finish();
				}
			}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
			{
				// Back at the SD card folder returns to the browser; elsewhere it moves to the
				// parent folder. At the filesystem root, or before any folder has been shown, the
				// default back handling runs.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (_mDirectoryFile != null) {
						if (_mDirectoryFile.equals(FileDirectory.STORAGE_SDCARD)) {
							startBrowser();
							finish();
							return true;
						}
						else if(_mDirectoryFile.getParentFile()!=null){
							enterDirectoryFile(_mDirectoryFile.getParentFile());
							return true;
						}
					}
				}
				return super.onKeyDown(keyCode,event);
			}
	}
