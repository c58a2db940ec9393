/*
 * Captures a username with a password and its confirmation, as entered together, and answers
 * whether the two password entries differ. The passwords sit in a private inner holder reachable
 * only through a private getter, so outside code can check the mismatch but never read them, and
 * toString masks them.
 */
package com.obrelia.moneynetwork.vo;

import com.obrelia.moneynetwork.util.ObjectUtils;

import java.io.Serializable;

public class UserCredentials implements Serializable {

	private static final long serialVersionUID = -1628627779167149978L;
	private String username;
	private UserPassword password;
	
	/**
	 * Both password strings go into one holder so they are always stored together.
	 */
	public UserCredentials(String username, String password, String confirmPassword) {
		setUsername(username);
		setPassword(new UserPassword(password, confirmPassword));
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username the username to set
	 */
	private void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the password
	 */
	private UserPassword getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	private void setPassword(UserPassword password) {
		this.password = password;
	}
	
	public boolean passwordMismatch() {
		// Compares the password with its confirmation through ObjectUtils.notEqual; a true result
		// means the entries differ.
		return ObjectUtils.notEqual(getPassword().getPassword(),getPassword().getConfirmPassword());
	}

	@Override
	public String toString() {
		return "UserCredentials [username=" + username + ", password=****]";
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing UserCredentials
	 * and is serialized along with it.
	 */
	private class UserPassword implements Serializable {
		private static final long serialVersionUID = -1016330568554434106L;
		private String password;
		private String confirmPassword;
		
		public UserPassword(String password, String confirmPassword) {
			setPassword(password);
			setConfirmPassword(confirmPassword);
		}

		/**
		 * @return the password
		 */
		public String getPassword() {
			return password;
		}

		/**
		 * @param password the password to set
		 */
		private void setPassword(String password) {
			this.password = password;
		}

		/**
		 * @return the confirmPassword
		 */
		public String getConfirmPassword() {
			return confirmPassword;
		}

		/**
		 * @param confirmPassword the confirmPassword to set
		 */
		private void setConfirmPassword(String confirmPassword) {
			this.confirmPassword = confirmPassword;
		}

		@Override
		public String toString() {
			return "UserPassword [password=" + password + ", confirmPassword=" + confirmPassword + "]";
		}
	}

}
