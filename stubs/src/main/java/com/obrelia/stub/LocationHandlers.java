/*
 * Replacement for the app's server, for this machine: the location service's search for ATMs,
 * check cashing and cash reload locations (POST /location, LocationSearchRequest). It searches
 * the locations of its data file around the device's position, a ZIP code or a city, nearest
 * first, with the distances computed from the data's coordinates.
 */
package com.obrelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.vo.LocationType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.obrelia.stub.MediationServer.field;

final class LocationHandlers {

	/** No location of the type near the place searched, or the place is unknown. */
	static final String NO_LOCATIONS = "3501";

	private static final double EARTH_RADIUS_MILES = 3958.8;

	private LocationHandlers() {
	}

	static void register(MediationServer server) {
		server.handle(Constants.LocateATMRequest.KEY_LOCATION_SEARCH_REQUEST, request -> search(server, request));
		server.load("location-data.json");
	}

	/**
	 * The locations of the request's type within the data's search radius of the place searched:
	 * the device's latitude/longitude, else the ZIP code, else the city and state (code or name).
	 */
	private static JsonObject search(MediationServer server, JsonObject request) {
		JsonObject data = server.data();
		double[] centre = null;
		if (!field(request, Constants.LocateATMRequest.KEY_LOCATION_LATITUDE).isEmpty()) {
			centre = new double[] { Double.parseDouble(field(request, Constants.LocateATMRequest.KEY_LOCATION_LATITUDE)),
					Double.parseDouble(field(request, Constants.LocateATMRequest.KEY_LOCATION_LONGITUDE)) };
		} else {
			String zip = field(request, Constants.LocateATMRequest.KEY_LOCATION_ZIP);
			String city = field(request, Constants.LocateATMRequest.KEY_LOCATION_CITY);
			String state = field(request, Constants.LocateATMRequest.KEY_LOCATION_STATE);
			for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("atmPlaces").entrySet()) {
				JsonObject place = entry.getValue().getAsJsonObject();
				boolean found = zip.isEmpty() ? field(place, "city").equalsIgnoreCase(city)
						&& (field(place, "state").equalsIgnoreCase(state) || field(place, "stateName").equalsIgnoreCase(state))
						: zip.startsWith(entry.getKey());
				if (found) {
					centre = new double[] { place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble() };
					break;
				}
			}
		}
		String type = field(request, Constants.LocateATMRequest.KEY_LOCATION_TYPE);
		double radius = data.get("atmSearchRadiusMiles").getAsDouble();
		List<JsonObject> found = new ArrayList<JsonObject>();
		if (centre != null) {
			for (JsonElement element : data.getAsJsonArray("atmLocations")) {
				JsonObject location = element.getAsJsonObject();
				if (field(location, "type").equals(type) && miles(centre, location) <= radius) {
					found.add(location);
				}
			}
		}
		final double[] from = centre;
		found.sort(Comparator.comparingDouble(location -> miles(from, location)));
		JsonObject result = new JsonObject();
		result.addProperty(Constants.LocateATMReply.KEY_RESULT_CODE, found.isEmpty() ? NO_LOCATIONS : "0");
		result.addProperty(Constants.LocateATMReply.KEY_RESULT_MESSAGE, found.isEmpty() ? "No locations found" : "Success");
		JsonArray locations = new JsonArray();
		for (JsonObject location : found) {
			locations.add(reply(location, miles(centre, location)));
		}
		JsonObject response = new JsonObject();
		response.add(Constants.LocateATMReply.KEY_RESULT, result);
		response.addProperty(Constants.LocateATMReply.KEY_LOCATION_COUNT, String.valueOf(found.size()));
		response.add(Constants.LocateATMReply.KEY_LOCATION, locations);
		JsonObject reply = new JsonObject();
		reply.add(Constants.LocateATMReply.KEY_MAIN_RESULT, response);
		return reply;
	}

	/** One location in the reply's keys, with its distance in miles. */
	private static JsonObject reply(JsonObject location, double miles) {
		JsonObject reply = new JsonObject();
		reply.addProperty(Constants.LocationReply.KEY_LOCATION_ID, field(location, "id"));
		reply.addProperty(Constants.LocationReply.KEY_LOCATION_NAME, field(location, "name"));
		reply.addProperty(Constants.LocationReply.KEY_ADDRESS, field(location, "address"));
		reply.addProperty(Constants.LocationReply.KEY_CITY, field(location, "city"));
		reply.addProperty(Constants.LocationReply.KEY_STATE, field(location, "state"));
		reply.addProperty(Constants.LocationReply.KEY_ZIP_CODE, field(location, "zip"));
		reply.addProperty(Constants.LocationReply.KEY_LATITUDE, field(location, "latitude"));
		reply.addProperty(Constants.LocationReply.KEY_LONGITUDE, field(location, "longitude"));
		reply.addProperty(Constants.LocationReply.KEY_DISTANCE, String.format(Locale.US, "%.2f", miles));
		reply.addProperty(Constants.LocationReply.KEY_DISTANCE_UNIT_OF_MEASURE, "Miles");
		reply.addProperty(Constants.LocationReply.KEY_LOCATION_TYPE, field(location, "type"));
		for (LocationType type : new LocationType[] { LocationType.ATM, LocationType.CHECK, LocationType.RELOAD }) {
			if (type.getCode().equals(field(location, "type"))) {
				reply.addProperty(Constants.LocationReply.KEY_LOCATION_TYPE_DESC, type.getName());
			}
		}
		return reply;
	}

	/** Great-circle distance (haversine) from the centre to the location, in miles. */
	private static double miles(double[] centre, JsonObject location) {
		double latitude = location.get("latitude").getAsDouble();
		double longitude = location.get("longitude").getAsDouble();
		double dLat = Math.toRadians(latitude - centre[0]);
		double dLon = Math.toRadians(longitude - centre[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(centre[0]))
				* Math.cos(Math.toRadians(latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
	}
}
