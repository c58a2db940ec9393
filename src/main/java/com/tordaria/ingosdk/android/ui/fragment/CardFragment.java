/*
 * Shows one card pager page. It looks up the card at the index stored in its arguments within
 * CardPagerDialogFragment.getCards and shows that card's art, nickname with last four digits, and
 * limit. Clicking the choose button hands the card to the parent pager fragment. Only the index is
 * stored, so a recreated page reads the card list again.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import androidx.fragment.app.Fragment;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.StringUtils;

/**
 * One page of the card pager: a card's art, name and limit, with a button that chooses it.
 */
public class CardFragment extends Fragment {

    /**
     * Implemented by the activity that shows the cards.
     */
    public interface CardFragmentInterface {
        void editCardClicked(Card card);
    }

    private static final String ARG_POSITION = "position";

    /**
     * @param position Index of the card in the session's card list
     */
    public static CardFragment newInstance(int position) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        List<Card> cards = CardPagerDialogFragment.getCards();
        int position = getArguments().getInt(ARG_POSITION);
        // If the list has shrunk since the pager counted it, the page is left empty instead of
        // throwing.
        if (position >= cards.size()) {
            return view;
        }
        final Card card = cards.get(position);

        ImageView thumbnail = view.findViewById(R.id.fragment_card_thumbnail);
        // Art is chosen in order: cached card art, then issuer types 1 and 2 with their own
        // default drawables, then the generic card drawable.
        if (FilesUtil.isCardArtCached(getActivity(), card.hashId)) {
            byte[] cardArt = FilesUtil.loadCardArt(getActivity(), card.hashId);
            thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(cardArt, 0, cardArt.length));
        } else if (card.issuerType == 1) {
            thumbnail.setImageResource(R.drawable.default_visa);
        } else if (card.issuerType == 2) {
            thumbnail.setImageResource(R.drawable.default_mastercard);
        } else {
            thumbnail.setImageResource(R.drawable.default_card);
        }

        IngoTextView name = view.findViewById(R.id.fragment_card_name);
        // For example, nickname "Travel" and digits "1234" give "Travel (1234)".
        name.setText(card.cardNickname + " (" + card.lastFourDigits + ")");

        IngoTextView limit = view.findViewById(R.id.fragment_card_limit);
        // currentCardMax goes through the penny-amount display helper before the limit label is
        // appended.
        limit.setText(StringUtils.getDollarAmountDisplayStringFromPennyAmount(getActivity(), card.currentCardMax) + " "
                + getString(R.string.activity_deposit_funds_transaction_limit));

        IngoButton choose = view.findViewById(R.id.fragment_card_choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured card is passed on only when hosted inside CardPagerDialogFragment;
                // otherwise the click does nothing.
                if (getParentFragment() instanceof CardPagerDialogFragment) {
                    ((CardPagerDialogFragment) getParentFragment()).chooseCard(card);
                }
            }
        });
        return view;
    }
}
