package jet.controls;

import java.util.Hashtable;

/**
 * 预设窗口接口
 */
public interface JetRootable 
{
	/**
	 * 取命名资源的引用计数
	 * @return 命名资源的引用计数表
	 */
	public Hashtable getNamingCount();
	/**
	 * 取预设窗口引用计数
	 * @return int
	 */
	public int getRefCount();
	/**
	 * 设定命名资源的引用计数
	 * @param namingCount 
	 */
	public void setNamingCount(Hashtable namingCount);
	/**
	 * 是否缓存预设窗口
	 * @param cached 是否缓存预设窗口
	 */
	public void setCached(boolean cached);
	/**
	 * 取是否缓存预设窗口
	 * @return boolean
	 */
	public boolean isCached();
	/**
	 * 设定命名资源表
	 * @param namingTable 命名资源表
	 */
	public void setNamingTable(Hashtable namingTable);
	/**
	 * 清除窗口上的控件显示
	 */
	public void clearMem();
	/**
	 * 减少预设窗口引用计数
	 */
	public void free();
	public Hashtable getNamingTable();
	public void refer();
}
