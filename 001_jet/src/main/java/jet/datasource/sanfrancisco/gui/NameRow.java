package jet.datasource.sanfrancisco.gui;

import guitools.UIResource;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;

class NameRow extends GridBoxRow
{
 	protected boolean needRepaint()
	{
		// Read as (isValid() && _bTextChanged) ? true : super.needRepaint(). A repaint is forced
		// only when the row is valid and its text changed since the last paint.
		return isValid() && _bTextChanged ? true : super.needRepaint();
	}

	/*
	 * Constructor
	 * @param _column column which owns this row
	 */
	public NameRow( GridBoxCol _column, Property obj )
	{
		super( _column );
		if( obj != null )
			setText( obj.getName() );
		else
			setText( "*" );
	}

	/*
	 * Paint for GridBoxRow
	 */
	public void paint( Graphics g )
	{
		Point pt = getLocation();
		int w = getWidth();
		int h = getHeight();
		Color nLineColor = Color.black;

		if( isHighlight() )
		{
			g.setColor( SystemColor.activeCaption );
			// The fill stops one pixel short, so the grid lines drawn at w-1 and h-1 stay visible.
			g.fillRect( pt.x, pt.y, w - 1, h - 1 );
		}

		g.setColor( nLineColor );
		g.drawLine( pt.x, pt.y + h - 1, pt.x + w - 1, pt.y + h - 1 );
		g.drawLine( pt.x + w - 1, pt.y, pt.x + w - 1, pt.y + h - 1 );

		if( _strText != null && _strText.length() != 0 )
		{
			if( isHighlight() )
				g.setColor( _markedTextColor );
			else
				g.setColor( _textColor );

			g.setFont( UIResource.getFont("Control Font" ));
			// The text is indented 4 px, and its baseline sits 4 px above the bottom edge.
			g.drawString( _strText, pt.x + 4, pt.y + h - 4 );
		}
		painted();
	}

	/**
	 * set text color for selected row
	 * @param color color to set
	 */
	public void setMarkedTextColor( Color color )
	{
		_markedTextColor = color;
	}

	/*
	 * set text color
	 * @param color color to set
	 */
	public void setTextColor( final Color color )
	{
		_textColor = color;
	}

	/**
	 * returns Text color
	 * @return text color
	 */
	public Color getTextColor()
	{
		return _textColor;
	}

	/**
	 * put row in selected/deselect state
	 * @param b boolean flag
	 */

	public void setHighlight( final boolean b )
	{
		_bIsHighlight = b;
		// The whole column repaints because the previously highlighted row changes too.
		getColumn().repaint();
	}

	boolean isHighlight() { return _bIsHighlight; }
	/**
	 * Clears the change flag so needRepaint falls back to the base class until the text changes
	 * again.
	 */
	protected void painted() { _bTextChanged = false;  super.painted(); }

	private String _strText = null;
	private Color  _textColor = Color.black;
	private Color  _markedTextColor = Color.white;
	private boolean _bTextChanged = true;
	private boolean _bIsHighlight = false;

	public String getText()
    {
      return _strText;
    }
		/**
   * set text
   * @param s string
   */
  public void setText( String s )
  {
      // Two non-null strings are compared by equals, otherwise by reference. So null to null is no
      // change, while null to "x" or "x" to null is a change.
      if( _strText != null && s != null )
    	{
    		if( !_strText.equals( s ) )
    			_bTextChanged = true;
    	}
    	else
    		if( _strText != s )
    			_bTextChanged = true;
      _strText = s;
  }

}
