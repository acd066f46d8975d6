package jet.ie;

import jet.datastream.DSLeafGroup;

/**
 * The groups of a result, one array per group level.
 */
public class Groups {
	DSLeafGroup[][] groups;

	/**
	 * eachLevelCount needs at least levelCount entries; every slot starts as null.
	 */
	public Groups(int levelCount, int[] eachLevelCount) {
		groups = new DSLeafGroup[levelCount][];
		for (int i = 0; i < levelCount; i++)
			groups[i] = new DSLeafGroup[eachLevelCount[i]];
	}
}
