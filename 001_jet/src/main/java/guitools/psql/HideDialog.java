package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.PsqlSelColumn;

/** This dialog will show the fields that are hidden or displayed.
    The method +setHidden+ of the matching CritBoxCol objects is used
    to show or hide them. */
class HideDialog extends Dialog implements WindowListener
{
    private static final int LEFTLIST_X=15;
    private static final int RIGHTLIST_X=270;
    private static final int LIST_WIDTH=215;
    private static final int LIST_HEIGHT=185;
    private static final int OKBUTTON_X=125;
    private static final int OKBUTTON_Y=243;
    private static final int LEFTBUTTON_X=240;
    private static final int LEFTBUTTON_Y=100;
    private static final int LEFTBUTTON_WIDTH=20;
    private static final int LEFTBUTTON_HEIGHT=20;

    Button btnOK=new Button(JResource.getDlgText("Public", "ok"));
    Button btnCancel=new Button(JResource.getDlgText("Public", "cancel"));
    Button btnHelp=new Button(JResource.getDlgText("Public", "help"));
    Button btnRight=new Button(">");
    Button btnLeft=new Button("<");
    /**
     * Both lists are single-selection with 10 visible rows, so each move transfers at most one
     * column.
     */
    List lLeft=new List(10, false);
    List lRight=new List(10, false);

    /**  Collection of columns (PsqlSelColumn objects) */
    Vector vLeft=new Vector();

    /**  Collection of hidden columns (PsqlSelColumn objects) */
    Vector vRight=new Vector();
    PSQL psql;

    public void initCancelButton() {
        initButton(btnCancel, 210, 243, 75, 24);
    }

 	/** Places the list and registers the action listener on it.
        @param list The list to initialize.
        @param x horizontal position
        @param y vertical position
        @param width width of the list object
        @param height height of the list object */
	public void initList(List list,int x, int y, int width, int height)
    {
        list.setBounds(x, y, width, height);
        add(list);
        // An AWT List fires its action on double-click or Enter; the listener treats that like the
        // arrow button that moves the item to the other list.
        list.addActionListener(new HideDialogListener(psql, this));
    }

    public void initLeftList() {
        initList(lLeft, LEFTLIST_X, 45, LIST_WIDTH, LIST_HEIGHT);
        addVecterItemToList(lLeft, vLeft);
    }

    /** Initialize the right list */
    public void initRightList() {
        initList(lRight, RIGHTLIST_X, 45, LIST_WIDTH, LIST_HEIGHT);
        addVecterItemToList(lRight, vRight);
    }

    public void initHelpButton() {
        initButton(btnHelp, 295, 243, 75, 24);
    }

    /** Contructor for the HideDialog dialog.
        @param psql The PSQL frame where this HideDialog was created
        @param visible The list of visible columns (PsqlSelColumns).
        @param hidden The list of hidden columns (PsqlSelColumns). */
    public HideDialog(PSQL psql, Vector visible, Vector hidden)
    {
        // The dialog is modal and init() ends with setVisible(true), so this constructor does not
        // return until the dialog is disposed.
        super(UIResource.getFrame(psql.getDialog()), JResource.getDlgText("HideDlg", "ttl"), true);
        this.psql=psql;
        // These are kept by reference, so moving items rearranges the caller's Vectors themselves.
        this.vLeft=visible;
        this.vRight=hidden;
        init();
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        closeDialog();
    }

    public void initButton(Button button, int x, int y, int width, int height)
    {
        button.setBounds(x, y, width, height);
        add(button);
        button.addActionListener(new HideDialogListener(psql, this));
    }

    /**
     * "<" moves the selected hidden column back to the displayed list, and ">" does the reverse.
     */
    public void initLeftButton() {
        initButton(btnLeft, LEFTBUTTON_X, 150, LEFTBUTTON_WIDTH, LEFTBUTTON_HEIGHT);
    }

    public void initRightButton() {
        initButton(btnRight, LEFTBUTTON_X, 100, LEFTBUTTON_WIDTH, LEFTBUTTON_HEIGHT);
    }

    public void doOK()
    {
        // Every column left in the displayed vector is unhidden and every one in the hidden vector
        // is hidden, not only the ones that were moved.
        setHide(vLeft, false);
        setHide(vRight, true);
        closeDialog();
    }

    public void windowOpened(WindowEvent e) {
        // The lists are filled on first opening rather than in init(). Hiding them meanwhile
        // avoids repainting after each added row.
        lLeft.setVisible(false);
        lRight.setVisible(false);
        initLeftList();
        initRightList();
        lLeft.setVisible(true);
        lRight.setVisible(true);
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    /**
     * Moves the selection from the hidden (right) list to the displayed (left) list.
     */
    public void doLeftButton()
    {
        moveVectorAndList(vLeft, lLeft, vRight, lRight);
    }

    /** Adds all the PsqlSelColumn items in the Vector vector to the List list
        @param list the list that receives the data
        @param vector the collection of columns */
    public void addVecterItemToList(List list,Vector vector)
    {
        int i=0;
        // Row i of the list stands for element i of the vector; moveVectorAndList relies on this
        // to move both with one index.
        for(i=0; i<vector.size(); i++) {
            try{
                PsqlSelColumn pColumn=(PsqlSelColumn) vector.elementAt(i);
                // A column without a table shows its own name. Otherwise it shows the mapping name
                // or "table . column", depending on the PSQL setting.
                if(pColumn.table==null)
                    list.add(pColumn.getShowName());
                else if (psql.isShowMappingName())
                    list.add(pColumn.getSuperShowName());
                else
                    list.add(pColumn.table.getName()+" . "+pColumn.getName());
            } catch(ClassCastException | ArrayIndexOutOfBoundsException cce) {;}
        }
    }

    /**
     * Moves the selection from the displayed list to the hidden list.
     */
    public void doRightButton()
    {
        moveVectorAndList(vRight, lRight, vLeft, lLeft);
    }

    /** Moves the selected items from one Vector and List to another one.
        @param vToVector the destination vector to where the items are moved.
        @param lToList the destination list to where the items are moved.
        @param vFromVector the source vector where the items are located.
        @param lFromList the source list where the items are selected. */
    public void moveVectorAndList(Vector vToVector, List lToList, Vector vFromVector,
                                  List lFromList)
    {
        // Indexes are visited from last to first so that removing one does not shift those still
        // to be moved. With {1,3}, for example, 3 goes first and 1 stays valid.
        int nIndexs[]=lFromList.getSelectedIndexes();
        // add reversly
        for ( int i=nIndexs.length-1; i>=0; i-- ) {
            lToList.add(lFromList.getItem( nIndexs[i] ));
            vToVector.addElement(vFromVector.elementAt(nIndexs[i]));
            lFromList.remove(nIndexs[i]);
            vFromVector.removeElement(vFromVector.elementAt(nIndexs[i]));
            // A selection is kept in the source: the row that slid into the removed slot, or the
            // new last row if the last one was removed. Nothing is selected when the source is
            // empty.
            int nVVectorSize=vFromVector.size();
            if( nIndexs[i]<nVVectorSize )
                lFromList.select( nIndexs[i] );
            else {
                if( nVVectorSize > 0 )
                    lFromList.select( nVVectorSize-1 );
            }
        }
    }

    /** Close the HideDialog, disposing it. */
    public void closeDialog()
    {
        dispose();
    }

    /** Initialize the dialog */
	public void init()
	{
        // With a null layout, the fixed setBounds coordinates below are the whole layout.
        setLayout(null);
        setResizable(false);
        // colors
        setBackground(UIResource.getColor("Control Background"));
        setForeground(UIResource.getColor("Control Foreground"));
        setFont(UIResource.getFont("Control Font"));
        initLeftLabel();
        initRightLabel();
        initLeftButton();
        initRightButton();
        initOKButton();
        initCancelButton();
        initHelpButton();
        if(vLeft.size()>0) {
            lLeft.select(0);
        }
        setBounds(100, 110, 500, 280);
        // This must be registered before setVisible(true), or windowOpened never fills the lists.
        addWindowListener(this);
        setVisible(true);
	}

    public void windowIconified(WindowEvent e) {
    }

    /** Initialize a label
        @param message the label text
        @param x horizontal position
        @param y vertical position
        @param width width of the label
        @param height height of the label */
    public void initLabel(String message, int x, int y, int width, int height)
    {
        Component label=new Label(message);
        label.setBounds(x, y, width, height);
        add(label);
    }

    public void initLeftLabel() {
        initLabel(JResource.getDlgText("HideDlg", "disp"), LEFTLIST_X, 25, LIST_WIDTH, 20);
    }

    public void initRightLabel() {
        initLabel(JResource.getDlgText("HideDlg", "hide"), RIGHTLIST_X, 25, LIST_WIDTH, 20);
    }

    public void setHide(Vector vector, boolean bHide)
    {
        for( int i=0; i<vector.size(); i++ ) {
            PsqlSelColumn pColumn=(PsqlSelColumn)vector.elementAt(i);
            // The column's position in the PSQL column vector doubles as its CritBox column index.
            // Only a non-null CritBoxCol leads to the flag change and setModified.
            int nPsqlSelColumnsIndex=psql.getPsqlSelColumnsVector().indexOf(pColumn);
            CritBoxCol criBoxCol=(CritBoxCol)psql.getQbe().getCritBox().getColumn(nPsqlSelColumnsIndex);
            if(criBoxCol!=null) {
                pColumn.setHide(bHide);
                criBoxCol.setHidden(bHide);
                psql.setModified();
            }
        }
    }

    /** Show the HideDialog help */
    public void doHelp()
    {
        JHelp.helpLink(119);
    }

    public void initOKButton() {
        initButton(btnOK, OKBUTTON_X, OKBUTTON_Y, 75, 24);
    }
}
