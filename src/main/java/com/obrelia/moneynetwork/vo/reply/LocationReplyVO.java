/*
 * Holds one ATM location from the search reply. Address, geography and identity values are each
 * grouped into a private inner object. Each group is built whole by its matching setter, and the
 * public getters read through to that object. Map and image values are plain properties. Each
 * delegating getter throws NullPointerException until its group's setter has run, so all three
 * groups must be set before the object is read.
 */
package com.obrelia.moneynetwork.vo.reply;

import com.obrelia.moneynetwork.Constants;

import java.io.Serializable;

/**
 * This class represents the view object for a single location from the Locate ATM HTTP reply messages
 *
 */
public class LocationReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 1850971151806342020L;

	/**
	 * Null until setLocationAddress runs; each later call replaces the whole object rather than
	 * updating parts of it.
	 */
	private LocationAddress locationAddress;
	private LocationGeography locationGeography;
	private Location location;

	private String mapImageName;
	private String mapUrl;
	private String imageText;
	private String imageUrl;

	public LocationReplyVO() {
	}

	/**
	 * Private, and used only by the public address getters below, which dereference its result
	 * without a null check.
	 */
	private LocationAddress getLocationAddress() {
		return this.locationAddress;
	}

	/**
	 * Builds a fresh LocationAddress each time, so the four address parts are always set together
	 * and can never be changed one by one.
	 */
	public void setLocationAddress(final String address, final String city, final String state,
			final String zipCode) {
		this.locationAddress = new LocationAddress(address, city, state, zipCode);
	}

	private LocationGeography getLocationGeography() {
		return this.locationGeography;
	}

	/**
	 * The distance value and its unit label are stored exactly as given; no unit conversion or
	 * range check is done on latitude, longitude or distance.
	 */
	public void setLocationGeography(final double latitude, final double longitude,
			final double distance, final String distanceUOM) {
		this.locationGeography = new LocationGeography(latitude, longitude, distance, distanceUOM);
	}

	private Location getLocation() {
		return this.location;
	}

	/**
	 * Like the other group setters, this replaces the whole Location, so all four identity values
	 * must be supplied at once.
	 */
	public void setLocation(final String locationId, final String locationName, final String locationType,
			final String locationTypeDesc) {
		this.location = new Location(locationId, locationName, locationType, locationTypeDesc);
	}

	/**
	 * Delegates to the address group; it throws NullPointerException if setLocationAddress has not
	 * been called yet.
	 */
	public String getAddress() {
		return getLocationAddress().getAddress();
	}

	public String getCity() {
		return getLocationAddress().getCity();
	}

	public String getState() {
		return getLocationAddress().getState();
	}

	public String getZipCode() {
		return getLocationAddress().getZipCode();
	}

	/**
	 * Appends address, separator, whitespace, city, separator, whitespace, then state, with the
	 * zip code left out. For parts A, B and C the result is A+sep+ws+B+sep+ws+C. A null part is
	 * appended as the text "null".
	 */
	public String getFullLocationAddress() {
		StringBuffer locationAddress = new StringBuffer();

		locationAddress.append(getAddress()).append(Constants.Common.WORD_SEPARATOR)
				.append(Constants.Common.WHITESPACE).append(getCity())
				.append(Constants.Common.WORD_SEPARATOR).append(Constants.Common.WHITESPACE)
				.append(getState());

		return locationAddress.toString();
	}

	/**
	 * Returns a primitive double read from the geography group; it throws NullPointerException if
	 * setLocationGeography has not been called.
	 */
	public double getLatitude() {
		return getLocationGeography().getLatitude();
	}

	public double getLongitude() {
		return getLocationGeography().getLongitude();
	}

	public double getDistance() {
		return getLocationGeography().getDistance();
	}

	public String getDistanceUnitOfMeasure() {
		return getLocationGeography().getDistanceUnitOfMeasure();
	}

	/**
	 * Reads from the Location group; it throws NullPointerException if setLocation has not been
	 * called yet.
	 */
	public String getLocationId() {
		return getLocation().getLocationId();
	}

	public String getLocationName() {
		return getLocation().getLocationName();
	}

	public String getLocationType() {
		return getLocation().getLocationType();
	}

	public String getLocationTypeDesc() {
		return getLocation().getLocationTypeDesc();
	}

	/**
	 * The map and image values below are plain independent properties, unaffected by the three
	 * grouped setters.
	 */
	public String getMapImageName() {
		return this.mapImageName;
	}

	public void setMapImageName(String mapImageName) {
		this.mapImageName = mapImageName;
	}

	public String getMapUrl() {
		return this.mapUrl;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public String getImageText() {
		return this.imageText;
	}

	public void setImageText(String imageText) {
		this.imageText = imageText;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints the three inner objects through their own toString. A group that was never set
		// prints as null here, whereas its getters would throw.
		return "LocationReplyVO [locationAddress=" + locationAddress + ", locationGeography="
				+ locationGeography + ", location=" + location + ", mapImageName=" + mapImageName
				+ ", mapUrl=" + mapUrl + ", imageText=" + imageText + ", imageUrl=" + imageUrl
				+ ", result=" + result + ", errorCode=" + errorCode + "]";
	}

	/**
	 * private internal class represents a location address
	 *
	 */
	private class LocationAddress implements Serializable {
		private static final long serialVersionUID = -1342839308098993931L;
		/**
		 * As a non-static inner class, each instance keeps a hidden reference to its enclosing
		 * LocationReplyVO, and Java serialization writes that outer object along with it.
		 */
		private String address;
		private String city;
		private String state;
		private String zipCode;

		/**
		 * All setters are private, so after construction the values can only be replaced by
		 * building a new object through the outer class's setter.
		 */
		public LocationAddress(final String address, final String city, final String state,
				final String zipCode) {
			super();

			setAddress(address);
			setCity(city);
			setState(state);
			setZipCode(zipCode);
		}

		public String getAddress() {
			return address;
		}

		private void setAddress(String address) {
			this.address = address;
		}

		public String getCity() {
			return city;
		}

		private void setCity(String city) {
			this.city = city;
		}

		public String getState() {
			return state;
		}

		private void setState(String state) {
			this.state = state;
		}

		public String getZipCode() {
			return zipCode;
		}

		private void setZipCode(String zipCode) {
			this.zipCode = zipCode;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "LocationAddress [address=" + address + ", city=" + city + ", state=" + state
					+ ", zipCode=" + zipCode + "]";
		}
	}

	/**
	 * This private internal class represents a location geography representation of actual GPS location
	 *
	 */
	private class LocationGeography implements Serializable {

		private static final long serialVersionUID = 7676552738457262292L;

		private double latitude;
		private double longitude;
		private double distance;
		private String distanceUnitOfMeasure;

		/**
		 * Values are copied in through private setters, so the geography stays fixed until the
		 * outer setLocationGeography replaces it.
		 */
		public LocationGeography(final double latitude, final double longitude, final double distance,
				final String distanceUOM) {
			setLatitude(latitude);
			setLongitude(longitude);
			setDistance(distance);
			setDistanceUnitOfMeasure(distanceUOM);
		}

		public double getLatitude() {
			return latitude;
		}

		private void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		private void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getDistance() {
			return distance;
		}

		private void setDistance(double distance) {
			this.distance = distance;
		}

		public String getDistanceUnitOfMeasure() {
			return distanceUnitOfMeasure;
		}

		private void setDistanceUnitOfMeasure(String distanceUOM) {
			this.distanceUnitOfMeasure = distanceUOM;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "LocationGeography [latitude=" + latitude + ", longitude=" + longitude + ", distance="
					+ distance + ", distanceUnitOfMeasure=" + distanceUnitOfMeasure + "]";
		}
	}

	/**
	 * This private internal class represents a location
	 *
	 */
	private class Location implements Serializable {
		private static final long serialVersionUID = 6822900864885259421L;

		private String locationId;
		private String locationName;
		private String locationType;
		private String locationTypeDesc;

		/**
		 * Same pattern as the other groups: four values fixed at construction, with private
		 * setters and public getters only.
		 */
		public Location(final String locationId, final String locationName, final String locationType,
				final String locationTypeDesc) {
			super();
			setLocationId(locationId);
			setLocationName(locationName);
			setLocationType(locationType);
			setLocationTypeDesc(locationTypeDesc);
		}

		public String getLocationId() {
			return locationId;
		}

		private void setLocationId(String locationId) {
			this.locationId = locationId;
		}

		public String getLocationName() {
			return locationName;
		}

		private void setLocationName(String locationName) {
			this.locationName = locationName;
		}

		public String getLocationType() {
			return locationType;
		}

		private void setLocationType(String locationType) {
			this.locationType = locationType;
		}

		public String getLocationTypeDesc() {
			return locationTypeDesc;
		}

		private void setLocationTypeDesc(String locationTypeDesc) {
			this.locationTypeDesc = locationTypeDesc;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "Location [locationId=" + locationId + ", locationName=" + locationName
					+ ", locationType=" + locationType + ", locationTypeDesc=" + locationTypeDesc + "]";
		}
	}
}
