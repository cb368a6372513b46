/*
 * A single-method callback. A closed query is signalled by null, not by an empty list, so
 * implementers must check for null.
 */
package com.mintegral.msdk.out;

import java.util.List;

/**
 * Hears the answer of OfferWallController.requestRewardInfo: the rewards earned, or null when the
 * unit's reward query is closed.
 */
public interface MTGOfferWallRewardListener {

    void responseRewardInfo(List<OfferWallRewardInfo> rewardInfos);
}
