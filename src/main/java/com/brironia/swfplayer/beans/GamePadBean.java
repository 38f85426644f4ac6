package com.brironia.swfplayer.beans;

import java.util.List;

/**
 * One game pad profile as stored in JSON: its name, the rocker and the buttons. Sizes and margins
 * are in pixels.
 */
public final class GamePadBean {
    public String name;
    public Rocker rocker;
    public List<Key> keys;

    /**
     * A button: its keycode and label, a colour ("#rrggbb" or a decimal ARGB int), its size and
     * its margins from the right and bottom edges.
     */
    public static final class Key {
        public int keycode;
        public String name;
        public String color;
        public int size;
        public int right;
        public int bottom;
    }

    /**
     * The rocker: visibility, margins from the left and bottom edges, area and knob sizes, and the
     * keycode of each direction.
     */
    public static final class Rocker {
        public boolean visible;
        public int left;
        public int bottom;
        public int pad_size;
        public int rocker_size;
        public int left_keycode;
        public int right_keycode;
        public int up_keycode;
        public int down_keycode;
    }
}
