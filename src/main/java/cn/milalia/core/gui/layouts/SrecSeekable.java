package cn.milalia.core.gui.layouts;

/**
 * Something with a progress that the user can drag (SrecSeekBar).
 */
public interface SrecSeekable {
}
