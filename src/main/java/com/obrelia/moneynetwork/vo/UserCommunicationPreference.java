package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

/**
 * Fields can be set only through the constructor, since every setter is private.
 */
public class UserCommunicationPreference implements Serializable {
	private static final long serialVersionUID = 3456874790557706800L;
	private String prefId;
	private String prefValue;
	private String prefDesc;
	
	/**
	 * Arguments come as id, description, value, which differs from the field order of id, value,
	 * description.
	 */
	public UserCommunicationPreference(String prefId, String prefDesc,
			String prefValue) {
		setPrefId(prefId);
		setPrefDesc(prefDesc);
		setPrefValue(prefValue);
	}

	/**
	 * @return the prefId
	 */
	public String getPrefId() {
		return prefId;
	}

	/**
	 * @param prefId the prefId to set
	 */
	private void setPrefId(String prefId) {
		this.prefId = prefId;
	}

	/**
	 * @return the prefValue
	 */
	public String getPrefValue() {
		return prefValue;
	}

	/**
	 * @param prefValue the prefValue to set
	 */
	private void setPrefValue(String prefValue) {
		this.prefValue = prefValue;
	}

	/**
	 * @return the prefDesc
	 */
	public String getPrefDesc() {
		return prefDesc;
	}

	/**
	 * @param prefDesc the prefDesc to set
	 */
	private void setPrefDesc(String prefDesc) {
		this.prefDesc = prefDesc;
	}

	@Override
	public String toString() {
		return "UserCommunicationPreference [prefId=" + prefId + ", prefValue=" + prefValue + ", prefDesc=" + prefDesc
				+ "]";
	}
	
	

}
