/*
 * Dropdown combo whose text field masks typed input with '*' unless the text starts with "@" or
 * ":", when echo char 0 shows it in plain text.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.DropdownCombo;

import java.awt.event.TextEvent;
import java.util.Vector;

public class PasswordDropdownCombo extends DropdownCombo
{
	public PasswordDropdownCombo( Vector _vMRUValues, boolean _bSpecial )
	{
		super( _vMRUValues, _bSpecial );
	}

	public void textValueChanged( TextEvent e )
	{
		 if( e.getSource() == field )
			field.setEchoChar( !field.getText().startsWith( "@" ) && !field.getText().startsWith( ":" ) ? '*' : 0 );
	}

}
