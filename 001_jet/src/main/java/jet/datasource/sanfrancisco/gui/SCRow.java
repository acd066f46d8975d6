/*
 * Holds one condition row: first expression, operator, second expression and a connector combo,
 * plus a "..." button beside each expression. The row forwards button and combo-selection events
 * to its QueryConditionPanel. When one of its parts gains focus, it records itself, its group and
 * the focused expression field as current there, and it marks the panel modified on any text
 * change. Its parts join the panel's holder on construction; remove must run before clearMem,
 * which unhooks every listener and nulls scp.
 */
package jet.datasource.sanfrancisco.gui;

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

class SCRow implements FocusListener, TextListener
{
	static String SEPRTR = JResource.getMessage("PSQL_SCP_0");
	static String AND = "AND";
	static String OR = "OR";
	static String INS_ROW = JResource.getMessage("PSQL_SCP_1");
	static String DEL_ROW = JResource.getMessage("PSQL_SCP_2");
	static String NEW_GRP = JResource.getMessage("PSQL_SCP_3");
	static String END = JResource.getMessage("PSQL_SCP_7");
	static String END_GRP = JResource.getMessage("PSQL_SCP_8");
	/**
	 * Operator choices; entry 0, "=", is the default for a new row.
	 */
	static Vector ops = new Vector();
	/**
	 * Connector choices: AND, OR, a "-" entry, then the insert-row and delete-row messages; entry
	 * 0, AND, is the default.
	 */
	static Vector mores = new Vector();
	static {
		ops.addElement("=");
		ops.addElement(">");
		ops.addElement("<");
		ops.addElement("<=");
		ops.addElement(">=");
		ops.addElement("<>");
		ops.addElement("like");
		ops.addElement("is null");
		ops.addElement("is not null");
		mores.addElement(AND);
		mores.addElement(OR);

		mores.addElement("-");
		mores.addElement(INS_ROW);
		mores.addElement(DEL_ROW);

	}
	public TextField exp1 = new TextField();
	public PopComboBox op = new PopComboBox(ops);
	public TextField exp2 = new TextField();
	public PopComboBox more = new PopComboBox(mores);
	public Button btn1 = new Button("...");
	public Button btn2 = new Button("...");
	public QueryConditionPanel scp = null;
	public SCGroup grp = null;
	/**
	 * The last focused of exp1 and exp2, or the field beside the last focused button; starts as
	 * exp1.
	 */
	public TextField currExp = exp1;

	public SCRow(QueryConditionPanel scpp, SCGroup grpp, String[] strs)
	{
		scp = scpp;
		grp = grpp;
		// When strs is given it needs at least four entries: exp1, operator, exp2 and connector
		// text, in that order.
		if (strs != null)
		{
			exp1.setText(strs[0]);
			op.setText(strs[1]);
			exp2.setText(strs[2]);
			more.setText(strs[3]);
		}
		else
		{
			op.setText((String) ops.elementAt(0));
			more.setText((String) mores.elementAt(0));
		}
		btn1.addActionListener(scpp);
		btn2.addActionListener(scpp);

		op.addSelChangedListener(scpp);
		more.addSelChangedListener(scpp);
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
		// Parts are added only when the panel already has a holder.
		if (scp.holder != null)
		{
			scp.holder.add(exp1);
			scp.holder.add(btn1);
			scp.holder.add(op);
			scp.holder.add(exp2);
			scp.holder.add(btn2);
			scp.holder.add(more);
		}
	}

	public void focusLost(FocusEvent fe)
	{
	}

	/**
	 * Resets to the same defaults a new row gets, with both expressions empty.
	 */
	public void clear()
	{
		exp1.setText("");
		exp2.setText("");
		op.setText("=");
		more.setText(AND);
	}

	public void focusGained(FocusEvent fe)
	{
		Object obj = fe.getSource();
		scp.currGrp = grp;
		scp.currRow = this;
		// Focus on a combo updates only the current row and group and leaves currExp unchanged.
		if (obj == exp1 || obj == btn1)
		{
			currExp = exp1;
		}
		else if (obj == exp2 || obj == btn2)
		{
			currExp = exp2;
		}
	}

	public void textValueChanged(TextEvent te)
	{
		scp.isModified = true;
	}

	public void clearMem()
	{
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

		scp = null;

		grp = null;

		AwtTreeIterater.clearAwtTree(op);
		op = null;

		AwtTreeIterater.clearAwtTree(more);

		more = null;
	}

	public void remove()
	{
		if (scp.holder != null)
		{
			scp.holder.remove(exp1);
			scp.holder.remove(btn1);
			scp.holder.remove(op);
			scp.holder.remove(exp2);
			scp.holder.remove(btn2);
			scp.holder.remove(more);
		}
	}
}
