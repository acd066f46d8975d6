/*
 * Window listener that, when its AddPODataSourceDlg is closing, detaches itself from the dialog
 * and then disposes it.
 */
package jet.datasource.sanfrancisco.gui;

import java.awt.event.WindowAdapter;

/**
 * @see java.awt.event.WindowAdapter
 */
class AddPODataSourceDlgWindowListener extends WindowAdapter {
	/**
	 * Cache the AddPODataSourceDlg's object
	 */
	private final AddPODataSourceDlg adapter;

	/**
	 * Constructor.
	 * 
	 * @param newAdapter jet.datasource.sanfrancisco.gui.AddPODataSourceDlg
	 */
	AddPODataSourceDlgWindowListener(AddPODataSourceDlg newAdapter) {
		adapter = newAdapter;
	}

	public void windowClosing(java.awt.event.WindowEvent event) {
		adapter.removeWindowListener(this);
		adapter.dispose();
	}
}
