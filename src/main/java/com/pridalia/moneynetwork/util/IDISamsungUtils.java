/*
 * Drives Samsung Pay card provisioning for a host Activity in two asynchronous phases, reporting
 * results through a SamsungUtilityListener with the request and error codes defined here. The
 * public getWalletInformation first checks Samsung Pay status. When the service is ready,
 * getRegisteredCards looks for a registered card with the same last four digits. If no card
 * matches, it fetches wallet ids and returns a Base64 passthru string built from nested Base64
 * JSON. pushToWallet later takes a Base64 passthru produced elsewhere, decodes two JSON layers and
 * asks CardManager to add the card. Each Samsung SDK object is built fresh per call from the
 * stored Activity, service id and issuer name.
 */
package com.pridalia.moneynetwork.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;
import com.samsung.android.sdk.samsungpay.v2.card.GetCardListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class IDISamsungUtils {

    /**
     * Service id given to every PartnerInfo this class builds, for both SamsungPay and
     * CardManager.
     */
    private String SID_SAMSUNG;
    /**
     * Issuer name placed in the partner bundles of the wallet-info, card-list and add-card
     * requests; the status check's bundle does not carry it.
     */
    private String issuerName;
    /**
     * Activity handed to every SamsungPay and CardManager constructor.
     */
    private Activity partnerClass;
    /**
     * Only this exact tokenization provider value maps to the "MC" network code in pushToWallet;
     * any other value maps to "VI".
     */
    private static final String MDES = "MDES";
    private static final String SAMSUNG_PAY = "Samsung_Pay";
    private static final String VISA = "VISA";
    private static final String MASTERCARD = "MASTERCARD";
    private static final String DISCOVER = "DISCOVER";
    private static final String CREDIT = "CREDIT";
    private static final String AMEX = "AMEX";

    /**
     * Public bundle keys the listener uses to read result and error bundles; the card-status
     * bundle carries a message string, not a boolean.
     */
    public static final String PASSTHRUFROMAPP_WALLET_INFORMATION = "passthrufromapp_wallet_information";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String SAMSUNG_PUSH_TO_WALLET_SUCCESS_CARD_INFORAMTION = "samsung_push_to_wallet_succes_card_inforamtion";
    public static final String SAMSUNG_PUSH_TO_WALLET_SUCCESS_STATUS = "samsung_push_to_wallet_succes_status";
    public static final String SAMSUNG_PUSH_TO_WALLET_FAILURE_ERROR_CODE = "samsung_push_to_wallet_failure_error_code";
    public static final String SAMSUNG_PUSH_TO_WALLET_FAILURE_ERROR_BUNDLE = "samsung_push_to_wallet_failure_error_bundle";
    public static final String CARD_STATUS = "card_status";


    /**
     * Message strings put under ERROR_MESSAGE or CARD_STATUS, or used as exception messages.
     */
    private static final String ERROR_MESSAGE_INVALID_PAYMENT_NETWORK  = "Invalid payment network";
    private static final String ERROR_MESSAGE_WALLET_NOT_INITIALIZED = "Wallet not initialized";
    private static final String ERROR_MESSAGE_PUSH_TO_WALLET_FAILURE = "Push to wallet failure";
    private static final String ERROR_MESSAGE_JSON_FORMATTING_EXCEPTION = "JSON Formatting exception, Incorrect data";
    private static final String ERROR_MESSAGE_CARD_EXISTS = "Card already exists in wallet";
    private static final String ERROR_MESSAGE_ENCODING_STRING_EMPTY = "String empty for encoding";
    private static final String ERROR_MESSAGE_DECODING_STRING_EMPTY = "String empty for decoding";

    /**Samsung Error codes*/
    public static final int ERROR_CODE_JSON_FORMATTING_EXCEPTION = 1;
    /**
     * Error codes passed to onFailureForSamsung: 1 when building the passthru throws after wallet
     * data arrived, 2 for any status, wallet-info or not-ready failure, 3 when addCard fails.
     */
    public static final int ERROR_CODE_WALLET_NOT_INTIALIZED = 2;
    public static final int ERROR_CODE_PUSH_TO_WALLET_FAILURE = 3;


    /**
     * Request codes passed to onSuccessForSamsung to show which flow produced the bundle: the
     * passthru string, an already-registered card, or a finished push.
     */
    public static final int REQUEST_WALLET_INFORMATION = 100;
    public static final int REQUEST_CARD_STATUS = 200;
    public static final int REQUEST_CODE_PUSH_CARD_TO_WALLET = 300;

    /**
     * May be null; every call on it is guarded, so with no listener all asynchronous results are
     * dropped silently.
     */
    private SamsungUtilityListener samsungUtilityListener;


    /**
     * Private, so instances come only from getInstance.
     */
    private IDISamsungUtils(Activity activity, String issuerName, String sidSamsung, SamsungUtilityListener samsungUtilityListener){
        this.partnerClass = activity;
        this.samsungUtilityListener = samsungUtilityListener;
        this.SID_SAMSUNG = sidSamsung;
        this.issuerName = issuerName;
    }

    /**
     * Builds a new instance on every call; nothing is cached or shared between instances.
     */
    public static IDISamsungUtils getInstance(Activity activity, String issuerName, String sid, SamsungUtilityListener samsungUtilityListener){
        IDISamsungUtils idiSamsungUtils = new IDISamsungUtils(activity, issuerName, sid, samsungUtilityListener);
        return idiSamsungUtils;
    }



    /**
     * Three-argument overload reached after the status check and card search; it asks Samsung Pay
     * for wallet ids and reports the encoded passthru. walletDMId is requested, but only
     * walletUserId and deviceId are read from the result.
     */
    private void getWalletInformation(String paymentNetwork, String cardholderName, String cardNickname) {

        Bundle partnerInfoBundle = new Bundle();
        partnerInfoBundle.putString("issuerName", issuerName);
        partnerInfoBundle.putString("PartnerServiceType", SpaySdk.ServiceType.APP2APP.toString());
        partnerInfoBundle.putString("issuerName", issuerName);
        PartnerInfo partnerInfo = new PartnerInfo(SID_SAMSUNG, partnerInfoBundle);
        ArrayList<String> walletInfoKeyList = new ArrayList<>();
        walletInfoKeyList.add("walletDMId");
        walletInfoKeyList.add("deviceId");
        walletInfoKeyList.add("walletUserId");

        Log.i("ReactNative", "Prtner: " + partnerInfo.toString());

        for (String key : partnerInfoBundle.keySet()) {
            Object value = partnerInfoBundle.get(key);
            Log.d("ReactNative", String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
        }

        StatusListener statusListener = new StatusListener() {

            @Override
            public void onSuccess(int status, Bundle bundle) {

                Log.i("ReactNative", "Wallet Data: " + bundle.toString());
                try {
                    // walletUserId fills the walletId field of the encoded wallet data. Any
                    // exception from building the passthru is caught below and reported as error
                    // code 1 instead of success.
                    String passThruInformation = generatePassThruFromApp(bundle.getString("walletUserId"), bundle.getString("deviceId"), paymentNetwork, cardholderName, cardNickname);
                    Bundle samsungWalletBundle = new Bundle();
                    samsungWalletBundle.putString(PASSTHRUFROMAPP_WALLET_INFORMATION, passThruInformation);
                    if (samsungUtilityListener != null){
                        samsungUtilityListener.onSuccessForSamsung(REQUEST_WALLET_INFORMATION, samsungWalletBundle);
                    }
                }
                catch(Exception error){
                    Log.i("ReactNative Wallet", "Wallet Data Exception: " + error.toString());
                    Bundle samsungWalletBundle = new Bundle();
                    samsungWalletBundle.putString(ERROR_MESSAGE, ERROR_MESSAGE_JSON_FORMATTING_EXCEPTION);
                    if (samsungUtilityListener != null){
                        samsungUtilityListener.onFailureForSamsung(ERROR_CODE_JSON_FORMATTING_EXCEPTION, samsungWalletBundle);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, Bundle bundle) {

                Log.i("ReactNative", "Samsung Get Wallet Info Failure");
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    Log.i("ReactNative", String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
                }

                // A wallet-info failure is reported with the same code 2 as a not-ready or
                // unsupported service.
                walletNotInitializedError();
            }
        };

        Log.i("ReactNative", "Partner Class: " + partnerClass.toString());
        Log.i("ReactNative", "Partner Info: " + partnerInfo.toString());
        // A new SamsungPay object per request; the result arrives later on statusListener.
        SamsungPay mSamsungPay = new SamsungPay(partnerClass, partnerInfo);
        Log.i("ReactNative", "Keys: " + walletInfoKeyList);
        mSamsungPay.getWalletInfo(walletInfoKeyList, statusListener);
    }


    /**
     * Maps a network name to its canonical constant, case-sensitively; "MASTER" and "MASTERCARD"
     * both give "MASTERCARD", "visa" throws InvalidPaymentNetwork, and a null argument throws
     * NullPointerException because Java's switch on a String rejects null.
     */
    public static String getPaymentNetwork(String paymentNetwork) throws Exception {
        switch (paymentNetwork) {
            case "VISA":
                return VISA;
            case "MASTERCARD":
                return MASTERCARD;
            case "MASTER":
                return MASTERCARD;
            case "DISCOVER":
                return DISCOVER;
            case "AMEX":
                return AMEX;
            default:
                throw new InvalidPaymentNetwork();
        }
    }

    /**
     * Builds three layers: SamsungWallet JSON, then Base64; the card data JSON, then Base64; then
     * a wrapper holding "Samsung_Pay" and those two strings, turned to JSON and Base64 again. JSON
     * keys are the Java field names, such as walletId, deviceId, walletType, walletData and
     * passthruCardDataFromApp. Default Gson leaves out null fields.
     */
    private String generatePassThruFromApp(String walletUserId, String deviceId, String paymentNetwork, String cardholderName, String cardNickname) throws Exception{
        Gson theGson1 = new Gson();
        SamsungWallet samsungWallet = new SamsungWallet(walletUserId, deviceId);
        String samsungWalletString = theGson1.toJson(samsungWallet);

        samsungWalletString = generateBase64Encopding(samsungWalletString);
        passThruCardDataFromApp passThruCardDataFromApp = new passThruCardDataFromApp(cardNickname, paymentNetwork, cardholderName);
        String passThruCardDataFromAppString = theGson1.toJson(passThruCardDataFromApp);
        passThruCardDataFromAppString = generateBase64Encopding(passThruCardDataFromAppString);

        PassThruFromApp passThruFromApp = new PassThruFromApp(SAMSUNG_PAY, samsungWalletString, passThruCardDataFromAppString);
        String passThruFromAppString = theGson1.toJson(passThruFromApp);
        passThruFromAppString = generateBase64Encopding(passThruFromAppString);

        return passThruFromAppString;
    }


    /**
     * Public entry point; it checks Samsung Pay status before anything else, so a device that
     * isn't ready never reaches the card search or the wallet-info call. The lastfour argument may
     * be empty to skip the duplicate-card check.
     */
    public void getWalletInformation(String lastfour ,String paymentNetwork, String cardholderName, String cardNickname) {

        Bundle partnerInfoBundle = new Bundle();
        partnerInfoBundle.putString("PartnerServiceType", SpaySdk.ServiceType.APP2APP.toString());
        // This partner bundle carries only the service type, unlike the later requests that add
        // issuerName.
        PartnerInfo partnerInfo = new PartnerInfo(SID_SAMSUNG, partnerInfoBundle);
        Log.i("ReactNative", "Partner Info: "+partnerInfo);

        SamsungPay samsungPay = new SamsungPay(partnerClass, partnerInfo);
        samsungPay.getSamsungPayStatus(new StatusListener() {

            @Override
            public void onSuccess(int status, Bundle bundle) {

                Log.i("ReactNative", "Samsung Pay Status: " + status);
                switch (status) {

                    // Service is supported and ready to use.
                    case 2:

                        Log.i("ReactNative", "Samsung Pay - Ready");
                        getRegisteredCards(lastfour, paymentNetwork, cardholderName, cardNickname);
                        break;

                    // Service is supported but not ready to use.
                    case 1:
                        Log.i("ReactNative", "Samsung Pay - Not Ready");
                        walletNotInitializedError();
                        break;

                    // Service is not supported on this device.
                    case 0:

                        Log.i("ReactNative", "Samsung Pay - Not Supported");
                        walletNotInitializedError();
                        break;

                    // Any other status value is treated like a not-ready service.
                    default:
                        walletNotInitializedError();
                        break;
                }
            }

            @Override
            public void onFail(int errorCode, Bundle bundle) {

                // A failed status query is reported the same way as an unsupported device.
                walletNotInitializedError();
            }
        });
    }

    /**
     * Shared failure path for status and wallet-info failures; it always sends error code 2 with
     * the "Wallet not initialized" message.
     */
    private void walletNotInitializedError(){

        Bundle samsungWalletBundle = new Bundle();
        samsungWalletBundle.putString(ERROR_MESSAGE, ERROR_MESSAGE_WALLET_NOT_INITIALIZED);
        if (samsungUtilityListener != null){
            samsungUtilityListener.onFailureForSamsung(ERROR_CODE_WALLET_NOT_INTIALIZED, samsungWalletBundle);
        }
    }

    /**
     * TextUtils.isEmpty is true for null or "", so either skips the card search and goes straight
     * to wallet info. Otherwise the registered cards are listed and compared by last four digits.
     * A match ends the flow with a success callback; no match leads on to the wallet-info call.
     */
    private void getRegisteredCards(String lastFour, String paymentNetwork, String cardholderName, String cardNickname) {

       if(TextUtils.isEmpty(lastFour)) {

           getWalletInformation(paymentNetwork, cardholderName, cardNickname);
       }else{

           Bundle partnerInfoBundle = new Bundle();
           // This bundle, holding issuerName, is passed to getAllCards, while the PartnerInfo
           // below is built from a separate bundle holding only the service type.
           partnerInfoBundle.putString("issuerName", issuerName);
           Bundle bundle = new Bundle();
           bundle.putString("PartnerServiceType", SpaySdk.ServiceType.APP2APP.toString());
           PartnerInfo partnerInfo = new PartnerInfo(SID_SAMSUNG, bundle);
           CardManager cardManager = new CardManager(partnerClass, partnerInfo);

           GetCardListener getCardListener = new GetCardListener() {

               @Override
               public void onSuccess(List<Card> cardList) {

                   // No registered cards means no duplicate is possible, so the flow moves on to
                   // wallet info.
                   if (cardList == null || cardList.isEmpty()) {

                       getWalletInformation(paymentNetwork, cardholderName, cardNickname);
                   } else {

                       for (Card card : cardList)
                       {
                           // TextUtils.equals is null-safe. For example, with lastFour "1234" and
                           // cards whose last4Fpan values are "9876" then "1234", the second card
                           // matches, "card exists" is reported, and no wallet call is made.
                           if(card.getCardInfo() != null && TextUtils.equals(card.getCardInfo().getString("last4Fpan"), lastFour))
                           {
                               Bundle samsungCardStatusBundle = new Bundle();
                               samsungCardStatusBundle.putString(CARD_STATUS, ERROR_MESSAGE_CARD_EXISTS);
                               if (samsungUtilityListener != null){
                                   // An existing card is reported through onSuccessForSamsung with
                                   // REQUEST_CARD_STATUS, not as a failure.
                                   samsungUtilityListener.onSuccessForSamsung(REQUEST_CARD_STATUS, samsungCardStatusBundle);
                               }
                               // Stops at the first match so the wallet-info call below is not
                               // also made.
                               return;
                           }
                       }
                       //If this code is hit, none of the cards have matching last 4 digits, so we'll make a wallet call
                       getWalletInformation(paymentNetwork, cardholderName, cardNickname);
                   }
               }

               @Override
               public void onFail(int errorCode, Bundle errorData) {


                   // A failed card listing is not reported; the flow continues as if no duplicate
                   // exists.
                   getWalletInformation(paymentNetwork, cardholderName, cardNickname);
               }

           };
           cardManager.getAllCards(partnerInfoBundle, getCardListener);
       }
    }

    /**
     * Encodes the UTF-8 bytes with NO_WRAP, so the output has no line breaks. An empty string
     * encodes to an empty result, and only null throws.
     */
    private String generateBase64Encopding(String stringToEncode) throws Exception {
        if (stringToEncode != null) {
            return Base64.encodeToString(stringToEncode.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        throw new Exception(ERROR_MESSAGE_ENCODING_STRING_EMPTY);
    }

    /**
     * Decodes with DEFAULT flags and reads the bytes as UTF-8. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, and a null input throws the message exception
     * below.
     */
    private String decodeBase64Encoding(String stringToDecode) throws Exception {
        if (stringToDecode != null) {
            byte[] data = Base64.decode(stringToDecode, Base64.DEFAULT);
            String text = new String(data, StandardCharsets.UTF_8);
            return text;
        } else {
            throw new Exception(ERROR_MESSAGE_DECODING_STRING_EMPTY);
        }
    }

    /**
     * Takes a Base64 JSON object whose forWalletSdk field is itself Base64 JSON holding
     * cardDetail, tokenizationProvider and cardType. Decoding or parse errors, and a missing
     * cardType or tokenizationProvider, throw here synchronously to the caller. Only the addCard
     * outcome arrives through the listener.
     */
    public void pushToWallet(String passThruFromSDK) throws Exception{
        Gson gson = new Gson();
        WalletResponse walletResponse = gson.fromJson(decodeBase64Encoding(passThruFromSDK), WalletResponse.class);
        CardDetailResponse cardDetailResponse = gson.fromJson(decodeBase64Encoding(walletResponse.getForWalletSdk()), CardDetailResponse.class);
        Log.i("ReactNative", "cardDetailResponse: " + cardDetailResponse.toString());

        Bundle partnerInfoBundle = new Bundle();
        partnerInfoBundle.putString("issuerName", issuerName);
        partnerInfoBundle.putString("PartnerServiceType", SpaySdk.ServiceType.APP2APP.toString());
        PartnerInfo partnerInfo = new PartnerInfo(SID_SAMSUNG, partnerInfoBundle);

        // Only the exact value "CREDIT" yields a credit card type; every other value, including
        // "credit", is sent as "DEBIT".
        String spayAddCartType = (cardDetailResponse.getCardType().equals(CREDIT)) ? CREDIT : "DEBIT";
        Bundle spayAddPayload = new Bundle();
        // The cardDetail string is passed through unchanged as the provisioning payload.
        spayAddPayload.putString("provisionPayload", cardDetailResponse.getCardDetail());

        // "MDES" gives "MC"; every other provider value gives "VI".
        String networkCode = (cardDetailResponse.getTokenizationProvider().equals(MDES)) ? "MC" : "VI";
        AddCardInfo addCardInfo = new AddCardInfo(spayAddCartType, networkCode, spayAddPayload);

        AddCardListener addCardListener = new AddCardListener() {

            @Override
            public void onSuccess(int status, Card card) {
                Log.i("ReactNative", "cardDetailResponse: " + status);
                Log.i("ReactNative", "cardDetailResponse: " + card);

                Bundle samsungPushToWalletResponse = new Bundle();
                // On success the listener gets the returned Card as a Parcelable together with the
                // SDK status int.
                samsungPushToWalletResponse.putParcelable(SAMSUNG_PUSH_TO_WALLET_SUCCESS_CARD_INFORAMTION, card);
                samsungPushToWalletResponse.putInt(SAMSUNG_PUSH_TO_WALLET_SUCCESS_STATUS, status);

                if (samsungUtilityListener != null){
                    samsungUtilityListener.onSuccessForSamsung(REQUEST_CODE_PUSH_CARD_TO_WALLET, samsungPushToWalletResponse);
                }
            }

            @Override
            public void onFail(int errCode, Bundle errBundle) {

                Log.i("ReactNative", "cardDetailResponse onFail: " + errCode);
                Log.i("ReactNative", "cardDetailResponse onFail: " + errBundle);
                Log.i("ReactNative", "cardDetail error message" + errBundle.get("errorReasonMessage"));

                Bundle samsungPushToWalletFailureResponse = new Bundle();
                samsungPushToWalletFailureResponse.putInt(SAMSUNG_PUSH_TO_WALLET_FAILURE_ERROR_CODE, errCode);
                // On failure the SDK's own error code and bundle are forwarded, so the listener
                // can inspect them, along with error code 3 and a fixed message.
                samsungPushToWalletFailureResponse.putBundle(SAMSUNG_PUSH_TO_WALLET_FAILURE_ERROR_BUNDLE, errBundle);
                samsungPushToWalletFailureResponse.putString(ERROR_MESSAGE, ERROR_MESSAGE_PUSH_TO_WALLET_FAILURE);

                if (samsungUtilityListener != null){
                    samsungUtilityListener.onFailureForSamsung(ERROR_CODE_PUSH_TO_WALLET_FAILURE, samsungPushToWalletFailureResponse);
                }
            }

            @Override
            public void onProgress(int currentCount, int totalCount, Bundle extraData) {
                if (samsungUtilityListener != null) {
                    samsungUtilityListener.addToWalletInProgressForSamsung(currentCount, totalCount, extraData);
                }
            }
        };

        CardManager cardManager = new CardManager(partnerClass, partnerInfo);
        // addCard runs asynchronously, so pushToWallet returns before any listener callback.
        cardManager.addCard(addCardInfo, addCardListener);

    }



    private class WalletResponse {
        @Expose
        @SerializedName("walletType")
        private String walletType;

        @Expose
        @SerializedName("forWalletSdk")
        private String forWalletSdk;

        private String getWalletType() {
            return walletType;
        }

        private void setWalletType(String walletType) {
            this.walletType = walletType;
        }

        private String getForWalletSdk() {
            return forWalletSdk;
        }

        private void setForWalletSdk(String forWalletSdk) {
            this.forWalletSdk = forWalletSdk;
        }
    }

    /**
     * Gson target for the inner layer: cardDetail becomes the provisioning payload,
     * tokenizationProvider picks the network code and cardType picks credit or debit.
     */
    private class CardDetailResponse {

        @Expose
        @SerializedName("cardDetail")
        private String cardDetail;

        @Expose
        @SerializedName("tokenizationProvider")
        private String tokenizationProvider;

        @Expose
        @SerializedName("cardType")
        private String cardType;

        private String getCardDetail() {
            return cardDetail;
        }

        private void setCardDetail(String cardDetail) {
            this.cardDetail = cardDetail;
        }

        private String getTokenizationProvider() {
            return tokenizationProvider;
        }

        private void setTokenizationProvider(String tokenizationProvider) {
            this.tokenizationProvider = tokenizationProvider;
        }

        private String getCardType() {
            return cardType;
        }

        private void setCardType(String cardType) {
            this.cardType = cardType;
        }
    }

    private class Payload {

        @Expose
        @SerializedName("passthruToIdiSdk")
        private String passthruToIdiSdk;

        private String getPassthruToIdiSdk() {
            return passthruToIdiSdk;
        }

        private void setPassthruToIdiSdk(String passthruToIdiSdk) {
            this.passthruToIdiSdk = passthruToIdiSdk;
        }
    }

    /**
     * Outermost layer of the generated passthru; its field names become the JSON keys, and
     * walletData and passthruCardDataFromApp already hold Base64 strings when it is serialized.
     */
    private class PassThruFromApp {

        private String walletType;
        private String walletData;
        private String passthruCardDataFromApp;

        private PassThruFromApp(String walletType, String walletData, String passthruCardDataFromApp){

            this.walletType = walletType;
            this.walletData = walletData;
            this.passthruCardDataFromApp = passthruCardDataFromApp;
        }

        private String getWalletType() {
            return walletType;
        }

        private void setWalletType(String walletType) {
            this.walletType = walletType;
        }

        private String getWalletData() {
            return walletData;
        }

        private void setWalletData(String walletData) {
            this.walletData = walletData;
        }

        private String getPassthruCardDataFromApp() {
            return passthruCardDataFromApp;
        }

        private void setPassthruCardDataFromApp(String passthruCardDataFromApp) {
            this.passthruCardDataFromApp = passthruCardDataFromApp;
        }
    }

    /**
     * Card data layer of the generated passthru; it is serialized with the cardNickname,
     * paymentNetwork and cardholderName keys before Base64 encoding.
     */
    private class passThruCardDataFromApp {
        private String cardNickname;
        private String paymentNetwork;
        private String cardholderName;

        private passThruCardDataFromApp(String cardNickname, String paymentNetwork, String cardholderName){

            this.cardNickname = cardNickname;
            this.paymentNetwork = paymentNetwork;
            this.cardholderName = cardholderName;
        }

        private String getCardNickname() {
            return cardNickname;
        }

        private void setCardNickname(String cardNickname) {
            this.cardNickname = cardNickname;
        }

        private String getPaymentNetwork() {
            return paymentNetwork;
        }

        private void setPaymentNetwork(String paymentNetwork) {
            this.paymentNetwork = paymentNetwork;
        }

        private String getCardholderName() {
            return cardholderName;
        }

        private void setCardholderName(String cardholderName) {
            this.cardholderName = cardholderName;
        }
    }

    /**
     * Wallet layer of the generated passthru; walletId receives the Samsung walletUserId value.
     */
    private class SamsungWallet {
        private String walletId;
        private String deviceId;

        private SamsungWallet(String walletId, String deviceId){
            this.walletId = walletId;
            this.deviceId = deviceId;
        }

        private String getWalletId() {
            return walletId;
        }

        private void setWalletId(String walletId) {
            this.walletId = walletId;
        }

        private String getDeviceId() {
            return deviceId;
        }

        private void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Checked exception with a fixed "Invalid payment network" message, thrown by
     * getPaymentNetwork for unrecognized names.
     */
    private static class InvalidPaymentNetwork extends Exception {
        private InvalidPaymentNetwork() {
            super(ERROR_MESSAGE_INVALID_PAYMENT_NETWORK);
        }
    }


    /**
     * Implemented by the host to receive asynchronous results.
     */
    public interface SamsungUtilityListener {

        /**
         * requestCode is one of the REQUEST_ constants; the bundle's keys depend on it, for
         * example PASSTHRUFROMAPP_WALLET_INFORMATION for REQUEST_WALLET_INFORMATION.
         */
        void onSuccessForSamsung(int requestCode, Bundle resultData);

        /**
         * errorCode is one of the ERROR_CODE_ constants; errorData always carries ERROR_MESSAGE,
         * and code 3 also carries the SDK code and bundle.
         */
        void  onFailureForSamsung(int errorCode, Bundle errorData);

        /**
         * Called from AddCardListener.onProgress during pushToWallet with the SDK's values.
         */
        void  addToWalletInProgressForSamsung(int currentCount, int totalCount, Bundle extraData);
    }


}
