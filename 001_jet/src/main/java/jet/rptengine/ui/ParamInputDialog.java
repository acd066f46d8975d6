/*
 * Builds a dialog that shows one sheet page per report parameter and lets the user confirm, reset
 * to defaults, cancel or open help. The constructor loads the layout from a named GUI resource and
 * routes the four buttons and the window-close event to this object. It then fills the sheet
 * through initControls, optionally ordering pages by a list of parameter names. Pressing OK runs
 * getParamValue, which checks each page's text against its ParamDesc and closes only when all
 * pass. Callers read the outcome afterwards through isOk and isDefault, which each close path sets
 * together before dispose.
 */
package jet.rptengine.ui;

import guistreamutil.JEditorDialog;
import guistreamutil.JGUIReg;

import guitools.MsgBox;
import guitools.PageListener;
import guitools.sheetPanel;
import guitools.toolkit.JDebug;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JViewResource;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.util.JHelp;

// param input dialog
public class ParamInputDialog extends JEditorDialog implements ActionListener, PageListener {
	/**
	 * Values are cast to ParamDesc in initControls; the keys are used only to look the values up.
	 */
	Hashtable parameters;
	sheetPanel paramSheet;
	/**
	 * Parameter names giving the page order; null, which is also what an empty vector becomes,
	 * means pages are added in hashtable enumeration order.
	 */
	Vector vSortParameters = null;
	Button btnOK;
	Button btnCancel;
	Button btnDefault;
	Button btnHelp;
	/**
	 * Together with bOk this records how the dialog closed: OK gives bOk true and bDefault false,
	 * Default gives false and true, Cancel or window close gives false and false.
	 */
	boolean bDefault = true;
	boolean bOk = true;
	Locale locale = Locale.getDefault();
	TimeZone timezone = TimeZone.getDefault();

	public boolean isOk() {
		return bOk;
	}

	public ParamInputDialog(Frame owner, Hashtable parameters, ActionListener act) {
		this(owner, parameters, act, true, null);
	}

	/**
	 * Moves focus into the newly shown page's value field; the cast relies on initControls having
	 * put only ParameterPage objects into the sheet.
	 */
	public void pageChanged(Panel source, Panel target) {
		((ParameterPage) target).gotActive();
	}

	public ParamInputDialog(Frame owner, Hashtable parameters, ActionListener list, boolean bModal, Vector vSort) {
		this(owner, parameters, list, bModal, vSort, Locale.getDefault());
	}

	/**
	 * @param bModal
	 *            boolean, if true, the dialog is shown right away
	 */
	public ParamInputDialog(Frame owner, Hashtable parameters, ActionListener list, boolean bModal, Vector vSort, Locale locale) {
		// An empty sort list is treated like none, so initControls takes the unsorted path.
		if (vSort != null)
			vSortParameters = vSort.size() == 0 ? null : vSort;
		this.parameters = parameters;
		this.locale = locale;

		JGUIReg guiReg = JViewResource.readComponent(getClass(), "ParamInputDlg", owner);
		this.setDialog((Dialog) guiReg.getRootComponent());

		setUIResource();

		paramSheet = (sheetPanel) guiReg.getComponent("sheetPanel");
		btnOK = (Button) guiReg.getComponent("buttonOk");
		btnDefault = (Button) guiReg.getComponent("buttonDefault");
		btnCancel = (Button) guiReg.getComponent("buttonCancel");
		btnHelp = (Button) guiReg.getComponent("buttonHelp");

		btnOK.addActionListener(this);
		btnDefault.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);

		// Closing the window counts as a cancel, so both flags are cleared before disposing.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				bDefault = false;
				bOk = false;
				dispose();
			}
		});

		initControls(parameters);
		center();

		// When bModal is false the dialog is built and centred but not shown here.
		if (bModal)
			showDialog();
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale l) {
		locale = l;
	}

	/**
	 * Page switches are never vetoed.
	 */
	public boolean beforePageChange(Panel source, Panel target) {
		return true;
	}

	/**
	 * Checks every page even after a failure, so each invalid parameter raises its own warning and
	 * the sheet ends on the last failing page; example: with pages 0 and 2 invalid, two warnings
	 * appear, page 2 is shown and false is returned. With bDefault true, every page whose
	 * parameter is not column-calculated is also reset to param.value after its check.
	 */
	public boolean getParamValue(boolean bDefault) {
		int num = paramSheet.numberOfPages();

		boolean _bOk = true;
		for (int i = 0; i < num; i++) {
			ParameterPage page = (ParameterPage) paramSheet.getPage(i);
			ParamDesc param = page.getParameter();
			try {
				param.check(page.getValue(), locale);
				_bOk &= true;
			} catch (InvalidParameterException e) {
				_bOk = false;
				MsgBox.promptWarning((Frame) getDialog().getParent(), param.name + ": \n" + e.getMessage(), 0);
				paramSheet.showPage(i);
			}
			if (bDefault && !param.isColumnCal()) {
				page.setValue(param.value);
			}
		}
		return _bOk;
	}

	/**
	 * Help leaves the dialog open; OK closes it only when validation passes, otherwise the
	 * warnings stay and the user can correct the value.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		// Default closes without validating; callers tell it apart from Cancel through isDefault.
		if (obj == btnDefault) {
			bOk = false;
			bDefault = true;
			dispose();
		} else if (obj == btnHelp) {
			try {
				JHelp.helpLink(69);
			} catch (Exception ex) {
				MsgBox.promptWarning((Frame) getDialog().getParent(), ex.getMessage(), 0);
			}
		} else if (obj == btnOK) {
			boolean valid = getParamValue(false);
			if (valid) {
				bDefault = false;
				bOk = true;
				dispose();
			}
		} else if (obj == btnCancel) {
			bOk = false;
			bDefault = false;
			dispose();
		}
	}

	// return hashtable of ParamDesc
	public Hashtable getParameters() {
		// Returns the table given to the constructor itself, not a copy.
		return parameters;
	}
	
	public TimeZone getTimeZone() {
	    return this.timezone;
	}
	
	public void setTimeZone(TimeZone tz) {
	    this.timezone = tz;
	}

	/**
	 * True as soon as one page reports a change; the remaining pages are not inspected.
	 */
	public boolean isModified() {
		int num = paramSheet.numberOfPages();
		boolean bModify = false;
		for (int i = 0; i < num; i++) {
			ParameterPage page = (ParameterPage) paramSheet.getPage(i);
			if (page.isModified()) {
				bModify = true;
				break;
			}
		}
		return bModify;
	}

	/**
	 * Creates a ParameterPage for every descriptor. With a sort list, pages are first collected,
	 * then added in list order by case-insensitive name match. Sort names with no matching
	 * parameter are only logged, and parameters not named in the list are not added to the sheet.
	 * Example: parameters A, B, C with sort list [c, x, a] give pages C then A, x is logged and B
	 * is left out.
	 */
	void initControls(Hashtable parameters) {
		ParameterPage page = null;
		Enumeration enum1;

		int i, nCount;
		ParamDesc param;

		Vector vNotSort = new Vector(10);

		enum1 = parameters.keys();
		while (enum1.hasMoreElements()) {
			param = (ParamDesc) parameters.get(enum1.nextElement());
			page = new ParameterPage(param, locale);
			page.setFont(getDialog().getFont());
			if (vSortParameters == null)
				paramSheet.addPage(param.name, page);
			else
				vNotSort.addElement(page);
		}

		nCount = vNotSort.size();
		if (nCount != 0) {
			int nSortCount = vSortParameters.size();
			boolean bFind;

			String sName;
			for (i = 0; i < nSortCount; i++) {
				bFind = false;
				sName = (String) vSortParameters.elementAt(i);
				for (int j = 0; j < nCount; j++) {
					page = (ParameterPage) vNotSort.elementAt(j);
					param = page.getParameter();
					if (sName.equalsIgnoreCase(param.name)) {
						bFind = true;
						paramSheet.addPage(param.name, page);
						break;
					}
				}
				// Removing the matched page and shrinking nCount keeps the inner loop on unmatched
				// pages only, so a name repeated in the sort list finds nothing the second time
				// and is logged.
				if (bFind) {
					vNotSort.removeElement(page);
					nCount--;
				} else {
					sName = "Can not find the parameter sorted:" + sName + " in the current report!";
					JDebug.OUTMSG("Trace info", this.getClass().getName(), sName, JDebug.DBG_INFO);
				}
			}
		}

		paramSheet.addPageListener(this);
		paramSheet.showPage(0);
	}

	public boolean isDefault() {
		return bDefault;
	}

}
