/*
 * Grid column that shows a "*" row followed by one row per Property in its command vector, and
 * keeps the last clicked row highlighted. Each addRow call creates exactly one row, in order,
 * driven by a counter kept across calls, while addRows creates none and returns its position
 * unchanged.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class NameColumn extends GridBoxCol
{

	/*
	 * Constructor
	 * @param _parent parent GridBox
	 * @param _command command vector ( one command handler for column)
	 */
	public NameColumn( GridBox _parent, Vector _command )
	{
		super( _parent, "", _command );
	}


	public boolean isSelectable()
	{
		return selectable;
	}

	public GridBoxRow addRow( int _where )
	{
		Property obj = null;
		// The first call passes a null Property, which the row shows as "*"; call n (n ≥ 2) takes
		// element n-2 of the command vector, so calling more often than the vector has elements
		// plus one runs past its end.
		if( _idxCol == 0 ) // first property is *
			obj = null;
		else
			obj = (Property)((Vector)getCommand()).elementAt( (_idxCol - 1) );
		_idxCol++;
		return super.addRow( new NameRow( this, obj ), _where );
	}

	public int addRows( int _where, int _rows )
	{
		return _where;
	}


	protected boolean mouseDown( MouseEvent e, int x, int y )
	{
		super.mouseDown( e, x, y );

		NameRow row = (NameRow) getRowByPoint( x, y );

		if( row != null )
		{
			// The old highlight is cleared before the new one is set, so at most one row is
			// highlighted; a click outside every row leaves the highlight as it was.
			if( _rowCurrent != null )
				_rowCurrent.setHighlight( false );
			_rowCurrent = row;
			_rowCurrent.setHighlight( true );
		}
		return true;
	}

	protected void paintTitle()
	{
	}

	public void setSelectable ( boolean b )
	{
		selectable = b;
	}


	private boolean selectable = true;
	private int _idxCol = 0;
	NameRow _rowCurrent = null;
}
