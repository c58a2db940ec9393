/*
 * Shows a dialog inviting the user to connect a pay stub, inflated from dialog_connectyourpaystub
 * in onCreateView. onAttach must run before any click: it casts the host activity to
 * PopUpDismissListener and keeps it, so a host without that interface fails there with a
 * ClassCastException. Once the activity exists, onActivityCreated wires the close button to the
 * host's onPopUpDismissed and the connect text to start PayStubInfo; the fragment never dismisses
 * itself, leaving that to the host.
 */
package com.obrelia.moneynetwork.paystub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obrelia.moneynetwork.R;

public class PayStubConnectDialogFragment extends DialogFragment
{

	PopUpDismissListener mDismissListener;



	public interface PopUpDismissListener {
		void onPopUpDismissed();
	}

	
	public PayStubConnectDialogFragment newInstance()
	{
		PayStubConnectDialogFragment frag = new PayStubConnectDialogFragment();

		return frag;
	}

	

	public View onCreateView(LayoutInflater Inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = Inflater.inflate(R.layout.dialog_connectyourpaystub, container, false);
		return v;
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through getDialog(), so this relies on the fragment being shown as a
		// dialog; when embedded, getDialog() returns null.
		Button b= (Button)getDialog().findViewById(R.id.diagclose);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					mDismissListener.onPopUpDismissed();
				} catch (Exception e) { e.printStackTrace();
				}
			}
		});
		TextView tx= (TextView)getDialog().findViewById(R.id.psdiag_connect);	
		tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity() ,PayStubInfo.class);
				startActivity(i);
				getActivity().overridePendingTransition(0, R.anim.right_left);
				
			}
		});
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mDismissListener = (PopUpDismissListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	
	
	
}
