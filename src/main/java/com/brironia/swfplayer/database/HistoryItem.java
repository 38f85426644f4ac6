/*
 * Plain holder for one history row: the file path, its time value and its gamepad text.
 */
package com.brironia.swfplayer.database;

public final class HistoryItem {
    public String path;
    public long time;
    public String gamepad;

    public HistoryItem() {
    }

    public HistoryItem(String path, long time, String gamepad) {
        this.path = path;
        this.time = time;
        this.gamepad = gamepad;
    }
}
