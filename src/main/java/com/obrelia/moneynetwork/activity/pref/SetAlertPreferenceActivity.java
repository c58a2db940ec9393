/*
 * Lets the user turn email and push delivery on or off for one kind of account alert and, on two
 * of the screens, edit a dollar threshold, then sends the whole set of alert preferences to the
 * mobile service. The integer extra read in onCreate picks the layout, the label and which cache
 * keys the switches and the amount watcher write. Every choice goes into the shared ObjectCache,
 * next to initial copies that this class only reads and purges. When the screen pauses, or before
 * sign-out, storeNotification compares current and initial values and may call
 * processSetAlertPreferences, which builds a signed request and runs it through
 * AsynchronousTaskExecutor; replies return in taskComplete. Leaving with the back key instead
 * validates the amount, returns the choices in a result intent and skips that send.
 */
package com.obrelia.moneynetwork.activity.pref;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.ATMWithdrawAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.BalanceUnderAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.DailyBalanceAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.DepositAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.PendingDepositAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.PurchaseOverAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.AlertPreferenceRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import org.apache.http.NameValuePair;

/**
 * Implements three listener interfaces so that one instance handles view clicks, switch changes
 * and the replies of the asynchronous service calls it starts.
 */
public class SetAlertPreferenceActivity extends SlidingFragmentActivity implements OnClickListener , OnCheckedChangeListener, AsynchronousTaskCallback
{
	/**
	 * Used as the log tag and also passed to the side menu fragment as the previous activity key
	 * in sideBarMenu.
	 */
	public static final String TAG = SetAlertPreferenceActivity.class.getCanonicalName();

	/**
	 * headerText gets the notification title on both layouts, and alertText gets the label of the
	 * alert being edited.
	 */
	private TextView alertText,headerText;
	/**
	 * The two switches exist on both layouts under the same ids, so every listener can read them
	 * whatever screen is shown.
	 */
	private CompoundButton pushButton = null;
	private CompoundButton emailButton = null;
	/**
	 * Only found on the amount layout; on the other layouts it stays null, and every use of it is
	 * guarded by callingIntent 2 or 7.
	 */
	private EditText dollarAmount;
	/**
	 * Values returned to the caller by onBackPressed. They start as "N", "N" and null and are only
	 * changed in the back-key path of onKeyUp, where a checked switch turns its flag into "Y" and
	 * the amount screens copy the box text into amount.
	 */
	private String emailAlert = "N", pushAlert = "N",amount = null;
	/**
	 * Integer extra stored under AlertPreferenceActivity.TAG; it picks the layout in onCreate and,
	 * in every listener, which alert's cache keys are written. It is 0 when the extra is missing.
	 */
	private int callingIntent = 0;
	private ImageView sideBarButton = null;
	//side bar logout button
	private ImageView logoutButton = null;
	/**
	 * Both layouts need the mainPage and progress bar ids, because these lookups run after either
	 * layout has been set.
	 */
	private LinearLayout mainLayout;
	private ProgressBar progressbar;
	/**
	 * Created in showLogoutDialog and null until then; onClick compares the clicked view with the
	 * two buttons, and a null field never matches a real view.
	 */
	private Dialog logoutDialog = null;
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	/**
	 * Session reply read from the cache by processSignoutRequest and processSetAlertPreferences;
	 * when a secondary authentication reply is cached it replaces the plain sign-in reply because
	 * it is read second.
	 */
	private SignInReplyVO aSignInReplyVO = null;
	/**
	 * Last amount parsed from the amount box or the intent extra. onCheckedChanged uses it for its
	 * 0 to 10000 range check, and on screens without an amount it stays 0.0, so that check always
	 * passes there.
	 */
	private Double minAmt = 0.0;
	/**
	 * Error row of the amount layout; its background colour and the visibility of its content show
	 * or hide the amount error message.
	 */
	private LinearLayout alertErrorLayout;
	private RelativeLayout alertErrorContentLayout;
	private TextView alertErrorMessageText;
	/**
	 * Set just before the back-key path calls onBackPressed, so the onPause that follows skips
	 * storeNotification.
	 */
	private Boolean checkBack = false;

	/**
	 * Rows beside the switches; the hint popups take their width and position from these rows.
	 */
	private RelativeLayout dailyBalancePushContentLayout, dailyBalanceEmailContentLayout, purchaseOverPushContentLayout, purchaseOverEmailContentLayout;

	private ImageView navBarImage = null;
	private ImageView vertNav1 = null, vertNav2 = null;
	private ImageView dailyBalancePushHintImage, dailyBalanceEmailHintImage, purchaseOverPushHintImage, purchaseOverEmailHintImage ;
	/**
	 * One popup shared by all four hint icons, so tapping any hint icon while it is showing only
	 * closes it.
	 */
	private PopupWindow popup = null;
	private TextView hintHeader = null, hintMessage = null;

	/**
	 * Filled by processSetAlertPreferences while it builds the preference request and then handed
	 * to the executor together with the request pairs.
	 */
	private String requestBody = null, httpHeaderTimeStamp = null, messageSignatureSignIn = null, serverMacKey = null, deviceFingerPrint = null;

	/**
	 * Builds the screen for the alert chosen by the integer extra: one of two layouts, listeners
	 * for switches and hint icons, then the starting switch states and, on the amount screens, the
	 * formatted amount box.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);       

		// Missing extra gives 0, which matches neither layout branch below.
		callingIntent = getIntent().getIntExtra(AlertPreferenceActivity.TAG, 0);

		// Values 1, 3, 4, 5 and 6 share the layout that only holds the two switches; the views
		// found here exist only in that layout, so the amount and error fields stay null for these
		// values.
		if(callingIntent==1 || callingIntent==3 || callingIntent==4 || callingIntent==5 || callingIntent==6)
		{
			setContentView(R.layout.dailybalancealert);
			headerText = (TextView) findViewById(R.id.headerscreentext);
			headerText.setText(getResources().getString(R.string.menu_notification_title));

			// The same label view receives the deposits, pending deposits or ATM text further
			// down; for value 1 the layout's own text is kept.
			alertText = (TextView) findViewById(R.id.dailyBalaceAlertText);
			emailButton = (CompoundButton) findViewById(R.id.emailSwitch);
			pushButton = (CompoundButton) findViewById(R.id.pushSwitch);

			// The push and email rows and their info icons get distinct fields per layout, so
			// onClick can tell which layout's hint was tapped and choose hint texts accordingly.
			dailyBalancePushContentLayout = (RelativeLayout) findViewById(R.id.viaPushContent);
			dailyBalanceEmailContentLayout = (RelativeLayout) findViewById(R.id.viaEmailContent);
			dailyBalancePushHintImage = (ImageView) findViewById(R.id.infoPushIcon);
			dailyBalanceEmailHintImage = (ImageView) findViewById(R.id.infoEmailIcon);

			dailyBalanceEmailHintImage.setOnClickListener(this);
			dailyBalancePushHintImage.setOnClickListener(this);

			// The listeners are attached before the switches are set further down, so a setChecked
			// call that changes a switch already writes its cache key through onCheckedChanged.
			emailButton.setOnCheckedChangeListener(this);
			pushButton.setOnCheckedChangeListener(this);
		}

		// Values 2 and 7 use the layout that adds the dollar amount box and the error row.
		if((callingIntent==2)||
		   (callingIntent==7))
		{
			setContentView(R.layout.purchaseover);
			headerText = (TextView) findViewById(R.id.headerscreentext);
			headerText.setText(getResources().getString(R.string.menu_notification_title));
			pushButton = (CompoundButton) findViewById(R.id.pushSwitch);
			emailButton = (CompoundButton) findViewById(R.id.emailSwitch);
			dollarAmount = (EditText) findViewById(R.id.dollarAmountInput);
			alertText = (TextView)findViewById(R.id.purchaseOverText);
			// The error row exists only in this layout, which is why every error display in
			// onCheckedChanged and onKeyUp is limited to callingIntent 2 or 7.
			alertErrorLayout = (LinearLayout) findViewById(R.id.alertErrorLayout);
			alertErrorContentLayout = (RelativeLayout) findViewById(R.id.alertErrorContentLayout);
			alertErrorMessageText = (TextView) findViewById(R.id.alertErrorText);

			purchaseOverPushContentLayout = (RelativeLayout) findViewById(R.id.viaPushContent);
			purchaseOverEmailContentLayout = (RelativeLayout) findViewById(R.id.viaEmailContent);
			purchaseOverPushHintImage = (ImageView) findViewById(R.id.infoPushIcon);
			purchaseOverEmailHintImage = (ImageView) findViewById(R.id.infoEmailIcon);

			purchaseOverEmailHintImage.setOnClickListener(this);
			purchaseOverPushHintImage.setOnClickListener(this);

			emailButton.setOnCheckedChangeListener(this);
			pushButton.setOnCheckedChangeListener(this);

		}	

		// processSetAlertPreferences hides mainLayout and shows the progress bar while a
		// preference request is prepared and sent.
		mainLayout = (LinearLayout) findViewById(R.id.mainPage);
		progressbar = (ProgressBar) findViewById(R.id.progressBarSetAlerts);

		//add logout button for sign out on click
		logoutButton = (ImageView) findViewById(R.id.logout);
		// The sign-out icon only gets a listener while the sign-in flag is set; otherwise it is
		// hidden. onClick clears that same flag when the user confirms sign-out.
		if(Constants.SingInChecking.CHECK_SIGN_IN)
		{
			logoutButton.setOnClickListener(this);
		}
		else
		{
			logoutButton.setVisibility(View.GONE);
		}
		//add sidebar button on click
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		// onClick opens the side menu behind the content when this icon is tapped.
		sideBarButton.setOnClickListener(this);

		// Each branch below sets its alert's two switches from intent extras: a switch is checked
		// unless its extra is present and equals Constants.Common.NOK, so a missing extra turns
		// the switch on.
		if(callingIntent==1)
		{
			// Each alert branch installs the side menu itself before touching the switches.
			sideBarMenu();

			if(getIntent().getStringExtra("DailyBalanceEmail")!=null && 
			   getIntent().getStringExtra("DailyBalanceEmail").equals(Constants.Common.NOK))
			{
				// Turning a switch off through setChecked stores NOK for this alert through
				// onCheckedChanged when the state actually changes.
				emailButton.setChecked(false);
			}
			else
			{
				emailButton.setChecked(true);
			}

			if(getIntent().getStringExtra("DailyBalancePush")!=null && 
			   getIntent().getStringExtra("DailyBalancePush").equals(Constants.Common.NOK))
			{
				pushButton.setChecked(false);
			}
			else
			{
				pushButton.setChecked(true);
			}
		}
		else if(callingIntent==3)
		{
			sideBarMenu();
			// Relabels the shared layout for deposit alerts; the switches below read the Deposits
			// extras.
			alertText.setText(R.string.deposits_alert);

			if(getIntent().getStringExtra("DepositsEmail")!=null && 
		      getIntent().getStringExtra("DepositsEmail").equals(Constants.Common.NOK))
			{
				emailButton.setChecked(false);
			}
			else
			{
				emailButton.setChecked(true);
			}

			if(getIntent().getStringExtra("DepositsPush")!=null &&
		      getIntent().getStringExtra("DepositsPush").equals(Constants.Common.NOK))
			{
				pushButton.setChecked(false);
			}
			else
			{
				pushButton.setChecked(true);
			}
		}
		else if(callingIntent==5)
		{
			sideBarMenu();
			// Relabels the shared layout for pending deposit alerts; the switches read the
			// PendingDeposits extras.
			alertText.setText(R.string.pending_deposits_alert);

			if(getIntent().getStringExtra("PendingDepositsEmail")!=null &&
			   getIntent().getStringExtra("PendingDepositsEmail").equals(Constants.Common.NOK))
				{
				emailButton.setChecked(false);
				}
			else
				{
				emailButton.setChecked(true);
				}

			if(getIntent().getStringExtra("PendingDepositsPush")!=null &&
			   getIntent().getStringExtra("PendingDepositsPush").equals(Constants.Common.NOK))
				{
				pushButton.setChecked(false);
				}
			else
				{
				pushButton.setChecked(true);
				}
		}
		else if(callingIntent==6)
		{
			sideBarMenu();
			// Relabels the shared layout for ATM withdrawal alerts; the switches read the
			// ATMWithdrawal extras.
			alertText.setText(R.string.atm_alert);

			if(getIntent().getStringExtra("ATMWithdrawalEmail")!=null &&
			   getIntent().getStringExtra("ATMWithdrawalEmail").equals(Constants.Common.NOK))
				{
				emailButton.setChecked(false);
				}
			else
				{
				emailButton.setChecked(true);
				}

			if(getIntent().getStringExtra("ATMWithdrawalPush")!=null &&
			   getIntent().getStringExtra("ATMWithdrawalPush").equals(Constants.Common.NOK))
				{
				pushButton.setChecked(false);
				}
			else
				{
				pushButton.setChecked(true);
				}
		}
		else if(callingIntent==7)
		{
			sideBarMenu();
			// Relabels the amount layout for balance under alerts; the purchase over text is only
			// kept for value 2.
			alertText.setText(R.string.balance_under_alert);

			if(getIntent().getStringExtra("BalanceUnderEmail")!=null &&
			   getIntent().getStringExtra("BalanceUnderEmail").equals(Constants.Common.NOK))
			{
				emailButton.setChecked(false);
			}
			else
			{
				emailButton.setChecked(true);
			}

			if(getIntent().getStringExtra("BalanceUnderPush")!=null &&
			   getIntent().getStringExtra("BalanceUnderPush").equals(Constants.Common.NOK))
				{
				pushButton.setChecked(false);
				}
			else
				{
				pushButton.setChecked(true);
				}

			dollarAmount = (EditText) findViewById(R.id.dollarAmountInput);

			// Passes Configuration.KEYBOARD_12KEY as the raw input type, which changes the soft
			// keyboard without changing how typed text is handled.
			dollarAmount.setRawInputType(Configuration.KEYBOARD_12KEY);

			//set the text box value with the amount passed in
			if(getIntent().getStringExtra("BalanceUnderAmount")!=null && getIntent().getStringExtra("BalanceUnderAmount")!="" && !getIntent().getStringExtra("BalanceUnderAmount").equals("N"))
				{
					// The extra is shown exactly as passed in, before the text watcher below is
					// attached, so it is not reformatted. minAmt takes its numeric value with
					// dollar signs and commas removed, for example "$1,250.00" gives 1250.0.
					dollarAmount.setText(getIntent().getStringExtra("BalanceUnderAmount"));

					String balanceUnderAmt = "0.00";
					if(StringUtils.isNotBlank(getIntent().getStringExtra("BalanceUnderAmount")))
						{
							balanceUnderAmt = getIntent().getStringExtra("BalanceUnderAmount");
						}
					minAmt = Double.parseDouble(StringUtils.replace(StringUtils.replace(balanceUnderAmt,"$",""),",",""));
				}

			dollarAmount.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View v)
					{}
				});

			// Keeps the box in shifting-cents currency form: the typed digits are read as cents,
			// so each new digit moves the amount one place to the left.
			dollarAmount.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count)
							{							
								// Text already in dollar-sign currency form, such as "$12.34" or
								// "$1,250", is left untouched and nothing is cached for it.
								if(s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$"))
									{
										return;
									}

								// Every non-digit is removed, so "$1.234" (a 4 typed after
								// "$1.23") becomes "1234", and deleting the last digit of "$12.34"
								// gives "1234" minus one digit, "123".
								String userInput= ""+s.toString().replaceAll("[^\\d]", "");
								StringBuilder cashAmountBuilder = new StringBuilder(userInput);

								// Leading zeros are dropped while more than three digits remain,
								// then the string is padded to at least three digits, so the point
								// can always go before the last two: "1234" gives "12.34", "5"
								// gives "0.05" and an empty box gives "0.00".
								while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0')
									{
										cashAmountBuilder.deleteCharAt(0);
									}
								while (cashAmountBuilder.length() < 3)
									{
										cashAmountBuilder.insert(0, '0');
									}
								cashAmountBuilder.insert(cashAmountBuilder.length()-2, '.');
								
								String balanceUnderAmt = "0.00";
								if(StringUtils.isNotBlank(cashAmountBuilder.toString()))
									{
										balanceUnderAmt = cashAmountBuilder.toString();
									}
								
								// The parsed value, e.g. 12.34, becomes the new minAmt and is
								// cached with String.valueOf, so 12.34 is stored as "12.34" and
								// 5.00 as "5.0", without a dollar sign.
								Double amtValue = Double.parseDouble(StringUtils.replace(StringUtils.replace(balanceUnderAmt,"$",""),",",""));
								minAmt = amtValue;			       
						        
								// Outside 0 to 10000 the error row only appears while at least one
								// switch is on; with both switches off it stays hidden. The amount
								// is cached in all three branches, out of range values included,
								// and storeNotification later decides whether it is sent.
								if (amtValue < 0 || amtValue > 10000) {							 
						        	if(!emailButton.isChecked() && !pushButton.isChecked()){
										alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
										alertErrorContentLayout.setVisibility(View.GONE);
										ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT, String.valueOf(amtValue));
						        	}else{
						        		alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
										alertErrorContentLayout.setVisibility(View.VISIBLE);
										alertErrorMessageText.setText(getResources().getString(R.string.amount_error));
										ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT, String.valueOf(amtValue));
						        	}
					            
								}
								else
								{
									alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
									alertErrorContentLayout.setVisibility(View.GONE);
									//system cache the amount value of User Entered
									ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT, String.valueOf(amtValue));
								}

								// keeps the cursor always to the right
								cashAmountBuilder.insert(0, '$');						
								// Setting the text runs this watcher again, but the new text
								// always matches the currency pattern checked at the top, so the
								// second call returns at once.
								dollarAmount.setText(cashAmountBuilder.toString());
								Selection.setSelection(dollarAmount.getText(), cashAmountBuilder.toString().length());
							}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
							
						}

						@Override
						public void afterTextChanged(Editable s) {
							
						}
					}); 
		}
		else if(callingIntent==2)
		{
			sideBarMenu();

			// Same keyboard setting as the balance under screen; the amount box field was already
			// found with the layout above.
			dollarAmount.setRawInputType(Configuration.KEYBOARD_12KEY);

			// The purchase over extras are compared with the literal "N" rather than
			// Constants.Common.NOK; a missing extra still leaves the switch on.
			if(getIntent().getStringExtra("PurchaseOverEmail")!=null && getIntent().getStringExtra("PurchaseOverEmail").equals("N"))
				{
					emailButton.setChecked(false);
				}
			else
				{
					emailButton.setChecked(true);
				}

			if(getIntent().getStringExtra("PurchaseOverPush")!=null && getIntent().getStringExtra("PurchaseOverPush").equals("N"))
				{
					pushButton.setChecked(false);
				}
			else
				{
					pushButton.setChecked(true);
				}

			//set the text box value with the amount passed in
			if(getIntent().getStringExtra("PurchaseOverAmount")!=null && getIntent().getStringExtra("PurchaseOverAmount")!="" && !getIntent().getStringExtra("PurchaseOverAmount").equals("N"))
				{
					// Shown as passed in and parsed into minAmt the same way as on the balance
					// under screen, again before the watcher is attached.
					dollarAmount.setText(getIntent().getStringExtra("PurchaseOverAmount"));

					String purchaseOverAmt = "0.00";
					if(StringUtils.isNotBlank(getIntent().getStringExtra("PurchaseOverAmount")))
					{
						purchaseOverAmt = getIntent().getStringExtra("PurchaseOverAmount");
					}
					minAmt = Double.parseDouble(StringUtils.replace(StringUtils.replace(purchaseOverAmt,"$",""),",",""));
				}

			dollarAmount.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View v)
					{}
				});

			// Same shifting-cents formatting as the balance under watcher, but the result is
			// cached under KEY_PURCHASE_OVER_AMOUNT.
			dollarAmount.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count)
							{							
								if(s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$"))
									{
										return;
									}

								String userInput= ""+s.toString().replaceAll("[^\\d]", "");
								StringBuilder cashAmountBuilder = new StringBuilder(userInput);

								while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0')
									{
										cashAmountBuilder.deleteCharAt(0);
									}
								while (cashAmountBuilder.length() < 3)
									{
										cashAmountBuilder.insert(0, '0');
									}
								cashAmountBuilder.insert(cashAmountBuilder.length()-2, '.');
								
								String purchaseOverAmt = "0.00";
								if(StringUtils.isNotBlank(cashAmountBuilder.toString()))
									{
									purchaseOverAmt = cashAmountBuilder.toString();
									}
								
								Double amtValue = Double.parseDouble(StringUtils.replace(StringUtils.replace(purchaseOverAmt,"$",""),",",""));
								minAmt = amtValue;			       
						        
								// As with balance under, an out of range amount only shows the
								// error while a switch is on, and the value is cached in every
								// branch.
								if (amtValue < 0 || amtValue > 10000) {							 
						        	if(!emailButton.isChecked() && !pushButton.isChecked()){
										alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
										alertErrorContentLayout.setVisibility(View.GONE);
										ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT, String.valueOf(amtValue));
						        	}else{
										alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
										alertErrorContentLayout.setVisibility(View.VISIBLE);
										alertErrorMessageText.setText(getResources().getString(R.string.amount_error));
										ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT, String.valueOf(amtValue));
						        	}
								}
								else
								{
									alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
									alertErrorContentLayout.setVisibility(View.GONE);
									//system cache the amount value of User Entered
									ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT, String.valueOf(amtValue));
								}							

								// keeps the cursor always to the right
								cashAmountBuilder.insert(0, '$');						
								dollarAmount.setText(cashAmountBuilder.toString());
								Selection.setSelection(dollarAmount.getText(), cashAmountBuilder.toString().length());
							}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
							
						}

						@Override
						public void afterTextChanged(Editable s) {
							
						}
					}); 
		}

	}//End onCreate

  /**
   * Records a switch change in the current alert's cache key as Constants.Common.AOK or NOK and
   * shows or hides the amount error on the amount screens. Each decision uses the new state of the
   * changed switch, the state of the other switch and minAmt.
   */
  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
  	{
	  	if(buttonView == emailButton)
   		{
	  		
	  		// Both switches are now off: the error row is cleared, since an out of range amount
	  		// does not matter with both off, and email is stored as NOK for the alert chosen
	  		// below.
	  		if(!pushButton.isChecked() && !isChecked){
	  			if(callingIntent==2 ||
					   (callingIntent==7))
  				{
	  				alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
					alertErrorContentLayout.setVisibility(View.GONE);
  				}
  			   // The chain of callingIntent checks maps each screen to its own email key; value 4
  			   // has no key here, so a change on that screen is not cached.
  			   if(callingIntent==1)
				{
				//system cache daily balance Email value off
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT, Constants.Common.NOK);
				}
			   else if(callingIntent==2)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT, Constants.Common.NOK);
				}
			   else if(callingIntent==3)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT, Constants.Common.NOK);
				}
			   else if(callingIntent==5)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT, Constants.Common.NOK);
				}
			   else if(callingIntent==6)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT, Constants.Common.NOK);
				}
			   else if(callingIntent==7)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT, Constants.Common.NOK);
				}
	  		}else if(minAmt < 0 || minAmt > 10000){
	  			if(!pushButton.isChecked() && !isChecked){
	  				if((callingIntent==2 ||
					   (callingIntent==7))){
	  					alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
						alertErrorContentLayout.setVisibility(View.GONE);
	  				}
	  				if(callingIntent==1)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT, Constants.Common.AOK);
					}
				   else if(callingIntent==2)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT, Constants.Common.AOK);
					}
				   else if(callingIntent==3)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT, Constants.Common.AOK);
					}
				   else if(callingIntent==5)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT, Constants.Common.AOK);
					}
				   else if(callingIntent==6)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT, Constants.Common.AOK);
					}
				   else if(callingIntent==7)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT, Constants.Common.AOK);
					}
		  		}else{

		  			// With an out of range amount and a switch still on, the error message is
		  			// shown on the amount screens and email is stored as NOK, so the email alert
		  			// is not recorded as active with an invalid amount.
		  			if((callingIntent==2 ||
						   (callingIntent==7))){
				  			alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
							alertErrorContentLayout.setVisibility(View.VISIBLE);
							alertErrorMessageText.setText(getResources().getString(R.string.amount_error));
			  			}
	  				if(callingIntent==1)
					{
					//system cache daily balance Email value off
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT, Constants.Common.NOK);
					}
				   else if(callingIntent==2)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT, Constants.Common.NOK);
					}
				   else if(callingIntent==3)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT, Constants.Common.NOK);
					}
				   else if(callingIntent==5)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT, Constants.Common.NOK);
					}
				   else if(callingIntent==6)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT, Constants.Common.NOK);
					}
				   else if(callingIntent==7)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT, Constants.Common.NOK);
					}
	  			}
	  		
	  		}else{

	  			// Amount within range and at least one switch on: the error row is hidden and the
	  			// email key is stored as AOK.
	  			if((callingIntent==2 ||
					   (callingIntent==7))){
	  				alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
					alertErrorContentLayout.setVisibility(View.GONE);
	  			}
	  			if(callingIntent==1)
			{
			//system cache daily balance Email value active
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT, Constants.Common.AOK);
			}
		   else if(callingIntent==2)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT, Constants.Common.AOK);
			}

		   else if(callingIntent==3)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT, Constants.Common.AOK);
			}

		   else if(callingIntent==5)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT, Constants.Common.AOK);
			}

		   else if(callingIntent==6)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT, Constants.Common.AOK);
			}

		  else if(callingIntent==7)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT, Constants.Common.AOK);
			}
	  		}
   		}
   	if(buttonView == pushButton)
   	   {
   		//system cache push off
   		if(!isChecked)
   			{
   			// Push switched off: the error is cleared and push is stored as NOK without any range
   			// check.
   			if(callingIntent==2 ||
					(callingIntent==7))
				{
				alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
				alertErrorContentLayout.setVisibility(View.GONE);
				}
   			
   			if(callingIntent==1)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT, Constants.Common.NOK);
				}
				else if(callingIntent==2)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT, Constants.Common.NOK);
				}
				else if(callingIntent==3)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT, Constants.Common.NOK);
				}
				else if(callingIntent==5)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT, Constants.Common.NOK);
				}
				else if(callingIntent==6)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT, Constants.Common.NOK);
				}
				else if(callingIntent==7)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT, Constants.Common.NOK);
				}
   			}
   		else if(minAmt < 0 || minAmt > 10000){
   			if(isChecked)
   				{
	  				if((callingIntent==2 ||
						   (callingIntent==7))){
	  					alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
						alertErrorContentLayout.setVisibility(View.VISIBLE);
						alertErrorMessageText.setText(getResources().getString(R.string.amount_error));
	  					}
   				if(callingIntent==1)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT, Constants.Common.NOK);
					}
					else if(callingIntent==2)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT, Constants.Common.NOK);
					}
					else if(callingIntent==3)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT, Constants.Common.NOK);
					}
					 else if(callingIntent==5)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT, Constants.Common.NOK);
				}
					else if(callingIntent==6)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT, Constants.Common.NOK);
					}
					else if(callingIntent==7)
					{
					ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT, Constants.Common.NOK);
					}
   				}
   			else 
   				{	
	   			if((callingIntent==2 ||
					   (callingIntent==7))){
	  				alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
					alertErrorContentLayout.setVisibility(View.GONE);
	   			}
   			if(callingIntent==1)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT, Constants.Common.AOK);
				}
				else if(callingIntent==2)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT, Constants.Common.AOK);
				}
				else if(callingIntent==3)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT, Constants.Common.AOK);
				}
				 else if(callingIntent==5)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT, Constants.Common.AOK);
				}
				else if(callingIntent==6)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT, Constants.Common.AOK);
				}
				else if(callingIntent==7)
				{
				ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT, Constants.Common.AOK);
				}
   			}
   		}

   		//system cache push active
   		else if(isChecked)
   		{
	   			// Push switched on with an amount within range: the error is hidden and push is
	   			// stored as AOK.
	   			if((callingIntent==2 ||
					   (callingIntent==7))){
	  				alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
					alertErrorContentLayout.setVisibility(View.GONE);
	   				}
   		if(callingIntent==1)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT, Constants.Common.AOK);
			}
		   else if(callingIntent==2)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT, Constants.Common.AOK);
			}
		   else if(callingIntent==3)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT, Constants.Common.AOK);
			}

		   else if(callingIntent==5)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT, Constants.Common.AOK);
			}

		   else if(callingIntent==6)
			{
		   ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT, Constants.Common.AOK);
			}

		   else if(callingIntent==7)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT, Constants.Common.AOK);
			}
   		}
   		else 
   		{
	   			if((callingIntent==2 ||
					   (callingIntent==7))){
	  				alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
					alertErrorContentLayout.setVisibility(View.GONE);
	   			}
   		if(callingIntent==1)
			{
			//system cache daily balance push active
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT, Constants.Common.AOK);
			}
			else if(callingIntent==2)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT, Constants.Common.AOK);
			}
			else if(callingIntent==3)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT, Constants.Common.AOK);
			}
			else if(callingIntent==5)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT, Constants.Common.AOK);
			}
			else if(callingIntent==6)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT, Constants.Common.AOK);
			}
			else if(callingIntent==7)
			{
			ObjectCache.getInstance().store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT, Constants.Common.AOK);
			}
   		}
   	   	}

  	}
  
  @Override
  public void onResume() {
  super.onResume();
  	}
  /**
   * Any pause other than the back-key exit sends changed preferences, which covers leaving through
   * the side menu, the app going to the background or the activity being recreated.
   */
  @Override
  public void onPause() {
	  super.onPause();
	  		
    if(!checkBack){
		storeNotification();
    }
  }
/**
 * Returns the email and push flags and the amount to the caller as RESULT_OK extras and closes the
 * screen. Only the back-key path of onKeyUp fills these values first; reaching this method another
 * way returns the defaults "N", "N" and null.
 */
@Override
public void onBackPressed(){
      Intent resultIntent = new Intent();
      resultIntent.putExtra("emailAlert", emailAlert);
      resultIntent.putExtra("pushAlert", pushAlert);
      resultIntent.putExtra("amount", amount);
      setResult(RESULT_OK, resultIntent);
      finish();
    super.onBackPressed();

	
}

    /**
     * Handles the menu key, which opens the side menu, and the back key, which first closes an
     * open side menu and otherwise validates the screen before leaving through onBackPressed.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
	{
	    boolean ret = false;

	    switch (keyCode) {
	    case KeyEvent.KEYCODE_MENU:
	    	//open sidebar
	        getSlidingMenu().showBehind();
	        break;
	    case KeyEvent.KEYCODE_BACK:
	        // A back key with the side menu open only closes the menu, and the screen stays.
	        if (getSlidingMenu().isBehindShowing()) {
	            getSlidingMenu().showAbove();
	        } else {
	        	// The flags start as "N" and only turn to "Y" here, so a switch that is off leaves
	        	// its flag as it was.
	        	if(emailButton.isChecked()){
					emailAlert = "Y";
					}
				if(pushButton.isChecked()){
					pushAlert = "Y";
					}
				if(callingIntent==2 ||
   					(callingIntent==7))
   					{
		   			// On the amount screens the raw box text, e.g. "$12.34", becomes the returned
		   			// amount. An empty box or a value outside 0 to 10000 shows the error and
		   			// returns false without calling onBackPressed, so the user stays on the
		   			// screen.
		   			amount = dollarAmount.getText().toString();
		   			if("".equals(dollarAmount.getText().toString())){
		   				alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
						alertErrorContentLayout.setVisibility(View.VISIBLE);
						alertErrorMessageText.setText(getResources().getString(R.string.amount_error));
		   				return ret;
		   			}
		   			String amt = "0.00";
		   			if(StringUtils.isNotBlank(amount))
		   				{
		   					amt = amount;
		   		}
		   			
			   		// Dollar signs and commas are removed before parsing, so "$1,250.00" is
			   		// checked as 1250.0.
			   		Double amtValue = Double.parseDouble(StringUtils.replace(StringUtils.replace(amt,"$",""),",",""));
			   		
			   		if (amtValue < 0 || amtValue > 10000) {
			   			alertErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
						alertErrorContentLayout.setVisibility(View.VISIBLE);
						alertErrorMessageText.setText(getResources().getString(R.string.amount_error));
			   			return ret;
			   			}
   					}
		   		else if(callingIntent!=1 && callingIntent!=3 && callingIntent!=4 && callingIntent!=5 && callingIntent!=6)
		   		{
			   		amount = "$0.00";
			   		pushAlert = "N";
			   		}
				// Set before onBackPressed so the pause caused by finishing does not send
				// preferences; the caller receives the choices through the result intent instead.
				checkBack = true;
				onBackPressed();
	        }
	        break;
	    default:
	        break;
	    }
	    // True for every back key that reaches this line, so the superclass never sees it; other
	    // keys, including the menu key, go on to super.onKeyUp.
	    ret = keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	    return ret;
	}
     /**
      * Installs the side menu: a MenuListFragment that learns through its arguments which screen
      * opened it, shadow and offset sizes from resources, and branded images for the nav bar, menu
      * and sign-out icons.
      */
     private void sideBarMenu()
     	{
		//add sliding menu
		setBehindContentView(R.layout.frame);
		Bundle bundleObj = new Bundle();
		// The menu fragment receives this class's TAG under KEY_PREVIOUS_ACTIVITY as its only
		// argument.
		bundleObj.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment menuListFragment = new MenuListFragment();
		menuListFragment.setArguments(bundleObj);
		setBehindContentView(R.layout.frame);
		// The fragment replaces whatever is in the frame container of the behind view.
		FragmentTransaction transactionObj = getSupportFragmentManager().beginTransaction();
		transactionObj.replace(R.id.frame, menuListFragment);
		transactionObj.commit();

		// customize the SlidingMenu
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);

		// The branded images are set on views found in the current layout, so both layouts need
		// these ids.
		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);

		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);

		//add logout button for sign out on click
		logoutButton = (ImageView) findViewById(R.id.logout);

		// Image addresses come from the private content URL preferences; a missing entry is passed
		// to DisplayBrandImage as null.
		SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, Context.MODE_PRIVATE);
		new AssortedUtils(this).DisplayBrandImage(navBarImage, contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1, contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());
    	}   

	/**
	 * Sends the sign-out request when a cached sign-in reply, a cached User and a network
	 * connection all exist; otherwise nothing is sent, and when offline only the progress bar is
	 * hidden.
	 */
	private void processSignoutRequest()
		{
			//Retrieve signin response vo from cache
			Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
			if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO)
				{
					aSignInReplyVO = (SignInReplyVO) signInReplyVO;
				}
			// The secondary authentication reply is read second, so when both replies are cached
			// it replaces the plain sign-in reply.
			Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);

			if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)
				{
					aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
				}
			// The cached user agent string goes to the executor with the request; the cast
			// requires a String under this key.
			String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
			if (aSignInReplyVO != null)
				{
					//populate signout request object
					AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(aSignInReplyVO.getAccountToken(), aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());

					if (aSignoutRequestVO != null)
						{
							IPrincipal aPrincipal = null;
							Object anUser = ObjectCache.getInstance().fetch(User.TAG);
							if (anUser != null && anUser instanceof User)
								{
									aPrincipal = (IPrincipal) anUser;
								}
							if (aPrincipal != null)
								{
									//Check Connectivity
									ConnectionUtils connection = new ConnectionUtils(getApplicationContext());

									if (connection != null)
									{
										//receive connectivity status
										boolean isInternetAvailable = connection.checkConnectivity();
										// Sign-out replies return through taskComplete under
										// Constants.SignOutRequest.KEY_SIGN_OUT, where they are
										// only logged.
										if (isInternetAvailable)
											{
												//execute request
												AsynchronousTaskExecutor asyncTaskExecutor = new AsynchronousTaskExecutor(this, aSignoutRequestVO.valuePairs(aPrincipal), Constants.SignOutRequest.KEY_SIGN_OUT, userAgent,
														getString(R.string.mobile_mediation_service_endpoint));
												asyncTaskExecutor.execute();
												if (asyncTaskExecutor != null)
													{
														Log.d(TAG, "Async task executed");
													}
											}
										else
											{
												progressbar.setVisibility(View.INVISIBLE);
											}
									}
								}
						}
				}
		}

	/**
	 * Calls processSetAlertPreferences only when the cache holds at least one alert key and three
	 * further tests pass, all read from the cache rather than from the switches on screen.
	 */
	private void storeNotification(){
		
		// A key counts as changed when it or its initial copy is missing, or when the two differ;
		// for example KEY_DEPOSIT_PUSH_ALERT at AOK with an initial NOK counts, and so does a
		// missing initial copy. The all-ids-off and all-switches-off groups only block the call
		// when every key in the group is present and NOK, so a single missing key lets the call
		// through.
		if(ObjectCache.getInstance()!=null && 
				(ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID)||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME)||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT)||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT )||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME)||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID)||		
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME)||	
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT)||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT)|| 		  		
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME)||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT) ||		  		
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME)||			 		  		
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME)||	
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT) ||
				 ObjectCache.getInstance().hasKey(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT)))
		{
			// send only when not every alert id and name is off, something changed and not every alert is off
			if(!((ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID)))
				&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME)))
				&& (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID)))
				&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME)))
				
				&& (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID)))
				&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME)))
				
				&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID)))
				&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME)))
				
				&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID)))
				&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME)))
				
				&& (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID)))
				&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME))))

				&& ((ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_PUSH_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_PUSH_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_EMAIL_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_EMAIL_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_PUSH_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_PUSH_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_EMAIL_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_EMAIL_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_PUSH_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_PUSH_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_EMAIL_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_EMAIL_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_PUSH_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_PUSH_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_EMAIL_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_EMAIL_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_PUSH_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_PUSH_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_EMAIL_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_EMAIL_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_PUSH_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_PUSH_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_EMAIL_ALERT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_EMAIL_ALERT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_AMOUNT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_AMOUNT)))
					|| (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT)== null 
						|| ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_AMOUNT)== null 
						|| !ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT).equals(
								ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_AMOUNT))))

				&& !((ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT)))
							&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT)))
							&& (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT)))
							&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT)))
							
							&& (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT)))
							&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT)))
						
							&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT)))
							&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT)))
							
							&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT)))
							&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT)))
							&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT)))
							
							&& (ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT)))
							&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT)))
							&&(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT)!= null && Constants.Common.NOK.equals(ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT)))))
				{
				processSetAlertPreferences();
				}
		}
	}	
	
	/**
	 * Collects every alert's cached id, name, switches and amounts, fills missing values with
	 * defaults, builds one preference object per alert and sends them together in one signed
	 * AlertPreferenceRequestVO.
	 */
	private void processSetAlertPreferences()
	{
		// The form is hidden and the progress bar shown before any check runs; the NOK reply path
		// of taskComplete hides the progress bar again.
		progressbar.setVisibility(View.VISIBLE);

		mainLayout.setVisibility(View.INVISIBLE);

		// Each value is cast to String, so the cache has to hold strings under these keys; a
		// missing key gives null, and any other type under a key would throw ClassCastException.
		String dailyBalanceAlertId = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID);
		String dailyBalanceAlertName= (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME);
		String dailyBalanceEmailAlert= (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT);
		String dailyBalancePushAlert= (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT);
		String depositAlertId = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID);
		String depositAlertName = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME);
		String depositEmailAlert = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT);
		String depositPushAlert = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT);
		
		String pendingAlertId = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID);
		String pendingAlertName = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME);
		String pendingEmailAlert = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT);
		String pendingPushAlert = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT);
		
		String atmAlertId = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID);
		String atmAlertName = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME);
		String atmEmailAlert = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT);
		String atmPushAlert = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT);
		
		String purchaseOverAlertId = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID);
		String purchaseOverAlertName = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME);
		String purchaseOverEmailAlert = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT);
		String purchaseOverPushAlert = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT);
		String purchaseOverAmount = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT);
		
		String balanceUnderAlertId = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID);
		String balanceUnderAlertName = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME);
		String balanceUnderEmailAlert = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT);
		String balanceUnderPushAlert = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT);
		String balanceUnderAmount = (String)ObjectCache.getInstance().fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT);
		
		String list = "";
		
		// Amounts lose a leading "$", so "$12.34" becomes "12.34"; a null or empty amount becomes
		// Constants.Common.INITIAL_ALERT_AMOUNT.
		if(purchaseOverAmount != null && !purchaseOverAmount.equals(""))
		{
			if(!purchaseOverAmount.equals("") && purchaseOverAmount.substring(0,1).equals("$"))
				{
					purchaseOverAmount = purchaseOverAmount.substring(1);
				}
		}
		else
		{
			purchaseOverAmount = Constants.Common.INITIAL_ALERT_AMOUNT;
		}
		if(balanceUnderAmount != null && !balanceUnderAmount.equals(""))
		{
			if(!balanceUnderAmount.equals("") && balanceUnderAmount.substring(0,1).equals("$"))
				{
					balanceUnderAmount = balanceUnderAmount.substring(1);
				}
		}
		else
		{
			balanceUnderAmount = Constants.Common.INITIAL_ALERT_AMOUNT;
		}
		
		// Null or empty switch values count as NOK before CharUtils.toChar turns them into the
		// char each preference object takes.
		if(dailyBalanceEmailAlert == null||dailyBalanceEmailAlert.equals(""))
		{
			dailyBalanceEmailAlert = Constants.Common.NOK;
		}
		if(dailyBalancePushAlert == null||dailyBalancePushAlert.equals(""))
		{
			dailyBalancePushAlert = Constants.Common.NOK;
		}
		
		// The daily balance preference is built without an amount and without any range check.
		DailyBalanceAlertPreferenceVO aDailyBalanceAlertPreferenceRequestVO = new DailyBalanceAlertPreferenceVO(dailyBalanceAlertId,dailyBalanceAlertName,CharUtils.toChar(dailyBalanceEmailAlert),CharUtils.toChar(dailyBalancePushAlert));
		
		// The deposit, pending deposit and ATM alerts get the same NOK defaults for their switches
		// before their preference objects are built.
		if(depositEmailAlert == null||depositEmailAlert.equals(""))
			{
				depositEmailAlert = Constants.Common.NOK;
			}
			if(depositPushAlert == null||depositPushAlert.equals(""))
			{
				depositPushAlert = Constants.Common.NOK;
			}
			
			if((depositEmailAlert.equals(Constants.Common.NOK)) && (depositPushAlert.equals(Constants.Common.NOK)))
			{
				list = list.concat("DepositOFF").concat(",");
			}
		else
			{
				list = list.concat("Deposit").concat(",");
			}
			
			// Each preference object takes the alert's cached id and name unchanged, so a null id
			// or name is passed through as null.
			DepositAlertPreferenceVO aDepositAlertPreferenceRequestVO = new DepositAlertPreferenceVO(depositAlertId,depositAlertName,CharUtils.toChar(depositEmailAlert),CharUtils.toChar(depositPushAlert));
			
			if(pendingEmailAlert == null||pendingEmailAlert.equals(""))
			{
				pendingEmailAlert = Constants.Common.NOK;
			}
			if(pendingPushAlert == null||pendingPushAlert.equals(""))
			{
				pendingPushAlert = Constants.Common.NOK;
			}
			
			if((pendingEmailAlert.equals(Constants.Common.NOK)) && (pendingPushAlert.equals(Constants.Common.NOK)))
			{
				list = list.concat("PendingDepositOFF").concat(",");
			}
		else
			{
				list = list.concat("PendingDeposit").concat(",");
			}
			
			PendingDepositAlertPreferenceVO aPendingDepositAlertPreferenceRequestVO = new PendingDepositAlertPreferenceVO(pendingAlertId,pendingAlertName,CharUtils.toChar(pendingEmailAlert),CharUtils.toChar(pendingPushAlert));
			
			if(atmEmailAlert == null||atmEmailAlert.equals(""))
			{
				atmEmailAlert = Constants.Common.NOK;
			}
			if(atmPushAlert == null||atmPushAlert.equals(""))
			{
				atmPushAlert = Constants.Common.NOK;
			}
			
			if((atmEmailAlert.equals(Constants.Common.NOK)) && (atmPushAlert.equals(Constants.Common.NOK)))
			{
				list = list.concat("WithdrawalOFF").concat(",");
			}
		else
			{
				list = list.concat("Withdrawal").concat(",");
			}
			
			ATMWithdrawAlertPreferenceVO aATMWithdrawAlertPreferenceVO = new ATMWithdrawAlertPreferenceVO(atmAlertId,atmAlertName,CharUtils.toChar(atmEmailAlert),CharUtils.toChar(atmPushAlert));
			
			if(purchaseOverEmailAlert == null||purchaseOverEmailAlert.equals(""))
			{
				purchaseOverEmailAlert = Constants.Common.NOK;
			}
			if(purchaseOverPushAlert == null||purchaseOverPushAlert.equals(""))
			{
				purchaseOverPushAlert = Constants.Common.NOK;
			}
			
			// The purchase over amount is parsed again with "$" and commas removed, so "1,250.00"
			// gives 1250.0; a value that is not a number throws NumberFormatException here.
			String purchaseOverAmt = "0.00";
			if(StringUtils.isNotBlank(purchaseOverAmount))
				{
					purchaseOverAmt = purchaseOverAmount;
				}
			purchaseOverAmt = StringUtils.replace(purchaseOverAmt,"$","");
					
			Double purchaseOvramt = Double.parseDouble(StringUtils.replace(purchaseOverAmt,",",""));
			
			// an out of range purchase over amount on the purchase over screen is not sent
			if(!((purchaseOvramt < 0 || purchaseOvramt > 10000) && callingIntent==2))
				{

					// Everything that follows, including the balance under checks and the request
					// itself, sits inside this block, so with an out of range amount on screen 2
					// no request is built or sent.
					if((purchaseOverEmailAlert.equals(Constants.Common.NOK)) && (purchaseOverPushAlert.equals(Constants.Common.NOK)))
						{
							list = list.concat("PurchaseOverOFF").concat(",");
						}
					else
						{
							list = list.concat("PurchaseOver").concat(",");
						}
	
					// The purchase over preference carries the dollar-stripped amount string, not
					// the parsed Double.
					PurchaseOverAlertPreferenceVO aPurchaseUnderAlertPreferenceVO = new PurchaseOverAlertPreferenceVO(purchaseOverAlertId,purchaseOverAlertName,CharUtils.toChar(purchaseOverEmailAlert),CharUtils.toChar(purchaseOverPushAlert),purchaseOverAmount);

			if(balanceUnderEmailAlert == null||balanceUnderEmailAlert.equals(""))
			{
				balanceUnderEmailAlert = Constants.Common.NOK;
			}
			if(balanceUnderPushAlert == null||balanceUnderPushAlert.equals(""))
			{  
				balanceUnderPushAlert = Constants.Common.NOK;
			}
			// Same parsing as for purchase over, now for the balance under amount.
			String balanceUnderAmt = "0.00";
				if(StringUtils.isNotBlank(balanceUnderAmount))
					{
						balanceUnderAmt = balanceUnderAmount;
					}
				balanceUnderAmt = StringUtils.replace(balanceUnderAmt,"$","");

				Double balanceUndrAmt = Double.parseDouble(StringUtils.replace(balanceUnderAmt,",",""));

				// an out of range balance under amount on the balance under screen is not sent
				if(!((balanceUndrAmt < 0 || balanceUndrAmt > 10000) && callingIntent==7))
					{
						// As with purchase over, the request below is only built when this range
						// check passes.
						if((balanceUnderEmailAlert.equals(Constants.Common.NOK)) && (balanceUnderPushAlert.equals(Constants.Common.NOK)))
					{
						list.concat("BalanceUnderOFF");
					}
				else
					{
						list.concat("BalanceUnder");
					}
					
					// The balance under preference also carries its amount as the stripped string.
					BalanceUnderAlertPreferenceVO aBalanceUnderAlertPreferenceRequestVO = new BalanceUnderAlertPreferenceVO(balanceUnderAlertId,balanceUnderAlertName,CharUtils.toChar(balanceUnderEmailAlert),CharUtils.toChar(balanceUnderPushAlert),balanceUnderAmount);
						
					//Retrieve signin response vo from cache
					Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
					// The cached user agent is passed to the executor along with the request.
					String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

					if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO)
						{
							aSignInReplyVO = (SignInReplyVO) signInReplyVO;
						}
					Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);

					// When both replies are cached, the secondary authentication reply wins, as in
					// processSignoutRequest.
					if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)
						{
							aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
						}

					/* fetching the user details */
					Object anUser = ObjectCache.getInstance().fetch(User.TAG);
					
					DroidUtils droidUtils = new DroidUtils(this);

					// The request needs a cached User and one of the two sign-in replies; without
					// them nothing is sent.
					if (anUser != null && anUser instanceof User)
						{

							IPrincipal aPrincipal = (IPrincipal) anUser;
							if (aPrincipal != null && (signInSecAuthReplyVO != null || signInReplyVO != null))
								{
									// The account token, program id and session token of the
									// chosen reply go in front of the six preference objects.
									AlertPreferenceRequestVO anAlerRequestVO = new AlertPreferenceRequestVO(
											aSignInReplyVO.getAccountToken(), aSignInReplyVO.getProgramId(), aSignInReplyVO.getSessionToken(), aDailyBalanceAlertPreferenceRequestVO, aDepositAlertPreferenceRequestVO, aPendingDepositAlertPreferenceRequestVO, aATMWithdrawAlertPreferenceVO, aPurchaseUnderAlertPreferenceVO,
											aBalanceUnderAlertPreferenceRequestVO);

									//Check Connectivity
									ConnectionUtils connection = new ConnectionUtils(getApplicationContext());

									/* build the request body used for the header signature */
									StringBuffer request = new StringBuffer();

									/* prepare the request object value pairs */
									for (NameValuePair nvp : anAlerRequestVO.valuePairs(aPrincipal))
										{

											/* encode only the request_data parameter */
											if (nvp.getName().equals("request_data"))
												{

													try
														{
															// Only request_data is URL-encoded as UTF-8; for
															// example pairs a=1 and request_data={"x"} give
															// a=1&request_data=%7B%22x%22%7D& before the
															// trailing & is cut below.
															request.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
														}
													catch (UnsupportedEncodingException e)
														{

															e.printStackTrace();
														}

												}

											/* all other values are appended directly */
											else
												{
													request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
												}
										}

									// Removes the final '&'; with no pairs at all the buffer is
									// empty and substring(0, -1) throws.
									requestBody = request.substring(0, request.length() - 1).toString();
									// The MAC key cached at sign-in is the third input of the
									// message signature, after the body and the millisecond
									// timestamp.
									serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
									/* capture current time in milliseconds */
									httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());

									/* generate the message signature in order to mix it into the headers */
									messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);

									try
										{
											// When generating the fingerprint throws, the error is
											// printed and deviceFingerPrint keeps its earlier
											// value, which is null on the first call.
											deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
											
										}
									catch (UnsupportedEncodingException e)
										{
											e.printStackTrace();
										}
									catch (GeneralSecurityException e)
										{
											e.printStackTrace();
										}

									if(connection != null)
										{
											//receive connectivity status
											boolean isInternetAvailable = connection.checkConnectivity();
										
											// The executor gets a second valuePairs result, so the
											// signed requestBody matches what is sent only if
											// valuePairs returns the same pairs in the same order
											// each time; the reply arrives in taskComplete under
											// Constants.AlertRequest.KEY_SET_ALERT_PREF.
											if(isInternetAvailable)
												{
													//execute request 
													AsynchronousTaskExecutor executor = new AsynchronousTaskExecutor((AsynchronousTaskCallback)this, anAlerRequestVO.valuePairs(aPrincipal), Constants.AlertRequest.KEY_SET_ALERT_PREF, userAgent, getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn,
															httpHeaderTimeStamp,serverMacKey, deviceFingerPrint);
													executor.execute();
												}
											else
												{

													progressbar.setVisibility(View.VISIBLE);
													mainLayout.setVisibility(View.GONE);
												}
										}

								}
						}
					}
				}
		}

/**
 * Handles replies of both requests this screen starts, told apart by apiName. A blank reply is
 * ignored and a sign-out reply only logged; for the preference request only a reply starting with
 * Constants.Common.NOK is acted on, by showing its error and purging the cached alert values.
 */
@Override
public void taskComplete(String httpResponse, String apiName) 
	{
		ErrorCache anErrorCache = ErrorCache.getInstance();
		String[] parts;
		if (StringUtils.isNotBlank(httpResponse))
		{
		if(apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT))
		{
			Log.d(TAG,"SignOut API Response");
		}
		else
			{
				if(httpResponse.startsWith(Constants.Common.NOK))
				{
					// The reply is split on the pipe delimiter; the second field is the error
					// code, looked up in ErrorCache under ERROR_CODE_PREFIX followed by that code.
					parts = StringUtils.split(httpResponse, Constants.Common.PIPE_AS_DELIMITER);

					//Check for null and missing error code
					if(parts != null && parts.length > 1)
						{
							if(StringUtils.isNotBlank(parts[1]))
								{
									//display error toast message
									Object anErrorObj = anErrorCache.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX +parts[1]);

									// When the code is not in the error cache yet, a Bootstrapper
									// is constructed with this activity and the lookup repeated;
									// if it still finds no Error object, no toast is shown.
									if(anErrorObj == null)
										{
											new Bootstrapper(this);
											Object anNewErrorObj = ErrorCache.getInstance().fetch(Constants.ErrorCode.ERROR_CODE_PREFIX +parts[1]);
											if(anNewErrorObj instanceof com.obrelia.moneynetwork.vo.Error)
												{
													com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error)anNewErrorObj;
													if(anError != null)
														{
															Toast toast = Toast.makeText(getApplicationContext(), anError.getContent(), Toast.LENGTH_SHORT);
															toast.show();
														}
												}
										}
									else if(anErrorObj != null && anErrorObj instanceof com.obrelia.moneynetwork.vo.Error)
										{
											// A cached Error is shown as a short toast with its
											// content text.
											com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error)anErrorObj;
											//display applicable error message from error object
											if(anError != null)
												{
													Toast toast = Toast.makeText(getApplicationContext(), anError.getContent(), Toast.LENGTH_SHORT);
													toast.show();
												}
										}
								}

						}

					// After a rejected request the chosen and initial alert values are dropped
					// from the cache, while the alert ids and names stay.
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT);
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT);
									
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT);
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT);
									
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT);
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT);
								
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT);
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT);
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT);
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT);
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT);
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_PUSH_ALERT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_PUSH_ALERT);
									
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_PUSH_ALERT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_PUSH_ALERT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_PUSH_ALERT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_PUSH_ALERT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_AMOUNT);
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_AMOUNT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_EMAIL_ALERT);
									
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_EMAIL_ALERT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_EMAIL_ALERT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_EMAIL_ALERT);
					
					ObjectCache.getInstance().purge(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_EMAIL_ALERT);

					// Hides the progress bar that processSetAlertPreferences showed before
					// sending.
					progressbar.setVisibility(View.INVISIBLE);

				}
			}
		}
	}

@Override
public void taskComplete(byte[] byteArray, String apiName, String message)
{

}

// Clears the session cache, broadcasts the sign out and opens the sign in screen
private void launchBroadcastSignOut()
	{
		//clearing the cache on logout
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);

		//launches the sign out broadcast
		Intent i = new Intent();
		i.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		// Components registered for Constants.Common.BROADCAST_RECEIVER_SIGNOUT receive this
		// broadcast.
		sendBroadcast(i);
		//navigate to the sign in screen
		Intent homeIntent = new Intent(this,SignInActivity.class);
		startActivity(homeIntent);
		// Enter animation 0 means none, while the exit uses R.anim.right_left.
		overridePendingTransition(0, R.anim.right_left);
	}

/**
 * Dispatches by comparing the clicked view with the stored fields; fields never set stay null and
 * never match, so one handler serves both layouts and the sign-out dialog.
 */
@Override
public void onClick(View v)
	{
		if (v == sideBarButton)
		{
			// Slides the content aside to show the side menu installed by sideBarMenu.
			getSlidingMenu().showBehind();

		}
		if (v == logoutButton)
		{
			showLogoutDialog(this);
		}
		if (v == dialogCancelButton)
		{
			// Cancel only closes the dialog; the screen and its cached choices stay as they are.
			logoutDialog.dismiss();
		}
		if (v == dialogLogoutButton)
		{
			// Pending alert changes are sent first, while the sign-in reply is still cached;
			// processSignoutRequest also reads that reply before launchBroadcastSignOut purges it,
			// so the order of these calls matters.
			storeNotification();
			
			//clearing sign in flag on logout
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			//send the sign-out request, then launch broadcast logout and sign in activity intent
			processSignoutRequest();
			launchBroadcastSignOut();
		}
		if(v == dailyBalancePushHintImage)
		{
			// Tapping a hint icon while the shared popup is showing only closes it; otherwise a
			// popup is built with the hint for the current alert, and values 1, 3 and 4 all get
			// the deposit push hint.
			if(popup != null && popup.isShowing())
				{
					popup.dismiss();
				}
			else
				{
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					final View layout = inflater.inflate(R.layout.hint_popup, null);
					// The popup width is the row width minus 20 pixels, and the popup is
					// focusable.
					popup = new PopupWindow(layout, (dailyBalancePushContentLayout.getWidth()-20), LayoutParams.WRAP_CONTENT, true);
					hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
					hintHeader.setVisibility(View.GONE);
					hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
					if(callingIntent==1)
						hintMessage.setText(getResources().getString(R.string.deposit_push_hint));
					if(callingIntent==3)
						hintMessage.setText(getResources().getString(R.string.deposit_push_hint));
					if(callingIntent==4)
						hintMessage.setText(getResources().getString(R.string.deposit_push_hint));
					if(callingIntent==5)
						hintMessage.setText(getResources().getString(R.string.pending_deposit_push_hint));
					if(callingIntent==6)
						hintMessage.setText(getResources().getString(R.string.atm_withdrawal_push_hint));
					
					// Placed 10 pixels in from the row's left edge and 10 pixels above its bottom,
					// in screen coordinates from locateView; a row at left 0 with bottom 500 puts
					// the popup at (10, 490).
					Rect location = locateView(dailyBalancePushContentLayout);

					// A background drawable is set together with setOutsideTouchable so that taps
					// outside the popup dismiss it.
					popup.setBackgroundDrawable(new BitmapDrawable());
					popup.setOutsideTouchable(true);
					popup.showAtLocation(dailyBalancePushContentLayout, Gravity.TOP|Gravity.LEFT, location.left + 10 ,location.bottom- 10);
				}
		}
		if(v == purchaseOverPushHintImage)
		{
			// On the amount layout value 2 gets the purchase over push hint and value 7 the
			// balance under push hint.
			if(popup != null && popup.isShowing())
				{
					popup.dismiss();
				}
			else
				{
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					final View layout = inflater.inflate(R.layout.hint_popup, null);
					popup = new PopupWindow(layout, (purchaseOverPushContentLayout.getWidth()-20), LayoutParams.WRAP_CONTENT, true);
					hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
					hintHeader.setVisibility(View.GONE);
					hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
					if(callingIntent==2)
						hintMessage.setText(getResources().getString(R.string.purchase_over_push_hint));
					if(callingIntent==7)
						hintMessage.setText(getResources().getString(R.string.balance_under_push_hint));
					Rect location = locateView(purchaseOverPushContentLayout);

					popup.setBackgroundDrawable(new BitmapDrawable());
					popup.setOutsideTouchable(true);
					popup.showAtLocation(purchaseOverPushContentLayout, Gravity.TOP|Gravity.LEFT, location.left + 10 ,location.bottom- 10);
				}
		}
		if(v == dailyBalanceEmailHintImage)
		{
			// The email hint follows the same toggle and placement, using the email row; values 1,
			// 3 and 4 get the deposit email hint.
			if(popup != null && popup.isShowing())
				{
					popup.dismiss();
				}
			else
				{
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					final View layout = inflater.inflate(R.layout.hint_popup, null);
					popup = new PopupWindow(layout, (dailyBalanceEmailContentLayout.getWidth()-20), LayoutParams.WRAP_CONTENT, true);
					hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
					hintHeader.setVisibility(View.GONE);
					hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
					if(callingIntent==1)
						hintMessage.setText(getResources().getString(R.string.deposit_email_hint));
					if(callingIntent==3)
						hintMessage.setText(getResources().getString(R.string.deposit_email_hint));
					if(callingIntent==4)
						hintMessage.setText(getResources().getString(R.string.deposit_email_hint));
					if(callingIntent==5)
						hintMessage.setText(getResources().getString(R.string.pending_deposit_email_hint));
					if(callingIntent==6)
						hintMessage.setText(getResources().getString(R.string.atm_withdrawal_email_hint));
					
					Rect location = locateView(dailyBalanceEmailContentLayout);

					popup.setBackgroundDrawable(new BitmapDrawable());
					popup.setOutsideTouchable(true);
					popup.showAtLocation(dailyBalanceEmailContentLayout, Gravity.TOP|Gravity.LEFT, location.left + 10 ,location.bottom- 10);
				}
		}
		if(v == purchaseOverEmailHintImage)
		{
			// Email hint for the amount layout: purchase over text for value 2, balance under text
			// for value 7.
			if(popup != null && popup.isShowing())
				{
					popup.dismiss();
				}
			else
				{
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					final View layout = inflater.inflate(R.layout.hint_popup, null);
					popup = new PopupWindow(layout, (purchaseOverEmailContentLayout.getWidth()-20), LayoutParams.WRAP_CONTENT, true);
					hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
					hintHeader.setVisibility(View.GONE);
					hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
					if(callingIntent==2)
						hintMessage.setText(getResources().getString(R.string.purchase_over_email_hint));
					if(callingIntent==7)
						hintMessage.setText(getResources().getString(R.string.balance_under_email_hint));
					Rect location = locateView(purchaseOverEmailContentLayout);

					popup.setBackgroundDrawable(new BitmapDrawable());
					popup.setOutsideTouchable(true);
					popup.showAtLocation(purchaseOverEmailContentLayout, Gravity.TOP|Gravity.LEFT, location.left + 10 ,location.bottom- 10);
				}
		}
	}

/**
 * Builds a fresh untitled dialog on every call and keeps its two buttons in fields, which is how
 * onClick recognises them; the message resource is rendered as HTML.
 */
private void showLogoutDialog(Activity context)
{
	logoutDialog = new Dialog(context);
	logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	logoutDialog.setContentView(R.layout.logout_panel);
	dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
	dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
	TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
	logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
	//listen on click of cancel and Ok on Logout Confirmation panel
	dialogCancelButton.setOnClickListener(this);
	dialogLogoutButton.setOnClickListener(this);

	logoutDialog.show();
}

/**
 * Accepts an edit only when the old text followed by the inserted text parses as an int between
 * min and max; returning null keeps the edit and returning "" drops the inserted text. As an inner
 * class it needs an instance of this activity.
 */
public class InputFilterMinMax implements InputFilter
	{

		private int min;
		private int max;

		public InputFilterMinMax(int min, int max)
			{
				this.min = min;
				this.max = max;
			}

		/**
		 * Throws NumberFormatException when either bound is not an integer string.
		 */
		public InputFilterMinMax(String min, String max)
			{
				this.min = Integer.parseInt(min);
				this.max = Integer.parseInt(max);
			}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				try
					{
						// The inserted text is always appended to the end, whatever dstart and
						// dend say: with bounds 0 and 100, dest "5" and source "0" give 50 and are
						// kept, while one more "0" gives 500 and is dropped.
						String newVal = dest.toString() + source.toString();
						int input = Integer.parseInt(newVal);
						if (isInRange(min, max, input))
							return null;
					}
				catch (NumberFormatException nfe) { }
				// Text that does not parse, such as a lone "-", is rejected as well.
				return "";
			}

		private boolean isInRange(int a, int b, int c)
			{
				// The bounds may come in either order: with a=10 and b=1, b > a is false, so c is
				// tested against 1 to 10.
				return b > a ? c >= a && c <= b : c >= b && c <= a;
			}
	}


/**
 * Same rule with Double bounds and Double.parseDouble, so a trailing point such as "12." parses as
 * 12.0 and is kept.
 */
public class InputFilterMinMaxDouble implements InputFilter
	{

		private Double min;
		private Double max;

		public InputFilterMinMaxDouble(Double min, Double max) {
			this.min = min;
			this.max = max;
		}

		public InputFilterMinMaxDouble(String min, String max) {
			this.min = Double.parseDouble(min);
			this.max = Double.parseDouble(max);
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			try {
				String newVal = dest.toString() + source.toString();
				// With bounds 0.0 and 10000.0, "1000" plus "0" gives 10000.0 and is kept, while
				// one more "0" gives 100000.0 and is dropped.
				Double input = Double.parseDouble(newVal);
				if (isInRange(min, max, input))
					return null;
			} catch (NumberFormatException nfe) { }
			return "";
		}

		/**
		 * The bounds are unboxed here, so a filter built with a null bound throws
		 * NullPointerException on its first edit.
		 */
		private boolean isInRange(Double a, Double b, Double c) {
			return b > a ? c >= a && c <= b : c >= b && c <= a;
		}

	}

	/**
	 * Returns the view's rectangle in screen coordinates, e.g. a 300 by 40 view at (20, 460) gives
	 * left 20, top 460, right 320, bottom 500; returns null for a null view or when
	 * getLocationOnScreen throws NullPointerException.
	 */
	private Rect locateView(View v)
	{
	    int[] loc_int = new int[2];
	    if (v == null) 
	    	return null;
	    try
	    	{
	    		v.getLocationOnScreen(loc_int);
	    	} 
	    catch (NullPointerException npe) 
	    	{
	    		return null;
	    	}
	    
	    Rect location = new Rect();
	    location.left = loc_int[0];
	    location.top = loc_int[1];
	    location.right = location.left + v.getWidth();
	    location.bottom = location.top + v.getHeight();
	    
	    return location;
	}
  
}
