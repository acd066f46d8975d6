/*
 * Declares the engine's memory and cache controls for reports and catalogs: cache sizes, caching
 * or uncaching entries listed in a Vector, listing cached names, loading fonts, and clearing
 * memory. It also declares loading a JetObject from a File and an InputStream, optionally with a
 * Locale, which may fail with ReadFailureException.
 */
package jet.util;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;

public interface EnginePerformance {
	public abstract void cacheLoadedCatalogs(boolean flag);

	public abstract void uncacheReports(Vector vec);

	public abstract void setCatCacheSize(int i);

	public abstract void uncacheCatalogs(Vector vec);

	public abstract void cacheCatalogRefClass();

	public abstract void cacheReportRefClass();

	public abstract void cacheEngineRefClass();

	public abstract Vector getCachedRptNames();

	public abstract Hashtable cacheReports(Vector vec);

	public abstract Hashtable cacheCatalogs(Vector vec);

	public abstract void loadFonts();

	public abstract void setRptCacheSize(int i);

	public abstract JetObject loadObject(File file, InputStream inputstream,
			boolean flag) throws ReadFailureException;

	public abstract JetObject loadObject(File file, InputStream inputstream,
			boolean flag, Locale mylocale) throws ReadFailureException;

	public abstract Vector getCachedCatNames();

	public abstract void cacheLoadedReports(boolean flag);

	public abstract void clearMem();
}
