/*
 * Serialises a group tree across three calls that share the GroupTool fields. writeModel reserves
 * zeroed slots for the per-level lengths and counts, builds the declarations and the child-count
 * table in a memory buffer while computing those numbers, and appends the buffer. writeData then
 * writes each group's values level by level, and fillBack seeks back to fill the reserved slots.
 * writeData needs the per-level lists that writeModel builds, and fillBack needs the values
 * writeModel computes.
 */
package jet.ie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.datastream.RandomByteArrayOutputStream;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.ie.io.PJFDataOutput;
import jet.util.TreeIterater;

/**
 *
 * Format
 * <pre>
 * short group-decl-count
 * [int  eachLevelLength offset]
 * [int eachLevelCount  offset]
 * group decl
 * group set[0]
 * group set[1]
 * ...
 * </pre>
 */
public class GroupWriter extends GroupTool {

    GroupModel rootModel;
        /**
         * One vector per level, filled by prepareGroups, holding that level's groups in traversal
         * order.
         */
        Vector[] eachLevelGroup;
        long offEachLevelLength, offEachLevelCount;

        public void writeData(PJFDataOutput out) throws IOException {
                for (int i = 0; i < groupDeclCount; i++) {
                        writeGroupSet(i, out);
                }
        }

        public GroupWriter(GroupModel rootModel) {
                this.rootModel = rootModel;
        }

        private void writeGroupSet(int groupLevel, PJFDataOutput out) throws IOException {

                Vector group = eachLevelGroup[groupLevel];
                int count = group.size();
                for (int i = 0; i < count; i++) {
                        writeGroup((Group)group.elementAt(i), out);
                }
        }

        private void writeGroup(Group group, PJFDataOutput out) throws IOException {
                // Field order must match GroupReader.readGroupSet: record count, group name when
                // present, then level values.
                out.writeInt(group.sizeOfRecords()); //recordCount
                if (group.getGroupName() != null)
                        WriterTool.writeDbValue(group.getGroupName(), out);
                DbValue[] cur = group.getGroupLevelValues();

                if (cur == null) {
                        return;
                }
                for (DbValue v : cur) {
                        WriterTool.writeDbValue(v, out);
                }

        }

    public void writeModel(Vector recList, PJFDataOutput out) throws IOException {

        //Group model schema
        groupDeclCount = rootModel.getLeaf().getGroupIndex() + 1;
        out.writeShort(groupDeclCount);
        offEachLevelLength = out.getPosition(); /*each group length */
        eachLevelLength = new int[groupDeclCount];
        for (int i = 0; i < groupDeclCount; i++)
            out.writeInt(0);

        offEachLevelCount = out.getPosition(); /*group count*/
        eachLevelCount = new int[groupDeclCount];
        for (int i = 0; i < groupDeclCount; i++)
            out.writeInt(0);

        GroupModel curLevelModel = rootModel;
        // Declarations and the child-count table are collected in memory and appended to out in
        // one write, after prepareGroups has filled eachGroupSize.
        ByteArrayOutputStream baos = new RandomByteArrayOutputStream(128);
        PJFDataOutput dataOut = new PJFDataOutput(baos);

        while (curLevelModel != null) {
            writeGroupDecl(curLevelModel, dataOut);
            curLevelModel = curLevelModel.nextGroupModel();
        }
        prepareGroups(recList);

        // Only non-leaf levels get a table; each entry is one group's child count, which
        // GroupReader uses to attach the next level's groups.
        for (int i = 0; i < groupDeclCount - 1; i++) {
            dataOut.writeInt(eachGroupSize[i].length);
            for (int j = 0; j < eachGroupSize[i].length; j++) {
                dataOut.writeInt(eachGroupSize[i][j]);
            }
        }

        out.write(baos.toByteArray());

        baos.close();
        dataOut.close();
    }

    private void prepareGroups(Vector recList) {

        eachLevelGroup = new Vector[groupDeclCount];
        for (int i = 0; i < groupDeclCount; i++) {
            eachLevelGroup[i] = new Vector();
        }
        TreeIterater iterater = new TreeIterater();
        int groupCount = recList.size();
        Group curGroup = null;
        int curGroupIndex;
        Vector group;
        for (int i = 0; i < groupCount; i++) {
            // Each group in recList roots a traversal. Each group the iterator yields is filed
            // under the level it reported before stepping to that group, so each vector lists one
            // level's groups in visiting order.
            iterater.reset((Group) recList.elementAt(i), false);
            curGroupIndex = iterater.getLevel();
            do {
                // On the first pass curGroup is still null, so nothing is added until next() has
                // produced a group.
                if (curGroup != null) {
                    eachLevelGroup[curGroupIndex].addElement(curGroup);
                    curGroupIndex = iterater.getLevel();
                }
            } while ((curGroup = (Group) iterater.next()) != null);
        }
        eachGroupSize = new int[groupDeclCount - 1][];
        for (int i = 0; i < groupDeclCount; i++) {
            group = eachLevelGroup[i];
            eachLevelCount[i] = group.size();
            if (i != groupDeclCount -1) {
                eachGroupSize[i] = new int[eachLevelCount[i]];
                for (int j = 0; j < eachLevelCount[i]; j++) {
                    // Group.size() of each non-leaf group, which the reader treats as that group's
                    // number of children on the next level.
                    eachGroupSize[i][j] = ((Group) group.elementAt(j)).size();
                }
            }
        }
    }

    private final  void writeGroupDecl(GroupModel gm, PJFDataOutput out)
            throws java.io.IOException {
        int groupLevel = gm.getGroupIndex();
        DbColDesc pp = gm.getPreprocess();
        int colIndex = pp == null ? -1 : pp.getColIndex();
        // Specified-order groups store -(colIndex + 1): column 3 becomes -4, and no preprocess
        // column (-1) becomes 0. Their byte length is then measured as a CHAR value.
        if (gm.isSpecifiedOrder()) {
            // a negative index marks a specified-order group
            colIndex = (colIndex + 1) * -1;
            pp = DbValue.CHAR_DESC;
        }
        DbValue[] values = gm.getGroupLevelValues();
        int length = values == null ? 0 : values.length;

        // One more than the number of level-value columns, matching the count GroupReader reads.
        out.writeShort(length + 1);
        out.writeShort(colIndex);
        String mask=gm.getMask();
        out.writeUTF(mask==null?"":mask);
        out.writeBoolean(gm.getUnderline());

        // Each column costs one byte plus its data length: an INTEGER preprocess column and one
        // SMALLINT value give (1 + 4) + (1 + 2) = 8.
        eachLevelLength[groupLevel] = pp == null ? 0 : 1 + PJFAux.getColLength(pp);
        for (int i = 0; i < length; i++) {
            out.writeShort(values[i].getColDesc().getColIndex());
            eachLevelLength[groupLevel] += 1 + PJFAux.getColLength(values[i].getColDesc());
        }
    }

    /**
     * Meaningful only after writeModel has filled eachLevelLength and eachLevelCount; the output
     * is left positioned after the count slots.
     */
    public void fillBack(PJFDataOutput out) throws IOException {

        out.seek(offEachLevelLength);
        for (int i = 0; i < eachLevelLength.length; i++) {
            out.writeInt(eachLevelLength[i]);
        }
        out.seek(offEachLevelCount);
        for (int i = 0; i < eachLevelCount.length; i++) {
            out.writeInt(eachLevelCount[i]);
        }
    }
}
