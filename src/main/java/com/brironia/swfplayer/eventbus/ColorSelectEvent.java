/*
 * Message carrying a chosen color string, red in hex by default.
 */
package com.brironia.swfplayer.eventbus;

public final class ColorSelectEvent {
    public String color = "#ff0000";
}
