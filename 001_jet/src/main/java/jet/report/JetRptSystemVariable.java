package jet.report;

import java.util.Date;

/**
 * Values of the system fields of a run: the user name, the time the data was fetched and the
 * time the report was modified.
 */
public class JetRptSystemVariable {
	/**
	 * All three start null, and each getter returns null until its setter is called.
	 */
	private String userName;
	private Date fetchDate;
	private Date modifiedDate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getFetchDate() {
		return fetchDate;
	}

	/**
	 * The Date reference is kept as given; later changes to that object show here.
	 */
	public void setFetchDate(Date fetchDate) {
		this.fetchDate = fetchDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
