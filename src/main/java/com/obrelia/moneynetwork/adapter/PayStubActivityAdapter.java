/*
 * Shows pay stubs as list rows and opens a pay stub summary on tap. The constructor loads a Roboto
 * typeface once. getView reuses or inflates the row, applies that typeface, and fills the employer
 * name, pay period and a fixed category label. The click handler passes the whole list, the
 * position and a JSON string that getPsInfoObj builds from the tapped item.
 */
package com.obrelia.moneynetwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.paystub.PayStubSummaryActivity;
import com.obrelia.moneynetwork.vo.reply.PayStubTransactionReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;

import java.util.ArrayList;
import java.util.List;

/*
 * PayStubActivityAdapter populates an ArrayList of pay stub items into views that can be placed 
 * into a ListView.
 */
@SuppressWarnings("rawtypes")
public class PayStubActivityAdapter extends ArrayAdapter<PayStubTransactionReplyVO>
{

	private List<PayStubTransactionReplyVO> transActivityItems;
	private LayoutInflater layoutInflater;
	private Context context;
	private int checkList = 0;

	private static final String LIST_DETAIL = "list";
	private static final String EXTRA_POSITION = "position";
	/**
	 * Loaded once in the constructor from the app's assets and applied to the date and description
	 * texts of every row, so no row reloads the font.
	 */
	Typeface roboregular;
	
	 public PayStubActivityAdapter(Context context,List<PayStubTransactionReplyVO> TransList, int checkList) 
	    {
		 
	        super(context, R.layout.paystub_expandable_child_layout2, TransList);
	        this.context = context;	   
	        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        transActivityItems = TransList;
	        this.checkList = checkList;
	        roboregular = Typeface.createFromAsset(context.getAssets(),
	  	            "fonts/Roboto/Roboto-Regular.ttf");
	         
	    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		View view = convertView;

		if (view == null)
		{
			view = layoutInflater.inflate(R.layout.paystub_expandable_child_layout2, null);
		}

		
		// get the current item for getting the data
		final PayStubTransactionReplyVO transActivity = transActivityItems.get(position);
		
		

		// for any child item starting click fetch all transactions
		
		view.setOnClickListener(new View.OnClickListener() {

			// The JSON is built only when the row is tapped, from the item captured for this
			// position. The list goes as an ArrayList extra, so it must be one at runtime, and the
			// new-task flag lets a non-Activity context start the screen.
			public void onClick(View v)
			{	
				Intent intent = new Intent(context, PayStubSummaryActivity.class);
				intent.putExtra(Constants.Common.KEY_CALLING_INTENT, 2);
				intent.putExtra(LIST_DETAIL, (ArrayList) transActivityItems);
				intent.putExtra(EXTRA_POSITION, position);
				intent.putExtra("PSJSONOBJ", getPsInfoObj(transActivity));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		
		// A null item still gets the click listener but leaves the row's texts as they were.
		if(transActivity!=null)
		{
				
				TextView transDescText  = (TextView)view.findViewById(R.id.transDescText);
				TextView transDateText  = (TextView)view.findViewById(R.id.transDateText);
				TextView transCatText  = (TextView)view.findViewById(R.id.transCat);

				
				transDateText.setTypeface(roboregular);
				transDescText.setTypeface(roboregular);
								
				transDescText.setText(transActivity.getPsEmployerName());
				
				transDateText.setText(transActivity.getPsPayPeriod());
				
				// The third text is always the same label, whatever the item holds.
				String sTransCat = new String();
				sTransCat = "Pay Stub";
				transCatText.setText(sTransCat);
				
			

		}

		return view;

	}
	
	/**
	 * This field is reassigned on every getPsInfoObj call, so it holds only the object built for
	 * the most recent tap.
	 */
	private JSONObject psInfoObj ;
	 /**
	  * Serializes the item's employer, period, stub id, partition date, category and gross amount
	  * under short keys. If a put throws JSONException, the trace is printed and the fields added
	  * before the failure are still returned as a JSON string.
	  */
	 public String getPsInfoObj(PayStubTransactionReplyVO transActivity)
	 {
		 psInfoObj = new JSONObject();
		 try
		 {
			 psInfoObj.put("psEMp",transActivity.getPsEmployerName());
			 psInfoObj.put("psPer",transActivity.getPsPayPeriod());
			 psInfoObj.put("psId",transActivity.getPsPayStubId());
			 psInfoObj.put("psPart", transActivity.getPsPartitionDate());
			 psInfoObj.put("psCat", transActivity.getTransactionCat());	
			 psInfoObj.put("psGross", transActivity.getPsGross());	
			 addTokenObj(psInfoObj);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return psInfoObj.toString();
	}
	 
	 
	 private void addTokenObj(JSONObject psInfoObj)
	 {
		 Object obj = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		 if(obj!=null && obj instanceof SignInReplyVO)
		 {
			 SignInReplyVO signInreplyVO = (SignInReplyVO)obj;
		 }
		 
		 obj = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		 if(obj!=null && obj instanceof SignInSecondaryAuthenticationReplyVO)
		 {
			 SignInReplyVO signInreplyVO = (SignInReplyVO)obj;
			
		 }
		 
	 }

}
