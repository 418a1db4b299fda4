/*
 * Stand-in for the game engine's ad result record (not rebuilt here). adStatus 0 means the player
 * earned the reward, any other value that they did not.
 */
package com.vimedia.game;

public class AdLiveData {

    private final String text;

    public AdLiveData(String adName, int adIndex, String sid, String platformName, String adType, String openType,
                      int adStatus, int showCount, int totalCount, String adId, boolean isVideo) {
        text = (adStatus == 0 ? "rewarded" : "not rewarded") + " adName=" + adName + " adIndex=" + adIndex
                + " sid=" + sid + " platform=" + platformName + " adType=" + adType + " openType=" + openType
                + " adStatus=" + adStatus + " count=" + showCount + "/" + totalCount + " adId=" + adId + " video=" + isVideo;
    }

    @Override
    public String toString() {
        return text;
    }
}
