package com.brironia.swfplayer.utils;

import java.util.Queue;

/**
 * Deque.
 */
public interface Deque extends Queue {
}
