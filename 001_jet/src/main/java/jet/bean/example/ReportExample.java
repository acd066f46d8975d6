package jet.bean.example;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import jet.bean.JRCatalog;
import jet.bean.JREngine;
import jet.bean.JRResultViewer;
import jet.universe.ConnectionDesc;

/**
 * Example caller of the report beans: it makes (or reopens) the catalog example.cat in the report
 * home with one JDBC connection and the file query Q1 read from a .sql file, runs a report whose
 * data source names Q1, and shows the result in a viewer in a Frame (closing it exits).
 *
 * Usage: ReportExample <report home> <jdbc driver class> <jdbc url> <user> <password> <query.sql> <report.rpt|.cls>
 */
public final class ReportExample {

    private ReportExample() {
    }

    public static void main(final String[] args) throws Exception {
        // All seven arguments are needed; otherwise the usage goes to standard error and the exit
        // status is 1.
        if (args.length < 7) {
            System.err.println("Usage: ReportExample <report home> <jdbc driver class> <jdbc url> <user> <password>"
                    + " <query.sql> <report.rpt|.cls>");
            System.exit(1);
        }
        final String home = new File(args[0]).getAbsolutePath();

        final ConnectionDesc connection = new ConnectionDesc();
        // The connection is always named C1. The user and password are also handed to the engine
        // through setUserInfo.
        connection.strName = "C1";
        connection.strDriver = args[1];
        connection.strURL = args[2];
        connection.strUser = args[3];
        connection.strPassword = args[4];
        final JRCatalog catalog = new JRCatalog();
        catalog.setReportHome(home);
        // The catalog name is the report home plus "example". The existence check below tests this
        // same name.
        catalog.setCatName(home + File.separator + "example");
        // An existing catalog is loaded rather than made anew.
        if (new File(catalog.getCatName()).exists()) {
            catalog.loadCatalog();
            // the connection goes with its query; this run's arguments make them anew
            if (catalog.getConnectionDesc() != null) {
                catalog.deleteConnection();
            }
        } else {
            catalog.newCatalog();
        }
        // The connection is added before Q1, the query that goes with it.
        catalog.addConnection(connection);
        catalog.addFileQuery("Q1", new File(args[5]));
        // Saved before the engine runs, because the engine opens the catalog by the same name.
        catalog.saveCatalog();

        final JREngine engine = new JREngine();
        engine.setReportHome(home);
        engine.setCatName(catalog.getCatName());
        engine.setReportName(new File(args[6]).getAbsolutePath());
        engine.setUserInfo(args[3], args[4]);
        // The status is printed whether or not the run succeeds; a failed run exits with 1 before
        // any viewer is made.
        final boolean ran = engine.runReport();
        System.out.println("Status: " + engine.getStatus());
        if (!ran) {
            System.exit(1);
        }
        System.out.println("Result: " + engine.getResultFile());

        final JRResultViewer viewer = new JRResultViewer(true);
        viewer.setReportName(engine.getResultFile());
        viewer.runReport();
        final Frame frame = new Frame(args[6]);
        frame.add(viewer);
        frame.setSize(900, 700);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent event) {
                // The viewer is exited before the program ends.
                viewer.exit();
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }
}
