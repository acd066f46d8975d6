package jet.groupengine;

/** Marks the end of a group's entries when a group is read entry by entry (peekOut, dump). */
public class GroupEnd {
}
