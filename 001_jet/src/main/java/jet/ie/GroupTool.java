/*
 * Holds the group-tree layout that GroupReader and GroupWriter both fill and use: the number of
 * levels, the per-level byte lengths and group counts, and, for each non-leaf level, the child
 * count of every group. toString dumps these values as text.
 */
package jet.ie;

public class GroupTool {

        int groupDeclCount;
        int[] eachLevelLength;
        int[] eachLevelCount;
        int[][] eachGroupSize;

    public String toString() {
        StringBuffer sb = new StringBuffer("");
        sb.append("groupDeclCount:").append(groupDeclCount);
        sb.append(",eachLevelLength[");
        for (int i = 0; i < eachLevelLength.length; i++)
            sb.append(eachLevelLength[i]).append(",");
        sb.append("]eachLevelCount[");
        for (int i = 0; i < eachLevelCount.length; i++)
            sb.append(eachLevelCount[i]).append(",");
        sb.append("]eachGroupSize[");
        for (int i = 0; i < eachGroupSize.length; i++) {
            sb.append("[");
            for (int j = 0; j < eachGroupSize[i].length; j++)
                sb.append(eachGroupSize[i][j]).append(",");
            sb.append("]");
        }
        sb.append("[");
        return sb.toString();
    }
}
