package com.tordaria.ingosdk.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.view.CalendarTextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * Utility functions for history-related UI
 */
public final class HistoryUtils {

    private HistoryUtils() {}
    
    /**
     * Sets the transaction header based on the data
     * 
     * @param headerView View to set header on 
     * @param transaction TransactionData to get header from
     */
    public static void setTransactionHeader(TextView headerView, TransactionData transaction) {
        headerView.setText(transaction.statusMessage);
    }
    
    /**
     * Sets the transaction sub-header based on the data
     * 
     * @param subHeaderView View to set sub-header on
     * @param transaction TransactionData to get sub-header from
     */
    public static void setTransactionSubHeader(TextView subHeaderView, TransactionData transaction) {
		// With no last four digits the method returns without touching the view, so it keeps
		// whatever text it already held.
		if (transaction.lastFourDigitsOfCard == null || transaction.lastFourDigitsOfCard.trim().length() <= 0) {
			return;
		}
		
    	String fundingDestinationName = InstanceManager.getBuildConfigs().getOverrideString(
    			"FUNDING_DESTINATION_NAME");
		// An absent or empty build override falls back to the packaged default name.
		if (fundingDestinationName == null || TextUtils.isEmpty(fundingDestinationName)) {
			fundingDestinationName = subHeaderView.getContext().getString(
					R.string.default_funding_destination_name);
		}
		// Only the first character is upper-cased, so "card" becomes "Card" and the rest is kept
		// as given.
		fundingDestinationName = fundingDestinationName.substring(0, 1).toUpperCase()
				+ fundingDestinationName.substring(1);
		
		subHeaderView.setText(fundingDestinationName + " ending in "
				+ (transaction.lastFourDigitsOfCard == null ? "" : transaction.lastFourDigitsOfCard));
    }
    
    /**
     * Sets the transaction amount based on the data
     * 
     * @param amountView View to set amount on
     * @param transaction TransactionData to get amount from
     */
    public static void setTransactionAmount(TextView amountView, TransactionData transaction) {
        // Amounts are in pennies. The first positive field wins, in the order loadAmount, amount,
        // userEnteredAmount. If none is positive, the zero amount is shown.
        long rawAmount = 0;
        if(transaction.loadAmount > 0) {
            rawAmount = transaction.loadAmount;
        }
        else if(transaction.amount > 0) {
            rawAmount = transaction.amount;
        }
        else if(transaction.userEnteredAmount > 0) {
            rawAmount = transaction.userEnteredAmount;
        }
        
        amountView.setText("$" + StringUtils.getDollarAmountStringFromPennyAmount(rawAmount));
    }

    /**
     * Sets the transaction type based on the data
     * 
     * @param transTypeView View to set type on
     * @param transaction TransactionData to get type from
     */
    public static void setTransactionType(TextView transTypeView, TransactionData transaction) {
        // Any type id other than 100, 200, 300 or 400 shows the unknown label. Id 200 also selects
        // the calendar icon in getDrawableResourceForStateAndStatus.
        if (transaction.mobileTransactionTypeId == 100) {
            transTypeView.setText(R.string.history_transaction_details_funds_in_minutes);
        }
        else if (transaction.mobileTransactionTypeId == 200) {
            transTypeView.setText(R.string.history_transaction_details_funds_in_days);
        }
        else if (transaction.mobileTransactionTypeId == 300) {
            transTypeView.setText(R.string.history_transaction_details_cash_at_location);
        }
        else if (transaction.mobileTransactionTypeId == 400) {
            transTypeView.setText(R.string.history_transaction_details_checkless_promo);
        }
        else {
            transTypeView.setText(R.string.history_transaction_details_unknown);
        }
    }
    
    /**
     * Populates the text view with the load date of the transaction
     * 
     * @param context Context to use for strings
     * @param loadDateTextView TextView to populate with date
     * @param transaction TransactionData to get date from
     * @param addApprovalNote True if the approval note should be appended to the date 
     */
    public static void populateLoadDateTextView(Context context, TextView loadDateTextView, 
            TransactionData transaction, boolean addApprovalNote) {
    	String fundingDestinationName = InstanceManager.getBuildConfigs().getOverrideString(
    			"FUNDING_DESTINATION_NAME");
		if (fundingDestinationName == null || TextUtils.isEmpty(fundingDestinationName)) {
			fundingDestinationName = context.getString(
					R.string.default_funding_destination_name);
		}
		fundingDestinationName = fundingDestinationName.substring(0, 1).toUpperCase()
				+ fundingDestinationName.substring(1);
		
        // Only states 3 and 4 write to the view. Any other state leaves its previous text.
        if (transaction.state == 3) {
            if (transaction.processingStatus == 1000
                    || transaction.processingStatus == 1005) {
                // If the expected date is missing or unparseable, the view keeps its old text and
                // the approval note is appended to that.
                populateDateTextViewWithDateString(loadDateTextView, transaction.expectedLoadDate);
                
                if(addApprovalNote) {
                    loadDateTextView.append(" ");
                    loadDateTextView.append(context.getString(R.string.history_transaction_details_load_date_upon_approval));
                }
            }
            else if (transaction.processingStatus == 1009 
            		|| transaction.loadStatus == 1010 
            		|| transaction.processingStatus == 1007) {
				// The card-not-loaded string must contain one format slot, which takes the
				// capitalized destination name.
				loadDateTextView.setText(String.format(
						context.getString(R.string.history_transaction_details_card_not_loaded),
						fundingDestinationName));
			}
            else {
                populateDateTextViewWithDateString(loadDateTextView, transaction.expectedLoadDate);
            }
        }
        else if (transaction.state == 4) {
            if (transaction.loadStatus == 1009 
            		|| transaction.loadStatus == 1010 
            		|| transaction.processingStatus == 1007) {
				loadDateTextView.setText(String.format(
						context.getString(R.string.history_transaction_details_card_not_loaded),
						fundingDestinationName));
			}
            else if (transaction.loadStatus == 1011) {
                // Load status 1011 is the only case that shows actualLoadDate. The same status
                // picks the success icon.
                populateDateTextViewWithDateString(loadDateTextView, transaction.actualLoadDate);
            }
            else {
                populateDateTextViewWithDateString(loadDateTextView, transaction.expectedLoadDate);
            }
        }
    }
    
    /**
     * Does nothing on a null, empty or unparseable string, leaving the view's existing text in
     * place.
     */
    public static void populateDateTextViewWithDateString(TextView dateTextView, String dateString) {
        if(dateString != null && dateString.length() > 0) {
            Date date = DateUtils.dateFromISO8601DateString(dateString);
            if(date != null) {
                dateTextView.setText(DateUtils.getMonthTimeDisplayFromDate(date));
            }
        }
    }
    
    /**
     * Gets the date calendar header string from the specified calendar
     * 
     * @param cal Calendar to get string from
     * @return Date calendar header string
     */
    public static String getDateHeaderString(Calendar cal) {
        // Month names come from the default locale. Calendar.MONTH is zero-based like the array,
        // so MONTH 0 with DAY_OF_MONTH 5 gives "January 5, " followed by the year in English.
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        
        return months[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.DAY_OF_MONTH) + ", "
                + cal.get(Calendar.YEAR);
    }
    
    /**
     * Sets the image view or calendar view based on the specified details
     * 
     * @param imageView Image view
     * @param calendarView Calendar view
     * @param state State of the transaction
     * @param processingStatus Processing status of the transaction
     * @param loadStatus Load status of the transaction
     * @param mobileTransactionTypeId ID of the transaction type
     * @param actualLoadDate The date shown in the calendar view
     */
    public static void setImageViewDrawableBasedOnStateAndStatus(
            ImageView imageView, ProgressBar progressSpinner, CalendarTextView calendarView,
            int state, int processingStatus, int loadStatus, int mobileTransactionTypeId, Date actualLoadDate) {
        // Figure out what the drawable needs to be    
        int imageResourceId = getDrawableResourceForStateAndStatus(imageView.getContext(),
                state, processingStatus, loadStatus, mobileTransactionTypeId);
        
        // -1 means no rule matched. A branding image name with no matching drawable resolves to 0
        // rather than -1, so it takes the plain image branch.
        if(imageResourceId != -1) {
            // See if we need to show a calendar date holder
            if(imageResourceId == R.drawable.calendar_icon) {
                // The calendar, the spinner and the image share one slot, so each branch sets all
                // three visibilities.
                imageView.setVisibility(View.INVISIBLE);
                progressSpinner.setVisibility(View.INVISIBLE);
                
                calendarView.setVisibility(View.VISIBLE);
                
                // Get the calendar icon and set the date
                Calendar cal = Calendar.getInstance();
                // actualLoadDate must be non-null whenever the calendar icon is chosen, which
                // happens for pending type 200 rows with no branding pending image.
                cal.setTime(actualLoadDate);
                calendarView.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            }
            // See if we need to show the progress spinner
            else if (imageResourceId == R.drawable.abs__progress_medium_holo) {
                imageView.setVisibility(View.INVISIBLE);
                progressSpinner.setVisibility(View.VISIBLE);
                calendarView.setVisibility(View.INVISIBLE);
                // The day text is cleared so a reused view does not keep a stale day number.
                calendarView.setText("");
            }
            else {
                // set the image drawable and make sure it's visible
                imageView.setImageResource(imageResourceId);
                imageView.setVisibility(View.VISIBLE);
                progressSpinner.setVisibility(View.INVISIBLE);
                calendarView.setVisibility(View.INVISIBLE);
                calendarView.setText("");
            }
        }
        else {
            // don't display anything at all if we don't know what to do with it
            imageView.setImageDrawable(null);
            // The image view's visibility and the calendar text are left as they were. Only the
            // drawable is removed.
            progressSpinner.setVisibility(View.INVISIBLE);
            calendarView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * context may be null. In that case the branding images are skipped and the built-in drawables
     * are used.
     */
    private static int getDrawableResourceForStateAndStatus(Context context, 
            int state, int processingStatus, int loadStatus, int mobileTransactionTypeId) {
        // figure out what drawable to set on the transaction icon
        if(state == 3) {
            // Statuses 1000, 1005 and 1101 count as pending. A branded pending image replaces the
            // calendar for type 200, so the calendar view is then not shown.
            if(processingStatus == 1000 || processingStatus == 1005 || processingStatus == 1101) {
                if (mobileTransactionTypeId == 200
						&& context != null && IngoBranding.getInstance() != null) {
					String pendingImage = IngoBranding.getInstance().getTransactionHistoryPendingImage();
					if (pendingImage != null && !pendingImage.isEmpty()) {
						return context.getResources().getIdentifier(pendingImage, "drawable", context.getPackageName());
					}
                }
                
                return mobileTransactionTypeId == 200 ? R.drawable.calendar_icon : R.drawable.abs__progress_medium_holo;
            }
            else if(processingStatus == 1014
            		|| processingStatus == 1016) {
				// Branded images are looked up by drawable name in the host app's package.
				if (context != null && IngoBranding.getInstance() != null) {
					String failureImage = IngoBranding.getInstance().getFailureIndicatorImageSmall();
					if (failureImage != null && !failureImage.isEmpty()) {
						return context.getResources().getIdentifier(failureImage, "drawable", context.getPackageName());
					}
				}
				
				return R.drawable.red_error_icon_sm;
            }
        }
        else if(state == 4) {
            if(loadStatus == 1011) {
				if (context != null && IngoBranding.getInstance() != null) {
					String successImage = IngoBranding.getInstance().getTransactionHistorySuccessImage();
					if (successImage != null && !successImage.isEmpty()) {
						return context.getResources().getIdentifier(successImage, "drawable", context.getPackageName());
					}
				}
				
				return R.drawable.green_checkmark_sm;
            }
            else if(loadStatus == 1000 || loadStatus == 1005 || loadStatus == 1101) {
                if (mobileTransactionTypeId == 200
						&& context != null && IngoBranding.getInstance() != null) {
					String pendingImage = IngoBranding.getInstance().getTransactionHistoryPendingImage();
					if (pendingImage != null && !pendingImage.isEmpty()) {
						return context.getResources().getIdentifier(pendingImage, "drawable", context.getPackageName());
					}
				}
                
                return mobileTransactionTypeId == 200 ? R.drawable.calendar_icon : R.drawable.abs__progress_medium_holo;
            }
        }
        
        // Reached for any other state, or for a status in state 3 or 4 that no branch lists.
        return -1;
    }
    
}
