/*
 * Places the search-condition rows of its owning SCPanel by absolute coordinates, acting as its
 * own layout manager. Below a header of labels, each group after the first gets a logic box and
 * caption, and each row gets one line of fields. After placing components, arrange sets the panel
 * scrollbar range to the content height and scrolls so the current row stays visible.
 */
package guitools.psql;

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

class SCHolder extends Panel implements LayoutManager{

	public Dimension preferredLayoutSize (Container parent){
		return null;
	}

	public Dimension minimumLayoutSize (Container parent) {
		return null;
	}

	public void layoutContainer (Container parent){
		Dimension dim = getSize ();
		// Rearranges only when the size has changed, passing true so arrange does not resize the
		// holder while a layout pass is running.
		if(oldDim.width!=dim.width || oldDim.height!=dim.height) this.arrange(true);
		oldDim = dim;
	}

	public void addLayoutComponent (String name, Component comp) {}
	public void removeLayoutComponent (Component comp) {}

	SCPanel scp = null;
	public SCHolder(SCPanel sc){
		scp = sc;
		setLayout(this);

		add(lbExp1);
		add(lbOp);
		add(lbExp2);
		add(lbMore);
	}


	Dimension oldDim = getSize ();

	public void arrange(boolean bLayout){

		Vector grps = scp.grps;
		int i=0, j=0;

		int yCoord = 0;
		int xCoordExp1 = 0;
		int xCoordBtn1 = 0;
		int xCoordOp = 0;
		int xCoordExp2 = 0;
		int xCoordBtn2 = 0;
		int xCoordMore = 0;
		int width = 0;

		// rows start below the header labels
		yCoord = 20;
		int MAR_WD = 10;

		Dimension dim = this.getSize();
		width = dim.width-MAR_WD*2;
		int OP_WD = 70;
		int MORE_WD = 80;

		int BTN_WD = 16;
		// The two expression columns share what remains after the buttons, the operator, the
		// continuation box and three gaps. For a 600-pixel holder, width is 580 and EXP_WD is
		// (580-32-70-80-9)/2 = 194.
		int EXP_WD = (width-BTN_WD*2-OP_WD-MORE_WD-H_GAP*3)/2;

		xCoordExp1 = MAR_WD;
		xCoordBtn1 = xCoordExp1+EXP_WD;
		xCoordOp = xCoordBtn1+BTN_WD+H_GAP;
		xCoordExp2 = xCoordOp+OP_WD+H_GAP;
		xCoordBtn2 = xCoordExp2+EXP_WD;
		xCoordMore = xCoordBtn2+BTN_WD+H_GAP;

		lbExp1.setBounds(xCoordExp1, 0, EXP_WD, 20);
		lbOp.setBounds(xCoordOp, 0, OP_WD, 20);
		lbExp2.setBounds(xCoordExp2, 0, EXP_WD, 20);
		lbMore.setBounds(xCoordMore, 0, MORE_WD, 20);

		int oldGrpsSize = grps.size();
		for(i=0; i<oldGrpsSize; i++){
			SCGroup grp = (SCGroup)grps.elementAt(i);
			// The first group has nothing to join with, so its logic box and caption are hidden
			// and its rows start right under the header.
			if(i!=0){
				grp.logic.setBounds(MAR_WD, yCoord, 80, 20);
				grp.obj.setText(SCGroup.GROUP+" "+(i+1));
				grp.obj.setBounds(MAR_WD+90, yCoord, 150, 20);
				yCoord += 20+V_GAP;
			} else {
				grp.logic.setVisible(false);
				grp.obj.setVisible(false);
			}
			int grpSize = grp.size();
			for(j=0; j<grpSize; j++){
				SCRow row = (SCRow)grp.elementAt(j);
				row.exp1.setBounds(xCoordExp1, yCoord, EXP_WD, TF_HT);
				row.btn1.setBounds(xCoordBtn1, yCoord, BTN_WD, TF_HT);
				row.op.setBounds(xCoordOp, yCoord, OP_WD, TF_HT);
				row.exp2.setBounds(xCoordExp2, yCoord, EXP_WD, TF_HT);
				row.btn2.setBounds(xCoordBtn2, yCoord, BTN_WD, TF_HT);
				row.more.setBounds(xCoordMore, yCoord, MORE_WD, TF_HT);
				yCoord += TF_HT+V_GAP;
			}
		}

		Dimension dim2 = scp.getSize ();
		// Outside layout the holder takes the full content height, which yCoord holds at this
		// point.
		if (!bLayout)setSize(dim.width, yCoord);

		int lineUnit = TF_HT+V_GAP;
		scp.sbar.setMaximum (yCoord);
		scp.sbar.setUnitIncrement (lineUnit);
		scp.sbar.setBlockIncrement (dim2.height-lineUnit);
		scp.sbar.setVisibleAmount (dim2.height);

		// keep the current row inside the visible area
		int curScrollPos = scp.sbar.getValue ();
		Point pt = scp.currRow.exp1.getLocation ();
		// If the current row lies above the view, scroll up to it. If it lies more than one block
		// below, scroll until it is one block from the top.
		if(pt.y<curScrollPos)
			scp.sbar.setValue (pt.y);
		else if(pt.y>scp.sbar.getBlockIncrement () && (pt.y-curScrollPos)>scp.sbar.getBlockIncrement())
			scp.sbar.setValue (pt.y-scp.sbar.getBlockIncrement ());

		scp.updateScroll ();
	}

	protected static int V_GAP = 5;
	protected static int H_GAP = 3;
    static protected int TF_HT = GuiUtil.getRealHeight (20);

	static String EXPR = JResource.getMessage("PSQL_SCP_4");
	static String OP = JResource.getMessage("PSQL_SCP_5");
	static String MORE = JResource.getMessage("PSQL_SCP_6");
	Label lbExp1 = new Label(EXPR);
	Label lbOp = new Label(OP);
	Label lbExp2 = new Label(EXPR);
	Label lbMore = new Label(MORE);
}
