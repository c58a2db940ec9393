package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.CampaignReward;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's campaign rewards, one check box each, with a button that claims the checked ones.
 */
public class RewardsList extends LinearLayout {

    /**
     * Told when rewards are shown and when the customer claims some.
     */
    public interface RewardsListCallback {
        /**
         * @param rewardIds Ids of the rewards the customer chose to claim
         */
        void onRewardClick(String[] rewardIds);

        /**
         * @param rewardId Id of a reward shown to the customer for the first time
         */
        void onRewardViewed(String rewardId);
    }

    private final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    private final List<String> rewardIds = new ArrayList<String>();

    public RewardsList(Context context) {
        this(context, null);
    }

    public RewardsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Lists the rewards and reports each one not viewed before as viewed.
     */
    public void setRewards(List<CampaignReward> rewards, final RewardsListCallback callback) {
        removeAllViews();
        checkBoxes.clear();
        rewardIds.clear();

        for (CampaignReward reward : rewards) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(reward.description == null ? reward.title : reward.title + "\n" + reward.description);
            addView(checkBox);
            checkBoxes.add(checkBox);
            rewardIds.add(reward.campaignRewardId);

            if (!reward.isViewed) {
                callback.onRewardViewed(reward.campaignRewardId);
            }
        }

        IngoButton apply = new IngoButton(getContext());
        apply.setText(R.string.rewards_apply);
        apply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> chosen = new ArrayList<String>();
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        chosen.add(rewardIds.get(i));
                    }
                }
                callback.onRewardClick(chosen.toArray(new String[0]));
            }
        });
        addView(apply);
    }
}
