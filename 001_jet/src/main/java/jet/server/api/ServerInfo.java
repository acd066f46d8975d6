package jet.server.api;

import java.util.Properties;
import java.util.Vector;

/**
*  提供服务器状态的相关信息
*/
public interface ServerInfo{
	/** 
	* 获取用户所属的组
	*/
	public Vector getUserGroups(String userId) throws RptServerException;
	/**
	 * 取排程任务属性 
	 */
	public Properties getTaskProperties() throws RptServerException;
	/**
	 * 取排程属性 
	 */
	public Properties getScheduleProperties() throws RptServerException;
	/**
	 * 获取请求的URL地址
	 */
	public String getRequestURL() throws RptServerException;
	/**
	 * 获取请求的IP地址 
	 */
	public String getRemoteAddress() throws RptServerException;
	
}
