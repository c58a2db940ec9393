/*
 * Renders a list of transaction replies as rows, reusing each row view through a holder stored in
 * its tag, and opens the detail screen for a row when it is tapped. Text, colours and visibility
 * are set only for a non-null item whose result is 'Y' and whose type code equals the
 * latest-transaction code. The adapter keeps the caller's list and the context it was built with,
 * and both the row count and the click handler read from that list.
 */
package com.obrelia.moneynetwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.home.TransactionDetailActivity;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;
import com.obrelia.moneynetwork.vo.TransactionType;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.TransactionReplyVO;

import java.util.ArrayList;

public class QuickViewAdapter extends AbstractApplicationAdapter {

    /**
     * Extra keys under which the click handler passes the tapped row's index and the full list to
     * the detail screen.
     */
    private static final String EXTRA_POSITION = "position";
    private static final String LIST_DETAIL = "list";
    HomeReplyVO aHomeReplyVO = null;
    Context context = null;
    private ArrayList<TransactionReplyVO> transactionReplyItems = null;
    private LayoutInflater layoutInflater;

    /**
     * The list passed in is kept as is and not copied, so the count and the rows follow whatever
     * the caller's list holds.
     */
    public QuickViewAdapter(Context aContext, ArrayList<TransactionReplyVO> aBillList) {
        context = aContext;
        transactionReplyItems = aBillList;
    }
    	
	@Override
	public String getAdapterName() {
		return null;
	}

	@Override
	public int getCount() {
        return this.transactionReplyItems.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // A null view means a new row: it is inflated once, its four text views are looked up and
        // cached in a holder set as the tag. A recycled row reuses that cached holder.
        if (convertView == null) {
            layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.expandable_child_layout, null);
            holder = new ViewHolder();
            holder.transDescText = (TextView) convertView.findViewById(R.id.transDescText);
            holder.transDateText = (TextView) convertView.findViewById(R.id.transDateText);
            holder.transAmtTex = (TextView) convertView.findViewById(R.id.transAmtTex);
            holder.runningBalText = (TextView) convertView.findViewById(R.id.runningBalText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on every call so the captured position matches the row now shown.
        // Because the context is cast to Activity for the transition, this adapter needs an
        // Activity context.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aIntent = new Intent(QuickViewAdapter.this.context, TransactionDetailActivity.class);
                aIntent.putExtra(Constants.Common.KEY_CALLING_INTENT, 0);
                aIntent.putExtra(LIST_DETAIL, transactionReplyItems);
                aIntent.putExtra(EXTRA_POSITION, position);
                aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                QuickViewAdapter.this.context.startActivity(aIntent);
                ((Activity) QuickViewAdapter.this.context).overridePendingTransition(0,
						R.anim.right_left);
            }
        });
		TransactionReplyVO transactionList  = transactionReplyItems.get(position);
        if(transactionList != null){
            // A 'Y' result is needed here; other rows have their views left untouched by this
            // call.
            if('Y'==transactionList.getResult()){
                if(TransactionType.LTST_TRAN.getCode().equals(transactionList.getTransactionTypeCode())){
                    // An amount containing a minus sign, such as "-12.50", gets the withdrawal
                    // colour; "12.50" gets the deposit colour.
                    if(transactionList.getAmount().contains("-"))
                        holder.transAmtTex.setTextColor(context.getResources().getColor(R.color.withdraw_amount));
                    else
                    holder.transAmtTex.setTextColor(context.getResources().getColor(R.color.deposit_amount));
                        holder.transAmtTex.setText(transactionList.getAmount());
                    // Runs of two or more whitespace characters collapse to one space, so "ATM
                    // CASH" shows as "ATM CASH".
                    String sDesc = transactionList.getDescription().replaceAll("\\s\\s+", " ");
                    holder.transDescText.setText(sDesc);
                    // An empty running balance marks the row as pending: the date field shows the
                    // pending text instead of a date, and the balance is hidden but still takes up
                    // its space.
                    if(transactionList.getRunningBalanceAmount().equals("")) {
                        holder.transDateText.setText(context.getResources().getString(R.string.pending_text));
                        holder.transDateText.setTextColor(context.getResources().getColor(R.color.pending_text_color));
                        holder.runningBalText.setVisibility(View.INVISIBLE);
                    }
                    else {
                        holder.transDateText.setText(DateFormatUtils.format(transactionList.getTransactionDateX(), Constants.Common.DATE_PATTERN));
                        holder.transDateText.setTextColor(context.getResources().getColor(R.color.list_text));
                        // Colour and visibility are set back in this branch because a recycled row
                        // may still carry the pending styling.
                        holder.runningBalText.setVisibility(View.VISIBLE);
                        holder.runningBalText.setText(transactionList.getRunningBalanceAmount());
                    }
                }
            }
        }

        return convertView;
	}

    private class ViewHolder {
        public TextView transDescText, transDateText, transAmtTex, runningBalText;
    }


}
