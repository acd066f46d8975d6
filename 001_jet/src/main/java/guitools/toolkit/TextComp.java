/*
 * Implements a single-line editable text field drawn directly with AWT graphics. Key, mouse and
 * focus events come in through the process*Event overrides, which call the listener methods on
 * this class; those change the text and selection through insert, delChar, delWord, cut and paste.
 * Each edit is wrapped in a TextDoAction, applied, and pushed on an undo stack that all instances
 * share but only one field owns at a time. After a change, updateTextPos and updateCaretPos work
 * out where the text is drawn and scroll it so the caret stays inside the border. While the field
 * is the editor (its caret is running), painting goes through an off-screen front image; otherwise
 * paint draws the border and text straight onto the Graphics it is given.
 */
package guitools.toolkit;

import com.mirevo.awt.JFont;

import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Stack;

/**
 * The listener interfaces are implemented so the event-processing overrides can call these
 * handlers directly; enableEvents in the constructor makes those overrides receive events.
 */
public class TextComp extends TComponent
implements KeyListener,
		   FocusListener,
		   MouseListener,
		   MouseMotionListener,
           RepaintImageListener
{
    /**
     * LEFT shares 0 with TOP and RIGHT shares 2 with BOTTOM, so setAlignments can use one 0..2
     * range check for both axes.
     */
    public static final int TOP = 0;
    public static final int LEFT = TOP;
    public static final int CENTER = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = BOTTOM;
    
    /**
     * Gap between the bevelled border and the text. It sets the LEFT/TOP/RIGHT/BOTTOM positions in
     * updateTextPos and the clip in drawText; for example, LEFT alignment puts the text at x = 4.
     */
    private static final Insets margin = new Insets(3, 4, 3, 4);
    
    int horizontalAlignment = LEFT;
    int verticalAlignment = CENTER;
    
    boolean underline;
    boolean strikeout;
    boolean wordwrap;
    
    /**
     * Never null: the constructor and setText both replace null with "".
     */
    String text = "";
    boolean editable = true;
    boolean overcast;
    /**
     * selectionStart is the anchor and selectionEnd is the caret, so they can be in either order.
     * Equal values mean there is no selection, and range operations take the min and max. select
     * and setText keep both within 0..text.length().
     */
    int selectionStart;
    int selectionEnd;
    /**
     * Zero means the text is not masked; any other value makes displayText show this char in place
     * of every character.
     */
    char echoChar;

    String actionCommand;
    
    transient ActionListener actionListener;
    protected transient TextListener textListener;

    /**
     * Set only while tpb.drawArea fills the back image in updateBackImage; any paint during that
     * time draws the border but no text.
     */
    boolean backPainting;
    /**
     * textX/textY are where drawText puts the text while editing. updateCaretPos can scroll textX
     * left of alignedX; alignedX/alignedY keep the unscrolled aligned position, used when not
     * editing.
     */
    int textX;
    int textY;
    int alignedX;
    int alignedY;
    /**
     * Null until addNotify, or setFont on a showing component. updateTextPos and updateCaretPos do
     * nothing while it is null, but getPos and drawText read it without a check.
     */
    FontMetrics fontMetrics;
    
    /**
     * caret.isAlive() serves throughout as "this field is the active editor". setEditor(true)
     * starts it; focus loss, setEnabled(false) and removeNotify stop it.
     */
    TextCaret caret = new TextCaret(this, 600L);

    /**
     * backImage is a snapshot of what lies behind the field, taken only when hasEraser() is false.
     * frontImage is the buffer that editorPaint draws into and that repaint and paint copy to the
     * screen.
     */
    Image backImage;
    Image frontImage;

    // undo/redo action types: 0 = insert, 1 = delete, 2 = replace
    static final Stack undoStack = new Stack();
    /**
     * Both stacks are static and hold the history of the field in undoOwner only.
     * Each entry is a TextDoAction whose type says how to reverse it.
     */
    static final Stack redoStack = new Stack();

    /**
     * The field whose edits the shared stacks hold. pushUndo switches it and drops the previous
     * owner's undo history, and undo and redo beep for any other field.
     */
    static TextComp undoOwner;

    /**
     * The system clipboard, or null if the toolkit refused it; cut, copy and paste each check for
     * null.
     */
    static Clipboard clipboard = null;

    /**
     * getSystemClipboard can throw (for example a SecurityException or HeadlessException).
     * Catching Throwable lets the class load without clipboard support instead of failing to
     * initialise.
     */
    static
    {
        try
        {
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        catch (Throwable th)
        {
            clipboard = null;
        }
    }

    /**
     * paint calls updateTextPos while this is set. updateTextPos clears it only once font metrics
     * exist, so the first paint after the metrics are known computes the alignment.
     */
    boolean positionDirty = true;

    /**
     * A new text drops this field's undo and redo history, because the stored offsets refer to the
     * old string. The selection is clamped; for example, 2..8 on new text "abc" becomes 2..3.
     * TEXT_VALUE_CHANGED fires only when the text really differs.
     */
    public synchronized void setText(String text)
    {
    	if (text == null)
    		text = "";
    	
        if (!this.text.equals(text))
        {
            this.text = text;
            if (undoOwner == this)
                clearStacks();
            int len = text.length();
            int ss = selectionStart > len ? len : selectionStart;
            int se = selectionEnd > len ? len : selectionEnd;
            
            if (ss != this.selectionStart || se != this.selectionEnd)
            {
	            this.selectionStart = ss;
	            this.selectionEnd = se;
	            updateCaretPos();
            }
            
            processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
            updateTextPos();
            repaint();
        }
    }

    public void removeTextListener(TextListener l)
    {
        textListener = AWTEventMulticaster.remove(textListener, l);
    }

	/**
	 * An out-of-range value is ignored for its axis only; (3, TOP) changes just the vertical
	 * alignment. updateCaretPos repaints by itself when it scrolls, so repaint is called only when
	 * it did not.
	 */
	public void setAlignments(int hAlign, int vAlign)
	{
		boolean doUpdates = false;
        if (horizontalAlignment != hAlign &&
            hAlign >= LEFT && hAlign <= RIGHT)
        {
            horizontalAlignment = hAlign;
    		doUpdates = true;
        }
        if (verticalAlignment != vAlign &&
            vAlign >= TOP && vAlign <= BOTTOM)
        {
            verticalAlignment = vAlign;
    		doUpdates = true;
        }
        
        if (doUpdates)
        {
	        updateTextPos();
	        if (!updateCaretPos())
	        	repaint();
        }
	}
	
    /**
     * RepaintImageListener callback paired with beforeDrawImage; it resumes the caret that was
     * suspended there, but only while editing.
     */
    public void afterDrawImage()
    {
        if (caret.isAlive())
            caret.resume();
    }

	public boolean isOvercast()
	{
		return overcast;
	}
	
	/**
	 * Any nonzero echoChar counts as set.
	 */
	public boolean echoCharIsSet()
	{
		if (echoChar == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * The caret is suspended for the whole handling and resumed at the end. The event is consumed
	 * only when a branch handled it, so other keys go on to later processing. Ctrl+C works on
	 * read-only fields; the other control keys need editable.
	 */
	public void keyPressed(KeyEvent e)
    {
        if (!isEnabled())
            return;

        caret.suspend();

        boolean alt = e.isAltDown(), sh = e.isShiftDown(), ctrl = e.isControlDown();
        char ch = e.getKeyChar();
        int key = e.getKeyCode();
        boolean processed = true;

        if (e.isActionKey() && !alt)
        {
            switch (key)
            {
            // Shift+Home moves the anchor to 0 and keeps the caret end; Shift+End keeps the anchor
            // and moves the caret end to the text length.
            case KeyEvent.VK_HOME:
                if (sh)
                    select(0, selectionEnd);
                else
                    setCaretPosition(0);
                break;

            case KeyEvent.VK_END:
                int len = text.length();
                if (sh)
                    select(selectionStart, len);
                else
                    setCaretPosition(len);
                break;

            // Toggles the overwrite mode that insert checks.
            case KeyEvent.VK_INSERT:
                if (editable)
                    setOvercast(!overcast);
                break;

            // With a selection, plain Right collapses to the larger bound; for example, selection
            // 5..2 puts the caret at 5. Without a selection it moves one place, and
            // setCaretPosition beeps and clamps past the end. Ctrl+Right can pass length+1 to
            // moveNextWord, which returns it unchanged to be clamped.
            case KeyEvent.VK_RIGHT:
                if (sh && ctrl)
                    select(selectionStart, moveNextWord(selectionEnd + 1));
                else if (sh)
                    select(selectionStart, selectionEnd + 1);
                else if (ctrl)
                    setCaretPosition(moveNextWord(selectionEnd + 1));
                else
					setCaretPosition((selectionStart < selectionEnd) ?
									  selectionEnd :
									  ((selectionStart > selectionEnd) ?
									   	selectionStart :
									    selectionEnd+1));
                break;

            // Plain Left collapses a selection to its smaller bound; with no selection at 0, the
            // target -1 beeps and clamps to 0.
            case KeyEvent.VK_LEFT:
                if (sh && ctrl)
                    select(selectionStart, movePrevWord(selectionEnd - 1));
                else if (sh)
                    select(selectionStart, selectionEnd - 1);
                else if (ctrl)
                    setCaretPosition(movePrevWord(selectionEnd - 1));
                else
					setCaretPosition((selectionStart < selectionEnd) ?
									  selectionStart :
									  ((selectionStart > selectionEnd) ?
									   	selectionEnd :
									    selectionStart-1));
                break;

            default:
                processed = false;
            }
        }
        else if (Character.isISOControl(ch) && ctrl && (key == KeyEvent.VK_C || key == 'c') && !alt && !sh)
        {
            copy();
        }
        else if (editable && Character.isISOControl(ch))
        {
            switch (key)
            {
            // Only plain Enter fires ACTION_PERFORMED, carrying getActionCommand(), which falls
            // back to the current text.
            case KeyEvent.VK_ENTER:
                if (!alt && !sh && !ctrl)
                    processEvent(new ActionEvent(this,
                                                 ActionEvent.ACTION_PERFORMED,
                                                 getActionCommand(),
                                                 e.getModifiers()));
                break;

            case KeyEvent.VK_Z:
            case 'z':
                if (!alt && !sh && ctrl)
                    undo();
                break;

            case KeyEvent.VK_Y:
            case 'y':
                if (!alt && !sh && ctrl)
                    redo();
                break;

            // Alt alone undoes, Ctrl deletes back to the start of the word, and anything else
            // deletes one character or the selection.
            case KeyEvent.VK_BACK_SPACE:
                if (alt && !sh && !ctrl)
                    undo();
                else if (ctrl)
                    delWord(true);
                else
                    delChar(true);
                break;

            case KeyEvent.VK_DELETE:
                if (!alt && !sh && ctrl)
                    delWord(false);
                else if (!alt && !sh && !ctrl)
                    delChar(false);
                break;

            case KeyEvent.VK_X:
            case 'x':
                if (!alt && !sh && ctrl)
                    cut();
                break;

            case KeyEvent.VK_V:
            case 'v':
                if (!alt && !sh && ctrl)
                    paste();
                break;

            default:
                processed = false;
            }
        }

        caret.resume();
        
        if (processed)
            e.consume();
    }

    /**
     * Popup triggers, meta and Alt clicks, and fields that are not editing are ignored. A double
     * click on a letter or digit selects the whole word, on a space extends from the anchor, and
     * on anything else selects that one character. A single release extends from the anchor that
     * mousePressed set.
     */
    public void mouseReleased(MouseEvent evt)
    {
        if (!isEnabled())
            return;

        if (!evt.isPopupTrigger() &&
            !evt.isMetaDown() &&
            !evt.isAltDown() &&
            caret.isAlive())
        {
            int pos = getPos(evt.getX());
            if (evt.getClickCount() > 1 && text.length() > 0)
            {
                // A click past the last character gives pos == length, so step back to keep charAt
                // in range; after "ab", pos 2 becomes 1 ('b').
                if (pos == text.length())
                    pos--;

                char ch = text.charAt(pos);
                if (Character.isLetterOrDigit(ch))
                {
                    select(getPrevWord(pos), getNextWord(pos));
                }
                else if (Character.isSpaceChar(ch))
                {
                    select(selectionStart, pos);
                }
                else
                {
                    select(pos, pos + 1);
                }
            }
            else
            {
                select(selectionStart, pos);
            }
            caret.resume();
            repaint();
        }
    }

    /**
     * Both ends are clamped to 0..length; select(-3, 99) on "abc" gives 0..3. A repaint is needed
     * only when the old or new range is non-empty, since a bare caret move is redrawn by
     * updateCaretPos.
     */
    public synchronized void select(int startpos, int endpos)
    {
        int len = text.length();
        int ss = (startpos < 0) ? 0 : (startpos > len) ? len : startpos;
        int se = (endpos < 0) ? 0 : (endpos > len) ? len : endpos;

        if (ss != selectionStart || se != selectionEnd)
        {
	    	boolean wasSelection = (selectionStart != selectionEnd);
	        selectionStart = ss;
	        selectionEnd = se;
	        
	        if (!updateCaretPos() && (ss != se || wasSelection))
	            repaint();
        }
    }

    /**
     * The rectangle arguments are not used; the whole front image is redrawn. It is either a
     * background fill with the two-pixel bevel (when hasEraser() is true) or a copy of backImage,
     * with the text drawn on top. Read-only or disabled fields use the control colour.
     */
    protected void editorPaint(int x, int y, int w, int h)
    {
        if (frontImage != null)
        {
            int frontImageW = frontImage.getWidth(this);
            int frontImageH = frontImage.getHeight(this);

            Graphics g = frontImage.getGraphics();
            
            try
            {
            	if (hasEraser())
                {
	                if (editable && isEnabled())
                        g.setColor(getBackground());
                    else
                        g.setColor(SystemColor.control);
	                g.fillRect(0, 0, frontImageW, frontImageH);
	
	                g.setColor(SystemColor.controlShadow);
	                g.drawLine(0, 0, frontImageW - 1, 0);
	                g.drawLine(0, 0, 0, frontImageH - 1);
	
	                g.setColor(SystemColor.controlDkShadow);
	                g.drawLine(1, 1, frontImageW - 2, 1);
	                g.drawLine(1, 1, 1, frontImageH - 2);
	
	                g.setColor(SystemColor.controlHighlight);
	                g.drawLine(1, frontImageH - 2, frontImageW - 2, frontImageH - 2);
	                g.drawLine(frontImageW - 2, 1, frontImageW - 2, frontImageH - 2);
	
	                g.setColor(SystemColor.controlLtHighlight);
	                g.drawLine(0, frontImageH - 1, frontImageW - 1, frontImageH - 1);
	                g.drawLine(frontImageW - 1, 0, frontImageW - 1, frontImageH - 1);
                }
                else if (backImage != null)
                    g.drawImage(backImage, 0, 0, this);
    
                drawText(g, frontImageW, frontImageH);
            }
            finally
            {
                g.dispose();
            }
        }
    }

    public void mouseExited(MouseEvent evt) {}

    /**
     * Disabled fields drop action events.
     */
    protected void processActionEvent(ActionEvent e)
    {
        if (!isEnabled())
            return;

        if (actionListener != null)
            actionListener.actionPerformed(e);
    }

    /**
     * Reports the shared stack, which may hold another field's history.
     */
    public boolean isEmptyUndo()
    {
        return undoStack.isEmpty();
    }

    /**
     * Each key event goes to this class's own KeyListener methods by its ID and then on to
     * super.processKeyEvent.
     */
    protected void processKeyEvent(KeyEvent e)
    {
        if (!isEnabled())
            return;

        int eventId = e.getID();
        if (eventId == KeyEvent.KEY_TYPED)
            keyTyped(e);
        else if (eventId == KeyEvent.KEY_PRESSED)
            keyPressed(e);
        else if (eventId == KeyEvent.KEY_RELEASED)
            keyReleased(e);
        super.processKeyEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e)
    {
        if (!isEnabled())
            return;

        if (e.getID() == MouseEvent.MOUSE_DRAGGED)
            mouseDragged(e);
        super.processMouseMotionEvent(e);
    }

    public boolean isEditable()
    {
        return editable;
    }
    
    /**
     * Deletes the selection if there is one, otherwise one character before or after the caret,
     * and beeps at the text boundary. For "abc" with the caret at 2, backwards removes 1..2 ("b")
     * and forwards removes 2..3 ("c"). The removed text is kept in the action so undo can reinsert
     * it.
     */
    protected void delChar(boolean backwards)
    {
        int s, e;
        if (selectionStart != selectionEnd)
        {
	    	s = (selectionStart < selectionEnd) ? selectionStart : selectionEnd;
	    	e = (selectionStart > selectionEnd) ? selectionStart : selectionEnd;
        }
        else
        {
	        int len = text.length();
	        if (backwards && selectionStart == 0 && selectionEnd == 0 ||
	            !backwards && selectionStart == len && selectionEnd == len)
	        {
	            Toolkit.getDefaultToolkit().beep();
	            return;
	        }
	            
	        s = selectionEnd - (backwards ? 1 : 0);
	        e = selectionEnd + (backwards ? 0 : 1);
        }
        pushUndo(delete(new TextDoAction(1, s, e, text.substring(s, e))));
    }

    /**
     * If the char at pos is a space, moves back to the first space of that run; for "ab  c", pos 3
     * becomes 2. It reads the char at pos, so a positive pos must be below the text length.
     */
    protected int skipPrevSpaceChar(int pos)
    {
        if (pos > 0 && Character.isSpaceChar(text.charAt(pos)))
        {
            pos--;
            while (pos >= 0 && Character.isSpaceChar(text.charAt(pos)))
                pos--;
            pos++;
        }
        if (pos < 0)
            pos = 0;
        
        return pos;
    }

    /**
     * The selection is copied only when a clipboard exists but is deleted either way, as an
     * undoable delete; with no selection it just beeps.
     */
    public void cut()
    {
        if (selectionStart != selectionEnd)
        {
	    	int s = (selectionStart < selectionEnd) ? selectionStart : selectionEnd;
	    	int e = (selectionStart > selectionEnd) ? selectionStart : selectionEnd;
	        String selectedText = text.substring(s, e);
	        if (clipboard != null)
	            clipboard.setContents(new StringSelection(selectedText), null);
	        pushUndo(delete(new TextDoAction(1, s, e, selectedText)));
        }
        else
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * editable and overcast appear only when true.
     */
    protected String paramString()
    {
        String str = super.paramString() + ",text=" + text;
        if (editable)
            str += ",editable=" + editable;
        if (overcast)
            str += ",overcast=" + overcast;
        str += ",selection=" + selectionStart + "-" + selectionEnd;
        return str;
    }

    /**
     * The caret is stopped before the peer goes away.
     */
    public void removeNotify()
    {
        caret.stop();
        super.removeNotify();
    }

    /**
     * Recomputes the caret's pixel position and scrolls textX so the caret stays between x = 2 and
     * width - 3. Returns true only when the scroll changed, in which case it has already
     * repainted; callers use this to avoid a second repaint.
     */
    protected boolean updateCaretPos()
    {
        if (fontMetrics != null)
        {
	        int oldX = textX;
	        
	        Dimension dim = getSize();
	        String str = displayText();
	        int len = fontMetrics.stringWidth(str);
	        
	        // When the whole string fits (narrower than width minus 4), the text returns to its
	        // aligned position, undoing any earlier scroll; otherwise the current scroll is kept.
	        if (len < dim.width - 4)
	            updateTextPos();
	
	        // Pixel width of the text before the caret; the 0 and full-length cases skip measuring
	        // a substring.
	        int offset = (selectionEnd == 0) ? 0 :
				    (selectionEnd == str.length()) ? len :
					fontMetrics.stringWidth(str.substring(0, selectionEnd));
				
	        int x = textX + offset;
	        // keep the caret inside the border, scrolling the text if needed
	        x = (x < 2 ? 2 : (x > dim.width - 3) ? dim.width - 3 : x);
			
	        // With width 100, textX 4 and offset 120, x = 124 is clamped to 97 and textX becomes
	        // -23, scrolling the text left.
	        textX = x - offset;
	
	        caret.setBounds(x, textY, 2, fontMetrics.getHeight());
	
	        if (oldX != textX)
	        {
	            repaint();
	            return true;
	        }
        }
        return false;
    }

    /**
     * Maps a pixel x to the nearest character boundary with a binary search. Anything left of the
     * text gives 0 and anything right of it gives the length. With 10-pixel characters and textX 4
     * on "abc", mx 18 gives 1 and mx 19 gives 2. Needs fontMetrics to be set.
     */
    protected int getPos(int mx)
    {
        int minPos = 0;

        int maxPos = text.length();
        int pos, stringX, stringWidth;
        stringWidth = fontMetrics.stringWidth(text);
        
        if (mx <= textX)
		{
			pos = 0;
		}
		else if (mx <= textX + stringWidth)
		{
            do
            {
                pos = (minPos + maxPos) / 2;
                stringX = textX + fontMetrics.stringWidth(text.substring(0, pos));
                if (stringX == mx)
                    break;
                if (stringX > mx)
                    maxPos = pos;
                else if (stringX < mx)
                    minPos = pos + 1;
            }
            while (minPos != maxPos);
            // The loop leaves pos at the last boundary probed; comparing the distance with half
            // the width of the char at pos picks the nearer boundary. An exact hit breaks out
            // early and skips this step.
            if (minPos == maxPos)
            {
                int dx = fontMetrics.charWidth(text.charAt(pos));
                pos = (stringX < mx) ? ((mx - stringX > dx / 2) ? pos + 1 : pos) :
                       (stringX > mx) ? ((stringX - mx > dx / 2 && pos > 0) ? pos - 1 : pos) :
                       pos;
            }
		}
		else
		{
			pos = maxPos;
		}
        return pos;
    }

    /**
     * The range is taken in min/max order; with no selection the result is empty.
     */
    public synchronized String getSelectedText()
    {
        int s = (selectionStart < selectionEnd) ? selectionStart : selectionEnd;
        int e = (selectionStart > selectionEnd) ? selectionStart : selectionEnd;
        return text.substring(s, e);
    }

    public void reshape(int x, int y, int width, int height)
    {
        Dimension size = getSize();
        super.reshape(x, y, width, height);
        // The text, caret and back image are recomputed when the width or height differs
        // from the previous size.
        if (width != size.width || size.height != height)
        {
            updateTextPos();
            updateCaretPos();
            updateBackImage();
        }
    }

    /**
     * Skips spaces from startPos, then returns the end of the run of letters and digits there.
     * "foo bar" from 3 gives 7. If the first non-space char is not a letter or digit, that
     * position is returned: "foo !x" from 3 gives 4.
     */
    protected int getNextWord(int startPos)
    {
    	int pos = 0;
        startPos = skipNextSpaceChar(startPos);
        if (startPos < text.length())
        {
	        char wordchars[] = text.substring(startPos).toCharArray();
	        int len = wordchars.length;
	        if (Character.isLetterOrDigit(wordchars[0]))
	            for (; pos < len; pos++)
	                if (!Character.isLetterOrDigit(wordchars[pos]))
	                    return pos + startPos;
        }
        return pos + startPos;
    }

    public void setWordwrap(boolean wordwrap)
    {
        if (this.wordwrap != wordwrap)
        {
            this.wordwrap = wordwrap;
            repaint();
        }
    }

    public boolean getWordwrap()
    {
        return wordwrap;
    }

    /**
     * Only printable chars insert here; control keys are handled in keyPressed.
     */
    public void keyTyped(KeyEvent e)
    {
        if (!isEnabled())
            return;

        char ch = e.getKeyChar();
        if (editable && !Character.isISOControl(ch))
        {
            insert("" + ch);
            processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
        }
    }
    
    public void mouseMoved(MouseEvent evt) {}

    /**
     * Metrics are computed once; a JFont supplies its own, other fonts go through the toolkit.
     * When tpb is set, this field registers for the before/after image-draw callbacks.
     */
    public void addNotify()
    {
        super.addNotify();
        if (fontMetrics == null)
        {
	    	Font f = getFont();
	        if (f instanceof JFont)
	            fontMetrics = ((JFont)f).getFontMetrics();
	        else
	            fontMetrics = getToolkit().getFontMetrics(f);
        }
        if (tpb != null)
            tpb.addRepaintImageListener(this);
    }

    /**
     * A running caret is what marks this field as the editor.
     */
    public boolean isEditor()
    {
        return caret.isAlive();
    }

    public synchronized int getSelectionStart()
    {
        return selectionStart;
    }

    /**
     * Moves only the anchor; the caret end stays put.
     */
    public synchronized void setSelectionStart(int startpos)
    {
        select(startpos, selectionEnd);
    }

    public synchronized void removeActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public synchronized void addTextListener(TextListener l)
    {
        textListener = AWTEventMulticaster.add(textListener, l);
    }

    /**
     * A selection is replaced. In overwrite mode, up to str.length() characters after the caret
     * are replaced, cut off at the text end: "abcd" with the caret at 3 and "xy" replaces "d" and
     * grows the text. At the text end, or with overwrite off, it is a plain insert.
     */
    protected void insert(String str)
    {
        if (selectionStart != selectionEnd)
        {
	    	int s = (selectionStart < selectionEnd) ? selectionStart : selectionEnd;
	        int e = (selectionStart > selectionEnd) ? selectionStart : selectionEnd;
	
	        pushUndo(applyReplace(new TextDoAction(2,
	                                      s, e,
	                                      str)));
        }
        else if (overcast && selectionEnd < text.length())
        {
            pushUndo(applyReplace(new TextDoAction(2,
                                                   selectionEnd,
                                                   Math.min(selectionEnd + str.length(), text.length()),
                                                   str)));
        }
        else
            pushUndo(applyInsert(new TextDoAction(0,
                                                  selectionEnd,
                                                  selectionEnd + str.length(),
                                                  str)));
    }

    /**
     * Puts action.text at action.start and leaves the caret after it. The action is retyped as a
     * delete and its end set, so undo removes exactly the inserted span; inserting "xy" at 2
     * stores 2..4.
     */
    TextDoAction applyInsert(TextDoAction action)
    {
        action.type = 1;
        text = text.substring(0, action.start) +
               action.text +
               text.substring(action.start, text.length());
        selectionStart = action.start + action.text.length();
        selectionEnd = selectionStart;
        action.end = selectionStart;
        if (!updateCaretPos())
            repaint();
            
        return action;
    }

    /**
     * Runs only while editing and with a non-zero size, and the caret is hidden throughout.
     * Without an eraser, the back image is captured by drawing the area behind the field with
     * backPainting set, then framed. The front image is recreated only when the size changed. The
     * caret is started before this in setEditor because of the isAlive check.
     */
    public void updateBackImage()
    {
        Dimension dim = getSize();
        if (caret.isAlive() && dim.width > 0 && dim.height > 0)
        {
            caret.setVisible(false);
            if (!hasEraser())
            {
                backImage = createImage(dim.width, dim.height);
                if (backImage != null)
                {
                    Graphics g = backImage.getGraphics();
                    try
                    {
                        backPainting = true;
                        tpb.drawArea(g, mapBoundsToBoard());
                        backPainting = false;
                        g.setColor(getForeground());
                        g.drawRect(0, 0, dim.width - 1, dim.height - 1);
                    }
                    finally
                    {
                        g.dispose();
                    }
                }
            }
            if (frontImage == null ||
                frontImage.getWidth(this) != dim.width ||
                frontImage.getHeight(this) != dim.height)
            {
                frontImage = createImage(dim.width, dim.height);
            }
            repaint();
            repaintImage();
            caret.setVisible(true);
        }
    }

    /**
     * Metrics are recomputed only while showing. Otherwise they are nulled so that addNotify,
     * which computes them only when null, picks up the new font later.
     */
    public synchronized void setFont(Font f)
    {
        super.setFont(f);
        if (f != null && isShowing())
        {
            if (f instanceof JFont)
                fontMetrics = ((JFont)f).getFontMetrics();
            else
                fontMetrics = getToolkit().getFontMetrics(f);
            updateTextPos();
        }
        else
        {
            fontMetrics = null;
        }
        if (!updateCaretPos())
            repaint();
    }

    /**
     * Resumes the caret only for editable fields.
     */
    public void keyReleased(KeyEvent e)
    {
        if (!isEnabled())
            return;

        if (editable)
            caret.resume();
    }

    /**
     * Beeps when there is no selection or no clipboard.
     */
    public void copy()
    {
        if (selectionStart != selectionEnd && clipboard != null)
            clipboard.setContents(new StringSelection(getSelectedText()), null);
        else
            Toolkit.getDefaultToolkit().beep();
    }

    public synchronized void addActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /**
     * The anchor goes to 0 and the caret to the end; both are always in range, so no clamping is
     * needed.
     */
    public synchronized void selectAll()
    {
        selectionStart = 0;
        selectionEnd = text.length();
        if (!updateCaretPos())
            repaint();
    }

    /**
     * Passes whether the event is FOCUS_GAINED, so the same call serves for both gain and loss.
     */
    public void focusGained(FocusEvent e)
    {
        if (!isEnabled())
            return;

        setEditor((e.getID() == FocusEvent.FOCUS_GAINED));
    }

    public boolean isEmptyRedo()
    {
        return redoStack.isEmpty();
    }

    /**
     * A change of owner clears the old undo history, and every new edit clears the redo stack. The
     * TEXT_VALUE_CHANGED fired here is the change notice for all undoable edits.
     */
    protected void pushUndo(TextDoAction data)
    {
        if (undoOwner != this)
        {
            undoStack.removeAllElements();
            undoOwner = this;
        }
        undoStack.push(data);
        redoStack.removeAllElements();
        processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
    }

    public char getEchoChar()
    {
        return echoChar;
    }

    public synchronized void setEchoChar(char c)
    {
        echoChar = c;
    }

    public void setStrikeout(boolean strikeout)
    {
        if (this.strikeout != strikeout)
        {
            this.strikeout = strikeout;
            repaint();
        }
    }

    public boolean getStrikeout()
    {
        return strikeout;
    }

    public void setActionCommand(String command)
    {
        actionCommand = command;
    }

    /**
     * The popped entry already describes the reverse edit. Applying it returns an entry describing
     * how to redo, which goes on the redo stack. Typing "x" at 0 pushes type 1 over 0..1; undo
     * deletes it, and delete retypes the entry to 0 so redo reinserts "x".
     */
    public void undo()
    {
        if (undoOwner == this && !undoStack.isEmpty())
        {
            TextDoAction data = (TextDoAction)undoStack.pop();
            switch (data.type)
            {
            case 0:
                redoStack.push(applyInsert(data));
                break;
            case 2:
                redoStack.push(applyReplace(data));
                break;
            case 1:
                redoStack.push(delete(data));
            }
        }
        else
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public String getActionCommand()
    {
        if (actionCommand == null)
            return text;
        return actionCommand;
    }

    /**
     * Only the string flavour is used. It passes through Painter.adjustString and is then inserted
     * like typed text. Any failure is logged and beeps; a null clipboard or empty contents does
     * nothing.
     */
    public void paste()
    {
        if (clipboard != null)
        {
            Transferable ts = clipboard.getContents(null);
            if (ts != null)
            {
                try
                {
                    insert(Painter.adjustString((String)ts.getTransferData(DataFlavor.stringFlavor)));
                }
                catch (Exception e)
                {
                    JDebug.WARNING(e);
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }

    public synchronized int getSelectionEnd()
    {
        return selectionEnd;
    }

    public synchronized void setSelectionEnd(int endpos)
    {
        select(selectionStart, endpos);
    }

    /**
     * This class creates TextEvents and ActionEvents and passes them here; they go to its own
     * handlers without super, and every other event goes to super.
     */
    protected void processEvent(AWTEvent e)
    {
        if (e instanceof TextEvent)
            processTextEvent((TextEvent)e);
        else if (e instanceof ActionEvent)
            processActionEvent((ActionEvent)e);
        else
        	super.processEvent(e);
    }

    /**
     * Gaining focus makes the field the editor and losing it ends editing.
     */
    protected void processFocusEvent(FocusEvent e)
    {
        if (!isEnabled())
            return;

        setEditor((e.getID() == FocusEvent.FOCUS_GAINED));
        super.processFocusEvent(e);
    }

    /**
     * Skips back over spaces at pos, then returns the start of the letter/digit run that ends just
     * before that point. "foo bar" from 6 gives 4. If the char before is not a letter or digit,
     * the skipped position itself is returned.
     */
    protected int getPrevWord(int pos)
    {
        pos = skipPrevSpaceChar(pos);
			
        if (pos > 0)
        {
            char[] wordchars = text.substring(0, pos).toCharArray();
            pos--;
            if (Character.isLetterOrDigit(wordchars[pos]))
            {
                pos--;
                for (; pos >= 0; pos--)
                    if (!Character.isLetterOrDigit(wordchars[pos]))
                        return pos + 1;
            }
            pos++;
        }
    
    	if (pos < 0)
    		pos = 0;
    		
    	return pos;
    }

    /**
     * Like getNextWord, but a run of other non-space chars also counts as a word: "ab.,cd" from 2
     * gives 4. A pos at or past the end comes back unchanged.
     */
    protected int moveNextWord(int pos)
    {
    	int minPos = 0;
        pos = skipNextSpaceChar(pos);
        if (pos < text.length())
        {
	        char wordchars[] = text.substring(pos).toCharArray();
	        int len = wordchars.length;
	        if (Character.isLetterOrDigit(wordchars[0]))
	        {
	            for (; minPos < len; minPos++)
	                if (!Character.isLetterOrDigit(wordchars[minPos]))
	                    return minPos + pos;
	        }
	        else
	        {
	            for (; minPos < len; minPos++)
	                if (Character.isLetterOrDigit(wordchars[minPos]) || Character.isSpaceChar(wordchars[minPos]))
	                    return minPos + pos;
	        }
        }
        return minPos + pos;
    }

    /**
     * Swaps the old span's text into the action, so applying it again restores the original.
     * Replacing "bc" (1..3) in "abcd" with "X" gives "aXd" and stores 1..2 with "bc"; undoing that
     * stores 1..3 with "X".
     */
    TextDoAction applyReplace(TextDoAction action)
    {
        String oldtext = text.substring(action.start, action.end);
        text = text.substring(0, action.start) +
               action.text +
               text.substring(action.end, text.length());
        selectionStart = action.start + action.text.length();
        selectionEnd = selectionStart;
        
        action.end = selectionStart;
        action.text = oldtext;
		
        if (!updateCaretPos())
            repaint();

        return action;
    }

    public void setUnderline(boolean underline)
    {
        if (this.underline != underline)
        {
            this.underline = underline;
            repaint();
        }
    }

    public void mouseEntered(MouseEvent evt) {}

    public boolean getUnderline()
    {
        return underline;
    }

    /**
     * Clears both shared stacks whichever field owns them.
     */
    public void clearStacks()
    {
        undoStack.removeAllElements();
        redoStack.removeAllElements();
    }

    /**
     * The masked string has the same length as text, so selection indices apply to it unchanged.
     */
    private String displayText()
    {
        String str = text;
        if (echoChar != 0)
        {
            int len = str.length();
            StringBuffer buf = new StringBuffer(str);
            for (int i = 0; i < len; i++)
                buf.setCharAt(i, echoChar);
            str = buf.toString();
        }
        return str;
    }

    /**
     * Suspends the caret and clears caret.shown before an image draw; afterDrawImage resumes it.
     */
    public void beforeDrawImage()
    {
        if (caret.isAlive())
        {
            caret.suspend();
            caret.shown = false;
        }
    }

    /**
     * No repaint; only later inserts see the mode.
     */
    public synchronized void setOvercast(boolean mode)
    {
        overcast = mode;
    }

    /**
     * Collapses the selection to pos. An out-of-range pos beeps and is clamped, and an unchanged
     * caret returns early. A repaint is needed only when a visible selection disappears and
     * updateCaretPos did not repaint.
     */
    public void setCaretPosition(int pos)
    {
    	if (selectionStart == selectionEnd && selectionStart == pos)
    		return;

        String dispText = displayText();
        int len;

        if (pos < 0)
        {
            Toolkit.getDefaultToolkit().beep();
            pos = 0;
        }

		boolean wasSelection = (selectionStart != selectionEnd);
        len = dispText.length();
        if (pos > len)
        {
            Toolkit.getDefaultToolkit().beep();
            pos = len;
        }
        
        selectionStart = pos;
        selectionEnd = pos;
        
        if (!updateCaretPos() && wasSelection)
            repaint();
    }

	/**
	 * The caret is the selection end, which may lie before the anchor.
	 */
	public int getCaretPosition()
	{
		return selectionEnd;
	}

    public void mouseClicked(MouseEvent evt) {}

    /**
     * The caret stays suspended until mouseReleased resumes it. The collapsed caret placed here is
     * the anchor that drags and the release extend from.
     */
    public void mousePressed(MouseEvent evt)
    {
        if (!isEnabled())
            return;

        if (!evt.isMetaDown() &&
            !evt.isAltDown() &&
            caret.isAlive())
        {
            caret.suspend();
            setCaretPosition(getPos(evt.getX()));
        }
    }

    /**
     * Extends from the anchor to the pointer; select clamps the result.
     */
    public void mouseDragged(MouseEvent evt)
    {
        if (!isEnabled())
            return;

        select(selectionStart, getPos(evt.getX()));
    }

    /**
     * Mirror of undo: applying the popped entry returns the entry that undoes it again.
     */
    public void redo()
    {
        if (undoOwner == this && !redoStack.isEmpty())
        {
            TextDoAction data = (TextDoAction)redoStack.pop();
            switch (data.type)
            {
            case 0:
                undoStack.push(applyInsert(data));
                break;
            case 2:
                undoStack.push(applyReplace(data));
                break;
            case 1:
                undoStack.push(delete(data));
            }
        }
        else
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public TextComp()
    {
        this("");
    }

    /**
     * The event masks let the process*Event overrides receive events even when no listener is
     * registered.
     */
    public TextComp(String text)
    {
        enableEvents( AWTEvent.FOCUS_EVENT_MASK |
                      AWTEvent.KEY_EVENT_MASK |
                      AWTEvent.MOUSE_EVENT_MASK |
                      AWTEvent.MOUSE_MOTION_EVENT_MASK
                    );

		this.text = text == null ? "" : text;
	}

    /**
     * While editing and visible, the front image is refreshed and the clipped area copied straight
     * onto the screen, not left for paint. The caret is hidden meanwhile and shown again only when
     * enabled. The area is clamped first: x = -5 with width 50 on a 40-pixel field gives rx 0 and
     * rw 40.
     */
    public void repaint(long tm, int x, int y, int width, int height)
    {
        if (caret.isAlive() && isVisible())
        {
	        caret.setVisible(false);
	        Dimension dim = getSize();
	        int rx = (x < 0) ? 0 : x;
	        int ry = (y < 0) ? 0 : y;
	        int rx2 = width + rx;
	        int ry2 = height + ry;
	        int rw = (rx2 > dim.width) ? dim.width - rx : rx2 - rx;
	        int rh = (ry2 > dim.height) ? dim.height - ry : ry2 - ry;
	
	        editorPaint(rx, ry, rw, rh);
	        super.repaint(tm, rx, ry, rw, rh);
	        
	        Graphics g = getGraphics();
	        if (g != null)
	        {
	        	try
	        	{
		            if (frontImage != null)
		            {
		                g.clipRect(rx, ry, rw, rh);
		                g.drawImage(frontImage, 0, 0, this);
		            }
	        	}
	        	finally
	        	{
	        		g.dispose();
	        	}
	        }
	        if (isEnabled())            
	        	caret.setVisible(true);
        }
        else
            super.repaint(tm, x, y, width, height);
    }
    
    /**
     * Editing draws the buffered front image. Otherwise it draws the bevel directly, filling only
     * the inside 2-pixel inset when there is an eraser, and leaves out the text while backPainting
     * so the back image holds none.
     */
    public void paint(Graphics g)
    {
        if (!isVisible())
            return;

        if(positionDirty)
        	updateTextPos();
        	
        if (caret.isAlive() && !backPainting)
        {
            if (frontImage != null)
                g.drawImage(frontImage, 0, 0, this);
        }
        else
        {
            Dimension dim = getSize();
	        if (hasEraser())
            {
	            if (editable && isEnabled())
                    g.setColor(getBackground());
                else
                    g.setColor(SystemColor.control);
	            g.fillRect(2, 2, dim.width - 4, dim.height - 4);
            }
            g.setColor(SystemColor.controlShadow);
            g.drawLine(0, 0, dim.width - 1, 0);
            g.drawLine(0, 0, 0, dim.height - 1);

            g.setColor(SystemColor.controlDkShadow);
            g.drawLine(1, 1, dim.width - 2, 1);
            g.drawLine(1, 1, 1, dim.height - 2);

            g.setColor(SystemColor.controlHighlight);
            g.drawLine(1, dim.height - 2, dim.width - 2, dim.height - 2);
            g.drawLine(dim.width - 2, 1, dim.width - 2, dim.height - 2);

            g.setColor(SystemColor.controlLtHighlight);
            g.drawLine(0, dim.height - 1, dim.width - 1, dim.height - 1);
            g.drawLine(dim.width - 1, 0, dim.width - 1, dim.height - 1);

            if (!backPainting)
                drawText(g, dim.width, dim.height);
        }
    }

    public int getHAlignment()
    {
        return horizontalAlignment;
    }

    public int getVAlignment()
    {
        return verticalAlignment;
    }

    /**
     * No repaint; the background colour change shows on the next paint.
     */
    public synchronized void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    protected void processTextEvent(TextEvent e)
    {
        if (!isEnabled())
            return;

        if (textListener != null)
            textListener.textValueChanged(e);
    }

    /**
     * A press on a field that is not editing requests focus. mousePressed only acts when the caret
     * is already running. Entering and leaving switch between the text and default cursors.
     */
    protected void processMouseEvent(MouseEvent e)
    {
        if (!isEnabled())
            return;

        int key = e.getID();
        if (key == MouseEvent.MOUSE_PRESSED)
        {
            if (!caret.isAlive())
                requestFocus();
            mousePressed(e);
        }
        else if (key == MouseEvent.MOUSE_RELEASED)
        {
            mouseReleased(e);
        }
        else if (key == MouseEvent.MOUSE_ENTERED)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        }
        else if (key == MouseEvent.MOUSE_EXITED)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        super.processMouseEvent(e);
    }

    /**
     * Like getPrevWord, but a run of other non-space chars also counts as a word. On "ab.,cd",
     * Ctrl+Left from 4 calls this with 3 and lands on 2.
     */
    protected int movePrevWord(int pos)
    {
        pos = skipPrevSpaceChar(pos);
			
        if (pos > 0)
        {
            char[] wordchars = text.substring(0, pos).toCharArray();
            pos--;
            if (Character.isLetterOrDigit(wordchars[pos]))
            {
	            pos--;
	            for (; pos >= 0; pos--)
	                if (!Character.isLetterOrDigit(wordchars[pos]))
	                    return pos + 1;
            }
            else
            {
	            pos--;
	            for (; pos >= 0; pos--)
	                if (Character.isLetterOrDigit(wordchars[pos]) || Character.isSpaceChar(wordchars[pos]))
	                    return pos + 1;
            }
            
            pos++;
        }
    
    	if (pos < 0)
    		pos = 0;
    		
    	return pos;
    }

    /**
     * Returns the first non-space at or after pos, or the length. A pos that is not on a space,
     * including one out of range, is returned unchanged.
     */
    protected int skipNextSpaceChar(int pos)
    {
        int len = text.length();
        if (pos < len && Character.isSpaceChar(text.charAt(pos)))
        {
            for (; pos < len; pos++)
                if (!Character.isSpaceChar(text.charAt(pos)))
                    return pos;

            return pos;
        }
        return pos;
    }

    public void focusLost(FocusEvent e)
    {
        if (!isEnabled())
            return;

        setEditor((e.getID() == FocusEvent.FOCUS_GAINED));
    }

    /**
     * On a 100-pixel field with text 40 wide, LEFT gives x 4, CENTER 30 and RIGHT 56. Height uses
     * max ascent plus max descent. CENTER goes negative when the text is wider than the field.
     * Resetting textX/textY drops any scroll that updateCaretPos applied.
     */
    protected void updateTextPos()
    {
    	if (fontMetrics != null)
    	{
	    	Dimension dim = getSize();
	        String str = displayText();
	        int w = fontMetrics.stringWidth(str);
	        int h = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
	    
	    	if (horizontalAlignment == LEFT)
	            alignedX = 0 + margin.left;
	        else if (horizontalAlignment == CENTER)
	            alignedX = (dim.width - w) / 2;
	        else if (horizontalAlignment == RIGHT)
	            alignedX = dim.width - w - margin.right;
	
	        if (verticalAlignment == TOP)
	            alignedY = 0 + margin.top;
	        else if (verticalAlignment == CENTER)
	            alignedY = (dim.height - h) / 2;
	        else if (verticalAlignment == BOTTOM)
	            alignedY = dim.height - h - margin.bottom;
	
	        textX = alignedX;
	        textY = alignedY;

	        positionDirty = false;
    	}
    }

    /**
     * Without a selection, the span starts one character off the caret and grows to the word
     * boundary. In "foo bar" with the caret at 7, backwards gives getPrevWord(6) = 4 and deletes
     * "bar". With a selection, the selection's edges are used in the same way.
     */
    protected void delWord(boolean backwards)
    {
        int startAt, stopAt;
        int s, e;
        
        if (selectionStart != selectionEnd)
        {
	    	startAt = (selectionStart < selectionEnd) ? selectionStart : selectionEnd;
	    	stopAt = (selectionStart > selectionEnd) ? selectionStart : selectionEnd;
        }
        else
        {
            int len = text.length();
            if (backwards && selectionStart == 0 && selectionEnd == 0 ||
                !backwards && selectionStart == len && selectionEnd == len)
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            startAt = selectionEnd - (backwards ? 1 : 0);
	        stopAt = selectionEnd + (backwards ? 0 : 1);
        }
        
        s = (backwards) ? getPrevWord(startAt) : startAt;
        e = (backwards) ? stopAt : getNextWord(stopAt);
        pushUndo(delete(new TextDoAction(1, s, e, text.substring(s, e))));
    }

    /**
     * Removes start..end and puts the caret at start. The entry is retyped as an insert and keeps
     * the removed text, so undo can reinsert it.
     */
    TextDoAction delete(TextDoAction data)
    {
        data.type = 0;
        text = text.substring(0, data.start) +
			   text.substring(data.end, text.length());
        selectionStart = data.start;
        selectionEnd = selectionStart;
        if (!updateCaretPos())
            repaint();
        
        return data;
    }

    /**
     * Stopping the caret on disable sends paint and repaint down the direct-drawing path.
     */
    public void setEnabled(boolean enabled)
    {
        if (!enabled)
            caret.stop();
        	
        super.setEnabled(enabled);
        repaint();
    }

    /**
     * The caret must start before updateBackImage, which does nothing unless it is alive. Leaving
     * editor mode drops both images so paint draws directly.
     */
    public void setEditor(boolean isEditor)
    {
        if (isEditor)
        {
	        if (!caret.isAlive())
	        {
	            caret.start();
	            updateBackImage();
	            updateCaretPos();
	        }
        }
        else
        {
	        if (caret.isAlive())
	        {
	            caret.stop();
		        backImage = null;
		        frontImage = null;
		        repaint();
	        }
    	}
    }

    /**
     * Draws inside the margin clip, using the scrolled origin while editing and the aligned one
     * otherwise. Strikeout sits at two thirds of the max ascent. A non-empty selection is
     * XOR-filled between its two pixel bounds, ascent plus descent high, then paint mode is
     * restored.
     */
    protected void drawText(Graphics g, int w, int h)
    {
        String str = displayText();
        int len = str.length();
        int baseLine = fontMetrics.getMaxAscent();
        int textX = (caret.isAlive()) ? this.textX : alignedX;
		int textY = (caret.isAlive()) ? this.textY : alignedY;
        int len2 = fontMetrics.stringWidth(str);
        int underlineY = baseLine + fontMetrics.getMaxDescent();
        
        g.clipRect(margin.left, margin.top, w - margin.left - margin.right, h - margin.top - margin.bottom);
        
        g.setColor(getForeground());
        g.setFont(getFont());
        g.drawString(str, textX, textY + baseLine);

        if (underline)
            g.drawLine(textX, textY + underlineY,
                       textX + len2, textY + underlineY);

        if (strikeout)
            g.drawLine(textX, textY+baseLine*2/3,
                       textX + len2, textY+baseLine*2/3);

        if (caret.isAlive())
        {
	        int caretX1 = (selectionStart == 0) ?
	                   this.textX :
	                   (selectionStart == len) ?
	                    this.textX + len2 :
	                    this.textX + fontMetrics.stringWidth(str.substring(0, selectionStart));
	
	        int caretX2 = (selectionEnd == selectionStart) ?
	                   caretX1 :
	                   (selectionEnd == 0) ?
	                    this.textX :
	                    (selectionEnd == len) ?
	                     this.textX + len2 :
	                     this.textX + fontMetrics.stringWidth(str.substring(0, selectionEnd));
	    	if (caretX1 != caretX2)
	    	{
		        g.setXORMode(new Color(getBackground().getRGB()));
		        g.setColor(getForeground());
	
	    		int width = caretX1 < caretX2 ? caretX2-caretX1 : caretX1-caretX2;
		        g.fillRect((caretX1 < caretX2) ? caretX1 : caretX2,
		                   textY,
		                   width,
		                   underlineY);
		        g.setPaintMode();
		    }
        }
    }

    /**
     * Returns the raw text, not the echo-masked form.
     */
    public synchronized String getText()
    {
        return text;
    }
}
