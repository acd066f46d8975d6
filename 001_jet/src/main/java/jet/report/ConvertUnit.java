/*
 * Command-line tool that rewrites report files saved before build 501 so they are stored in the
 * 1/96-inch unit. main turns each argument into full paths: a name with * or ? is expanded against
 * its parent directory, or against user.dir when it has none, and any other name is taken as is.
 * For each path it reads the header's build number. When that number is below 501 and the source
 * resolution is not 96, it loads the report with JRObjectTemplate's default resolution set to the
 * source value and saves it with the default set to 96. Each file's result is printed, and the run
 * ends with a count and System.exit(0).
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.awt.Toolkit;
import java.io.File;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReportLoader;
import jet.util.WildcardMatcher;

/**
 * This class converts JetReport reports saved before build 501 to the report unit 1/96 inch.
 * To run it:
 *     cd <report dir>
 *     java -Dreporthome=<reports home> [-Dresolution=72] jet.report.ConvertUnit <filename> ...
 */

public class ConvertUnit {

    public ConvertUnit() {
    }

    /**
     * append two String arrays together into a single new array
     */

    public static String[] appendArray(String[] a, String[] b) {
        // A null argument returns the other array itself, not a copy, and two nulls give null;
        // lengths 2 and 3 give a new array of 5 with b at indexes 2 to 4.
        if (a == null) {
            return (b);
        }
        else if (b == null) {
            return (a);
        }

        String[] result = new String[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return (result);
    }

    /**
     * Our entry point
     */

    public static void main(String[] args) {
        if (args.length == 0 
                || args[0].equals("/?") || args[0].equals("-?")
                || args[0].equalsIgnoreCase("/help")
                || args[0].equalsIgnoreCase("-help") ) {
            System.out.println("java -Dreporthome=<drive>:<path> -Dresolution=number jet.report.ConvertUnit ");
            System.out.println("  [[drive:][path][filename] +]");
            System.out.println("\t[drive:][path][filename]");
            System.out.println("\t\tSpecifies drive, directory, and/or files to list.");
            System.out.println("\t\tSeparates by space.");
            System.out.println(" If the report file is saved before build 472 (472 not included), please remove the resolution option.");
            System.out.println(" If the report file is saved before build 495 (495 not included), please set the resolution to 72.");
            System.out.println(" If the report file is saved before build 501 (501 not included), please remove the resolution option.");
            System.out.println(" If the report file is saved after build 501, please do not use this program.");
            System.exit(0);
        }

        // The source resolution defaults to the screen's and changes only for exactly "72"; any
        // other value is ignored, so on a 96 dpi screen with no option nothing is converted.
        String resolutionStr = System.getProperty("resolution");
        int res = Toolkit.getDefaultToolkit().getScreenResolution();
        if (resolutionStr != null && resolutionStr.equals("72")) {
            res = 72;
        }

        // Evaluation installs stop here, before any file is touched.
        ReportEnv.checkEnv();
        if (ReportEnv.isEval()) {
            System.out.println("Your version is a evaluation version.");
            System.exit(0);
        }

        String[] a = null;
        String p = System.getProperty("user.dir");
        if (args.length == 0) {
            String[] list =
              (new File(p)).list(new WildcardMatcher("*.cls", false));
            for (int i = 0; i < list.length; i++) {
                list[i] = p + File.separator + list[i];
            }
            a = list;
        }

        else {
            for (int i = 0; i < args.length; i++) {
              File f = new File(args[i]);
              String str = f.getName();
              String[] lst;
              // Wildcards are matched only in the file-name part; a null listing, for example from
              // a missing directory, skips that argument without a message.
              if (str.indexOf("*") != -1 || str.indexOf("?") != -1) {
                lst = new File(f.getParent() == null ? p : f.getParent()).list(new WildcardMatcher(str, false));
                if (lst == null) {
                    continue;
                }
              }
              else {
                lst = new String[1];
                lst[0] = str;
              }

              // Each name gets its parent directory or user.dir as a prefix, so "r*.cls" with no
              // directory, run in /rep, gives "/rep/r1.cls".
              for (int j = 0; j < lst.length; j++) {
                String f1 = f.getParent();
                if (f1 == null) {
                  f1 = p;
                }
                lst[j] = f1 + File.separator + lst[j];
              }
              // Paths keep argument order, and a stays null when no argument produced a listing.
              a = appendArray(a, lst);
            }
        }

        if (a != null) {
          int count = 0;
          for (int i = 0; i < a.length; i++) {
            System.out.print("Converting "+ a[i] );
            // A failure on one file is caught below and printed, and the loop goes on to the next
            // file.
            try {
                File f = new File(a[i]);
                JetCReader fp = new JetCReader(f.getPath());
                fp.readHeader(a[i]);
                int buildno = fp.getBuildNumber();

                //converts the reports from 72 to 96
                if (buildno < 501 && res != 96) {
                    // The default resolution is the source value while loading and 96 while
                    // saving; both steps use the same static setting.
                    JRObjectTemplate.setDefaultResolution(res);

                    ReportLoader loader = new ReportLoader(f.getParent(), f.getName());
                    JetObject jo = loader.loadNoInit();

                    // Only report panels are saved and counted; other objects, and files at build
                    // 501 or later, get no "Ok!" and no line ending.
                    if (jo instanceof JetRptReportPanel) {
                        JRObjectTemplate.setDefaultResolution(96);
                        JetRptReportPanel panel = (JetRptReportPanel)jo;
                        ReportLoader.save(panel, panel.getInstName(), a[i]);
                        count ++;
                        System.out.println("\t\tOk!");
                    }
                }
            }
            catch (Exception e) {
                System.out.println("\t\tError!");
                System.out.println("Cannot convert the file " + a[i] + ", because of " + e);
                JDebug.WARNING(e);
            }
          }

          // The count covers only files that were saved.
          System.out.println("\n" + count + " reports Converted.");
        }

        //! It's called from the JVM command line
        System.exit(0);
    }
}
