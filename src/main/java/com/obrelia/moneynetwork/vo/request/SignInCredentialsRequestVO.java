/*
 * Holds a UserCredentials object for a sign-in step; its toJSON and valuePairs both return null,
 * so it produces no JSON payload and no request parameters of its own.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.UserCredentials;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public class SignInCredentialsRequestVO extends AbstractPrincipalRequestVO implements Serializable {
    private static final long serialVersionUID = -6855809132178117448L;
    private UserCredentials userCredentials;

    public SignInCredentialsRequestVO(UserCredentials userCredentials) {
        setUserCredentials(userCredentials);
    }

    public UserCredentials getUserCredentials() {
        return userCredentials;
    }

    private void setUserCredentials(UserCredentials userCredentials) {
        this.userCredentials = userCredentials;
    }

    @Override
    protected String toJSON(IPrincipal aPrincipal) {
        return null;
    }

    @Override
    public List<NameValuePair> valuePairs(IPrincipal aPrincipal) {
        return null;
    }
}
