package com.obrelia.moneynetwork.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.obrelia.moneynetwork.activity.login.ForgotPasswordParameterActivity;
import com.obrelia.moneynetwork.activity.register.GetValidationParametersActivity;
import com.obrelia.moneynetwork.activity.register.ValidateCardHolderActivity;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * DatePickerDialog subclass that can modify the dialog title as the day and
 * month are selected.
 */
public class SimpleDatePickerDialog extends DatePickerDialog {

	/**
	 * Working calendar that onDateChanged overwrites with each picked date. Only the date fields
	 * are set, so the time of day stays as it was.
	 */
	private Calendar calendar;
	
	// Tag of the activity that opened the dialog; decides the title format.
	private String fromActivity;

	/**
	 * Reference to the dialog's title.
	 */
	public String title;

	/**
	 * When created new DatePickerDialog will be created with a calendar
	 * initialised to current date and will not use a custom theme.
	 * 
	 * @param aContext
	 *            Context
	 * @param aCallBack
	 *            OnDateSetListener
	 * @param aYear
	 *            int
	 * @param aMonthOfYear
	 *            int
	 * @param aDayOfMonth
	 *            int
	 * @param aTitle
	 *            String
	 * @param aFromActivity
	 *            String
	 */
	public SimpleDatePickerDialog(final Context aContext,
			final OnDateSetListener aCallBack, int aYear, int aMonthOfYear,
			int aDayOfMonth, String aTitle, String aFromActivity) {
		super(aContext, aCallBack, aYear, aMonthOfYear,
				aDayOfMonth);

		// This starts at the current moment, not at aYear/aMonthOfYear/aDayOfMonth. It holds the
		// picked date only after the first onDateChanged.
		this.calendar = GregorianCalendar.getInstance();
		this.title = aTitle;
		this.fromActivity = aFromActivity;
	}

	/**
	 * When created new DatePickerDialog will be created with a specified
	 * calendar and will not use a custom theme.
	 * 
	 * @param aContext
	 *            Context
	 * @param aCallBack
	 *            OnDateSetListener
	 * @param aCalendar
	 *            Calendar
	 * @param aTitle
	 *            String
	 */
	public SimpleDatePickerDialog(final Context aContext,
			final OnDateSetListener aCallBack, Calendar aCalendar,
			 String aTitle) {
		super(aContext, aCallBack, aCalendar.get(Calendar.YEAR),
				aCalendar.get(Calendar.MONTH), aCalendar
						.get(Calendar.DAY_OF_MONTH));

		// The calendar is kept by reference, so date changes in the dialog write into the caller's
		// Calendar. fromActivity stays null here, so onDateChanged never retitles this dialog.
		this.calendar = aCalendar;
		this.title = aTitle;
	}

	/**
	 * Custom onDateChanged callback that sets the dialog title to the
	 * selected date when the date changes.
	 * 
	 * @param aView
	 *            DatePicker
	 * @param aYear
	 *            int
	 * @param aMonth
	 *            int
	 * @param aDay
	 *            int
	 */
	@Override
	public void onDateChanged(DatePicker aView, int aYear, int aMonth, int aDay) {
		// This runs before the custom setTitle calls, so their title is the last one applied.
		super.onDateChanged(aView, aYear, aMonth, aDay);
		// DatePicker months are zero-based, which is what Calendar.set expects.
		this.calendar.set(aYear, aMonth, aDay);
		if(ValidateCardHolderActivity.TAG.equals(this.fromActivity)){
			super.setTitle(DateFormatUtils.format(this.calendar.getTime(),
					"MMMM, yyyy"));
		}
		if(GetValidationParametersActivity.TAG.equals(this.fromActivity) || ForgotPasswordParameterActivity.TAG.equals(this.fromActivity)){
			super.setTitle(DateFormatUtils.format(this.calendar.getTime(),
					"MMMM, dd"));
		}
		
	}

}
