package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the customer's cards, one CardFragment each, to choose the one to deposit to.
 */
public class CardPagerDialogFragment extends DialogFragment {

    /**
     * Implemented by the activity that shows the pager.
     */
    public interface CardPagerDialogFragmentInterface {
        void onCardChosen(Card card);
    }

    public static CardPagerDialogFragment newInstance() {
        return new CardPagerDialogFragment();
    }

    /**
     * @return The session's cards; empty when there is no session or card list
     */
    static List<Card> getCards() {
        UserSession session = InstanceManager.getUserSession();
        if (session == null || session.getMobileCardResponse() == null || session.getMobileCardResponse().cards == null) {
            return new ArrayList<Card>();
        }
        return session.getMobileCardResponse().cards;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_card_pager, container, false);
        final int count = getCards().size();
        ViewPager pager = view.findViewById(R.id.dialog_card_pager_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return CardFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return count;
            }
        });
        return view;
    }

    /**
     * Hands the card chosen on a page to the activity and closes the pager.
     */
    void chooseCard(Card card) {
        if (getActivity() instanceof CardPagerDialogFragmentInterface) {
            ((CardPagerDialogFragmentInterface) getActivity()).onCardChosen(card);
        }
        dismiss();
    }
}
