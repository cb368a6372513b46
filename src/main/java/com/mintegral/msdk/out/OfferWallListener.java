/*
 * The offer wall events the app sees: the load result, the open or show failure, ad clicks, the
 * close, and each credit earned with its reward name and amount.
 */
package com.mintegral.msdk.out;

/**
 * The app's listener of an OfferWallController; every call comes on the main thread.
 */
public interface OfferWallListener {

    void onOfferWallLoadSuccess();

    void onOfferWallLoadFail(String errorMsg);

    void onOfferWallOpen();

    void onOfferWallShowFail(String errorMsg);

    void onOfferWallAdClick();

    void onOfferWallClose();

    void onOfferWallCreditsEarned(String rewardName, int rewardAmount);
}
