/*
 * Carries the ATM search reply: a location count that is set on its own, and a list of
 * LocationReplyVO entries. Because the list setter is private, callers fill the list returned by
 * getAllLocations.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the HTTP reply view object for locating an ATM information message reply
 * 
 * 
 */
public class LocateATMReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 1850971151806342020L;
	public static final String TAG = LocateATMReplyVO.class.getCanonicalName();

	private int locationCount;
	private List<LocationReplyVO> allLocations;

	public int getLocationCount() {
		return this.locationCount;
	}

	public void setLocationCount(int locationCount) {
		this.locationCount = locationCount;
	}

	public List<LocationReplyVO> getAllLocations() {

		if (allLocations == null) {
			// The list is created on first access. The current locationCount only sizes its
			// starting capacity, so the list length is never tied to the count. A negative count
			// makes the ArrayList constructor throw IllegalArgumentException.
			setAllLocations(new ArrayList<LocationReplyVO>(getLocationCount()));
		}
		return this.allLocations;
	}

	private void setAllLocations(List<LocationReplyVO> allLocations) {
		this.allLocations = allLocations;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Reads the raw field rather than the getter, so locations prints as null until
		// getAllLocations has been called once.
		return "LocateATMReplyVO [locationCount=" + locationCount + ", locations=" + allLocations + "]";
	}

}
