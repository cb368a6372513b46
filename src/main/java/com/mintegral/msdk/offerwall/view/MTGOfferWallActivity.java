/*
 * Builds its layout in code from the Intent extras that OfferWallController.show sends: a styled
 * title over a list of the unit's cached offer titles. A tap records a CampaignClick, reports
 * onClick and opens the offer's click URL. Each resume sends the stored click ids to the unit's
 * getReward path; for every reward returned, it deletes that campaign's clicks and reports the
 * credits. The unit's ActivityCallback is looked up once in onCreate and receives the open, click,
 * credit, close and show-failure events.
 */
package com.mintegral.msdk.offerwall.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mintegral.msdk.base.common.net.RequestParams;
import com.mintegral.msdk.base.common.net.listener.ResponseListener;
import com.mintegral.msdk.base.db.CampaignClickDao;
import com.mintegral.msdk.base.entity.CampaignClick;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.EncodeUtil;
import com.mintegral.msdk.base.utils.LogUtil;
import com.mintegral.msdk.offerwall.cache.OfferWallCampaignCache;
import com.mintegral.msdk.offerwall.controller.OfferWallController;
import com.mintegral.msdk.offerwall.request.OfferWallRewardRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall that OfferWallController.show starts: a title bar over the unit's cached offers.
 * It reports to the unit's ActivityCallback, and asks for the credits of the unit's clicks each
 * time it comes to the front.
 */
public class MTGOfferWallActivity extends Activity {
    private static final String TAG = "MTGOfferWallActivity";
    private String unitId;
    private String userId;
    /**
     * This is set in onCreate and used by every later event. It is looked up by unitId in
     * OfferWallController.callbacksByUnit, not passed in the Intent.
     */
    private OfferWallController.ActivityCallback callback;
    /**
     * A snapshot of the cache taken in onCreate. Its positions match the adapter rows, so a tap on
     * row n opens campaigns.get(n).
     */
    private List<CampaignEx> campaigns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        unitId = intent.getStringExtra("unitId");
        userId = intent.getStringExtra("userId");
        // The callback must already be registered under this unitId. It is read before the empty
        // check because that path also reports to it.
        callback = OfferWallController.callbacksByUnit.get(unitId);
        campaigns = OfferWallCampaignCache.getInstance().getCampaigns(unitId);
        // With no offers, onShowFail is reported and the activity finishes before any view is
        // built, so onOpen is not called.
        if (campaigns == null || campaigns.isEmpty()) {
            callback.onShowFail("no offers cached for this unit");
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra("title_text"));
        title.setPadding(24, 24, 24, 24);
        // A missing extra or 0 keeps the default size. A positive value is in sp, the unit
        // setTextSize(float) uses.
        int fontSize = intent.getIntExtra("title_font_size", 0);
        if (fontSize > 0) {
            title.setTextSize(fontSize);
        }
        int fontColor = intent.getIntExtra("title_font_color", 0);
        // 0 is taken as unset and keeps the default text color.
        if (fontColor != 0) {
            title.setTextColor(fontColor);
        }
        // A missing extra gives Typeface.NORMAL. The value is a style constant such as
        // Typeface.BOLD.
        title.setTypeface(Typeface.defaultFromStyle(intent.getIntExtra("title_font_typeface", Typeface.NORMAL)));
        int bgColor = intent.getIntExtra("title_bg_color", 0);
        if (bgColor != 0) {
            title.setBackgroundColor(bgColor);
        }
        root.addView(title);
        // Titles are collected in campaign order, so the adapter's positions line up with
        // campaigns.
        List<String> titles = new ArrayList<>();
        for (CampaignEx campaign : campaigns) {
            titles.add(campaign.getTitle());
        }
        ListView offers = new ListView(this);
        offers.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        offers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOfferClick(campaigns.get(position));
            }
        });
        // Height 0 with weight 1 makes the list fill the space the title leaves below it.
        root.addView(offers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // This is reported after the view is set, once per onCreate; a recreated activity reports
        // it again.
        callback.onOpen();
    }

    private void onOfferClick(CampaignEx campaign) {
        // The click is stored before the URL opens, so it is already in the database when the user
        // returns and onResume asks for rewards.
        CampaignClickDao.getInstance().insert(new CampaignClick(campaign.getId(), unitId,
                campaign.getClickId(), System.currentTimeMillis()));
        callback.onClick();
        try {
            // If no app handles the URL, the click stays recorded and reported, and only a warning
            // is logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getClickUrl())));
        } catch (ActivityNotFoundException e) {
            LogUtil.warn(TAG, "no app opens " + campaign.getClickUrl());
        }
    }

    /**
     * Asks the server which of the unit's clicks earned rewards, reports each and drops that
     * campaign's clicks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the front, including right after onCreate. Pending clicks
        // are therefore sent again on each resume until a reward deletes them.
        List<CampaignClick> clicks = CampaignClickDao.getInstance().getClicks(unitId);
        // Nothing is sent when no clicks are pending or there is no user id, since the request
        // carries the encoded user id.
        if (clicks.isEmpty() || TextUtils.isEmpty(userId)) {
            return;
        }
        List<String> clickIds = new ArrayList<>();
        for (CampaignClick click : clicks) {
            clickIds.add(click.getClickId());
        }
        RequestParams params = new RequestParams();
        params.add("user_id", EncodeUtil.encode(userId));
        // For ids c1 and c2 this gives "c1,c2", sent as click_ids=c1%2Cc2 after URL encoding.
        params.add("click_ids", TextUtils.join(",", clickIds));
        // OfferWallRewardRequest calls back on its own background thread, not on the main thread.
        new OfferWallRewardRequest(this).request(unitId + "/getReward", params, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                JSONArray rewards = (JSONArray) result;
                for (int i = 0; rewards != null && i < rewards.length(); i++) {
                    JSONObject reward = rewards.optJSONObject(i);
                    // Deleting by the reward's campaign_id removes every stored click of that
                    // campaign in all units, not only the ids sent.
                    CampaignClickDao.getInstance().deleteByCampaignId(reward.optInt("campaign_id"));
                    // This is reported once per reward entry. A missing name reads as "" and a
                    // missing amount as 0.
                    callback.onCredits(reward.optString("reward_name"), reward.optInt("reward_amount"));
                }
            }

            @Override
            public void onFailed(int code) {
                // The clicks stay stored and are sent again on the next resume.
                LogUtil.warn(TAG, "credits request failed: " + code);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // Without the isOpenDialog extra, back closes the wall at once. With it, a confirm dialog
        // is shown and only its positive button leaves.
        if (!intent.getBooleanExtra("isOpenDialog", false)) {
            leave();
            return;
        }
        // Empty or missing texts fall back to the defaults through textOrDefault. Cancel has no
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(textOrDefault(intent.getStringExtra("warn_msg"), "Leave the offer wall?"))
                .setPositiveButton(textOrDefault(intent.getStringExtra("close_text"), "Close"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                leave();
                            }
                        })
                .setNegativeButton(textOrDefault(intent.getStringExtra("cancel_text"), "Cancel"), null)
                .show();
    }

    private void leave() {
        // onClose is reported before finish on every exit that goes through here.
        callback.onClose();
        finish();
    }

    private static String textOrDefault(String text, String defaultText) {
        // Null and "" both count as missing.
        return TextUtils.isEmpty(text) ? defaultText : text;
    }
}
