package jet.bean;

import java.sql.Connection;

import jet.server.api.ServerInfo;

/**
 * Engine instance information handed to a user data source (JRUserInstanceDataSource.setInstance):
 * the user's connection, the server information, the where portion and the connection settings.
 */
public class EngSInfo {
	Connection connection;
	ServerInfo serverInfo;
	String whereString;
	String whereName;
	String url;
	String uid;
	String password;
	String driver;

	/**
	 * Keeps the references as given.
	 */
	public EngSInfo(Connection connection, ServerInfo serverInfo, String whereString, String whereName,
			String url, String uid, String password, String driver) {
		this.connection = connection;
		this.serverInfo = serverInfo;
		this.whereString = whereString;
		this.whereName = whereName;
		this.url = url;
		this.uid = uid;
		this.password = password;
		this.driver = driver;
	}

	public Connection getConnection() { return connection; }
	public ServerInfo getServerInfo() { return serverInfo; }
	public String getWhereString() { return whereString; }
	public String getWhereName() { return whereName; }
	public String getURL() { return url; }
	public String getUID() { return uid; }
	public String getPassword() { return password; }
	public String getDriver() { return driver; }
}
