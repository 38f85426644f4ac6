/*
 * DirectoryItem backed by a java.io.File for the path breadcrumb: parents come from getParentFile,
 * and the file system root "/" counts as the root, is always valid and gets a localized name.
 */
package com.brironia.swfplayer.view.directory;

import android.content.Context;
import android.os.Environment;

import com.brironia.swfplayer.view.directory.DirectoryContainer.DirectoryItem;

import java.io.File;

import org.mozilla.gecko.GeckoAppShell;
import org.mozilla.gecko.R;

public final class FileDirectory implements DirectoryItem {
    public static final File STORAGE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File STORAGE_ROOTS = new File("/");
    public File mFile ;
    
    public FileDirectory(File file) {
        // A null file is rejected so every method can use mFile without checks.
        if (file == null) {
            throw new IllegalArgumentException("FileDirectory: the file can not be null!") ;
        }
        mFile = file ;
    }

    @Override
    public Object getItemInfo() {
        return mFile ;
    }

    @Override
    public DirectoryItem getParent() {
        File parent = mFile.getParentFile() ;
        // Null at the top of a path, which also ends the breadcrumb walk.
        if (parent == null) {
            return null ;
        }
        return new FileDirectory(parent) ;
    }

    @Override
    public String getName() {
        String name = mFile.getName() ;
        Context context = GeckoAppShell.getApplicationContext();
        if (STORAGE_ROOTS.equals(mFile)) {
            name = context.getString(R.string.directory_path_root);
        }
        return name;
    }

    @Override
    public boolean isSameDirectory(DirectoryItem directory) {
        if (directory == null) {
            return false ;
        }
        Object info = directory.getItemInfo() ;
        // Comparison uses File.equals, which compares paths, so two wrappers of the same path
        // match.
        if (info instanceof File) {
            return mFile.equals(info) ;
        }
        return false ;
    }

    @Override
    public boolean isRootDirectory() {
        return STORAGE_ROOTS.equals(mFile) ;
    }

    @Override
    public boolean isValid() {
        // The root counts as valid even if isDirectory returns false for it.
        return mFile.isDirectory() || STORAGE_ROOTS.equals(mFile);
    }
}
