package jet.bean;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFrame;

import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.ie.PJFCommunicator;
import jet.universe.ConnectionDesc;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * A report home in a folder, with a catalog on the project's object driver, whose model reads a text
 * file, and a report (.rpt) over it: what the tests run the engine, viewer and exports on.
 */
public class ReportFixture {
	public final String home;

	static final String COL = "<Column ColumnName=\"%s\" SQLType=\"%s\" Precision=\"9\" Scale=\"0\" Nullable=\"Nullable\""
			+ " Currency=\"false\"><AbstractAccessPath ExeMethod=\"%s\"><Parameter DefaultValue=\"%d\" Name=\"c\""
			+ " Type=\"int\" isDynamic=\"false\">0</Parameter></AbstractAccessPath></Column>";

	static final String RPT = "65541\nclass rep extends jet.report.JetRptReportPanel {\n"
			+ " declare jet.report.JetRptDataSource D = { set QueryName = \"Q1\"; };\n"
			+ " declare jet.report.JetRptPagePanel P = {\n"
			+ "  declare jet.report.JetRptPageHeaderPanel PH = { };\n"
			+ "  declare jet.report.JetRptPageFooterPanel PF = { };\n };\n"
			+ " declare jet.report.JetRptReportHeaderPanel RH = { };\n"
			+ " declare jet.report.JetRptDetailPanel DP = {\n"
			+ "  declare jet.report.JetRptDBField F1 = { set ColumnName = \"ID\"; };\n"
			+ "  declare jet.report.JetRptDBField F2 = { set ColumnName = \"NAME\"; };\n };\n"
			+ " declare jet.report.JetRptReportFooterPanel RF = { };\n}\n";

	File write(String name, String text) throws Exception {
		File f = new File(home, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f;
	}

	String param(int index, String type, String value) {
		return "<Parameter DefaultValue=\"" + value + "\" Name=\"p" + index + "\" Type=\"" + type
				+ "\" isDynamic=\"false\">" + index + "</Parameter>";
	}

	/** Makes the report home, the catalog home/test.cat and the report home/rep.rpt in the folder. */
	public ReportFixture(File folder) throws Exception {
		home = folder.getPath();
		write("rep.rpt", RPT);
		new File(home, "temp").mkdirs();
		write("bin/report.ini", "tempPath=" + home + "/temp\ntemplatePath=" + home + "\nhelpPath=" + home + "\n");
		write("t.txt", "1,one\n2,two\n");
		write("lib/m.xml", "<Tables><Table ClassName=\"\" TableName=\"T\"><DirectAccessPath"
				+ " ContentClassName=\"java.util.Collection\" ExeMethod=\"read\""
				+ " HandleClass=\"com.mirevo.jdbc.txt.TextReader\" bStatic=\"true\">"
				+ param(0, "java.lang.String", home + "/t.txt") + param(1, "java.lang.String", "yyyy-MM-dd")
				+ param(2, "java.lang.String", ",") + param(3, "java.lang.String", "'")
				+ param(4, "boolean", "false") + "</DirectAccessPath>"
				+ String.format(COL, "ID", "Integer", "getInt", 1) + String.format(COL, "NAME", "String", "getString", 2)
				+ "</Table></Tables>");

		// the catalog: the text table through the object driver, and a query over it
		JRCatalog cat = catalog(home + "/test", "jdbc:mirevo:object:m", "", "", "com.mirevo.jdbc.obj.ObjectDriver");
		cat.addTableViews(null, null, null, JRCatalog.TYPE_TABLE);
		addTableQuery(cat.getUniverse(), 0, "Q1");
		cat.saveCatalog();

	}

	/** Makes the catalog catName in the home with its one connection C1. */
	JRCatalog catalog(String catName, String url, String user, String password, String driver) throws Exception {
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(home);
		cat.setCatName(catName);
		cat.newCatalog();
		ConnectionDesc cd = new ConnectionDesc();
		cd.strName = "C1";
		cd.strURL = url;
		cd.strUser = user;
		cd.strPassword = password;
		cd.strDriver = driver;
		cat.addConnection(cd);
		return cat;
	}

	/** Adds the query of the name over every column of the catalog's table at the index. */
	static void addTableQuery(JetUUniverse u, int index, String name) throws Exception {
		PsqlTable pt = RptPsqlTools.UTableToPsqlTable(
				(JetUTableView) u.getDatabase().getConnection().getTableViews().elementAt(index), false);
		RptPsqlQuery q = new RptPsqlQuery();
		q.setUniverse(u);
		q.vTables.addElement(pt);
		for (Object o : pt.columns)
			select(q, pt, (PsqlColumn) o);
		u.getDatabase().addQuery(name, q);
	}

	/** Selects the column c of the table pt in the query. */
	static void select(RptPsqlQuery q, PsqlTable pt, PsqlColumn c) {
		PsqlSelColumn s = new PsqlSelColumn(pt, c.name, c.type, c.type_name, c.precision, c.length, c.scale,
				c.radix, c.nullable, c.remarks);
		s.setMappingName(c.getMappingName());
		q.vSelCols.addElement(s);
	}

	/** Adds the query Q1 over the H2 tables DEPT and EMP: DEPT.NAME and EMP.ID, joined on DEPT.DID = EMP.DEPT. */
	static PsqlJoin addDeptEmpQuery(JRCatalog cat) throws Exception {
		JetUUniverse u = cat.getUniverse();
		Vector tvs = u.getDatabase().getConnection().getTableViews();
		PsqlTable dept = RptPsqlTools.UTableToPsqlTable((JetUTableView) tvs.elementAt(0), false);
		PsqlTable emp = RptPsqlTools.UTableToPsqlTable((JetUTableView) tvs.elementAt(1), false);
		RptPsqlQuery q = new RptPsqlQuery();
		q.setUniverse(u);
		q.vTables.addElement(dept);
		q.vTables.addElement(emp);
		select(q, dept, (PsqlColumn) dept.columns.elementAt(1));
		select(q, emp, (PsqlColumn) emp.columns.elementAt(0));
		PsqlJoin j = new PsqlJoin(q.vTables, dept, emp, (PsqlColumn) dept.columns.elementAt(0),
				(PsqlColumn) emp.columns.elementAt(1), "=");
		q.vPsqlJoin.addElement(j);
		u.getDatabase().addQuery("Q1", q);
		return j;
	}

	/** Adds the summary S, the sum of ID by NAME, to the catalog. */
	public void addSummary() throws Exception {
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(home);
		cat.setCatName(home + "/test");
		cat.loadCatalog();
		cat.getUniverse().getDatabase().addSummary(new JetUSummary("S", "S", "Sum", "ID", "NAME"));
		cat.saveCatalog();
	}

	/** The texts of the fields on page 1 of the result, each followed by a space. */
	public static String texts(String rst) throws Exception {
		PJFCommunicator result = new PJFCommunicator(rst);
		result.getDataStream(0); // as the viewer does, before reading pages
		StringBuffer texts = new StringBuffer();
		for (Object s : result.getPage(1).getChildren())
			for (Object o : ((DSContainable) s).getChildren())
				texts.append(((DSField) o).getText()).append(' ');
		return texts.toString();
	}

	/** Rows of the text table: n,name<n> for n from 1. */
	public static String rows(int n) {
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i <= n; i++)
			rows.append(i).append(",name").append(i).append('\n');
		return rows.toString();
	}

	/** Runs the fixture's report, with laid-out fields, over the rows; returns the result file. */
	public static String result(File folder, String rows) throws Exception {
		ReportFixture f = new ReportFixture(folder);
		f.write("t.txt", rows);
		String geometry = "; set Y = 0; set Height = 1440; set X = ";
		f.write("rep.rpt", RPT.replace("\"ID\";", "\"ID\"" + geometry + "0; set Width = 5760;")
				.replace("\"NAME\";", "\"NAME\"" + geometry + "5760; set Width = 11520;")
				.replace("DP = {", "DP = { set Height = 1440; set Width = 17280;"));
		return f.run();
	}

	/** Runs the report with the engine; returns the result file. */
	public String run() throws Exception {
		return run(home + "/test");
	}

	/** Runs the report with the engine on the catalog catName; returns the result file. */
	public String run(String catName) throws Exception {
		JREngine engine = new JREngine();
		engine.setReportHome(home);
		engine.setCatName(catName);
		engine.setReportName(home + "/rep.rpt");
		if (!engine.runReport())
			throw new Exception(engine.getStatus());
		return engine.getResultFile();
	}

	/** The viewer, shown in a 900 by 700 frame (needs a display), painted on a white image. */
	static BufferedImage paint(JRResultViewer v) throws Exception {
		JFrame frame = new JFrame();
		frame.add(v);
		frame.setSize(900, 700);
		frame.setVisible(true);
		try {
			BufferedImage image = new BufferedImage(900, 700, BufferedImage.TYPE_INT_RGB);
			// painted on the event thread, after the layout that showing the frame queued
			EventQueue.invokeAndWait(() -> {
				Graphics g = image.getGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, 900, 700);
				v.paint(g);
			});
			return image;
		} finally {
			frame.dispose();
		}
	}
}
