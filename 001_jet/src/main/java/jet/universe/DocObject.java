package jet.universe;

import java.util.Vector;

import jet.universe.exception.DocException;

/**
 * A document object. Can be a folder as well.
 * <P>A DocObject can hold a reference to an instance of JetUDocNode,
 * or just its path.  If the path exist it can be resolved, otherwise
 * it can only use strPath to find its parent folder.
 */
public class DocObject {
    public static final String pathSeparator = "/";

    /**
     * Universe.
     */
    protected JetUUniverse unvs = null;

    /**
     * Pathstr.
     */
    protected String strPath = null;

    /**
     * Flag of resolved.
     */
    boolean bResolved = false;

    /**
     * Reference to JetUDocNode.
     */
    protected JetUDocNode node = null;

    /**
     * Rename itself to newReport. See JetUUniverse.renameTo().
     *
     * @param   newReport   the new pathname of the object
     * @return   boolean
     */
    public boolean renameTo(DocObject newReport) {
        return unvs.renameTo(this, newReport);
    }

    /**
     * Get the last print time of report.
     *
     * @return  long
     */
    public long lastPrinted() {
        // Every accessor resolves first. An unresolved object yields 0, null or false, and setters
        // do nothing. Non-report nodes are treated the same way.
        resolve();

        if (!bResolved) return 0;
        if (node instanceof JetUReportDoc)
            return ((JetUReportDoc) node).getLastPrintTime();
        else
            return 0;
    }

    /**
     * Set the last print time of report.
     *
     * @param      <code>lastPrintTime</code>   the time of printing the document
     */
    public void setLastPrinted(long lastPrintTime) {
        resolve();

        if (!bResolved) return;

        if (node instanceof JetUReportDoc) {
            ((JetUReportDoc) node).setLastPrintTime(lastPrintTime);
        }
    }

    /**
     * Test if the document is a report.
     *
     * @return   boolean
     */
    public boolean isReport() {
        resolve();

        if (!bResolved) return false;
        return (node instanceof JetUReportDoc);
    }

    /**
     * Create a report.
     *
     * @return   boolean
     */
    public boolean createReport()
        throws DocException {

        // The report is created from the parent path and the name, split from strPath, rather than
        // from the full path.
        return unvs.createReportEntity(getParent(), getName());
    }

    /**
     * Get the query name of report.
     *
     * @return   String
     */
    public String getQueryName() {
        resolve();

        if (!bResolved) return null;

        if (node instanceof JetUReportDoc)
            return ((JetUReportDoc) node).getQueryName();

        return null;
    }

    /**
     * Set the query name of report.
     *
     * @param    queryName
     */
    public void setQueryName(String queryName) {
        resolve();

        if (!bResolved) return;

        if (node instanceof JetUReportDoc) {
            ((JetUReportDoc) node).setQueryName(queryName);
        }
    }

    /**
     * Test if the DocObject is actually a folder.
     *
     * @return   boolean
     */
    public boolean isFolder() {
        resolve();

        if (!bResolved) return false;

        return (node instanceof JetUDocFolder);
    }

    /**
     * Create a folder. Path of the folder is the propery of the object.
     *
     * @return   boolean
     */
    public boolean createFolder()
        throws DocException {

        // Unlike createReport, this passes the whole path.
        return unvs.createReportFolder(strPath);
    }

    /**
     * Returns an array of files in a folder.
     *
     * @return   Vector
     */
    public Vector list() {
        resolve();

        if (!bResolved) return null;

        if (node instanceof JetUDocFolder) {
            // Only names are returned. A missing path or a non-folder gives null, while an empty
            // folder gives an empty Vector.
            Vector names = new Vector();
            Vector nodes = ((JetUDocFolder) node).getChildren();
            int number = nodes.size();

            for (int i = 0; i < number; i++) {
                names.addElement(((JetUDocNode) nodes.elementAt(i)).getName());
            }
            return names;
        }
        return null;
    }

    /**
     * Returns the last modified time of file.
     *
     * @return   long
     */
    public long lastModified() {
        resolve();

        if (!bResolved) return 0;

        if (node instanceof JetUReportDoc)
            return ((JetUReportDoc) node).getLastModifiedTime();

        return 0;
    }

    /**
     * set the last modified time of file.
     *
     * @param    <code>lastModifedTime</code> the last time of modification
     */
    public void setLastModified(long lastModifedTime) {
        resolve();

        if (!bResolved) return;

        if (node instanceof JetUReportDoc)
            ((JetUReportDoc) node).setLastModifiedTime(lastModifedTime);
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * <p>Actually it's compare their values of the private fields.
     *
     * @param   obj   the reference object with which to compare.
     * @return   true if this object is the same as the obj argument;
     *           false otherwise.  
     */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof DocObject)) return false;

        // Universes are compared by reference and paths by string. Resolution state and the node
        // are ignored, so a resolved object and an unresolved one with the same path are equal.
        return ((unvs == ((DocObject) obj).unvs)
        && (strPath.equals(((DocObject) obj).strPath)));
    }

    /**
     * Get the path of the file. It is a path of the universe.
     *
     * @return   String
     */
    public String getPath() {
        return strPath;
    }

    /**
     * Get the name of the file. It is ths tail part of the file path.
     *
     * @return   String
     */
    public String getName() {
        // For example, "/a.1/b.2/c.3" gives "c.3", and a path ending in the separator gives an
        // empty name.
        int i = strPath.lastIndexOf(pathSeparator);
        if (i < 0) {
            return strPath;
        }
        return strPath.substring(i + 1);
    }

    /**
     * Get the type of the file.
     */
    public String getType() {
        resolve();

        if (!bResolved) return null;

        if (node instanceof JetUReportDoc)
            return ((JetUReportDoc) node).getType();

        return null;
    }

    /**
     * Set the type of the file.
     *
     * @param   type
     */
    public void setType(String type) {
        resolve();

        if (!bResolved) return;

        if (node instanceof JetUReportDoc) {
            ((JetUReportDoc) node).setType(type);
        }
    }

    /**
     * Return an array of all DocObject in a folder.
     *
     * @return   Vector
     */
    public Vector listObjects() {
        resolve();

        if (!bResolved) return null;

        if (node instanceof JetUDocFolder) {
            Vector objs = new Vector();
            Vector nodes = ((JetUDocFolder) node).getChildren();
            int number = nodes.size();

            for (int i = 0; i < number; i++) {
                JetUDocNode node = (JetUDocNode) nodes.elementAt(i);
                // Children built from nodes start resolved, so listing them needs no path lookups.
                objs.addElement(new DocObject(unvs, node));
            }
            return objs;
        }
        return null;
    }

    /**
     * Set the path name of the file.
     *
     * @param   aFile   a pathname string
     */
    public void setFile(String aFile) {
        resolve();

        if (!bResolved) return;

        if (node instanceof JetUReportDoc) {
            ((JetUReportDoc) node).setFile(aFile);
        }
    }

    /**
     * Get the path name of the file.
     *
     * @return   String
     */
    public String getFile() {
        resolve();

        if (!bResolved) return null;

        if (node instanceof JetUReportDoc)
            return ((JetUReportDoc) node).getFile();

        return null;
    }

    /**
     * Tests whether the file or directory denoted by this object
     * exists.
     *
     * @return   boolean
     */
    public boolean exists() {
        resolve();
        // Once true, this stays true, because resolve() never clears bResolved or re-checks the
        // node.
        return bResolved;
    }

    /**
     * Get the parent object.
     *
     * @return   DocObject
     */
    public DocObject getParentObject() {
        return new DocObject(unvs, getParent());
    }

    /**
     * Get the description of the file.
     *
     * @return   String
     */
    public String getDescription() {
        resolve();

        if (!bResolved) return null;

        if (node instanceof JetUReportDoc)
            return ((JetUReportDoc) node).getDesc();

        return null;
    }

    /**
     * Construct a DocObject by object <code>node</code> and <code>unvs</code>.
     *
     * @param    unvs
     * @param    node
     */
    protected DocObject(JetUUniverse unvs, JetUDocNode node) {
        this.unvs = unvs;
        this.node = node;

        // The path comes from the node's locator, and the object counts as resolved from the
        // start.
        this.strPath = node.getLocator();
        this.bResolved = true;
    }

    /**
     * Construct a DocObject by pathname <code>path</code> and <code>unvs</code>.
     *
     * @param unvs The universe
     * @param path The full pathname of the file or folder(with '/' as the
     * last charactor).
     */
    public DocObject(JetUUniverse unvs, String path) {
        // No lookup is done here. The path is resolved only when an accessor or exists() is first
        // called.
        this.unvs = unvs;
        this.strPath = path;
    }

    /**
     * Construct a DocObject by pathname <code>parent</code>, <code>child</code> and <code>unvs</code>.
     *
     * @param    unvs
     * @param    parent
     * @param    child
     */
    public DocObject(JetUUniverse unvs, String parent, String child) {
        this.unvs = unvs;
        // Either form joins to a single separator: "/a/" + "b" and "/a" + "b" both give "/a/b".
        if (parent.endsWith(pathSeparator)) {
            strPath = parent + child;
        } else {
            strPath = parent + pathSeparator + child;
        }
    }

    /**
     * Construct a DocObject by DocObject <code>parent</code>, name
     * <code>child</code> and <code>unvs</code>.
     *
     * @param    unvs
     * @param    parent
     * @param    child
     */
    public DocObject(JetUUniverse unvs, DocObject parent, String child) {
        this(unvs, parent.getPath(), child);
    }

    /**
     * Get the path of the parent file(Doesn't contain the file name).
     * If the path contains no separator, return null.
     * <p>e.g.:
     * <br>"/a.1/b.2/c.3"'s parent is "/a.1/b.2/";
     * <br>"/a.1/b.2"'s parent is "/a.1/".
     *
     * @return   String
     */
    public String getParent() {
        int i = strPath.lastIndexOf(pathSeparator);
        if (i < 0) {
            return null;
        }

        // The trailing separator is kept, so the result can go straight into the parent/child
        // constructor without doubling it.
        return strPath.substring(0, i + 1);
    }

    /**
     * Get the keywords of the document.
     *
     * @return   String
     */
    public String getKeywords() {
        resolve();

        if (!bResolved) return null;

        if (node instanceof JetUReportDoc)
            return ((JetUReportDoc) node).getKeywords();

        return null;
    }

    /**
     * Set the keywords of the document.
     *
     * @param    keywords
     */
    public void setKeywords(String keywords) {
        resolve();

        if (!bResolved) return;

        if (node instanceof JetUReportDoc) {
            ((JetUReportDoc) node).setKeywords(keywords);
        }
    }

    /**
     * Get the last running time of the docuemnt.
     *
     * @return   long
     */
    public long lastRun() {
        resolve();

        if (!bResolved) return 0;

        if (node instanceof JetUReportDoc)
            return ((JetUReportDoc) node).getLastRunTime();

        return 0;
    }

    /** set the last running time of the docuemnt.
     *
     * @param lastRunTime  the last time of running
     */
    public void setLastRun(long lastRunTime) {
        resolve();

        if (!bResolved) return;

        if (node instanceof JetUReportDoc) {
            ((JetUReportDoc) node).setLastRunTime(lastRunTime);
        }
    }

    /**
     * Get the author of the document.
     *
     * @return   String
     */
    public String getAuthor() {
        resolve();

        if (!bResolved) return null;

        if (node instanceof JetUReportDoc)
            return ((JetUReportDoc) node).getAuthor();

        return null;
    }

    /**
     * Set the author name of the document.
     *
     * @param    author
     */
    public void setAuthor(String author) {
        resolve();

        if (!bResolved) return;

        if (node instanceof JetUReportDoc) {
            ((JetUReportDoc) node).setAuthor(author);
        }
    }

    /**
     * Delete a file (or recursively).
     *
     * @param recursive  Whether delete child files recursively
     * @return           boolean true if successfully delete a file(or recursively)
     *                   otherwise false
     */
    public boolean delete(boolean recursive) {
        return unvs.deleteReport(this, recursive);
    }

    /**
     * Make the node is match to the DocObject.
     * <P>Assign <code>node</code> by strPath.
     */
    protected void resolve() {
        // Resolution is lazy and one-way. A failed lookup leaves bResolved false, so the next call
        // tries the path again. Once a node is found, it is kept and never looked up again.
        if (!bResolved) {
            node = unvs.getDocNodeByPath(strPath);
            if (node != null) bResolved = true;
        }
    }

}
