/*
 * Extends the message box with a checkbox whose current state is kept in chkState by an item
 * listener and read back through getCheckState. Both constructors create and add the checkbox
 * before setMessage and setVisible, because the overridden getPreferredSizeOfContentPane uses
 * chkBox. That override grows the content pane by two line heights to make room for it.
 */
package guitools;

import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

    public class ChkMsgBox extends MsgBox implements ItemListener { 

	Checkbox   chkBox;
	boolean chkState;

	public ChkMsgBox(Frame p, String label, String msg, int Mode, String chkLabel, boolean chkState)
    	{  
	    super(p, label, Mode);
	      	
	    this.chkState=chkState;
	    chkBox=new Checkbox(chkLabel,this.chkState);
	    chkBox.addItemListener(this);
	    
    	    getContentPane().add(chkBox);    

    	    setMessage(msg);
	    setVisible(true);
	}


	public void itemStateChanged(ItemEvent event) {
	    // Copies the box's state on every toggle so that getCheckState still has the user's last
	    // choice after the box is gone.
	    chkState=chkBox.getState();
    	}
	
    	public ChkMsgBox(Dialog p, String label, String msg, int Mode, String chkLabel, boolean chkState)
    	{  
	    super(p, label, Mode);
	      	
	    this.chkState=chkState;
	    chkBox=new Checkbox(chkLabel,this.chkState);
	    chkBox.addItemListener(this);
	    
    	    getContentPane().add(chkBox);    

    	    setMessage(msg);
	    setVisible(true);
	}
	
	Dimension getPreferredSizeOfContentPane () {
	    Dimension sizeC= super.getPreferredSizeOfContentPane ();
	    Font f = getContentPane().getFont();
	    Toolkit toolkit = Toolkit.getDefaultToolkit();
	    FontMetrics fontmetrics = toolkit.getFontMetrics(f);
            // With a font height of 16, one line is 16*5/4 = 20 pixels. For a parent size of
            // 300x200, the checkbox gets bounds (40, 140, 220, 20) and the method returns 300x240.
            int iHeightOfLine= fontmetrics.getHeight() * 5 / 4;
	    chkBox.setBounds(40, sizeC.height - 20 - iHeightOfLine*2, sizeC.width - 80, iHeightOfLine );
	    return new Dimension(sizeC.width, sizeC.height + iHeightOfLine*2 );
	}
	
	
	public boolean getCheckState() {
	    return chkState;
	} 

    }
