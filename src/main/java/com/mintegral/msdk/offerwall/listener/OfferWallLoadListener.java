/*
 * Callback for OfferWallLoader that reports a load's success, or its failure with a message.
 */
package com.mintegral.msdk.offerwall.listener;

/**
 * Hears the end of an OfferWallLoader's load.
 */
public interface OfferWallLoadListener {

    void onLoadSuccess();

    void onLoadFail(String errorMsg);
}
