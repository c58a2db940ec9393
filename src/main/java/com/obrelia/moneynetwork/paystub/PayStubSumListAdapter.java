/*
 * Adapts a list of PssumListObj items to rows that each show two label/value pairs from
 * paystub_expandable_child_layout3. getView reuses recycled rows, sets labels in regular and
 * values in bold type, and swaps two known pairs of summary keys for readable labels.
 */
package com.obrelia.moneynetwork.paystub;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrelia.moneynetwork.R;

import java.util.ArrayList;

public class PayStubSumListAdapter extends ArrayAdapter<PssumListObj> {

	
	Typeface robobold;
	Typeface roboregular;
	Typeface robocondbold;

	public PayStubSumListAdapter(Context context,
			ArrayList<PssumListObj> PssumListObjs) {
		super(context, R.layout.paystub_expandable_child_layout3,
				PssumListObjs);
		
		robobold = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto/Roboto-Bold.ttf");

		roboregular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto/Roboto-Regular.ttf");

		robocondbold = Typeface.createFromAsset(context.getAssets(),
				"fonts/RobotoCondensed/RobotoCondensed-Bold.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		PssumListObj pso = getItem(position);
		
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			// A recycled row keeps its old text, so every branch below sets all four fields.
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.paystub_expandable_child_layout3, parent, false);
		}

		TextView t1=(TextView) convertView.findViewById(R.id.pssumtxt1);
		TextView t2=(TextView) convertView.findViewById(R.id.pssumtxt2);
		TextView t3=(TextView) convertView.findViewById(R.id.pssumtxt3);
		TextView t4=(TextView) convertView.findViewById(R.id.pssumtxt4);
		
		t1.setTypeface(roboregular);
		t3.setTypeface(roboregular);
		t2.setTypeface(robobold);
		t4.setTypeface(robobold);
		
		// pskey and pskey2 must be non-null since equals is called on them. For netPayAmount with
		// totalEarningsAmount the pair is shown reversed: t1 "Gross Pay" with psvalue2, t3 "Net
		// Pay" with psvalue. For the taxes pair, psvalue goes with "Taxes" and psvalue2 with
		// "Other Deductions".
		if(pso.pskey.equals("netPayAmount") && pso.pskey2.equals("totalEarningsAmount")) {
			t3.setText("Net Pay");
			t4.setText(pso.psvalue);
			t1.setText("Gross Pay");
			t2.setText(pso.psvalue2);
		} else if (pso.pskey.equals("totalTaxesAmount") && pso.pskey2.equals("totalPersonalDeductionsAmount"))
		{
			t1.setText("Taxes");
			t2.setText(pso.psvalue);
			t3.setText("Other Deductions");
			t4.setText(pso.psvalue2);
		}
		else
		{
		// Any other pair shows its raw keys as labels.
		t1.setText(pso.pskey);
		t2.setText(pso.psvalue);
		t3.setText(pso.pskey2);
		t4.setText(pso.psvalue2);
		}
			
		return convertView;
	}
}
