package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

/**
 *The build in class is used to construct derived class.
 *Use containersTag for text, chart, crosstab, section, group/sort, sub report;
 *drawsTag for line, label, oval, arc, box, round box, image;
 *specialFieldsTag for print date, print time, fetch date, fetch time, record number and other special fields;
 *Bulid in class don't have inherited part.
 */
public class JetUBuildInClassNode extends JetUClassTreeNode {
    public static Vector vContainers = null;
    public static Vector vDraws = null;
    public static Vector vSpecialFields = null;
    public static Vector vAllBuildIn = null;
    public static final String containersTag = JResource.getLabel("Container");
    public static final String drawsTag = JResource.getLabel("Draw");
    public static final String specialFieldsTag = JResource.getLabel("SpecialField");
    /*container contains text, chart, crosstab, section, group/sort, subreport*/
    private static final String[] strContainers =
        {"Text", "Chart", "CrossTab", "Section", "GroupSort", "Subreport"};
    /*draw contains line, box, round box, arc, oval, label, image*/
    private static final String[] strDraws =
        {"Line", "Box", "RoundBox", "Arc", "Oval", "Label", "Image"};
    /*specialField contains print date, print time, fetch date, fetch time,
         record number, group name, group number, total group number, 
         page number, total page number, SQL statement*/
    private static String[] strSpecialFields = {
        "PrintDate",
        "PrintTime",
        "FetchDate",
        "FetchTime",
        "RecordNumber",
        "GroupName",
        "GroupNumber",
        "TotalGroupNumber",
        "PageNumber",
        "TotalPageNumber",
        "SQLStatement"};

    /**
     * Keys are the localized tag labels, not fixed names, so lookups must use the same label
     * strings.
     */
    public static Hashtable hashClassName = new Hashtable(3);

    static {
        hashClassName.put(containersTag, strContainers);
        hashClassName.put(drawsTag, strDraws);
        hashClassName.put(specialFieldsTag, strSpecialFields);
    }

    private static void appendVec(Vector target, Vector source) {
        int j = source.size();
        for (int i = 0; i < j; i++) {
            target.addElement(source.elementAt(i));
        }
    }

    public String toString() {
        return super.toString();
    }

    public JetUBuildInClassNode() {
        super();
    }

    public JetUBuildInClassNode(String aName, String aDesc) {
        super(aName, aDesc);
    }

    /**
     * A built-in class counts as derived as soon as it has at least one child class.
     */
    protected boolean getDerived() {
        if (getChildren().size() > 0)
            return true;
        else
            return false;
    }

    //type: containers, Draws, SpecialFields
    private static Vector buildTypeVector(String[] type) {
        Vector segment = null;
        JetUBuildInClassNode entry = null;

        int len = type.length;
        segment = new Vector(len);
        for (int i = 0; i < len; i++) {
            String value = type[i];
            // The description is the "ClassDesc" message filled with the localized label of the
            // class name.
            entry = new JetUBuildInClassNode(value,
                    JResource.getMessage("ClassDesc",
                        JResource.getLabel(value)));

            segment.addElement(entry);
        }
        return segment;
    }
    /**
     * Add a child class at the given index.
     */
    public JetObject add(JetObject obj, int index) {
        super.add(obj, index);

        return obj;
    }

    /**
     * Change the build-in class and refresh the hierarchy.
     */
    public synchronized JetUBuildInClassNode changeNode(JetUBuildInClassNode newNode) {
        getName();

        JetUTree parent =
            (JetUUserDefinedClassNode) getParent();
        // The clone, which copies name, description and subtree, replaces this node in its parent
        // and in every static list. Later lookups then find the clone.
        JetUBuildInClassNode little = (JetUBuildInClassNode) cloneClass(newNode);

        if (parent != null) {
            parent.remove(this); //removedChild should == this;
            parent.add(little);
        }

        int j = -1;
        if (vAllBuildIn != null)
            j = vAllBuildIn.indexOf(this); //search the position for little node
        if (j != -1)
            vAllBuildIn.setElementAt(little, j); //replace the old instance.

        // If allBuildInClass() has not run yet, the category vectors are null. The resulting
        // exception is reported through the assert rather than thrown.
        try {
            int i, k, l;
            //search the buildInVactor
            if ((i = vContainers.indexOf(this)) != -1) {
                vContainers.setElementAt(little, i);
            } else if ((k = vDraws.indexOf(this)) != -1) {
                vDraws.setElementAt(little, k);
            } else if ((l = vSpecialFields.indexOf(this)) != -1) {
                vSpecialFields.setElementAt(little, l);
            }
        } catch (NullPointerException npe) {
            UDebug.Assert(false, "Not found the buildIn which changing: " + this);
        }

        return little;
    }

    /**
     *Get the build-in name belongs to which seg.
     */
    public String getBuildType() {
        // Matching is exact and case-sensitive. A name outside all three arrays gives null.
        String aName = getName();
        for (int i = 0; i < strContainers.length; i++) { //container
            if (aName.equals(strContainers[i])) {
                return containersTag;
            }
        }
        for (int i = 0; i < strDraws.length; i++) { //Draws
            if (aName.equals(strDraws[i])) {
                return drawsTag;
            }
        }
        for (int i = 0; i < strSpecialFields.length; i++) { //Special Fields
            if (aName.equals(strSpecialFields[i])) {
                return specialFieldsTag;
            }
        }
        return null;
    }

    public String getPath() {
        return getTempPath();
    }

    /**
     * All four vectors are built together on the first call. The combined list is ordered
     * containers, then draws, then special fields.
     */
    static Vector allBuildInClass() {
        if (vAllBuildIn == null) {
            vContainers = buildTypeVector(strContainers);
            vDraws = buildTypeVector(strDraws);
            vSpecialFields = buildTypeVector(strSpecialFields);

            vAllBuildIn = new Vector();
            appendVec(vAllBuildIn, vContainers);
            appendVec(vAllBuildIn, vDraws);
            appendVec(vAllBuildIn, vSpecialFields);
        }

        return vAllBuildIn;
    }
}
