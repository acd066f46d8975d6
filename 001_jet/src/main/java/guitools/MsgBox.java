/*
 * Shows a modal AWT message dialog with a wrapped text message and one row of buttons (OK, Yes/No,
 * OK/Cancel, Yes/No/Cancel or Abort/Retry/Ignore) and reports which button closed it as an ID_
 * code. The public constructor blocks until the dialog is disposed, so getRetCode read right after
 * construction gives the user's choice. Showing calls reposContents, which sizes the pane from
 * getPreferredSizeOfContentPane, places the buttons and stores a default return code. The nested
 * pane paints the message into rectArea and maps button clicks back to codes. The static prompt
 * helpers wrap this sequence and then return focus to the owner.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JResource;

public class MsgBox extends Dialog {

    public static final int OK = 0 ;
    public static final int YESNO = 1 ;
    public static final int OKCANCEL = 2 ;
    public static final int YESNOCANCEL = 3 ;
    public static final int ABORTRETRYIGNORE = 4 ;

    public static final int  ID_YES = 0 ;
    public static final int  ID_NO = 1 ;
    public static final int  ID_OK = 2 ;
    public static final int  ID_CANCEL = 3 ;
    public static final int  ID_ABORT = 4 ;
    public static final int  ID_RETRY = 5 ;
    public static final int  ID_IGNORE = 6 ;
    public static final int  ID_YESTOALL = 7 ;
    public static final int  ID_NOTOALL = 8 ;

    static final String CMD_YES  = JResource.getDlgText("MsgBox", "Yes") ;
    static final String CMD_NO  = JResource.getDlgText("MsgBox", "No") ;
    static final String CMD_OK  = JResource.getDlgText("Public", "ok") ;
    static final String CMD_CANCEL  = JResource.getDlgText("Public", "cancel") ;
    static final String CMD_ABORT  = JResource.getDlgText("MsgBox", "Abort") ;
    static final String CMD_RETRY  = JResource.getDlgText("MsgBox", "Retry") ;
    static final String CMD_IGNORE  = JResource.getDlgText("MsgBox", "Ignore") ;


    /**
     * Text painted by the pane; it must be set before show, because sizing lays it out.
     */
    String  message	=	null ;
    /**
     * Return code: a style default stored by reposContents, overwritten only by a recognised
     * button click, so closing the window keeps the default.
     */
    int  iRet ;
    int  iStyle ;

    /**
     * Screen-derived width bounds: one third and two thirds of the screen width, for example 400
     * and 800 on a 1200-pixel screen.
     */
    private static int  minWidth  ;
    private static int maxWidth  ;

    /**
     * Line spacing for message text, twice the largest descent of the control font.
     */
    static int  interval ;
    /**
     * Message area inside the pane; it stays null until getPreferredSizeOfContentPane runs and is
     * then read on every repaint.
     */
    Rectangle rectArea = null ;

    private ContentPane contentPane = null ;

    static {
  	Toolkit  kit	=   Toolkit.getDefaultToolkit () ;
  	Dimension  dim	=	kit.getScreenSize() ;

  	minWidth	= dim.width / 3 ;
  	maxWidth	= dim.width * 2 / 3 ;

  	FontMetrics  fontMetrics  = kit.getFontMetrics(UIResource.getFont("Control Font")) ;
  	interval  = fontMetrics.getMaxDescent() * 2 ;
    }

    /**
     * Because the dialog is modal, setVisible(true) does not return until a button or the window
     * close disposes it, so the return code is final when this constructor finishes.
     */
    public MsgBox(Component owner, String title, String message, int style){
  	this(owner, title, style) ;

  	setMessage(message) ;

  	setVisible(true) ;
    }

    /**
     * Builds the dialog without showing it; the message must be supplied with setMessage before
     * show, since sizing and painting read it.
     */
    MsgBox(Component owner, String title, int style) {

  	super(UIResource.getFrame(owner), title, true) ;

  	this.setLayout(new BorderLayout()) ;
  	contentPane  = new ContentPane(this) ;
  	contentPane.setBackground(UIResource.getColor("Control Background")) ;
  	contentPane.setForeground(UIResource.getColor("Control Foreground")) ;
  	contentPane.setFont(UIResource.getFont("Control Font")) ;
  	this.add(contentPane, BorderLayout.CENTER) ;

  	iStyle	= style ;

  	// Closing from the title bar only disposes, leaving iRet at the default chosen for the style.
  	addWindowListener(new WindowAdapter() {
      	public void windowClosing(WindowEvent e) {
      	    ((Window) e.getSource()).dispose() ;
  	}
      }) ;
    }

    Container getContentPane() {
  	return contentPane ;
    }

    /**
     * Computes the pane size: the message wrapped to maxWidth - 80, plus 40 pixels of margin on
     * each side and a reserved strip of 60 pixels plus two font lines for the buttons.
     */
    Dimension  getPreferredSizeOfContentPane () {
      Font  msgFont = contentPane.getFont() ;
      Dimension dim = Painter.layoutText(null, message, interval, maxWidth - 80, msgFont) ;

      // Height reserved below the text for the button row and margins.
      int  height =  60 + Toolkit.getDefaultToolkit().getFontMetrics(msgFont).getHeight() * 2 ;
      int  maxHeight = Toolkit.getDefaultToolkit().getScreenSize().height - height ;
      // Caps the text height so the whole dialog fits on screen.
      if (dim.height > maxHeight - 40)
  	  dim.height	=  maxHeight - 40 ;

      rectArea	= new Rectangle(40, 20, maxWidth - 80, dim.height) ;

      // Estimated width of the button row: one button for OK, three widths for two buttons, four
      // for three, which leaves room for the gaps between them.
      Dimension  buttonSize	=	contentPane.getButtonSize() ;
      if (iStyle == YESNO || iStyle == OKCANCEL)
  	  buttonSize.width *=  3 ;
      else if (iStyle == YESNOCANCEL || iStyle == ABORTRETRYIGNORE)
  	  buttonSize.width *=  4 ;

      // Example on a 1200-pixel screen: text 300 wide and a YESNO row 3 x 100 = 300 give max(300,
      // 300) + 80 = 380, raised to minWidth 400.
      dim.width  = Math.max(Math.max(dim.width, buttonSize.width) + 80, minWidth) ;
      dim.height += height ;

      return dim ;
    }

    public int  getRetCode () {
  	return iRet ;
    }

    void setMessage (String message) {
  	this.message	= message ;
    }

    public static int promptError(Component owner, Throwable t) {
	return promptError(owner, null, t, OK);
    }
    public static int promptError(Component owner, String wizard, Throwable t) {
        return promptError(owner, wizard, t, OK);
    }

    /**
     * Builds the error text from the optional wizard name, the exception class and its message;
     * for wizard "Import" and an IOException "disk full" the text is "Import,  -
     * java.io.IOException : 'disk full'".
     */
    public static int promptError (Component owner, String wizard, Throwable t, int style) {
	String context = "";

        if (wizard != null && !wizard.equals(""))
            context += wizard + ", ";
	context += " - " + t.getClass().getName();
        if (t.getMessage() != null && !t.getMessage().equals(""))
            context += " : '" + t.getMessage() + "'";

	return promptError(owner, context, style);
    }

    public static int promptError(Component owner, String context, int style) {
	MsgBox msgBox = new MsgBox(owner, JResource.getDlgText("MsgBox", "Error"), context, style);
	int ret = msgBox.getRetCode();
	// Runs only after the modal dialog has closed; owner must not be null here.
	owner.requestFocus();
	msgBox = null;
	return ret;
    }

    public static int promptError(Component owner, String context) {
        // Style 0 is OK.
        return promptError(owner, context, 0) ;
    }

    /**
     * Button layout and sizing happen here so that they use the message set after construction;
     * centering needs the final size.
     */
    public void show() {
        contentPane.reposContents() ;
        DialogInsets.center(this) ;

        this.setResizable(false) ;
        super.show() ;
    }

    public static int promptMessage (Component owner, String info, int style) {
      MsgBox msgBox = new MsgBox(owner, JResource.getDlgText("MsgBox", "Message"), info, style);
      owner.requestFocus();
      int ret = msgBox.getRetCode();
      msgBox = null;
      return ret ;
    }

    public static int promptWarning (Component owner, String info, int style) {
      MsgBox msgBox = new MsgBox(owner, JResource.getDlgText("MsgBox", "Warning"), info, style);
      int ret = msgBox.getRetCode();
      owner.requestFocus();
      msgBox = null;
      return ret ;
    }

    public static int promptWarning(Component owner, String info) {
	return promptWarning(owner, info, OK);
    }

    /**
     * Panel with no layout manager that paints the message and holds the absolutely placed
     * buttons.
     */
    private static class ContentPane extends Panel implements ActionListener {
      final MsgBox msgBox ;

      /**
       * Common size for every button: height is 1.6 font lines, and width is twice the widest
       * label of the style but at least 2.5 heights; for font height 15 and widest label 40 this
       * gives 80 x 24.
       */
      Dimension  getButtonSize () {
  	  FontMetrics  fontMetrics  = Toolkit.getDefaultToolkit().getFontMetrics(getFont()) ;

  	  int  max = 0 ;
  	  int  height  = (int)(fontMetrics.getHeight() * 1.6) ;

  	  if (msgBox.iStyle == YESNO) {
  	      max = Math.max(fontMetrics.stringWidth(CMD_YES), fontMetrics.stringWidth(CMD_NO)) ;
  	  } else if (msgBox.iStyle == OKCANCEL)	{
  	      max = Math.max(fontMetrics.stringWidth(CMD_OK), fontMetrics.stringWidth(CMD_CANCEL)) ;
  	  } else if (msgBox.iStyle == YESNOCANCEL) {
  	      max = Math.max(fontMetrics.stringWidth(CMD_YES), Math.max(fontMetrics.stringWidth(CMD_NO), fontMetrics.stringWidth(CMD_CANCEL))) ;
  	  } else if (msgBox.iStyle == ABORTRETRYIGNORE) {
  	      max = Math.max(fontMetrics.stringWidth(CMD_ABORT), Math.max(fontMetrics.stringWidth(CMD_RETRY), fontMetrics.stringWidth(CMD_IGNORE))) ;
  	  } else {
  	      // The single OK button is sized from three times the OK label width.
  	      max = fontMetrics.stringWidth(CMD_OK) * 3 ;
  	  }
  	  int  width  = Math.max(max * 2, (int)(height * 2.5)) ;

  	  return new Dimension(width, height) ;
      }

      ContentPane(MsgBox msgBox) {
  	this.msgBox	= msgBox ;
  	this.setLayout(null) ;
      }

      public void paint(Graphics g) {
    update(g) ;
      }

      /**
       * paint routes here, so every repaint redraws the message inside rectArea with the pane's
       * font and colour.
       */
      public void update(Graphics g) {
  	  Painter.drawText(g, msgBox.rectArea, MsgBox.interval, msgBox.message, getFont(), getForeground(), true, false, false, 1) ;
      }

      /**
       * Matches by label text, since a Button's action command defaults to its label; an unmatched
       * command leaves iRet unchanged and still closes the dialog.
       */
      public void actionPerformed (ActionEvent e) {
  	  String command  = e.getActionCommand() ;

  	  if (command.equals(CMD_YES))
  	      msgBox.iRet	= ID_YES ;
  	  else if (command.equals(CMD_NO))
  	      msgBox.iRet	= ID_NO ;
  	  else if (command.equals(CMD_OK))
  	      msgBox.iRet	= ID_OK ;
  	  else if (command.equals(CMD_CANCEL))
  	      msgBox.iRet	= ID_CANCEL ;
  	  else if (command.equals(CMD_ABORT))
  	      msgBox.iRet	= ID_ABORT ;
  	  else if (command.equals(CMD_RETRY))
  	      msgBox.iRet	= ID_RETRY ;
  	  else if (command.equals(CMD_IGNORE))
  	      msgBox.iRet	= ID_IGNORE ;

  	  // Disposing ends the modal wait in the constructor.
  	  msgBox.dispose() ;
      }

      /**
       * Sizes the pane, then adds the buttons for the style 20 pixels above the bottom edge,
       * centred on the middle, and stores the result used when the window is closed without a
       * click.
       */
      void reposContents() {
  	  Dimension  dim = msgBox.getPreferredSizeOfContentPane() ;
  	  this.setSize(dim) ;
  	  int  maxX = dim.width ;
  	  int  maxY = dim.height ;

  	  Dimension  buttonSize	= getButtonSize() ;
  	  int  buttonWidth  = buttonSize.width ;
  	  int  buttonHeight  = buttonSize.height ;

  	  int  middle = maxX / 2 ;

  	  if (msgBox.iStyle == YESNO) {
  	      // Two buttons sit a third of a button width on each side of the centre, so the row spans
  	      // 2w + 2w/3.
  	      int  buttonGap  = buttonWidth / 3 ;

  	      Button  button  = new Button(CMD_YES) ;
  	      button.addActionListener(this) ;
  	      button.setBounds(middle - buttonGap - buttonWidth, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;

  	      button  = new Button(CMD_NO) ;
  	      button.addActionListener(this) ;
  	      button.setBounds(middle + buttonGap, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;

  	      // Yes/No defaults to No, which also gets the focus.
  	      msgBox.iRet	= ID_NO ;
  	      button.requestFocus() ;
  	  } else if (msgBox.iStyle == OKCANCEL) {
  	      int  buttonGap  = buttonWidth / 3 ;

  	      Button  button  = new Button(CMD_OK) ;
  	      button.addActionListener(this) ;
  	      button.setBounds(middle - buttonGap - buttonWidth, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;

  	      button  = new Button(CMD_CANCEL) ;
  	      button.addActionListener(this) ;
  	      button.setBounds(middle + buttonGap, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;

  	      msgBox.iRet	= ID_CANCEL ;
  	      button.requestFocus() ;
  	  } else if (msgBox.iStyle == YESNOCANCEL) {
  	      int  buttonGap  = buttonWidth / 3 ;

  	      Button  button  = new Button(CMD_YES) ;
  	      button.addActionListener(this) ;
  	      // Three-button rows centre the middle button and put the outer ones a gap beyond its
  	      // edges.
  	      button.setBounds(middle - buttonGap - buttonWidth * 3 / 2, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;

  	      button  = new Button(CMD_NO) ;
  	      button.addActionListener(this) ;
  	      button.setBounds(middle - buttonWidth / 2, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;
  	      // Focus goes to the middle button, No.
  	      button.requestFocus() ;

  	      button  = new Button(CMD_CANCEL) ;
  	      button.addActionListener(this) ;
  	      button.setBounds(middle + buttonGap + buttonWidth / 2, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;

  	      msgBox.iRet	= ID_CANCEL ;
  	  } else if (msgBox.iStyle == ABORTRETRYIGNORE)	{
  	      int  buttonGap  = buttonWidth / 3 ;

  	      Button  button  = new Button(CMD_ABORT) ;
  	      button.addActionListener(this) ;
  	      button.setBounds(middle - buttonGap - buttonWidth * 3 / 2, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;

  	      button  = new Button(CMD_RETRY) ;
  	      button.addActionListener(this) ;
  	      button.setBounds(middle - buttonWidth / 2, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;
  	      // Focus goes to the middle button, Retry, which is also the default result.
  	      button.requestFocus() ;

  	      button  = new Button(CMD_IGNORE) ;
  	      button.addActionListener(this) ;
  	      button.setBounds(middle + buttonGap + buttonWidth / 2, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;

  	      msgBox.iRet	= ID_RETRY ;
  	  } else {
  	      // Any unknown style is treated as OK from here on.
  	      msgBox.iStyle	= OK ;

  	      Button  button  = new Button(CMD_OK) ;
  	      button.addActionListener(this) ;
  	      button.setBounds(middle - buttonWidth / 2, maxY - 20 - buttonHeight, buttonWidth, buttonHeight) ;
  	      this.add(button) ;

  	      msgBox.iRet	= ID_OK ;
  	      button.requestFocus() ;
  	  }
      }

      /**
       * Reports the size fixed by reposContents, so a layout asking for the preferred size keeps
       * it.
       */
      public Dimension  getPreferredSize () {
  	return this.getSize() ;
      }
    }
}
