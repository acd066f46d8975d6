package guitools.toolkit;

import java.awt.Rectangle;

/**
 * A SplitterContainer is added as left/right or top/bottom components of a <Splitterbar> object.
 */
public class SplitterContainer extends GridContainer
{
	public static final int TOP = 0;
	public static final int LEFT = 1;
	public static final int BOTTOM = 2;
	public static final int RIGHT = 3;
	public static final int ATTACHCOUNT = 4;

	Splitterbar[] attachments = new Splitterbar[ATTACHCOUNT];

	/**
	 * This method is used to attach a new <Splitterbar> to this container with a position.
	 * It restricts the type of <Splitterbar> on a position. In particular,
	 * a <Splitterbar> of orientation 0 can only be attached to an entry of [TOP, BOTTOM],
	 * a <Splitterbar> of orientation 1 can only be attached to an entry of [LEFT, RIGHT].
	 * @param newAttachment
	 * @param index
	 */
	public void attachSplitterbar(Splitterbar newAttachment, int index)
	{
		// A null bar detaches the slot and skips the orientation check.
		if (newAttachment != null)
		{
			int ort = newAttachment.getOrientation();
			if (ort == 0 && (index == LEFT || index == RIGHT)
					|| ort == 1 && (index == TOP || index == BOTTOM))
			{
				throw new IllegalArgumentException("illegal splitterbar position");
			}
		}
		// An index outside 0..3 throws ArrayIndexOutOfBoundsException here.
		Splitterbar oldAttachment = attachments[index];
		if (oldAttachment != null)
		{
			/** 
			 * Left and top attachments are kept in the bar's top/left list,
			 * bottom and right attachments in its bottom/right list.
			 */
			if ((index == LEFT) || (index == TOP))
				oldAttachment.topLeftContainers.removeElement(this);
			else
				oldAttachment.bottomRightContainers.removeElement(this);
		}
		// The slot and the bar's container lists are kept in step. The old entry is removed before
		// the new one is added, so attaching the same bar again to the same slot leaves a single
		// entry.
		attachments[index] = newAttachment;
		if (newAttachment != null)
		{
			if ((index == LEFT) || (index == TOP))
				newAttachment.topLeftContainers.addElement(this);
			else
				newAttachment.bottomRightContainers.addElement(this);
		}
	}

	/**
	 * Despite its name, this overload only reads a slot. An out-of-range index gives null.
	 */
	public Splitterbar attachSplitterbar(int index)
	{
		if (index < 0 || index >= ATTACHCOUNT)
			return null;
		return attachments[index];
	}

	public void updateEditableBounds()
	{
		if (editable != null && tpb != null)
		{
			Rectangle r = mapBoundsToBoard();
			editable.setBounds(r);
		}
	}

	public int getSplitterbarAttachment(Splitterbar spb)
	{
		// If one bar fills several slots, the highest index is returned. A null argument finds the
		// highest empty slot. The result is -1 when nothing matches.
		for (int i = ATTACHCOUNT - 1; i >= 0; i--)
		{
			if (attachments[i] == spb)
				return i;
		}
		return -1;
	}

	public boolean canBeSelected()
	{
		return true;
	}

	public SplitterContainer()
	{
		initialize();
	}

	public void addNotify()
	{
		super.addNotify();
		// tpb must be an EditablePaintBoard, or this cast throws. These listeners are removed
		// again in removeNotify.
		addMouseListener((EditablePaintBoard)tpb);
		addMouseMotionListener((EditablePaintBoard)tpb);
	}

	public int getEdCtrls()
	{
		return 0;
	}

	public void setStatus(int status)
	{
		if ((tpb != null) && (this.status != status) && canBeSelected())
		{
			((EditablePaintBoard)tpb).setStatus(this, status);
			this.status = status;
		}
	}

	private void initialize()
	{
		setCurPosMarks(0);
		for (int i = ATTACHCOUNT - 1; i >= 0; i--)
			attachments[i] = null;
	}

	public boolean canBeEditedContent()
	{
		return false;
	}

	public void removeNotify()
	{
		// The listeners are removed before super.removeNotify, the reverse of the order in
		// addNotify.
		removeMouseListener((EditablePaintBoard)tpb);
		removeMouseMotionListener((EditablePaintBoard)tpb);
		super.removeNotify();
	}
}
