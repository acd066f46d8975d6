package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import com.ibm.sf.gf.BusinessObject;
import com.ibm.sf.gf.QueryCollection;

import jet.datasource.sanfrancisco.JRPOPropertyDescriptor;
import jet.datasource.sanfrancisco.JRPrimitivePropertyDescriptor;
import jet.datasource.sanfrancisco.JRPrintableBOAdapter;
import jet.datasource.sanfrancisco.JRPrintableException;
import jet.datasource.sanfrancisco.JRPropertyDescriptor;
import jet.datasource.sanfrancisco.PODataSource;
import jet.datasource.sanfrancisco.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report over the user's printable business objects: the catalog registers the printable as a
 * business-object data source, and the engine runs a report on it, with and without a condition.
 */
public class BusinessObjectReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class Customer extends BusinessObject {
		int id;
		String name;
		double balance;

		Customer(int id, String name, double balance) {
			this.id = id;
			this.name = name;
			this.balance = balance;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public double getBalance() {
			return balance;
		}
	}

	/** The user's printable: three customers in a query collection. */
	public static class CustomerPrintable extends JRPrintableBOAdapter {
		/**
		 * The order here is the index used by getPropertyValueAt: 0 Id, 1 Name, 2 Balance.
		 */
		static final JRPropertyDescriptor[] PROPS = { new JRPrimitivePropertyDescriptor("Id", "int", 10, 0, false),
				new JRPrimitivePropertyDescriptor("Name", "java.lang.String", 20, 0, false),
				new JRPrimitivePropertyDescriptor("Balance", "double", 15, 2, false) };

		public JRPropertyDescriptor[] getPropertyDescriptors() {
			return PROPS;
		}

		public Object getPropertyValueAt(int index) throws JRPrintableException {
			Customer c = (Customer) ivCurrentBusinessObject;
			// The (Object) casts keep each value boxed as its own type. Without them the
			// conditional would widen the int to double, and Id 1 would come back as 1.0. Any
			// index above 1 returns the balance.
			return index == 0 ? (Object) c.getId() : index == 1 ? c.getName() : (Object) c.getBalance();
		}

		public void initializePrintable(String className, String viewName, boolean aggregating, Hashtable params)
				throws JRPrintableException {
			QueryCollection customers = new QueryCollection();
			customers.add(new Customer(1, "Ada", 10.5));
			customers.add(new Customer(2, "Bob", 20.25));
			customers.add(new Customer(3, "Cyd", 30.0));
			// Hands the collection to the adapter, which walks it as the rows, and passes params
			// on.
			initializePrintable(customers, params);
		}
	}

	/** An account, with its customers. */
	public static class Account extends BusinessObject {
		QueryCollection customers = new QueryCollection();

		Account(Customer... customers) {
			for (Customer c : customers)
				this.customers.add(c);
		}
	}

	/** An order with its single account. */
	public static class Order extends BusinessObject {
		int id;
		Account account;

		Order(int id, Account account) {
			this.id = id;
			this.account = account;
		}
	}

	/** An order's account: a single object whose property Customers is a collection. */
	public static class AccountPrintable extends JRPrintableBOAdapter {
		public JRPropertyDescriptor[] getPropertyDescriptors() {
			// Customers is the collection property under the single account.
			return new JRPropertyDescriptor[] { new JRPOPropertyDescriptor("Customers", "x", CustomerPrintable.class.getName(), true) };
		}

		public Object getPropertyValueAt(int index) throws JRPrintableException {
			CustomerPrintable p = new CustomerPrintable();
			// Each call builds a new printable over the current account's customers.
			p.initializePrintable(((Account) ivCurrentBusinessObject).customers, null);
			return p;
		}

		public void initializePrintable(String className, String viewName, boolean aggregating, Hashtable params) {
		}
	}

	/** Two orders, the first with an account of two customers, the second of one. */
	public static class OrderPrintable extends JRPrintableBOAdapter {
		public JRPropertyDescriptor[] getPropertyDescriptors() {
			return new JRPropertyDescriptor[] { new JRPrimitivePropertyDescriptor("Id", "int", 10, 0, false),
					new JRPOPropertyDescriptor("Account", "x", AccountPrintable.class.getName(), false) };
		}

		public Object getPropertyValueAt(int index) throws JRPrintableException {
			if (index == 0)
				return ((Order) ivCurrentBusinessObject).id;
			AccountPrintable p = new AccountPrintable();
			// The second property is the order's one account, wrapped in its own printable.
			p.initializePrintable(((Order) ivCurrentBusinessObject).account, null);
			return p;
		}

		public void initializePrintable(String className, String viewName, boolean aggregating, Hashtable params)
				throws JRPrintableException {
			QueryCollection orders = new QueryCollection();
			// Order 1 has two customers and order 2 one, so the customer rows are 1 Ada, 1 Bob, 2
			// Cyd.
			orders.add(new Order(1, new Account(new Customer(1, "Ada", 1), new Customer(2, "Bob", 2))));
			orders.add(new Order(2, new Account(new Customer(3, "Cyd", 3))));
			initializePrintable(orders, params);
		}
	}

	/** Registers the printable as SF1 (with prop, when given) in a new catalog in dir; runs the report on it. */
	static String run(ReportFixture f, String dir, Properties prop) throws Exception {
		// Each call builds its own catalog under dir, so the runs "a" and "b" share no catalog.
		String catName = f.home + "/" + dir + "/sf";
		new File(f.home, dir).mkdir(); // one catalog a folder
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(f.home);
		cat.setCatName(catName);
		cat.newCatalog();
		// Without prop the printable is registered by class and controller name alone; with prop
		// its settings, the query included, come from prop.
		if (prop == null)
			cat.addSFDataSource("SF1", CustomerPrintable.class.getName(), "Customers", true);
		else
			cat.addSFDataSource("SF1", CustomerPrintable.class.getName(), prop);
		cat.saveCatalog();
		return ReportFixture.texts(f.run(catName));
	}

	@Test
	public void reportRunsOverBusinessObjects() throws Exception {
		ReportFixture f = new ReportFixture(tmp.getRoot());
		// The template report now reads SF1, its field names follow the property names Id and
		// Name, and a third field shows Balance.
		f.write("rep.rpt", ReportFixture.RPT.replace("\"Q1\"", "\"SF1\"").replace("\"ID\"", "\"Id\"")
				.replace("\"NAME\"; };", "\"Name\"; };\n  declare jet.report.JetRptDBField F3 = { set ColumnName = \"Balance\"; };"));
		// The balances print as the doubles they are, so 30.0 keeps its decimal.
		assertEquals("1 Ada 10.5 2 Bob 20.25 3 Cyd 30.0 ", run(f, "a", null));

		// the condition as the query dialog stores it: groups of rows (left, operator, right, link)
		Vector group = new Vector();
		// Id > 1 drops customer 1. The row is the only one, and its link is AND.
		group.addElement(new String[] { "Id", ">", "1", "AND" });
		Vector groups = new Vector();
		groups.addElement(group);
		Properties prop = new Properties();
		prop.put("Class_Name", CustomerPrintable.class.getName());
		prop.put("Controller_Name", "Customers");
		prop.put("RootIsCollection", "true");
		// The groups are stored as the Query property, the way the query dialog keeps them.
		prop.put("Query", Util.storeSCGroups(groups));
		assertEquals("2 Bob 20.25 3 Cyd 30.0 ", run(f, "b", prop));
	}

	@Test
	public void detailUnderSingleObjectFollowsEachRow() throws Exception {
		// the query dialog's path to Customers through the single Account, as the catalog stores it
		PODataSource ds = new PODataSource();
		ResultSet rs = ds.getResultSet("Class_Name=" + OrderPrintable.class.getName()
				+ "\nRootIsCollection=true\nSelectedCollection=;/Account/Customers/;/Account/;/;\n");
		StringBuilder rows = new StringBuilder();
		// Column 1 is the order's Id and column 3 the customer's name. Each customer row repeats
		// its order's Id.
		while (rs.next())
			rows.append(rs.getInt(1)).append(' ').append(rs.getString(3)).append(' ');
		// The result set is released only after all rows have been read.
		ds.releaseResultSet();
		// Order 1 appears twice, once for each customer of its account.
		assertEquals("1 Ada 1 Bob 2 Cyd ", rows.toString());
	}
}
