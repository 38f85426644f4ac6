/*
 * Message carrying a selected keycode, a rocker flag and a which string.
 */
package com.brironia.swfplayer.eventbus;

public final class KeycodeSelectEvent {
    public int keycode = 0;
    public boolean isRocker = false;
    public String which = "";
}
