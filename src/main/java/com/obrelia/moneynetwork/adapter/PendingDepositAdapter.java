/*
 * Shows pending deposits as list rows and opens the transaction detail screen on tap. getView
 * reuses or inflates the shared transaction row layout and hides its running balance. It then
 * fills the description, the date and an amount that is always marked as a deposit. The click
 * handler sends the whole list and the row position to TransactionDetailActivity.
 */
package com.obrelia.moneynetwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.home.TransactionDetailActivity;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;
import com.obrelia.moneynetwork.vo.reply.PendingDepositReplyVO;

import java.util.ArrayList;
import java.util.List;

/**
 * PendingDepositAdapter populates an ArrayList of TransActivity items into views that can be placed 
 * into a ListView.
 */
@SuppressWarnings("rawtypes")
public class PendingDepositAdapter extends ArrayAdapter<PendingDepositReplyVO>
{

	private List<PendingDepositReplyVO> transActivityItems;
	private LayoutInflater layoutInflater;
	private Context context;
	private static final String LIST_DETAIL = "list";
	private static final String EXTRA_POSITION = "position";
	
	
	
	 public PendingDepositAdapter(Context context,List<PendingDepositReplyVO> TransList) 
	    {
	 
	        super(context, R.layout.expandable_child_layout, TransList);
	        this.context = context;	   
	        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        transActivityItems = TransList;
	        

	    }
	
	@Override
	public int getCount(){
		// Counts the list given to the constructor, which is the same one the superclass holds.
		return transActivityItems.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		View view = convertView;

		if (view == null)
		{
			view = layoutInflater.inflate(R.layout.expandable_child_layout, null);
		}

		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				Intent intent = new Intent(context, TransactionDetailActivity.class);
				intent.putExtra(Constants.Common.KEY_CALLING_INTENT, 1);
				intent.putExtra(LIST_DETAIL, (ArrayList) transActivityItems);
				// The list goes as an ArrayList extra, so it must be one at runtime; the new-task
				// flag lets a non-Activity context start the screen.
				intent.putExtra(EXTRA_POSITION, position);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		
		// get the current item for getting the data
		PendingDepositReplyVO transActivity = transActivityItems.get(position);

		
		TextView transDescText  = (TextView)view.findViewById(R.id.transDescText);
		TextView transDateText  = (TextView)view.findViewById(R.id.transDateText);
		TextView transAmtTex  = (TextView)view.findViewById(R.id.transAmtTex);			
		TextView runningBalText  = (TextView)view.findViewById(R.id.runningBalText);		
		// GONE rather than INVISIBLE, so the balance slot takes no space in these rows.
		runningBalText.setVisibility(View.GONE);
		
		if(Constants.Common.KEY_SCREEN_SIZE == "normal")
		{
			transDescText.setTextSize(16);	
		}
			
		// Every amount gets a leading "+" and the deposit color, e.g. "25.00" shows as "+25.00".
		transAmtTex.setText("+"+transActivity.getAmount());
		transAmtTex.setTextColor(context.getResources().getColor(R.color.deposit_amount));
		
		transDescText.setText(transActivity.getDescription());
		
		// The date is formatted with the same common date pattern the other transaction rows use.
		transDateText.setText(DateFormatUtils.format(transActivity.getTransactionDateX(),Constants.Common.DATE_PATTERN));
		
		return view;

	}

}
