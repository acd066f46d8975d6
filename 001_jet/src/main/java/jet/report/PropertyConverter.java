/*
 * A standalone AWT tool that sets one property to a new value across one or more saved report
 * files. At startup init creates an instance of each class in classNames, fills the property list
 * with all their property names in sorted, de-duplicated order, and records each property's choice
 * list and property class. Choosing a property fills both value combos from its choices and shows
 * the inch labels for unit-number properties. Convert expands the file name, which may hold a '*'
 * wildcard, through FileNameAnalyse and Filter. It then runs a Converter for each matching file,
 * which loads the report, walks its object tree setting matching properties, and saves it back to
 * the same path.
 */
package jet.report;

import guitools.GTDropCombo;
import guitools.MsgBox;
import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetUnitNumber;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

public class PropertyConverter extends Frame implements ActionListener,ItemListener  {
    /**
     * Each class must have a public no-argument constructor and be a JetObject; a class that fails
     * to load or instantiate is logged in init and skipped.
     */
    String [] classNames = {
        "jet.report.JetRptArcShape",
        "jet.report.JetRptBreakContainer",
        "jet.report.JetRptChartCoordinatepaper",
        "jet.report.JetRptChartLabel",
        "jet.report.JetRptChartLegend",
        "jet.report.JetRptChartPlatform",
        "jet.report.JetRptCTAggField",
        "jet.report.JetRptCTAggInfo",
        "jet.report.JetRptCTCrossTab",
        "jet.report.JetRptCTDBField",
        "jet.report.JetRptCTHdDBField",
        "jet.report.JetRptCTHdTextField",
        "jet.report.JetRptDataSource",
        "jet.report.JetRptDBField",
        "jet.report.JetRptDetailPanel",
        "jet.report.JetRptFooterPanel",
        "jet.report.JetRptGroupFooterPanel",
        "jet.report.JetRptGroupHeaderPanel",
        "jet.report.JetRptGroupPanel",
        "jet.report.JetRptGTBox",
        "jet.report.JetRptHeaderPanel",
        "jet.report.JetRptLine",
        "jet.report.JetRptMediaField",
        "jet.report.JetRptObject",
        "jet.report.JetRptOvalShape",
        "jet.report.JetRptPageFooterPanel",
        "jet.report.JetRptPageHeaderPanel",
        "jet.report.JetRptPagePanel",
        "jet.report.JetRptParameterField",
        "jet.report.JetRptParamLink",
        "jet.report.JetRptPicture",
        "jet.report.JetRptReportFooterPanel",
        "jet.report.JetRptReportHeaderPanel",
        "jet.report.JetRptReportPanel",
        "jet.report.JetRptRoundBoxShape",
        "jet.report.JetRptSection",
        "jet.report.JetRptSubLink",
        "jet.report.JetRptSubReport",
        "jet.report.JetRptSystemField",
        "jet.report.JetRptTextField",
        "jet.report.JetRptTextObject"
    };

    Panel centerPanel;
    Label fileLabel;
    Label propertyNameLabel;
    Label oldValueLabel;
    Label newValueLabel;
    TextField fileTextField;
    Button choiceFileBtn;
    Choice propertyNameChoice;
    GTDropCombo oldValueCombo;
    GTDropCombo newValueCombo;
    Label inchLabel1;
    Label inchLabel2;

    Button convertBtn;

    //The key is property name, The value is property choice
    Hashtable propChoices = new Hashtable(100);

    //The key is property name, the value is property type
    Hashtable propTypes = new Hashtable(100);

    /**
     * Keeps v sorted by String.compareTo, which is case-sensitive, with capitals before lower
     * case, by inserting before the first larger element. Example: v = [Color, Width] and item
     * "Height" compares greater than "Color" and less than "Width", so insert = 1 and v becomes
     * [Color, Height, Width].
     */
    void insertWithAsc(Vector v, String item ){
        int size = v.size();
        int insert = -1;
        boolean exists = false;
        for ( int i = 0; i < size; i++){
            String tmp = (String)v.elementAt(i);
            int compared = item.compareTo(tmp);
            if ( compared < 0 ) {
                insert = i;
                break;
            }
            if ( compared == 0 ){
                //it is exists, so it would not insert again
                exists = true;
                break;
            }
        }
        // An equal entry was found before any larger one, so the vector already holds the name and
        // stays unchanged.
        if ( exists ) return;

        if ( insert != -1 ){
            v.insertElementAt(item, insert);
        }
        else {
            // No larger element exists, as when v is empty or item sorts last, so it is appended.
            v.addElement(item);
        }
    }

    PropertyConverter() {
        super(JResource.getLabel("PropConverter"));
        setBounds(0, 0, 370, 260);
        setResizable(false);
        // initControls must run before init, because init adds names to propertyNameChoice and may
        // show the inch labels.
        initControls();
        init();
        // Closing the window ends the whole JVM.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
               System.exit(0);
            }
        });
        show();
    }

/**
 * Reacts only to the property list; the old and new combos are both reset to the chosen property's
 * choices, with the first choice as their text.
 */
public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == propertyNameChoice) {
        Object item = e.getItem();
        // propChoices only has entries for combo or choice editor properties whose choice vector
        // was non-null; for other properties both combos are cleared.
        Vector o = (Vector)propChoices.get(item);
        if (o != null) {
            // An empty choice vector leaves both combos as they were.
            if ( o.size() > 0 ){
                String firstItem = (String)o.elementAt(0);
                oldValueCombo.setChoice(o);
                oldValueCombo.setText(firstItem);
                newValueCombo.setChoice(o);
                newValueCombo.setText(firstItem);
            }
        }
        else {
            oldValueCombo.setChoice(null);
            oldValueCombo.setText(null);
            newValueCombo.setChoice(null);
            newValueCombo.setText(null);
        }

        // propTypes holds the property object's class name; when several classes define the same
        // name, the last one in classNames wins, because put overwrites.
        String type = (String)propTypes.get(item);
        // Only an exact class name match, ignoring case, shows the labels; Converter then reads
        // the new value as inches.
        if ( type.equalsIgnoreCase("jet.controls.JetUnitNumber") ){
            inchLabel1.show();
            inchLabel2.show();
        }
        else {
            inchLabel1.hide();
            inchLabel2.hide();
        }

    }
}

    /**
     * Flags are matched ignoring case and can be combined: -vError ORs in 4 and -vDebug ORs in 1,
     * so both give level 5. -help prints usage and returns before the environment check, and
     * unknown arguments are ignored.
     */
    public static void main (String [] args) {
        int debugLevel = 0;
        for ( int i = 0; i < args.length; i++ ){
            if ( args[i].equalsIgnoreCase("-help")) {
                showUsage();
                return;
            }
            else if ( args[i].equalsIgnoreCase("-vError") ){
              debugLevel |= 4;
            }
            else if ( args[i].equalsIgnoreCase("-vDebug") ){
              debugLevel |= 1;
            }
        }

		// A non-null message from ReportEnv.checkEnv means the environment is unusable; it is
		// printed and the process exits with status 1.
		String errMsg = ReportEnv.checkEnv();
		if ( errMsg != null ){
			System.out.println(errMsg);
			System.exit(1);
		}
        JDebug.setDebugLevel(debugLevel);
        new PropertyConverter();
    }

    public void actionPerformed(ActionEvent e) {
        String actionCmd = e.getActionCommand();
        if (actionCmd.equals("Choice File")) {
            // The dialog starts on a "*.cls" file name; a cancelled dialog returns null, so the
            // text field is only changed when both name and directory are present.
            FileDialog fd = new FileDialog(this, "Choice Report", FileDialog.LOAD);
            fd.setFile("*.cls");
            fd.show();
            String fileName = fd.getFile();
            String directory = fd.getDirectory();
            if (fileName != null && directory != null) {
                fileTextField.setText(directory + fileName);
            }
        }
        else if (actionCmd.equals("Convert")) {
            String reportFileName = fileTextField.getText();
            String propertyName = propertyNameChoice.getSelectedItem();
            String oldValue = oldValueCombo.getText();
            String newValue = newValueCombo.getText();
            JDebug.OUTMSG("Trace info", getClass().getName(),
                "The report is:" + reportFileName + ",properName:" + propertyName +
                 "," + "oldValue:" + oldValue + "," + "newValue:" + newValue + ".", JDebug.DBG_INFO);
            // An empty file name or an empty new value stops the conversion with a warning; the
            // old value may be empty.
            if ( reportFileName.equals("") ){
                MsgBox.promptWarning(this, "Please choose a report!", 0);
            }
            else if ( newValue.equals("") ){
                MsgBox.promptWarning(this, "Please set the new value!", 0);
            }
            else {
                // A null old value tells Converter.convert to overwrite the property whatever its
                // current value.
                if ( oldValue.equals("") ){
                    oldValue = null;
                }
                // The wait cursor covers the whole loop, which runs on the calling event thread,
                // and is reset to the default after the last file.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                FileNameAnalyse fna = new FileNameAnalyse(reportFileName);
                Vector v = fna.getFiles();
                int size = v.size();
                for ( int i = 0; i < size; i++){
                    String rptName = (String)v.elementAt(i);
                    // Converter does all its work in its constructor, so the object itself is not
                    // kept.
                    new Converter(rptName, propertyName, oldValue, newValue);

                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

	private static void showUsage() {
		System.out.println("Usage:  java PropertyConverter [options] -vDebug -vError");
        System.out.println("\nwhere options include:");
        System.out.println("    -help\t\t print out this message.");
        System.out.println("For example:");
        System.out.println("\tjava PropertyConverter -vDebug -vError");
	}

    /**
     * Builds the property list from live instances of every class in classNames, using their
     * property tables as the source of names, choices and types.
     */
    void init(){
        Vector vector = new Vector(100);
        for ( int i = 0; i < classNames.length; i++){
            String className = classNames[i];
            try {
                Class c = Class.forName(className);
                JetObject instance = (JetObject)c.newInstance();
                Enumeration e = instance.getProperties().keys();
                while ( e.hasMoreElements() ){
                    String propertyName = (String)e.nextElement();
                    insertWithAsc(vector, propertyName);

                    JetProperty jp = instance.nameToProperty(propertyName);
                    int editorType = jp.getEditorType();

                    // Only combo and choice editors record a choice list, so only those properties
                    // give the value combos a drop-down.
                    if ( editorType == JetProperty.COMBO_EDITOR ||
                         editorType == JetProperty.CHOICE_EDITOR ){

                        Vector v = jp.getPropertyChoice();
                        if ( v != null ){
                            propChoices.put(propertyName, v);
                        }
                    }
                    // Every property name gets a type entry, whatever its editor type.
                    propTypes.put(propertyName, jp.getClass().getName());
                }
            }
            catch (InstantiationException e) {
                JDebug.WARNING(e);
            }
            catch (IllegalAccessException e) {
                JDebug.WARNING(e);
            }
            catch (ClassNotFoundException e) {
                JDebug.WARNING(e);
            }
        }
        int size = vector.size();
        for ( int i = 0; i < size; i++){
            String str = (String)vector.elementAt(i);
            propertyNameChoice.add(str);
        }

        String type= (String)vector.elementAt(0);
        if ( type.equalsIgnoreCase("jet.controls.JetUnitNumber") ){
            inchLabel1.show();
            inchLabel2.show();
        }
    }

    /**
     * Uses a null layout with fixed pixel bounds that fit the 370 by 260 non-resizable frame; both
     * inch labels start hidden.
     */
    void initControls() {
        centerPanel = new Panel();
        centerPanel.setLayout(null);
        centerPanel.setBackground(Color.lightGray);

        fileLabel = new Label("File Name");
        fileLabel.setBounds(20, 30, 130, 25);
        centerPanel.add(fileLabel);

        fileTextField = new TextField();
        fileTextField.setBounds(150, 30, 150, 25);
        centerPanel.add(fileTextField);

        choiceFileBtn = new Button("File...");
        choiceFileBtn.setBounds(310, 30, 40, 25);
        // The action commands "Choice File" and "Convert" are the strings actionPerformed
        // dispatches on, so they must match.
        choiceFileBtn.setActionCommand("Choice File");
        choiceFileBtn.addActionListener(this);
        centerPanel.add(choiceFileBtn);

        propertyNameLabel = new Label("Property Name");
        propertyNameLabel.setBounds(20, 70, 130, 25);
        centerPanel.add(propertyNameLabel);

        propertyNameChoice = new Choice();
        propertyNameChoice.setBounds(150, 70, 150, 25);
        propertyNameChoice.addItemListener(this);
        centerPanel.add(propertyNameChoice);

        oldValueLabel = new Label("Old Value");
        oldValueLabel.setBounds(20, 110, 130, 25);
        centerPanel.add(oldValueLabel);

        oldValueCombo = new GTDropCombo(null, true);
        oldValueCombo.setBounds(150, 110, 150, 25);
        centerPanel.add(oldValueCombo);
        inchLabel1 = new Label("Inch");
        inchLabel1.setBounds(310, 110, 40, 25);
        centerPanel.add(inchLabel1);
        inchLabel1.hide();

        newValueLabel = new Label("New Value");
        newValueLabel.setBounds(20, 150, 130, 25);
        centerPanel.add(newValueLabel);

        newValueCombo = new GTDropCombo(null, true);
        newValueCombo.setBounds(150, 150, 150, 25);
        centerPanel.add(newValueCombo);

        inchLabel2 = new Label("Inch");
        inchLabel2.setBounds(310, 150, 40, 25);
        centerPanel.add(inchLabel2);
        inchLabel2.hide();

        convertBtn = new Button("Convert");
        convertBtn.setBounds(150, 190, 80, 25);
        convertBtn.addActionListener(this);
        convertBtn.setActionCommand("Convert");
        centerPanel.add(convertBtn);

        add("Center", centerPanel);
    }

    /**
     * Applies one property change to a single report file; it uses the name, old value and new
     * value passed in by actionPerformed.
     */
    class Converter  {
        String propertyName;
        String oldValue;
        String newValue;

        Converter(String rptName, String propertyName, String oldValue, String newValue) {
            this.propertyName = propertyName;
            this.oldValue = oldValue;
            this.newValue = newValue;
            JetRptReportPanel root = null;
            try {
                ReportLoader rl = new ReportLoader(rptName);
                // The tree is loaded through loadNoInit, and afterInit methods such as
                // JetRptTextObject's are not called here.
                root = (JetRptReportPanel)rl.loadNoInit();
                convert(root);
                // The instance name is the file name without directory or last extension, so
                // "reports/sales.cls" becomes "sales". With no separator present, lastIndexOf
                // gives -1 and the +1 keeps the whole name.
                String instName = rptName.substring(rptName.lastIndexOf(File.separatorChar)+1);
                int idx = instName.lastIndexOf(".");
                if ( idx != -1 ){
                    instName = instName.substring(0, idx);
                }
                root.setInstName(instName);
                // beforeSave runs before the report is written back to rptName, overwriting the
                // original file.
                root.beforeSave();
                ReportLoader.save(root, instName, rptName);
                JDebug.OUTMSG("Trace info", getClass().getName(),
                    "Successful convert report:"+rptName, JDebug.DBG_INFO);
            }
            catch (ReadFailureException e) {
                JDebug.WARNING(e);
            }
            catch (WriteFailureException e) {
                JDebug.WARNING(e);
            }
        }

        /**
         * Depth first, changing each container's children before the container itself; a node
         * without the named property is left alone.
         */
        void convert(JetObject root){
            if ( root instanceof JetContainable ){
                Vector children = ((JetContainable)root).getChildren();
                int size = children.size();
                for ( int i = 0; i < size; i++){
                    convert((JetObject)children.elementAt(i));
                }
            }

            JetProperty jp = root.nameToProperty(propertyName);
            if ( jp != null ){

                // Reference properties are never changed, only logged.
                if ( jp instanceof JetReference ){
                    JDebug.OUTMSG("Trace info", getClass().getName(),
                        "Can not convert the reference property:" + propertyName,
                         JDebug.DBG_INFO);
                }
                else if ( oldValue == null || oldValue.equals(jp.toString())){
                    // For unit numbers the new value is parsed as inches, turned into pixels by
                    // Unit.convertInchToPixel, and stored as the integer's string. Text that is
                    // not a number logs a warning and leaves the property unchanged.
                    if ( jp instanceof JetUnitNumber ){
                        try {
                            double d = Double.valueOf(newValue).doubleValue();
                            int i = Unit.convertInchToPixel(d);
                            jp.set("" + i);
                        }
                        catch (NumberFormatException e) {
                            JDebug.WARNING(e);
                        }
                    }
                    else {
                        jp.set(newValue );
                    }
                }
            }
        }

    }

    /**
     * Turns the file field's text into a list of existing report paths, expanding a '*' pattern in
     * the last name part.
     */
    class FileNameAnalyse {
        Vector vFiles = null;

        FileNameAnalyse(String rptName){
            File f = new File(rptName);
            // A directory name is only logged; it is still handled below as a single name or
            // pattern.
            if ( f.isDirectory() ){
                JDebug.OUTMSG("Trace info", getClass().getName(),
                    "It is a directory name, not a file name", JDebug.DBG_INFO);
            }
            String rptFile = f.getName();
            if ( rptFile.indexOf("*") != -1 ){
                //The path has the filter name
                String path = f.getPath();
                JDebug.OUTMSG("Trace info", getClass().getName(),
                    "The path:" + path + "," + "file name:" + rptFile, JDebug.DBG_INFO);
                File tmpFile;
                // A bare pattern such as "*.cls" has no directory part, so the path equals the
                // name and the working directory is searched.
                if ( path.equals(rptFile)) {
                    tmpFile = new File(System.getProperty("user.dir"));
                }
                else {
                    int idx = path.indexOf(f.getName());
                    tmpFile = new File(path.substring(0, idx));
                }

                FilenameFilter fileter = new Filter(rptFile);
                String[] list = tmpFile.list(fileter);
                // File.list returns null when the directory cannot be listed; that gives an empty
                // result instead.
                if ( list == null ){
                    list = new String[0];
                }
                vFiles = new Vector(list.length);
                String tmpPath = tmpFile.getPath();
                // A separator is added only if missing, so "reports" and "reports/" both give
                // "reports/" plus the file name.
                if ( !tmpPath.endsWith(File.separator ) ){
                    tmpPath = tmpPath + File.separator;
                }

                for ( int i = 0; i < list.length; i++){
                    String rptTemplate = list[i];
                    rptTemplate = tmpPath + rptTemplate;
                    if ( isValidFileName(rptTemplate) ){
                        vFiles.addElement(rptTemplate);
                    }
                }
            }
            else {
                vFiles = new Vector(1);
                // Without a wildcard the name is kept as typed, but only if that file exists.
                if ( isValidFileName(rptName) ){
                    vFiles.addElement(rptName);
                }
            }

        }

        /**
         * Checks existence only, and logs each missing file.
         */
        boolean isValidFileName(String rptTemplate){
            File file = new File(rptTemplate);
            if ( file.exists() ){
                return true;
            }
            else {
                JDebug.OUTMSG("Trace info", getClass().getName(),
                    "The file:" + rptTemplate + " does not exist!", JDebug.DBG_INFO);
            }
            return false;
        }

        public Vector getFiles(){
            return vFiles;
        }
    }

    /**
     * Matches file names against a wildcard pattern, ignoring case. The pattern is cut at its
     * first '.' into a stem and suffix, and the stem is then cut at each '*' into literal pieces.
     * For example, "rpt*sum.cls" gives suffix "cls" and pieces ["rpt", "sum"], and "*.cls" gives
     * pieces ["", ""]; empty pieces are stored as null and match anything.
     */
    class Filter implements FilenameFilter {
            String sFilter;
            String [] sMode;
            int [] iMode;

            String sSuffix = null;

            Filter(String arg) {
                String filter = arg.toLowerCase();
                this.sFilter = filter;

                int idx = filter.indexOf(".");
                if ( idx != -1 ){
                    sSuffix = filter.substring(idx+1, filter.length());
                    filter = filter.substring(0, idx);
                }

                int idx2;
                int sb = 0;
                Vector vMode= new Vector(3);
                while ( (idx2 = filter.indexOf("*", sb)) != -1 ) {
                    vMode.addElement(filter.substring(sb, idx2));
                    sb = idx2 + 1;
                }
                vMode.addElement(filter.substring(sb, filter.length()));
                int size = vMode.size();
                sMode = new String[size];
                // iMode has one slot per piece and is refilled with match positions on each call
                // to equals.
                iMode = new int[size];
                for ( int i = 0; i < size; i++){
                    String str = (String)vMode.elementAt(i);
                    sMode[i] = str.equals("")?null:str;
                }
            }

            /**
             * Both the pattern, in the constructor, and the candidate name, here, are lower-cased
             * before comparing.
             */
            public boolean accept(File dir, String name) {
                return this.equals(name.toLowerCase());
            }

            /**
             * A private helper taking a String, separate from Object.equals. "*.*" accepts every
             * name, and a "*." pattern only checks that the name ends with the suffix.
             */
            private boolean equals(String file) {
                if ( sFilter.equals("*.*") ) return true;
                if ( sFilter.startsWith("*.") ){
                    if ( sSuffix != null && file.endsWith(sSuffix)) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }

                boolean result = true;
                for ( int i = 0; i < iMode.length; i++){
                    iMode[i] = 0;
                }
                // Otherwise the name must end with the suffix; the suffix and the character before
                // it are cut off, with Math.max keeping the index at zero or above for short
                // names. A pattern without a '.' has no suffix, so it accepts no names here.
                if ( sSuffix != null && file.endsWith(sSuffix)){
                    file = file.substring(0, Math.max(0, file.length() - sSuffix.length() - 1));
                }
                else {
                    return false;
                }

                // The first piece must be a prefix (position 0) and the last must be a suffix
                // (recorded as length - 1). Middle pieces are found by their first indexOf, and
                // any miss rejects the name. Example: "rpt_q1_sum" with pieces "rpt" and "sum"
                // records 0 and 9.
                for ( int i = 0; i < sMode.length; i++){
                    if ( sMode[i] == null ) continue;
                    if ( i == 0 ){
                        iMode[i] = file.startsWith(sMode[i])?0:-1;
                    }
                    else if ( i == sMode.length-1 ){
                        iMode[i] = file.endsWith(sMode[i])? file.length()-1: -1;
                    }
                    else {
                        iMode[i] = file.indexOf(sMode[i]);
                    }
                    if ( iMode[i] == -1 ) return false;
                }
                boolean valided = true;
                // Recorded positions must not go down from one piece to the next. A following
                // position of 0, which includes null pieces that were skipped, is not checked; the
                // example's 0 then 9 passes.
                for ( int i = 0; i < iMode.length-1 ; i++){
                    if ( iMode[i+1] == 0 ) continue;
                    if ( iMode[i] > iMode[i+1] ){
                        valided = false;
                        break;
                    }
                }
                return result&& valided;
            }
        }

}
