/*
 * Stand-in for the host browser's base class of its home panels.
 */
package org.mozilla.gecko.home;

import android.app.Fragment;

public abstract class HomeFragment extends Fragment {
    protected abstract void load();
}
