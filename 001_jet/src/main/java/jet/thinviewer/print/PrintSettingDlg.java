/*
 * Shows a print-settings dialog built from a named GUI layout and records the user's page range
 * and printer DPI only when OK passes validation. The constructor wires the controls and then
 * fills defaults; OK, Cancel and Test reach clickOK, clickCancel and clickTest through
 * actionPerformed, and a valid OK or any Cancel disposes the dialog. Afterwards callers read the
 * results through the getters, which give -1 or false unless OK succeeded. Test prints a
 * calibration sheet with one line for each supported DPI.
 */
package jet.thinviewer.print;

import guistreamutil.JEditorDialog;
import guistreamutil.JGUIReg;

import guitools.DialogLayout;
import guitools.GroupBox;
import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Properties;

import jet.JViewResource;

public class PrintSettingDlg extends JEditorDialog implements
		ActionListener,
		TextListener

{

	Frame frame = null;
	DialogLayout layout;

	GroupBox gbRange;
	CheckboxGroup group1;
	Checkbox radioAll,radioPages;
	TextEditor fldFrom, fldTo;
	Button btnTest;
	Choice choiceLineNumber;
	Button btnOK, btnCancel;

	/**
	 * Parallel to astrDPIItems: index i holds the DPI for display label i, and both lookups and
	 * InitData's fixed loop of 7 depend on the two arrays keeping the same length and order.
	 */
	static int[] aiDPIS = { 72, 75, 150, 300, 600, 1200, 1440 };
	static String[] astrDPIItems = {
			JViewResource.getMessage("TV_6"),
			JViewResource.getMessage("TV_7"),
			JViewResource.getMessage("TV_8"),
			JViewResource.getMessage("TV_9"),
			JViewResource.getMessage("TV_10"),
			JViewResource.getMessage("TV_11"),
			JViewResource.getMessage("TV_12") };
	public static String	strTestString = JViewResource.getMessage("TV_13");
	/**
	 * Length of each calibration line in inches; the line is drawn as fWidth*dpi device units, so
	 * 300 DPI gives (int)(3.5*300) = 1050.
	 */
	public static float fWidth = 3.5f; //inches

	protected boolean bIsOk = false;

	boolean bPrintAll;
	int iFromPage;
	int iToPage;
	int iDPI;

	/**
	 * Upper bound for both page fields in validation and the default To value.
	 */
	int iNumberOfPages;

	protected void printDPICalibrationPaper() {
		PrintJob printJob = null;

		printJob = Toolkit.getDefaultToolkit().getPrintJob(
				frame,
				JViewResource.getMessage("TV_4"), new Properties());

		Graphics g = null;

		if (printJob != null)
			g = printJob.getGraphics();
		else
			return ;

		paintDPICalibrationPaper(g);

		g.dispose();
		printJob.end();

		g = null;
		printJob = null;
	}

	public void clickOK() {

		// When All is selected the range fields are not read, so iFromPage and iToPage keep their
		// previous values, 0 on a new dialog.
		bPrintAll = radioAll.getState();
		if(!bPrintAll) {
		try {
			iFromPage = Integer.parseInt(fldFrom.getText());
			iToPage = Integer.parseInt(fldTo.getText());
			// Each failed check warns and returns with the dialog still open and bIsOk still
			// false; zero, negative and out-of-range pages all get the TV_1 message, which quotes
			// the page count.
			if(iFromPage<=0||iToPage<=0)
			{
				new MsgBox(frame,
						JViewResource.getMessage("TV_WARNING"),
						JViewResource.getMessage("TV_1", String.valueOf(iNumberOfPages)),
						0);
				return;
			}
			if (iFromPage > iNumberOfPages || iToPage > iNumberOfPages)
			{
				new MsgBox(frame, JViewResource.getMessage("TV_WARNING"), JViewResource.getMessage("TV_1",
						String.valueOf(iNumberOfPages)),
						0);
				return;
			}
			// With 5 pages, from=3 and to=2 pass both bounds checks and are rejected only here.
			if(iFromPage>iToPage)
			{
				new MsgBox(frame,
						JViewResource.getMessage("TV_WARNING"),
								JViewResource.getMessage("TV_2"),
						0);
				return;
			}
		} catch (java.lang.NumberFormatException e) {
			new MsgBox(frame, JViewResource.getMessage("TV_WARNING"),
					JViewResource.getMessage("TV_3"),
					0);
			return;
		}
		}

		// DPI is captured only on a valid OK; a label not found in astrDPIItems would give -1.
		iDPI = getDPIByItem(choiceLineNumber.getSelectedItem());
		bIsOk = true;
		dispose();
	}

	public PrintSettingDlg(Frame frame, int	iDPI, int iTotalNumberOfPages) {

		this.frame = frame;
		this.iDPI = iDPI;
		// -1 is replaced by 9999, which then bounds the page checks and fills the default To
		// field.
		iNumberOfPages = iTotalNumberOfPages!=-1?iTotalNumberOfPages:9999;
		// Controls must exist before InitData sets their state.
		InitControls();
		InitData();
	}

	protected void InitData() {

		radioAll.setState(true);
		fldFrom.setText("1");
		fldTo.setText(String.valueOf(iNumberOfPages));

		//initial the line number
		for (int i = 0; i < 7 ; i++)
		{
			choiceLineNumber.addItem(astrDPIItems[i]);
		}
		// getItemByDPI returns null when iDPI is not one of aiDPIS.
		choiceLineNumber.select( getItemByDPI(iDPI));

	}

	public int getFromPage() {
		if(bIsOk)
			return iFromPage;
		else return -1;
	}

	public int getToPage() {
		if(bIsOk)
			return iToPage;
		else return -1;
	}

	public void actionPerformed(ActionEvent ae) {

		Object source = ae.getSource();
		if (source == btnOK) {
			clickOK();
		} else if (source == btnCancel) {
			clickCancel();
		} else if (source == btnTest) {
			clickTest();
		}
	}

	public void clickCancel() {
		bIsOk = false;
		dispose();
	}

	protected String getItemByDPI(int iDPI) {
		for (int i = 0; i < aiDPIS.length; i++) {
			if (iDPI == aiDPIS[i])
				return astrDPIItems[i];
		}
		return null;
	}

	protected boolean InitControls() {

		// Components are fetched by registry name and cast, so the layout must supply each named
		// component with the matching AWT type.
		JGUIReg guiReg = JViewResource.readComponent(this.getClass(), "PrintSettingDlg", frame);

		setDialog((Dialog) guiReg.getRootComponent());
		setUIResource();

		// Putting both checkboxes into one group makes All and Pages mutually exclusive.
		group1 = new CheckboxGroup();
		radioAll = (Checkbox)guiReg.getComponent("radioAll");
		radioAll.setCheckboxGroup(group1);
		radioPages =(Checkbox) guiReg.getComponent("radioPages");
		radioPages.setCheckboxGroup(group1);
		fldFrom = (TextEditor) guiReg.getComponent("fldFrom");
		fldFrom.addTextListener(this);
		fldTo = (TextEditor) guiReg.getComponent("fldTo");
		fldTo.addTextListener(this);
		btnTest= (Button)guiReg.getComponent("btnTest");
		btnTest.addActionListener(this);
		choiceLineNumber = (Choice)guiReg.getComponent("choiceLineNumber");
		btnOK= (Button)guiReg.getComponent("btnOK");
		btnOK.addActionListener(this);
		btnCancel= (Button)guiReg.getComponent("btnCancel");
		btnCancel.addActionListener(this);

		addExitListener();
		center();
		return true;
	}

	protected void paintDPICalibrationPaper(Graphics g) {
		java.awt.Font font = new java.awt.Font("Courier", java.awt.Font.PLAIN,
				14);
		g.setFont(font);
		g.setColor(Color.black);

		// Header at y=80, first row 70 lower at y=150, then one row every 50, so the seven rows
		// end at y=450; row numbers sit 30 left of where text and line start.
		int iStartX = 50;
		int iStartY = 80;

		g.drawString(JViewResource.getMessage("TV_5"), iStartX, iStartY);

		iStartY += 70;
		iStartX += 30;
		for (int i = 0; i < aiDPIS.length; i++) {
			int iDPI = aiDPIS[i];
			g.drawString(((i + 1) + ": "), iStartX - 30, iStartY);
			g.drawString(strTestString, iStartX, iStartY);
			g.drawLine(iStartX, iStartY, (int) (iStartX + fWidth * iDPI),
					iStartY);

			iStartY += 50;
		}

	}

	public boolean isPrintAll() {
		if(bIsOk)
		return bPrintAll;
		else
			return false;
	}

	public boolean isOKClick() {
		return bIsOk;
	}

	public void clickTest() {
		printDPICalibrationPaper();
	}

	public void textValueChanged(TextEvent textevent) {
		Object source = textevent.getSource();
		// Editing either page field switches the selection to Pages.
		if(source==fldFrom||source==fldTo)
		{
			radioPages.setState(true);
		}
	}

	protected int getDPIByItem(String strItem) {

		for (int i = 0; i < aiDPIS.length; i++) {

			if (strItem.equals(astrDPIItems[i])) {

				return (aiDPIS[i]);
			}
		}
		return -1;
	}

	public int getDPI() {
		if(bIsOk)
			return iDPI;
		else
			return -1;
	}

}
