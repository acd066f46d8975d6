/*
 * Runs a paged wizard dialog that collects HTML export options for one report. The constructor
 * stores its arguments in fields first, because initWizard loads the "WebWizard" layout and
 * initControls seeds the controls from those fields. The constructor then centers and shows the
 * dialog. Prev and Next move through the sheet panel pages. Finish calls applySettings, which
 * copies control states back into the fields and disposes the dialog, while Cancel only sets
 * retCode to 3; callers then read the results through the getters. The static currentpath is
 * shared by every instance, so a directory picked with Browse becomes the starting directory of
 * the next dialog.
 */
package jet.report.html;

import guistreamutil.JEditorDialog;
import guistreamutil.JGUIReg;

import guitools.MsgBox;
import guitools.PageListener;
import guitools.sheetPanel;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import jet.JResource;
import jet.universe.JetUUniverse;
import jet.util.JHelp;

/**
 * @exclude
 */
public class ExportToHtmlDlg extends JEditorDialog implements PageListener, ActionListener, ItemListener {
    private sheetPanel pageSheet;
    private int currentPage = 0;
    private Button prevButton, nextButton, finishButton, cancelButton, helpButton;
    private Button browseButton;
    private Label curPathLabel;
    private TextEditor dirTextField, reportTextField;
    private Checkbox appletCheck, multifileCheck, singleCheck, tableCheck, hyperlinkCheck, numberCheck;
    private Checkbox absoluteCheck, relativeCheck;
    private Checkbox incDrilldownCheck, noMarginCheck, dhtmlCheck;
    private Choice browserChoice;
    private Frame parentFrame;
    String outputPath, htmlVersion = "HTML 4.0", fileName;
    /**
     * hyperlink, pageNumber, absoluteFontSize and dhtml start true; appletFlag, multifile,
     * includeDrilldown and noMarginFlag come from the constructor, and table stays false until
     * Finish.
     */
    boolean appletFlag, multifile, includeDrilldown, noMarginFlag, hyperlink = true, pageNumber = true, absoluteFontSize = true, dhtml = true, table;
    /**
     * retCode stays 0 until Finish sets 2 (or 3 when a missing directory is not created) or Cancel
     * sets 3; browserType is an index into the two names added to browserChoice.
     */
    int retCode, browserType;
    String reportCategory, reportPath;

    /**
     * Starts as the current universe's file path, or the working directory if that lookup throws;
     * Browse overwrites it.
     */
    public static String currentpath;

    public boolean getTable() {
        return table;
    }

    public int getBrowserType() {
        return browserType;
    }

    public boolean isAbsoluteFontSize() {
        return absoluteFontSize;
    }

    public boolean getIncludeDrilldown() {
        return includeDrilldown;
    }

    public boolean getDhtml() {
        return dhtml;
    }

    public boolean applet() {
        return appletFlag;
    }

    /**
     * Finds the report-name, browser and layout controls, fills them from the fields and groups
     * the paired checkboxes so each pair acts as radio buttons.
     */
    private void initBrowserControls(JGUIReg reg) {
        ((Label) reg.getComponent("webcurcls")).setText(reportPath);
        ((Label) reg.getComponent("webcurcat")).setText(reportCategory);
        reportTextField = (TextEditor) reg.getComponent("webrpttxtfld");
        // Takes the text between the last separator and the last dot, e.g. reportPath
        // "reports\sales.cls" with separator "\" gives "sales"; reportPath must hold a dot after
        // its last separator or substring throws.
        reportTextField.setText(reportPath.substring(reportPath.lastIndexOf(File.separator) + File.separator.length(), reportPath.lastIndexOf(".")));
        browserChoice = (Choice) reg.getComponent("browser");
        tableCheck = (Checkbox) reg.getComponent("table");
        incDrilldownCheck = (Checkbox) reg.getComponent("incdrilldown");
        dhtmlCheck = (Checkbox) reg.getComponent("dhtml");
        noMarginCheck = (Checkbox) reg.getComponent("noMargin");
        absoluteCheck = (Checkbox) reg.getComponent("absolute");
        relativeCheck = (Checkbox) reg.getComponent("relative");
        multifileCheck = (Checkbox) reg.getComponent("multifile");
        singleCheck = (Checkbox) reg.getComponent("single");
        hyperlinkCheck = (Checkbox) reg.getComponent("hyperlink");
        numberCheck = (Checkbox) reg.getComponent("number");
        // Only the first two BROWSER entries are offered, so getBrowserType returns 0 or 1.
        for (int i = 0; i < 2; i++) {
            browserChoice.addItem(ExportToHtml0.BROWSER[i]);
        }
        browserChoice.select(0);
        CheckboxGroup g0 = new CheckboxGroup();
        absoluteCheck.setCheckboxGroup(g0);
        relativeCheck.setCheckboxGroup(g0);
        absoluteCheck.setState(absoluteFontSize);
        CheckboxGroup g1 = new CheckboxGroup();
        multifileCheck.setCheckboxGroup(g1);
        singleCheck.setCheckboxGroup(g1);
        multifileCheck.setState(multifile);
        singleCheck.setState(!multifile);
        // Both radio buttons report to itemStateChanged, which enables the hyperlink and
        // page-number boxes only for single-file output.
        multifileCheck.addItemListener(this);
        singleCheck.addItemListener(this);
        hyperlinkCheck.setState(hyperlink);
        numberCheck.setState(pageNumber);
        dhtmlCheck.setState(dhtml);
    }

    /**
     * Loads the component registry, adopts its root as this dialog and wires the navigation
     * buttons; pageSheet is assigned before initControls, which ends by showing page 0.
     */
    private void initWizard(Frame nativeFrame) {
        JGUIReg reg = JResource.readComponent(getClass(), "WebWizard", nativeFrame);
        setDialog((Dialog) reg.getRootComponent());
        setUIResource();
        pageSheet = (sheetPanel) reg.getComponent("websheetPanel");
        pageSheet.addPageListener(this);
        prevButton = (Button) reg.getComponent("webprev");
        prevButton.addActionListener(this);
        nextButton = (Button) reg.getComponent("webnext");
        nextButton.addActionListener(this);
        finishButton = (Button) reg.getComponent("webfin");
        finishButton.addActionListener(this);
        cancelButton = (Button) reg.getComponent("webcancel");
        cancelButton.addActionListener(this);
        helpButton = (Button) reg.getComponent("webhelp");
        helpButton.addActionListener(this);
        initControls(reg);
    }

    public ExportToHtmlDlg(Frame parent, String reportCategory, String reportPath, boolean appFlag, boolean mfile, boolean incDrill, boolean noMargin) {
        this.parentFrame = parent;
        this.reportCategory = reportCategory;
        this.reportPath = reportPath;
        this.appletFlag = appFlag;
        this.multifile = mfile;
        this.includeDrilldown = incDrill;
        this.noMarginFlag = noMargin;
        // If reading the current universe's path throws anything, the process working directory is
        // used instead.
        try {
            currentpath = JetUUniverse.GetCurrentUniverse().getFilePath();
        } catch (Exception e) {
            currentpath = System.getProperty("user.dir");
        }
        // Runs after the fields above are set, since the initial control states are read from
        // them.
        initWizard(parent);
        addExitListener();
        center();
        show();
    }

    /**
     * Re-enables both buttons, then disables the one at an end: on page 0 of 3 Prev goes off, on
     * page 2 Next goes off; with a single page only Prev is disabled because the checks are
     * exclusive.
     */
    public void pageChanged(Panel oldPanel, Panel newPanel) {
        prevButton.setEnabled(true);
        nextButton.setEnabled(true);
        currentPage = pageSheet.getPageIndex(newPanel);
        if (currentPage == 0) {
            prevButton.setEnabled(false);
        } else if (currentPage == pageSheet.numberOfPages() - 1) {
            nextButton.setEnabled(false);
        }
    }

    /**
     * An event from singleCheck enables the hyperlink and page-number boxes and one from
     * multifileCheck disables them; applySettings then treats a disabled box as checked.
     */
    public void itemStateChanged(ItemEvent e) {
        boolean state = e.getSource() == singleCheck;
        hyperlinkCheck.setEnabled(state);
        numberCheck.setEnabled(state);
    }

    /**
     * Shows currentpath both as a label and as the editable directory; Enter in the field reaches
     * actionPerformed, which enables Finish only for non-empty text.
     */
    private void initPathControls(JGUIReg reg) {
        curPathLabel = (Label) reg.getComponent("webcurpath");
        curPathLabel.setText(currentpath);
        dirTextField = (TextEditor) reg.getComponent("webdirtxtfld");
        dirTextField.setText(currentpath);
        dirTextField.addActionListener(this);
        browseButton = (Button) reg.getComponent("webbrowser");
        browseButton.addActionListener(this);
    }

    public int getRetCode() {
        return retCode;
    }

    public boolean getHyperlink() {
        return hyperlink;
    }

    public boolean getNoMargin() {
        return noMarginFlag;
    }

    public boolean getPageNumber() {
        return pageNumber;
    }

    /**
     * Every page change is allowed; nothing is checked before leaving a page.
     */
    public boolean beforePageChange(Panel oldPanel, Panel newPanel) {
        return true;
    }

    /**
     * Reads every control into the result fields and disposes the dialog; until it runs, the
     * getters return the constructor values and defaults.
     */
    private void applySettings() {
        // 2 is the default result; it becomes 3 only when the user declines to create a missing
        // directory, and the remaining settings are still read in that case.
        retCode = 2;
        outputPath = dirTextField.getText();
        File dir = new File(outputPath);
        // A missing directory triggers a prompt, and a MsgBox result of 2 creates it together with
        // any missing parents.
        if (!dir.exists()) {
            MsgBox warningDlg = new MsgBox(parentFrame, getDialog().getTitle(), JResource.getMessage("HTM_0", dirTextField.getText()), 2);
            if (warningDlg.getRetCode() == 2) {
                dir.mkdirs();
            } else {
                retCode = 3;
            }
        }
        fileName = reportTextField.getText();
        // An empty name falls back to the report file's base name, derived the same way as in
        // initBrowserControls.
        if (fileName == null || fileName.length() == 0) {
            String ss = File.separator;
            fileName = reportPath.substring(reportPath.lastIndexOf(ss) + ss.length(), reportPath.lastIndexOf("."));
        }
        browserType = browserChoice.getSelectedIndex();
        table = tableCheck.getState();
        includeDrilldown = incDrilldownCheck.getState();
        dhtml = dhtmlCheck.getState();
        noMarginFlag = noMarginCheck.getState();
        appletFlag = appletCheck.getState();
        multifile = multifileCheck.getState();
        absoluteFontSize = absoluteCheck.getState();
        // A disabled box counts as true: with multi-file output selected, hyperlink and pageNumber
        // end up true whatever the boxes show.
        hyperlink = !hyperlinkCheck.isEnabled() || hyperlinkCheck.getState();
        pageNumber = !numberCheck.isEnabled() || numberCheck.getState();
        dispose();
    }

    /**
     * Button clicks are matched by identity; any other source is the directory field, the only
     * non-button action source registered here.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj instanceof Button) {
            Button source = (Button) obj;
            if (source == nextButton) {
                // currentPage is changed before the page is shown, and both buttons are recomputed
                // from it, e.g. moving from page 1 to page 2 of 3 disables Next.
                pageSheet.showPage(++currentPage);
                prevButton.setEnabled(currentPage > 0);
                nextButton.setEnabled(currentPage < pageSheet.numberOfPages() - 1);
            } else if (source == prevButton) {
                pageSheet.showPage(--currentPage);
                prevButton.setEnabled(currentPage > 0);
                nextButton.setEnabled(currentPage < pageSheet.numberOfPages() - 1);
            } else if (source == finishButton) {
                applySettings();
            } else if (source == cancelButton) {
                retCode = 3;
                dispose();
            } else if (source == helpButton) {
                JHelp.helpLink(60);
            } else if (source == browseButton) {
                // A file-open dialog serves as the directory picker and only its chosen directory
                // is used; a null directory, as when the dialog is cancelled, disables Finish.
                FileDialog dirDialog = new FileDialog(parentFrame, "Browse Directory", FileDialog.LOAD);
                dirDialog.setDirectory(currentpath);
                dirDialog.show();
                String dirString = dirDialog.getDirectory();
                if (dirString != null) {
                    currentpath = dirString;
                    dirTextField.setText(dirString);
                    curPathLabel.setText(currentpath);
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }
        } else {
            String directory = dirTextField.getText();
            if (directory == null || directory.equals("")) {
                finishButton.setEnabled(false);
            } else {
                finishButton.setEnabled(true);
            }
        }
    }

    /**
     * Fills the browser, path and format controls, then shows page 0 once all of them are set.
     */
    private void initControls(JGUIReg reg) {
        initBrowserControls(reg);
        initPathControls(reg);
        initFormatControls(reg);
        pageSheet.showPage(0);
    }

    public String getPath() {
        return outputPath;
    }

    /**
     * Pairs the applet and gif boxes as radio buttons; the gif box is kept only locally, so the
     * output format is read back from appletCheck alone.
     */
    private void initFormatControls(JGUIReg reg) {
        CheckboxGroup g = new CheckboxGroup();
        appletCheck = (Checkbox) reg.getComponent("applet");
        appletCheck.setCheckboxGroup(g);
        appletCheck.setState(appletFlag);
        Checkbox gifCheck = (Checkbox) reg.getComponent("gif");
        gifCheck.setCheckboxGroup(g);
        gifCheck.setState(!appletFlag);
    }

    public boolean getMultifile() {
        return multifile;
    }

    public String getFileName() {
        return fileName;
    }

}
