package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.LocateATMReplyVO;
import com.obrelia.moneynetwork.vo.reply.LocationReplyVO;

/**
 * An assembler class for assembling ErrorResponse if we have any error while
 * service call is initiated.
 * 
 * 
 */
public final class LocateATMReplyAssembler {

	/**
	 * never initialize LocateATMReplyAssembler
	 */
	private LocateATMReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * Generic error handling just assign error through LocateATMReplyVO
	 * 
	 * @param aLocateATMReplyVO
	 * @param error
	 */
	public static void assembleLocateATMReply(
			final LocateATMReplyVO aLocateATMReplyVO, final String error) {

		// The result is always forced to 'N' when this error path is used. The location data is
		// not touched.
		aLocateATMReplyVO.setResult('N');
		aLocateATMReplyVO.setErrorCode(error);
	}

	/**
	 * Assembles Location Address Information and sets onto anATMLocationReplyVO
	 * 
	 * @param aLocationReplyVO
	 * @param address
	 * @param city
	 * @param state
	 * @param zipCode
	 */

	public static void assembleLocateATMReplyLocationAddress(
			final LocationReplyVO aLocationReplyVO, final String address,
			final String city, final String state, final String zipCode) {

		// Address, city, state and zip code are handed over in this order in one call. Nothing is
		// validated or trimmed here.
		aLocationReplyVO.setLocationAddress(address, city, state, zipCode);

	}
	
	/**
	 * Assembles Location Geographical Information and sets onto anATMLocationReplyVO
	 * 
	 * @param aLocationReplyVO
	 * @param latitude
	 * @param longitude
	 * @param distance
	 * @param distanceUOM
	 */

	public static void assembleLocateATMReplyLocationGeography(
			final LocationReplyVO aLocationReplyVO, final double latitude,
			final double longitude, final double distance,
			final String distanceUOM) {

		// The distance and its unit are passed separately and no unit conversion happens here.
		// Latitude and longitude arrive as doubles with no range check.
		aLocationReplyVO.setLocationGeography(latitude, longitude, distance, distanceUOM);

	}

	/**
	 * Assembles Location and sets onto anATMLocationReplyVO
	 * 
	 * @param aLocationReplyVO
	 * @param locationId
	 * @param locationName
	 * @param locationType
	 * @param locationDesc
	 */
	
	public static void assembleLocateATMReplyLocation(
			final LocationReplyVO aLocationReplyVO, final String locationId,
			final String locationName, final String locationType, final String locationDesc) {

		// Id, name, type and description are set in one call in this order. Nothing is checked
		// here.
		aLocationReplyVO.setLocation(locationId,	locationName, locationType, locationDesc);

	}

	/**
	 * Assembles Location Information other than address(Location) and sets onto anATMLocationReplyVO
	 * 
	 * @param aLocationReplyVO
	 * @param mapImageName
	 * @param mapURL
	 * @param imageText
	 * @param imageURL
	 */
	public static void assembleLocateATMReply(
			final LocationReplyVO aLocationReplyVO, final String mapImageName,
			final String mapURL, final String imageText,
			final String imageURL) {
		// The four map and image values are set independently, and a null is passed straight
		// through to the setter.
		aLocationReplyVO.setMapImageName(mapImageName);
		aLocationReplyVO.setMapUrl(mapURL);
		aLocationReplyVO.setImageText(imageText);
		aLocationReplyVO.setImageUrl(imageURL);
	}

}
