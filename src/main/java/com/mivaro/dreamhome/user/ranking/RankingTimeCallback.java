/*
 * Receives a formatted ranking update-time string to display.
 */
package com.mivaro.dreamhome.user.ranking;

public interface RankingTimeCallback {
    void showTime(String time);
}
