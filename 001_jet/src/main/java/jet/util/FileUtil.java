/*
 * Copies files between directories. copyFilesPromptly first goes through the named files, using
 * checkbox dialogs to settle missing sources and existing targets, and queues the chosen source
 * and target pairs; only after every decision does it copy them and warn once if any failed. copy
 * and transferFile stream bytes through a fresh buffer of BUFFER_SIZE bytes, and copyFile skips
 * copies whose source and target are the same.
 */
package jet.util;

import guitools.ChkMsgBox;
import guitools.MsgBox;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import jet.JResource;

public class FileUtil {
    /**
     * Public and mutable, so changing it affects later copies; the default is 262140 bytes.
     */
    public static int BUFFER_SIZE = 262144 - 4;

    public static boolean copyFilesPromptly(Frame owner, String srvDir,
            String localDir, Vector files) {
        // A null or empty list counts as success.
        int length = files == null ? 0 : files.size();
        if (length <= 0)
            return true;

        Vector srvFiles = new Vector(length);
        Vector localFiles = new Vector(length);

        boolean b_ignoreAllSrvFile = false;
        boolean b_overwriteAll = false;
        boolean b_skipAll = false;

        ChkMsgBox msgbox;
        for (int i = 0; i < length; i++) {
            String name = (String) files.elementAt(i);
            File srvFile = new File(srvDir, name);
            if (!srvFile.exists() || !srvFile.isFile()) {
                // Return code 1 aborts with false before any copy; a ticked box stops further
                // questions about missing sources, and the file is skipped either way.
                if (!b_ignoreAllSrvFile) {
                    msgbox = new ChkMsgBox(owner, JResource
                            .getDlgText("FileUtil", "CopyFilesTitle"),
                            JResource.getMessage("FileUtil_SourceNotExists",
                                    new Object[] { name, srvDir }),
                            1, JResource
                                    .getMessage("FileUtil_IgnoreAllSrvFile"),
                            false);
                    if (msgbox.getRetCode() == 1)
                        return false;
                    if (msgbox.getCheckState())
                        b_ignoreAllSrvFile = true;
                }

                continue;
            }

            File localFile = new File(localDir, name);
            // Targets that do not exist yet are queued without a question.
            if (!localFile.exists()) {
                srvFiles.addElement(srvFile);
                localFiles.addElement(localFile);
                continue;
            }

            // Once skip-all or overwrite-all is chosen no more dialogs appear: overwrite-all
            // queues each existing target and skip-all leaves it alone. Code 3 aborts with false,
            // and any code other than 1 or 3 overwrites.
            if (!b_overwriteAll && !b_skipAll) {
                msgbox = new ChkMsgBox(owner, JResource
                        .getMessage("FileUtil_CopyFilesTitle"), JResource
                        .getMessage("FileUtil_FileExists", new Object[] {
                                srvDir, name }), 3, JResource
                        .getMessage("FileUtil_ApplyToAll"), false);
                int retCode = msgbox.getRetCode();
                if (retCode == 1) {// "Skip"
                    if (msgbox.getCheckState())
                        b_skipAll = true;
                } else if (retCode == 3) {
                    return false;
                } else {// Yes
                    srvFiles.addElement(srvFile);
                    localFiles.addElement(localFile);
                    if (msgbox.getCheckState())
                        b_overwriteAll = true;
                }
            } else if (b_overwriteAll) {
                srvFiles.addElement(srvFile);
                localFiles.addElement(localFile);
            }
        }

        int length2 = srvFiles.size();
        StringBuffer failedFiles = new StringBuffer();
        // A failed copy is noted and the loop goes on, and true is returned even if some copies
        // failed.
        for (int i = 0; i < length2; i++) {
            File srvFile = (File) srvFiles.elementAt(i);
            File localFile = (File) localFiles.elementAt(i);
            try {
                FileUtil.copy(srvFile, localFile);
            } catch (IOException e) {
                failedFiles.append("    " + srvFile.getName() + "\n");
            }
        }
        if (failedFiles.length() > 0)
            MsgBox.promptWarning(owner, JResource
                    .getMessage("FileUtil_FailedFiles"));

        return true;
    }

    public static void copy(File src, File dst) throws IOException {
        if (src == null || dst == null)
            throw new NullPointerException();

        // The input stream opens first, so a missing source throws before the target is created or
        // truncated.
        FileInputStream fin = new FileInputStream(src);
        FileOutputStream fout = new FileOutputStream(dst);
        byte[] buf = new byte[BUFFER_SIZE];
        int length;
        while ((length = fin.read(buf)) != -1)
            fout.write(buf, 0, length);
        fin.close();
        fout.close();
    }

    /**
     * send the entire file out to a given OutputStream and closing it
     */
    public static void transferFile(File src, OutputStream out)
            throws IOException {
        FileInputStream fin = new FileInputStream(src);
        byte[] buf = new byte[BUFFER_SIZE];
        int length;
        while ((length = fin.read(buf)) != -1)
            out.write(buf, 0, length);
        fin.close();
        out.close();
    }

    public static void copyFiles(String srcFileDir, String dstFileDir,
            Vector filesName) throws IOException {
        // The first IOException ends the loop, leaving earlier files copied and later ones not.
        int len = filesName.size();
        for (int i = 0; i < len; i++) {
            copyFile(srcFileDir, dstFileDir, (String) filesName.elementAt(i));
        }
    }

    /**
     * Example: source dir C:\Data\ with target dir c:\data on Windows returns early.
     */
    public static void copyFile(String srcFileDir, String dstFileDir,
            String fileName) throws IOException {
        // Skips the copy when the source directory equals the destination plus a trailing
        // separator, ignoring case, or when both paths name the same file.
        if (srcFileDir.equalsIgnoreCase(new StringBuffer().append(dstFileDir)
                .append(File.separator).toString()))
            return;

        File src = new File(srcFileDir, fileName);
        File dst = new File(dstFileDir, fileName);
        // Canonical forms resolve dot segments and links, so two spellings of one file are caught;
        // getCanonicalFile can itself throw IOException.
        if (src.getCanonicalFile().equals(dst.getCanonicalFile()))
            return;
        copy(src, dst);
    }

}
