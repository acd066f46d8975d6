package jet.datasource.sanfrancisco;

import java.util.Properties;

import jet.datasource.LoadUserDataSourceException;

import toolkit.db.EnhancedDataSourceInfo;

/**
 * Provides information about the PODataSource.
 * 
 * @see PODataSource
 */
public class PODataSourceInfo extends EnhancedDataSourceInfo {

	public static final String PO_DATASOURCE_CLASS_NAME = "jet.datasource.sanfrancisco.PODataSource";

	/**
	 * Public and not final, so any caller can change it for all instances.
	 */
	public static int TREE_DEPTH = 2;

	public void initialize() throws LoadUserDataSourceException {
		super.initialize();
	}

	/**
	 * Constructs a new PODataSourceInfo object, using the given dataSource name
	 * and input parameters to define the dataSource.
	 * 
	 * @param dataSourceName
	 *            . The name of the datasource.
	 * @param parameters
	 *            . The parameters for retrieving the data.
	 */
	public PODataSourceInfo(String dataSourceName, String parameters) {
		// Each info names PODataSource as its data source class, so loading it makes that class.
		super(dataSourceName, PO_DATASOURCE_CLASS_NAME, parameters);
	}

	public PODataSourceInfo(String dataSourceName, Properties props) {
		super(dataSourceName, PO_DATASOURCE_CLASS_NAME, props);
	}

	/**
	 * Constructs a new PODataSourceInfo object, using the given dataSource name
	 * to define the dataSource.
	 * 
	 * @param dataSourceName
	 *            . The name of the datasource.
	 */
	public PODataSourceInfo(String dataSourceName) {
		// The cast picks the Properties constructor, since a bare null would match both
		// two-argument constructors.
		this(dataSourceName, (Properties) null);
	}

	public String getRootPrintableClassName() {
		// The Properties constructor may receive null, as the one-argument constructor shows.
		if (props == null)
			return null;

		return props.getProperty("Class_Name");
	}

}
