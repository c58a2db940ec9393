/*
 * Lists states by their display names. Each State key is turned into the name of a string
 * resource, which getView resolves and shows in the row. The count comes straight from the list
 * passed to the constructor.
 */
package com.obrelia.moneynetwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.vo.State;

import java.util.ArrayList;

/**
 * MapStateListViewAdapter populates an ArrayList of State items into views that can be placed 
 * into a ListView.
 */
public class MapStateListViewAdapter extends ArrayAdapter<State> 
{

	private ArrayList<State> stateList = null;
	private LayoutInflater layoutInflater;
	private Context mContext;
	/**
	 * Holds MapListViewAdapter's canonical name, so both adapters share one tag value.
	 */
	public static final String TAG = MapListViewAdapter.class.getCanonicalName();
    LayoutInflater li=null;
	    public MapStateListViewAdapter(Context context,ArrayList<State> arrayList) 
	    {
	        super(context, R.layout.atm_state_list_row, arrayList);
	        mContext = context;
	        stateList = arrayList;
	    }
	    
	@Override
	public int getCount() {
		// Reads the same list that was handed to the superclass, so the count matches the items it
		// holds.
		return stateList.size();
	}
	    
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		   
		layoutInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.atm_state_list_row, null);
		}
		
		// state names are looked up as string resources by state code
		String key = Constants.LocateATMRequest.STATE_CODE_PREFIX.concat(stateList.get(position).getKey());
		// getIdentifier looks the resource up by name at runtime, e.g. the prefix followed by a
		// key such as "NY". It returns 0 when no string has that name, and getString(0) then
		// throws Resources.NotFoundException.
		int resId = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
		String stateName = mContext.getResources().getString(resId);
		TextView stateNameText 	= 	(TextView)convertView.findViewById(R.id.StateName);
		stateNameText.setText(stateName);
		
		return convertView;

	}

}
