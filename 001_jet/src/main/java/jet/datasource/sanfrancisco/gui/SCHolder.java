/*
 * Lays out the condition editor by hand: the panel is its own layout manager, and arrange places
 * the header labels, each group's logic combo and caption, and the six parts of every row in fixed
 * columns, one line per row. It then fits the owning QueryConditionPanel's scrollbar to the
 * content height and scrolls so the current row stays in view.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.GuiUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.util.Vector;

import jet.JResource;

class SCHolder extends Panel implements LayoutManager
{

	protected static int V_GAP = 5;
	protected static int H_GAP = 3;
	protected static int TF_HT = GuiUtil.getRealHeight(20);
	static String EXPR = JResource.getMessage("PSQL_SCP_4");
	static String OP = JResource.getMessage("PSQL_SCP_5");
	static String MORE = JResource.getMessage("PSQL_SCP_6");

	QueryConditionPanel scp = null;
	/**
	 * Size seen at the last layout pass; layoutContainer re-arranges only when the size differs.
	 */
	Dimension oldDim = getSize();

	Label lbExp1 = new Label(EXPR), lbOp = new Label(OP), lbExp2 = new Label(EXPR), lbMore = new Label(MORE);

	public SCHolder(QueryConditionPanel scpp)
	{
		scp = scpp;
		setLayout(this);
		add(lbExp1);
		add(lbOp);
		add(lbExp2);
		add(lbMore);
	}

	public void arrange(boolean bRefresh)
	{
		Vector grps = scp.grps;
		SCGroup grp;
		SCRow row;
		int dY = 20, X = 10, keepY = 20, Y = keepY, WW = 80, EE = 50, W = 16;
		Dimension dim = getSize();
		// After the margins, the width is split into two equal expression columns D, two buttons,
		// the operator and connector columns and three gaps. E.g. width 400 gives D =
		// (380-32-80-50-9)/2 = 104, with columns at 10, 114, 133, 216, 320 and 339.
		int xx = dim.width - 2 * X, D = (xx - W * 2 - WW - EE - 3 * H_GAP) / 2;

		int[] x = {
			X,
			X + D,
			X + D + W + H_GAP,
			X + D + W + 2 * H_GAP + WW,
			X + 2 * D + W + 2 * H_GAP + WW,
			X + 2 * D + 2 * W + 3 * H_GAP + WW};

		lbExp1.setBounds(x[0], 0, D, dY);
		lbOp.setBounds(x[2], 0, WW, dY);
		lbExp2.setBounds(x[3], 0, D, dY);
		lbMore.setBounds(x[5], 0, EE, dY);

		String str;
		int nn = grps.size();
		for (int i = 0; i < nn; ++i)
		{
			grp = (SCGroup) grps.elementAt(i);
			// The first group has no predecessor to join, so its logic combo and caption are
			// hidden and take no vertical space.
			if (i == 0)
			{
				grp.obj.setVisible(false);
				grp.logic.setVisible(false);
			}
			else
			{
				grp.logic.setBounds(X, Y, WW, dY);
				str = grp.GROUP + " " + (i + 1);
				grp.obj.setText(str);
				grp.obj.setBounds(X + 90, Y, 150, dY);
				Y += dY + V_GAP;
			}
			int nnn = grp.size();
			for (int ii = 0; ii < nnn; ++ii)
			{
				row = (SCRow) grp.elementAt(ii);
				row.exp1.setBounds(x[0], Y, D, TF_HT);
				row.btn1.setBounds(x[1], Y, W, TF_HT);

				row.op.setBounds(x[2], Y, WW, TF_HT);

				row.exp2.setBounds(x[3], Y, D, TF_HT);
				row.btn2.setBounds(x[4], Y, W, TF_HT);

				row.more.setBounds(x[5], Y, EE, TF_HT);

				Y += TF_HT + V_GAP;
			}
		}

		Dimension scpDim = scp.getSize();
		int total = Y;
		// Only a direct call resizes the panel; layoutContainer passes true so that a layout pass
		// does not set the size again.
		if (!bRefresh)
		{
			setSize(dim.width, total);
		}

		//update scrollBar
		int smallStep = TF_HT + V_GAP;
		scp.sbar.setMaximum(total);
		scp.sbar.setUnitIncrement(smallStep);
		scp.sbar.setBlockIncrement(scpDim.height - smallStep);
		scp.sbar.setVisibleAmount(scpDim.height);

		int st = scp.sbar.getValue();
		Point p = scp.currRow.exp1.getLocation();

		// Needs scp.currRow set. Scrolls up when the current row starts above the view, or down so
		// it sits one block below the top when it lies more than a block past the current value.
		if (p.y < st)
		{
			scp.sbar.setValue(p.y);
		}
		else if (p.y > scp.sbar.getBlockIncrement() && p.y - st > scp.sbar.getBlockIncrement())
		{
			scp.sbar.setValue(p.y - scp.sbar.getBlockIncrement());
		}
		scp.updateScroll();
	}

	public void addLayoutComponent(String idx, Component obj)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return null;
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return null;
	}

	public void layoutContainer(Container parent)
	{
		Dimension d = getSize();
		if (oldDim.width != d.width || oldDim.height != d.height)
		{
			arrange(true);
		}
		oldDim = d;
	}

	public void removeLayoutComponent(Component obj)
	{
	}
}
