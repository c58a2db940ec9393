/*
 * Shows nearby locations as list rows with name, address and distance. getView reuses or inflates
 * the row, reads the item at the position from the list given to the constructor, and fills the
 * three texts.
 */
package com.obrelia.moneynetwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.vo.reply.LocationReplyVO;

import java.util.List;

/**
 * MapListViewAdapter populates an ArrayList of location items into views that can be placed 
 * into a ListView.
 */
public class MapListViewAdapter extends ArrayAdapter<LocationReplyVO> 
{

	private List<LocationReplyVO> locationItems;
	private LayoutInflater layoutInflater;
	public Context mContext;
	public static final String TAG = MapListViewAdapter.class.getCanonicalName();
	
	    /**
	     * The list is shared with the superclass, which supplies the count the list view uses to
	     * ask for positions.
	     */
	    public MapListViewAdapter(Context context,List<LocationReplyVO> TransList) 
	    {
	 
	        super(context, R.layout.map_listview_row, TransList);
	        mContext = context;
	        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        locationItems = TransList;

	    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// Only a missing view is inflated; a recycled one has all three texts overwritten below.
		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.map_listview_row, null);
		} 
		
		
		// get the current item for getting the data
		final LocationReplyVO location = locationItems.get(position);

		TextView addressNameText 	= 	(TextView)convertView.findViewById(R.id.AddressName);
		TextView addressText   		=  	(TextView)convertView.findViewById(R.id.Address);
		TextView addressDistanceText  = (TextView)convertView.findViewById(R.id.AddressDistance);
		
		addressNameText.setText(location.getLocationName());
		addressText.setText(location.getAddress());		
		// Joins distance and unit with a space, e.g. a distance of 2.5 and unit "mi" gives "2.5
		// mi". Java string concatenation turns a null part into "null".
		addressDistanceText.setText(location.getDistance()+" "+location.getDistanceUnitOfMeasure());
		
		return convertView;

	}

}
