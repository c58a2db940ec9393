package com.obrelia.moneynetwork.processor;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.LocateATMReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.LocationType;
import com.obrelia.moneynetwork.vo.reply.LocateATMReplyVO;
import com.obrelia.moneynetwork.vo.reply.LocationReplyVO;

/**
 * 
 * Utility class, providing processing functions from JSON-specific data structures to the internal VO.
 * This class processes the ATM location JSON messages into more appropriate VO structures.
 * The internal VO is used by the assembler layer to parse out into the more view-centric domain objects, for view
 * layers to make use of.
 * 
 *
 */
public final class LocateATMReplyProcessor
{

  /**
   * Constructor.
   * Private constructor, as this is a utility class and no instances are required.
   */
  private LocateATMReplyProcessor()
  {
    new AssertionError( "never initialise!" );
  }

  /**
   * Functional operation.
   * Function to process locations Reply in Internal VO.
   * 
   * @param aLoctnRplyJSONArr the LocateATMReplyBody JSONArray
   * @param aLocateATMReplyVO to store the processed messages
   * @throws JSONException when encountering exceptional cases
   */
  public static void processLocateATMReply( final JSONArray aLoctnRplyJSONArr,
                                            final LocateATMReplyVO aLocateATMReplyVO)
      throws JSONException
  {
    // process all the locations in the JSONArray
    if(aLoctnRplyJSONArr != null && aLoctnRplyJSONArr.length() != 0) {
      JSONObject locationReplyJSON = null;
      for (int i=0;i<aLoctnRplyJSONArr.length();i++) {
        locationReplyJSON = aLoctnRplyJSONArr.getJSONObject( i );
        // process location reply into internal VO object
        if (locationReplyJSON != null) {
          processLocationReply( locationReplyJSON, aLocateATMReplyVO);
        }
      }
    }

  }

  /**
   * Functional operation.
   * Helper function to process Location Reply in Internal VO.
   * 
   * @param aLocationReplyJSON the Location Reply JSONObject contained in the Multiple Locations JSONArray
   * @param aLocateATMReplyVO the LocateATMReplyVO collecting all locations
   * 
   * @throws JSONException when encountered exceptional cases
   */
  private static void processLocationReply( final JSONObject aLocationReplyJSON,
                                            final LocateATMReplyVO aLocateATMReplyVO)
      throws JSONException
  {
    String address = "";
    String city = "";
    String state = "";
    String zipCode = "";
    double latitude = Constants.Common.UNKNOWN;
    double longitude = Constants.Common.UNKNOWN;
    double distance = Constants.Common.UNKNOWN;
    String distanceUOM = "";
    String locationId = "";
    String locationName = "";
    String locationType = "";
    String locationTypeDesc = "";
    String mapImageName = "";
    String mapURL = "";
    String imageTxt = "";
    String imageURL = "";
    
    // we got a successful reply with a location
    LocationReplyVO aLocationReplyVO = new LocationReplyVO();
    aLocationReplyVO.setResult( 'Y' );
    
    // address address
    address = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_ADDRESS, "");
    // address city
    city = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_CITY, "");
    // address state
    state = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_STATE, "");
    // address zipcode
    zipCode = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_ZIP_CODE, "");
    // assemble the location address
    processLocationAddress( aLocationReplyVO, address, city, state, zipCode );

    // retrieve latitude
    latitude = Double.valueOf( JSONUtils.getFromJSON( aLocationReplyJSON,
                                                      Constants.LocationReply.KEY_LATITUDE,
                                                      String.valueOf( Constants.Common.UNKNOWN ) ) );
    // retrieve longitude
    longitude = Double.valueOf( JSONUtils.getFromJSON( aLocationReplyJSON,
                                                       Constants.LocationReply.KEY_LONGITUDE,
                                                       String.valueOf( Constants.Common.UNKNOWN ) ) );
    // retrieve distance
    distance = Double.valueOf( JSONUtils.getFromJSON( aLocationReplyJSON,
                                                      Constants.LocationReply.KEY_DISTANCE,
                                                      String.valueOf( Constants.Common.UNKNOWN ) ) );
    // retrieve distance unit of measure
    distanceUOM = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_DISTANCE_UNIT_OF_MEASURE, "");
    // assemble the location geography
    processLocationGeography( aLocationReplyVO, latitude, longitude, distance, distanceUOM );

    // retrieve location identifier
    locationId = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_LOCATION_ID, "");
    // retrieve location name
    locationName = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_LOCATION_NAME, "");
    // retrieve location type
    locationType = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_LOCATION_TYPE, "");
    // retrieve location type description
    locationTypeDesc = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_LOCATION_TYPE_DESC, "");
    // assemble the location
    processLocation( aLocationReplyVO, locationId, locationName, locationType, locationTypeDesc );
    
    // retrieve map image name
    mapImageName = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_MAP_IMAGE_NAME, "");
    // retrieve map URL
    mapURL = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_MAP_URL, "");
    // retrieve image text
    imageTxt = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_IMAGE_TEXT, "");
    // retrieve image URL
    imageURL = JSONUtils.getFromJSON( aLocationReplyJSON, Constants.LocationReply.KEY_IMAGE_URL, "");
    // assemble the ATM location map information
    processLocateATMReply( aLocationReplyVO, mapImageName, mapURL, imageTxt, imageURL );
    
    aLocateATMReplyVO.getAllLocations().add( aLocationReplyVO );
  }

  /**
   * Functional operation.
   * Helper function to process Location address information.
   * 
   * @param aLocationReplyVO the internal VO object
   * @param aAddress the address address
   * @param aCity the address city
   * @param aState the address state
   * @param aZipCode the address zipCode
   */
  private static void processLocationAddress( final LocationReplyVO aLocationReplyVO, final String aAddress,
                                      final String aCity, final String aState, final String aZipCode )
  {
    LocateATMReplyAssembler.assembleLocateATMReplyLocationAddress( aLocationReplyVO, aAddress, aCity, aState, aZipCode );
  }

  /**
   * Functional operation.
   * Helper function to process Location geography information.
   * 
   * @param aLocationReplyVO the internal VO object
   * @param aLatitude the aLatitude
   * @param aLongitude the aLongitude
   * @param aDistance the aDistance
   * @param aDistanceUOM the aDistanceUOM
   */
  private static void processLocationGeography( final LocationReplyVO aLocationReplyVO, final double aLatitude,
                                         final double aLongitude, final double aDistance,
                                         final String aDistanceUOM )
  {
    LocateATMReplyAssembler.assembleLocateATMReplyLocationGeography( aLocationReplyVO, aLatitude, aLongitude, aDistance,
                                                       aDistanceUOM );
  }

  /**
   * Functional operation.
   * Helper function to process Location information.
   * 
   * @param aLocationReplyVO the internal VO object
   * @param aLocationId the aLocationId
   * @param aLocationName the aLocationName
   * @param aLocationType the aLocationType
   * @param aLocationTypeDesc the aLocationTypeDesc
   */
  private static void processLocation( final LocationReplyVO aLocationReplyVO, final String aLocationId,
                                final String aLocationName, final String aLocationType,
                                final String aLocationTypeDesc )
  {
	  String strLoctnType = StringUtils.upperCase(aLocationType);
	  
    // only the ATM location type is kept, any other type is blanked
    LocateATMReplyAssembler.assembleLocateATMReplyLocation( aLocationReplyVO, aLocationId, aLocationName,
                                          LocationType.ATM.getCode().equals(strLoctnType) ? LocationType.ATM.getCode() : "",
                                          aLocationTypeDesc );
  }

  /**
   * Functional operation.
   * Helper function to process ATM Location Reply map URL information.
   * 
   * @param aLocationReplyVO the internal VO object
   * @param arrMapImageName the arrMapImageName
   * @param arrMapURL the arrMapURL
   * @param aImageTxt the aImageTxt
   * @param aImageURL the aImageURL
   */
  private static void processLocateATMReply( final LocationReplyVO aLocationReplyVO, final String arrMapImageName,
                                         final String arrMapURL, final String aImageTxt,
                                         final String aImageURL )
  {
    LocateATMReplyAssembler.assembleLocateATMReply( aLocationReplyVO, arrMapImageName, arrMapURL, aImageTxt, aImageURL );
  }
}
