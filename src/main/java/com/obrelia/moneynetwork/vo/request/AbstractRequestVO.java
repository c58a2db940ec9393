package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The class holds the request parameters common to all the webservices
 * 
 */
public abstract class AbstractRequestVO implements Serializable {

	/**
	 * Fixed serial version; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7819270859640107863L;

	/**
	 * brandId appears in toString, but none of the request bodies built in these files write it
	 * into the JSON.
	 */
	protected String brandId;
	protected String programId;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(final String brandId) {
		this.brandId = brandId;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(final String programId) {
		this.programId = programId;
	}

	@Override
	public String toString() {
		return "AbstractRequestVO [brandId=" + brandId + ", programId="
				+ programId + "]";
	}

	/**
	 * Converts the VO to a JSON string
	 * 
	 * @param aPrincipal
	 * @return the JSON string
	 */
	protected abstract String toJSON(IPrincipal aPrincipal);

	/**
	 * Builds the valuePairs of reqType and reqData where reqData is the result
	 * of the toJSON method
	 * 
	 * @param aPrincipal
	 * @return the request parameters
	 */
	public abstract List<NameValuePair> valuePairs(IPrincipal aPrincipal);
}
