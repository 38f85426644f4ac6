/*
 * Wraps a File so lists can sort with directories before files and names in locale collation
 * order, ignoring case.
 */
package com.brironia.swfplayer.view.directory;


import java.io.File;
import java.text.Collator;
import java.util.Locale;

import org.mozilla.gecko.GeckoAppShell;

public final class FileWrapper implements Comparable {
    public File mFile;
    public FileWrapper(File file) {
        mFile = file;
    }
    
	@Override
    public int compareTo(Object obj) {
        FileWrapper o = (FileWrapper) obj;
        // Null wrappers and null files both sort first.
        if (o == null) {
            return 1;
        }
        if (this == o) {
            return 0;
        }
        File f1 = mFile;
        File f2 = o.mFile;
        if (f1 == f2) {
            return 0;
        } else if (f1 == null && f2 != null) {
            return -1;
        } else if (f1 != null && f2 == null) {
            return 1;
        }
        String n1 = f1.getName();
        String n2 = f2.getName();
        // Type decides first: folder Zeta comes before file alpha.swf. When both are the same
        // type, or either check fails, names decide.
        if (f1.isDirectory() && f2.isFile()) {
            return -1;
        } else if (f1.isFile() && f2.isDirectory()) {
            return 1;
        }
        Locale locale = GeckoAppShell.getApplicationContext().getResources().getConfiguration().locale;
        // Both names are lowercased with the device locale before the collator compares them.
        return Collator.getInstance(locale).compare(n1.toLowerCase(locale), n2.toLowerCase(locale));
    }
}
