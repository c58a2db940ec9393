/*
 * Renders transaction replies as list rows and opens the detail screen for a tapped row. getView
 * reuses or inflates the row layout. It then attaches a click listener that hands the whole list
 * and the row position to TransactionDetailActivity, and fills the texts only for items whose
 * result is 'Y'. The checkList value chosen at construction decides whether rows show a running
 * balance or a pending marker.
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
import com.obrelia.moneynetwork.vo.reply.TransactionReplyVO;

import java.util.ArrayList;
import java.util.List;

/*
 * ActivityAdapter populates an ArrayList of TransActivity items into views that can be placed 
 * into a ListView.
 */
@SuppressWarnings("rawtypes")
public class ActivityAdapter extends ArrayAdapter<TransactionReplyVO>
{

	/**
	 * The same list the ArrayAdapter superclass holds; getView reads rows from it by position and
	 * the click handler sends it as an extra.
	 */
	private List<TransactionReplyVO> transActivityItems;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Only the value 1 is tested: it hides the running balance and shows the date when one is set.
	 * Any other value enables the pending check.
	 */
	private int checkList = 0;

	private static final String LIST_DETAIL = "list";
	private static final String EXTRA_POSITION = "position";
	
	
	 public ActivityAdapter(Context context,List<TransactionReplyVO> TransList, int checkList) 
	    {
		 
	        super(context, R.layout.expandable_child_layout, TransList);
	        this.context = context;	   
	        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        transActivityItems = TransList;
	        this.checkList = checkList;
	       
	    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		View view = convertView;

		if (view == null)
		{
			view = layoutInflater.inflate(R.layout.expandable_child_layout, null);
		}

		
		// get the current item for getting the data
		final TransactionReplyVO transActivity = transActivityItems.get(position);
		
		

		// for any child item starting click fetch all transactions
		
		view.setOnClickListener(new View.OnClickListener() {

			// The whole list is cast to ArrayList for the extra, so the list passed in must be an
			// ArrayList at runtime. FLAG_ACTIVITY_NEW_TASK lets the start succeed when the stored
			// context is not an Activity.
			public void onClick(View v)
			{	
				Intent intent = new Intent(context, TransactionDetailActivity.class);
				intent.putExtra(Constants.Common.KEY_CALLING_INTENT, 2);
				intent.putExtra(LIST_DETAIL, (ArrayList) transActivityItems);
				intent.putExtra(EXTRA_POSITION, position);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		
		if(transActivity!=null)
		{
			// Items whose result is not 'Y' leave the row's texts as they were.
			if ('Y' ==  transActivity.getResult()) 
			{
				TextView transDescText  = (TextView)view.findViewById(R.id.transDescText);
				TextView transDateText  = (TextView)view.findViewById(R.id.transDateText);
				TextView transAmtTex  = (TextView)view.findViewById(R.id.transAmtTex);			
				TextView runningBalText  = (TextView)view.findViewById(R.id.runningBalText);		
	
				
				if(checkList == 1)
				{
					if(transActivity.getTransactionDateX()!=null)
					{
						transDateText.setText(DateFormatUtils.format(transActivity.getTransactionDateX(),Constants.Common.DATE_PATTERN));
						transDateText.setTextColor(context.getResources().getColor(R.color.list_text));
					}
					runningBalText.setVisibility(View.INVISIBLE);
				}
				else
				{
					// An empty running balance marks the item as pending: the date slot shows the
					// pending string in the pending color and the balance is hidden.
					if(transActivity.getRunningBalanceAmount().equals(""))
					{
						transDateText.setText(context.getResources().getString(R.string.pending_text));
						transDateText.setTextColor(context.getResources().getColor(R.color.pending_text_color));
						runningBalText.setVisibility(View.INVISIBLE);
					}
					else
					{
						if(transActivity.getTransactionDateX()!=null)
						{							
							transDateText.setText(DateFormatUtils.format(transActivity.getTransactionDateX(),Constants.Common.DATE_PATTERN));
							transDateText.setTextColor(context.getResources().getColor(R.color.list_text));
						}
						
						runningBalText.setVisibility(View.VISIBLE);
						runningBalText.setText(transActivity.getRunningBalanceAmount());
					}
				}
						
				
				String sDesc = new String();
				sDesc = transActivity.getDescription();
				// Collapses each run of two or more whitespace characters into one space, e.g.
				// "POS  PURCHASE   STORE" becomes "POS PURCHASE STORE".
				String sFinal = sDesc.replaceAll("\\s\\s+", " ");
				transDescText.setText(sFinal);
				
				// Any "-" in the amount text picks the withdrawal color, e.g. "-12.50"; otherwise,
				// e.g. "12.50", the deposit color is used.
				if(transActivity.getAmount().contains("-"))			
					transAmtTex.setTextColor(context.getResources().getColor(R.color.withdraw_amount));
				
				else
					transAmtTex.setTextColor(context.getResources().getColor(R.color.deposit_amount));
				
				transAmtTex.setText(transActivity.getAmount());	
			}
		}

		return view;

	}

}
