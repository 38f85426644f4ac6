/*
 * Message carrying the name of a selected profile, "default" unless set.
 */
package com.brironia.swfplayer.eventbus;

public final class ProfileSelectEvent {
    public String profileName = "default";
}
