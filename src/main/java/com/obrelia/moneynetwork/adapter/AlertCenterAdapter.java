/*
 * Shows alert messages as list rows. getView inflates the row layout only when no recycled view is
 * given, takes the item at the position from the list passed to the constructor, and sets its
 * message text.
 */
package com.obrelia.moneynetwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.vo.AlertCenterVO;

import java.util.List;

/**
 * AlertCenterAdapter populates an ArrayList of AlertCenter items into views that can be placed 
 * into a ListView.
 */
public class AlertCenterAdapter extends ArrayAdapter<AlertCenterVO> 
{

	private List<AlertCenterVO> alertItems;
	private LayoutInflater layoutInflater;
	public Context mContext;
	public static final String TAG = AlertCenterAdapter.class.getCanonicalName();
	
	    public AlertCenterAdapter(Context context,List<AlertCenterVO> AlertList) 
	    {
	 
	        super(context, R.layout.alert_center_row, AlertList);
	        mContext = context;
	        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // The same list backs the superclass, so its count and these lookups by position stay
	        // in step.
	        alertItems = AlertList;
	    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// A recycled view is reused as it is; only the message text is rewritten below.
		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.alert_center_row, null);
		}
	
		
		// get the current item for getting the data
		final AlertCenterVO alertVO = alertItems.get(position);

		// A null item leaves the row as inflated or recycled.
		if(alertVO!=null)
		{
			TextView alertMessageText  = (TextView)convertView.findViewById(R.id.alertMessage);		
			alertMessageText.setText(alertVO.getAlertMessage());
		}
		return convertView;

	}
}
