package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.tordaria.ingosdk.android.http.json.model.CampaignReward;
import com.tordaria.ingosdk.android.ui.activity.TransactionActivity;
import com.tordaria.ingosdk.android.ui.view.RewardsList;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the customer's campaign rewards to claim on this deposit. The activity showing it is the
 * list's RewardsListCallback; claiming closes the dialog.
 */
public class RewardsListDialogFragment extends DialogFragment {

    public static RewardsListDialogFragment newInstance() {
        return new RewardsListDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RewardsList.RewardsListCallback activity = (RewardsList.RewardsListCallback) getActivity();

        List<CampaignReward> rewards = TransactionActivity.getCampaignRewards();
        if (rewards == null) {
            rewards = new ArrayList<CampaignReward>();
        }

        RewardsList list = new RewardsList(getActivity());
        list.setRewards(rewards, new RewardsList.RewardsListCallback() {
            @Override
            public void onRewardClick(String[] rewardIds) {
                // Claiming none just closes the list, so it can be opened again.
                if (rewardIds.length > 0) {
                    activity.onRewardClick(rewardIds);
                }
                dismiss();
            }

            @Override
            public void onRewardViewed(String rewardId) {
                activity.onRewardViewed(rewardId);
            }
        });
        return list;
    }
}
