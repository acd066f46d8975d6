/*
 * Locates and appends to .dmt record files under Env.dmPath. Both methods lock the DM class, so
 * appends from threads in this JVM don't interleave.
 */
package toolkit.db;

import guitools.toolkit.JDebug;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import jet.Env;

public class DM {
     static String dmPath = Env.dmPath;

     public static synchronized String getDMTPath(String folder, String fileName) {
       // dmPath and folder are joined with no separator, so dmPath must end with one for the
       // folder to land inside it.
       File file = new File(dmPath + folder);
       if (!file.exists()) {
         file.mkdirs();
       }

       return dmPath + folder + File.separator + fileName + ".dmt";

     }

     public static synchronized void appendToDMT(String pDmtPath, DMTRecord pRcd) {

       try {

         // Writes a newline before each record, in the start/end/rows/name layout that
         // DMTRecord.parse reads; failures are logged and dropped.
         BufferedWriter writer = new BufferedWriter(new FileWriter(pDmtPath,
             true));
         writer.newLine();
         writer.write(pRcd.getStart() + "/" + pRcd.getEnd() + "/" + pRcd.getRows() + "/" + pRcd.getReportName());

         writer.close();

       } catch (Throwable ex) {
         JDebug.WARNING(ex);
       }
     }

}
