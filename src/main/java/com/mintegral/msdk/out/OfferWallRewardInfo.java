/*
 * An immutable pair of a reward's name and whole-number amount, handed to
 * MTGOfferWallRewardListener.
 */
package com.mintegral.msdk.out;

/**
 * One reward that the user earned.
 */
public class OfferWallRewardInfo {
    private final String rewardName;
    private final int rewardAmount;

    public OfferWallRewardInfo(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
