/*
 * Groups four independent direction flags in one mutable holder, so a diagonal sets two of them.
 */
package com.brironia.swfplayer.utils;

public final class RockerUtils {

    public static final class State {
        public boolean up;
        public boolean right;
        public boolean down;
        public boolean left;
    }
}
