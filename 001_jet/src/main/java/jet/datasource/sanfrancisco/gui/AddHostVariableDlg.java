/*
 * Modal AWT dialog that collects a host variable's name, data type and mapping parameter from a
 * JRUDSHostVariableContainer. The one-argument-container constructor opens an empty add form. The
 * name-and-mapping constructor opens an edit form with a locked name and preselected values.
 * Listeners keep OK and Edit enabled only when valid. They also refilter the mapping list by data
 * type. clickOK stores the choices, creating a new host variable when the new-item entry is
 * chosen, and hides the dialog so the caller can read the getters.
 */
package jet.datasource.sanfrancisco.gui;

import java.awt.Choice;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.sanfrancisco.POHVTypes;
import jet.universe.JetUParameter;
import jet.util.AwtTreeIterater;

public class AddHostVariableDlg
	extends Dialog
	implements ActionListener, TextListener, ItemListener {
	/**
	 * Localized label of the first mapping entry. Choosing it means no existing parameter is
	 * mapped, and clickOK then asks the container to create one. The same String object is added
	 * to the Choice and compared by reference in clickOK.
	 */
	public static String newItem = JResource.getDlgText("AddHostVariableDlg", "newItem");

	private java.awt.Frame frame = null;

	private java.awt.Button btnOK = null;
	private java.awt.Button btnCancel = null;
	private java.awt.Button btnHelp = null;
	private java.awt.Button btnEdit = null;
	private java.awt.TextField txtName = null;
	private java.awt.Choice choDataType = null;
	private java.awt.Choice choMappingParameter = null;

	JRUDSHostVariableContainer HVContainer;
	/**
	 * Results read through getName, getDataType and getMappingName; clickOK fills all three, while
	 * the edit constructor presets name and mapping.
	 */
	String strName;
	String strDataType;
	String strMappingName;
	/**
	 * Host variables fetched once in initControls; datatypeChanged filters this same list instead
	 * of asking the container again.
	 */
	Vector vecParameters;
	/**
	 * Set only by clickOK; Cancel and window closing leave it false, so isClickOK tells the caller
	 * whether the getters hold accepted values.
	 */
	private boolean bIsOK;

	void addListener() {
		//add listener
		txtName.addTextListener(this);
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);
		btnEdit.addActionListener(this);
		choDataType.addItemListener(this);
		choMappingParameter.addItemListener(this);
	}

	/**
	 * When the new-item entry is selected, the container creates a host variable from the typed
	 * name and the converted parameter type, and its returned name replaces the mapping. The
	 * dialog is hidden, not disposed, so the modal show returns with the results still readable.
	 */
	void clickOK() {
		setCursor(new Cursor(Cursor.WAIT_CURSOR)); // change cursor to hourglass

		strName = txtName.getText();
		strDataType = choDataType.getSelectedItem();
		strMappingName = choMappingParameter.getSelectedItem();
		if (strMappingName == newItem){
			strMappingName = HVContainer.createNewHostVariables(strName,POHVTypes.HVDataTypeToParameterStringType(strDataType));
		}

		setCursor(Cursor.getDefaultCursor());
		bIsOK = true;
		setVisible(false);

	}

	public boolean isClickOK() {
		return bIsOK;

	}
	/**
	 * Rebuilds the mapping list as the new-item entry plus only the host variables whose getType
	 * equals the selected type converted to its parameter type string. Any earlier mapping
	 * selection is lost and the first entry becomes selected.
	 */
	private void datatypeChanged(){
		choMappingParameter.removeAll();
		choMappingParameter.addItem(newItem);
		String newdatatype = POHVTypes.HVDataTypeToParameterStringType(choDataType.getSelectedItem());
		JetUParameter p = null;
		int size = vecParameters.size();
		for(int i = 0;i<size;i++){
			p = (JetUParameter)vecParameters.elementAt(i);
			String s = p.getType();
			if (s.equals(newdatatype)){
				choMappingParameter.addItem(p.getResourceName());
			}
		}

	}
	/**
	 * Add mode: nothing is preselected, and OK stays disabled until a name is typed.
	 */
	public AddHostVariableDlg(java.awt.Frame aFrame ,String s,JRUDSHostVariableContainer HVC) {
		super(aFrame ,s,true);
		//set instant variable
		frame = aFrame;
		HVContainer = HVC;
		//initialize the controls
		initControls();

	}
	public void itemStateChanged(ItemEvent e){

		Object obj = e.getSource();
		if (obj == choDataType){
			datatypeChanged();
		}else if (obj == choMappingParameter){
			// Edit is enabled only for an existing parameter. A blank name field is filled with
			// the chosen parameter's name.
			strMappingName = choMappingParameter.getSelectedItem();
			btnEdit.setEnabled(!strMappingName.equals(newItem));
			if(txtName.getText().trim().equals(""))
				txtName.setText(strMappingName);
		}

	}
	/**
	 * Edit mode: initControls must run first so the controls exist before initializeHostVariable
	 * selects values in them.
	 */
	public AddHostVariableDlg(
		java.awt.Frame aFrame,
		String s,
		String name,
		String mappingname,
		JRUDSHostVariableContainer HVC) {
		super(aFrame ,s,true);

		frame = aFrame;
		HVContainer = HVC;
		strName = name;
		strMappingName = mappingname;
		initControls();
		initializeHostVariable();

	}

	public String getMappingName(){
		return strMappingName;
	}

	public static void main(String[] args) {

		Frame f = new Frame();
		f.show();
		new AddHostVariableDlg(f,"",null).setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();

		// Cancel disposes without touching bIsOK. Edit hands the selected mapping name to the
		// container's editParameter.
		if (object == btnOK) {
			clickOK();
		} else if (object == btnCancel) {
			dispose();
		} else if (object == btnHelp) {
			jet.util.JHelp.helpLink(123);
		} else if (object == btnEdit) {

			editParameter();
		}

	}

	/**
	 * Locks the name and enables OK because a name is already set. The type shown is derived from
	 * the stored type of the mapped host variable, so HVContainer must hold one named
	 * strMappingName.
	 */
	private void initializeHostVariable() {

		btnOK.setEnabled(true);

		txtName.setEditable(false);

		txtName.setText(strName);

		strDataType = JRParameter.dataTypeToHVDataType(HVContainer.getHostVariable(strMappingName).getType());
		choDataType.select(strDataType);

		choMappingParameter.select(strMappingName);
	}

	public String getName(){
		return strName;
	}

	/**
	 * Detaches every listener registered in addListener before the tree is cleared and the window
	 * released, so the handlers here stop receiving control events.
	 */
	public void dispose() {
		removeListener();
		AwtTreeIterater.clearAwtTree(this);
		super.dispose();
	}

	void removeListener() {
		txtName.removeTextListener(this);
		btnOK.removeActionListener(this);
		btnCancel.removeActionListener(this);
		btnHelp.removeActionListener(this);
		btnEdit.removeActionListener(this);
		choDataType.removeItemListener(this);
		choMappingParameter.removeItemListener(this);
	}

	public void editParameter() {
		String Name = choMappingParameter.getSelectedItem();
		HVContainer.editParameter(Name);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.TextListener#textValueChanged(java.awt.event.TextEvent)
	 */
	public void textValueChanged(TextEvent arg0) {
		// OK is enabled only when the name has non-whitespace content; three spaces trim to empty
		// and disable it.
		btnOK.setEnabled(!txtName.getText().trim().equals(""));

	}


	/**
	 * Requires HVContainer to be set, since the mapping list is filled from its host variables.
	 * Layout is absolute, with every control at fixed bounds in a 442 by 178 window.
	 */
	protected void initControls() {

		setLayout(null);

		setSize(442, 178);

		setLocation(100, 100);

		// lbParameters
		java.awt.Label lbName = null;
		java.awt.Label lbType = null;
		java.awt.Label lbParameter = null;

		// Input Parameter
		lbName =
			new java.awt.Label(JResource.getDlgText("AddHostVariableDlg", "labName"));
		lbName.setAlignment(Label.RIGHT);
		lbName.setBounds(10, 35, 115, 18);
		add(lbName);
		txtName = new TextField();
		txtName.setBounds(130, 32, 215, 24);
		add(txtName);

		// HostVariable Type
		lbType = new java.awt.Label(JResource.getDlgText("AddHostVariableDlg", "labDT"));
		lbType.setAlignment(Label.RIGHT);
		lbType.setBounds(10, 70, 115, 18);
		add(lbType);

		choDataType = new java.awt.Choice();
		// The first type starts selected, but datatypeChanged runs only after a user change, so
		// the mapping list starts unfiltered.
		choDataType.addItem(POHVTypes.HV_TYPE_STRING_NAME);
		choDataType.addItem(POHVTypes.HV_TYPE_DBOOLEAN_NAME);
		choDataType.addItem(POHVTypes.HV_TYPE_DSHORT_NAME);
		choDataType.addItem(POHVTypes.HV_TYPE_DINTEGER_NAME);
		choDataType.addItem(POHVTypes.HV_TYPE_DLONG_NAME);
		choDataType.addItem(POHVTypes.HV_TYPE_DFLOAT_NAME);
		choDataType.addItem(POHVTypes.HV_TYPE_DDOUBLE_NAME);
		choDataType.addItem(POHVTypes.HV_TYPE_DCHARACTER_NAME);
		choDataType.addItem(POHVTypes.HV_TYPE_DDECIMAL_NAME);
		choDataType.addItem(POHVTypes.HV_TYPE_DTIME_NAME);
		choDataType.setBounds(130, 67, 215, 25);
		add(choDataType);

		// Mapping parameter
		lbParameter = new Label(JResource.getDlgText("AddHostVariableDlg", "labMP"));
		lbParameter.setAlignment(Label.RIGHT);
		lbParameter.setBounds(10, 105, 115, 18);
		add(lbParameter);

		choMappingParameter = new Choice();
		choMappingParameter.addItem(newItem);
		// fill with the container's host variables
		vecParameters = HVContainer.getHostVariables();
		int size = vecParameters.size();
		JetUParameter p = null;
		for(int i = 0;i<size;i++){
			p = (JetUParameter)vecParameters.elementAt(i);
			choMappingParameter.addItem(p.getResourceName());
		}

		choMappingParameter.setBounds(130, 102, 215, 25);
		add(choMappingParameter);

		//edit button
		btnEdit =
			new java.awt.Button(JResource.getDlgText("AddHostVariableDlg", "btnEdit"));
		btnEdit.setBounds(350, 102, 82, 25);
		add(btnEdit);
		// Edit and OK start disabled; itemStateChanged and textValueChanged enable them.
		btnEdit.setEnabled(false);
		//ok,cancel,help button
		btnOK = new java.awt.Button(JResource.getDlgText("AddHostVariableDlg", "btnOK"));
		btnOK.setBounds(166, 143, 82, 25);
		btnOK.setEnabled(false);
		add(btnOK);

		btnCancel =
			new java.awt.Button(
				JResource.getDlgText("AddHostVariableDlg", "btnCancel"));
		btnCancel.setBounds(258, 143, 82, 25);
		add(btnCancel);

		btnHelp =
			new java.awt.Button(JResource.getDlgText("AddHostVariableDlg", "btnHelp"));
		btnHelp.setBounds(350, 143, 82, 25);
		add(btnHelp);

		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent event) {
					// Closing the window goes through dispose, which also detaches the control
					// listeners; bIsOK stays false.
					removeWindowListener(this);
					dispose();
				}
			});

		//Add Listener

		addListener();

	}

	public String getDataType() {
		return strDataType;
	}
}
