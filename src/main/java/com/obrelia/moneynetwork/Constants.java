package com.obrelia.moneynetwork;

/**
 * Constants shared by the whole app: wire keys and request types of the mediation and location
 * services, preference files and keys, cache keys, date patterns, error codes and a few flags the
 * screens share. Values are matched, sent or persisted as they are, so changing one changes what
 * the server and the stored settings see.
 */
public final class Constants {

	private Constants() {
	}

	/**
	 * Values used across the app. The non-final fields are flags the screens set and read.
	 */
	public static final class Common {
		/** Result flag of a successful reply; only its first letter is compared. */
		public static final String AOK = "Y";
		/** Result flag of a failed reply; also the start of a transport failure "N|code". */
		public static final String NOK = "N";
		public static final String PIPE_AS_DELIMITER = "|";

		/** Whether the app is still open; compared by identity with AOK, so it starts as AOK. */
		public static String APP_EXISTS = AOK;
		/** Set while the GCM message receiver is registered. */
		public static boolean CHECK_RECEIVER = false;
		/** Set when a GCM registration token must be sent to the server. */
		public static boolean CHECK_TOKEN = false;

		/** Transaction dates of the replies; also the displayed transaction date. */
		public static final String DATE_PATTERN = "MM/dd/yyyy";
		/** Default for an absent date; it must parse with DATE_PATTERN. */
		public static final String SAMPLE_DATE = "01/01/1900";
		/** Dates sent in requests (statement range, date of birth). */
		public static final String FEED_DATE_PATTERN = "yyyy-MM-dd";
		/** Alert times of the alert center, in GMT. */
		public static final String ALERT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
		public static final String DISPLAY_DATE_PATTERN = "MM/dd/yyyy";
		public static final String DATE_PATTERN_DOB = "MM/dd/yyyy";
		public static final String DATE_PATTERN_EXPIRY_DATE = "MMyy";
		public static final String DISPLAY_DATE_PATTERN_EXPIRY_DATE = "MM/yy";

		public static final String ENCODE_IN_UTF8 = "UTF-8";
		public static final String BROADCAST_RECEIVER_SIGNOUT = "com.obrelia.moneynetwork.SIGN_OUT";

		public static final String EMPTY_ALERT_AMOUNT = "";
		public static final String INITIAL_ALERT_AMOUNT = "0.00";
		public static final int QUESTION_MAX_ATTEMPTS = 3;
		/** Default transaction category when the reply has none. */
		public static final String MISSING = "_";
		/** Default latitude, longitude and distance of a location. */
		public static final double UNKNOWN = 0.0d;
		/** Removed from a random UUID to make the user's id. */
		public static final String SEARCH_STRING = "-";
		public static final String WHITESPACE = " ";
		public static final String WORD_SEPARATOR = ",";
		public static final String KEY_DOT = ".";
		/** Prefix of the cache key of the first page of the activity list. */
		public static final String KEY_INITIAL = "initial";
		public static final String KEY_SCREEN_SIZE = "normal";

		// cache, intent and bundle keys
		public static final String KEY_DEVICE_USER_AGENT = "deviceUserAgent";
		public static final String KEY_CALLING_INTENT = "callingIntent";
		public static final String KEY_PREVIOUS_ACTIVITY = "previousActivity";
		public static final String KEY_FIRSTTIME = "firstTime";

		// locales (Locale.toString() form)
		public static final String KEY_US_ENGLISH_LOCALE = "en_US";
		public static final String KEY_US_SPANISH_LOCALE = "es_US";
		public static final String KEY_SPANISH_LOCALE = "es";

		// brand names
		public static final String KEY_BOFA_BRAND_NAME = "BOFA";
		public static final String KEY_GPR_BRAND_NAME = "GPR";
		public static final String KEY_BOW_BRAND_NAME = "BOW";

		// brand content URLs and their last activated dates (Preferences.CONTENT_URL_PREF)
		public static final String KEY_NAV_IMAGE = "navImage";
		public static final String KEY_NAV_ACTIVATE = "navActivate";
		public static final String KEY_LOGO_IMAGE = "logoImage";
		public static final String KEY_LOGO_ACTIVATE = "logoActivate";
		public static final String KEY_BG_IMAGE = "bgImage";
		public static final String KEY_BG_ACTIVATE = "bgActivate";
		public static final String KEY_MENU_IMAGE = "menuImage";
		public static final String KEY_MENU_ACTIVATE = "menuActivate";
		public static final String KEY_SIGNIN_LOCK_IMAGE = "signInLockImage";
		public static final String KEY_SIGNIN_LOCK_ACTIVATE = "signInLockActivate";
		public static final String KEY_SIGNOUT_LOCK_IMAGE = "signOutLockImage";
		public static final String KEY_SIGNOUT_LOCK_ACTIVATE = "signOutLockActivate";
		public static final String KEY_CONTACT_US = "contactUs";
		public static final String KEY_CONTACT_US_ACTIVATE = "contactUsActivate";
		public static final String KEY_CARD_AGREEMENT = "cardAgreement";
		public static final String KEY_CARD_AGREEMENT_ACTIVATE = "cardAgreementActivate";
		public static final String KEY_TERMS = "terms";
		public static final String KEY_TERMS_ACTIVATE = "termsActivate";
		public static final String KEY_CONTENT_FAQ = "faq";
		public static final String KEY_CONTENT_FAQ_ACTIVATE = "faqActivate";
		public static final String KEY_MARKETING_CONTENT = "marketingContent";
		public static final String KEY_MARKETING_CONTENT_ACTIVATE = "marketingContentActivate";
	}

	/**
	 * Set once the user has signed in; cleared on sign-out.
	 */
	public static final class SingInChecking {
		public static boolean CHECK_SIGN_IN = false;
	}

	/**
	 * The menu entry picked before signing in, opened once the sign-in completes.
	 */
	public static final class MenuClickChecking {
		public static boolean CHECK_ACTIVITY_CLICK = false;
		public static boolean CHECK_NOTIFICATION_CLICK = false;
		public static boolean CHECK_ACCOUNT_PROFILE_CLICK = false;
		public static boolean CHECK_APP_SETTINGS_CLICK = false;
		public static boolean CHECK_ALERTS_CLICK = false;
	}

	/**
	 * Error codes. Messages are string resources (or ErrorCache entries) named
	 * ERROR_CODE_PREFIX + code.
	 */
	public static final class ErrorCode {
		public static final String ERROR_CODE_PREFIX = "error_code_";
		public static final String ERROR_CODE_SESSION_TIMED_OUT = "1001";
		public static final String ERROR_CODE_INVALID_SESSION_TOKEN = "1002";
		public static final String ERROR_CODE_INTERNET_CONNECTION = "9001";
		public static final String ERROR_CODE_INTERNAL_APP_ERROR = "9002";
		public static final String ERROR_CODE_APP_SETTINGS = "9003";
		public static final String ERROR_CODE_SIGNED_IN_QUICK_VIEW_NOT_ENABLED = "9004";
		public static final String ERROR_CODE_SIGNED_OUT_QUICK_VIEW_NOT_ENABLED_AT_PROGRAM = "9005";
		public static final String ERROR_CODE_SIGNED_OUT_QUICK_VIEW_ALL_NOT_ENABLED = "9006";
		public static final String ERROR_CODE_SIGNED_OUT_QUICK_VIEW_BALANCE_NOT_ENABLED = "9007";
	}

	/**
	 * Shared preference files and their keys.
	 */
	public static final class Preferences {
		public static final String ACCOUNT_PREF = "accountPref";
		public static final String USER_ACCOUNT_TOKEN = "userAccountToken";
		public static final String USER_PROGRAM_ID = "userProgramId";
		public static final String USER_BRAND_NAME = "userBrandName";
		public static final String USER_FIRST_NAME = "userFirstName";
		public static final String USER_LAST_NAME = "userLastName";
		public static final String APP_SETTINGS_PREF = "appSettingsPref";
		public static final String SETTINGS_VIEW_ALL = "settingsViewAll";
		public static final String SETTINGS_VIEW_BALANCE = "settingsViewBalance";
		public static final String CONTENT_URL_PREF = "contentUrlPref";
		public static final String ECONSENT_PREF = "eConsentPref";
		public static final String ECONSENTVARIABLE = "eConsentVariable";
		public static final String ECONSENTCOMMPREFS = "eConsentCommPrefs";
		public static final String ERROR_PREF = "errorPref";
		public static final String ERROR_CACHE_TIME = "errorCacheTime";
		public static final String FEATURE_LIST_PREF = "featureListPref";
		public static final String FEATURE_PREFIX = "feature";
		public static final String KEY_FEATURE_COUNT = "featureCount";
		/** File name and key of the new user flag. */
		public static final String NEW_USER_PREF = "newUserPref";
		public static final String REMEMBER_USER_PREF = "rememberUserPref";
		public static final String REMEMBER_USER_PREF_KEY = "rememberUserName";
		public static final String NOTIFICATION_PREF = "notificationPref";
		public static final String NOTIFICATION_ID = "notificationId";
		public static final String PAYSTUB_DATA = "psData";
		/** File name and key of the pay stub discovery type; also its reply key. */
		public static final String PAYSTUB_DISCOVERYTYPE = "psDiscoveryType";
		/** File name and key of the stored Wi-Fi MAC address. */
		public static final String WIFI_SETTINGS_PREF = "wifiSettingsPref";
	}

	/**
	 * Local database.
	 */
	public static final class DB {
		public static final String DATABASE_NAME = "moneynetwork.db";
		public static final String ERROR_TABLE_NAME = "error_messages";
	}

	/**
	 * The two form fields of every mediation request.
	 */
	public static final class TemporaryMediationRequestParameters {
		public static final String KEY_REQUEST_TYPE = "request_type";
		public static final String KEY_REQUEST_DATA = "request_data";
	}

	/**
	 * Keys of the principal sent with most requests; the sign-in replies use the same names.
	 */
	public static final class PrincipalRequest {
		public static final String KEY_SESSION_TOKEN = "sessionToken";
		public static final String KEY_ACCOUNT_TOKEN = "accountToken";
		public static final String KEY_PROGRAM_ID = "programId";
		public static final String KEY_REGISTRATION_TOKEN = "registrationToken";
		public static final String KEY_LOCALE = "locale";
	}

	/**
	 * Which flow (registration or forgotten password) a request belongs to.
	 */
	public static final class PrincipalNAVRequest {
		public static final String KEY_NAV_FLOW = "navFlow";
		public static final String KEY_NAV_FLOW_REGISTER = "register";
		public static final String KEY_NAV_FLOW_FORGOT_PASSWORD = "forgotPassword";
	}

	/**
	 * Start-up request.
	 */
	public static final class InitialRequest {
		public static final String KEY_INITIAL_REQUEST = "initial";
		public static final String KEY_BRAND_ID = "brandId";
		public static final String KEY_LOCALE_CODE = "localeCode";
		public static final String KEY_TIME_ZONE = "timeZone";
		public static final String KEY_LAST_CACHE_REFRESH_DATE = "lastCacheRefreshDate";
	}

	/**
	 * Start-up reply; the two startup values are also cache keys.
	 */
	public static final class InitialReply {
		public static final String KEY_RESULT = "result";
		public static final String KEY_ERROR_CODE = "errorCode";
		public static final String KEY_ENCRYPTION_INDICATOR = "encryptionIndicator";
		public static final String KEY_ENCRYPTION_KEY = "encryptionKey";
		public static final String KEY_STARTUP_ENCRYPTION = "startupEncryption";
		public static final String KEY_STARTUP_MACKEY = "startupMacKey";
	}

	/**
	 * Error message request sent by the splash screen.
	 */
	public static final class ErrorRequest {
		public static final String KEY_ERROR_REQUEST_TYPE = "errorMessages";
		public static final String KEY_CACHE_TIME = "cacheTime";
		public static final String KEY_LOCALE = "locale";
	}

	/**
	 * Error message reply.
	 */
	public static final class ErrorReply {
		public static final String KEY_ERROR_CACHE_TIME = "errorCacheTime";
		public static final String KEY_ERROR_MESSAGE = "errorMessages";
		public static final String KEY_ERROR_MESSAGE_KEY = "key";
		public static final String KEY_ERROR_MESSAGE_TEXT = "text";
		public static final String KEY_ERROR_MESSAGE_LOCALE = "locale";
	}

	/**
	 * Sign-in request.
	 */
	public static final class SignInRequest {
		public static final String KEY_SIGN_IN = "signIn";
		public static final String KEY_USERNAME = "username";
		public static final String KEY_PASSWORD = "password";
	}

	/**
	 * Sign-in reply; SIGNIN_MACKEY is also the cache key of the MAC key, the PS_ keys are the pay
	 * stub fields.
	 */
	public static final class SignInReply {
		public static final String KEY_RESULT = "result";
		public static final String KEY_ERROR_CODE = "errorCode";
		public static final String KEY_SECONDARY_AUTHENTICATION_TOKEN = "secondaryAuthenticationToken";
		public static final String KEY_ACCOUNT_CREATE_DATE = "accountCreateDate";
		public static final String KEY_SIGNIN_MACKEY = "signInMacKey";
		public static final String MAC_KEY = "macKey";
		public static final String KEY_FEATURE_LIST = "featureList";
		public static final String KEY_SECURITY_QUESTION_LIST = "securityQuestionList";
		public static final String KEY_BRAND_CONTENT_URL_LIST = "brandContentUrlList";
		public static final String PS_DISCOVERYTYPE = "psDiscoveryType";
		public static final String PS_AUTHTYPE = "psAuthType";
		public static final String PS_AUTH_ELEMENTS = "psAuthElements";
		public static final String PS_EMPLOYERID = "psEmployerId";
		public static final String PS_EMPLOYER_NAME = "psEmployerName";
		public static final String PS_REQUIRE_EMPLOYEEID = "psRequireEmployeeId";
	}

	/**
	 * Second sign-in step (date of birth).
	 */
	public static final class SignInSecondaryAuthenticationRequest {
		public static final String KEY_SIGN_IN_SECONDARY_AUTHENTICATION = "signInSecondaryAuthentication";
		public static final String KEY_SECONDARY_AUTHENTICATION_PARAMETER = "secondaryAuthenticationParameter";
		public static final String KEY_SECONDARY_AUTHENTICATION_TOKEN = "secondaryAuthenticationToken";
		public static final String KEY_QUESTION_TYPE_DOB = "DOB";
	}

	/**
	 * Reply of the second sign-in step; the sign-in reply uses the same names.
	 */
	public static final class SignInSecondaryAuthenticationReply {
		public static final String KEY_RESULT = "result";
		public static final String KEY_ERROR_CODE = "errorCode";
		public static final String KEY_FIRST_NAME = "firstName";
		public static final String KEY_LAST_NAME = "lastName";
		public static final String KEY_BRAND_NAME = "brandName";
		public static final String KEY_ACCOUNT_CREATE_DATE = "accountCreateDate";
	}

	/**
	 * Sign-out request.
	 */
	public static final class SignOutRequest {
		public static final String KEY_SIGN_OUT = "signOut";
	}

	/**
	 * Result fields shared by the replies that carry only a result.
	 */
	public static final class SignOutReply {
		public static final String KEY_RESULT = "result";
		public static final String KEY_ERROR_CODE = "errorCode";
	}

	/**
	 * Card validation request (registration).
	 */
	public static final class ValidateCardRequest {
		public static final String KEY_VALIDATE_REQUEST = "validateCard";
		public static final String KEY_CARD_NO = "cardNumber";
		public static final String KEY_EXPIRY_DATE = "expiryDate";
		public static final String KEY_OPERATION = "operation";
		public static final String REGISTER_OPERATION = "register";
	}

	/**
	 * Card validation reply: the names of the parameters to ask for (ValidationParameterRequest
	 * KEY_CVV, KEY_DOB, KEY_SSN).
	 */
	public static final class ValidateCardReply {
		public static final String KEY_QUESTION_LIST = "questionList";
	}

	/**
	 * Validation parameters request; KEY_CVV, KEY_DOB and KEY_SSN are also the names listed by the
	 * card validation reply.
	 */
	public static final class ValidationParameterRequest {
		public static final String KEY_VALIDATE_PARAMETER_REQUEST = "validateParameters";
		public static final String KEY_VALID_PARAMS = "validParams";
		public static final String KEY_CVV = "CVV";
		public static final String KEY_DOB = "DOB";
		public static final String KEY_SSN = "SSN";
	}

	/**
	 * Validation parameters and security question replies.
	 */
	public static final class ValidationParameterReply {
		public static final String KEY_SECURITY_QUESTION_LIST = "securityQuestionList";
		public static final String KEY_USER_SECURITY_QUESTION_LIST = "userSecurityQuestionList";
		public static final String KEY_QUESTION_ID = "questionId";
		public static final String KEY_QUESTION_TEXT = "questionText";
	}

	/**
	 * Security question list and answers.
	 */
	public static final class SecurityQuestionRequest {
		public static final String KEY_GET_SECURITY_QUESTION_REQUEST = "getSecurityQuestions";
		public static final String KEY_SET_SECURITY_QUESTION_REQUEST = "setSecurityQuestions";
		public static final String KEY_SECURITY_QUESTION_REQUEST_LIST = "securityQuestionAnswerList";
		public static final String KEY_SECURITY_QUESTION_ID = "questionId";
		public static final String KEY_SECURITY_ANSWER = "answer";
	}

	/**
	 * User name and password chosen at registration.
	 */
	public static final class UserCredentialsRequest {
		public static final String KEY_USER_CREDENTIALS_REQUEST = "setUserCredentials";
		public static final String KEY_USERNAME = "username";
		public static final String KEY_PASSWORD = "password";
		public static final String KEY_CONFIRM_PASSWORD = "confirmPassword";
		public static final String KEY_ACCEPT_TERMS = "acceptTerms";
	}

	/**
	 * Contact details of the user credentials and user profile replies.
	 */
	public static final class UserCredentialsReply {
		public static final String KEY_FIRST_NAME = "firstName";
		public static final String KEY_LAST_NAME = "lastName";
		public static final String KEY_EDIT_NAME = "editName";
		public static final String KEY_ADDRESS1 = "address1";
		public static final String KEY_ADDRESS2 = "address2";
		public static final String KEY_CITY = "city";
		public static final String KEY_STATE = "state";
		public static final String KEY_ZIPCODE = "zipCode";
		public static final String KEY_HOME_PHONE = "homePhone";
		public static final String KEY_WORK_PHONE = "workPhone";
		public static final String KEY_EMAIL_ID = "emailId";
	}

	/**
	 * User profile fetch and update.
	 */
	public static final class UserProfileRequest {
		public static final String KEY_GET_USER_PROFILE_REQUEST = "getUserProfile";
		public static final String KEY_SET_USER_PROFILE_REQUEST = "setUserProfile";
		public static final String KEY_FIRST_NAME = "firstName";
		public static final String KEY_LAST_NAME = "lastName";
		public static final String KEY_ADDRESS1 = "address1";
		public static final String KEY_ADDRESS2 = "address2";
		public static final String KEY_CITY = "city";
		public static final String KEY_STATE = "state";
		public static final String KEY_ZIPCODE = "zipCode";
		public static final String KEY_HOME_PHONE = "homePhone";
		public static final String KEY_WORK_PHONE = "workPhone";
		public static final String KEY_EMAIL_ID = "emailId";
	}

	/**
	 * Profile reply with the communication preferences.
	 */
	public static final class UserProfileReply {
		public static final String KEY_EMAIL_ID = "emailId";
		public static final String KEY_COMMUNICATION_PREF_LIST = "commPrefList";
		public static final String KEY_PREF_ID = "prefId";
		public static final String KEY_PREF_DESC = "prefDesc";
		public static final String KEY_PREF_VALUE = "prefValue";
	}

	/**
	 * Communication preferences fetch.
	 */
	public static final class CommunicationPreferenceRequest {
		public static final String KEY_COMMUNICATION_PREFERENCE = "getCommunicationPreference";
	}

	/**
	 * Communication preferences update.
	 */
	public static final class SetCommunicationPreferenceRequest {
		public static final String KEY_COMMUNICATION_PREFERENCE_REQUEST = "setCommunicationPreference";
		public static final String KEY_COMMUNICATION_PREF_LIST = "commPrefList";
		public static final String KEY_COMMUNICATION_PREF_ID = "prefId";
		public static final String KEY_COMMUNICATION_PREF_VALUE = "prefValue";
		public static final String KEY_EMAIL_ID = "emailId";
		public static final String KEY_POLICY_CHECK = "policyCheck";
	}

	/**
	 * Forgotten user name.
	 */
	public static final class ForgotUsernameRequest {
		public static final String KEY_FORGOT_USERNAME_REQUEST = "forgotUsername";
		public static final String KEY_CARD_NUMBER = "cardNumber";
		public static final String KEY_PASSWORD = "password";
	}

	/**
	 * First step of a forgotten password.
	 */
	public static final class ForgotPasswordValidationParameterRequest {
		public static final String KEY_PASSWORD_VALIDATION_REQUEST = "forgotPasswordValidation";
		public static final String KEY_USERNAME = "username";
		public static final String KEY_FORGOT_PASSWORD_OPERATION = "operation";
		public static final String KEY_OPERATION_NAME = "forgotPassword";
	}

	/**
	 * Security question of a forgotten password.
	 */
	public static final class ForgotPasswordQuestionReply {
		public static final String KEY_QUESTIONS = "questions";
		public static final String KEY_QUESTION_ID = "questionId";
		public static final String KEY_QUESTION_TEXT = "questionText";
	}

	/**
	 * Answer to the security question of a forgotten password.
	 */
	public static final class ForgotPasswordQuestionAnswerRequest {
		public static final String KEY_QUESION_ANSWER_REQUEST = "forgotPasswordAnswer";
		public static final String KEY_QUESTION = "questionId";
		public static final String KEY_ANSWER = "answer";
	}

	/**
	 * New password after a forgotten one.
	 */
	public static final class ForgotPasswordChangeRequest {
		public static final String KEY_CHANGE_PASSWORD_REQUEST = "forgotPasswordChange";
		public static final String KEY_CURRENT_PASSWORD = "currentPassword";
		public static final String KEY_NEW_PASSWORD = "newPassword";
	}

	/**
	 * Password change from the profile.
	 */
	public static final class ChangeProfilePasswordRequest {
		public static final String KEY_PROFILE_PASSWORD_REQUEST = "changeProfilePassword";
		public static final String KEY_CURRENT_PASSWORD = "currentPassword";
		public static final String KEY_NEW_PASSWORD = "newPassword";
		public static final String KEY_CONFIRM_PASSWORD = "confirmPassword";
	}

	/**
	 * Codes and names of RequestType.
	 */
	public static final class RequestTypeCode {
		public static final String FETCH_TYPE_CODE = "F";
		public static final String FETCH_TYPE_NAME = "FETCH";
		public static final String UPDATE_TYPE_CODE = "U";
		public static final String UPDATE_TYPE_NAME = "UPDATE";
	}

	/**
	 * Quick view (home) request.
	 */
	public static final class HomeRequest {
		public static final String KEY_HOME = "home";
		public static final String KEY_FETCH_QUICK_BALANCE = "fetchQuickBalance";
		public static final String KEY_TIME_ZONE = "timeZone";
	}

	/**
	 * Quick view reply: quickBalance {result, errorCode, data} and latestTransaction {result,
	 * errorCode, recordCount, data[]}.
	 */
	public static final class HomeReply {
		public static final String KEY_RESULT = "result";
		public static final String KEY_ERROR_CODE = "errorCode";
		public static final String KEY_DATA = "data";
		public static final String KEY_QUICK_BALANCE = "quickBalance";
		public static final String KEY_LATEST_TRANSACTION = "latestTransaction";
	}

	/**
	 * Balance request.
	 */
	public static final class BalanceRequest {
		public static final String KEY_QUICK_BALANCE = "quickBalance";
	}

	/**
	 * Balance reply.
	 */
	public static final class BalanceReply {
		public static final String KEY_RESULT = "result";
		public static final String KEY_ERROR_CODE = "errorCode";
		public static final String KEY_QUICK_BALANCE = "quickBalance";
	}

	/**
	 * Which transaction lists a request asks for.
	 */
	public static final class TransactionRequest {
		public static final String KEY_FETCH_PENDING_AUTHORISATION = "fetchPendingAuthorisation";
		public static final String KEY_FETCH_PENDING_DEPOSIT = "fetchPendingDeposit";
		public static final String KEY_FETCH_LATEST_TRANSACTION = "fetchLatestTransaction";
	}

	/**
	 * Activity request.
	 */
	public static final class ActivityRequest {
		public static final String KEY_ACTIVITY = "activity";
	}

	/**
	 * Activity reply; each list is {result, errorCode, recordCount, data[]}.
	 */
	public static final class ActivityReply {
		public static final String KEY_RESULT = "result";
		public static final String KEY_ERROR_CODE = "errorCode";
		public static final String KEY_DATA = "data";
		public static final String KEY_PENDING_AUTHORISATION = "pendingAuthorisation";
		public static final String KEY_PENDING_DEPOSIT = "pendingDeposit";
		public static final String KEY_LATEST_TRANSACTION = "latestTransaction";
	}

	/**
	 * Statement (activity list) and pay stub list requests. KEY_ACTIVITY_STATEMENT only labels
	 * the first page of the activity list on the screen; it equals ActivityRequest.KEY_ACTIVITY,
	 * which the screen's retry checks.
	 */
	public static final class FilterActivityRequest {
		public static final String KEY_FILTER_STATEMENT = "filterStatement";
		public static final String KEY_ACTIVITY_STATEMENT = "activity";
		public static final String KEY_PAYSTUB_LIST = "payStubList";
		public static final String KEY_START_DATE = "startDate";
		public static final String KEY_END_DATE = "endDate";
		public static final String KEY_SET_NUMBER = "setNumber";
		public static final String KEY_TRANSACTION_TYPE = "transactionType";
		public static final String KEY_DEPOSIT_VALUE = "deposit";
		public static final String KEY_DEPOSIT = "D";
		public static final String KEY_WITHDRAWL_VALUE = "withdrawal";
		public static final String KEY_WITHDRAWL = "W";
		public static final String KEY_FEES_VALUE = "fees";
		public static final String KEY_FEES = "F";
	}

	/**
	 * Statement reply.
	 */
	public static final class FilterActivityReply {
		public static final String KEY_RESULT = "result";
		public static final String KEY_ERROR_CODE = "errorCode";
		public static final String KEY_DATA = "data";
	}

	/**
	 * Fields of a transaction. The _X and _Y dates are in Common.DATE_PATTERN.
	 */
	public static final class TransactionReply {
		public static final String KEY_RECORD_COUNT = "recordCount";
		public static final String KEY_AVAILABLE_COUNT = "availableCount";
		public static final String KEY_TRANSACTION_ID = "transactionId";
		public static final String KEY_DESCRIPTION = "description";
		public static final String KEY_AMOUNT = "amount";
		public static final String KEY_TRANSACTION_TYPE_ID = "transactionTypeId";
		/** A TransactionMarkerCode code. */
		public static final String KEY_TRANSACTION_CATEGORY = "transactionCategory";
		public static final String KEY_CITY = "city";
		public static final String KEY_STATE = "state";
		public static final String KEY_TRANSACTION_DATE_X = "transactionDateX";
		public static final String KEY_TRANSACTION_DATE_Y = "transactionDateY";
		public static final String KEY_LATEST_TRANSACTION_DATE_UTC = "transactionDateUTC";
		public static final String KEY_LATEST_TRANSACTION_DATE_LOCAL = "transactionDateLocal";
		public static final String KEY_PENDING_AUTH_DATE_UTC = "pendingAuthDateUTC";
		public static final String KEY_PENDING_AUTH_DATE_LOCAL = "pendingAuthDateLocal";
		public static final String KEY_PENDING_DEPOSIT_DATE_UTC = "pendingDepositDateUTC";
		public static final String KEY_PENDING_DEPOSIT_DATE_LOCAL = "pendingDepositDateLocal";
		public static final String KEY_RUNNING_BALANCE = "runningBalance";

		/**
		 * Latest transaction.
		 */
		public static final class LatestTransactionReply {
			public static final String KEY_LATEST_TRANSACTION_DATE_X = "latestTransactionDateX";
		}

		/**
		 * Statement transaction; the same field as the latest transaction's.
		 */
		public static final class FilteredTransactionReply {
			public static final String KEY_LATEST_TRANSACTION_DATE_X = "latestTransactionDateX";
		}

		/**
		 * Pending authorisation.
		 */
		public static final class PendingAuthorisationReply {
			public static final String KEY_AUTHORISATION_TRANSACTION_DATE_X = "authorisationDateX";
		}
	}

	/**
	 * Codes and names of TransactionType (keys of a reply's result map).
	 */
	public static final class TransactionTypeCode {
		public static final String PENDING_DEPOSIT_TYPE_CODE = "PD";
		public static final String PENDING_DEPOSIT_TYPE_NAME = "Pending Deposit";
		public static final String PENDING_AUTHORISATION_TYPE_CODE = "PA";
		public static final String PENDING_AUTHORISATION_TYPE_NAME = "Pending Authorisation";
		public static final String LATEST_TRANSACTION_TYPE_CODE = "LT";
		public static final String LATEST_TRANSACTION_TYPE_NAME = "Latest Transaction";
	}

	/**
	 * Codes and names of TransactionMarker; a code is the transaction category letter.
	 */
	public static final class TransactionMarkerCode {
		public static final String DEPOSIT_TYPE_CODE = "D";
		public static final String DEPOSIT_TYPE_NAME = "Deposit";
		public static final String FEE_TYPE_CODE = "F";
		public static final String FEE_TYPE_NAME = "Fee";
		public static final String WITHDRAWAL_TYPE_CODE = "W";
		public static final String WITHDRAWAL_TYPE_NAME = "Withdrawal";
	}

	/**
	 * Codes (the alertId of the wire and the screens' calling codes) and names of
	 * AlertPreferenceType.
	 */
	public static final class AlertPreferenceCode {
		public static final int DAILY_BALANCE_CODE = 1;
		public static final String DAILY_BALANCE_NAME = "Daily Balance";
		public static final int PURCHASE_OVER_CODE = 2;
		public static final String PURCHASE_OVER_NAME = "Purchase Over";
		public static final int DEPOSIT_CODE = 3;
		public static final String DEPOSIT_NAME = "Deposits";
		public static final int PURCHASE_CODE = 4;
		public static final String PURCHASE_NAME = "Purchase";
		public static final int PENDING_DEPOSIT_CODE = 5;
		public static final String PENDING_DEPOSIT_NAME = "Pending Deposits";
		public static final int ATM_WITHDRAW_CODE = 6;
		public static final String ATM_WITHDRAW_NAME = "ATM Withdrawal";
		public static final int BALANCE_UNDER_CODE = 7;
		public static final String BALANCE_UNDER_NAME = "Balance Under";
	}

	/**
	 * Alert preferences fetch and update.
	 */
	public static final class AlertRequest {
		public static final String KEY_GET_ALERT_PREF = "getAlertPreference";
		public static final String KEY_SET_ALERT_PREF = "setAlertPreference";
		public static final String KEY_ALERT_LIST_REQUEST = "alertList";
		public static final String KEY_ALERT_ID_REQUEST = "alertId";
		public static final String KEY_ALERT_TYPE_REQUEST = "alertType";
		public static final String KEY_EMAIL_ALERT_REQUEST = "emailAlert";
		public static final String KEY_PUSH_ALERT_REQUEST = "pushAlert";
		public static final String KEY_ALERT_AMOUNT_REQUEST = "amount";
	}

	/**
	 * Alert preferences reply.
	 */
	public static final class AlertReply {
		public static final String KEY_RESULT = "result";
		public static final String KEY_ALERT_LIST = "alertList";
		public static final String KEY_ALERT_ID = "alertId";
		public static final String KEY_ALERT_TYPE = "alertType";
		public static final String KEY_EMAIL_ALERT = "emailAlert";
		public static final String KEY_PUSH_ALERT = "pushAlert";
		public static final String KEY_AMOUNT = "amount";
	}

	/**
	 * Cache keys of the alert preferences shown and of the values first loaded.
	 */
	public static final class NotificationAlertKeys {
		public static final String KEY_DAILY_BALANCE_ALERT_ID = "dailyBalanceAlertId";
		public static final String KEY_DAILY_BALANCE_ALERT_NAME = "dailyBalanceAlertName";
		public static final String KEY_DAILY_BALANCE_EMAIL_ALERT = "dailyBalanceEmailAlert";
		public static final String KEY_DAILY_BALANCE_PUSH_ALERT = "dailyBalancePushAlert";
		public static final String KEY_INITIAL_DAILY_BALANCE_EMAIL_ALERT = "initialDailyBalanceEmailAlert";
		public static final String KEY_INITIAL_DAILY_BALANCE_PUSH_ALERT = "initialDailyBalancePushAlert";
		public static final String KEY_DEPOSIT_ALERT_ID = "depositAlertId";
		public static final String KEY_DEPOSIT_ALERT_NAME = "depositAlertName";
		public static final String KEY_DEPOSIT_EMAIL_ALERT = "depositEmailAlert";
		public static final String KEY_DEPOSIT_PUSH_ALERT = "depositPushAlert";
		public static final String KEY_INITIAL_DEPOSIT_EMAIL_ALERT = "initialDepositEmailAlert";
		public static final String KEY_INITIAL_DEPOSIT_PUSH_ALERT = "initialDepositPushAlert";
		public static final String KEY_PENDING_DEPOSIT_ALERT_ID = "pendingDepositAlertId";
		public static final String KEY_PENDING_DEPOSIT_ALERT_NAME = "pendingDepositAlertName";
		public static final String KEY_PENDING_DEPOSIT_EMAIL_ALERT = "pendingDepositEmailAlert";
		public static final String KEY_PENDING_DEPOSIT_PUSH_ALERT = "pendingDepositPushAlert";
		public static final String KEY_INITIAL_PENDING_DEPOSIT_EMAIL_ALERT = "initialPendingDepositEmailAlert";
		public static final String KEY_INITIAL_PENDING_DEPOSIT_PUSH_ALERT = "initialPendingDepositPushAlert";
		public static final String KEY_ATM_WITHDRAW_ALERT_ID = "atmWithdrawAlertId";
		public static final String KEY_ATM_WITHDRAW_ALERT_NAME = "atmWithdrawAlertName";
		public static final String KEY_ATM_WITHDRAW_EMAIL_ALERT = "atmWithdrawEmailAlert";
		public static final String KEY_ATM_WITHDRAW_PUSH_ALERT = "atmWithdrawPushAlert";
		public static final String KEY_INITIAL_ATM_WITHDRAW_EMAIL_ALERT = "initialAtmWithdrawEmailAlert";
		public static final String KEY_INITIAL_ATM_WITHDRAW_PUSH_ALERT = "initialAtmWithdrawPushAlert";
		public static final String KEY_PURCHASE_OVER_ALERT_ID = "purchaseOverAlertId";
		public static final String KEY_PURCHASE_OVER_ALERT_NAME = "purchaseOverAlertName";
		public static final String KEY_PURCHASE_OVER_EMAIL_ALERT = "purchaseOverEmailAlert";
		public static final String KEY_PURCHASE_OVER_PUSH_ALERT = "purchaseOverPushAlert";
		public static final String KEY_PURCHASE_OVER_AMOUNT = "purchaseOverAmount";
		public static final String KEY_INITIAL_PURCHASE_OVER_EMAIL_ALERT = "initialPurchaseOverEmailAlert";
		public static final String KEY_INITIAL_PURCHASE_OVER_PUSH_ALERT = "initialPurchaseOverPushAlert";
		public static final String KEY_INITIAL_PURCHASE_OVER_AMOUNT = "initialPurchaseOverAmount";
		public static final String KEY_BALANCE_UNDER_ALERT_ID = "balanceUnderAlertId";
		public static final String KEY_BALANCE_UNDER_ALERT_NAME = "balanceUnderAlertName";
		public static final String KEY_BALANCE_UNDER_EMAIL_ALERT = "balanceUnderEmailAlert";
		public static final String KEY_BALANCE_UNDER_PUSH_ALERT = "balanceUnderPushAlert";
		public static final String KEY_BALANCE_UNDER_AMOUNT = "balanceUnderAmount";
		public static final String KEY_INITIAL_BALANCE_UNDER_EMAIL_ALERT = "initialBalanceUnderEmailAlert";
		public static final String KEY_INITIAL_BALANCE_UNDER_PUSH_ALERT = "initialBalanceUnderPushAlert";
		public static final String KEY_INITIAL_BALANCE_UNDER_AMOUNT = "initialBalanceUnderAmount";
	}

	/**
	 * Alert center request.
	 */
	public static final class AlertCenterRequest {
		public static final String KEY_ALERTS_GET_REQUEST = "getAlerts";
	}

	/**
	 * Alert center reply; KEY_ALERT_TIME is in Common.ALERT_DATE_PATTERN.
	 */
	public static final class AlertCenterReply {
		public static final String KEY_ALERTS_LIST = "alertsList";
		public static final String KEY_ALERTS_MESSAGE = "alertMessage";
		public static final String KEY_ALERT_TYPE = "alertType";
		public static final String KEY_ALERT_TIME = "alertTime";
		public static final String KEY_DEVICE_TYPE = "deviceType";
	}

	/**
	 * App settings fetch.
	 */
	public static final class AppSettingsRequest {
		public static final String KEY_APP_SETTINGS_GET_REQUEST = "getAppSettings";
	}

	/**
	 * App settings reply and update.
	 */
	public static final class AppSettingsReply {
		public static final String KEY_APP_SETTINGS_SET_REQUEST = "setAppSettings";
		public static final String KEY_VIEW_ALL = "viewAll";
		public static final String KEY_VIEW_BALANCE = "viewBalance";
	}

	/**
	 * Feature codes of the sign-in reply's feature list.
	 */
	public static final class FeatureListKeys {
		public static final String KEY_QUICK_VIEW = "QUICKVIEW";
		public static final String KEY_NOTIFICATION = "NOTIFICATION";
		public static final String KEY_ATMS = "ATMS";
		public static final String KEY_CASH_LOADING_LOCATIONS = "CASHLOADINGLOCATIONS";
		public static final String KEY_PROFILE = "PROFILE";
		public static final String KEY_FAQ = "FAQ";
	}

	/**
	 * Location search (location service); STATE_CODE_PREFIX + state code names a string resource.
	 */
	public static final class LocateATMRequest {
		public static final String KEY_LOCATE_ATM = "locateATM";
		public static final String KEY_LOCATION_SEARCH_REQUEST = "LocationSearchRequest";
		public static final String KEY_LOCATION_LATITUDE = "Latitude";
		public static final String KEY_LOCATION_LONGITUDE = "Longitude";
		public static final String KEY_LOCATION_ADDRESS = "Address";
		public static final String KEY_LOCATION_CITY = "City";
		public static final String KEY_LOCATION_STATE = "State";
		public static final String KEY_LOCATION_ZIP = "Zip";
		public static final String KEY_LOCATION_TYPE = "LocationType";
		public static final String KEY_BRAND_NAME = "BrandName";
		public static final String STATE_CODE_PREFIX = "state_";
	}

	/**
	 * Location search reply: {LocationSearchResponse: {Result: {ResultCode, ResultMessage},
	 * LocationCount, Location[]}}.
	 */
	public static final class LocateATMReply {
		public static final String KEY_MAIN_RESULT = "LocationSearchResponse";
		public static final String KEY_RESULT = "Result";
		public static final String KEY_RESULT_CODE = "ResultCode";
		public static final String KEY_RESULT_MESSAGE = "ResultMessage";
		public static final String KEY_LOCATION_COUNT = "LocationCount";
		public static final String KEY_LOCATION = "Location";
	}

	/**
	 * One location of the location search reply.
	 */
	public static final class LocationReply {
		public static final String KEY_LOCATION_ID = "AtmId";
		public static final String KEY_LOCATION_NAME = "AtmName";
		public static final String KEY_ADDRESS = "AtmAddress";
		public static final String KEY_CITY = "AtmCity";
		public static final String KEY_STATE = "AtmState";
		public static final String KEY_ZIP_CODE = "AtmZipCode";
		public static final String KEY_LATITUDE = "AtmLatitude";
		public static final String KEY_LONGITUDE = "AtmLongitude";
		public static final String KEY_DISTANCE = "AtmDistance";
		public static final String KEY_DISTANCE_UNIT_OF_MEASURE = "DistanceUnitOfMeasure";
		public static final String KEY_LOCATION_TYPE = "LocationType";
		public static final String KEY_LOCATION_TYPE_DESC = "LocationTypeDesc";
		public static final String KEY_MAP_IMAGE_NAME = "MapImageName";
		public static final String KEY_MAP_URL = "MapURL";
		public static final String KEY_IMAGE_TEXT = "ImageText";
		public static final String KEY_IMAGE_URL = "ImageURL";
	}

	/**
	 * Marketing content (plain GET of a URL from the brand contents).
	 */
	public static final class MarketingReply {
		public static final String KEY_MARKEING_TITLE = "title";
		public static final String KEY_MARKETING_DESC = "description";
		public static final String KEY_MARKETING_URL = "url";
	}

	/**
	 * Pay stub connection.
	 */
	public static final class PayStubConnectRequest {
		public static final String KEY_PAYSTUB_AUTHORIZE_CALL = "payStubAuthorize";
		public static final String KEY_PAYSTUB_AUTHTYPE = "psAuthType";
		public static final String KEY_PAYSTUB_EMPLOYERID = "psEmployerId";
		public static final String KEY_PAYSTUB_EMPLOYEEID = "psEmployeeId";
		public static final String KEY_PAYSTUB_PERSONALUSERID = "psPersonalUserId";
		public static final String KEY_PAYSTUB_DOB = "psDob";
		public static final String KEY_PAYSTUB_WIN = "psWin";
		public static final String KEY_PAYSTUB_STOREID = "psStoreId";
		public static final String KEY_PAYSTUB_PIN = "psPin";
	}

	/**
	 * Pay stub summary and deposit detail.
	 */
	public static final class PayStubSummaryRequest {
		public static final String KEY_PAYSTUB_SUMMARY_CALL = "payStubSummary";
		public static final String KEY_PAYSTUB_DEPOSIT_CALL = "payStubDeposit";
		public static final String PAYSTUB_KEY_SESSION_TOKEN = "sessionToken";
		public static final String PAYSTUB_KEY_ACCOUNT_TOKEN = "accountToken";
		public static final String PAYSTUB_KEY_PAYSTUB_ID = "psPaystubId";
		public static final String PAYSTUB_KEY_PARTITION_DATE = "psPartitionDate";
	}

	/**
	 * Pay stub disconnection.
	 */
	public static final class PayStubDelinkRequest {
		public static final String KEY_PAYSTUB_DELINK_CALL = "payStubDelink";
	}

	/**
	 * Push notification registration (location service) and message payload.
	 */
	public static final class PushNotification {
		public static final String KEY_PUSH_NOTIFICATION = "pushNotification";
		public static final String KEY_PUSH_NOTIFICATION_REGISTER_REQUEST = "registerRequest";
		public static final String KEY_PUSH_NOTIFICATION_REGISTER_INFO = "registerInfo";
		public static final String KEY_PUSH_NOTIFICATION_ACCOUNT_TOKEN = "accountToken";
		public static final String KEY_PUSH_NOTIFICATION_DEVICE_TOKEN = "deviceTokens";
		public static final String KEY_PUSH_NOTIFICATION_OS = "deviceOS";
		public static final String KEY_PUSH_NOTIFICATION_DEVICE_OS = "ANDROID";
		public static final String KEY_PUSH_NOTFICATION_TOKEN = "token";
		public static final String PUSH_NOTIFICATION_PAYLOAD_KEY = "message";
	}

	/**
	 * GCM client settings.
	 */
	public static final class GCM {
		public static final String SENDER_ID = "000000000000";
		public static final String DISPLAY_MESSAGE_ACTION = "com.obrelia.moneynetwork.DISPLAY_MESSAGE";
		public static final String GCM_EXTRA_MESSAGE = "message";
	}

	/**
	 * Analytics settings.
	 */
	public static final class Reports {
		public static final String GOOGLE_TRACKING_ID = "UA-00000000-1";
	}

	/**
	 * Screen names reported to analytics.
	 */
	public static final class ReportPages {
		public static final String SIGN_IN_PAGE = "Sign In";
		public static final String SIGNED_IN = "Signed In";
		public static final String SIGNED_OUT = "Signed Out";
		public static final String TROUBLE_SIGNIN_PAGE = "Trouble Signing In";
		public static final String FORGOT_USERNAME_PAGE = "Forgot Username";
		public static final String FORGOT_PASSWORD_PAGE = "Forgot Password";
		public static final String PASSWORD_SEC_QUES_PAGE = "Forgot Password : Security Question";
		public static final String PASSWORD_CHANGE_PAGE = "Forgot Password : Change Password";
		public static final String REGISTER_PAGE = "Register";
		public static final String CARD_VALIDATION_PAGE = "Card Validation";
		public static final String USER_CREDENTIALS_PAGE = "User Credentials";
		public static final String USER_PROFILE_PAGE = "User Profile";
		public static final String SEC_QUES_PAGE = "Security Questions";
		public static final String PROFILE_CHANNEL_PAGE = "Account Profile";
		public static final String CONTACT_INFO_PAGE = "Contact Information";
		public static final String CHANGE_PASSWORD_PAGE = "Change Password";
		public static final String EDIT_SEC_QUES_PAGE = "Edit Security Questions";
		public static final String COMMUNICATION_PREFERENCE_PAGE_PAGE = "Communication Preferences";
		public static final String TRANSACTION_DETAIL_PAGE = "Transaction Detail";
		public static final String MARKETING_PAGE = "Marketing";
		public static final String APP_TERMS_COND_PAGE = "Terms and Conditions";
		public static final String PRIVACY_POLICY_TERMS_COND_PAGE = "Privacy Policy";
		public static final String APP_ECONSENT_LINK = "eConsent";
		public static final String SURCHARGE_ATM_VAR = "Surcharge Free ATMs";
		public static final String CHECK_CASH_VAR = "Check Cashing";
		public static final String CASH_LOAD_VAR = "Cash Loading";
	}

	/**
	 * Registration steps reported to analytics.
	 */
	public static final class GAReports {
		public static final String STEP_1 = "Step 1";
		public static final String STEP_2 = "Step 2";
		public static final String STEP_4 = "Step 4";
		public static final String STEP_5 = "Step 5";
		public static final String STEP_6 = "Step 6";
	}
}
