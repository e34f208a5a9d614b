package de.seltatec.android.model;

/**
 * A user of the shop login, identified by organization, customer number and user number.
 */
public class SoneparUser extends User {

	/**
	 * All three numbers are kept as strings, so leading zeros survive; each field stays null until
	 * set.
	 */
	private String customerNumber;
	private String organization;
	private String userNumber;

	public String getCustomerNumber() {
		return customerNumber;
	}
	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public String getUserNumber() {
		return userNumber;
	}
	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

}
