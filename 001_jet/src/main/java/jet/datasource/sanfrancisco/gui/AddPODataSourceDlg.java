/*
 * Builds an AWT dialog that collects the settings of a persistent-object data source and stores
 * them under named keys in one Properties object. The settings are a name, a class name, a company
 * id, a controller, an aggregating value, a user id, a password, a collection-root flag, and a
 * grid of user-defined key/value rows. initControls lays out the widgets and registers the dialog
 * as listener for them, and the editing constructor then fills the widgets from an existing
 * PODataSourceInfo. A class name passes its check when a PrintableClassBrowser can be built for
 * it, which enables Query; the query frame can hand back a ColumnInfoTree through
 * setColumnInfoTree, which enables OK. clickOK checks every value against the host-variable
 * container, builds a new PODataSourceInfo and passes it to the listener as an add or an edit.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.DropdownCombo;
import guitools.GTDropCombo;
import guitools.GTDropComboCreator;
import guitools.GTTextField;
import guitools.GTTextFieldCreator;
import guitools.MsgBox;
import guitools.ValueChangeListener;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxListener;
import guitools.gridbox.TextColumn;
import guitools.sheetPanel;
import guitools.toolkit.TextEditor;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUDSNameChecker;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.datasource.PODataSourceListener;
import jet.datasource.sanfrancisco.PODataSourceInfo;
import jet.datasource.sanfrancisco.Util;
import jet.universe.JetUParameter;
import jet.util.AwtTreeIterater;
import jet.util.ClassNameReader;
import jet.util.JHelp;

import toolkit.db.ColumnInfoTree;
import toolkit.db.DbTools;

/**
 * Dialog for adding or editing a persistent object data source.
 */
public class AddPODataSourceDlg extends Dialog implements ActionListener, TextListener, 	ItemListener,
			FocusListener, GridBoxListener, ValueChangeListener, QueryAppliedInterface  {

	/**
	 * Column indexes of the property grid; valueChanged compares the grid's current column against
	 * them to pick the backing vector to update.
	 */
	public static final int KEYCOL = 0;
	public static final int VALUECOL = 1;

	private Frame frame = null;

	sheetPanel propsSheet ;
	Button btnAdd ;
	Button btnDelete ;
	Button btnUp ;
	Button btnDown ;
	GridBox propsList = null ;
	TextColumn  keyCol ;
	TextColumn valueCol ;

	/**
	 * Backing data of the key and value columns: the TextColumns are built on these vectors, and
	 * clickAdd, initializeUDS and valueChanged edit them by the same row index as the grid.
	 */
	Vector keyVec = new Vector() ;
	Vector valueVec = new Vector() ;

	Button btnAdvanced;
    Button btnBrowse = null;
    Button btnCancel = null;
    Button btnHelp = null;
    Button btnOK = null;
    Button btnQuery = null ;

    Panel treePanel = null;

    TextEditor       txtName = null;
    TextEditor       txtClassName = null;
    DropdownCombo    txtCompanyId = null;
    DropdownCombo    txtControllerName = null;
    DropdownCombo    choAggregating = null;
    DropdownCombo    txtUserID = null;
    PasswordDropdownCombo     txtPassword = null;


    ColumnInfoTree   columnTree = null;
    Checkbox   chkSpecifyCompanyId ;
    Checkbox   chkSpecifyController ;
    Checkbox   chkIsCollection = null;

    /**
     * Set by the editing constructor and replaced by a new instance in clickOK; getDataSource
     * returns whichever is current.
     */
    private PODataSourceInfo dataSourceInfo = null;
    JRUDSHostVariableContainer   HVContainer = null;
    PODataSourceListener listener = null;
    private JRUDSNameChecker checker = null;
    /**
     * Holds the fixed keys written by clickOK (Class_Name, Company_Id, User_Id, Password,
     * Controller_Name, Aggregating, Tree_Depth, RootIsCollection) plus the user-defined keys. It
     * is passed to the query frame and replaced as a whole by initializeUDS or setQueryProperty.
     */
    private Properties propParameter = new Properties();
    /**
     * Becomes true only at the end of a clickOK that gets through every check.
     */
    private boolean bIsOK = false;
    /**
     * Set by textValueChanged and cleared by focusLost once the class name has been checked.
     */
    private boolean bClassNameModified = false;
    /**
     * When true, clickOK does not re-run checkClassTree; a failed checkClassTree sets it back to
     * false.
     */
    private boolean bClassNameChecked = false;
    /**
     * False only for the editing constructor; it decides between add and edit in clickOK and
     * whether a missing column tree blocks OK.
     */
    private boolean bIsNew = true;

static int ID_HELP = -1;


/**
 * Registers this dialog for each event it handles. It runs once at the end of initControls, after
 * every widget exists, and is undone by removeListener in dispose.
 */
void addListener() {
	txtName.addTextListener(this);
	txtClassName.addTextListener(this);
	txtClassName.addFocusListener(this);
	btnOK.addActionListener(this);
    btnCancel.addActionListener(this);
	btnHelp.addActionListener(this);
	btnQuery.addActionListener(this);
    btnBrowse.addActionListener(this);
    btnAdvanced.addActionListener(this);
    chkSpecifyCompanyId.addItemListener(this);
    chkSpecifyController.addItemListener(this);

	btnAdd.addActionListener(this);
	btnDelete.addActionListener(this);
	btnUp.addActionListener(this);
	btnDown.addActionListener(this);
	propsList.addListener(this);

	keyCol.setValueChangeListener(this);
	valueCol.setValueChangeListener(this);
}


////////////////////////////////////////////////////////////////////
public void clickUpDown(boolean isUp ) {
	// Swaps the texts of both columns between the current row and its neighbour. Nothing happens
	// for up on the first row or down on the last row. Example: with rows 0 to 3 and row 3
	// current, down does nothing, while up swaps rows 3 and 2 and makes row 2 current.
	int origRow = propsList.getCurrentRow();

	if( isUp && origRow > 0
				|| !isUp && origRow < propsList.numberOfRows() - 1 ) {

		// The current row is cleared during the swap and then set to the destination row, so the
		// selection follows the moved entry.
		propsList.setCurRow(-1);

		int desRow = origRow + ((isUp) ? -1 : 1);
		// now swap each column data

		String keyOrigData = keyCol.getText(origRow);
		String keyDesData = keyCol.getText(desRow);
		keyCol.setText(origRow, keyDesData);
		keyCol.setText(desRow, keyOrigData);

		String valueOrigData = valueCol.getText(origRow);
		String valueDesData = valueCol.getText(desRow);
		valueCol.setText(origRow, valueDesData);
		valueCol.setText(desRow, valueOrigData);

		propsList.setCurRow(desRow);
	}
}

////////////////////////////////////////////////////////////////////

void clickOK() {
    // A failed class check leaves the dialog open with nothing stored.
    if (!bClassNameChecked && !checkClassTree(txtClassName.getText()))
        return;

    // Each failure path below restores the default cursor, shows the message and returns, so the
    // dialog stays open and bIsOK stays false.
    setCursor(new Cursor(Frame.WAIT_CURSOR));

	propParameter.put("Class_Name", txtClassName.getText());

	// An unticked company id is stored as an empty string, which initializeUDS later reads as not
	// specified, unticking the box.
	String companyId = (chkSpecifyCompanyId.getState()) ?
				txtCompanyId.getText() : "";
	try {
	    // This only checks that the text resolves; the resolved value is dropped, and the raw
	    // text, which may name a host variable, is what gets stored.
	    Util.resolveParameterToValue(companyId, HVContainer);
	} catch (JRUserDataSourceException ex) {
	    setCursor(Cursor.getDefaultCursor());
	    MsgBox.promptWarning(frame, ex.getMessage(), 0);
	    return;
	}
	propParameter.put("Company_Id", companyId);

        // User id and password have no checkbox, so their text is always checked and stored.
        String userId = txtUserID.getText();
        try {
            Util.resolveParameterToValue(userId, HVContainer);
        } catch (JRUserDataSourceException ex) {
            setCursor(Cursor.getDefaultCursor());
            MsgBox.promptWarning(frame, ex.getMessage(), 0);
            return;
        }
        propParameter.put("User_Id", userId);

        String password = txtPassword.getText();
        try {
            Util.resolveParameterToValue(password, HVContainer);
        } catch (JRUserDataSourceException ex) {
            setCursor(Cursor.getDefaultCursor());
            MsgBox.promptWarning(frame, ex.getMessage(), 0);
            return;
        }
        propParameter.put("Password", password);

	String controllerName = (chkSpecifyController.getState()) ?
				txtControllerName.getText() : "";
	try {
	    Util.resolveParameterToValue(controllerName, HVContainer);
	} catch (JRUserDataSourceException ex) {
	    setCursor(Cursor.getDefaultCursor());
	    MsgBox.promptWarning(frame, ex.getMessage(), 0);
	    return;
	}

	propParameter.put("Controller_Name", controllerName);

	String aggregating = choAggregating.getText();
	try {
				Util.resolveParameterToValue(aggregating, HVContainer);
	} catch (JRUserDataSourceException ex) {
				setCursor(Cursor.getDefaultCursor());
				MsgBox.promptWarning(frame, ex.getMessage(), 0);
				return;
	}
	propParameter.put("Aggregating", aggregating);

	// The depth comes from the static PODataSourceInfo.TREE_DEPTH, which initializeUDS may have
	// overwritten from a stored value.
	propParameter.put("Tree_Depth",
					String.valueOf(PODataSourceInfo.TREE_DEPTH));

	// Removes the earlier user-defined keys and writes the grid rows; any invalid row stops OK
	// here.
	if (!putUserDefinedProperties())
		return;

	propParameter.put("RootIsCollection",
		                new Boolean(chkIsCollection.getState()).toString());

    dataSourceInfo = new PODataSourceInfo(txtName.getText(), propParameter);

    // A new data source must have a column tree from the query frame. An edited one without a new
    // tree keeps its earlier selection and is marked unchanged.
    if(columnTree != null) {
        dataSourceInfo.setColumnInfoTree(columnTree);
        dataSourceInfo.setSelChanged(true);
    } else if( bIsNew ) {
    	setCursor(Cursor.getDefaultCursor());
		MsgBox.promptWarning(frame, JResource.getMessage("CAT_SFDS_EXCP_11"), 0);
		return;
	} else {
    	dataSourceInfo.setSelChanged(false);
    }
	// initialize runs only when a new tree was supplied; its failure leaves the dialog open.
	try {
   		if(columnTree != null)
			dataSourceInfo.initialize();
    } catch (LoadUserDataSourceException ex) {
    	setCursor(Cursor.getDefaultCursor());
		MsgBox.promptWarning(frame, ex.getMessage(), 0) ;
		return;
    }

    if(bIsNew) {
    	listener.addPODataSource(dataSourceInfo);
    } else {
		listener.editPODataSource(txtName.getText(), dataSourceInfo );
    }

    // The dialog is hidden, not disposed, so isClickOK and getDataSource still return the result
    // afterwards.
    bIsOK = true;
    setVisible(false);
	setCursor(Cursor.getDefaultCursor());
}

public boolean isClickOK() {
	return bIsOK;
}

public PODataSourceInfo getDataSource() {
	return dataSourceInfo;
}




/**
 * Copies an edit from the grid's in-place editor into the current row of a backing vector. A
 * text-field edit in the key column goes to keyVec and a drop-combo edit in the value column goes
 * to valueVec; any other pairing is ignored.
 */
public void valueChanged(Component comp, String text ) {
	int row = propsList.getCurrentRow() ;
	int col = propsList.getCurColumn() ;

	if( comp instanceof GTTextField && col == KEYCOL ) {
		keyVec.setElementAt(text, row) ;
	} else if( comp instanceof GTDropCombo && col == VALUECOL ) {
		valueVec.setElementAt(text, row) ;
	}
}

	/**
	 * Creates the modeless dialog for a new data source with empty fields; OK and Query start
	 * disabled.
	 */
	public AddPODataSourceDlg(Frame parent, String title,
	            JRUDSHostVariableContainer hvContainer, JRUDSNameChecker checker,
	            PODataSourceListener listener) {
		super(parent, title, false);
		frame = parent;

		HVContainer = hvContainer;
		this.checker = checker;
		this.listener = listener;

		initControls();
	}

/**
 * Keeps the company id and controller combos enabled exactly while their checkboxes are ticked;
 * clickOK stores an empty string for an unticked one.
 */
public void itemStateChanged(ItemEvent e) {
    Object source = e.getSource();
    if (source == chkSpecifyCompanyId) {
        txtCompanyId.setEnabled(chkSpecifyCompanyId.getState());
    } else if (source == chkSpecifyController)
        txtControllerName.setEnabled(chkSpecifyController.getState());
}

    /**
     * Creates the dialog for editing an existing source. initControls must run before
     * initializeUDS, which writes into the widgets it creates.
     */
    public AddPODataSourceDlg(
                Frame parent, String title,
                PODataSourceInfo dataSourceInfo,
                JRUDSHostVariableContainer hvContainer,
                JRUDSNameChecker checker, PODataSourceListener listener) {
        super(parent, title, false);
        frame = parent;
        this.dataSourceInfo = dataSourceInfo;
        HVContainer = hvContainer;
	    this.checker = checker;
	    this.listener = listener;
	bIsNew = false;

        initControls();
        initializeUDS();
    }
/**
 * checkClassTree : check treestructure with given class tree.
 *   parameter :	className String:  class name in the given data source
 *   return value : if treestructure succeeded, true.otherwise false.
 *
 */
    public boolean checkClassTree(String className) {
	// The class counts as valid when building a PrintableClassBrowser does not throw; the browser
	// object is not kept. A blank data source name is replaced by a resource text for the
	// browser's name argument.
	try {
	    String dsName = txtName.getText().trim().equals("") ?
			    JResource.getDlgText("AddPODataSourceDlg", "lab8") :
		    txtName.getText();
	    new PrintableClassBrowser(className, dsName);
	return true;
	} catch (JRUserDataSourceException ex) {
	    MsgBox.promptWarning(frame, ex.getMessage(), 0);
		// On failure, focus and a full selection go back to the class name so the user can correct
		// it.
		txtClassName.requestFocus();
		txtClassName.selectAll();
	    bClassNameChecked = false;
	return false;
	}
    }

	/**
	 * The collection flag is written before the query frame is built so that the frame receives
	 * the current state. This dialog is registered as the frame's applier through the
	 * QueryAppliedInterface it implements.
	 */
	public void showQuery() {
		propParameter.put("RootIsCollection",
		                new Boolean(chkIsCollection.getState()).toString());

		PrintableQueryFrame dlg = null;
		try {
			dlg = new PrintableQueryFrame(txtName.getText(),
			            txtClassName.getText(),
			            HVContainer, checker, propParameter, bIsNew);
		} catch (JRUserDataSourceException ex) {
			MsgBox.promptWarning(frame, ex.getMessage(), 0);
			return;
		}
		dlg.setApplier(this) ;
		dlg.setVisible(true);
	}

	public void markedRow(GridBox box, int mark, boolean flag) {}

    /**
     * Checks the class name again only when it was typed into since the last check and is not
     * empty; the result enables or disables Query. Example: typing an unknown class and tabbing
     * away shows a warning, leaves Query disabled and puts focus back in the field.
     */
    public void focusLost(FocusEvent e) {
	if (e.getSource() != txtClassName) return;

	if (bClassNameModified) {
	    String className = txtClassName.getText();
	    if (className.equals(""))
		return;
	    btnQuery.setEnabled(checkClassTree(className));

	    bClassNameModified = false;
	}
    }

	public void focusGained(FocusEvent e) {
	}

 /**
  * OK is enabled exactly while a tree is held; passing null disables it again.
  */
 public void setColumnInfoTree(ColumnInfoTree tree) {
	 columnTree = tree;

	 btnOK.setEnabled(columnTree != null);
 }

/**
 * Sends each button to its handler. Cancel disposes the dialog directly, so bIsOK stays false.
 */
public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    if ( source == btnOK) 	clickOK();
    else if (source == btnCancel)	dispose();
    else if (source == btnHelp)        JHelp.helpLink(ID_HELP);
    else if (source == btnQuery)  	showQuery() ;

    else if (source == btnBrowse)       clickBrowse();
    else if (source == btnAdd )         clickAdd();
    else if (source == btnDelete ) 	clickDelete() ;
    else if (source == btnUp ) 		clickUpDown(true) ;
    else if (source == btnDown ) 	clickUpDown(false) ;
		else if (source == btnAdvanced ) 	{
								    // Opens a separate dialog; nothing from it is read back here.
								    AdvancedOptionDlg dlg = new AdvancedOptionDlg(frame);
								    dlg.setVisible(true);
							    }
}

    public void columnsMoved(GridBox box) {
    }


/**
 * Keeps a single marked row in step with the current row and sets the row buttons. Delete needs a
 * current row, Up needs a row above it and Down needs a row below it. Example: with 3 rows and row
 * 2 current, Up is enabled and Down disabled.
 */
public void currentChanged(GridBox box) {
	int currow = propsList.getCurrentRow() ;

	propsList.unMarkAllRows() ;
	propsList.markRow(currow, true) ;

	boolean hasCurrentRow = (currow != -1) ;
	btnDelete.setEnabled(hasCurrentRow);
	btnUp.setEnabled(hasCurrentRow && currow > 0 ) ;
	btnDown.setEnabled(hasCurrentRow && currow < propsList.numberOfRows() - 1) ;
}

/**
 * After removal, the same index becomes current if a row now sits there, which is the row that
 * followed the deleted one. Deleting the last row leaves no row selected.
 */
public void clickDelete() {
	int row = propsList.getCurrentRow() ;
	propsList.delRow(row) ;
	if( row < propsList.numberOfRows() ) {
		propsList.setCurRow(row) ;
		propsList.markRow(row, true) ;
	}
}


    /**
     * Serialises propParameter with Properties.save and decodes the bytes as ISO-8859-1, the
     * encoding that save writes. If that charset is missing, a warning is shown and null is
     * returned.
     */
    public String getParamString() {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	propParameter.save(baos, "");
	String paramString = null;
	try {
	    paramString = baos.toString("8859_1");
	} catch (UnsupportedEncodingException ex) {
	    MsgBox.promptWarning(frame, ex.getMessage(), 0);
	}
	return paramString;
    }


	/**
	 * Opens an empty dialog on a bare frame with no host-variable container, name checker or
	 * listener.
	 */
	public static void main(String args[]) {
		Frame owner = new Frame();
		owner.show();
		AddPODataSourceDlg dlg = new AddPODataSourceDlg(owner, "", null,null,null);
		dlg.setVisible(true);
	}

    // replaces all non-standard keys with the rows of the property list, after validating them
	private boolean putUserDefinedProperties() {
		// First drops every key that Util.isStandardKey does not accept, so rows deleted or
		// renamed since the last save don't remain.
		Enumeration keys = propParameter.keys();
		String key = null;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			if (Util.isStandardKey(key)) continue;
			propParameter.remove(key);
		}

		// Validation walks every entry of the key vector, while the write loop below is bounded by
		// the grid's row count.
		int size = propsList.numberOfRows();
		int listSize = keyVec.size();
		// Hashtable.put returns the previous value, so a non-null result means an earlier row
		// already used the key. Example: keys a, b, a stop at index 2.
		Hashtable overlappedKey = new Hashtable();

		String value = null;
		for(int i = 0; i < listSize; i++) {
			key = (String)keyVec.elementAt(i);
			// A blank key, or one that DbTools cannot treat as an SQL identifier, stops the save
			// and makes that row current.
			if (key.trim().equals("") || !DbTools.canCastAsSQLIdentifier(key)) {
				MsgBox.promptWarning(frame,
							JResource.getMessage("CAT_SFDS_EXCP_13"), 0);

				propsList.setCurRow(i);
				return false;
			}
			// A user row may not reuse a standard key, which would overwrite a built-in setting.
			if (Util.isStandardKey(key)) {
				MsgBox.promptWarning(frame,
							JResource.getMessage("CAT_SFDS_EXCP_16"), 0);

				propsList.setCurRow(i);
				return false;
			}
			if (overlappedKey.put(key, "") != null) {
				MsgBox.promptWarning(frame, JResource.getMessage("CAT_SFDS_EXCP_14"), 0);

				propsList.setCurRow(i);
				return false;
			}

			// The value is only checked for resolvability; its raw text is stored below.
			value = (String)valueVec.elementAt(i);
			try {
				Util.resolveParameterToValue(value, HVContainer);
			} catch (JRUserDataSourceException ex) {
				MsgBox.promptWarning(this, ex.getMessage(), 0);
				return false;
			}

		}

		for(int i = 0; i < size; i++) {
			key = (String)keyVec.elementAt(i);
			value = (String)valueVec.elementAt(i);

			propParameter.put(key, value);
		}

		return true;
	}

	/**
	 * Replaces the whole parameter set with the given object; later edits in this dialog write
	 * into it.
	 */
	public void setQueryProperty(Properties prop) { 	
		propParameter = prop ;
	}





/**
 * Mirrors addListener so that the dialog no longer receives events from its widgets.
 */
void removeListener() {
	txtName.removeTextListener(this);
	txtClassName.removeTextListener(this);
	txtClassName.removeFocusListener(this);
	btnOK.removeActionListener(this);
    btnCancel.removeActionListener(this);
	btnHelp.removeActionListener(this);
	btnQuery.removeActionListener(this);
    btnBrowse.removeActionListener(this);
    btnAdvanced.removeActionListener(this);
    chkSpecifyCompanyId.removeItemListener(this);
    chkSpecifyController.removeItemListener(this);

	btnAdd.removeActionListener(this);
	btnDelete.removeActionListener(this);
	btnUp.removeActionListener(this);
	btnDown.removeActionListener(this);
	propsList.removeListener(this);

	keyCol.removeValueChangeListener();
	valueCol.removeValueChangeListener();
}



/**
 * Detaches the listeners and clears the component tree before the AWT dispose.
 */
public void dispose() {
	removeListener();
	AwtTreeIterater.clearAwtTree(this) ;
	super.dispose();
}

/**
 * Loads the stored parameter string into a fresh Properties and copies each known key into its
 * widget. The name and class name become read-only, and OK and Query are enabled. A load failure
 * shows a warning and returns, leaving the later widgets unfilled.
 */
private void initializeUDS() {


    btnOK.setEnabled(true);
    txtName.setEditable(false);
    txtName.setText(dataSourceInfo.getDSName());

    String params = dataSourceInfo.getParameter();
    // StringBufferInputStream yields the low byte of each char, which Properties.load reads as
    // ISO-8859-1.
    StringBufferInputStream stream = new StringBufferInputStream(params);
    propParameter = new Properties();
    try {
        propParameter.load(stream);
    } catch (IOException ex) {
        MsgBox.promptWarning(frame, ex.getMessage() + "\n" +
                                    JResource.getMessage("CAT_SFDS_EXCP_10",
                                    params), 0);
        return;
    }
	String isRoot = propParameter.getProperty("RootIsCollection");
	// Boolean.valueOf gives false for null or any text other than a case-insensitive "true", so a
	// missing flag unticks the box.
	chkIsCollection.setState(Boolean.valueOf(isRoot));

    txtClassName.setText(propParameter.getProperty("Class_Name"));

    String companyId = propParameter.getProperty("Company_Id");
    // A missing or blank company id unticks and disables its combo. Otherwise only the text is
    // set, and the checkbox keeps its ticked default.
    if (companyId == null || companyId.trim().equals(""))  {
	chkSpecifyCompanyId.setState(false);
	txtCompanyId.setEnabled(false);
    }
    else
	txtCompanyId.setText(companyId);

    String strWK = propParameter.getProperty("User_Id");
    // User id and password are copied only when non-blank, so the combos otherwise keep their
    // initial text.
    if ( strWK != null && !strWK.trim().equals(""))  {
	txtUserID.setText(strWK);
    }

    strWK = propParameter.getProperty("Password");
    if ( strWK != null && !strWK.trim().equals(""))  {
	txtPassword.setText(strWK);
    }

    String controllerName = propParameter.getProperty("Controller_Name");
    if (controllerName == null || controllerName.trim().equals(""))  {
	chkSpecifyController.setState(false);
	txtControllerName.setEnabled(false);
    }
    else
	txtControllerName.setText(controllerName);

    String aggregating = propParameter.getProperty("Aggregating");
	choAggregating.setText((aggregating == null) ? "" : aggregating);

	// A stored depth overwrites the static PODataSourceInfo.TREE_DEPTH, which is shared by all
	// instances. A non-numeric value throws NumberFormatException here.
	String treeDepth = propParameter.getProperty("Tree_Depth");
	if (treeDepth != null)
		PODataSourceInfo.TREE_DEPTH = Integer.parseInt(treeDepth);

	txtClassName.setEditable(false);

	// now import user defined properties
	Enumeration keys = propParameter.keys();
	// Each non-standard key becomes a grid row. Hashtable enumeration order is unspecified, so the
	// rows need not follow the stored order.
	String key = null;
	String value = null;
	while (keys.hasMoreElements()) {
		key = (String) keys.nextElement();
		if (Util.isStandardKey(key)) continue;

		value = propParameter.getProperty(key);

		keyVec.addElement(key);
		valueVec.addElement(value);

		// The grid row is appended after both vectors grow, so it shows the new entry.
		int size = propsList.numberOfRows() ;
		propsList.insertRow(size) ;
	}

    btnQuery.setEnabled(true);
}

    public Properties getParameter() {
        return propParameter;
    }

    /**
     * Lets the user pick a .class file, and ClassNameReader reads the class name from the file's
     * contents rather than its file name. Cancelling (a null file) or a read error leaves the
     * field unchanged. A non-null name goes into the field and is checked at once, which sets
     * Query.
     */
    public void clickBrowse() {
	FileDialog dlg = new FileDialog(frame);

	dlg.setFile("*.class");
	dlg.show();

	if (dlg.getFile() == null) {
	    dlg.dispose();
	    return;
	}

	String className = dlg.getDirectory() + dlg.getFile();
	dlg.dispose();

	try {
	    className =
 ClassNameReader.getClassName(new File(className));
	} catch (IOException ex) {
	    MsgBox.promptWarning(frame, ex.getMessage(), 0);
	    return;
	}

	if (className != null) {
	    txtClassName.setText(className);
	    btnQuery.setEnabled(checkClassTree(className));
	}
    }

	/**
	 * Only edits to the class name set the flag; focusLost acts on it.
	 */
	public void textValueChanged(TextEvent e) {
		if (e.getSource() == txtClassName)
		bClassNameModified = true;
	}

	/**
	 * Builds three bands: name and class name with absolute positions on top, a two-page sheet of
	 * connection settings and the property grid in the middle, and the buttons at the bottom. It
	 * ends by disabling OK and Query and registering listeners, so it must run before any method
	 * that uses the widgets.
	 */
	protected void initControls() {
		setLayout(new BorderLayout());
		this.setSize(449, 360);
		this.setLocation(100, 100);
		this.add(new Panel(), BorderLayout.WEST);
		this.add(new Panel(), BorderLayout.EAST);

// ---- top panel
    int locY = 10;
	// Row pitch in pixels: rows sit at y = 10, 42, 74 and so on, with each field drawn one pixel
	// higher than its label.
	int dy = 32;

	Panel top = new Panel();
	top.setLayout(null);
	top.setSize(300, 72);

	// Data Source Name
	Label lab1 = new Label(JResource.getDlgText("AddPODataSourceDlg", "lab1"), Label.RIGHT) ;
		top.add(lab1);
		lab1.setBounds(10, locY, 135, 23);
		txtName = new TextEditor();
		top.add(txtName);
		txtName.setBounds(150, locY-1, 255, 25);

	locY += dy;
	// Class Name
	Label lab2 = new Label(JResource.getDlgText("AddPODataSourceDlg", "lab2"), Label.RIGHT) ;
	top.add(lab2);
	lab2.setBounds(10, locY, 135, 23);

	txtClassName = new TextEditor();
	top.add(txtClassName);
	txtClassName.setBounds(150, locY-1, 255, 25);

		btnBrowse = new Button();
		top.add(btnBrowse);
		btnBrowse.setBounds(410, locY-1, 30, 25);
		btnBrowse.setLabel(JResource.getDlgText("AddPODataSourceDlg", "lab3"));

	this.add(top, BorderLayout.NORTH);

// ---- center panel
	locY = 10;

	Panel centerPanel = new Panel();
	centerPanel.setLayout(new BorderLayout(5, 5));
	propsSheet = new sheetPanel() ;

// Connection Page
	Panel connectPage = new Panel();
	connectPage.setLayout(null);


	chkSpecifyCompanyId = new Checkbox(JResource.getDlgText("AddPODataSourceDlg", "lab4"), true) ;
	connectPage.add(chkSpecifyCompanyId);
	chkSpecifyCompanyId.setBounds(5, locY, 150, 23);

	// Only String-typed host variables are offered here; the company id, controller, user id and
	// password combos all share this vector.
	Vector v = new Vector();
	if (HVContainer != null) {
		Vector paramList = HVContainer.getHostVariables();
		int size = paramList.size();
		JetUParameter param = null;

		for (int i = 0; i < size; i++) {
			param = (JetUParameter) paramList.elementAt(i);
			if (param.getType().equals("String"))
				v.addElement(param.getResourceNameString());
		}
	}

	txtCompanyId = new DropdownCombo(v, false);
	connectPage.add(txtCompanyId);
	txtCompanyId.setBounds(165, locY-1, 235, 25);

	locY += dy;
	chkSpecifyController = new Checkbox(JResource.getDlgText("AddPODataSourceDlg", "lab5"), true);
	connectPage.add(chkSpecifyController);
	chkSpecifyController.setBounds(5, locY, 155, 23);

	txtControllerName = new DropdownCombo(v, false);
	connectPage.add(txtControllerName);
	txtControllerName.setBounds(165, locY-1, 235, 25);

	locY += dy;
		Label lab6 = new Label(JResource.getDlgText("AddPODataSourceDlg", "lab6"), Label.RIGHT) ;
		connectPage.add(lab6);
		lab6.setBounds(10, locY, 150, 23);

		// Aggregating offers the literals "true" and "false", followed by the names of
		// Boolean-typed host variables.
		Vector dataList = new Vector();
		Boolean boolVal = new Boolean(true);
		dataList.addElement(boolVal.toString());
		boolVal = new Boolean(false);
		dataList.addElement(boolVal.toString());

		if (HVContainer != null) {
			Vector hvList = HVContainer.getHostVariables();
			int size = hvList.size();
			JetUParameter param = null;

			for (int i = 0; i < size; i++) {
				param = (JetUParameter) hvList.elementAt(i);
				if (param.getType().equals("Boolean")) {
      					String paramName = param.getResourceNameString();
      					dataList.addElement(paramName);
				}
			}
		}

		choAggregating = new DropdownCombo(dataList, false);
		connectPage.add(choAggregating);
		choAggregating.setBounds(165, locY-1, 235, 25);

        locY += dy;
		Label lab7 = new Label(JResource.getDlgText("AddPODataSourceDlg", "lab13"), Label.RIGHT) ;
		connectPage.add(lab7);
		lab7.setBounds(10, locY, 135, 23);

        txtUserID = new DropdownCombo(v, true);
        connectPage.add(txtUserID);
        txtUserID.setBounds(165, locY-1, 235, 25);

        locY += dy;
		Label lab8 = new Label(JResource.getDlgText("AddPODataSourceDlg", "lab14"), Label.RIGHT) ;
		connectPage.add(lab8);
		lab8.setBounds(10, locY, 135, 23);

        txtPassword = new PasswordDropdownCombo(v, true);
        connectPage.add(txtPassword);
        txtPassword.setBounds(165, locY-1, 235, 25);

	Panel propertyPanel = null;
	Panel propBtnsPanel = null;
	Panel topOfList = null;

	// Properties Page
		propertyPanel = new Panel();
		propertyPanel.setLayout(new BorderLayout(5, 5));

		topOfList = new Panel();
		topOfList.setLayout(new BorderLayout()) ;
			Label lab4 = new Label(" Properties:") ;
			topOfList.add(lab4, BorderLayout.WEST);

			propBtnsPanel = new Panel();
			propBtnsPanel.setLayout(new GridLayout(1,2)) ;

				btnAdd = new Button("+") ;
				btnDelete = new Button("-") ;

				btnUp = new Button("/\\") ;
				btnDown = new Button("\\/") ;
				propBtnsPanel.add(btnAdd) ;
				propBtnsPanel.add(btnDelete) ;

			topOfList.add(propBtnsPanel, BorderLayout.EAST) ;
		propertyPanel.add(topOfList, BorderLayout.NORTH) ;


		propsList = new GridBox(0, 0) ;
		keyCol = new TextColumn(propsList, JResource.getDlgText("AddPODataSourceDlg", "lab9"), keyVec) ;
		keyCol.setInputCreator(new GTTextFieldCreator()) ;
		keyCol.setHighLight(true) ;

		valueCol = new TextColumn(propsList, JResource.getDlgText("AddPODataSourceDlg", "lab10"), valueVec) ;
		// The value editor lists every host variable, whatever its type.
		Vector dataList1 = new Vector();
	    int size = 0;
		if (HVContainer != null) {
			Vector hvList = HVContainer.getHostVariables();
			size = hvList.size();

			for (int i = 0; i < size; i++) {
				JetUParameter param =(JetUParameter) hvList.elementAt(i);
      				String paramName = param.getResourceNameString();
      				dataList1.addElement(paramName);
			}
		}
		valueCol.setInputCreator(new GTDropComboCreator(dataList1, false)) ;
		valueCol.setHighLight(true) ;

		propsList.addColumn(keyCol, -1) ;
		propsList.changeColWidth(keyCol, 150);

		propsList.addColumn(valueCol,-1) ;
		propsList.changeColWidth(valueCol, 200);



		propertyPanel.add(propsList, BorderLayout.CENTER ) ;


	propsSheet.addPage(JResource.getDlgText("AddPODataSourceDlg", "lab11"), connectPage);
	propsSheet.addPage(JResource.getDlgText("AddPODataSourceDlg", "lab12"), propertyPanel);
	propsSheet.showPage(0);

		// The collection-root flag defaults to ticked; initializeUDS overrides it for an existing
		// source.
		chkIsCollection = new Checkbox(JResource.getDlgText("AddPODataSourceDlg", "lab7"));
		chkIsCollection.setState(true);

    centerPanel.add(propsSheet, BorderLayout.CENTER);

    Panel centerBottomPanel = new Panel();
    centerBottomPanel.setLayout(new BorderLayout());

    btnAdvanced = new Button(JResource.getDlgText("AddPODataSourceDlg", "btn5"));
	centerBottomPanel.add(chkIsCollection, BorderLayout.WEST);
    centerBottomPanel.add(btnAdvanced, BorderLayout.EAST);

    centerPanel.add(centerBottomPanel, BorderLayout.SOUTH);

	this.add(centerPanel, BorderLayout.CENTER);

// ---- buttom panel
	Panel buttomPanel = new Panel();
	buttomPanel.setLayout(new BorderLayout());

	Panel buttomRightPanel = new Panel();
	buttomRightPanel.setLayout(new GridLayout(1, 3, 20, 10));
		btnCancel = new Button();
		btnCancel.setLabel(JResource.getDlgText("AddPODataSourceDlg", "btn1"));
		btnHelp = new Button();
        btnHelp.setLabel(JResource.getDlgText("AddPODataSourceDlg", "btn2"));
        btnHelp.setEnabled(false);
		btnOK = new Button();
		btnOK.setLabel(JResource.getDlgText("AddPODataSourceDlg", "btn3"));
		buttomRightPanel.add(btnOK);
		buttomRightPanel.add(btnCancel);
		buttomRightPanel.add(btnHelp);
	buttomPanel.add(buttomRightPanel, BorderLayout.EAST);

	// for keep alignment of ok,cancel,help
	Panel nilPanel = new Panel();
	buttomPanel.add(nilPanel, BorderLayout.SOUTH);

	nilPanel = new Panel();
	buttomPanel.add(nilPanel, BorderLayout.NORTH);

	btnQuery = new Button();
	btnQuery.setLabel(JResource.getDlgText("AddPODataSourceDlg", "btn4"));

	buttomPanel.add(btnQuery, BorderLayout.WEST);

	this.add(buttomPanel, BorderLayout.SOUTH);

	// Both stay disabled until a class check or column tree enables them.
	btnOK.setEnabled(false);
	btnQuery.setEnabled(false);

	this.addWindowListener(new AddPODataSourceDlgWindowListener(this));
		addListener();
	}


	public void clickAdd() {

		// Inserts a row whose key is "key" plus the row count before insertion, with an empty
		// value. With a current row it goes right after that row and becomes current; otherwise it
		// is appended. Example: with 2 rows and row 0 current, "key2" is inserted at index 1.
		// After deletions the default name can repeat an existing key, which
		// putUserDefinedProperties then rejects.
		int row = propsList.getCurrentRow();
		int count = propsList.numberOfRows() ;
		int newRow = row + 1 ;
		if( row < 0 ) {
			keyVec.addElement("key" + String.valueOf(count)) ;
			valueVec.addElement("") ;
			propsList.insertRow(count) ;
		} else {
			keyVec.insertElementAt("key" + String.valueOf(count), newRow) ;
			valueVec.insertElementAt("", newRow) ;
			propsList.insertRow(newRow) ;
			propsList.setCurRow(newRow) ;
		}
	}

}
