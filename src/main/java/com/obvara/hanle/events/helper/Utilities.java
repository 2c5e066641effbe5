package com.obvara.hanle.events.helper;

/**
 * Converts between a media player's position and a seek bar's 0-100 progress.
 */
public class Utilities {

    /** The position as a percentage of the length; 0 while the length is unknown. */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        return totalDuration <= 0 ? 0 : (int) (currentDuration * 100 / totalDuration);
    }

    /** The position in milliseconds that a progress of 0-100 stands for. */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
