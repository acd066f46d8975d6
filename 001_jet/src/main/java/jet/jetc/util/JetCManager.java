/*
 * Caches report and catalog objects read from JetC files so they are not parsed again, keyed by
 * file plus locale. loadObject checks the pinned table, then the general table, and reuses an
 * entry only while the file is no older than when it was cached; otherwise it parses the stream
 * and hands the result to cacheObject. Report panels and universes live in separate bounded
 * tables; when a table is full, the first unpinned entry with a zero reference count is evicted.
 * Paths passed to cacheReports or cacheCatalogs are pinned in fixedBuffers, and only removal with
 * maxIgnore set clears them. Monitor waits on buffers, plus the curLoading list, stop two threads
 * from loading the same key at once.
 */
package jet.jetc.util;

import guitools.toolkit.JDebug;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.EnginePerformance;
import jet.util.FontSets;
import jet.util.HashVector;

public class JetCManager implements EnginePerformance {
	public JetCManager() {
		catbuffers = new HashVector();
		clsbuffers = new HashVector();
		buffers = new HashVector();
		fixedBuffers = new Hashtable();
		fileInfos = new Hashtable();
		curLoading = new java.util.Vector();
		// Every table is created before the manager is handed to ReportLoader, so it is usable
		// from the moment it is registered.
		ReportLoader.setJetCManager(this);
	}

	/**
	 *
	 * @return JetObject
	 * @param file File
	 * @param istm InputStream
	 * @param notify boolean
	 */
	public JetObject loadObject(File file, InputStream istm, boolean notify) throws ReadFailureException
	{
		// Public overloads pass userRef false, so whether a result is cached depends on the
		// bCacheRpt and bCacheCat flags.
		return loadObject(file, istm, notify, false, defaultLocale);
	}

	public JetObject loadObject(File file, InputStream istm, boolean notify,java.util.Locale loc) throws ReadFailureException
	{
		return this.loadObject(file,istm,notify,false, loc);
	}

	public void clearMem()
	{ /*Notice:We do not clear those loaded catalogs*/
	}

	/**
	 *
	 * @return JetObject
	 * @param file File
	 * @param istm InputStream
	 * @param notify boolean
	 * @param userRef boolean
	 */
	private JetObject loadObject(File file, InputStream istm, boolean notify, boolean userRef)throws ReadFailureException
	{
		return this.loadObject(file,istm,notify,userRef,this.defaultLocale);
	}

	private JetObject loadObject(File file, InputStream istm, boolean notify, boolean userRef,java.util.Locale loc)throws ReadFailureException
	{
		JetObject obj = null;
		JetObject rtn = null;
		CacheKey k = null;

		// The key pairs the file with the locale, so one file loaded under two locales occupies
		// two cache entries.
		k = new CacheKey(file,loc);

		try
		{
			if (isCache())
			{
				boolean wait = false;
				synchronized (buffers)
				{
					try
					{
						// While another thread is loading the same key, this one waits in 500 ms
						// slices; the timeout makes it recheck the list even if no notify arrives.
						while (curLoading.contains(k))
						{
							try
							{
								wait = true;
								buffers.wait(500);
							}
							catch (Exception e)
							{
							}
						}
					}
					finally
					{
						// A thread that had to wait does not add the key itself; it passes the
						// notify on so another waiter can recheck.
						if (wait)
						{
							try
							{
								buffers.notify();
							}
							catch (Exception e2)
							{
							}
						}
						else
						{
							curLoading.addElement(k);
						}
					}
				}

				long lastModified = file.lastModified();
				Long modifiedTime = (Long) fileInfos.get(k);

				// Pinned entries are checked before the general table.
				obj = (JetObject) fixedBuffers.get(k);

				if (obj == null)
				{
					synchronized (buffers)
					{
						obj = (JetObject)buffers.get(k);
					}
				}

				// Freshness test: if the entry was cached when the file's timestamp was 1000 and
				// the file now reports 1500, the cached object is ignored and the file is parsed
				// again.
				if ( (obj != null) && (lastModified <= modifiedTime.longValue()))
				{
					((JetRootable) obj).refer();
					rtn = obj;
					return rtn;
				}
			}

			{
				obj = null;
				// Reached on a cache miss, on a stale entry, or when caching is disabled; the
				// stream is always read fresh here.
				JetCReader cr = new JetCReader(file.toString());
				obj = cr.read(new DataInputStream(istm));

				if ( (obj != null) && (obj instanceof JetRootable))
				{
					((JetRootable) obj).refer();
					// older files use the legacy naming system
					if (cr.getVersion() < 65541)
					{
						obj.createNamingSystemB();
					}
					else
					{
						obj.createNamingSystem();
					}

					if (notify)
					{
						// afterNewTree and the full file name for universes run only when the
						// caller asked for notify.
						if (obj instanceof jet.universe.JetUUniverse)
						{
							((JetUUniverse)obj).setFullFileName(file);
						}
						jet.controls.JetObject.afterNewTree(obj);
					}
					if(isCache())
					{
						// Only JetRootable results reach the cache; other objects are returned
						// without caching.
						cacheObject((JetRootable)obj,k,userRef);
					}
				}
			}
		}
		finally
		{
			// This finally also runs after the early return on a cache hit, so the key is always
			// released for waiting threads.
			if (isCache())
			{
				curLoading.removeElement(k);
			}
		}

		rtn = obj;
		return rtn;
	}

	/**
	 *
	 * @return boolean
	 */
	private final boolean isCache()
	{
		// Caching is on only when the combined report and catalog capacities are positive; both
		// start at zero.
		if ( (catsize + clssize) <= 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 *
	 * @param obj JetRootable
	 * @param file File
	 * @param userRef boolean
	 */
	private final void cacheObject(JetRootable obj, File file, boolean userRef)
	{
		// Convenience form that keys the object under the manager's default locale.
		cacheObject(obj,new CacheKey(file,defaultLocale),userRef);

	}

	private final void cacheObject(JetRootable obj, CacheKey k, boolean userRef)
	{
		synchronized (buffers)
		{
			// An existing entry under the same key is dropped first, which also clears its pinned
			// flag and timestamp, and the new object takes its place without any capacity check.
			Object old = buffers.get(k);

			if (old != null)
			{
				this.removeObject(k);
				_cacheObject(obj,k,userRef);
				return;
			}
		}

		Object oldKey = null;

		if (obj instanceof JetRptReportPanel)
		{
			// A full report table triggers eviction; with room left, the object is stored
			// directly.
			if (clsbuffers.size() == clssize)
			{
				oldKey = searchZeroRefObj(clsbuffers);
			}
			else
			{
				_cacheObject(obj, k, userRef);
			}

		}
		else if (obj instanceof jet.universe.JetUUniverse)
		{
			if (catbuffers.size() == catsize)
			{
				oldKey = searchZeroRefObj(catbuffers);
			}
			else
			{
				_cacheObject(obj,k,userRef);
			}
		}

		// If the table is full and searchZeroRefObj finds nothing, oldKey stays null and the
		// object is returned to the caller without being cached.
		if (oldKey != null)
		{
			removeObject((CacheKey)oldKey);
			_cacheObject(obj,k,userRef);
		}
		_notify();
	}

	private void _notify()
	{
		synchronized (buffers)
		{
			try
			{
				buffers.notify();
			}
			catch (Exception e) {}
		}
	}

	private final void _cacheObject(JetRootable obj, File file, boolean userRef)
	{
		_cacheObject(obj,new CacheKey(file,defaultLocale),userRef);
	}

	private final void _cacheObject(JetRootable obj, CacheKey k, boolean userRef)
	{
		// With userRef true, as in preloading, the object is cached even when caching of that type
		// is switched off.
		if (!userRef) //用户指定加入到Cache
		{
			if (obj instanceof JetRptReportPanel)
			{
				if (!bCacheRpt)
				{
					_notify();
					return;
				}
			}

			if (obj instanceof jet.universe.JetUUniverse)
			{
				if (!bCacheCat)
				{
					_notify();
					return;
				}
			}
		}

	{
		// The file's timestamp is read at caching time and stored for the freshness test in
		// loadObject.
		File file=k.getFile();
		long ltime=file.lastModified();
		fileInfos.put(k, new Long(ltime));
	}

			// Objects that are neither report panels nor universes still go into buffers here, but
			// into neither typed table.
			buffers.put(k, obj);
			obj.setCached(true);

		if (obj instanceof JetRptReportPanel)
		{
			clsbuffers.put(k, obj);
		}
		else
		if (obj instanceof jet.universe.JetUUniverse)
		{
			catbuffers.put(k, obj);
		}
		_notify();
	}

	/**
	 *
	 * @param k CacheKey
	 */
	private final void removeObject(CacheKey k)
	{
		// Removal clears the key from all five tables, so pinned status and timestamp go with it.
		JetObject o = (JetObject) buffers.get(k);
		if (o != null)
		{
			JetRootable rot = null;
			if (o instanceof JetRootable)
			{
				rot = (JetRootable) o;
			}

			fixedBuffers.remove(k);
			buffers.remove(k);
			catbuffers.remove(k);
			clsbuffers.remove(k);
			fileInfos.remove(k);

			if (rot != null)
			{
				rot.setCached(false);
				// Memory is released only if no caller still holds a reference; otherwise the
				// object just stops being marked cached.
				if (rot.getRefCount() == 0)
				{
					rot.clearMem();
				}
			}
		}
	}

	public Vector getCachedRptNames(){
		Vector r=null;
		synchronized(buffers){
			// The copy holds CacheKey entries, not path strings, taken under the buffers lock.
			r=(Vector)clsbuffers.clone();
		}
		return r;
	}

	public Vector getCachedCatNames(){
		Vector r=null;
		synchronized(buffers){
			r=(Vector)catbuffers.clone();
		}
		return r;
	}

	private final int CACHESIZE(){
		return catsize+clssize;
	}

	/**
	 * Capacities for catalog and report entries; zero in both disables caching.
	 */
	private int catsize = 0;
	private int clssize = 0;

	/**
	 * Shared across all managers: instances kept alive after the catalog classes are preloaded.
	 */
	private static Vector catRefInstance=null;
	private static boolean loadedReportRefClass=false, loadedEngineRefClass=false;

	/*
	 * Cache class.
	 */
	public void cacheCatalogRefClass(){
		// Because the vector is assigned before the loop, the preload runs once per JVM even if
		// some classes fail.
		if(catRefInstance!=null) return;
		JDebug.INFO("Caching catalog referred java classes...");
		String[] clses={

				"jet.connect.Db",
				"jet.connect.DbBigInt",
				"jet.connect.DbBinary",
				"jet.connect.DbBit",
				"jet.connect.DbChar",
				"jet.connect.DbColDesc",
				"jet.connect.DbDate",
				"jet.connect.DbDecimal",
				"jet.connect.DbDouble",
				"jet.connect.DbTime",
				"jet.connect.DbTimestamp",

				"jet.controls.JetBoolean",
				"jet.controls.JetColumnName",
				"jet.controls.JetEnumeration",
				"jet.controls.JetNumber",
				"jet.controls.JetPassword",
				"jet.controls.JetReference",
				"jet.controls.JetString",
				"jet.controls.JetStringList",

				"jet.formula.AggDesc",
				"jet.formula.Average",
				"jet.formula.DataTypeDef",
				"jet.formula.fBinaryArray",
				"jet.formula.fBoolArray",
				"jet.formula.fBoolRange",
				"jet.formula.fCurArray",
				"jet.formula.fCurRange",
				"jet.formula.fCurrency",
				"jet.formula.fDateArray",
				"jet.formula.fDateRange",
				"jet.formula.fDateTimeArray",
				"jet.formula.fDateTimeRange",
				"jet.formula.fImage",
				"jet.formula.fImageArray",
				"jet.formula.fIntArray",
				"jet.formula.fIntRange",
				"jet.formula.fNumArray",
				"jet.formula.fNumRange",
				"jet.formula.FormulaClassLoader",
				"jet.formula.FormulaInfo",
				"jet.formula.fStrArray",
				"jet.formula.fStrRange",
				"jet.formula.fText",
				"jet.formula.fTimeArray",
				"jet.formula.fTimeRange",
				"jet.formula.ParamDesc",
				"jet.formula.SqlwNode",
				"jet.formula.SymbolInfo",
				"jet.formula.VarsTable",

				"jet.universe.JetUBuildInClassNode",
				"jet.universe.JetUConnection",
				"jet.universe.JetUDatabase",
				"jet.universe.JetUDocNode",
				"jet.universe.JetUField",
				"jet.universe.JetUFileQuery",
				"jet.universe.JetUFileQueryField",
				"jet.universe.JetUFldQueryField",
				"jet.universe.JetUFmlQueryField",
				"jet.universe.JetUFormula",
				"jet.universe.JetUJDBCConnection",
				"jet.universe.JetUJdbcSupportInfo",
				"jet.universe.JetUJDBCTypeInfo",
				"jet.universe.JetUParameter",
				"jet.universe.JetUProcedure",
				"jet.universe.JetUProcField",
				"jet.universe.JetUProcParameter",
				"jet.universe.JetUQuery",
				"jet.universe.JetUSummary",
				"jet.universe.JetUTable",
				"jet.universe.JetUTableView",
				"jet.universe.JetUUDSField",
				"jet.universe.JetUUniverse",
				"jet.universe.JetUUserDataSource",
				"jet.universe.JetUUserDefinedClassNode",
				"jet.universe.JetUView",
				"jet.universe.JetUWhereFormula",
				"jet.universe.JetUWherePortion",
				"jet.universe.SupportedSQLType",
				"jet.universe.UDebug",
				"jet.universe.UMapTable",

				"jet.universe.engine.UFakeColumn" ,
				"jet.universe.engine.UFakeTable" ,
				"jet.universe.engine.UFileQueryEngine" ,
				"jet.universe.engine.UProcedureEngine" ,
				"jet.universe.engine.UPsqlQueryEngine" ,
				"jet.universe.engine.UQueryEngine" ,
				"jet.universe.engine.UUDSEngine" ,

				"jet.universe.psql.JetFileQuery" ,
				"jet.universe.psql.JetStmtSelCol" ,
				"jet.universe.psql.JetRptPsqlQuery",
				"jet.universe.psql.JetPsqlQuery" ,
				"jet.universe.psql.JetPsqlTable" ,
				"jet.universe.psql.JetPsqlSelColumn" ,
				"jet.universe.psql.JetPsqlColumn" ,
				"jet.universe.psql.JetPsqlJoin" ,
				"jet.universe.psql.JetPsqlCondition" ,
				"jet.universe.psql.JetPsqlAndCondition" ,

				"jet.universe.psql.FileQuery" ,
				"jet.universe.psql.RptPsqlFormulaColumn" ,
				"jet.universe.psql.BadFileQueryException" ,
				"jet.universe.psql.JetSCGroup" ,
				"jet.universe.psql.JoinsImpl" ,
				"jet.universe.psql.RptPsqlFormulaColumn" ,
				"jet.universe.psql.RptPsqlNameFinder" ,
				"jet.universe.psql.RptPsqlTools" ,
				"jet.universe.psql.WhereClauseParser",

				"jet.util.TreeIterater",

				"toolkit.db.DbTools" ,
				"toolkit.db.PsqlColumn" ,
				"toolkit.db.PsqlJoin" ,
				"toolkit.db.PsqlQuery" ,
				"toolkit.db.PsqlSelColumn" ,
				"toolkit.db.PsqlTable" ,
				"toolkit.db.sql.Token" ,
				"toolkit.db.sql.CritNode" ,
				"toolkit.db.sql.TKTreeNode" ,
				"toolkit.db.sql.Predicate" ,
				"toolkit.db.sql.PredicateComparison" ,
				"toolkit.db.sql.RowValueConstructor" ,
				"toolkit.db.sql.RowValueConstructorElement" ,
				"toolkit.db.sql.ValueExpression" ,
				"toolkit.db.sql.NumericValueExpression" ,
				"toolkit.db.sql.Term" ,
				"toolkit.db.sql.Factor" ,
				"toolkit.db.sql.NumericPrimary" ,
				"toolkit.db.sql.ValueExpressionPrimary" ,
				"toolkit.db.sql.Literal" ,
				"toolkit.db.sql.CompOprt" ,
				"toolkit.db.StmtSelCol",
				"jet.universe.psql.RptPsqlQuery"
		};


		int len = clses.length;
		Class cs = null;
		Constructor cts[] = null;
		int ctLen = 0;
		Vector errorCls=new Vector(0);

		Class cc[] = null;
		catRefInstance=new Vector();
		for (int i = 0; i < len; i++)
		{
			Object o = null;
			try
			{
				boolean found = false;

				// A class counts only if it loads and has a public constructor with no parameters;
				// any exception during loading or instantiation lists it as failed.
				cs = Class.forName(clses[i]);

				cts = cs.getConstructors();
				ctLen = (cts == null ? 0 : cts.length);

				// only classes with a public no-arg constructor can be instantiated
				for (int k = 0; k < ctLen; k++)
				{
					cc = cts[k].getParameterTypes();
					if ( (cc == null) || (cc.length == 0))
					{
						found = true;
						break;
					}
				}
				if ( !found)
				{
					errorCls.addElement(clses[i]);
				}
				else
				{
					o = cs.newInstance();
					catRefInstance.addElement(o);
				}
			}
			catch (Exception e)
			{
				errorCls.addElement(clses[i]);
			}
		}

		// Failed class names are only logged; the instances that did load stay in catRefInstance.
		len=errorCls.size();
		if(len>0){
			JDebug.INFO("");
			JDebug.INFO("!!! !!! !!! !!! Failed Classes !!! !!! !!! !!! !!! !!!");
			for(int i=0;i<len;i++) {
				JDebug.INFO((String)errorCls.elementAt(i));
			}
			return;
		}
	}

	/*
		* Cache class.
		*/
	public void cacheReportRefClass(){
		// The flag is set only after a successful load, so a failed load is retried on the next
		// call.
		if(loadedReportRefClass) return;

		try{
			Class.forName("jet.bean.JREngine");
			loadedReportRefClass=true;
		} catch(Exception e){
			JDebug.WARNING(e);
		}
	}

		/*
	 * Cache class.
	 */
	public void cacheEngineRefClass(){
		if(loadedEngineRefClass) return;

		try{
			Class.forName("jet.bean.JREngine");
			loadedEngineRefClass=true;
		} catch(Exception e){
			JDebug.WARNING(e);
		}
	}

	private boolean bCacheRpt = false;

	public void cacheLoadedReports(boolean set)
	{
		bCacheRpt = set;
		if ( !bCacheRpt)
		{
			// Turning report caching off evicts unpinned entries only, because maxIgnore is false.
			_uncacheJetc(_cachedPaths(clsbuffers), false);
		}
	}

	private Vector _cachedPaths(HashVector table)
	{
		Vector paths = new Vector();
		synchronized (buffers)
		{
			for (int i = 0; i < table.size(); i++)
			{
				// Only the file path is kept, so the later removal matches every locale cached for
				// that file.
				paths.addElement(((CacheKey) table.elementAt(i)).getFile().toString());
			}
		}
		return paths;
	}

	private boolean bCacheCat = false;

	public void cacheLoadedCatalogs(boolean set)
	{
		bCacheCat = set;
		if ( !bCacheCat)
		{
			_uncacheJetc(_cachedPaths(catbuffers), false);
		}
	}

	/**
	 * buffers holds every cached entry and is the lock for cache changes; catbuffers and
	 * clsbuffers hold only universes and report panels.
	 */
	private HashVector buffers, catbuffers, clsbuffers;
	/**
	 * Pinned entries, which eviction and non-forced removal skip.
	 */
	private Hashtable fixedBuffers;
	/**
	 * File timestamps at the moment each entry was cached, keyed like buffers.
	 */
	private Hashtable fileInfos;

	/**
	 * @shapeType AggregationLink
	 * @associates <{CacheKey}>
	 * @supplierCardinality 0..*
	 */
	private java.util.Vector curLoading;

	/**
	 * Captured when the manager is built; preloading and the File-based helpers use it.
	 */
	private Locale defaultLocale = Locale.getDefault();

	/**
	 *
	 * @param _fn Vector
	 * @return Hashtable
	 */
	private Hashtable _cacheJetc(Vector _fn)
	{
		// Maps each path that failed to load to its exception; an empty table means every path
		// loaded.
		Hashtable rtn = new Hashtable();
		int fn_size = _fn.size();
		JetObject obj = null;
		for (int i = 0; i < fn_size; i++)
		{
			File file = new File( (String) _fn.elementAt(i));

			CacheKey k = new CacheKey(file,defaultLocale);

			//对Cache的内容进行预加载，那么这些内容将永生，除非用户手工进行清理
			{
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(file);
					// userRef true forces caching regardless of the per-type flags, and notify
					// true runs the post-load hooks.
					obj = loadObject(file,
													  fis,
													  true, true);
					// Pinning happens only if the object actually landed in the cache, for example
					// not when the table was full with nothing evictable.
					if (buffers.get(k) != null)
					{
						fixedBuffers.put(k, obj);
					}

				}
				catch (Exception e)
				{
					rtn.put(_fn.elementAt(i), e);
				}
				finally
				{
					if (fis != null)
					{
						try
						{
							fis.close();
						}
						catch (Exception e2)
						{
						}
					}
				}
			}
		}

		return rtn;
	}

	// load来的JC文件也可以通过这个方法加入到Cache中来。
	/**
	 *
	 * @param _fn Vector
	 * @return Hashtable
	 */
	public Hashtable cacheReports(Vector _fn)
	{
		// Capacity grows to the number of paths if that is larger, so the whole batch can fit.
		if (_fn.size() > clssize)
		{
			setRptCacheSize(_fn.size());
		}
		return _cacheJetc(_fn);
	}

	/**
	 *
	 * @param _fn Vector
	 * @return Hashtable
	 */
	public Hashtable cacheCatalogs(Vector _fn)
	{
		if (_fn.size() > catsize)
		{
			setCatCacheSize(_fn.size());
		}
		return _cacheJetc(_fn);
	}

	/**
	 *
	 * @param _fn Vector
	 * @param maxIgnore boolean
	 */
	public final void _uncacheJetc(Vector _fn, boolean maxIgnore)
	{
		int fn_size = _fn.size(), size = 0;
		for (int i = 0; i < fn_size; i++)
		{
			File file = new File( (String) _fn.elementAt(i));
			size = buffers.size();
			CacheKey k = null;
			// Scanning from the end keeps the indices of unvisited entries valid while
			// removeObject shrinks buffers.
			for (int j = size - 1; j >= 0; j--)
			{
				k = (CacheKey)buffers.elementAt(j);
				if (k.getFile().equals(file))
				{
					// Pinned entries survive unless maxIgnore is set.
					if ( (fixedBuffers.get(k) == null) || maxIgnore)
					{
						removeObject(k);
					}
				}
			}
		}
	}

	/**
	 *
	 * @param _fn Vector
	 */
	public void uncacheCatalogs(Vector _fn)
	{
		// Removes matching entries of any type, pinned ones included; uncacheReports behaves the
		// same way.
		_uncacheJetc(_fn, true);
	}

	/**
	 *
	 * @param _fn Vector
	 */
	public void uncacheReports(Vector _fn)
	{
		_uncacheJetc(_fn, true);
	}

	/**
	 *
	 * @param size int
	 */
	public void setRptCacheSize(int size)
	{
		// Only a value above the current number of cached reports is accepted; with 3 cached,
		// sizes 2 and 3 are ignored and 4 is taken.
		if (size > clsbuffers.size())
		{
			clssize = size;
		}
	}

	/**
	 *
	 * @param size int
	 */
	public void setCatCacheSize(int size)
	{
		if (size > catbuffers.size())
		{
			catsize = size;
		}
	}

	/**
	 *
	 * @return Object
	 * @param table HashVector
	 */
	private final Object searchZeroRefObj(HashVector table)
	{
		Object rtn = null;
		// Returns the first key whose object has no references and is not pinned, in the table's
		// key order, or null if there is none.
		Enumeration e = table.keys();
		Object key = null;
		JetRootable rootable = null;
		while (e.hasMoreElements())
		{
			key = e.nextElement();
			rootable = (JetRootable) table.get(key);
			if (rootable.getRefCount() == 0)
			{
				if (fixedBuffers.get(key) == null)
				{
					rtn = key;
					break;
				}
			}
		}

		return rtn;
	}

	/**
	 * cache fonts in the resource dir when start a app
	 */
	public void loadFonts()
	{
		FontSets.preLoadAllFonts();
	}
}
