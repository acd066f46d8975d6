/*
 * Rebuilds a data set's group tree in two calls. readModel reads the level count, the per-level
 * byte lengths and group counts, the group declarations and the child-count table into the shared
 * GroupTool fields, and allocates empty per-level arrays. readData then reads each group's values
 * level by level and links each level's groups under their parents. getParent, getLeaf and
 * getGroup query the rebuilt arrays, so they rely on both reads having run.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

public class GroupReader extends GroupTool {

    /**
     * Reading
     */
    public void readData(PJFDataInput in, DbBuffer buffer) throws IOException {

        for (int i = 0; i < groupDeclCount; i++) {
            readGroupSet(i, in, buffer);
        }
        int childCount, j, k;
        DSLeafGroup[] children;
        // attach each level's groups to their parents on the level above
        for (int level = groupDeclCount - 1; level > 0; level--) {
            childCount = 0;
            k = 0;
            // Children are assigned to parents in order: eachGroupSize[level-1][k] is the number
            // of consecutive groups on this level that belong to parent k. With sizes {2,3} and
            // five children, children 0 and 1 go to parent 0, and children 2 to 4 go to parent 1.
            children = groups.groups[level];
            for (j = 0; j < children.length; j++) {
                if (k >= eachGroupSize[level - 1].length) {
                    throw new IOException("invalid group size table at level " + (level - 1));
                }
                // Once the current parent has its full count, move on to the next parent; running
                // past the table means the stored counts do not cover all children.
                if (childCount == eachGroupSize[level - 1][k]) {
                    k++;
                    if (k >= eachGroupSize[level - 1].length) {
                        throw new IOException("invalid group size table at level " + (level - 1));
                    }
                    childCount = 0;
                }
                groups.groups[level - 1][k].add(children[j]);
                childCount++;
            }
        }
    }

    /**
     * Walks upward from a group index at level holder[0] and records the index at each level in
     * out. It returns the first non-null group found above, with holder[0] set to that group's
     * level plus one. When no such group exists it returns null and leaves holder[0] at 0.
     */
    public DSLeafGroup getParent(int[] holder, int index, int[] out) {
        int parentLevel = holder[0];
        holder[0] = 0;
        int i, k = 0;
        DSLeafGroup leaf = null;
        out[parentLevel] = index;
        while (parentLevel > 0) {
            k = i = 0;
            // Sums child counts until the running total exceeds index. With sizes {2,3} and index
            // 3 the totals are 2 then 5, so i ends at 2, and the i-- below gives parent 1. An
            // index beyond all totals stops at the last parent.
            while ((k += eachGroupSize[parentLevel - 1][i++]) <= index) {
                if (i == eachGroupSize[parentLevel - 1].length)
                    break;
            }
            i--;
            parentLevel--;
            out[parentLevel] = i;
            index = i;
            leaf = groups.groups[parentLevel][i];
            if (leaf != null) {
                holder[0] = parentLevel + 1; //Levelof group counting too
                break;
            }
        }
        return leaf;
    }

    /**
     * Reads each group of one level in the field order GroupWriter.writeGroup uses: record count,
     * group value, then level values.
     */
    private void readGroupSet(int groupLevel, PJFDataInput in, DbBuffer buffer) throws IOException {
        DSLeafGroup[] group = groups.groups[groupLevel];
        DSLeafGroup leaf;
        for (int i = 0; i < group.length; i++) {
            leaf = models[groupLevel].makeGroup(buffer);

            // The record count is read only from version-aware inputs at version 131074 or later.
            if (in instanceof VersionControlable) {
                VersionControlable v = (VersionControlable) in;
                if (v.getVersion() >= 131074) {
                    leaf.setRecordCount(in.readInt());
                }
            }

            if (leaf.groupValue != null)
                ReaderTools.readDbValue(leaf.groupValue, in);
            DbValue[] values = leaf.getValues();
            if (values != null) {
                for (int j = 0; j < values.length; j++) {
                    ReaderTools.readDbValue(values[j], in);
                }
            }
            group[i] = leaf;
        }

    }

    public void addGroup(int leafIndex, int groupLevel, DSLeafGroup newone) {
        DSLeafGroup group[] = groups.groups[groupLevel];
        group[leafIndex] = newone;
    }

    DSGroupModel[] models;

    Groups groups;

    /**
     * Reads the layout in the order GroupWriter.writeModel emits it; at least one level is
     * required because the leaf level is groupDeclCount - 1.
     */
    public void readModel(PJFDataInput in) throws IOException {

        groupDeclCount = in.readShort();
        if (groupDeclCount < 1) {
            throw new IOException("invalid group declaration count: " + groupDeclCount);
        }

        eachLevelLength = new int[groupDeclCount];
        for (int i = 0; i < groupDeclCount; i++)
            eachLevelLength[i] = in.readInt();

        eachLevelCount = new int[groupDeclCount];
        for (int i = 0; i < groupDeclCount; i++) {
            eachLevelCount[i] = in.readInt();
            if (eachLevelCount[i] < 0) {
                throw new IOException("invalid group count: " + eachLevelCount[i]);
            }
        }

        groups = new Groups(groupDeclCount, eachLevelCount);
        models = new DSGroupModel[groupDeclCount];

        for (int i = 0; i < groupDeclCount; i++) {
            readModel(i, in);
        }
        eachGroupSize = new int[groupDeclCount - 1][];
        for (int i = 0; i < groupDeclCount - 1; i++) {
            int sizeCount = in.readInt();
            // A level's child-count table can hold at most one entry per group on that level.
            if (sizeCount < 0 || sizeCount > eachLevelCount[i]) {
                throw new IOException("invalid group size count: " + sizeCount);
            }
            eachGroupSize[i] = new int[sizeCount];
            for (int j = 0; j < eachGroupSize[i].length; j++)
                eachGroupSize[i][j] = in.readInt();
        }
    }

    private void readModel(int i, PJFDataInput in) throws IOException {
        int count = in.readShort();
        if (count < 1) {
            throw new IOException("invalid group value count: " + count);
        }
        // The stored count is the number of level-value columns plus one, so count - 1 column
        // indexes follow.
        int indexOfGroup = count - 1;
        // This is the short GroupWriter writes as the preprocess column index, which is negative
        // for specified-order groups; here it becomes the model's type.
        short type = in.readShort();
        String title = null;
        boolean newPage = false;
        // Title and new-page flag sit in the slot GroupWriter fills with the mask and underline
        // flag, and are present only from version 131081.
        if (in.getVersion() >= 131081) {
            title = in.readUTF();
            newPage = in.readBoolean();
        }
        int[] cols = new int[indexOfGroup];
        for (int x = 0; x < indexOfGroup; x++) {
            cols[x] = in.readShort();
        }
        models[i] = new DSGroupModel(cols, type);
        models[i].setLevel(i);
        if (title != null)
            models[i].setTOCParams(title, newPage);
    }

    public DSLeafGroup getLeaf(int index) {
        DSLeafGroup[] group = groups.groups[groupDeclCount - 1];
        return group[index];
    }

    public DSLeafGroup getGroup(int index, int level) {
        DSLeafGroup[] group = groups.groups[level];
        return group[index];
    }

}
