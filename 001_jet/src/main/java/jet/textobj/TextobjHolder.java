package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.report.JetRptField;
import jet.textobj.rtf.RTFParser;
import jet.util.CharBuf;

/**
 * The root of the rich-text editor: it holds the document (an RtfDest), lays it out in one page
 * (mainPage), paints it, and edits it at the caret from the keyboard, the mouse and the commands of
 * its owner (a TextobjContainer such as the text object panel). Every change is laid out again as a
 * whole and recorded in the undo stack. The selection is the span of marked characters; the
 * clipboard of cut and copied blocks is shared by all holders.
 */
public class TextobjHolder extends Holder {
	/** Block of the last cut or copy, shared by all text objects. */
	public static CharBlock clipboard = null;

	TextobjContainer owner;
	RtfDest rtf;
	PageHolder mainPage = new PageHolder();
	Caret caret;
	CharSelection selection;
	UndoStack undoStack = new UndoStack();
	Image backImg, bufImg;
	Color background = Color.white;
	/** Set while the owner repaints because of this holder, so it keeps its background image. */
	public boolean paintFromTxtobj = false;
	boolean lockPaint = false;
	boolean editing = false;
	boolean mouseDown = false;
	/** The x the caret keeps while moving up and down. */
	int caretX;
	public int offx, offy;
	/**
	 * Starts at -1, so the first successful layout always reports its size to the owner.
	 */
	int contentHeight = -1;

	/** Commands of doAction. */
	public static final int PASTE = 302, COPY = 303, CUT = 304, DELETE = 308, SELECTALL = 211,
			PASTESYS = 313, IMPORT = 406, SAVERTF = 407;

	public TextobjHolder(TextobjContainer owner) {
		this.owner = owner;
		caret = new Caret(this);
		selection = new CharSelection(this);
		// setRtf replaces this stack straight away.
		undoStack.setOwner(this);
		add(mainPage);
		// setRtf needs caret, selection and mainPage to exist already, and it calls
		// owner.rtfDestChanged, so owner must not be null.
		setRtf(RtfDest.buildNullRtf());
	}

	public static void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	public TextobjContainer getOwner() { return owner; }
	public RtfDest getRtf() { return rtf; }
	public Caret getCaret() { return caret; }
	public Color getBackground() { return background; }
	public void setBackground(Color c) { background = c; }
	public void setBackImg(Image img) { backImg = img; }
	public void setBufImg(Image img) { bufImg = img; }
	public void setLockPaint(boolean b) {
		lockPaint = b;
		// Unlocking repaints at once, so the changes made while locked are shown.
		if (!b)
			refresh();
	}
	public void setEditing(boolean b) { editing = b; }
	/**
	 * Editing needs both edit mode and a document.
	 */
	public boolean isAvailable() { return editing && rtf != null; }
	public boolean isMarking() { return selection.isMarking(); }
	public boolean isClipboardEmpty() { return clipboard == null; }

	/** The visible part of the text, in the owner's coordinates. */
	public Rectangle validRect() {
		return getBounds();
	}

	/** Shows a new document; the caret goes to its start and the undo history is dropped. */
	public void setRtf(RtfDest rtf) {
		// Detaches the old document, so it no longer refers to this holder.
		if (this.rtf != null)
			this.rtf.setTextobjHolder(null);
		this.rtf = rtf;
		rtf.setTextobjHolder(this);
		// A document without a char metrics template has not been initialized yet, so it is
		// initialized here.
		if (rtf.chrMtrcTmpl == null)
			rtf.init();
		mainPage.setRtf(rtf);
		selection.invalid = true;
		undoStack = new UndoStack();
		undoStack.setOwner(this);
		// The caret goes to the start of the text, and the layout below places it.
		caret.para = caret.rtfPos = 0;
		doLayout();
		owner.rtfDestChanged(rtf);
	}

	/** Lays the whole document out again and puts caret and selection back on it. */
	public void doLayout() {
		super.doLayout();
		// There is nothing to lay out before the holder has a width.
		if (rtf == null || width <= 0)
			return;
		mainPage.mtrcTmpl = rtf.chrMtrcTmpl;
		// The text is one page of practically unbounded height; MAX_VALUE / 4 leaves room to add y
		// and the offsets without int overflow.
		mainPage.setBounds(x, y, width, Integer.MAX_VALUE / 4);
		mainPage.offx = offx;
		mainPage.offy = offy;
		mainPage.doLayout();
		layoutOk = mainPage.layoutOk;
		// If the page layout failed, the caret and the selection keep their old places.
		if (!layoutOk)
			return;
		caret.setOffset(offx, offy);
		boolean placed;
		try {
			// The range check comes first, so relocate is never asked about a paragraph that is
			// gone; a caret it cannot place moves to the head of the text.
			placed = caret.para < mainPage.size() && caret.relocate();
		} catch (RuntimeException e) {
			placed = false; // the caret's position is no longer in the text
		}
		if (!placed)
			caret.moveTo(getPageHeadCharPoint());
		selection.relocate();
		java.awt.Dimension d = mainPage.getContentSize();
		// Only a height change is reported to the owner; a change of width alone is not.
		if (d != null && d.height != contentHeight) {
			contentHeight = d.height;
			owner.sizeChanged(d.width, d.height);
		}
	}

	public void paint(Graphics g) {
		if (lockPaint || rtf == null || !layoutOk)
			return;
		// The caret blink is paused while painting and resumed only if it was running before.
		boolean blink = caret.isStarted() && !caret.isPaused();
		if (blink)
			caret.pause();
		ExtGraphics eg = new ExtGraphics(g, getBufGraphics(), offx, offy);
		mainPage.paint(eg);
		if (blink)
			caret.resume();
	}

	/** Paints the text again on the owner and asks it to show the new image. */
	void refresh() {
		if (lockPaint || owner == null)
			return;
		Graphics g = owner.getGraphics();
		if (g != null) {
			// Clipped to the holder's own bounds, so the rest of the owner is not painted over.
			g.setClip(validRect());
			paint(g);
			g.dispose();
		}
		// The flag is true only during repaintImage, so the owner can tell these repaints apart.
		paintFromTxtobj = true;
		owner.repaintImage();
		paintFromTxtobj = false;
	}

	/** After the document changed: layout, caret at crack, repaint and notices. */
	void changed(Crack at) {
		// A null crack leaves the caret where it is.
		if (at != null)
			caret.set(at);
		// The layout must come before caretMoved, which reads the caret's line and position from
		// the new layout.
		doLayout();
		caretMoved();
		refresh();
		owner.textChanged();
	}

	/** Scrolls the caret's line into view and tells the owner where the caret is (for its rulers). */
	void caretMoved() {
		if (layoutOk && editing) {
			LineHolder l = caret.getLine();
			Rectangle r = validRect();
			int oy = offy;
			// Scrolls so the caret's line fits: with a view at y 0, 100 high, and a line at y 150,
			// 20 high, oy becomes 70; a line taller than the view shows its top.
			if (l.y + l.height - offy > r.y + r.height)
				oy = l.y + l.height - r.y - r.height;
			if (l.y - oy < r.y)
				oy = l.y - r.y;
			if (oy != offy) {
				offy = oy;
				mainPage.offy = oy;
				caret.setOffset(offx, offy);
				caret.relocate();
				refresh();
			}
			// caretX remembers the column for up and down moves; moveCaret restores it after those
			// moves.
			caretX = caret.getPos().x + offx;
		}
		// The owner is told even when not editing.
		owner.caretMoved(caret);
		owner.markChanged(selection.isMarking());
		owner.needRefresh();
	}

	public void enterEditStatus() {
		editing = true;
		caret.setAvailable(true);
		caret.start();
	}

	public void exitEditStatus() {
		// The mark is dropped before the caret stops.
		cancelMark();
		caret.stop();
		caret.setAvailable(false);
		editing = false;
	}

	public void gotFocus() {
		if (editing && !caret.isStarted())
			caret.start();
	}

	public void cancelMark() {
		if (selection.isMarking())
			selection.cancel();
		selection.invalid = true;
	}

	public CharPoint getPageHeadCharPoint() {
		// The caret's section must start with a paragraph that has a first child.
		ParObj par = (ParObj) caret.getSecObj().getHead();
		return new CharPoint((Obj) par.getHead(), 0, this);
	}

	public CharPoint getPageTailCharPoint() {
		ParObj par = (ParObj) caret.getSecObj().getTail();
		Obj last = (Obj) par.getTail();
		// Points at the last char of the last run; an empty run gives position 0, not -1.
		return new CharPoint(last, Math.max(0, last.getTextSize() - 1), this);
	}

	/** Marks the chars from p1 up to p2; with moveCaret the caret goes to the end of the mark. */
	public void makeWordSelection(CharPoint p1, CharPoint p2, boolean moveCaret) {
		cancelMark();
		Crack c1 = new Crack(this), c2 = new Crack(this);
		c1.moveTo(p1);
		c2.moveTo(p2);
		selection.initialize(c1);
		selection.update(c2, false);
		if (moveCaret)
			caret.moveTo(c2);
		caretMoved();
	}

	/** A Matcher that finds and replaces in this text, from the caret and the selection. */
	public Matcher getMatcher() {
		Matcher m = new Matcher();
		m.resetMatcher(this, selection, caret);
		return m;
	}

	public void selectAll() {
		cancelMark();
		selection.initialize(caret.getPageHome());
		selection.update(caret.getPageEnd(), false);
		caret.moveTo(caret.getPageEnd());
		caretMoved();
	}

	// ---------------------------------------------------------------- mouse

	public void mousePressed(int px, int py) {
		if (!isAvailable())
			return;
		cancelMark();
		// Mouse points are in view coordinates; adding the offsets turns them into text
		// coordinates.
		mainPage.moveCaretToPoint(px + offx, py + offy, caret);
		// A press starts a new mark at the caret, and dragging extends it.
		selection.initialize(caret);
		mouseDown = true;
		caretMoved();
	}

	public void mouseDragged(int px, int py) {
		// A drag counts only after a press that was handled while editing.
		if (!mouseDown)
			return;
		mainPage.moveCaretToPoint(px + offx, py + offy, caret);
		selection.update(caret, true);
		caretMoved();
	}

	public void mouseReleased(int px, int py) {
		// The release point is taken as a final drag point.
		if (mouseDown)
			mouseDragged(px, py);
		mouseDown = false;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	// ---------------------------------------------------------------- keys

	public void keyPressed(KeyEvent e) {
		if (!isAvailable())
			return;
		int code = e.getKeyCode();
		boolean ctrl = e.isControlDown();
		// Listed Ctrl keys return here; any other Ctrl key falls through, so Ctrl+Home and
		// Ctrl+End go to the ends of the text.
		if (ctrl) {
			switch (code) {
			case KeyEvent.VK_C: copySelection(); return;
			case KeyEvent.VK_X: cutSelection(true); return;
			// Pastes the internal block if there is one, otherwise the system clipboard's text.
			case KeyEvent.VK_V: pasteAtCaret(true); return;
			case KeyEvent.VK_A: selectAll(); return;
			case KeyEvent.VK_Z: undo(); return;
			case KeyEvent.VK_Y: redo(); return;
			}
		}
		switch (code) {
		case KeyEvent.VK_BACK_SPACE:
			if (selection.isMarking())
				cutSelection(false);
			else if (caret.isPageHead())
				beep();
			else {
				// Backspace steps one char left and then deletes forward, so it takes the same
				// field and undo path as Delete.
				caret.moveToPrevChar();
				caret.relocate();
				deleteNextChar();
			}
			return;
		case KeyEvent.VK_DELETE:
			if (selection.isMarking())
				cutSelection(false);
			else
				deleteNextChar();
			return;
		case KeyEvent.VK_ENTER:
			insertParagraphAtCaret();
			return;
		case KeyEvent.VK_LEFT: case KeyEvent.VK_RIGHT: case KeyEvent.VK_UP: case KeyEvent.VK_DOWN:
		case KeyEvent.VK_HOME: case KeyEvent.VK_END:
			moveCaret(code, ctrl, e.isShiftDown());
		}
	}

	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		// Only printable chars are inserted: control chars below space, DEL (127), undefined chars
		// and Ctrl combinations are left to keyPressed.
		if (isAvailable() && c >= ' ' && c != 127 && c != KeyEvent.CHAR_UNDEFINED && !e.isControlDown())
			insertStringAtCaret(String.valueOf(c));
	}

	void moveCaret(int code, boolean ctrl, boolean shift) {
		// Shift starts a mark at the old caret position if none exists; moving without Shift drops
		// the mark.
		if (shift && !selection.isMarking())
			selection.initialize(caret);
		else if (!shift)
			cancelMark();
		// Up and down keep the column from before the move, because caretMoved sets caretX to the
		// new x; other moves take the new x.
		int keepX = caretX;
		boolean moved;
		switch (code) {
		case KeyEvent.VK_LEFT: moved = caret.moveToPrevChar(); break;
		case KeyEvent.VK_RIGHT: moved = caret.moveToNextChar(); break;
		case KeyEvent.VK_UP: moved = caret.moveToPrevLine(); break;
		case KeyEvent.VK_DOWN: moved = caret.moveToNextLine(); break;
		case KeyEvent.VK_HOME: moved = ctrl ? caret.moveToPageHome() : caret.moveToLineHome(); break;
		default: moved = ctrl ? caret.moveToPageEnd() : caret.moveToLineEnd();
		}
		// At an edge nothing moves: it beeps, and any mark keeps its extent.
		if (!moved) {
			beep();
			return;
		}
		caret.relocate();
		if (shift)
			selection.update(caret, true);
		caretMoved();
		if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN)
			caretX = keepX;
	}

	// ---------------------------------------------------------------- editing

	/** The position of the caret as a char point, with a run split so that it starts there. */
	Obj splitAtCaret() {
		CharPoint cp = caret.getRightCharPointTemp();
		Obj obj = cp.getObj();
		// Only a plain run is split, and only inside it, since position 0 already starts there;
		// runs of a field stay whole.
		if (cp.getObjPos() > 0 && obj instanceof ChrObj && obj.getFldOwner() == null) {
			ChrObj right = ((ChrObj) obj).split(cp.getObjPos());
			// A null from split means no split took place, and the caret's run is used.
			if (right != null)
				obj = right;
		}
		return obj;
	}

	static boolean isPlainChars(Obj o) {
		// A run of plain chars outside any field; typed text can go straight into it.
		return o instanceof ChrObj && o.getFldOwner() == null && ((ChrObj) o).getHead() instanceof CharsObj;
	}

	/** Records the insertion between from and the caret as one undo step. */
	void recordInsert(Crack from) {
		// Turning the group on and off around one action makes the whole insertion a single undo
		// step.
		undoStack.setGroupOn();
		// Runs after the change, when the caret already sits at the end of the inserted text.
		undoStack.prepareInsertAction(from, new Crack(caret));
		undoStack.pushAction();
		undoStack.setGroupOff();
	}

	public void insertStringAtCaret(String s) {
		if (s == null || s.length() == 0)
			return;
		// Typing over a mark replaces the marked text.
		if (selection.isMarking())
			cutSelection(false);
		// Text is never typed inside a field; it goes after the field.
		if (caret.insideField())
			caret.moveToFieldTail();
		Crack from = new Crack(caret);
		CharPoint cp = caret.getRightCharPointTemp();
		Obj obj = cp.getObj();
		int pos = cp.getObjPos();
		Obj prev = (Obj) obj.getPrev();
		// A plain run is extended where possible, at the caret or ending just before it, so typing
		// does not make a run per char; otherwise a new run takes the format of the run before, or
		// of the one after.
		if (isPlainChars(obj))
			((CharsObj) ((ChrObj) obj).getHead()).getText().insert(s, pos);
		else if (pos == 0 && prev != null && isPlainChars(prev)) {
			CharBuf text = ((CharsObj) ((ChrObj) prev).getHead()).getText();
			text.insert(s, text.size());
		} else {
			Obj fmt = prev instanceof ChrObj ? prev.getObjValue("chrfmt")
					: obj instanceof ChrObj ? obj.getObjValue("chrfmt") : null;
			((ParObj) obj.getOwner()).insert(ChrObj.newChrObj(fmt, new CharBuf(s)), obj);
		}
		Crack to = new Crack(from);
		// The caret ends after the inserted text: rtfPos grows by the length, 3 for "abc".
		to.rtfPos += s.length();
		changed(to);
		recordInsert(from);
	}

	void insertParagraphAtCaret() {
		if (selection.isMarking())
			cutSelection(false);
		Crack from = new Crack(caret);
		Obj obj = splitAtCaret();
		ParObj par = (ParObj) obj.getOwner();
		// A copy of the paragraph's last child is taken before the split, so each paragraph ends
		// with one.
		Obj mark = ((Obj) par.getTail()).deepClone();
		// With the caret at the paragraph's head, a new paragraph holding only that copy is put
		// before it.
		if (obj == par.getHead()) {
			ParObj np = (ParObj) par.shallowClone();
			np.add(mark);
			((SecObj) par.getOwner()).insert(np, par);
		} else {
			ParObj np = (ParObj) par.split((DblLinkable) obj);
			// Children moved into np are given their new owner.
			for (int i = 0; i < np.size(); i++)
				((Obj) np.objAt(i)).setOwner(np);
			par.add(mark);
		}
		Crack to = new Crack(from);
		// The caret goes to the start of the next paragraph.
		to.para++;
		to.rtfPos = 0;
		changed(to);
		recordInsert(from);
	}

	void deleteNextChar() {
		if (caret.isPageTail()) {
			beep();
			return;
		}
		Crack from = new Crack(caret), to = caret.getNextChar();
		// Next to a field, Delete removes the whole field: the range runs to the start of the
		// object after it.
		if (caret.insideField() || to.insideField()) {
			CharPoint cp = caret.getRightCharPointTemp();
			if (cp.getObj().getFldOwner() != null) {
				to = new Crack(this);
				to.moveTo((Obj) cp.getObj().getNext(), 0);
			}
		}
		deleteRange(from, to);
	}

	/** Removes the chars between the two cracks, as one undo step. */
	void deleteRange(Crack from, Crack to) {
		// The delete is recorded before the removal, while the text still exists.
		undoStack.setGroupOn();
		undoStack.prepareDeleteAction(from, to);
		undoStack.pushAction();
		undoStack.setGroupOff();
		new CharSelection(this, from, to).remove();
		// The old mark may point at text that was removed.
		selection.invalid = true;
		changed(from);
	}

	public void copySelection() {
		if (!selection.isMarking())
			return;
		clipboard = selection.getCopy();
		// The system clipboard gets plain text only; the formatting is kept in the internal
		// clipboard.
		try {
			StringSelection text = new StringSelection(selectedText());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
		} catch (Exception e) {
			// no system clipboard (headless): the internal one is enough
		}
	}

	String selectedText() {
		StringBuffer sb = new StringBuffer();
		for (CharPoint p = new CharPoint(selection.startLoc.getRightCharPointTemp()); p != null;) {
			Crack c = new Crack(this);
			c.set(p);
			// Stops at the end of the mark, or at the end of the text.
			if (c.compLoc(selection.endLoc) != 0)
				break;
			int u = p.getCurCharUnit();
			// Char units below 0 add nothing to the text.
			if (u >= 0)
				sb.append((char) u);
			p = p.getNextCharPoint();
		}
		return sb.toString();
	}

	/** Removes the marked chars; with toClipboard they are copied to the clipboard first. */
	public void cutSelection(boolean toClipboard) {
		if (!selection.isMarking())
			return;
		if (toClipboard)
			copySelection();
		// The ends are copied before cancel, so the range is still known after it.
		Crack from = new Crack(selection.startLoc), to = new Crack(selection.endLoc);
		selection.cancel();
		deleteRange(from, to);
	}

	/** Pastes the clipboard block (internal), or the text of the system clipboard, at the caret. */
	public void pasteAtCaret(boolean internal) {
		// A null text from the system clipboard inserts nothing.
		if (!internal || clipboard == null) {
			insertStringAtCaret(getSystemClipboardValue());
			return;
		}
		if (selection.isMarking())
			cutSelection(false);
		if (caret.insideField())
			caret.moveToFieldTail();
		Crack from = new Crack(caret);
		clipboard.pasteAt(caret);
		Crack to = new Crack(caret);
		// The step ends at the last object of the pasted block.
		to.set(clipboard.objTail);
		changed(to);
		recordInsert(from);
	}

	public String getSystemClipboardValue() {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return null;
		}
	}

	public void insertFieldAtCaret(JetRptField field) {
		if (selection.isMarking())
			cutSelection(false);
		if (caret.insideField())
			caret.moveToFieldTail();
		Crack from = new Crack(caret);
		Obj obj = splitAtCaret();
		ParObj par = (ParObj) obj.getOwner();
		FieldDest fd = FieldDest.newFieldDest(field, rtf);
		// The field is registered with the document before its text is placed; the caret then goes
		// to the run after it.
		rtf.addFieldDest(fd);
		fd.insertTextToRtf(par, par.indexOf(obj));
		Crack to = new Crack(this);
		to.set(obj, 0);
		changed(to);
		recordInsert(from);
	}

	/** Inserts the picture of an image file (any format ImageIO reads) at the caret. */
	public void insertPictAtCaret(String path) throws IOException {
		BufferedImage img = ImageIO.read(new File(path));
		// ImageIO returns null for a file it cannot read as an image.
		if (img == null)
			throw new IOException("not an image: " + path);
		PictDest pict = (PictDest) ObjTmpl.makeInst("pict");
		pict.setImg(img);
		pict.setPictBounds(0, 0, img.getWidth(), img.getHeight());
		// The pixels are stored as WMF text in "data" before parseWmf reads them back.
		pict.setCharsValue("data", new CharBuf(new String(pict.bitmapToWmfAscCharBuf(pict.imageToBitmap()))));
		pict.parseWmf();
		ChrObj chr = (ChrObj) ObjTmpl.makeInst("chr");
		chr.add(pict);
		// The picture is built before the mark is cut, so a bad file leaves the text unchanged.
		if (selection.isMarking())
			cutSelection(false);
		Crack from = new Crack(caret);
		Obj obj = splitAtCaret();
		((ParObj) obj.getOwner()).insert(chr, obj);
		Crack to = new Crack(from);
		// A picture counts as one position.
		to.rtfPos++;
		changed(to);
		recordInsert(from);
	}

	public FieldDest getLastFieldDest() {
		Vector v = rtf.getFldDests();
		// Null when the document has no fields.
		return v.isEmpty() ? null : (FieldDest) v.lastElement();
	}

	/** A field's text changed: the document is laid out again around the caret. */
	public void fieldUpdated(FieldDest fd, boolean needUpdatePos) {
		fieldUpdated(fd, needUpdatePos, false);
	}

	public void fieldUpdated(FieldDest fd, boolean needUpdatePos, boolean isToggle) {
		Crack at = new Crack(caret);
		cancelMark();
		// Without needUpdatePos the caret stays where it is; any mark is dropped either way.
		changed(needUpdatePos ? at : null);
		owner.fieldChanged(fd);
	}

	public void undo() {
		// With nothing to undo it only beeps.
		if (undoStack.undo())
			changed(undoStack.getCaretLoc());
		else
			beep();
	}

	public void redo() {
		if (undoStack.redo())
			changed(undoStack.getCaretLoc());
		else
			beep();
	}

	// ---------------------------------------------------------------- properties

	/** Fills the inspector object with the properties at the caret. */
	public void initInspObj(Obj insp) {
		insp.setIntValue("deff", rtf.getIntValue("deff"));
		caret.getDocObj().getObjValue("docfmt").copyPropsTo(insp.getObjValue("docfmt"));
		caret.getParObj().getObjValue("parfmt").copyPropsTo(insp.getObjValue("parfmt"));
		Obj leaf = caret.getRightCharPointTemp().getObj();
		if (leaf instanceof ChrObj) {
			leaf.getObjValue("chrfmt").copyPropsTo(insp.getObjValue("chrfmt"));
			if (((ChrObj) leaf).getHead() instanceof PictDest)
				((Obj) ((ChrObj) leaf).getHead()).copyPropsTo(insp.getObjValue("pict"));
		}
	}

	public void changeProp(Obj src, String propName) {
		changeProp(src, propName, true, true);
	}

	/**
	 * Sets the property propName from src on the document: src is a docfmt, parfmt, chrfmt or
	 * pict object (propName is then its own property), or the inspector object (propName is then
	 * "docfmt.margl", "chrfmt.fs", "deff" ...). Paragraph formats go to the marked paragraphs or
	 * the caret's, character and picture formats to the marked chars. The first and last of
	 * several calls that form one undo step pass groupOn and groupOff.
	 */
	public void changeProp(Obj src, String propName, boolean groupOn, boolean groupOff) {
		int dot = propName.indexOf('.');
		// Inspector names are split at the first dot: "chrfmt.fs" becomes the property "fs" of the
		// inspector's chrfmt object.
		if (src.isObj("insp") && dot > 0) {
			changeProp(src.getObjValue(propName.substring(0, dot)), propName.substring(dot + 1), groupOn, groupOff);
			return;
		}
		String kind = src.getName();
		// Undo records the full name; chrfmt with "fs" gives "chrfmt.fs".
		String full = src.isObj("insp") ? propName : kind + "." + propName;
		if (groupOn)
			undoStack.setGroupOn();
		// The change is recorded before it is made, so undo can keep the old value.
		undoStack.pushPropChangeAction(full);
		if (src.isObj("insp"))
			rtf.copyPropValue(src, propName);
		else if (kind.equals("docfmt"))
			caret.getDocObj().getObjValue("docfmt").copyPropValue(src, propName);
		else if (kind.equals("parfmt")) {
			ParObj p = selection.isMarking() ? selection.startLoc.getParObj() : caret.getParObj();
			// The last paragraph is the one holding the char before the mark's end, so a mark that
			// ends at a paragraph's start leaves that paragraph out.
			ParObj last = selection.isMarking() ? selection.endLoc.getPrevChar().getParObj() : p;
			// Walks forward from the first paragraph; last must follow p.
			for (;; p = (ParObj) p.getNext()) {
				p.getObjValue("parfmt").copyPropValue(src, propName);
				if (p == last)
					break;
			}
		} else if (selection.isMarking()) {
			Crack from = new Crack(selection.startLoc), to = new Crack(selection.endLoc);
			// Runs are split at the mark's edges so only marked chars change; from and to were
			// copied before the split.
			selection.splitOnEdge();
			Obj o = from.getRightCharPointTemp().getObj(), end = to.getLeftCharPointTemp().getObj();
			for (;; o = o.getNextLeaf()) {
				// Keyword objects keep their char format; a change inside a field is also reported
				// to the owner.
				if (kind.equals("chrfmt") && !o.isObj("kwd")) {
					o.getObjValue("chrfmt").copyPropValue(src, propName);
					if (o.getFldOwner() != null)
						owner.fieldChanged(o.getFldOwner(), src, propName);
				}
				else if (kind.equals("pict") && o instanceof ChrObj && ((ChrObj) o).getHead() instanceof PictDest)
					((Obj) ((ChrObj) o).getHead()).copyPropValue(src, propName);
				if (o == end)
					break;
			}
		}
		// Only the last call of a group passes groupOff, so several calls undo as one step.
		if (groupOff)
			undoStack.setGroupOff();
		afterPropChanged();
		owner.propChanged(full);
	}

	/** The formats were changed directly: lay out and repaint. */
	public void afterPropChanged() {
		Crack at = new Crack(caret);
		changed(at);
	}

	/** Sets the leader (" ", ".", "-", "_" or "=") of the tabs in the marked chars. */
	public void setTabLeader(String leader) {
		if (!selection.isMarking())
			return;
		// Index in " .-_ =": "." 1, "-" 2, "_" 3, "=" 5; " " or an unknown char (-1) resets to the
		// default. An empty leader throws StringIndexOutOfBoundsException.
		int id = " .-_ =".indexOf(leader.charAt(0));
		undoStack.setGroupOn();
		undoStack.pushPropChangeAction("tabdef.tablead");
		undoStack.setGroupOff();
		Obj o = selection.startLoc.getRightCharPointTemp().getObj(), end = selection.endLoc.getLeftCharPointTemp().getObj();
		for (;; o = o.getNextLeaf()) {
			if (Obj.isTab(o)) {
				// Tabs without a matching tab stop are left as they are.
				int idx = TextHolder.findTabdef(o, this);
				if (idx >= 0) {
					Obj tabdef = ((Vect) ((ParObj) o.getOwner()).getObjValue("parfmt.tabdefs")).getSubProp(idx);
					if (id <= 0)
						tabdef.resetToDef("tablead");
					else
						tabdef.setIntValue("tablead", id);
				}
			}
			if (o == end)
				break;
		}
		afterPropChanged();
	}

	// ---------------------------------------------------------------- commands

	public void doAction(int cmd, File file) {
		// Every failure, including import or save I/O, is only logged; the caller is not told.
		try {
			switch (cmd) {
			case PASTE: pasteAtCaret(true); break;
			case PASTESYS: pasteAtCaret(false); break;
			case COPY: copySelection(); break;
			case CUT: cutSelection(true); break;
			case DELETE:
				if (selection.isMarking())
					cutSelection(false);
				else
					deleteNextChar();
				break;
			case SELECTALL: selectAll(); break;
			case IMPORT: importFile(file); break;
			case SAVERTF:
				// The stream is closed in finally even if writing fails.
				DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
				try {
					rtf.toRTF(out);
				} finally {
					out.close();
				}
				break;
			}
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
	}

	/** An .rtf file replaces the document; any other file is inserted at the caret as text. */
	void importFile(File file) throws Exception {
		// The match ignores case, so "A.RTF" also replaces the document.
		if (file.getName().toLowerCase().endsWith(".rtf")) {
			// The new document comes through setRtf, which drops the undo history.
			setRtf(new RTFParser(file, new Vector()).rtf());
			refresh();
			return;
		}
		// Read with the platform's default charset.
		Reader in = new InputStreamReader(new FileInputStream(file));
		StringBuffer sb = new StringBuffer();
		try {
			for (int c; (c = in.read()) != -1;)
				if (c != '\r')
					sb.append((char) c);
		} finally {
			in.close();
		}
		// Limit -1 keeps trailing empty strings: "a\n" gives "a" and "", so a final newline adds
		// an empty paragraph.
		String[] lines = sb.toString().split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			// Every line after the first starts a new paragraph, and each insertion is its own
			// undo step.
			if (i > 0)
				insertParagraphAtCaret();
			insertStringAtCaret(lines[i]);
		}
	}
}
