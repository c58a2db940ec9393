/*
 * Renders the latest transactions as list rows and opens the detail screen on tap. getView
 * inflates or reuses a row and remembers the amount view's original colors on first inflation. It
 * then picks the amount color from the item's transaction marker and fills the description, date,
 * amount and running balance. The click listener sends the whole list and the row position to
 * TransactionDetailActivity.
 */
package com.obrelia.moneynetwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.home.TransactionDetailActivity;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;
import com.obrelia.moneynetwork.vo.reply.LatestTransactionReplyVO;

import java.util.ArrayList;
import java.util.List;

/*
 * LatestActivityAdapter populates an ArrayList of TransActivity items into views that can be placed 
 * into a ListView.
 */
@SuppressWarnings("rawtypes")
public class LatestActivityAdapter extends ArrayAdapter<LatestTransactionReplyVO>
{

	private List<LatestTransactionReplyVO> transActivityItems;
	private LayoutInflater layoutInflater;
	private Context context;
	
	private static final String LIST_DETAIL = "list";
	private static final String EXTRA_POSITION = "position";
	
	
	 public LatestActivityAdapter(Context context,List<LatestTransactionReplyVO> TransList) 
	    {
	        super(context, R.layout.expandable_child_layout, TransList);
	        this.context = context;	   
	        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        transActivityItems = TransList;
	    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		View view = convertView;

		if (view == null)
		{
			view = layoutInflater.inflate(R.layout.expandable_child_layout, null);
			TextView newAmtText = (TextView)view.findViewById(R.id.transAmtTex);
			// The layout's default ColorStateList is saved as the tag only when the row is new, so
			// it still holds the layout colors after a recycled row was recolored for a withdrawal
			// or fee. Markers other than 'W' and 'F' restore it.
			newAmtText.setTag(newAmtText.getTextColors());
		}

		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				Intent intent = new Intent(context, TransactionDetailActivity.class);
				intent.putExtra(Constants.Common.KEY_CALLING_INTENT, 0);
				// The list is cast to ArrayList for the extra, so it must be an ArrayList at
				// runtime; the new-task flag lets a non-Activity context start the screen.
				intent.putExtra(LIST_DETAIL, (ArrayList) transActivityItems);				
				intent.putExtra(EXTRA_POSITION, position);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		
		// get the current item for getting the data
		LatestTransactionReplyVO transActivity = transActivityItems.get(position);

		
		TextView transDescText  = (TextView)view.findViewById(R.id.transDescText);
		TextView transDateText  = (TextView)view.findViewById(R.id.transDateText);
		TextView transAmtTex  = (TextView)view.findViewById(R.id.transAmtTex);			
		TextView runningBalText  = (TextView)view.findViewById(R.id.runningBalText);		
		
		// deposits ('D') keep the default amount color
		if ('W' == transActivity.getTransactionMarker())
			transAmtTex.setTextColor(context.getResources().getColor(R.color.withdraw_amount));
		
		else if ('F' == transActivity.getTransactionMarker())
			transAmtTex.setTextColor(context.getResources().getColor(R.color.fee_amount));
		
		else
			transAmtTex.setTextColor((ColorStateList) transAmtTex.getTag());
		
		transDescText.setText(transActivity.getDescription());
		// Description and amount are shown as given, while the date is formatted with
		// Constants.Common.DATE_PATTERN.
		transDateText.setText(DateFormatUtils.format(transActivity.getTransactionDateX(),Constants.Common.DATE_PATTERN));
		transAmtTex.setText(transActivity.getAmount());
		
		// The running balance's visibility is never changed here, so every row keeps the layout's
		// setting.
		runningBalText.setText(transActivity.getRunningBalanceAmount());
		

		return view;

	}
}
