/*
 * Models one line of the constraint panel: two expression text fields joined by an operator combo,
 * plus a "more" combo for the connective and row or group actions, and a "..." button beside each
 * expression. The constructor registers the owning SCPanel as action and selection listener and
 * registers this row as focus and text listener, then adds the six components to scp.holder. Focus
 * events tell the panel which group, row and expression field are current, and text edits mark the
 * panel modified. Call remove() before clearMem(), because clearMem() sets the scp reference that
 * remove() reads to null.
 */
package guitools.psql;

import guitools.PopComboBox;

import java.awt.Button;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import jet.JResource;
import jet.util.AwtTreeIterater;

/**
 * This class is for handling groups of rows affecting on constraint window panel.
 * It represents one line of constraint expression as a combination of two expressions 
 * in relation with operator such as "=, <> similar less and more".
 */
class SCRow implements FocusListener,TextListener,StatusListener {
    /**
     * Separator and menu labels are read once, when the class loads, from the message resources;
     * AND and OR stay literal.
     */
    static String SEPRTR=JResource.getMessage("PSQL_SCP_0");
    static String AND="AND", OR="OR", INS_ROW=JResource.getMessage("PSQL_SCP_1");
    static String DEL_ROW=JResource.getMessage("PSQL_SCP_2"), 
		  NEW_GRP=JResource.getMessage("PSQL_SCP_3");

	static String END=JResource.getMessage("PSQL_SCP_7"),END_GRP=JResource.getMessage("PSQL_SCP_8");

    /**
     * Shared by every row's operator combo; the constructor takes index 0 ("=") as a new row's
     * default operator.
     */
    static Vector ops = new Vector();	//choices offered in op
    static Vector mores = new Vector();	//choices offered in more
    static {
		ops.addElement("=");
		ops.addElement(">");
		ops.addElement("<");
		ops.addElement("<=");
		ops.addElement(">=");
		ops.addElement("<>");
		ops.addElement("between");
		ops.addElement("exists");
		ops.addElement("in");
		ops.addElement("like");
		ops.addElement("sounds like");
		ops.addElement("not between");
		ops.addElement("not exists");
		ops.addElement("not in");
		ops.addElement("not like");
		ops.addElement("is null");
		ops.addElement("is not null");		
		ops.addElement("");
		ops.addElement("(+)=");
		ops.addElement("(+)>");
		ops.addElement("(+)<");
		ops.addElement("(+)<=");
		ops.addElement("(+)>=");
		ops.addElement("(+)<>");

		ops.addElement("=(+)");
		ops.addElement(">(+)");
		ops.addElement("<(+)");
		ops.addElement("<=(+)");
		ops.addElement(">=(+)");
		ops.addElement("<>(+)");

		ops.addElement("*=");
		ops.addElement("*>");
		ops.addElement("*<");
		ops.addElement("*<=");
		ops.addElement("*>=");
		ops.addElement("*<>");

		ops.addElement("=*");
		ops.addElement(">*");
		ops.addElement("<*");
		ops.addElement("<=*");
		ops.addElement(">=*");
		ops.addElement("<>*");
	
		// Index 0 (AND) is the default connective for a new row, the same value clear() resets to.
		mores.addElement(AND);
		mores.addElement(OR);
		mores.addElement("-");

		mores.addElement(INS_ROW);
		mores.addElement(DEL_ROW);
		mores.addElement("-");
		
		mores.addElement(NEW_GRP);
    }

    public boolean getFixed(){return fixed;}
    public void setFixed(boolean fixed){this.fixed=fixed;}
    public SCPanel scp	= null;
    public SCGroup grp	= null;

    public TextField 	exp1 = new TextField();				//expression 1
    public PopComboBox  op   = new PopComboBox(ops);		//operator
    public TextField 	exp2 = new TextField();				//expression 2
    public PopComboBox  more = new PopComboBox(mores);		//... more  
    public Button 		btn1 = new Button("...");			//select exp 1
    public Button 		btn2 = new Button("...");			//select exp 2

	public boolean fixed;
    public boolean isFirst=true;
    public boolean isSecond=true;
    public boolean isChar;
    /**
     * When exps is given it must hold at least four strings, in the order expression 1, operator,
     * expression 2, more; null gives an empty row with the first operator and the first more
     * choice.
     */
    public SCRow(SCPanel scp,SCGroup grp,String[] exps) {
		this.scp=scp;
		this.grp=grp;
		
		if(exps!=null) {
	    	exp1.setText(exps[0]);
	    	op.setText(exps[1]);
	    	exp2.setText(exps[2]);
	    	more.setText(exps[3]);
		} else {
	    	op.setText((String)ops.elementAt(0));
	    	more.setText((String)mores.elementAt(0));
		}

		// Button clicks and combo selections go to the panel; this row itself only tracks focus
		// and text edits.
		btn1.addActionListener(scp);
		btn2.addActionListener(scp);
		op.addSelChangedListener(scp);
		more.addSelChangedListener(scp);

		exp1.addFocusListener(this);
		exp2.addFocusListener(this);
		btn1.addFocusListener(this);
		btn2.addFocusListener(this);
		op.addGotFocusListener(this);
		more.addGotFocusListener(this);

		op.addTextListener(this);
		more.addTextListener(this);
		exp1.addTextListener(this);
		exp2.addTextListener(this);

		// With no holder the components are built and wired but placed in no container; the add
		// order sets their order within the holder.
		if(scp.holder!=null) {
	    	scp.holder.add(exp1);
	    	scp.holder.add(btn1);
	    	scp.holder.add(op);
	    	scp.holder.add(exp2);
	    	scp.holder.add(btn2);
	    	scp.holder.add(more);
		}
    }
	public void setCharTypeColumn(boolean yes) {
		this.isChar= yes;
		if(btnIndex==1) this.isFirst=false;
		if(btnIndex==2) this.isSecond=false;
		}
    /**
     * Starts as exp1 and is switched only by focusGained; focus on op or more leaves it unchanged.
     */
    public TextField currExp=exp1;//used when some editItem selected in scp
    public void focusLost(FocusEvent evt) {
    }
    /**
     * Empties both expressions and restores the defaults a new row gets: "=" and AND.
     */
    public void clear() {
		exp1.setText("");
		exp2.setText("");
		op.setText("=");
		more.setText(AND);
    }
	int btnIndex=0;
    /**
     * Every focus gain makes this row and its group the panel's current ones, so the panel can
     * tell which row was last focused.
     */
    public void focusGained(FocusEvent evt){//currExp and currRow in current container
		Object src=evt.getSource();
		
		scp.currGrp=grp;
		scp.currRow=this;
		
		// Focus on a "..." button counts as focus on the expression beside it.
		if (src==exp1||src==btn1)currExp=exp1;
		else if(src==exp2||src==btn2)currExp=exp2;
    }
    public void textValueChanged(TextEvent te) {
		scp.isModified=true;
    }

    /**
     * Undoes each listener registration made in the constructor, then releases the panel and group
     * references; both combos are also cleared through AwtTreeIterater and set to null.
     */
    public void clearMem(){
		btn1.removeActionListener(scp);
		btn2.removeActionListener(scp);
		op.removeSelChangedListener(scp);
		more.removeSelChangedListener(scp);

		exp1.removeFocusListener(this);
		exp2.removeFocusListener(this);
		btn1.removeFocusListener(this);
		btn2.removeFocusListener(this);
		op.removeGotFocusListener(this);
		more.removeGotFocusListener(this);

		op.removeTextListener(this);
		more.removeTextListener(this);
		exp1.removeTextListener(this);
		exp2.removeTextListener(this);

		scp=null;
		grp=null;

		AwtTreeIterater.clearAwtTree(op);
		op=null;

		AwtTreeIterater.clearAwtTree(more);
		more=null;
    }

    /**
     * Detaches the six components from the holder but leaves all listeners attached.
     */
    public void remove() {
		if(scp.holder!=null) {
	    	scp.holder.remove(exp1);
	    	scp.holder.remove(btn1);
	    	scp.holder.remove(op);
	    	scp.holder.remove(exp2);
	    	scp.holder.remove(btn2);
	    	scp.holder.remove(more);
		}
    }
    
}
