/*
 * Copies a catalog to a new file that keeps only its database connection parts. The convert method
 * loads the source without cache, strips everything else, saves under the destination name and
 * frees memory. The steps must run in that order, because saveCatalogAs throws when loadCatalog
 * has not set unvs.
 */
package jet.universe;

import java.io.File;

import jet.ReportEnv;

/**
 * convert a catalog to another
 */

public class ConvertCat
{
    private String catNameSource="";
    private String catNameDestination="";
    protected JetUUniverse unvs=null;
    protected JetUDatabase udb=null;

    public ConvertCat( String catNameSource, String catNameDestination ) {
        this.catNameSource = catNameSource;
        this.catNameDestination = catNameDestination;
    }

    public void convert() {
	    try {
		    File file = new File(catNameDestination);
		    // An existing destination is never overwritten, and convert just returns.
		    if (file.exists())
			  return;
	        loadCatalog();
	        if ( unvs != null )
			    unvs.removeExceptJetUDB();
	        if ( udb != null )
			    udb.removeExceptConn();
            saveCatalogAs();
	        closeCatalog();
	    } catch (Exception e) {
			// Failures are only printed, so a caller cannot tell a failed conversion from a
			// successful one.
			e.printStackTrace();
	    }
    }

    public void saveCatalogAs() throws Exception{
        if ( unvs==null )
            throw new Exception("Failed to open the catalog file");

	    if ( catNameDestination == null )
		    throw new Exception("Catalog name cannot be null");
        else if ( !catNameDestination.endsWith(".cat") )
            catNameDestination+=".cat";
        // A name such as "out" has become "out.cat" by this point and is split into its parent
        // directory and file name for Save.
        File ff = new File(catNameDestination);
        unvs.Save(ff.getParent(), ff.getName());
    }

    public void loadCatalog() throws Exception{
	    if (catNameSource == null || catNameSource.equals(""))
				throw new Exception("Catalog name cannot be null");
	    unvs = JetUUniverse.LoadNoCache(catNameSource);
	    udb = unvs.getDatabase();
    }

    public void closeCatalog(){
       	if ( unvs != null ){
    	    unvs.clearMem();
            unvs = null;
        }
    }

    public static void main(String[] args) {
	    ReportEnv.check();

	    new ConvertCat("e:\\jrnew\\demo\\reports\\Tutorial.cat", "e:\\jrnew\\bin\\demo.cat").convert();
	    new ConvertCat("e:\\acme\\Sample.cat", "e:\\jrnew\\bin\\acme.cat").convert();
    }
}
