/*
 * Row in a CritBox column that rewrites entered text into the form CriterWord.getResult gives for
 * the column's type, both when getValue reads the editor and when the row stops being current, and
 * marks the owning PSQL form modified whenever setText changes the trimmed text.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.gridbox.TextRow;

import java.awt.Graphics;

import toolkit.db.PsqlColumn;

public class QbeTextRow extends TextRow {

	private CritBoxCol col = null;
	protected void gotFocus() {}

	protected void lostFocus() {}

	public boolean getValue() {
		GuiInput guiInput = getEditor();
		if (guiInput != null) {
			String strText = guiInput.getValue();
			PsqlColumn psqlCol = col.getPsqlSelColumn();
			// Blank text, or a column with no selected PsqlColumn, is stored as typed.
			if (psqlCol == null || strText.trim().length() == 0) {
				this.setText(strText);
			} else
				this.setText(CriterWord.getResult(strText, psqlCol.getType()));
			return true;
		}
		return false;
	}

	public QbeTextRow(CritBoxCol col, String strText, GuiInputCreator inputCrt) {

		super(col, strText, inputCrt);
		this.col = col;
	}

	public void paint(Graphics g) {
		super.paint(g);
		painted();
	}

	protected void currentStatusChanged() {

		String strText = getText();
		if(!isCurrent() && strText != null && col != null) {
			PsqlColumn psqlCol = col.getPsqlSelColumn();
			if (psqlCol == null || strText.trim().length() == 0) return;
			setText(CriterWord.getResult(strText, psqlCol.getType()));
		}
	}

	public void setText(String strText) {
		// col is still null while the superclass constructor runs, so any text set there skips
		// modification tracking.
		if(col == null) {
			super.setText(strText);
			return;
		}
		String strRawText = this.strText;
		PSQL psql = ((CritBox) col.getGridBox()).getPSQL();
		// Compared after trimming, with null treated like blank: null to "   ", or "a" to " a ",
		// leaves the form unmodified.
		if(strRawText != null || strText != null) {
			if(strRawText == null) {
				if(strText.trim().length() != 0)
					psql.setModified();
			} else if(strText == null) {
				if(strRawText.trim().length() != 0)
					psql.setModified();
			} else {
				if( ! strText.trim().equals(strRawText.trim()))
					psql.setModified();
			}
		}
		super.setText(strText);
	}

}
