/*
 * Base node of a tree of objects carrying named properties, optional property groups and a
 * per-tree naming system. A qualified name is the dot-joined chain of instance names from the root
 * down. The root must implement JetRootable: it owns the table mapping qualified names to objects
 * and the per-class counters behind generated names, and each registration or lookup walks up to
 * it and throws Error otherwise. createNamingSystemB registers names top-down, afterNewTree runs
 * afterInit bottom-up, and duplication builds the clone tree before copying property values.
 */
package jet.controls;

import guitools.toolkit.JDebug;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.TreeIterater;

public abstract class JetObject {
    //Fields.......
    private JetContainable parent = null;
    /**
     * Objects that refer to this one. The list is created lazily by addReferencer, so
     * removeReferencer needs that call first.
     */
    private Vector referencers = null; //指向本对象的反向引用者

    private String instanceName;

    public static boolean debug = false;
    public static boolean profiling = false;
    static Frame awtFrame = null;

    /**
     * Property objects keyed by property name; add and remove keep each property's parent field in
     * step with this table.
     */
    Hashtable properties = new Hashtable(10);
    /**
     * Groups of properties keyed by group name. It stays null until addPropertyGroup creates it,
     * so addPropertyGroupAt, getPropertyGroup, removePropertyGroup and getEditableProperties need
     * that call first.
     */
    HashVector propertyGroups;

    protected JetObject template;
    /**
     * Set by afterNewTree once afterInit has run, and cleared for a whole subtree when a named
     * object is detached; handleEvent forwards events only while it is set.
     */
    protected boolean bAfterInited = false;

    private static final int CountStep = 10;

    public Image getFlagImage()
    {
        return null;
    }

    public void afterInit()
    {

    }

    /**
     * An existing group is removed and reinserted at index, keeping the same group object and its
     * members; a new name gets an empty group at index.
     */
    public final void addPropertyGroupAt(String groupName, int index) {
        Object ov = propertyGroups.get(groupName);

        if (ov == null) {
            JetPropertyGroup ject = new JetPropertyGroup(groupName);

            propertyGroups.putAt(groupName, ject, index);
        }
        else
        {
            propertyGroups.remove(groupName);

            propertyGroups.putAt(groupName, ov, index);
        }
    }

    /**
     * A property belongs to one object at a time, so it is first removed from its previous owner.
     * Returns the property previously stored under the same name, which this one replaces.
     */
    public Object add(JetProperty prop) {
        if (prop.parent != null) {
            prop.parent.remove(prop.name);
        }
        prop.parent = this;
        return properties.put(prop.name, prop);
    }

    /**
     * Iterative depth-first walk that registers every node under its qualified name. stacks[k]
     * holds the child list at depth k and istacks[k] the index of the next child to visit there;
     * both arrays grow by 10 when the depth reaches their length. After a leaf, levels are popped
     * until one still has an unvisited child, and the loop ends when the stack is empty. For a
     * root with children A and B, where A has child C, the order is root, A, C, B.
     */
    public void createNamingSystem() {
        int i = 0;
        int j = 10;
        Vector stacks[] = new Vector[j];
        int istacks[] = new int[j];
        String s;
        JetObject p = this;

        // 非递归地深度优先遍历整棵树，登记每个对象的限定名
        do {
            s = p.getQualifyName();
            registObject(s, p);
            if (p instanceof JetContainable) {
                Vector thechildren = ((JetContainable) p).getChildren();
                if (thechildren.size() != 0) {
                    if (i >= j) {
                        Vector newStacks[] = new Vector[j + 10];
                        int newIstacks[] = new int[j + 10];

                        System.arraycopy(stacks, 0, newStacks, 0, j);
                        System.arraycopy(istacks, 0, newIstacks, 0, j);
                        stacks = newStacks;
                        istacks = newIstacks;
                        j += 10;
                    }
                    stacks[i] = thechildren;
                    istacks[i++] = 1;
                    p = (JetObject) thechildren.elementAt(0);
                    continue;
                }
            }
            for (; i > 0; i--) {
                Vector mychilren = stacks[i - 1];
                int mycount = istacks[i - 1];

                if (mychilren.size() > mycount) {
                    istacks[i - 1]++;
                    p = (JetObject) mychilren.elementAt(mycount);
                    break;
                }
            }
        } while (i > 0);
    }

    //Methods.........
    public void removeReferencer(JetObject obj) {
        referencers.removeElement(obj);
    }

    /**
     * The name is looked up in the root's naming table, so it must be a full qualified name such
     * as getQualifyName builds; an unregistered name gives null.
     */
    public JetObject nameToObject(String name) {
        JetObject root = getRoot(this);

        if (root instanceof JetRootable) {
            return(JetObject)((JetRootable)root).getNamingTable().get(name);
        } else {
            throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
        }
    }

    //Object浏览器扩展**************************************************************
    //在浏览图(JetTreePanl)里树要不要加节点. 
    public boolean canBeBrowse() {
        return true;
    }

    /**
     * Creates the group table on first use. For an existing name, the same group object is removed
     * and put back rather than replaced by a new one.
     */
    public final void addPropertyGroup(String groupName) {
        if (propertyGroups == null) {
            propertyGroups = new HashVector(10);
        }

        Object ov = propertyGroups.get(groupName);

        if (ov == null) {
            JetPropertyGroup ject = new JetPropertyGroup(groupName);

            propertyGroups.put(groupName, ject);
        }
        else
        {
            propertyGroups.remove(groupName);
            propertyGroups.put(groupName, ov);
        }
    }

    //将一个属性加入到属性组中,以便属性组里的属性可以排序
    // pname: 属性名，groupName： 属性组名
    public final void addPropertyToGroup(String pname, String groupName) {
        // Both the group and the property must already exist; a missing one is reported as an
        // Error rather than ignored.
        JetPropertyGroup propertyGroup = getPropertyGroup(groupName);

        if (propertyGroup == null) {
            throw new Error(JResource.getMessage("ERROR_2",groupName));
        }

        JetProperty property = nameToProperty(pname);

        if (property == null) {
            throw new Error(JResource.getMessage("ERROR_3",pname));
        }

        propertyGroup.addProperty(property);
    }
    //是否已经执行到了afterInit()
    public boolean isAfterInit() {
        return bAfterInited;
    }

    //在remove掉之前，有一些事务要处理。
    public void beforeRemoved() {
    }

    /**
     * Returns the first object the tree iterator yields that is an instance of clazz, or null when
     * none is.
     */
    public static JetObject getDescendant(JetObject parent, Class clazz) {
        TreeIterater iter = new TreeIterater(parent, false, true);
        Object child;

        while ((child = iter.next()) != null) {
            if (clazz.isInstance(child)) {
                return (JetObject) child;
            }
        }
        return null;
    }

    /**
     * Recursive pre-order pass: each node updates its class counter and registers itself before
     * its children, so a parent's name is in the table before its descendants' names.
     */
    public void createNamingSystemB() {
        afterInitInternal();
        if (this instanceof JetContainable)
        {
            Vector thechildren = ( (JetContainable) this).getChildren();
            int count = thechildren.size();
            for (int i = 0; i < count; i++) {
                JetObject child = (JetObject) thechildren.elementAt(i);

                if (child instanceof JetContainable) {
                    child.createNamingSystemB();
                }
                else {
                    child.afterInitInternal();
                }
            }

        }
    }

    public String getPrefix() {
        return "";
    }

    /**
     * Builds the name lazily from the class-derived prefix plus the next per-class count in the
     * root. For example, a class a.b.C whose counter stood at 2 gets a_b_C3. This requires a
     * JetRootable root.
     */
    public String getInstName() {
        if (instanceName == null) {
            instanceName = getInstancePrefix() + incInstanceCount();
        }
        return instanceName;
    }

    public JetProperty nameToProperty(String name) {
        return(JetProperty) properties.get(name);
    }

    public String oriInstName() {
        return instanceName;
    }

    /**
     * Renaming an already named object first moves its naming-table entry and those of its
     * descendants to the new qualified name. If rename throws because a target name is taken, the
     * field keeps its old value.
     */
    public final void setInstName(String instanceName) {
        if ( ( (this.instanceName != null)) && (!this.instanceName.equals(instanceName))) {
            rename(getQualifyName(), getQualifyName(instanceName));
        }
        this.instanceName = instanceName;
    }

    /**
     * 深度复制本节点及其所有子节点，并复制属性
     */
    public JetObject deepDup() {
        return deepDup(false);
    }

    /**
     * 深度复制本节点及其所有子节点，并复制属性
     * withTemplate为true时，副本沿用原对象的模板。
     */
    public JetObject deepDup(boolean withTemplate) {
        Hashtable originToClone = new Hashtable();
        Hashtable cloneToOrigin = new Hashtable();
        JetObject c = deepDupWithoutCopyProperties(originToClone, cloneToOrigin, withTemplate);

        copyProperties(this, originToClone, cloneToOrigin);
        return c;
    }

    public final JetPropertyGroup getPropertyGroup(String groupName) {
        return(JetPropertyGroup) propertyGroups.get(groupName);
    }

    public final void removePropertyFromGroup(String pname, String groupname) {
        JetPropertyGroup propertyGroup = getPropertyGroup(groupname);

        if (propertyGroup !=
            null) {
            JetProperty property = nameToProperty(pname);

            if (property != null) {
                propertyGroup.removeProperty(property);
            }
        }
    }

    /**
     * Detaches the property by clearing its parent; a name with no property is ignored.
     */
    public void remove(String name) {
        JetProperty prop = (JetProperty) properties.remove(name);
        if (prop != null) {
            prop.parent = null;
        }
    }

    public Vector getRefObjects()
    {
        return referencers;
    }

    public void close()
    {

    }

    public final void removePropertyGroup(String name) {
        propertyGroups.remove(name);
    }

    /**
     * For a named object, raises the class's counter in the root to the name's numeric suffix when
     * that suffix is at least the stored count, so generated names do not reuse it. Stored 5 with
     * name Label12 stores 12, while stored 20 stays 20. An unnamed object gets a generated name
     * instead, which bumps the counter itself.
     */
    private void logInstanceCount() {
        if (instanceName != null) {
            JetObject root = getRoot(this);
            if (! (root instanceof JetRootable)) {
                throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
            }
            Hashtable table = ( (JetRootable)root).getNamingCount();
            int namecount = getNameCount(instanceName);
            Integer i = (Integer) table.get(getClass().getName());
            int count = 0;
            if (i != null) {
                count = i.intValue();
            }
            count = (count > namecount) ? count : namecount;
            if (count == namecount) {
                table.put(getClass().getName(), new Integer(count));
            }
        }
        else {
            getInstName();
        }
    }

    /**
     * Returns the number formed by the trailing digits of name, or 0 when it does not end in a
     * digit: "Label12" gives 12, "a007" gives 7 and "Label" gives 0.
     */
    public static int getNameCount(String name) {
        int pos = name.length() - 1;

        for (; pos >= 0; pos--) {
            char c = name.charAt(pos);

            if (c < '0' || c > '9') {
                break;
            }
        }
        if (pos == name.length() - 1) {
            return 0;
        }
        else {
            return(int) Long.parseLong(name.substring(pos + 1));
        }
    }

    /**
     * Updates the class counter, or generates a name, before registering the object under its
     * qualified name in the root.
     */
    public final void afterInitInternal() {
        logInstanceCount();
        registObject(getQualifyName(), this);
    }

    public JetContainable getParent() {
        return parent;
    }

    /**
     * Detaching a named object removes its qualified name from the root's naming table, drops the
     * name so a new one is generated later, and clears the init flag across its subtree. This runs
     * before the field changes because the qualified name and the root are computed through the
     * old parent chain.
     */
    public void setParent(JetContainable parent) {
        if (parent == null && instanceName != null) {
            String qualifyInstancename = getQualifyName();
            JetObject root = JetObject.getRoot(this);
            if (! (root instanceof JetRootable)) {
                throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
            }
            ( (JetRootable) root).getNamingTable().remove(qualifyInstancename);
            instanceName = null;
            resetInitFlag();
        }
        this.parent = parent;
    }

    public String getInstancePrefix() {
        return getClass().getName().replace('.', '_');
    }

    /**
     * Uses the same iterative depth-first walk as createNamingSystem, clearing bAfterInited on
     * each node instead of registering it.
     */
    private void resetInitFlag() {
        int i = 0;
        int j = 10;
        Vector stacks[] = new Vector[j];
        int istacks[] = new int[j];
        JetObject p = this;

        do {
            p.bAfterInited = false;
            if (p instanceof JetContainable) {
                Vector thechildren = ( (JetContainable) p).getChildren();

                if (thechildren.size() != 0) {
                    if (i >= j) {
                        Vector newStacks[] = new Vector[j + 10];
                        int newIstacks[] = new int[j + 10];

                        System.arraycopy(stacks, 0, newStacks, 0, j);
                        System.arraycopy(istacks, 0, newIstacks, 0, j);
                        stacks = newStacks;
                        istacks = newIstacks;
                        j += 10;
                    }
                    stacks[i] = thechildren;
                    istacks[i++] = 1;
                    p = (JetObject) thechildren.elementAt(0);
                    continue;
                }
            }
            for (; i > 0; i--) {
                Vector mychilren = stacks[i - 1];
                int mycount = istacks[i - 1];
                if (mychilren.size() > mycount) {
                    istacks[i - 1]++;
                    p = (JetObject) mychilren.elementAt(mycount);
                    break;
                }
            }
        } while (i > 0);
    }

    /**
     * Returns true only for the character, date, time and timestamp JDBC types listed; every other
     * type code gives false.
     */
    public static boolean isNeedQuotes(int sqlDataType) {
        boolean have = false;

        switch (sqlDataType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                have = true;
        }
        return have;
    }

    public final String getQualifyName() {
        if (instanceName == null) {
            getInstName();
        }
        return getQualifyName(instanceName);
    }

    /**
     * The object must be a String or null; any other type throws ClassCastException.
     */
    static boolean isProperty(Object object, String value) {
        if (object != null) {
            return ( (String) object).equalsIgnoreCase(value);
        }
        return false;
    }

    /**
     * Prefixes name with each ancestor's instance name, root first. With ancestors Report1 and
     * Page2, "Label3" becomes "Report1.Page2.Label3".
     */
    private final String getQualifyName(String name) {
        if (parent == null) {
            return name;
        }
        String finalValue = name;

        for (JetContainable p = parent; p != null; p = ( (JetObject) p).parent) {
            finalValue = ( (JetObject) p).instanceName + "." + finalValue;
        }
        return finalValue;
    }

    /**
     * Follows getParent until it returns null; an object with no parent is its own root.
     */
    public static JetObject getRoot(JetObject origin) {
        JetObject root = origin;

        for (JetObject p = origin; p != null; p = (JetObject) p.getParent()) {
            root = p;
        }
        return root;
    }

    public final Vector getEditableProperties() {
        return(Vector) propertyGroups.clone();
    }

    public void addReferencer(JetObject target) {
        if (referencers == null) {
            referencers = new Vector(5);
        }
        referencers.addElement(target);
    }

    public Hashtable getProperties() {
        return properties;
    }

    /**
     * Runs close when the object is collected.
     */
    protected void finalize() {
        close();
    }

    private void registObject(String iname, JetObject p) {
        JetObject root = getRoot(this);

        if (root instanceof JetRootable) {
            ( (JetRootable) root).getNamingTable().put(iname, p);
        }
        else {
            throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
        }

    }

    /**
     * Creates an empty instance through the no-argument constructor, records the original-clone
     * pair in both maps, and recurses so each child's copy is added to this copy. Any exception is
     * logged, and whatever was built so far is returned, possibly null.
     */
    private JetObject deepDupWithoutCopyProperties(Hashtable originToClone,
                                                   Hashtable cloneToOrigin,
                                                   boolean withTemplate) {
        JetObject object = null;

        try {
            object = (JetObject) getClass().newInstance();
            if (withTemplate) {
                // The clone shares the original's template object rather than a copy of it.
                object.setTemplate(getTemplate());
            }
            originToClone.put(this, object);
            cloneToOrigin.put(object, this);
            if (this instanceof JetContainable) {
                Vector children = ( (JetContainable) this).getChildren();
                JetObject child = null;

                for (int i = 0; i < children.size(); i++) {
                    child = (JetObject) children.elementAt(i);
                    ( (JetContainable) object).add(child.deepDupWithoutCopyProperties(originToClone, cloneToOrigin, withTemplate));
                }
            }
        }
        catch (Exception e) {
            JDebug.WARNING(e);
        }
        return object;
    }

    /**
     * Walks the clone's property names, and each takes the original's editor type. A reference is
     * pointed at its target's clone when that target was duplicated, and at the same target
     * otherwise. Other properties are copied through their unit string. Exceptions are swallowed
     * so one failing property does not stop the rest. Children are visited through the original
     * tree and their clones are found in the map.
     */
    public static void copyProperties(JetObject origin,
                                      Hashtable originToClone,
                                      Hashtable cloneToOrigin) {
        JetObject clone = (JetObject) originToClone.get(origin);

        // Originals that were never duplicated are skipped.
        if ( (clone == null)) {
            return;
        }

        Hashtable originProperties = origin.getProperties();
        Hashtable cloneProperties = clone.getProperties();
        Enumeration enum1 = cloneProperties.keys();
        JetReference reference = null;
        JetReference o2reference = null;
        Object object = null;
        Object clonedObject = null;

        while (enum1.hasMoreElements()) {

            String pname = (String) enum1.nextElement();

            JetProperty originProperty = (JetProperty) originProperties.
                get(pname);
            JetProperty clonedProperty = (JetProperty) cloneProperties.get(pname);

            clonedProperty.editorType = originProperty.editorType;

            if (clonedProperty instanceof JetReference) {
                o2reference = (JetReference) originProperty;
                reference = (JetReference) clonedProperty;
                try {
                    object = o2reference.getValue();
                    clonedObject = originToClone.get(object);
                    if ( (clonedObject == null)) {
                        clonedObject = object;
                    }
                    reference.setObject(clonedObject);
                }
                catch (NullPointerException e) {
                }
            }
            else {
                try {
                    clonedProperty.setUnitValue(originProperty.toUnitString());
                }
                catch (Exception e) {
                }
            }

            if (originProperty.isChangeByOther()) {
                clonedProperty.setChangeByObject(originProperty.
                    getChangeByObject());
            }
        }
        if (clone instanceof JetContainable) {
            Vector children = ( (JetContainable) origin).getChildren();
            JetObject child = null;

            for (int i = 0; i < children.size(); i++) {
                child = (JetObject) children.elementAt(i);
                copyProperties(child, originToClone, cloneToOrigin);
            }
        }
    }

    /**
     * Shallow copy: only this object's own properties are copied, children are not duplicated, and
     * references keep their original targets.
     */
    public JetObject dup() {
        JetObject object = null;

        try {
            object = (JetObject) getClass().newInstance();
        }
        catch (Exception e) {
            JDebug.WARNING(e);
        }
        copyProperties(object, this);
        return object;
    }

    /**
     * Copies by name, for each property the destination has. When the string values already match,
     * the property is skipped apart from carrying over the change-by link. References get the
     * source's target directly, and others are set from the source's string form. A name the
     * source lacks is ignored.
     */
    public static void copyProperties(JetObject destination, JetObject source) {
        Hashtable sourceProperties = source.getProperties();
        Hashtable destinationProperties = destination.getProperties();
        Enumeration enum1 = destinationProperties.keys();
        JetReference reference = null;
        JetReference sourceReference = null;

        while (enum1.hasMoreElements()) {
            String pname = (String) enum1.nextElement();
            JetProperty sourceProperty = (JetProperty) sourceProperties.get(pname);
            JetProperty destinationProperty = (JetProperty) destinationProperties.get(pname);

            if (destinationProperty == sourceProperty) {
                continue;
            }
            if (sourceProperty != null) {
                String propertyValue = sourceProperty.toString();
                if (propertyValue != null && propertyValue.equals(destinationProperty.toString()))//优化，属性值不同才赋值
                {
                    if (sourceProperty.isChangeByOther()) {
                        destinationProperty.setChangeByObject(sourceProperty.getChangeByObject());
                    }
                    continue;
                }

                if (destinationProperty instanceof JetReference) {
                    sourceReference = (JetReference) sourceProperty;
                    reference = (JetReference) destinationProperty;
                    try {
                        reference.setObject(sourceReference.getValue());
                    }
                    catch (NullPointerException e) {
                    }
                }
                else {

                    try {
                        destinationProperty.set(propertyValue);
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Events with id -1000 are passed up the parent chain while objects are initialized, and each
     * level sets itself as the target; anything else returns false.
     */
    public boolean handleEvent(Event event) {
        if (event.id == -1000
            && isAfterInit()) {
            if (parent != null) {
                event.target = this;
                return ( (JetObject) parent).handleEvent(event);
            }
        }
        return false;
    }

    /**
     * Increments and returns this class's counter in the root's naming-count table, starting at 1
     * for the first instance.
     */
    public final int incInstanceCount() {
        int count = 1;
        JetObject root = getRoot(this);

        if (root instanceof JetRootable) {

            Hashtable namingCount = ( (JetRootable) root).getNamingCount();
            Integer i = (Integer) namingCount.get(getClass().getName());
            if (i != null) {
                count = i.intValue() + 1;
            }
            namingCount.put(getClass().getName(), new Integer(count));

        }
        else {
            throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
        }

        return count;
    }

    /**
     * Post-order: children run afterInit before their parent, so a parent's afterInit sees its
     * children already initialized.
     */
    public static final void afterNewTree(JetObject alive) {
        if (alive instanceof JetContainable) {
            Vector alleles = ( (JetContainable) alive).getChildren();
            int count = alleles.size();

            for (int i = 0; i < count; i++) {
                afterNewTree((JetObject)alleles.elementAt(i));
            }
        }
        alive.afterInit();
        alive.bAfterInited = true;
    }

    /**
     * Empties children, referencers, properties and groups, detaching each property through remove
     * before the table is cleared. The static awtFrame is cleared too, which affects every object.
     * A template that points back at this object has that link cleared.
     */
    public void delete() {
        if (this instanceof Containable) {
            ( (Containable) this).getChildren().removeAllElements();
        }
        if (referencers != null) {
            referencers.removeAllElements();
        }
        referencers = null;
        awtFrame = null;

        Enumeration enum1 = properties.keys();
        String key;

        while (enum1.hasMoreElements()) {
            key = (String) enum1.nextElement();
            remove(key);
        }
        properties.clear();
        if (propertyGroups != null) {
            propertyGroups.removeAllElements();
        }
        propertyGroups = null;
        if (template != null && template.getTemplate() == this) {
            template.setTemplate(null);
        }
    }

    public final void setTemplate(JetObject template) {
        this.template = template;
    }

    public JetObject getTemplate() {
        return template;
    }
	
	/**
	 * Returns the nearest object on the path from child up to the root, child included, that is an
	 * instance of clazz, or null.
	 */
	public static JetObject getAncestor(JetObject child, Class clazz)
	{
        for (JetObject oo = child; oo != null; oo = (JetObject) oo.getParent()) {
            if (clazz.isInstance(oo)) {
                return oo;
            }
        }
		return null;
	}

    /**
     * 将oldName及其下级对象的所有实例名改为以newName开头
     */
    public final void rename(String oldName, String newName) {
        JetObject root = getRoot(this);

        if (root instanceof JetRootable) {
            Hashtable namingTable = ( (JetRootable) root).getNamingTable();
            String key;
            Enumeration keys = namingTable.keys();
            Object object;
            String refName;
            Vector matched = new Vector();

            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                if (key.equals(oldName) || key.startsWith(oldName + ".")) {
                    refName = newName + key.substring(oldName.length());
                    object = namingTable.get(refName);
                    if (object != null) {
                        throw new ArrayStoreException(JResource.getMessage("ERROR_4",newName));
                    }
                    matched.addElement(key);
                }
            }
            for (int i = 0; i < matched.size(); i++) {
                key = (String) matched.elementAt(i);
                refName = newName + key.substring(oldName.length());
                object = namingTable.remove(key);
                namingTable.put(refName, object);
            }
        }
        else {
            throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
        }

    }

}
