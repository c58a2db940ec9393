/*
 * Draws a map overlay of location markers, and when a marker is tapped it places a popup above it
 * showing that location's name and address; tapping the popup opens a detail screen. Items passed
 * to addOverlay are stored in a list, and populate() makes the base class read them back through
 * size() and createItem(). A tapped item's index is also used to look up the LocationReplyVO in
 * the reply's getAllLocations(), so items must be added in the same order as that list. One popup
 * view is inflated once and moved from tap to tap, and a tap that hits no marker hides it.
 */
package com.obrelia.moneynetwork.activity.locate.atm.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.locate.atm.LocationSingleMapDetailActivity;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.LocateATMReplyVO;
import com.obrelia.moneynetwork.vo.reply.LocationReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * MyitemizedOverlay is a custom class which provide an overlay based on the
 * Google API's which extends from ItemizedOverlay.
 */

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    public static final String TAG = MyItemizedOverlay.class.getCanonicalName();
    private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();
    public Context mContext = null;
    private Context context = null;
    private MapView mapView = null;
    private LocateATMReplyVO aLocateATMReplyVO = null;
    /**
     * The one popup view for this overlay, inflated in the constructor and reused for every tapped
     * marker.
     */
    private RelativeLayout popupLayout = null;
    private LayoutInflater inflater = null;
    LocateATMReplyVO locateATMReplyVO = null;
    private TextView locationText = null;
    private TextView addressText = null;
    private String locationType = null;
    /**
     * Serves as the marker for every item and sets the popup's vertical offset from its minimum
     * height.
     */
    private Drawable defaultMarker;

    /**
     * Constructor assigns all the high level instance variable and call to
     * popup the layout for each item.
     * 
     * @param defaultMarker
     * @param _context
     * @param Mymap
     * @param aLocateATMReplyVO
     * @param locationType
     */
    public MyItemizedOverlay(Drawable defaultMarker, Context _context,
            MapView Mymap, LocateATMReplyVO aLocateATMReplyVO,
            String locationType) {
        // boundCenterBottom anchors the drawable's bottom centre on the item's point, so the pin's
        // tip marks the location.
        super(boundCenterBottom(defaultMarker));
        this.defaultMarker = defaultMarker;
        context = _context;
        mapView = Mymap;
        this.aLocateATMReplyVO = aLocateATMReplyVO;
        this.locationType = locationType;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the MapView as parent so its layout attributes resolve, but not attached;
        // onTap adds it with map-anchored layout params.
        popupLayout = (RelativeLayout) inflater.inflate(
                R.layout.marker_popup, mapView, false);
    }

    /**
     * Adds an item to the overlay and repopulates it.
     * 
     * @param overlay
     */
    public void addOverlay(OverlayItem overlay) {
        overlayItemList.add(overlay);
        // Must run after each add so the base class picks up the new size and items; without it
        // the new marker is not drawn or tappable.
        populate();
    }

    /* (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#createItem(int)
     */
    @Override
    protected OverlayItem createItem(int i) {
        // Every item gets the same marker, whatever it was created with.
        overlayItemList.get(i).setMarker(defaultMarker);
        return overlayItemList.get(i);
    }

    /* (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#draw(android.graphics.Canvas, com.google.android.maps.MapView, boolean)
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);

    }

    /* (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#size()
     */
    @Override
    public int size() {
        return overlayItemList.size();
    }

    /* (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#onTap(com.google.android.maps.GeoPoint, com.google.android.maps.MapView)
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        // The base call returns false when no marker was hit, so only a tap on empty map hides the
        // popup.
        if (!super.onTap(p, mapView)) {
            popupLayout.setVisibility(RelativeLayout.GONE);
        }
        // Returning false leaves the tap unconsumed, so other overlays and the map still receive
        // it.
        return false;
    }

    /* (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#onTap(int)
     */
    public boolean onTap(int index) {
        OverlayItem item = overlayItemList.get(index);
        GeoPoint geoPoint = item.getPoint();

        // Popup size is 200 by 65 density-independent pixels converted to screen pixels, for
        // example 400 by 130 at a density of 2.0.
        int popupWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources()
                        .getDisplayMetrics());
        int popupHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 65, context.getResources()
                        .getDisplayMetrics());

        mapView.removeView(popupLayout);

        popupLayout.setVisibility(RelativeLayout.VISIBLE);

        // The negative y offset lifts the popup above the pin: with a marker 40 pixels high it
        // sits 43 pixels up, bottom-centred on the point.
        final MapView.LayoutParams lp = new MapView.LayoutParams(popupWidth,
                popupHeight, geoPoint, 0, -(defaultMarker.getMinimumHeight() + 3),
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // MODE_MAP ties the popup to the geo point, so it moves with the map when panned.
        lp.mode = MapView.LayoutParams.MODE_MAP; // Position the popup relative to the map

        locationText = ((TextView) popupLayout
                .findViewById(R.id.popupLocationText));

        addressText = ((TextView) popupLayout
                .findViewById(R.id.popupAddressText));

        // Relies on the overlay index matching the position in getAllLocations(); a mismatch shows
        // the wrong details or throws IndexOutOfBoundsException.
        final LocationReplyVO locateObj = (aLocateATMReplyVO
                .getAllLocations()).get(index);
        final String locationType = this.locationType;

        locationText.setText(locateObj.getLocationName());
        addressText.setText(locateObj.getAddress());

        // To view the details screen when clicked on popup
        popupLayout.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						popupLayout.setVisibility(RelativeLayout.GONE);
						SignInReplyVO aSignInReplyVO = null;
                    	// If both sign-in replies are cached, the secondary-authentication one
                    	// below wins; if neither is, the extra is null.
                    	SignInReplyVO signInReplyVO = (SignInReplyVO) ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
                    	if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
                    		aSignInReplyVO = signInReplyVO;
                    	}
                    	Object signInSecAuthReplyVO = 
                    			ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
                    	if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
                    		aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
                    	}
                        Intent intent = new Intent(context,
                                LocationSingleMapDetailActivity.class);
                        intent.putExtra(SignInReplyVO.TAG, aSignInReplyVO);
                        intent.putExtra("userAgent", (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT));
    					intent.putExtra(User.TAG, (User)ObjectCache.getInstance().fetch(User.TAG));
    					intent.putExtra(BalanceReplyVO.TAG, (BalanceReplyVO)ObjectCache.getInstance().fetch(BalanceReplyVO.TAG));
    					intent.putExtra(HomeReplyVO.TAG, (HomeReplyVO)ObjectCache.getInstance().fetch(HomeReplyVO.TAG));
    					intent.putExtra(FilterActivityReplyVO.TAG, (FilterActivityReplyVO)ObjectCache.getInstance().fetch(FilterActivityReplyVO.TAG));
    					// These extras only flag whether each brand image key is cached; the
    					// images themselves are not passed.
    					if(ObjectCache.getInstance().hasKey(BrandContentType.BACKGROUND.getCode())){
	        				intent.putExtra("BackgroundImage",true);
	        			}
    					if(ObjectCache.getInstance().hasKey(BrandContentType.NAV.getCode())){
    						intent.putExtra("NAVImage",true);
    					}
    					if(ObjectCache.getInstance().hasKey(BrandContentType.MENU.getCode())){
    						intent.putExtra("MenuImage",true);
    					}
    					if(ObjectCache.getInstance().hasKey(BrandContentType.SIGNOUT_LOCK.getCode())){
    						intent.putExtra("SignOutLockImage",true);
    					}
    					if(ObjectCache.getInstance().hasKey(BrandContentType.LOGO.getCode())){
    						intent.putExtra("LogoImage",true);
    					}
                        intent.putExtra("SignIn", Constants.SingInChecking.CHECK_SIGN_IN);
                        intent.putExtra("locationList", locateObj);
                        intent.putExtra(
                                Constants.LocateATMRequest.KEY_LOCATION_TYPE,
                                locationType);
                        // Needed because the context is not known to be an Activity, and starting
                        // an activity from any other context requires a new task flag.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
					}
				});
        // Removing first avoids adding a view that already has a parent, which addView rejects
        // with an exception.
        mapView.removeView(popupLayout);
        mapView.addView(popupLayout, lp);
        // Centres the map on the tapped marker so the popup comes into view.
        mapView.getController().animateTo(geoPoint);
        mapView.invalidate();

        // Returning true marks the tap as handled so it is not passed on further.
        return true;
    }

}
