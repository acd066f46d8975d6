/*
 * Keeps resource entities, looked up by their upper-case resource name, alongside a parallel
 * vector of those names that gives each entry a position for index access. addElement and
 * removeElement update both structures together and skip procedure parameters without any error.
 * updateElementName moves an entity that is already stored to its current name, placing it last in
 * the order. Name lookups compare keys exactly, so callers must pass upper-case names.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class UMapTable {
    /**
     * Maps each upper-case resource name to its entity. clearMem sets it to null, after which
     * every method that uses it throws NullPointerException.
     */
    protected Hashtable mapTable;

    /**
     * Keys of the hashtable in insertion order, used for access by index
     * from 0 to size-1.
     */
    protected Vector names;

    public UMapTable() {
        mapTable = new Hashtable();
        names = new Vector();
    }

    public final boolean IsMappingNameExist(String name) {
        return mapTable.containsKey(name);
    }

    public String toString() {
        return names.toString();
    }

    public final void removeElement(JetUResourceEntity res) {
        if (res instanceof JetUProcParameter)
            // procedure parameters are not kept in the table
            return;
        String resName = res.getResourceNameInUpperCase();
        mapTable.remove(resName);
        names.removeElement(resName);
    }

    /**
     * Hashtable.contains tests values, so the rename happens only when this exact entity is
     * stored, and oldResName must be in the stored key form. The parameter is then reused for the
     * new key, and because the name is appended, the entity moves to the last index. Example: with
     * names [A, B], renaming B to C gives [A, C], while renaming A to D gives [B, D].
     */
    public final void updateElementName(JetUResourceEntity res,
                                        String oldResName) {
        if (mapTable.contains(res)) {
            mapTable.remove(oldResName);
            names.removeElement(oldResName);
            oldResName = res.getResourceNameInUpperCase();
            mapTable.put(oldResName, res);
            names.addElement(oldResName);
        }
    }

    public Enumeration elements() {
        return mapTable.elements();
    }

    public final JetUResourceEntity getResourceByName(String resName) {
        return (JetUResourceEntity) mapTable.get(resName);
    }

    public final boolean IsElementExist(JetUResourceEntity res) {
        return mapTable.contains(res);
    }

    /**
     * Adding a name already present replaces the stored entity but appends the name a second time.
     * The names vector then holds it twice, while getElementCount counts it once.
     */
    public final void addElement(JetUResourceEntity res) {
        if (res instanceof JetUProcParameter)
            // procedure parameters are not kept in the table
            return;
        String resName = res.getResourceNameInUpperCase();
        mapTable.put(resName, res);
        names.addElement(resName);
    }

    /**
     * Goes through the names vector, so an index outside 0 to names.size()-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final JetUResourceEntity getElementByIndex(int index) {
        return (JetUResourceEntity) mapTable.get(names.elementAt(index));
    }

    public final JetUResourceEntity getElementByName(String resName) {
        return (JetUResourceEntity) mapTable.get(resName);
    }

    public final int getElementCount() {
        return mapTable.size();
    }

    /**
     * The names vector keeps its entries, so toString still reports them after the map is gone.
     */
    public void clearMem() {
        mapTable.clear();
        mapTable = null;
    }

}
