package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;

import java.io.Serializable;

/**
 * RequestType represents the DTO for request type details
 * 
 * 
 */
public final class RequestType implements Serializable {

	/**
	 * SERIALIZATION constant
	 */
	private static final long serialVersionUID = 8736453180491203427L;

	/**
	 * string code for the request type
	 */
	private String code;
	/**
	 * string name for the request type
	 */
	private String name;

	/**
	 * constant pointing to FETCH request type
	 */
	public static final RequestType FETCH = new RequestType(
			Constants.RequestTypeCode.FETCH_TYPE_CODE,
			Constants.RequestTypeCode.FETCH_TYPE_NAME);

	/**
	 * constant pointing to UPDATE request type
	 */
	public static final RequestType UPDATE = new RequestType(
			Constants.RequestTypeCode.UPDATE_TYPE_CODE,
			Constants.RequestTypeCode.UPDATE_TYPE_NAME);

	/**
	 * constructor with 2 string parameters
	 * @param code
	 * @param name
	 */
	private RequestType(String code, String name) {
		// The constructor is private, so FETCH and UPDATE are the only instances this class
		// creates.
		super();
		this.setCode(code);
		this.setName(name);
	}

	public String getCode() {
		return code;
	}

	/**
	 * sets the provided string as the request type code
	 * @param code
	 */
	private void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	/**
	 * sets the provided string as the request type name
	 * @param name
	 */
	private void setName(String name) {
		this.name = name;
	}

	/**
	 * returns the available request types
	 * @return array of all request types
	 */
	public static RequestType[] getTypes() {
		// A new array is built on each call, so callers cannot change the set that getType
		// searches.
		return new RequestType[] { FETCH, UPDATE };
	}

	/**
	 * finds and returns request type object for the provided type code parameter 
	 * @param typeCode
	 * @return corresponding request type object for type code or null if not found
	 */
	public static RequestType getType(String typeCode) {

		RequestType[] requestTypes = RequestType.getTypes();

		for (int i = 0; i < requestTypes.length; i++) {
			RequestType requestType = requestTypes[i];

			// Matching uses String.equals, so it is exact and case-sensitive. FETCH is checked
			// before UPDATE, and the first match is returned.
			if (requestType.getCode().equals(typeCode)) {
				return requestType;
			}
		}

		// An unknown code returns null rather than throwing, so callers must check the result.
		return null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "RequestType [code=" + code + ", name=" + name + "]";
	}
}
