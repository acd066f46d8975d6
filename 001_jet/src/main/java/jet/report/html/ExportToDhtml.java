/*
 * Exports a report as a framed DHTML set, with publish driving each step. The superclass first
 * writes the content pages under a temporarily switched base name. A tree page is then built from
 * the report's group hierarchy and written with its scripts and images, and finally a frameset
 * page shows the tree beside the content. Tree nodes carry script actions that set the content
 * URL, looked up by group path in groupPages. Copied scripts and images get the base name as a
 * prefix, and the output paths are pushed onto the shared files stack that publish returns.
 */
package jet.report.html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Stack;

import jet.datastream.Communicator;
import jet.datastream.DSLeafGroup;
import jet.web.toolkit.Execute;
import jet.web.toolkit.Label;
import jet.web.toolkit.Tree;
import jet.web.toolkit.TreeNode;

/**
 * Writes a report as DHTML: content pages with the "_12" suffix, a tree page of group links with
 * "_11", and a frameset page that holds both. The frameset is named with "_1" when separatePages, or with
 * the bare report name otherwise.
 */
public class ExportToDhtml extends ExportToHtml {
    public static final String CONTENTFILESUFFIX = "_12";
    public static final String TABLEFILESUFFIX = "_11";
    public static final String INDEXFILESUFFIX = "_1";
    public static final int CONTENTFRAMEPOS = 1;
    public static final int INDEXFRAMELEVEL = 1;
    public static final String TABLELABEL = "Table of Contents";

    /**
     * Root folder for the script and image sources; set by setReportHome, or filled from the
     * reporthome system property by copyScript when still null.
     */
    private String reportHome;
    /**
     * Folder under reportHome from which the tree.js and util.js sources are read.
     */
    private String scriptDir = "javascripts";
    /**
     * Folder under reportHome where copyImages looks for the node images.
     */
    private String imagesDir = "images" + File.separatorChar + "en";
    /**
     * Plain report name saved by publish; it is never switched to the content name, so script
     * files, image copies and node image references all use it as their prefix.
     */
    private String baseName;
    /**
     * Index 0 is the collapsed image and index 1 the expanded one, an order that styleTreeNode,
     * rewriteLine and copyImages all rely on.
     */
    private String[] imageNames = { "collapsed_nt.gif", "expanded_nt.gif" };

    /**
     * Each character's position in specialChars selects its replacement at the same index, so both
     * lists must stay in step. For example, "a<b c" becomes "a&lt;b&nbsp;c".
     */
    private String escapeSpecialChars(String text) {
        String specialChars = "< >-";
        String replacements[] = {"&lt;", "&nbsp;", "&gt;", "&minus;"};
        StringBuffer newStr = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = specialChars.indexOf(c);
            if (index > -1) {
                newStr.append(replacements[index]);
            } else {
                newStr.append(c);
            }
        }
        return newStr.toString();
    }

    /**
     * Builds the tree bottom-up: each group at the deepest level climbs its parent chain, creating
     * a node for each ancestor not yet seen and stopping at the first ancestor that already has
     * one. ht maps a group to its node and pathTab maps a node to its group path, so later leaves
     * can join an existing branch without rebuilding it.
     */
    private Tree buildContentTree(int tocId) {
        Hashtable ht = new Hashtable();
        Hashtable pathTab = new Hashtable();
        Label title = null;
        DSLeafGroup bottomGroup = null;
        TreeNode bottomNode = null;
        TreeNode rootNode = null;
        Tree tree = null;
        Execute execute = null;
        DSLeafGroup cursorGroup = null;
        DSLeafGroup topGroup = null;
        String filePrefix = "";
        String targetPosition = null;
        int index = 0;
        int lowest = 0;
        int totalPaths = 0;
        int[] pagePos = new int[1];
        boolean notRoot;

        DSLeafGroup[][] paths = communicator.getAllGroupBranch(tocId);
        lowest = paths.length - 1;
        pagePos[0] = 1; // execute vector location
        // Only groups at the deepest level start a climb; groups higher up get nodes only as
        // ancestors of these.
        totalPaths = paths[lowest].length;

        // build tree
        title = new Label(ExportToDhtml.TABLELABEL);
        tree = new Tree(title);

        tree.setX(20);
        tree.setY(20);
        tree.setNodeInterval(25);
        tree.setTitleInterval(28);

        title.setHeight(30);
        title.setWidth(200);
        title.setFontWeight(1);
        title.setFontSize(16);

        for (int i = 0; i < totalPaths; i++) {
            bottomGroup = paths[lowest][i];
            topGroup = bottomGroup;

            bottomNode = new TreeNode("", groupLabel(topGroup));
            notRoot = false;

            styleTreeNode(bottomNode, topGroup.getGroupModel().getUnderline());

            // The path is rebuilt for each leaf and lists the group names below the top group,
            // each preceded by an underscore.
            filePrefix = "";

            // build the group path up to the nearest ancestor already in the tree
            while ((cursorGroup = topGroup.getParent()) != null) {
                // Names are prepended while climbing, so for leaf C under B under A under a
                // parentless top group R the path grows "_C", "_B_C", "_A_B_C", and R's own name
                // is never added. When an ancestor already has a node, its recorded path goes in
                // front instead: a later leaf D under B yields "_A_B" + "_D".
                filePrefix = "_" + topGroup.getGroupName() + filePrefix;
                rootNode = (TreeNode) ht.get(cursorGroup);
                if (rootNode != null) { // if we've already added our parent to
                                        // the tree
                    filePrefix = (String) pathTab.get(rootNode) + filePrefix;
                    break;
                }

                topGroup = cursorGroup;
            }
            // Reset to the leaf so the second climb starts from the bottom again, now with the
            // full path known.
            topGroup = bottomGroup;

            // Each step links the current bottom node, attaches it to the node for its parent,
            // then moves one level up. A node's link is looked up with a path that still ends in
            // that node's own name.
            while ((cursorGroup = topGroup.getParent()) != null) {
                rootNode = (TreeNode) ht.get(cursorGroup);
                if (rootNode != null) { // if we've already added our parent to
                                        // the tree
                    execute =
                        new Execute();

                    // The key is the content page name plus "_group" and the path, e.g. report "r"
                    // and path "_A_B" give "r_12_group_A_B". If no page is recorded for it, the
                    // link falls back to the first separatePages page or to the top of the single page.
                    targetPosition = (String) groupPages.get(super.baseName + ExportToDhtml.CONTENTFILESUFFIX+"_group" + filePrefix);
                    if (targetPosition == null) {
                        targetPosition = (separatePages ? ExportToDhtml.INDEXFILESUFFIX : "");
                    }

                    // With separate pages the target becomes part of the file name; otherwise the
                    // single content file is opened at an anchor named by the target.
                    if (separatePages) {
                        execute.add(
                            "document.URL=\\\""
                                + super.baseName
                                + ExportToDhtml.CONTENTFILESUFFIX
                                + targetPosition
                                + extension
                                + "\\\"",
                            ExportToDhtml.CONTENTFRAMEPOS,
                            pagePos);
                    } else {
                        execute.add(
                            "document.URL=\\\""
                                + super.baseName
                                + ExportToDhtml.CONTENTFILESUFFIX
                                + extension
                                + "#"
                                + targetPosition
                                + "\\\"",
                            ExportToDhtml.INDEXFRAMELEVEL,
                            pagePos);
                    }

                    bottomNode.collapse(false);
                    bottomNode.setExecute(execute);
                    bottomNode.setDblExec(execute);

                    rootNode.add(bottomNode);
                    // Joining an existing node ends the climb, and since the branch above is
                    // already in the tree, this leaf must not be added again as a root.
                    notRoot = false;
                    break;
                } else {
                    rootNode = new TreeNode("", groupLabel(cursorGroup));
                    styleTreeNode(rootNode, cursorGroup.getGroupModel().getUnderline());

                    // Registering the new ancestor lets later leaves under it stop their first
                    // climb here.
                    ht.put(cursorGroup, rootNode);

                    execute =
                        new Execute();

                    targetPosition = (String) groupPages.get(super.baseName + ExportToDhtml.CONTENTFILESUFFIX+"_group" + filePrefix);

                    if (targetPosition == null) {
                        targetPosition = (separatePages ? ExportToDhtml.INDEXFILESUFFIX : "");
                    }

                    // Cuts the current group's name off the end of the path to get the parent's
                    // path. For example, "_A_B_C" with topGroup C becomes "_A_B", which is stored
                    // for node B and used for B's own link on the next step.
                    index = filePrefix.lastIndexOf("_" + topGroup.getGroupName());
                    filePrefix = filePrefix.substring(0, index);

                    pathTab.put(rootNode, filePrefix);

                    if (separatePages) {
                        execute.add(
                            "document.URL=\\\""
                                + super.baseName
                                + ExportToDhtml.CONTENTFILESUFFIX
                                + targetPosition
                                + extension
                                + "\\\"",
                            ExportToDhtml.CONTENTFRAMEPOS,
                            pagePos);
                    } else {
                        execute.add(
                            "document.URL=\\\""
                                + super.baseName
                                + ExportToDhtml.CONTENTFILESUFFIX
                                + extension
                                + "#"
                                + targetPosition
                                + "\\\"",
                            ExportToDhtml.INDEXFRAMELEVEL,
                            pagePos);
                    }

                    bottomNode.collapse(false);
                    bottomNode.setExecute(execute);
                    bottomNode.setDblExec(execute);

                    rootNode.add(bottomNode);
                    notRoot = true;
                }
                // Moves up one level, so the new ancestor is the node linked and attached next.
                bottomNode = rootNode;
                topGroup = cursorGroup;
            }
            // True only when the climb created a node for a group with no parent, so bottomNode is
            // the top of a new branch; that top node gets no link of its own. A leaf with no
            // parent never enters either climb and is not added.
            if (notRoot) {
                bottomNode.collapse(false);
                tree.add(bottomNode);
                bottomNode.activate(true);
            }
        }

        tree.updateSize();
        return tree;
    }

    public ExportToDhtml(
        Communicator comm,
        String dir,
        String name,
        boolean openUp,
        boolean print,
        String extension) {
        // Each constructor URL-encodes the report name before the superclass stores it, so written
        // file names and the links built from them use the encoded form; "Sales Q1", for example,
        // becomes "Sales+Q1".
        super(comm, dir, URLEncoder.encode(name), openUp, print, extension);
    }

    public ExportToDhtml(
        Communicator comm,
        String dir,
        String name,
        boolean openUp,
        boolean print,
        boolean cascade,
        boolean heading) {
        super(comm, dir, URLEncoder.encode(name), openUp, print, cascade, heading);
    }

    public ExportToDhtml(
        Communicator comm,
        String dir,
        String name,
        boolean openUp,
        boolean print) {
        super(comm, dir, URLEncoder.encode(name), openUp, print);
    }

    public ExportToDhtml(
        Communicator comm,
        String dir,
        String name,
        boolean openUp,
        boolean print,
        boolean heading) {
        super(comm, dir, URLEncoder.encode(name), openUp, print, heading);
    }

    /**
     * Applies the shared look to a node; the collapsed and expanded image names carry the plain
     * base name prefix, matching the copies made by copyImages.
     */
    private void styleTreeNode(TreeNode treeNode, boolean underline) {
        treeNode.setWidth(400);
        treeNode.setFontSize(12);
        treeNode.setUnderline(underline);
        treeNode.setLabelCursor(TreeNode.HAND);
        treeNode.setCollapsedImg(baseName + '_' + imageNames[0]);
        treeNode.setExpandedImg(baseName + '_' + imageNames[1]);
    }

    /**
     * Writes the page that gives the tree frame the left 20 percent of the window and the content
     * frame the rest.
     */
    private void writeFrameset(String dir) throws IOException {
        String dest = null;
        PrintWriter pw = null;

        // The separatePages frameset takes the "_1" name. Unframed, it takes the bare report name, so
        // opening the report opens the frameset.
        if (separatePages) {
            dest =super.baseName + ExportToDhtml.INDEXFILESUFFIX + extension;
        }
        else {
            dest = super.baseName + extension;
        }
        // Written with the platform default encoding, whereas the tree page uses the
        // communicator's encoding.
        pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, dest))));
        files.push(dir + File.separatorChar + dest);

        pw.println("<html>" + "\n\t<head>");
        pw.println("\t\t<meta http-equiv=\"Pragma\" content=\"no-cache\">");
        pw.println("\t\t<meta name=\"copyright\" content=\"&copy; 2001, Example Corp.\">");
        pw.println("\t\t<title> DHTML --" + super.baseName + "</title>");
        pw.println("\t</head>");

        pw.println("\t<FRAMESET cols=\"20%,80%\">");
        pw.println("<FRAME src=\"" + super.baseName + ExportToDhtml.TABLEFILESUFFIX + extension + "\" name=\"index\">");
        if (separatePages) {
            // With separate pages the content frame opens the first page, named with both
            // suffixes, e.g. "r_12_1" plus the extension.
            pw.println("<FRAME src=\"" + super.baseName + ExportToDhtml.CONTENTFILESUFFIX + ExportToDhtml.INDEXFILESUFFIX + extension + "\" name=\"content\">");
        }
        else {
            pw.println("<FRAME src=\"" + super.baseName + ExportToDhtml.CONTENTFILESUFFIX + extension + "\" name=\"content\">");
        }
        pw.println("</FRAMESET>" + 
                    "\n<NOFRAMES>");
        pw.println("<H2> frame Alert </H2>");
        pw.println("<P>\nThis document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
        pw.println("<BR>Link to <A HREF=\"" + super.baseName + ExportToDhtml.CONTENTFILESUFFIX + extension + "\">Non-frame version.</A>" +
                    "</NOFRAMES>\n</HTML>");
        pw.close();
    }

    /**
     * super.baseName is switched to the "_12" name only while the superclass writes the content pages,
     * then restored. The tree page and the frameset are named from the plain base name and must be
     * written after the restore.
     */
    public Stack publish() throws IOException {
        // Saved into this class's own field, which keeps the plain name for the tree page's
        // scripts and images after the switch below.
        baseName = super.baseName;

        super.baseName = baseName + ExportToDhtml.CONTENTFILESUFFIX;
        super.publish();
        super.baseName = baseName;

        // Runs after the content pages are written and the name is restored; writing the tree page
        // also copies the scripts and images.
        writeTreePage(outputDir, super.baseName + ExportToDhtml.TABLEFILESUFFIX + extension, buildContentTree(0));
        writeFrameset(outputDir);

        return files;
    }

    private String groupLabel(DSLeafGroup group) {
        String groupString = null;
        String mask = group.getGroupModel().getGroupMask();

        // A null mask is treated as empty and falls through to the group-by branch below.
        if (mask == null) {
            mask = "";
        }
        int index;
        StringBuffer sb = new StringBuffer(mask.length());

        // Each "%" is replaced by the encoded group name, while "\%" gives a literal percent sign.
        // For mask "100\% %" and name East the loop appends "100%" and then " East", so the label
        // becomes "100%&nbsp;East" after escaping.
        if (mask.length() > 0) {
            index = mask.indexOf("%");
            while (index > -1) {
                if ((index > 0) && (mask.charAt(index - 1) == '\\')) {
                    sb = sb.append(mask.substring(0, index - 1) + '%');
                } else {
                    sb =
                        sb.append(
                            mask.substring(0, index)
                                + group.getEncodedGroupName(communicator.getEncoding()));
                }
                mask = mask.substring(index + 1);
                index = mask.indexOf("%");
            }
            sb.append(mask);
            groupString = sb.toString();
        } else {
            // Without a mask the label is the group name, preceded by the group-by text and ": "
            // when there is one; any exception while reading these yields the label "NULL".
            try {
                if (group.getGroupBy() == null) {
                    groupString = group.getEncodedGroupName(communicator.getEncoding());
                } else {
                    groupString =
                        group.getGroupBy()
                            + ": "
                            + group.getEncodedGroupName(communicator.getEncoding());
                }
            } catch (Exception e) {
                groupString = "NULL";
            }
        }
        // Escaping happens last, so both the mask text and the inserted group names are escaped.
        return escapeSpecialChars(groupString);
    }

    private String rewriteLine(String line) {
        // Prefixes each reference to the node images in one script line with the plain base name
        // and an underscore, so the script points at the renamed copies; with base name r,
        // "src=collapsed_nt.gif" becomes "src=r_collapsed_nt.gif".
        StringBuffer newLine = new StringBuffer(line.length());
        int index;
        String imgName = null;

        while (line.length() > 0) {
            index = line.indexOf(imageNames[0]);
            if (index == -1) {
                index = line.indexOf(imageNames[1]);
                imgName = imageNames[1];
            } else {
                imgName = imageNames[0];
            }

            if (index > -1) {
                newLine.append(line.substring(0, index));

                newLine.append(baseName + '_');
                newLine.append(imgName);

                // Scanning resumes after the match, so the inserted prefix is never scanned again.
                line = line.substring(index+imgName.length());
            } else {
                newLine.append(line);
                line = "";
            }
        }
        // readLine strips line endings, so one newline is added back per line.
        newLine.append("\n");

        return newLine.toString();
    }

    /**
     * 此方法用于拷贝文件，source－源文件，target－目标文件
     */
    void copyFile(File source, File target) throws IOException {
        // Copies raw bytes in 10 KB chunks until read returns -1; an existing target file is
        // overwritten.
        FileInputStream in = new FileInputStream(source);
        FileOutputStream out = new FileOutputStream(target);
        int charsRead;
        byte[] buf = new byte[10 * 1024];

        while ((charsRead = in.read(buf)) != -1)
            out.write(buf, 0, charsRead);

        in.close();
        out.close();
    }
    /**
     * set reportHome to load resource
     */
    public void setReportHome(String reportHome) {
        // A null or blank argument falls back to the reporthome system property, which may itself
        // be null.
        if(reportHome!=null&& reportHome.trim().length()!=0)
            this.reportHome = reportHome;
        else
            this.reportHome = System.getProperty("reporthome");
    }

    private void copyImages() throws IOException {
        // Relies on reportHome, which copyScript sets if needed; writeTreePage calls copyScript
        // before this method.
        for (int i = 0; i < imageNames.length; i++) {
            File file = new File(reportHome + File.separatorChar + imagesDir, imageNames[i]);
            if (file.exists() && file.isFile()) {
                File newFile = new File(outputDir, baseName + '_' + imageNames[i]);
                copyFile(file, newFile);
            }

            // The target path is pushed whether or not a source image was found and copied.
            files.push(outputDir + File.separatorChar + baseName + '_' + imageNames[i]);
        }
    }

    private void rewriteScript(File in, File out) throws FileNotFoundException, IOException {
        FileReader reader = new FileReader(in);
        BufferedReader bufferedReader = new BufferedReader(reader);
        String newLine = null;
        FileWriter fw = new FileWriter(out);

        // Every line passes through rewriteLine, so each line of the copy ends with a newline
        // whatever the source used.
        while ((newLine = bufferedReader.readLine()) != null) {
            fw.write(rewriteLine(newLine));
            fw.flush();
        }
        bufferedReader.close();
        fw.close();
    }

    private void writeTreePage(String dir, String filename, Tree tree) throws IOException {
        PrintWriter pw = null;
        File file = null;

        String scriptFile;
        String imagesFile;
        // The communicator's encoding name is used for the writer, while its mapped form goes into
        // the charset attributes.
        String enc = mapEncoding(communicator.getEncoding());

        file = new File(dir, filename);
        pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
            communicator.getEncoding()));

        pw.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">");
        pw.println("\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">");
        pw.println("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" charset=\""+enc+"\">");
        pw.println("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html\" charset=\""+enc+"\">");
        pw.println("\n\t<meta http-equiv=\"Pragma\" content=\"no-cache\">");
        pw.println("\n\t<meta name=\"copyright\" content=\"&copy; 2001, Example Corp.\">");
        scriptFile = baseName + "_tree.js";
        imagesFile = baseName + "_util.js";
        // util.js is listed before tree.js, so the browser loads it first.
        pw.println("\t\t<script src=\"" + imagesFile + "\" type=text/javascript></script>");
        pw.println("\t\t<script src=\"" + scriptFile + "\" type=text/javascript></script>");
        // The copies happen while the tree page is written, so the referenced script and image
        // files land in the same output folder as the page.
        copyScript("tree.js", scriptFile);
        copyScript("util.js", imagesFile);
        copyImages();
        pw.println("\t</head>");
        pw.print("\t<body leftmargin=0px topmargin=0px marginwidth=0 marginheight=0>");
        tree.export("\n\t\t", pw);
        pw.println("\n\t</body>\n</html>");
        pw.close();

        // Pushed only after the page is closed.
        files.push(dir + File.separatorChar + filename);
    }

    private void copyScript(String src, String dest) throws IOException {
        // if reportHome has not been set yet, fall back to the default
        if(reportHome==null)
            setReportHome(null);

        // A missing source script is skipped without error and is then not listed in files.
        File inFile = new File(reportHome + File.separatorChar + scriptDir, src);
        if (inFile.exists() && inFile.isFile()) {
            File outFile = new File(outputDir, dest);
            rewriteScript(inFile, outFile);
            files.push(outputDir + File.separatorChar + dest);
        }
    }
}
