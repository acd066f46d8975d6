/*
 * AWT frame that switches a report home from an evaluation license to a licensed one and then
 * converts the reports the user picked. main finds the report home from install.root or
 * reporthome, reads the stored user ID and key when the install is already licensed, and shows the
 * frame built by initCtrl. actionPerformed handles every button: browse, Dir and File fill path
 * fields, Add and Remove edit the queue, and Convert checks the home, its product name and the
 * credentials before calling LicenseConverter. Convert then sends the queue, or the single entry
 * in the field, to convertReportsStatus, which either confirms success or shows statusArea in a
 * ResultDlg.
 */
package jet.report;

import guitools.DirectoryDialog;
import guitools.GroupBox;
import guitools.MsgBox;
import guitools.toolkit.JDebug;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import jet.ReportEnv;

import unnamed.LicenseConverter;

public class Converter extends Frame implements ActionListener, WindowListener {
    TextEditor homeFld;         //reports home
    TextEditor userIDFld;       //User id of license
    TextEditor passwordFld;     //install key of license
    TextEditor reportsFld;      //read reports name
    Button dirBtn, fileBtn;     //browse a directory/file button
    Button addBtn, removeBtn;   //list reports name
    Button closeBtn, convertBtn;//close and save license, convert report
    Button helpBtn;             //start up help
    Button browseBtn;

    /**
     * Static, so creating another Converter replaces it; it is cleared before each conversion and
     * shown only when a conversion fails.
     */
    public static TextArea statusArea;

    List reportsList;
    /**
     * Starting home, used as the browse fallback and restored into the field when the product
     * check fails; Convert replaces it once that check passes.
     */
    String homePath = null;     //reports home path
    /**
     * Must equal the application name read from the chosen home before any license change is
     * allowed.
     */
    String sProductName = null; //the product name
    /**
     * Constructor
     */

    public Converter(String reportPath, String[] license, String pn) {
        super("Evaluation Converter for " + pn);
        homePath = reportPath;
        sProductName = pn;
        initCtrl(license);
        addWindowListener(this);
    }

    public void windowDeactivated(WindowEvent event) {
    }

    /**
     * Closing the window ends the whole JVM, not just the frame.
     */
    public void windowClosing(WindowEvent event) {
        setVisible(false);
        System.exit(0);
    }

    /**
     * The cursor is reset in both branches; on failure statusArea is placed at a fixed 300 by 80
     * inside the dialog, and adding it there takes it out of any earlier dialog.
     */
    public void convertReportsStatus(String[] args) {
        if (EvlConverter.convertReports(args)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            MsgBox.promptMessage(this, "All the reports are converted ok.", 0);
        }
        else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            ResultDlg dlg = new ResultDlg(this);
            statusArea.reshape(20, 40, 300, 80);
            dlg.add(statusArea);
            dlg.setVisible(true);
        }
    }

    /**
     * main entry point
     */
    public static void main(String[] args) {
        // install.root wins over reporthome; with neither set it prints a hint and exits with
        // status 0.
        String resPath = System.getProperty("install.root");
        JDebug.setDebugLevel(JDebug.DBG_NONE);

        if (resPath == null)
            resPath = System.getProperty("reporthome");

        if (resPath == null) {
            System.err.println(
                "JReport system properties have not been defined yet. \n" +
                "Try \"java -Dreporthome=path EConverter\"");
            System.exit(0);
        }
        else if (!resPath.endsWith(File.separator))
            resPath += File.separator;

        String[] arg = null;
        // The ID and key are read only when checkEnv returns null and the install is not an
        // evaluation; otherwise arg stays null and the fields start empty.
        if (ReportEnv.checkEnv(resPath) == null && !ReportEnv.isEval()) {
            arg = ReportEnv.getKey(resPath);
        }

        Converter t = new Converter(resPath, arg, ReportEnv.getProductionName());
        t.show();
    }

    public void actionPerformed(ActionEvent event) {
        Object obj = event.getSource();
        File parent = null;
        String path;
        String basedir = System.getProperty("user.dir");
        String[] temps = new String[1];

        // The start folder is the field's directory, or a file's parent, or homePath when the path
        // does not exist; an IOException leaves parent null.
        if (obj == browseBtn) {
            path = homeFld.getText().trim();

            File homeDir = new File(path);

            if (!homeDir.exists()) {
                parent = new File(homePath);
            }
            else {
                if (homeDir.isDirectory()) {
                    parent = homeDir;
                }
                else {
                    try {
                        File pathDir = new File(homeDir.getCanonicalPath());
                        String par = pathDir.getParent();
                        parent = new File(par);
                    }
                    catch (IOException e) {}
                }
            }

            String selectedPath = DirectoryDialog.getDirectory(parent);
            if (selectedPath != null) {
                homeFld.setText(selectedPath);
            }
        }

        else if (obj == dirBtn) {//select a directory
            // Same logic as browse, but the fallback for a missing path is user.dir.
            path = reportsFld.getText().trim();

            File f = new File(path);
            if (!f.exists()) {
                parent = new File(basedir);
            }
            else {
                if (f.isDirectory()) {
                    parent = f;
                }
                else {
                    try {
                        File pathDir = new File(f.getCanonicalPath());
                        String par = pathDir.getParent();
                        parent = new File(par);
                    }
                    catch (IOException e) {}
                }
            }

            String nPath = DirectoryDialog.getDirectory(parent);

            if (nPath != null) {
                reportsFld.setText(nPath);
            }
        }
        //----------a report
        else if (obj == fileBtn) {

          path = reportsFld.getText().trim();
            File f = new File(path);
            // The dialog opens in the field's directory, or a file's parent, or user.dir; "*.cls"
            // is put in as the file name.
            FileDialog fd = new FileDialog(this, "Select reports", FileDialog.LOAD);

            try {
                if (f.exists()) {
                    if (f.isDirectory() ) {
                        fd.setDirectory(f.getCanonicalPath());
                    }
                    else {
                        fd.setDirectory((new File(f.getCanonicalPath())).getParent());
                    }
                }
                else {
                    fd.setDirectory(basedir);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            fd.setFile("*.cls");
            fd.setVisible(true);

            String fName = fd.getFile();
            if (fName != null) {
                // The chosen directory and file name are joined as given, so the field gets a full
                // path.
                reportsFld.setText(fd.getDirectory() + fName);
            }
        }
        else if (obj == addBtn) {
            //only can add a file or directory which is exists.
            path = reportsFld.getText().trim();
            File f = new File(path);

            if (f.exists()) {
                if (f.isDirectory()) {
                    if (!path.endsWith(File.separator)) {
                        path += File.separator;
                    }
                    reportsList.addItem(path + "*.cls");
                    reportsFld.setText("");
                }
                else {
                    reportsList.addItem(path);
                    reportsFld.setText("");
                }
            }
            else {
                 //can add a file name (for example: xx.cls) or *.cls, *.rpt, *.*
                if (path.endsWith("*.cls") || path.endsWith("*.rpt") ||
                    path.endsWith("*.*")) {
                  // A pattern is accepted only when the folder before its last separator exists.
                  // A pattern with no separator is not accepted. An invalid
                  // pattern is dropped without any message.
                  int i = path.lastIndexOf(File.separator);
                  f = i < 0 ? null : new File(path.substring(0, i));
                  if (f != null && f.exists() && f.isDirectory()) {
                    reportsList.addItem(path);
                    reportsFld.setText("");
                  }
                } else {
                    MsgBox.promptMessage(this,
                      "Cannot find the report \"" + path + "\"",
                      0);
                }
            }
        }
        else if (obj == removeBtn) {
            // Removes the item by its text, so with duplicate entries the first match goes.
            String curItem = reportsList.getSelectedItem();
            if (curItem != null) {
                reportsList.remove(curItem);
            }
        }
        else if (obj == convertBtn) {
            //get Reports home
            path = homeFld.getText().trim();

            // The home must be non-empty and exist; a trailing separator is added before the
            // existence check.
            if (path == null ||path.length() == 0) {
                MsgBox.promptMessage(this, "Please input the report home.",
                  0);
                return;
            }
            else if (!path.endsWith(File.separator)) {
                path += File.separator;
            }

            if (!(new File(path).exists())) {
                MsgBox.promptMessage(this,
                  "Cannot find the report home \"" + path + "\".",
                  0);
                return;
            }

            // An error is detected by the words "missing or corrupted" in readAppName's result;
            // otherwise the result must equal sProductName, or the field is reset to homePath.
            String reportHomeProduct = ReportEnv.readAppName(path);
            if (reportHomeProduct.indexOf("missing or corrupted") >= 0) {
                MsgBox.promptMessage(this, reportHomeProduct +
                  "\nYou may set the wrong report home.", 0);
                return;
            }

            //current product name
            if (reportHomeProduct == null ||
                !reportHomeProduct.equals(sProductName)) {
                MsgBox.promptMessage(this,
                                     "You can only change the license for the product \"" +
                                     sProductName + "\" . \nPlease check the report home.",
                                     0);
                homeFld.setText(homePath);
                return;
            }

            //get Reports home OK, save to homePath
            homePath = path;

            //get User ID & Install key
            String usrId = userIDFld.getText().trim();
            String pwd = passwordFld.getText().trim();
            byte[] userInfo = null;

            if (usrId == null || usrId.length() == 0) {
                MsgBox.promptMessage(this, "Please input User ID.", 0);
                return;
            }

            if (pwd == null || pwd.length() == 0) {
                MsgBox.promptMessage(this, "Please input Password.", 0);
                return;
            }

            //check user id and install key (set the license to real version)
            userInfo = ReportEnv.recover(pwd);
            if (userInfo == null) {
                userInfo = new String(pwd).getBytes();
            }

            if (!ReportEnv.check(usrId, userInfo)) {
                MsgBox.promptMessage(this,
                                     "Invalid User ID or Install Key. \nYou may try again if you mistyped them. ",
                                     0);
                return;
            }

            // A failed license change ends the application instead of returning to the form.
            if (!LicenseConverter.convertLicense(homePath, usrId, pwd)) {
                MsgBox.promptMessage(this,
                                     "Failed to change the license.  System will exit.",
                                     0);
                System.exit(0);
            }

            // The evaluation check comes after the license change, so reports are converted only
            // when the new license has taken effect.
            if (ReportEnv.isEval()) {
                MsgBox.promptMessage(this, "Your version is a evaluation version. \nCannot convert the reports.", 0);
                return;
            }

            statusArea.setText("");
            // A non-empty queue takes precedence, and the text field is then ignored.
            if (reportsList.getItemCount() > 0) {
                //get All Reports in the list
                String[] args = reportsList.getItems();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                convertReportsStatus(args);
            }
            else {
                //try get single report
                String fileName = reportsFld.getText().trim();
                File reportFile = new File(fileName);
                // An existing path, file or directory, is passed as typed; a pattern needs an
                // existing folder before its last separator or nothing happens; other text gets a
                // message, and an empty field gets "No report".
                if (reportFile.exists()) {//is single report
                    temps[0] = fileName;
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    convertReportsStatus(temps);
                }
                else if (fileName.endsWith("*.cls") ||
                    fileName.endsWith("*.rpt") ||
                    fileName.endsWith("*.*")) {
                    //can get  *.cls, *.rpt, *.*
                  int i = fileName.lastIndexOf(File.separator);
                  reportFile = i < 0 ? null : new File(fileName.substring(0, i));
                  if (reportFile != null && reportFile.exists() && reportFile.isDirectory()) {
                    temps[0] = fileName;
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    convertReportsStatus(temps);
                  }
                } else if (fileName != null && fileName.length() != 0) {
                  MsgBox.promptMessage(this,
                    "Cannot find the report \"" + fileName + "\".",
                    0);
                } else {
                  MsgBox.promptMessage(this, "No report is selected to convert.",
                                       0);
                }
            }
        }
        else if (obj == closeBtn) {
            // Close also ends the JVM and does not save anything itself.
            setVisible(false);
            System.exit(0);
        }
    }

    public void windowOpened(WindowEvent event) {
    }

    public void windowClosed(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    /*
     *  initial the convert dialog control items
     */
    private void initCtrl(String[] arg) {
        //Main window
        setLayout(null);

        reshape(10, 10, 450, 410);
        setBackground(Color.lightGray);

        Component c;
        // Labels are added to the frame first and then to their group box; the second add moves
        // them, so they appear inside the box.
        add(c = new Label("Report Home:"));
        c.reshape(20, 45, 80, 20);

        //reports home
        homeFld = new TextEditor();
        homeFld.reshape(100, 45, 230, 20);
        add(homeFld);
        homeFld.setText(homePath);

        //reports home button
        browseBtn = new Button("Browse...");
        browseBtn.reshape(340, 45, 75, 20);
        browseBtn.addActionListener(this);
        add(browseBtn);

        //change license
        GroupBox licenseBox = new GroupBox("Change license:");
        licenseBox.reshape(20, 70, 410, 90);
        add(licenseBox);

        add(c = new Label("User ID:"));
        c.reshape(10, 30, 60, 15);
        licenseBox.add(c);

        userIDFld = new TextEditor("");

        // arg[0] is the user ID and arg[1] is the install key, both from ReportEnv.getKey in main.
        if (arg != null) {
            userIDFld.setText(arg[0]);
        }
        licenseBox.add(userIDFld);
        userIDFld.reshape(80, 30, 315, 20);

        add(c = new Label("Install Key:"));
        c.reshape(10, 60, 60, 15);
        licenseBox.add(c);

        //install key
        passwordFld = new TextEditor("");
        if (arg != null) {
            passwordFld.setText(arg[1]);
        }
        licenseBox.add(passwordFld);
        passwordFld.reshape(80, 60, 315, 20);

        GroupBox watermarkBox = new GroupBox(
                                    "Convert the reports with watermark:");
        watermarkBox.reshape(20, 170, 410, 180);
        add(watermarkBox);

        add(c = new Label(
        "Select the report (*.cls, *.rpt) that you want to convert: "));
        c.reshape(10, 30, 300, 15);
        watermarkBox.add(c);

        reportsFld = new TextEditor();
        watermarkBox.add(reportsFld);
        reportsFld.reshape(10, 50, 300, 20);

        fileBtn = new Button("File...");
        fileBtn.reshape(320, 50, 35, 20);
        fileBtn.addActionListener(this);
        watermarkBox.add(fileBtn);

        dirBtn = new Button("Dir...");
        dirBtn.reshape(360, 50, 35, 20);
        dirBtn.addActionListener(this);
        watermarkBox.add(dirBtn);

        add(c = new Label("The reports will be converted:"));
        c.reshape(10, 75, 300, 15);
        watermarkBox.add(c);

        reportsList = new List();
        watermarkBox.add(reportsList);
        reportsList.reshape(10, 95, 300, 70);

        addBtn = new Button("Add");
        addBtn.reshape(320, 95, 75, 20);
        addBtn.addActionListener(this);
        watermarkBox.add(addBtn);

        removeBtn = new Button("Remove");
        removeBtn.reshape(320, 125, 75, 20);
        removeBtn.addActionListener(this);
        watermarkBox.add(removeBtn);

        convertBtn = new Button("Convert");
        convertBtn.reshape(65, 370, 75, 20);
        convertBtn.addActionListener(this);
        add(convertBtn);

        closeBtn = new Button("Close");
        closeBtn.reshape(185, 370, 75, 20);
        closeBtn.addActionListener(this);
        add(closeBtn);

        helpBtn = new Button("Help");
        helpBtn.reshape(305, 370, 75, 20);
        helpBtn.addActionListener(this);
        add(helpBtn);

        // statusArea is created last and is never added to the frame; it appears only inside the
        // result dialog.
        statusArea = new TextArea();
    }
}
