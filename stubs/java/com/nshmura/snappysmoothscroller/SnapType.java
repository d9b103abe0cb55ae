/*
 * Stand-in for the snappy-smooth-scroller library's SnapType: where a smooth scroll leaves its
 * target item.
 */
package com.nshmura.snappysmoothscroller;

public enum SnapType {
    /** The target item ends in the middle of the list. */
    CENTER
}
