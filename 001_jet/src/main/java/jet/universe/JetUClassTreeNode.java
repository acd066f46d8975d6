/*
 * Abstract node of a class hierarchy: each node has a name and description held as JetString
 * properties, and its implementation is a binary .jcls file located under the directory that
 * subclasses return from getPath. getInstance loads that file on demand through ReportLoader and
 * caches it in objInfo; addDerivedClass deep-duplicates that object into a new user-defined child,
 * which is attached only after it is saved. Static helpers walk children recursively to flatten
 * subtrees, clone trees and find the nearest built-in ancestor, which decides the image and build
 * type.
 */
package jet.universe;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;

/**
 * Class which corresponding to subnode of a class node. For inherited part can 
 * base on build-in or user-defined class;For Build-in can be container, draw,specialField.
 */

public abstract class JetUClassTreeNode extends JetUTree {
    public JetString name = new JetString(this, "Name");
    public JetString desc = new JetString(this, "Description");
    protected transient ObjectInfo objInfo = null;
    /**
     * Copied from Env.templatePath once, at class load; getTempPath adds a trailing separator when
     * it lacks one.
     */
    private static final String tempPath =
        Env.templatePath;
    public static final String extCls = ".jcls";
    /**
     * Filled once by getUnvPath and reused afterwards; being transient, it is left out of Java
     * serialization.
     */
    private transient String strUnvPath = null;

    /**
     * getInstance returns object dynamically created based on the class.
     */
    public JetObject getInstance(StringBuffer errbuf) {
        // A failed load leaves objInfo null, so every later call tries again and appends a new
        // error to errbuf.
        getObjectInfo(errbuf);
        if (objInfo != null) {
            return objInfo.getObject();
        } else
            return null;
    }

    /**
     * Based on super class create a new one as inherited class.
     */
    public JetUUserDefinedClassNode addDerivedClass(
        String temp,
        String desc,
        StringBuffer buf) {
        JetUUserDefinedClassNode node = null;
        JetObject obj = null;

        node = new JetUUserDefinedClassNode(temp, desc);

        // The parent's object is deep-duplicated so that the new class gets its own copy rather
        // than sharing the parent's instance.
        obj = getInstance(buf);
        if (obj != null) {
            JetObject object = obj.deepDup();
            node.setInstance(object);
            // The node is attached only after saveNewClass succeeds; otherwise null is returned
            // and buf carries the reason.
            if (node.saveNewClass(buf)) {
                addClass(node);
            } else {
                node = null;
            }
        } else {
            node = null;
        }
        return node;
    }

    /**
     * Add the children the sub tree of the node.
     */
    static void addChildren(JetUClassTreeNode node, Vector vec) {
        // Depth-first pre-order: each child is appended before its own subtree, so A with children
        // B(C) and D adds B, C, D.
        Vector vecChild = node.getChildren();
        int j = vecChild.size();
        JetUClassTreeNode subChild = null;
        for (int i = 0; i < j; i++) {
            subChild = (JetUClassTreeNode) vecChild.elementAt(i);
            vec.addElement(subChild);
            addChildren(subChild, vec);
        }
    }



    public String toString() {
        Vector vecChildren = getChildren();
        int j = vecChildren.size();

        // Children are rendered recursively inside brackets, each followed by a space; for example
        // "Box[MyBox Other ]".
        String str = null;
        String rtString = getName();
        if (j > 0)
        {
          str = rtString +"[";
          for (int i=0; i<j; i++)
          {
            rtString = ((JetUClassTreeNode)vecChildren.elementAt(i)).toString();
            str += rtString + " ";
          }
          str += "]";
          return str;
        }
        else
          return rtString;
    }

    /**
     * Default constructor.
     */
    public JetUClassTreeNode() {
        super();
    }

    /**
     *Constructor.
     *@param String name name of the class.
     *@param String desc describe the class.
     */
    public JetUClassTreeNode(String aName, String aDesc) {
        super();
        setName(aName);
        setDesc(aDesc);
    }

    /** 
     *Function add a sub class to th super one.
     *@param JetObject object the new added child.
     */
    public JetObject add(JetObject obj, int index) {
        super.add(obj, index);
        return obj;
    }

    /**
     *Returns path name of class implementation module.
     */
    protected String getTempPath() {
        // With a template path of "tpl", this returns "tpl" plus the platform separator; a path
        // that already ends with one is returned unchanged.
        if (tempPath.endsWith(File.separator))
            return tempPath;
        else
            return tempPath + File.separator;
    }

    /**
     * Create ObjectInfo for a class.
     * A class stores in binary format.
     */
    protected boolean createObjectInfo(StringBuffer errbuf) {
        ReportLoader rLoader = null;
        // getFullJetcFile gives null when the .jcls file does not exist; in that case the CAT_11
        // message, built from the name and path, is reported instead.
        String fullFile = getFullJetcFile();
        boolean flag = false;
        if (fullFile != null) {
            rLoader = new ReportLoader(fullFile);

            try {
                // objInfo is set only on a successful load; on ReadFailureException it keeps its
                // previous value and false is returned.
                objInfo = new ObjectInfo(rLoader.loadObject(), null);
                flag = true;
            } catch (ReadFailureException ex) {
                errbuf.append(ex.toString());
            }
        } else {
            Object[] info = { getName(), getPath()};
            errbuf.append(JResource.getMessage("CAT_11", info));
        }
        return flag;
    }

    /** 
     *Function remove all the classes in the group.
     * @param JetUUserDefinedClassNode clsNode the class which will be deleted.
     */
    public synchronized JetUClassTreeNode removeClass(JetUUserDefinedClassNode clsNode) {
        JetUClassTreeNode remove = null;
        boolean flag = false;

        // If the class file exists, the node is detached only when File.delete succeeds; with no
        // file it is detached directly. Null is returned when nothing is removed.
        String strFull = clsNode.getFullJetcFile();
        if (strFull != null) {
            File file = new File(strFull);
            if (file.exists()) {
                flag = file.delete();
            }
        } else
            flag = true;
        if (flag) {
            remove = (JetUClassTreeNode)this.remove(clsNode);
        }
        return remove;
    }

    public String getFullJetcFile() {
        // getPath must end with a separator, because the name is appended directly: "tpl/" + "Box"
        // + ".jcls" gives "tpl/Box.jcls".
        String strName = getPath() + getName() + extCls;
        File file = new File(strName);
        String fullFile = null;
        if (file != null && file.exists())
            fullFile = file.getPath();
        return fullFile;
    }

    /**
     * Accepts ASCII identifiers: a letter first, then letters, digits or '_'. So "a_1" passes,
     * while "1a", "a-b", an empty string and null fail.
     */
    public static boolean isValidClassName(String aName) {
        if (aName == null || aName.length() == 0)
            return false;
        int i = aName.length();
        char c = aName.charAt(0);
        if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z'))
            return false;
        for (int j = 1; j < i; j++) {
            c = aName.charAt(j);
            if ((c < 'a' || c > 'z')
                && (c < 'A' || c > 'Z')
                && (c < '0' || c > '9')&& c!='_')
                return false;
        }

    return true;
    }

    /**
     * Like addChildren, but only user-defined nodes are collected; the walk still descends through
     * built-in nodes to reach user classes below them.
     */
    static void addUserChildren(JetUClassTreeNode node, Vector vec) {
        Vector vecChild = node.getChildren();
        int j = vecChild.size();
        JetUClassTreeNode subChild = null;
        for (int i = 0; i < j; i++) {
            subChild = (JetUClassTreeNode) vecChild.elementAt(i);
            if (subChild instanceof JetUUserDefinedClassNode)
                vec.addElement(subChild);
            addUserChildren(subChild, vec);
        }
    }

    /**
     * Climbs the parent chain until it meets a built-in node, and returns null once a parent is
     * not a class node.
     */
    public static JetUBuildInClassNode getBuildSuperNode(JetUClassTreeNode aNode) {
        if (aNode instanceof JetUBuildInClassNode)
            return (JetUBuildInClassNode) aNode;
        JetObject tmpObj = (JetObject) aNode.getParent();
        if (tmpObj instanceof JetUClassTreeNode)
            return getBuildSuperNode((JetUClassTreeNode) tmpObj);
        return null;
    }

    public Vector getClasses() {
        // The clone is the same vector that grows below, but j holds the original count, so only
        // direct children are expanded. The order is all direct children, then each one's
        // descendants: B(C) and D give B, D, C.
        Vector rtVec = (Vector) getChildren().clone();
        Vector tempVec = rtVec;
        int j = tempVec.size();
        for (int i = 0; i < j; i++)
            addChildren((JetUClassTreeNode) tempVec.elementAt(i), rtVec);
        return rtVec;
    }

    /**
     * Get the desc for the node.
     */
    public String getDesc() {
        return desc.get();
    }

    public void setDesc(String newValue) {
        desc.set(newValue);
    }

    public Image getImg() {
        return JResource.getImage((getBuildSuperNode(this)).getName());
    }

    /**
     * Constructure a user defined class based on buildInClassNode.
     */
    protected JetUUserDefinedClassNode buildAllUserClassTree() {
        JetUClassTreeNode obj;
        JetUClassTreeNode all;
        // The new root is parented to a fresh JetUUniverse. Only built-in children that have
        // subclasses (getDerived) are copied under it, as clones.
        JetUUserDefinedClassNode rt = new JetUUserDefinedClassNode();
        JetUUniverse uni = new JetUUniverse();
        rt.setParent(uni);

        Vector vec = this.getChildren();
        for (int i = 0; i < vec.size(); i++) {
            obj = (JetUClassTreeNode) vec.elementAt(i);
            if (obj instanceof JetUBuildInClassNode
                && ((JetUBuildInClassNode) obj).getDerived()) {
                all = cloneClass(obj);
                rt.add(all);
            }
        }
        return rt;
    }

    public abstract String getPath();

    public JetUClassTreeNode addClass(JetUClassTreeNode aNode) {
        add(aNode);
        return aNode;
    }

    public String getName() {
        return name.get();
    }

    public void setName(String newValue) {
        name.set(newValue);
    }

    public JetUUniverse getUniverse() {
        // Walks upward through parents and returns the first JetUUniverse found, or null if the
        // chain ends without one.
        JetObject uTrr = (JetUTreeNode) this.getParent();
        while (uTrr != null) {
            if (uTrr instanceof JetUUniverse)
                return (JetUUniverse) uTrr;
            uTrr = (JetUTreeNode) uTrr.getParent();
        }
        return null;
    }

    public String getBuildSuperType() {
        JetUBuildInClassNode superNode = getBuildSuperNode(this);
        return superNode != null ? superNode.getBuildType() : null;
    }

    public String getUnvPath() {
        // Taken from the current universe on the first call only; a later switch of the current
        // universe is not seen.
        if (strUnvPath == null) {
            JetUUniverse uTRR = JetUUniverse.GetCurrentUniverse();
            strUnvPath = uTRR.getFilePath();
        }
        return strUnvPath;
    }

    public ObjectInfo getObjectInfo(StringBuffer errbuf) {
        if (objInfo == null)
            createObjectInfo(errbuf);
        return objInfo;
    }

    /**
     * Copies name, description, kind (built-in or user-defined) and the children, recursively;
     * objInfo is not carried over, so the copy loads its own on demand.
     */
    static JetUClassTreeNode cloneClass(JetUClassTreeNode orgCls) {
        String strName = orgCls.getName();

        JetUClassTreeNode newCls = null;

        if (orgCls instanceof JetUBuildInClassNode)
            newCls = new JetUBuildInClassNode(strName, orgCls.getDesc());
        else
            newCls = new JetUUserDefinedClassNode(strName, orgCls.getDesc());

        Vector orgChdn = orgCls.getChildren();
        JetUClassTreeNode tmpChdn = null;
        int j = orgChdn.size();
        for (int i = 0; i < j; i++) {
            tmpChdn = cloneClass((JetUClassTreeNode) orgChdn.elementAt(i));
            newCls.add(tmpChdn);
        }
        return newCls;
    }
    /**
     * Return a class which name is aClsName.
     */
    public JetUClassTreeNode getClassByName(String aClsName){
        // Compares names ignoring case and returns the first match in getClasses order, or null
        // when none matches.
        JetUClassTreeNode rt=null;
        JetUClassTreeNode aNode;
        Vector allCls=getClasses();
        for (int i=0; i<allCls.size();i++){
            aNode=(JetUClassTreeNode)allCls.elementAt(i);
            if (aNode.getName().equalsIgnoreCase(aClsName) ){
                rt=aNode;
                break;
            }
        }
        return rt;
    }

}
