package jet.groupengine;

/**
 * Converts between the sort orders of a group model (GroupModel.ASCENDING, DESCENDING, NOTSORTED)
 * and the names that report files store. Names compare ignoring case; an unknown or null name is
 * not sorted.
 */
class GroupConstant {
	/**
	 * A null sord gives NOTSORTED, because equalsIgnoreCase returns false for null.
	 */
	static int getOrderForString(String sord) {
		if (GroupModel.SORT_ASC_STR.equalsIgnoreCase(sord)) return GroupModel.ASCENDING;
		if (GroupModel.SORT_DESC_STR.equalsIgnoreCase(sord)) return GroupModel.DESCENDING;
		return GroupModel.NOTSORTED;
	}

	static String getStringForOrder(int order) {
		switch (order) {
		case GroupModel.ASCENDING: return GroupModel.SORT_ASC_STR;
		case GroupModel.DESCENDING: return GroupModel.SORT_DESC_STR;
		// Every other order, NOTSORTED included, is written as NO_SORT_STR.
		default: return GroupModel.NO_SORT_STR;
		}
	}
}
