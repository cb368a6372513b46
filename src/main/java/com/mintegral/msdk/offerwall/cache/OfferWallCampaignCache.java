/*
 * Keeps offer-wall campaigns per unit ID in a single process-wide instance that hands all storage
 * to CampaignDao. The constructor looks up the SDK context once. When that context is null, or
 * setup throws, cacheStore stays null and every later method does nothing or returns null. Each
 * public method locks on the one instance, so reads and writes for all units run one at a time;
 * saveCampaigns re-enters that lock through saveCampaign, which Java monitors allow. Except in
 * getCampaignIds, exceptions are printed and swallowed rather than passed to callers.
 */
package com.mintegral.msdk.offerwall.cache;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.db.CampaignDao;
import com.mintegral.msdk.base.db.DatabaseHelper;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OfferWallCampaignCache {
    private static final String TAG = "OfferWallCampaignCache";
    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile OfferWallCampaignCache instance;
    /**
     * Null when no context was available at construction; the methods test it before any DAO call.
     */
    private CampaignDao cacheStore;

    private OfferWallCampaignCache() {
        try {
            Context context = SdkController.getInstance().getContext();
            if (context != null) {
                cacheStore = CampaignDao.getInstance(DatabaseHelper.getInstance(context));
            } else {
                LogUtil.error(TAG, "OfferWallCampaignCache get Context is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static OfferWallCampaignCache getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if (instance == null) {
            try {
                synchronized (OfferWallCampaignCache.class) {
                    if (instance == null) {
                        instance = new OfferWallCampaignCache();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * 查询推广缓存
     */
    public List<CampaignEx> getCampaigns(String unitID) {
        synchronized (this) {
            List<CampaignEx> newCampaigns = null;
            try {
                if (!TextUtils.isEmpty(unitID) && this.cacheStore != null) {
                    // The rows are copied into a new list, so callers can change the returned list
                    // without touching the DAO's list; the campaign objects themselves are shared.
                    // Null comes back for an empty unit ID, a missing store, a null DAO result or
                    // an exception.
                    List<CampaignEx> oldCampaigns = cacheStore.getCampaigns(unitID);
                    if (oldCampaigns != null) {
                        newCampaigns = new ArrayList<>();
                        for (CampaignEx oldCampaign : oldCampaigns) {
                            newCampaigns.add(oldCampaign);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newCampaigns;
        }
    }

    /**
     * 删除过期的点击
     */
    public void removeByTimeout(long timeoutTime, String unitId) {
        synchronized (this) {
            try {
                // A timeout of 0 skips the delete, as does an empty unit ID.
                if (this.cacheStore != null && timeoutTime != 0 && !TextUtils.isEmpty(unitId)) {
                    cacheStore.deleteByTimeout(timeoutTime, unitId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 存储推广
     */
    public void saveCampaign(CampaignEx campaign, String unitID) {
        synchronized (this) {
            try {
                if (this.cacheStore != null && campaign != null && !TextUtils.isEmpty(unitID)) {
                    cacheStore.insert(campaign, unitID, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 批量保存推广
     */
    public void saveCampaigns(String unitID, List<CampaignEx> campaigns) {
        synchronized (this) {
            try {
                // An empty list or empty unit ID does nothing. saveCampaign catches its own
                // exceptions, so a null campaign or a failed insert is skipped and the rest of the
                // batch is still saved.
                if (!TextUtils.isEmpty(unitID) && campaigns != null && campaigns.size() > 0) {
                    for (CampaignEx campaign : campaigns) {
                        saveCampaign(campaign, unitID);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除推广
     */
    public void removeCampaigns(List<CampaignEx> campaigns, String unitID) {
        synchronized (this) {
            try {
                // unitID is handed to the DAO unchecked. An exception on any element ends the
                // loop: deletions already done stay done, and later entries are not tried.
                if (campaigns != null && campaigns.size() > 0) {
                    if (this.cacheStore != null) {
                        for (CampaignEx campaign : campaigns) {
                            cacheStore.delete(campaign.getId(), unitID);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取推广ID列表
     */
    public List<String> getCampaignIds(String unitId) {
        synchronized (this) {
            List<String> campaignIds = null;
            // This method has no try/catch, so a DAO exception reaches the caller. Null means an
            // empty unit ID or no store.
            if (!TextUtils.isEmpty(unitId)) {
                if (this.cacheStore != null) {
                    campaignIds = cacheStore.getCampaignIds(unitId);
                }
                return campaignIds;
            } else {
                return null;
            }
        }
    }

}
