package com.obrelia.moneynetwork.activity.locate.atm.support;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obrelia.moneynetwork.vo.reply.LocationReplyVO;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * SingleItemOverlay is a custom class which provide a class extending from
 * ItemizedOverlay to get the overlay for Locate atm details screen
 * 
 */

public class SingleItemOverlay extends ItemizedOverlay<OverlayItem> {

    private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();
    private Context mContext = null;
    private LocationReplyVO aLocationReplyVO = null;

    /**
     * Constructor assigns all the high level instance variable.
     * 
     * @param defaultMarker
     * @param context
     * @param mapView
     * @param aLocateATMReplyVO
     */
    public SingleItemOverlay(Drawable defaultMarker, Context context,
            MapView mapView, LocationReplyVO aLocateATMReplyVO) {
        // Anchors the marker's bottom centre on the item's point, matching MyItemizedOverlay.
        super(boundCenterBottom(defaultMarker));
        mContext = context;
        this.aLocationReplyVO = aLocateATMReplyVO;
    }

    /**
     * Adds an item to the overlay and repopulates it.
     * 
     * @param overlay
     */
    public void addOverlay(OverlayItem overlay) {
        overlayItemList.add(overlay);
        // populate must follow each add so the base class picks up the new size and item.
        populate();
    }

    /* (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#createItem(int)
     */
    @Override
    protected OverlayItem createItem(int i) {
        // Unlike MyItemizedOverlay, no marker is forced onto the item here.
        return overlayItemList.get(i);
    }

    /* (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#size()
     */
    @Override
    public int size() {
        return overlayItemList.size();
    }

    /**
     * Method takes care of overrriding the onTap event of overlay item . In
     * this screen tapping should not do anything .
     * 
     * @param index
     * @return boolean
     */
    @Override
    protected boolean onTap(int index) {
        // Returning true consumes the tap without any popup or navigation, so tapping the marker
        // on the details screen does nothing.
        return true;
    }

}
