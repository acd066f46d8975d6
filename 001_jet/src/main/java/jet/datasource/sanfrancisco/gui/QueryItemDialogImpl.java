/*
 * Presents a non-modal picker dialog whose tree holds the caller's property tree plus a node
 * listing the host variables of the given container. Clicking a node shows the item's data type,
 * and a double-click turns the item into expression text that is passed to the supplied
 * ActionListener as the event's command. Host variables picked from the tree or added through the
 * button are recorded in a table keyed by name, which callers read or replace through
 * getHostVariables and setHostVariables. The dialog disposes itself whenever it is deactivated or
 * closed.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.CompHolder;
import guitools.psql.ExpressionDialog;
import guitools.psql.StatusListener;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.sanfrancisco.JRPropertyDescriptor;
import jet.datasource.sanfrancisco.POHVTypes;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUParameter;

public class QueryItemDialogImpl
     extends Dialog implements ActionListener, TreeMouseListener ,ExpressionDialog
{
	 /**
	  * Prefix of the type label; it is shown alone when a non-selectable node is clicked.
	  */
	 public static final String strDataType = "Data Type: ";

     Frame  frame = null;
     Label  dataTypeLbl = null;
     Tree   itemsTree;
     ActionListener listener = null;
     JRUDSHostVariableContainer HVContainer = null;
     SimpleTreeNode rootNode = null;
	Button  btnAddHV = null;
	/**
	 * Host variables picked in this dialog, keyed by name; each value is a three-element array of
	 * name, data type and mapping name.
	 */
	Hashtable propHostVariable = new Hashtable();

    public void mousePressed(Tree src, TreeNode node, MouseEvent ev)
    {
    }
	public void mouseClicked(Tree src, TreeNode node,  MouseEvent ev)
    {
		// Any click on a selectable node updates the type label and fires an event to the
		// listener; after a single click the command string is empty, and only a double-click
		// fills it.
		SimpleTreeNode currNode = (SimpleTreeNode)node;
		if (currNode.isSelectable())
		{
			Object obj = currNode.getData();
			boolean clicked = ev.getClickCount() > 1;

			StringBuffer strBuf = new StringBuffer();

			if (obj instanceof JRPropertyDescriptor)
			{
				dataTypeLbl.setText(strDataType + ((JRPropertyDescriptor)obj).getType());
				if (clicked)
				{
					// Walks up to rootNode, prepending each ancestor's getter so the chain reads
					// top down; rootNode's own getter is left out, and each ancestor's data must
					// also be a JRPropertyDescriptor for the cast to hold. E.g. root > A(getA) >
					// B(getB): double-clicking B builds "..getA()..getB()", then
					// "x.getA()..getB()".
					while(currNode != rootNode)
					{
						StringBuffer sb = new StringBuffer();
						sb.append("..");
						sb.append(((JRPropertyDescriptor)obj).getGetter());
						sb.append("()");

						strBuf.insert(0, sb.toString());
						currNode = (SimpleTreeNode)currNode.getParent();
						obj = currNode.getData();
					}

					// replace the leading '.' of the getter chain with 'x'
					if(strBuf.length() > 0)
					{
						strBuf.setCharAt(0, 'x');
					}
				}
			}
			else if (obj instanceof JetUParameter)
			{
				dataTypeLbl.setText(strDataType + ((JetUParameter)obj).getType());

				if (clicked)
				{
					// A parameter becomes a host-variable reference such as " :name" and is
					// recorded with its resource name as both name and mapping, its type converted
					// through POHVTypes.
					strBuf.append(" :");

					String resourceName = ((JetUParameter)obj).getResourceName();
					strBuf.append(resourceName);
					String[] strTempArr = new String[3];
					strTempArr[0] = resourceName;
					strTempArr[1] = POHVTypes.HVParameterStringTypeToDataType( ((JetUParameter)obj).getType() ) ;
					strTempArr[2] = resourceName ;
					propHostVariable.put(resourceName,strTempArr);
				}
			}

			ActionEvent actEv = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,strBuf.toString());

			if(listener != null)
				listener.actionPerformed(actEv);
		}
		else
		{
			dataTypeLbl.setText(strDataType);
		}
	}

	/**
	 * Controls are built before the tree is filled because initControls creates itemsTree; every
	 * host variable in the container must be a JetUParameter, shown as a child of a non-selectable
	 * group node.
	 */
	public QueryItemDialogImpl(Frame parent, SimpleTreeNode rootNode, ActionListener listener, JRUDSHostVariableContainer hvContainer)
	{
		super(parent, JResource.getDlgText("QueryItemDialogImpl", "title"), false);
		this.frame = parent;
		this.listener = listener;
       HVContainer = hvContainer;
       this.rootNode = rootNode;
		initControls();

     	Vector vec = new Vector();
		Vector hostVec = HVContainer.getHostVariables();

		SimpleTreeNode pT = new SimpleTreeNode(JResource.getImage("Parameter"), JResource.getDlgText("QueryItemDialogImpl", "param"),null);
		pT.setEditable(false);
		pT.setSelectable(false);
		int size = hostVec.size();
		JetUDBTreeNode treeNode = null;

		for(int i=0; i<size; i++)
		{
			treeNode = (JetUParameter) hostVec.elementAt(i);
			pT.insert(new SimpleTreeNode(JResource.getImage("Parameter"),  treeNode.getResourceName(),treeNode), -1);
		}

		vec.addElement(rootNode);
		vec.addElement(pT);
		itemsTree.setRootNodes(vec, true);

        setSize(310, 350);
	}

    public void mouseReleased(Tree src, TreeNode node, MouseEvent ev)
	{
    }

    public void setVisible(boolean flag)
    {
        super.setVisible(flag);
    }

    public void addHostVariable()
	{

		AddHostVariableDlg dlg = new AddHostVariableDlg(frame, "Add Host Variable",HVContainer) ;
		dlg.setVisible(true);

		// The new variable is stored and sent to the listener as ":name" only when the add dialog
		// reports OK.
		if( dlg.isClickOK() )
		{
			String name = dlg.getName();
			String[] strArr = new String[3];
			strArr[0] = name;
			strArr[1] = dlg.getDataType() ;
			strArr[2] = dlg.getMappingName() ;
			propHostVariable.put( name, strArr)	;

			ActionEvent evt = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,":"+name);

			if(listener != null)
			listener.actionPerformed(evt);

			dlg.dispose();

		}
    }

	 public void actionPerformed(ActionEvent e)
	 {
		 if(e.getSource() == btnAddHV)
			addHostVariable();
	 }

     public void setStatusListener(StatusListener l)
     {
     }

    /**
     * Returns the live table and not a copy, so later picks show up in it.
     */
    public Hashtable getHostVariables(){
    	return propHostVariable;
    }

    public void setExpression(String text, int type)
    {
    }

   public void dispose()
   {
      super.dispose();
   }

    /**
     * Replaces the table reference, so picks made after this call go into the caller's table.
     */
    public void setHostVariables(Hashtable hashtable) {
  		propHostVariable = hashtable;
    }

    public void setValueEnabled(boolean flag, String s)
    {
    }


   private void initControls()
   {
       setLayout(new BorderLayout());

       this.itemsTree = new Tree(null, null);

       this.itemsTree.addMouseListener(this);
	   Panel North = new Panel();
	   North.setLayout(null);
	   North.setSize(200,25);
	   dataTypeLbl = new Label(strDataType);

		North.add(dataTypeLbl);

		dataTypeLbl.setBounds (5,2, 400, 20);

		add(North,BorderLayout.NORTH);

	   Panel ppp = itemsTree.createView(true, false);
    	Container comp = new CompHolder(5, 5);
		comp.add(ppp);
    	add(comp, BorderLayout.CENTER);


		btnAddHV = new Button(JResource.getDlgText("QueryItemDialogImpl", "btn1"));
		btnAddHV.setBounds (0, 2, 150, 20);

		add(btnAddHV, BorderLayout.SOUTH);

		btnAddHV.addActionListener(this);

       // Disposes on deactivation as well as on close, so clicking elsewhere closes the dialog.
       addWindowListener( new WindowAdapter()
      {
          public void windowDeactivated(WindowEvent e)
          {
              dispose();
          }
          public void windowClosing(WindowEvent e)
          {
              dispose();
          }
      });

   }
}
