/*
 * Hosts an editable rich-text document inside the report designer and passes key, mouse and focus
 * events to a TextobjHolder, which owns the document, caret and drawing. Status 4 is edit mode:
 * setStatus then lays out a horizontal ParagraphRuler and a vertical Ruler taken from the paint
 * board, fills them from the document margins and from the caret paragraph's indents, tabs and
 * alignment, and registers the nearest TextobjListener ancestor. While a ruler handle is dragged,
 * the panel draws XOR dash lines as feedback, and the matching overDrag callback writes the final
 * value back in twips through TextobjHolder.changeProp. The holder calls back through the
 * TextobjContainer methods, and the panel passes those events on to its TextobjListeners. Popup
 * menu labels map to command ids through two static tables filled when the class loads.
 */
package jet.report.ide;

import guitools.FindReplaceDialog;
import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.AlignListener;
import guitools.toolkit.EditableContainer;
import guitools.toolkit.EditablePaintBoard;
import guitools.toolkit.IndentListener;
import guitools.toolkit.ParagraphRuler;
import guitools.toolkit.RepaintImageListener;
import guitools.toolkit.Ruler;
import guitools.toolkit.RulerActionListener;
import guitools.toolkit.RulerAgent;
import guitools.toolkit.RulerCursor;
import guitools.toolkit.RulerMarginListener;
import guitools.toolkit.TabCursor;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.textobj.Caret;
import jet.textobj.DocObj;
import jet.textobj.ExtGraphics;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.RtfDest;
import jet.textobj.TextobjContainer;
import jet.textobj.TextobjHolder;
import jet.textobj.TextobjListener;
import jet.textobj.Vect;
import jet.udo.JRObjectEditor;
import jet.util.Assertion;
import jet.util.InspObj;
import jet.util.InspectableObj;
import jet.util.InspectableObjPanel;
import jet.util.IntKeyHashtable;
import jet.util.ObjBuf;
import jet.util.RefreshListener;

/**
 * Rich text editor panel embedded in the report designer. It forwards key,
 * mouse, ruler and popup menu events to a TextobjHolder and keeps the
 * horizontal and vertical rulers in step with the document and paragraph
 * formats at the caret.
 */

public class TextobjTPanel extends EditableContainer implements InspectableObjPanel, RepaintImageListener, AlignListener, IndentListener, RulerActionListener, RulerMarginListener, ActionListener,TextobjContainer,KeyListener, FocusListener, MouseListener, MouseMotionListener, PainterConstants,RulerAgent{	
	public static final float fBorderWidthRatio = 1.5f;	
	/**
	 * Shadow width in pixels, converted once; doLayout and paint subtract it from both the width
	 * and the height of the text area when drawShadow is set.
	 */
	public final static int  iShadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);	
	/**
	 * Border geometry used by doLayout and paint: NONE_LINE sides take no space, DOUBLE_LINE sides
	 * take three borderWidths and any other style takes one.
	 */
	protected int borderWidth = 1;
	protected Color borderColor = java.awt.Color.black;
	protected int top = SOLID_LINE;
	protected int bottom = SOLID_LINE;
	protected int left = SOLID_LINE;
	protected int right = SOLID_LINE;
	protected boolean drawShadow = false;
	protected Color shadowColor = java.awt.Color.black;
	/**
	 * Set again by mouseMoved and add; canBeThrownIn reports it only while the panel is in status
	 * 4.
	 */
	boolean  thrownIn = true;
	/**
	 * Kept without duplicates by addRefreshListener.
	 */
	Vector refreshListeners = new Vector();
	/**
	 * Both rulers are fetched from the EditablePaintBoard on the first adjustRulerBounds call;
	 * setRulerProperties does nothing while either one is still null.
	 */
	ParagraphRuler hruler = null;
	Ruler vruler = null;
	/**
	 * Pixel width of the ruler's tab button. Horizontal ruler positions include it, so conversions
	 * between ruler positions and panel x coordinates add or subtract it.
	 */
	int tabWidth = 0;

	int hrulerHeight = 24;
	/**
	 * TabCursor objects aligned by index with the caret paragraph's tabdefs list: entry i here
	 * belongs to tabdef i. removeTab and overDragRulerCursor depend on this when they remove both
	 * at the same index.
	 */
	Vector tabs = new Vector();
	/**
	 * Paragraph last shown on the rulers; when the caret reaches a different one, the tab cursors
	 * are rebuilt and needRefresh resyncs the rulers.
	 */
	ParObj lastPar = null;

	/** Returns the enclosing Frame, or null if there is none.*/
	Frame getEdFrame() {
		Frame fm;
		Component comp = this;
		for (Component parent = comp.getParent(); parent != null;
						parent = parent.getParent()) {
			if (parent instanceof Frame) {
				fm = (Frame) parent;
				return fm;
			}
		}
		// Reached when no ancestor is a Frame; the caller then passes null as the owner of its
		// FileDialog or FindReplaceDialog.
		Assertion.WARNING("parent or ancestor is NULL");
		return null;
	}
	
	/**
	 * Created last in the constructor; nearly every method delegates to it, and it calls this
	 * panel back through the TextobjContainer methods.
	 */
	private TextobjHolder txtobj;
	/**
	 * build a default RTF editor.
	 */
	public TextobjTPanel() {	
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		setThrowIn(false);
		// register some listeners.	
		addKeyListener(this);				
		addFocusListener(this);			
		addMouseListener(this);			
		addMouseMotionListener(this);			
		// Runs before txtobj exists; it reads only the static cmdToItems table, which the static
		// initializer has already filled when the class loaded.
		initPopUpMenu();
		txtobj = new TextobjHolder(this);
	}

	public void addRefreshListener(RefreshListener l) {
		if (!refreshListeners.contains(l))
			refreshListeners.addElement(l);
	}
		
	public void removeTextobjListener(TextobjListener l){
		textobjListeners.removeElement(l);		
	}
	
	/**
	 * Pairs with beforeDrawImage: the caret is paused before the paint board redraws its image and
	 * resumed after, but only in edit mode with the focus flag set.
	 */
	public void afterDrawImage() {
		// paint caret.
		if(getStatus() == 4 && hasFocus) txtobj.getCaret().resume();
	}	
	
	/**
	 * Checks only whether the cursor is held in tabs, which mirrors the caret paragraph's tabdefs;
	 * the paragraph argument is not read.
	 */
	public boolean isTabExist( RulerCursor cursor,ParObj parObj){
		return tabs.indexOf(cursor) < 0?false:true;		
	}
	
	/**
	 * adjust ruler bounds.
	 */
	public void adjustRulerBounds() {
		// Without an EditablePaintBoard the rulers are never fetched, and every ruler-dependent
		// method falls back on its null checks.
		if (!(tpb instanceof EditablePaintBoard)) return;
		EditablePaintBoard epb = (EditablePaintBoard) tpb;
		int x = 0, y = 0, height = 0, width = 0;

		if (hruler == null)
			hruler = epb.getHRuler();
		hruler.setMarginListener(this);
		hruler.setActionListener(this);
		hruler.setAlignListener(this);
		hruler.setIndentListener(this);
		// Lays the ruler out at a provisional size before getTabButtonWidth is read below.
		hruler.setBounds(0, 0, 100, hrulerHeight);
		hruler.doLayout();

		if (vruler == null)
			vruler = epb.getVRuler();
		vruler.setMarginListener(this);
		vruler.setActionListener(this);
		vruler.setMarginEnable(true);

		Rectangle pbrt = mapBoundsToBoard();
		// set hruler value
		// get hruler width and height
		height = hrulerHeight;
		width = pbrt.width + hrulerHeight;
		// get hruler x and y
		x = pbrt.x;
		// The horizontal ruler goes above the panel when there are at least hrulerHeight pixels of
		// room, otherwise below it. Example: board rect (50,40,200,100) with tabWidth 20 gives y
		// 16 and bounds (30,16,244,24), shifted left so the tab button sits before the text.
		if (pbrt.y >= hrulerHeight)
			y = pbrt.y - hrulerHeight;
		else
			y = pbrt.y + pbrt.height;
		// set ParagraphRuler & tabWidth	
		tabWidth = hruler.getTabButtonWidth();
		hruler.setRulerPos(tabWidth);
		hruler.setBounds(x - tabWidth, y, width + tabWidth, height);
		hruler.setRulerWidth(pbrt.width);
		hruler.doLayout();

		// set vruler value 
		// get vruler width and height
		height = pbrt.height;
		width = tabWidth;
		// get vruler x and y
		x = 0;
		y = pbrt.y;
		// The vertical ruler goes left of the panel when there is room, otherwise to its right;
		// with the same example its bounds are (30,40,20,100).
		if (pbrt.x >= tabWidth)
			x = pbrt.x - tabWidth;
		else
			x = pbrt.x + pbrt.width;
		vruler.setBounds(x, y, width, height);
		
		// Initiative ruler properties.
		setRulerProperties();
		vruler.doLayout();		
	}
	
	/**
	 * XOR drawing means a second draw at the same y erases the line, so drag handlers redraw
	 * hOldDashLinePos first and then the new position. Red is used on a black background so the
	 * line stays visible. Without a Graphics nothing is drawn and the stored position stays
	 * unchanged.
	 */
	public void drawHDashLine(int y) {
		Graphics g1 = getGraphics();
		if (g1 == null)
			return;
		ExtGraphics g = new ExtGraphics(g1,txtobj.getBufGraphics(), 0, 0);
		g.setXORMode(Color.white);
		Color color = txtobj.getBackground();
		if (color != null && color.equals(Color.black)) {
			g.setColor(Color.red);
		} else {
			g.setColor(Color.black);
		}
		g.drawLine(0, y, getBounds().width, y, 1, ExtGraphics.DASH_LINE);
		g.dispose();
		hOldDashLinePos = y;
	}

	/**
	 * Vertical form of drawHDashLine; vOldDashLinePos records the last line so the next drag step
	 * can erase it by drawing it again.
	 */
	public void drawVDashLine(int x) {
		Graphics g1 = getGraphics();
		if (g1 == null)
			return;
		ExtGraphics g = new ExtGraphics(g1,txtobj.getBufGraphics(), 0, 0);
		g.setXORMode(Color.white);
		Color color = txtobj.getBackground();
		if (color != null && color.equals(Color.black)) {
			g.setColor(Color.red);
		} else
			g.setColor(Color.black);
		g.drawLine(x, 0, x, getBounds().height, 1, ExtGraphics.DASH_LINE);
		g.dispose();
		vOldDashLinePos = x;
	}
	/**
	 * Accepts the new left margin only while the margin, margin plus left indent, and margin plus
	 * first-line and left indent all stay non-negative in pixels. Example: if fi+li converts to
	 * -30 pixels, xPosition must be at least 30. On rejection the previous dash line stays.
	 */
	public boolean dragLeftMargin(int xPosition) {
		ParObj parObj = txtobj.getCaret().getParObj();
		Obj parfmt = parObj.getObjValue("parfmt");
		int fi = parfmt.getIntValue("fi");
		int li = parfmt.getIntValue("li");
		if (xPosition + Holder.twipToScreen(fi+li) >= 0&&
			xPosition + Holder.twipToScreen(li) >= 0&&
			xPosition >= 0) {
			drawVDashLine(vOldDashLinePos);
			drawVDashLine(xPosition);
			return true;
		}
		return false;
	}

	public boolean prepareDragBottomMargin(int yPosition) {
		// yPosition is taken as a distance from the bottom of the text area, so the line is drawn
		// at height minus yPosition.
		drawHDashLine(txtobj.getBounds().height - yPosition);
		return true;
	}	
	/**
	 * xPosition is taken as a distance from the right edge, so the line is drawn at width minus
	 * xPosition; the right indent converted to pixels must not push it below zero.
	 */
	public boolean dragRightMargin(int xPosition) {
		ParObj paraObj = txtobj.getCaret().getParObj();
		Obj parfmt = paraObj.getObjValue("parfmt");
		int ri = parfmt.getIntValue("ri");
		if (xPosition + Holder.twipToScreen(ri) >= 0&&
			xPosition >= 0) {
			drawVDashLine(vOldDashLinePos);
			drawVDashLine(txtobj.getBounds().width - xPosition);
			return true;
		}
		return false;
	}	
	public void statusChanged(int oldStatus,int newStatus){
		for(int i = 0; i < textobjListeners.size(); i++)
			((TextobjListener)textobjListeners.elementAt(i)).statusChanged(this,oldStatus,newStatus);
	}
	public void backgroundChanged(Color c,String keyStr){		
	}	
	public void keyPressed(KeyEvent e) {
		txtobj.keyPressed(e);
	}
	/**
	 * Ignored outside edit mode or while the holder is unavailable. Releases on the 5-pixel border
	 * always go to the holder, so a drag that ends there still finishes; inside, a popup trigger
	 * opens the menu instead of releasing.
	 */
	public void mouseReleased(MouseEvent e) {
		int x = e.getX(), y = e.getY();
		if (getStatus() != 4) return;
		if (!txtobj.isAvailable()) return;
		if (!internalRect().contains(x,y))
			txtobj.mouseReleased(x,y);
		else {
			if (e.isPopupTrigger())
				invokePopUpMenu(this,x,y);
			else
				txtobj.mouseReleased(x,y);		
		}
	}
	
	/**
	 * When docfmt.docbk is anything but -1, the holder's background image is cleared and nothing
	 * is captured. Otherwise the board area under the panel is drawn into an offscreen image of
	 * the panel's size. bGetBackground stays true during drawArea so a paint() re-entered from the
	 * board returns at once. A zero-size panel or a null image ends early.
	 */
	public void refreshBackImage() {		
		if (((Obj)getRtf().getHead()).getIntValue("docfmt.docbk") != -1){		
			txtobj.setBackImg(null);
			return;
		}	
		bGetBackground = true;	
		Image img;
		Dimension parms = getSize();
		if (parms.width <= 0 || parms.height <= 0) {
			bGetBackground = false;
			return;
		}
		img = createImage(parms.width, parms.height);
		if(img == null) {
			txtobj.setBackImg(null);
			bGetBackground = false;
			return;
		}
		Graphics g = img.getGraphics();
		try{
			tpb.drawArea(g,mapBoundsToBoard());
		}finally{
			g.dispose();
		}
		txtobj.setBackImg(img);
		bGetBackground = false;		
	}

	/**
	 * Local bounds inset 5 pixels on every side; example: a 200x100 panel gives (5,5,190,90).
	 * Mouse presses and popup triggers only act inside it.
	 */
	public Rectangle internalRect() {
		Rectangle bounds = getBounds();
		bounds.setLocation(0,0);
		bounds.grow(-5,-5);
		return bounds;
	}

	InspObj inspObj;

	/**
	 * Built from the current RTF on the first call and reused after that; the holder is handed its
	 * Obj on every call.
	 */
	public InspectableObj getInspObj() {
		if (inspObj == null) {
			inspObj = (InspObj) InspObj.buildFromRtf(getRtf());
		}
		txtobj.initInspObj(inspObj.getObj());
		return inspObj;
	}

	public void cutSelection() {
		txtobj.cutSelection(true);
	}

	public void mouseExited(MouseEvent e) {
		txtobj.mouseExited(e);
	}
	
	/**
	 * Removes the cursor and the tabdef at the same index, which is sound only while tabs mirrors
	 * tabdefs. Removing the last tab resets tabdefs to its default. A cursor that is not tracked
	 * leaves both lists unchanged and returns false.
	 */
	public boolean removeTab(Ruler ruler, RulerCursor cursor,ParObj parObj) {
		Obj parfmt = parObj.getObjValue("parfmt");
		ObjBuf subObj = ((Vect) parfmt.getObjValue("tabdefs")).getSubObjs();
		int i = tabs.indexOf(cursor);
		if (i < 0) {
			return false;
		}
		tabs.removeElementAt(i);
		subObj.remove(i);
		if (subObj.size() == 0)
			parfmt.getObjValue("tabdefs").resetToDef();
		return true;
	}	
	
	public boolean canBeEdited() {
		return true;
	}
	/**
	 * Field of the most recent field destination, or null when the holder has none.
	 */
	public JetObject getLastField(){
		FieldDest dest = txtobj.getLastFieldDest();
		if(dest != null) return (JetObject)dest.getField();
		return null;
	}
	
	/**
	 * Status 4 is edit mode. Listeners are told of the change before the ancestor listener is
	 * registered, so that ancestor only hears of it through the textChanged and markChanged calls
	 * that follow. beActived forces setRulerProperties, reached through adjustRulerBounds, to
	 * rebuild every tab cursor. Leaving edit mode ends editing in the holder before the ancestor
	 * is unregistered.
	 */
	public void setStatus(int newStatus){
		int oldStatus = getStatus();
		if(newStatus == 4)
			setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		else if(oldStatus == 4)
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		super.setStatus(newStatus);
		for(int i = 0; i < textobjListeners.size(); i++)
			((TextobjListener)textobjListeners.elementAt(i)).statusChanged(this,oldStatus,newStatus);
		Component listener = getParent();
		// find the nearest ancestor that listens to this panel
		while(listener != null && !(listener instanceof TextobjListener))
			listener = listener.getParent();
		if(newStatus == 4){
			beActived = true;
			adjustRulerBounds();
			if(listener != null) addTextobjListener((TextobjListener)listener);
			txtobj.enterEditStatus();
			textChanged();
			markChanged(txtobj.isMarking());
			beActived = false;
		}else if(oldStatus == 4){
			txtobj.exitEditStatus();
			if(listener != null) removeTextobjListener((TextobjListener)listener);
		}		
	}	
	/**
	 * Size at the last layout; doLayout returns early when only the position has changed.
	 */
	Rectangle boundsLayouted;
	/**
	 * Fits the holder inside the borders and the shadow. Example: a 200x100 panel with SOLID_LINE
	 * on all sides, borderWidth 1 and no shadow gives holder bounds (1,1,198,98). The background
	 * comes from the owner's Background property, so the owner must be a JRObjectTemplate.
	 */
	public void doLayout(){
		Rectangle rect = getBounds();
		if(boundsLayouted != null && 
			boundsLayouted.width == rect.width &&
			boundsLayouted.height == rect.height)
		return;
		if(boundsLayouted == null) boundsLayouted = new Rectangle();
		boundsLayouted.x = rect.x;
		boundsLayouted.y = rect.y;
		boundsLayouted.width = rect.width;
		boundsLayouted.height = rect.height;
		JRObjectTemplate container = (JRObjectTemplate)getOwner();
		Rectangle tmp = new Rectangle();
		tmp.width = rect.width;tmp.height = rect.height;
		// Border style DOUBLE_LINE takes three border widths and any other non-zero style takes one;
		// for example, DOUBLE_LINE with width 2 moves the text area in by 6 pixels.
		if(left != NONE_LINE) tmp.x = (left==DOUBLE_LINE?3:1)*borderWidth;
		if(top != NONE_LINE) tmp.y = (top==DOUBLE_LINE?3:1)*borderWidth;
		tmp.width -= tmp.x + (drawShadow?iShadowWidth:0);
		if(right != NONE_LINE) tmp.width -= (right==DOUBLE_LINE?3:1)*borderWidth;
		tmp.height -= tmp.y + (drawShadow?iShadowWidth:0);
		if(bottom != NONE_LINE) tmp.height -= (bottom==DOUBLE_LINE?3:1)*borderWidth;
		txtobj.setBounds(tmp);
		txtobj.setBackground((Color)container.getProperty("Background").getValue());
		txtobj.doLayout();		
	}

	/**
	 * A tab dropped on the horizontal ruler is added to the caret paragraph, and afterPropChanged
	 * lets the holder react to the new tabdef. Drops on the vertical ruler are refused.
	 */
	public boolean catchInRulerCursor(Ruler ruler, RulerCursor cursor, int xPosition) {

		if (ruler == vruler)
			return false;
		drawVDashLine(hruler.getLeftMargin() + xPosition);
		addTab(ruler, cursor, xPosition, txtobj.getCaret().getParObj());			
		txtobj.afterPropChanged();
		return true;
	}

	/**
	 * Accepts every cursor union without changing anything.
	 */
	public boolean unionRulerCursor(Ruler ruler, RulerCursor cursor, 
		RulerCursor relativeCursor, int xPosition) {		
		return true;
	}

	public boolean prepareDragRulerCursor(
		Ruler ruler,
		RulerCursor cursor,
		int xPosition) {
		if (ruler == vruler)
			return false;
		drawVDashLine(xPosition);
		return true;
	}

	public void setCursor(Cursor cursor){		
		super.setCursor(cursor);
	}
	public void insertJetFldAtCaret(JetRptField jetFld) {
		txtobj.insertFieldAtCaret(jetFld);
	}
	public void keyTyped(KeyEvent e) {
		txtobj.keyTyped(e);
	}
	
	/**
	 * In edit mode it sets thrownIn and copies the panel's cursor onto the paint board when their
	 * types differ, so the board shows the text cursor while over the panel.
	 */
	public void mouseMoved(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		if (getStatus() != 4) return;
		if (!txtobj.isAvailable()) return;
		thrownIn = true;
		Rectangle bounds = getBounds();
		bounds.y = 0;bounds.x = 0;
		if (bounds.contains(x,y)){
			if( tpb != null && tpb.getCursor() != null && tpb.getCursor().getType() != getCursor().getType())
				tpb.setCursor(getCursor());
		}
	}
	
	public TextobjHolder getRtfEditor() {
		return txtobj;
	}
	/**
	 * Strips the Border and Geometry groups, plus AutoFit and WordWrap, from a field before add
	 * inserts it at the caret.
	 */
	public void removeJetObjectProp(JetRptField jetFld){
		jetFld.removePropertyGroup("Border");
		jetFld.removePropertyGroup("Geometry");
		jetFld.removePropertyFromGroup("TextFormat","AutoFit");
		jetFld.removePropertyFromGroup("TextFormat","WordWrap");
		jetFld.removePropertyFromGroup("Color","WordWrap");
	}
	/**
	 * Strips the Geometry and PictureProperty groups from a picture before add inserts it at the
	 * caret.
	 */
	public void removeJetObjectProp(JetRptPicture jetPict){
		jetPict.removePropertyGroup("Geometry");
		jetPict.removePropertyGroup("PictureProperty");
		}
	
	// RepaintImageListener.
	public void addNotify(){
		super.addNotify();
		tpb.addRepaintImageListener(this);
	}
	public boolean canBeThrownIn() {
		if (getStatus() == 4 && thrownIn)
			return true;
		return false;
	}
	private void setFocusFlag(boolean b) {
		hasFocus = b;
	}
	
	/**
	 * Duplicates are ignored, so entering edit mode again does not register the ancestor twice.
	 */
	public void addTextobjListener(TextobjListener l){
		if(textobjListeners.indexOf(l) != -1)return;
		textobjListeners.addElement(l);
	}
	
	void setRulerProperties() {
		ParObj paraObj;
		if (hruler != null && vruler != null) {	
			txtobj.paintFromTxtobj = true;
			paraObj = txtobj.getCaret().getParObj();
			// Tab cursors are dropped when edit mode starts, when there was no previous paragraph,
			// or when the caret is in a different paragraph; they are recreated in the tab loop
			// below.
			if ( beActived||lastPar == null || paraObj != lastPar){
				hruler.removeAllTabs();
			}
			DocObj docObj = (DocObj)txtobj.getRtf().getHead();
			Obj docfmt = docObj.getObjValue("docfmt");
			Obj parfmt = txtobj.getCaret().getParObj().getObjValue("parfmt");
			// set left margin value
			int leftMargin = docfmt.getIntValue("margl");
			leftMargin = Holder.twipToScreen(leftMargin);
			// set right margin value
			int rightMargin = docfmt.getIntValue("margr");
			rightMargin = Holder.twipToScreen(rightMargin);
			// set first line indent value
			int faIdent = parfmt.getIntValue("fi");
			faIdent = Holder.twipToScreen(faIdent);
			// set left indent value
			int lefIdent = parfmt.getIntValue("li");
			lefIdent = Holder.twipToScreen(lefIdent);
			// set right indent value
			int rightIdent = parfmt.getIntValue("ri");
			rightIdent = Holder.twipToScreen(rightIdent);
						
			// set horizontal margins, indents
			if (leftMargin != hruler.getLeftMargin()) {
				hruler.setLeftMargin(leftMargin);
				hruler.setFLIndentPos(
					leftMargin + faIdent + lefIdent + tabWidth);
				hruler.setLIndentPos(leftMargin + lefIdent + tabWidth);
			}
			if (rightMargin != hruler.getRightMargin()) {
				hruler.setRightMargin(rightMargin);
			}

			// set vertical margins
			int topMargin = docfmt.getIntValue("margt");
			topMargin = Holder.twipToScreen(topMargin);					
			if (topMargin != vruler.getTopMargin()) {
				vruler.setTopMargin(topMargin);
			}
			int bottomMargin = docfmt.getIntValue("margb");
			bottomMargin = Holder.twipToScreen(bottomMargin);
			if (bottomMargin != vruler.getBottomMargin()) {
				vruler.setBottomMargin(bottomMargin);
			}

			int newValue;
			// set Indents
			newValue = leftMargin + faIdent + lefIdent + tabWidth;
			if (newValue != hruler.getFLIndentPos()) {
				hruler.setFLIndentPos(newValue);
			}
			newValue = leftMargin + lefIdent + tabWidth;
			if (newValue != hruler.getLIndentPos()) {
				hruler.setLIndentPos(newValue);
			}
			newValue = hruler.getRulerWidth() + tabWidth - rightMargin - rightIdent;
			if (newValue != hruler.getRIndentPos()) {
				hruler.setRIndentPos(newValue);
			}
			// tab position
			ObjBuf subObj = ((Vect) parfmt.getObjValue("tabdefs")).getSubObjs();
			if(subObj != null){
				tabs.setSize(subObj.size());
				for(int i = 0; i < subObj.size();i++){
					Obj paraTab = (Obj)subObj.objAt(i);
					TabCursor tabCursor = (TabCursor)tabs.elementAt(i);
					
					// calculate right postion of tabcursor . position;
					int txobjTabStyle = Holder.twipToScreen(paraTab.getFlagValue("tabstyle")) + leftMargin;
					
					// tabAlign
					int txobjTabStyleEnum = paraTab.getIntValue("tabstyle");
					int txobjTabKindEnum = 0;
					if(paraTab.hasValue("tabkind"))
						txobjTabKindEnum = paraTab.getIntValue("tabkind");

					int tabAlign = 0;

					// tabstyle 1 maps tabkind 1 to status 2, 2 to 1, 3 to 3 and anything else to
					// 0; tabstyle 2 and any other value give 0. addTab applies the reverse
					// mapping.
					switch(txobjTabStyleEnum){
						case 1:
							switch(txobjTabKindEnum){															
							case 1:
								tabAlign = 2;
								break;
							case 2:
								tabAlign = 1;
								break;
							case 3:
								tabAlign = 3;
								break;
							default:
								tabAlign = 0;
							}						
							break;
						case 2:
							tabAlign = 0;
							break;
					}
					
					// A null entry is a slot just added by setSize, so it always gets a new
					// cursor.
					if(beActived || lastPar == null || paraObj != lastPar || tabCursor == null){
						tabCursor = hruler.createTabCursor(tabAlign);
						hruler.addTabCursor(tabCursor);
						tabs.setElementAt(tabCursor,i);
					}
					// A cursor is repositioned when its position or its tab status differs from
					// the tabdef's.
					if(tabCursor.getPosition() != txobjTabStyle ||tabCursor.getTabStatus() != tabAlign ){
						hruler.setTabCursorPosition(tabCursor,txobjTabStyle);
					}
				}
			}
			// set align status;
			int alignVal = parfmt.getIntValue("paraalign");
			int status = hruler.getAlignStatus();
			
			// paraalign 0 shows as status 0, 1 as 2, and both 2 and 3 as 1; the status is written
			// only when it doesn't already match.
			if(!((alignVal == 0 && status == 0) ||
				(alignVal == 1 && status == 2)||
				((alignVal == 2 || alignVal == 3 )&& status == 1))){
				switch(alignVal){
					case 0: 
						hruler.setAlignStatus(0);
						break;
					case 1: 
						hruler.setAlignStatus(2);
						break;
					case 2: 
						hruler.setAlignStatus(1);
						break;
					case 3: 
						hruler.setAlignStatus(1);
						break;
				}
			}
			// Remembered so needRefresh only resyncs after the caret moves to another paragraph.
			lastPar = paraObj;
			txtobj.paintFromTxtobj = false;
		}
	}	
	

	public boolean prepareDragTopMargin(int yPosition) {
		drawHDashLine(yPosition);
		return true;
	}
		
	/**
	 * Ruler status 0 becomes paraalign 0, 1 becomes 3 and 2 becomes 1; other values stay 0. A new
	 * parfmt that carries only paraalign is passed to changeProp. Example: status 1 stores 3,
	 * which setRulerProperties shows again as status 1.
	 */
	public void alignChanged(int align) {
		int parAlign = 0;
		// change the align when user operate the ruler
		switch (align) {
			case 0:
				parAlign = 0;
				break;
			case 1:
				parAlign = 3;
				break;
			case 2:
				parAlign = 1;
				break;
		}
		Obj parfmt = ObjTmpl.makeInst("parfmt");
		parfmt.setIntValue("paraalign", parAlign);
		txtobj.changeProp(parfmt, "paraalign");
	}

	/**
	 * Erases the last dash line and stores the ruler's own left margin, converted to twips, as
	 * margl; xPosition is not read.
	 */
	public boolean overDragLeftMargin(int xPosition) {
		int value;
		drawVDashLine(vOldDashLinePos);
		Obj docfmt = ObjTmpl.makeInst("docfmt");
		value = Holder.screenToTwip(hruler.getLeftMargin());
		docfmt.setIntValue("margl", value);
		txtobj.changeProp(docfmt, "margl");
		return true;
	}

	/**
	 * Negative positions are refused, and the previous line stays on screen.
	 */
	public boolean dragBottomMargin(int yPosition) {
		if (yPosition < 0)
			return false;
		drawHDashLine(hOldDashLinePos);
		drawHDashLine(txtobj.getBounds().height - yPosition);
		return true;
	}

	/**
	 * Stores the ruler's right margin, converted to twips, as margr.
	 */
	public boolean overDragRightMargin(int xPosition) {
		int value;
		drawVDashLine(vOldDashLinePos);
		Obj docfmt = ObjTmpl.makeInst("docfmt");
		value = Holder.screenToTwip(hruler.getRightMargin());
		docfmt.setIntValue("margr", value);
		txtobj.changeProp(docfmt, "margr");
		return true;
	}

	public void markChanged(boolean marking){ 
		for(int i = 0;i < textobjListeners.size();i++){
			((TextobjListener)textobjListeners.elementAt(i)).markChanged(this,marking);
		}
	}

	/**
	 * Sets nextRtfId to one more than the largest RTFID among the document's fields. Example: ids
	 * 0, 3 and 1 give 4. With no field vector it stays 0. Every field must be a JRObjectTemplate
	 * whose RTFID property is a JetNumber.
	 */
	public void rtfDestChanged(RtfDest rtfDest){
		// calculate next variant id;
		nextRtfId = 0;
		Vector fieldDests = rtfDest.getFldDests();
		if(fieldDests == null) return;
		for(int i = 0;i < fieldDests.size();i++){
			int filedId = 0;
			FieldDest fieldDest = (FieldDest) fieldDests.elementAt(i);
			JRObjectTemplate jetField = (JRObjectTemplate) fieldDest.getField();
			JetProperty jetProp = jetField.getProperty("RTFID");
			filedId = ((JetNumber)jetProp).get();
			if (nextRtfId <= filedId) nextRtfId = filedId + 1;
		}		
	}	
	public void keyReleased(KeyEvent e) {
	}
	
	public void copySelection() {
		txtobj.copySelection();
	}
	
	public void focusOnTextobj(){
		requestFocus();
	}
	/**
	 * Ruler positions include the tab button, so tabWidth is subtracted to get the panel x.
	 */
	public boolean prepareFLIndent(int xPosition) {
		drawVDashLine(xPosition - tabWidth);
		return true;
	}
	/**
	 * Positions inside the tab button area are refused.
	 */
	public boolean dragFLIndent(int xPosition) {
		if(xPosition < this.tabWidth)return false;
		drawVDashLine(vOldDashLinePos);
		drawVDashLine(xPosition - tabWidth);
		return true;
	}	
	
	/**
	 * Repeated focus events are ignored. The flag is set even outside edit mode, but the holder is
	 * only told while editing.
	 */
	public void focusGained(FocusEvent e) {
		if (hasFocus)
			return;
		setFocusFlag(true);
		if (getStatus() == 4) {
			txtobj.gotFocus();
		}
	}
	
	/**
	 * The tabstyle flag stores the position relative to the left margin in twips: x 120 with
	 * margin 72 pixels stores screenToTwip(48). The tabdef goes in at the first index whose stored
	 * position in pixels exceeds x, so ties go after. The cursor goes before the first cursor to
	 * its right, or at the end; tabdefs is marked modified only when tabs was empty.
	 */
	public void addTab(Ruler rulerObj,RulerCursor cursorObj,int xPosiotion,ParObj parObj){				
		int leftMargin = txtobj.getCaret().getDocObj().getObjValue("docfmt").getIntValue("margl");
		leftMargin = Holder.twipToScreen(leftMargin);
		Obj parfmt = parObj.getObjValue("parfmt");
		int tabDefPos = xPosiotion;
		// construct a tabdef: position in twips relative to the left margin, and its kind
		Obj tabdef = ObjTmpl.makeInst("tabdef");
		tabdef.setFlagValue("tabstyle",Holder.screenToTwip(tabDefPos - leftMargin));
		tabdef.setIntValue("tabstyle",1);
		switch(((TabCursor)cursorObj).getTabStatus()){
			case 1:
				tabdef.setIntValue("tabkind",2);
				break;
			case 0:
				tabdef.resetToDef("tabkind");
				break;
			case 2:
				tabdef.setIntValue("tabkind",1);
				break;
			case 3:
				tabdef.setIntValue("tabkind",3);
				break;
		}	
		// insert orderly....
		ObjBuf subObj = ((Vect) parfmt.getObjValue("tabdefs")).getSubObjs();
		int i;
		for (i = 0; 
		i < subObj.size()&&(tabDefPos >= Holder.twipToScreen(((Obj)subObj.objAt(i)).getFlagValue("tabstyle")));i++);
		subObj.insert(tabdef,i);
		if(tabs.size()==0){
			tabs.addElement(cursorObj);
			parfmt.getObjValue("tabdefs").setModified();
			return;
		}else
			for(i = 0;i < tabs.size();i++){
				if(xPosiotion < ((TabCursor)tabs.elementAt(i)).getPosition() ) {
					tabs.insertElementAt(cursorObj,i);
					return;
				}
			}
			tabs.addElement(cursorObj);
	}
	
	public boolean canBeEditedContent() {
		return true;
	}
	
	public boolean isGridVisible() {
		return false;
	}


	/**
	 * Paints through a fresh Graphics and then calls repaintImage.
	 */
	public void paint(){
		Graphics g = getGraphics();
		if(g == null) return ;
		paint(g);
		g.dispose();
		repaintImage();
	}

	public void mouseClicked(MouseEvent e) {
	}

	protected void setNextRtfId(int rtfId) {
		nextRtfId = rtfId;
	}

	protected int getNextRtfId() {
		return nextRtfId;
	}

	public void focusLost(FocusEvent e) { addItemRuler(); }

	/**
	 * Clears the focus flag, hides both rulers and ends editing. The caret is only stopped when it
	 * is available.
	 */
	public void addItemRuler() {
		if (hasFocus){
			setFocusFlag(false);
		}
		if(hruler != null)
		hruler.setVisible(false);
		if(vruler != null)
		vruler.setVisible(false);
		txtobj.setEditing(false);
		if(txtobj.getCaret().isAvailable()){
			txtobj.getCaret().stop();
		}
	}
	
	public void mousePressed(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		// Mouse presses are ignored while the board is in its INSERT editor state.
		if(getStatus() == 4 &&
			tpb != null && tpb instanceof EditablePaintBoard &&
			((EditablePaintBoard)tpb).getEditorState() == EditablePaintBoard.INSERT)return;
		if (getStatus() != 4) return; 
		// Only presses inside the inset rectangle act. A left press starts a selection in the
		// holder and sets isLeftPressed so mouseDragged forwards drags; any other button clears
		// it, so that drag is not forwarded.
		if (internalRect().contains(x,y))	{
			if(getStatus() == 4 && !hasFocus)
				requestFocus();
			if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0){
				txtobj.mousePressed(x,y);
				isLeftPressed = true;
			}else isLeftPressed = false;
		}
	}
	/**
	 * Enable states are recomputed on every show: cut and copy need a marked selection, paste
	 * needs the holder's clipboard and system paste needs a system clipboard value.
	 */
	void invokePopUpMenu(Component comp,int x,int y){	
		cutItem.setEnabled(txtobj.isMarking());
		copyItem.setEnabled(txtobj.isMarking());		
		pasteItem.setEnabled(!txtobj.isClipboardEmpty());
		pasteSysItem.setEnabled(txtobj.getSystemClipboardValue() != null);
		menu.show(comp,x,y);
	}

	public void mouseDragged(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		if (getStatus() != 4)
			return;
		if(isLeftPressed)
			txtobj.mouseDragged(x,y);		
	}
			
	public boolean overDragFLIndent(int xPosition) {
		drawVDashLine(vOldDashLinePos);
		Obj parfmt = ObjTmpl.makeInst("parfmt");
		parfmt.setIntValue("fi",Holder.screenToTwip(hruler.getFLIndentPos() - hruler.getLIndentPos()));
		txtobj.changeProp(parfmt,"fi");
		return true;
	}
	

	public boolean prepareLIndent(int xPosition) {
		drawVDashLine(xPosition - tabWidth);
		return true;
	}

	/**
	 * Refuses positions inside the tab button, and positions whose distance from the pixel value
	 * of margl minus li is under tabWidth. Example: if that value is 72 pixels, x must be at least
	 * 72 plus tabWidth.
	 */
	public boolean dragLIndent(int xPosition) {
		Obj docfmt = ((DocObj)txtobj.getRtf().getHead()).getObjValue("docfmt");	
		Obj parfmt = txtobj.getCaret().getParObj().getObjValue("parfmt");
		if(xPosition < this.tabWidth) return false;
		int margl = Holder.twipToScreen(docfmt.getIntValue("margl") - parfmt.getIntValue("li")) ;
		if(xPosition - margl < this.tabWidth)return false;
		drawVDashLine(vOldDashLinePos);
		drawVDashLine(xPosition - tabWidth);
		return true;
	}

	public boolean prepareRIndent(int xPositionition) {
		drawVDashLine(xPositionition - tabWidth);
		return true;
	}

	/**
	 * Positions past the ruler's end, tab button included, are refused.
	 */
	public boolean dragRIndent(int xPositionition) {
		if(xPositionition > hruler.getRulerWidth() + this.tabWidth) return false;
		drawVDashLine(vOldDashLinePos);
		drawVDashLine(xPositionition - tabWidth);
		return true;
	}	

	public void pasteAtCaret() {
		txtobj.pasteAtCaret(true);
	}
	// when a field added.
	public void fieldAdded(FieldDest fieldDest){	
		JetRptField jetFld = (JetRptField)fieldDest.getField();
		((JetNumber) jetFld.getProperty("RTFID")).set(nextRtfId++);
		Vector props = new Vector();
		props.addElement("RTFID");
		jetFld.propsUpdated(props);					
		// notify the listeners.
		for	(int i = 0; i < textobjListeners.size();i++)
			 ((TextobjListener)textobjListeners.elementAt(i)).fieldAdded(this,fieldDest);						
	}
	
	/**
	 * Vertical ruler drags return true with no feedback; horizontal ones move the dash line and
	 * return false.
	 */
	public boolean dragRulerCursor(Ruler ruler,RulerCursor cursor,int xPosititon){
		if(ruler == vruler) return true;
		drawVDashLine(vOldDashLinePos);
		drawVDashLine(xPosititon);
		return false;		
	}

	/**
	 * Fields and pictures carried by a JRObjectEditor are stripped and inserted into the text at
	 * the caret. No component is ever added as a child here; each one is just returned.
	 */
	public Component add(Component comp) {	
		thrownIn = true;
		if (comp instanceof JRObjectEditor) {
			JRObjectEditor jetEditor = (JRObjectEditor) comp;
			JRObjectTemplate jo = jetEditor.getReportPeer();
			JetRptField jetFld;
			JetRptPicture jetPict;
			if (jo instanceof JetRptField ) {
				jetFld = (JetRptField) jo;
				removeJetObjectProp(jetFld);
				insertJetFldAtCaret(jetFld);
				return comp;
			}else if(jo instanceof JetRptPicture){
				jetPict = (JetRptPicture) jo;
				removeJetObjectProp(jetPict);
				insertPictAtCaret(jetPict);
				return comp;				
			}
		}
		return comp;
	}

	public void setEditing(boolean editing){	
		txtobj.setEditing(editing);
	}
	
	public boolean canBeSelected() {
		return true;
	}
	
	public void insertPictAtCaret(JetRptPicture jetPict){
		String path =  jetPict.pictureName.getLocalPath();
		try{
		txtobj.insertPictAtCaret(path);
		}catch(IOException e){
			// an unreadable picture is not inserted
		}				
	}
	
	/**
	 * Tab-leader labels set the leader first: the none label gives a space and the others their
	 * first character, so "........" gives ".". Those labels are not in itemToCmds, so they return
	 * there. Import and save ask for a file and stop on cancel. 312 and 209 open a
	 * FindReplaceDialog with false and true, and 408 does nothing. Every other command goes to
	 * doAction with a null file.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if(cmd.equals(JResource.getMenuLabel("menunone"))||
			cmd.startsWith(".") ||
			cmd.startsWith("-") ||
			cmd.startsWith("_") ||
			cmd.startsWith("=")){
			String tabLeader =cmd;
			if(tabLeader.equals(JResource.getMenuLabel("menunone"))) tabLeader = " ";
			else tabLeader = tabLeader.substring(0,1);
			txtobj.setTabLeader(tabLeader);
		}
		Integer cmdid = (Integer) itemToCmds.get(e.getActionCommand());
		if (cmdid == null)
			return;
		File file = null;
		switch (cmdid.intValue()) {
			case TextobjHolder.IMPORT :{
				file =
					getFileName( JResource.getDlgText("TextobjTPanel","import"), FileDialog.LOAD, "*.txt;*.rtf");
				if (file == null)
					return;
				break;
			}
			case TextobjHolder.SAVERTF :
				file = getFileName(JResource.getDlgText("TextobjTPanel","save"), FileDialog.SAVE, "*.rtf");
				if (file == null)
					return;
				break;
			case 312:
				new FindReplaceDialog(getEdFrame(), false, txtobj);
				return;	
			case 209 : 
				new FindReplaceDialog(getEdFrame(), true, txtobj);
				return;
			case 408:
				return;
		}
		txtobj.doAction(cmdid.intValue(),file);
	}	
	
	/**
	 * Moves a tab by removing its tabdef and cursor at the same index and inserting both again.
	 * The tabdef's new value is the position in twips minus margl; example: 2880 with margl 1440
	 * stores 1440. Whether or not the cursor was tracked, afterPropChanged runs.
	 */
	public boolean overDragRulerCursor(Ruler ruler,RulerCursor cursor,int xPosition){
		if(ruler == vruler) return true;
		drawVDashLine(vOldDashLinePos);
		Obj parfmt = txtobj.getCaret().getParObj().getObjValue("parfmt");
		ObjBuf obj = ((Vect)parfmt.getObjValue("tabdefs")).getSubObjs();
		int idx = tabs.indexOf(cursor);
		if(idx >= 0){
			Obj tabdef = (Obj)obj.objAt(idx);
			tabs.removeElementAt(idx);
			obj.remove(idx);			
			if(obj.size()==0)
				parfmt.getObjValue("tabdefs").resetToDef();
			
			int margl = txtobj.getCaret().getDocObj().getObjValue("docfmt").getIntValue("margl");
			int position = Holder.screenToTwip(xPosition);
			tabdef.setFlagValue("tabstyle",position - margl);
			tabdef.setIntValue("tabstyle",1);

			// The tabdef goes back before the first entry whose stored value exceeds the new twip
			// position; the cursor goes before the first cursor to its right, or at the end.
			for(idx = 0;idx < obj.size();idx++){
				if(position < ((Obj)obj.objAt(idx)).getFlagValue("tabstyle"))break;
			}
			obj.insert(tabdef,idx);
			if(tabs.size()==0){
				tabs.addElement(cursor);
				parfmt.getObjValue("tabdefs").setModified();
			}else{
				for(idx = 0;idx < tabs.size();idx++){
				if(xPosition < ((TabCursor)tabs.elementAt(idx)).getPosition() ) {
					tabs.insertElementAt(cursor,idx);
					break;
				}
				}
				if(idx == tabs.size())tabs.addElement(cursor);
			}
		}
		txtobj.afterPropChanged();
		return false;
	}

	public void mouseEntered(MouseEvent e) { 
		txtobj.mouseEntered(e) ;
	}	

	public void beforeDrawImage(){
		if(getStatus() == 4 && hasFocus)
		txtobj.getCaret().pause();
	}
	public void removeRefreshListener(RefreshListener l) {
		refreshListeners.removeElement(l);
	}	


	/**
	 * Relayout happens only when the size changed and the panel is visible; pure moves skip it.
	 */
	public void setBounds(int x, int y, int width, int height) {

		Rectangle oldBounds = getBounds();
		super.setBounds(x, y, width, height);
		Rectangle newBounds = getBounds();
		if ((oldBounds.width != newBounds.width
			|| oldBounds.height != newBounds.height)
			&& isVisible())
			doLayout();		
	}
	
	/**
	 * Negative positions are refused; otherwise the old line is erased and the new one drawn.
	 */
	public boolean dragTopMargin(int yPosition){
		if (yPosition < 0)
			return false;
		drawHDashLine(hOldDashLinePos);
		drawHDashLine(yPosition);
		return true;
	}
	
	/**
	 * Stores the vertical ruler's bottom margin, converted to twips, as margb.
	 */
	public boolean overDragBottomMargin(int yPosition) {
		int value;
		drawHDashLine(hOldDashLinePos);
		Obj docfmt;
		docfmt = ObjTmpl.makeInst("docfmt");
		value = Holder.screenToTwip(vruler.getBottomMargin());
		docfmt.setIntValue("margb", value);
		txtobj.changeProp(docfmt, "margb");
		return true;
	} 
	
	public void fieldChanged(FieldDest fieldDest){
		 for(int i = 0; i < textobjListeners.size(); i++)
			((TextobjListener)textobjListeners.elementAt(i)).fieldChanged(this,fieldDest);
	}
	
	/**
	 * Copies one chrfmt property of the text onto the matching field property; names with no
	 * mapping, or with no property on the field, are ignored. Font size goes through
	 * convertInchToPixel(points / 72): 12 points is one sixth of an inch, 16 pixels at 96 pixels
	 * per inch. The value must parse as an integer.
	 */
	public void fieldChanged( FieldDest fieldDest,Obj obj,String propName){
		JetRptField jetFld = (JetRptField)fieldDest.getField();
		String jetPropName = JetRptField.getJetPropName("chrfmt."+propName);
		if(jetPropName == null) return;
		JetProperty fieldProp = jetFld.nameToProperty(jetPropName);
		if(fieldProp == null) return;
		String value = obj.getPropValue(propName,getRtf());
		if(propName.equals("fs")){// font size translate from point to pixel;
			value = "" + Unit.convertInchToPixel(Integer.parseInt(value) / 72.0);
		}
		fieldProp.set(value);	
	}

	public void sizeChanged(int width,int height){
		for(int i = 0; i < textobjListeners.size(); i++)
		((TextobjListener)textobjListeners.elementAt(i)).sizeChanged(this,width,height);
	};
				
	/**
	 * Also called by setStatus on entering edit mode so a newly registered listener sees the
	 * current text.
	 */
	public void textChanged(){
		for(int i = 0; i < textobjListeners.size(); i++)
		((TextobjListener)textobjListeners.elementAt(i)).textChanged(this);
	} ;

	public void notifyAction(){
	} ;

	public void insertJetObject(JetObject jetObj){
		Assertion.WARNING("this method is not supported, insert "+ jetObj);
	};
	
	/**
	 * Stores the vertical ruler's top margin, converted to twips, as margt.
	 */
	public boolean overDragTopMargin(int yPosition){
		int value;
		drawHDashLine(hOldDashLinePos);
		Obj docfmt = ObjTmpl.makeInst("docfmt");
		value = Holder.screenToTwip(vruler.getTopMargin());
		docfmt.setIntValue("margt",value);
		txtobj.changeProp(docfmt,"margt");
		return true;
	};
	
	/**
	 * A deep clone goes to the holder, so later edits to the inspector's Obj do not alter what was
	 * passed.
	 */
	public void inspObjPropChanged(InspectableObj insp, String propertyName){
		Obj obj = ((InspObj)insp).getObj();
		Obj newObj = obj.deepClone();// notice + clone.
		txtobj.changeProp(newObj,propertyName);
	}
	
	public boolean prepareDragLeftMargin(int xPosition){
		drawVDashLine(xPosition);
		return true;
	}
	
	public boolean prepareDragRightMargin(int xPosition){	
		drawVDashLine(xPosition);
		return true;
	}
	/**
	 * Updates only the ruler value tied to the named property, using the same formulas as
	 * setRulerProperties; a left margin change also moves both left indent markers. A null name
	 * returns before listeners are told, while other names are still forwarded.
	 */
	public void propChanged(String propName){
		if(propName == null) return;
		// Set ruler value and execute layout.
		DocObj docObj = txtobj.getCaret().getDocObj();
		Obj parObj = txtobj.getCaret().getParObj();
		if(vruler != null && propName.equals("docfmt.margt"))
			vruler.setTopMargin(Holder.twipToScreen(docObj.getIntValue(propName)));
		else if(vruler != null && propName.equals("docfmt.margb"))
			vruler.setBottomMargin(Holder.twipToScreen(docObj.getIntValue(propName)));
		else if(hruler != null && propName.equals("docfmt.margl")){
			hruler.setLeftMargin(Holder.twipToScreen(docObj.getIntValue(propName)));			
			hruler.setFLIndentPos(Holder.twipToScreen(docObj.getIntValue(propName)
				+parObj.getIntValue("parfmt.fi")+parObj.getIntValue("parfmt.li"))+tabWidth);
			hruler.setLIndentPos(Holder.twipToScreen(docObj.getIntValue(propName)
				+parObj.getIntValue("parfmt.li"))+tabWidth);
		}else if(hruler != null && propName.equals("docfmt.margr")){
			hruler.setRightMargin(Holder.twipToScreen(docObj.getIntValue(propName)));
			hruler.setRIndentPos(hruler.getRulerWidth() + tabWidth - Holder.twipToScreen(
				docObj.getIntValue("docfmt.margr")+parObj.getIntValue("parfmt.ri")));
		}else if(hruler != null && propName.equals("parfmt.fi"))
			hruler.setFLIndentPos(Holder.twipToScreen(parObj.getIntValue("parfmt.fi")
				+parObj.getIntValue("parfmt.li")+docObj.getIntValue("docfmt.margl"))+tabWidth);
		else if(hruler != null && propName.equals("parfmt.li")){
			hruler.setLIndentPos(
				Holder.twipToScreen(parObj.getIntValue("parfmt.li")
				+docObj.getIntValue("docfmt.margl"))+tabWidth);
		}else if(hruler != null && propName.equals("parfmt.ri"))
			hruler.setRIndentPos(hruler.getRulerWidth() + tabWidth - 
				Holder.twipToScreen(parObj.getIntValue("parfmt.ri")+docObj.getIntValue("docfmt.margr")));
		else if(hruler != null && propName.equals("parfmt.paraalign")){
			int val = parObj.getIntValue("parfmt.paraalign");
			switch(val){
				case 0: 
					hruler.setAlignStatus(0);
					break;
				case 1: 
					hruler.setAlignStatus(2);
					break;
				case 2: 
					hruler.setAlignStatus(1);
					break;
				case 3: 
					hruler.setAlignStatus(1);
					break;
			}
		}
		for(int i = 0; i < textobjListeners.size(); i++)
			((TextobjListener)textobjListeners.elementAt(i)).propChanged(this,propName);
	}
	
	public boolean overDragLIndent(int xPosition,int tag){
		int value;
		drawVDashLine(vOldDashLinePos);
		DocObj docObj = txtobj.getCaret().getDocObj();
		int margl = Holder.twipToScreen(docObj.getIntValue("docfmt.margl"));
		Obj parfmt = ObjTmpl.makeInst("parfmt");
		// set content
		value = Holder.screenToTwip(hruler.getLIndentPos() - tabWidth- margl);
		parfmt.setIntValue("li",value);
		value = Holder.screenToTwip(hruler.getFLIndentPos() - hruler.getLIndentPos());
		parfmt.setIntValue("fi",value);

		// lock the painttxtobj.
		txtobj.setLockPaint(true);
		txtobj.changeProp(parfmt,"li",true,false);
		txtobj.changeProp(parfmt,"fi",false,true);
		txtobj.setLockPaint(false);	
		return true;
	}
	
	/**
	 * ri is the distance from the marker to the ruler's end, in twips, minus margr; example: width
	 * 400, tabWidth 20, marker at 340 gives screenToTwip(80) minus margr.
	 */
	public boolean overDragRIndent(int xPosition){
		drawVDashLine(vOldDashLinePos);		
		Obj docfmt = txtobj.getCaret().getDocObj();
		int marg = docfmt.getIntValue("docfmt.margr");
		Obj parfmt = ObjTmpl.makeInst("parfmt");
		parfmt.setIntValue("ri",
			Holder.screenToTwip(hruler.getRulerWidth() + tabWidth - hruler.getRIndentPos()) -marg);
		txtobj.changeProp(parfmt,"ri");			
		return true;		
	}	
	
	public void needResize(){
		}
	
	/**
	 * True only while setStatus enters edit mode; it makes setRulerProperties rebuild every tab
	 * cursor.
	 */
	private boolean beActived = false;
	// set while the background image is being captured, so paint() skips
	private boolean bGetBackground = false;
	
	/**
	 * Skipped while the background is being captured or while hidden. The background is captured
	 * again unless the paint comes from the holder, and the holder's buffer image is made at the
	 * panel size when missing.
	 */
	public void paint(Graphics g) {	
		if(bGetBackground) return;
		if(!isVisible()) return;
		if(txtobj != null && !txtobj.paintFromTxtobj){
			refreshBackImage();
		}
		
		super.paint(g);		
		Rectangle paintBound = getBounds();	
		if(txtobj.getBufImage() == null)
			txtobj.setBufImg(createImage(paintBound.width,paintBound.height));
		Color c = txtobj.getBackground();
		// A borderWidth-wide frame is filled with the text background before the holder paints and
		// the border is drawn.
		if (c != null) {
			g.setColor(c);
			g.fillRect(
				0,
				0,
				paintBound.width,
				borderWidth);
			g.fillRect(
				0,
				paintBound.height - borderWidth,
				paintBound.width,
				borderWidth);
			g.fillRect(
				0,
				borderWidth,
				borderWidth,
				paintBound.height - 2 * borderWidth);
			g.fillRect(
				paintBound.width - borderWidth,
				borderWidth,
				borderWidth,
				paintBound.height - 2 * borderWidth);
		}
		// The holder is given a clip of the full bounds when none is set.
		if(g.getClipBounds() == null){
			g.setClip(paintBound);
		}
		txtobj.paint(g);
		// The clip is widened to the local bounds plus two borderWidths before the border and
		// marks are drawn.
		paintBound.y = 0;paintBound.x = 0;
		paintBound.width += 2*borderWidth;paintBound.height += 2*borderWidth;
		g.setClip(paintBound);		
		Dimension size = getSize();
		Rectangle DocObjRect;
		
		DocObjRect = new Rectangle(0,0,size.width,size.height);
		//Positon into the drawing area.
		if (left != NONE_LINE) DocObjRect.x = (left == DOUBLE_LINE?3:1)*borderWidth;
		if (top != NONE_LINE) DocObjRect.y =
			(top == DOUBLE_LINE?3:1)*borderWidth;
		// Dimension into the drawing area.
		DocObjRect.width -= DocObjRect.x + (drawShadow?iShadowWidth:0);
		if (right != NONE_LINE) DocObjRect.width -=
			(right == DOUBLE_LINE?3:1)*borderWidth;
		DocObjRect.height -= DocObjRect.y + (drawShadow?iShadowWidth:0);
		if (bottom != NONE_LINE) DocObjRect.height -=
			(bottom == DOUBLE_LINE?3:1)*borderWidth;	
	
		//paBorder bounds
		Painter.drawBorder(g,getSize(),null,
							borderColor,borderWidth,
							top,
							bottom,
							left,
							right,
							drawShadow,shadowColor,iShadowWidth);
		paintMarks(g);
						
	}
	
	/**
	 * Rulers are resynced only when the caret has moved to another paragraph; listeners are told
	 * on every call.
	 */
	public void needRefresh(){
		ParObj paraObj = txtobj.getCaret().getParObj();
		if(lastPar == null || paraObj != lastPar) 
			setRulerProperties();
		for(int i = 0; i < textobjListeners.size(); i++)
			((TextobjListener)textobjListeners.elementAt(i)).needRefresh(this);
	}

	/**
	 * Item labels come from cmdToItems so actionPerformed can map a label back through itemToCmds.
	 * The title item has no listener, and the tab-leader labels are chosen so their first
	 * character is the leader.
	 */
	void initPopUpMenu(){
		menu = new PopupMenu("Textobj Popup Menu");
		// Popup item names correspond to the menu names in the menu bar.
		menu.add(new MenuItem(JResource.getMenuLabel("menutxtobjed")));
		menu.addSeparator();
		// add file menu.
		Menu menuItem;
		MenuItem importItem;
		menuItem = new Menu(JResource.getMenuLabel("menufiles"));
		importItem = new MenuItem((String)cmdToItems.get(TextobjHolder.IMPORT));
		importItem.addActionListener(this);
		menuItem.add(importItem);		
		importItem = new MenuItem((String)cmdToItems.get(TextobjHolder.SAVERTF));
		importItem.addActionListener(this);
		menuItem.add(importItem);
		menu.add(menuItem);
		
		// add edit menu.
		menu.addSeparator();
		cutItem = new MenuItem((String) cmdToItems.get(TextobjHolder.CUT));
		cutItem.addActionListener(this);
		menu.add(cutItem);
		copyItem = new MenuItem((String) cmdToItems.get(TextobjHolder.COPY));
		copyItem.addActionListener(this);
		menu.add(copyItem);
		pasteItem = new MenuItem((String) cmdToItems.get(TextobjHolder.PASTE));
		pasteItem.addActionListener(this);
		menu.add(pasteItem);	
		pasteSysItem = new MenuItem((String) cmdToItems.get(TextobjHolder.PASTESYS));
		pasteSysItem.addActionListener(this);
		menu.add(pasteSysItem);		
		MenuItem deleteItem = new MenuItem((String) cmdToItems.get(TextobjHolder.DELETE));
		deleteItem.addActionListener(this);
		menu.add(deleteItem);				
		MenuItem selAllItem = new MenuItem((String) cmdToItems.get(TextobjHolder.SELECTALL));
		selAllItem.addActionListener(this);
		menu.add(selAllItem);
		menu.addSeparator();
		MenuItem findItem = new MenuItem((String) cmdToItems.get(209));
		findItem.addActionListener(this);
		menu.add(findItem);
		MenuItem replaceItem = new MenuItem((String) cmdToItems.get(312));
		replaceItem.addActionListener(this);
		menu.add(replaceItem);
		
		// add tab leader menu.	
		menu.addSeparator();
		Menu tableader = new Menu(JResource.getMenuLabel("menutableader"));
		menu.add(tableader);
		MenuItem none =
			new MenuItem(JResource.getMenuLabel("menunone"));
		none.addActionListener(this);
		tableader.add(none);
		MenuItem _2Points = new MenuItem("........");
		_2Points.addActionListener(this);
		tableader.add(_2Points);
		MenuItem _Pointsline = new MenuItem("------");
		_Pointsline.addActionListener(this);
		tableader.add(_Pointsline);		
		MenuItem line = new MenuItem("======");
		line.addActionListener(this);
		tableader.add(line);
		MenuItem _Line = new MenuItem("____");
		_Line.addActionListener(this);
		tableader.add(_Line);
			
		// This is Component.add(PopupMenu), not the add(Component) override above.
		add(menu);
	}
	
	/**
	 * FileDialog.show blocks until the dialog closes. Cancelling leaves the file or directory null
	 * or empty, which returns null; focus is requested back either way.
	 */
	private File getFileName(String title,int type,String file){
		FileDialog openFile;
		openFile = new FileDialog(getEdFrame(), title, type);
		openFile.setFile(file);
		openFile.pack();
		openFile.show();
		requestFocus();
		String dir = openFile.getDirectory();
		String name = openFile.getFile();
		if (name == null || name.length() == 0)
			return null;
		if (dir == null || dir.length() == 0)
			return null;
		return new File(dir, name);
	}
	
	public void setRtf(RtfDest rtf) {		
		txtobj.setRtf(rtf);
	}
	
	public RtfDest getRtf() {
		return txtobj.getRtf();
	}

	public Dimension getMinimumSize() {
		return new Dimension(100, 50);
	}

	public void refresh() {
	}
	
	/**
	 * The panel's own focus flag, set in focusGained and cleared in addItemRuler; it gates caret
	 * pause, resume and focus handling.
	 */
	private boolean hasFocus = false;		
	/**
	 * Registered TextobjListeners without duplicates; each relay method calls them in order.
	 */
	Vector textobjListeners = new Vector();
	public void caretMoved(Caret caret){
		for(int i = 0; i < textobjListeners.size(); i++)
			((TextobjListener)textobjListeners.elementAt(i)).caretMoved(this,caret);		
	}
	public void fieldRemoved(FieldDest fieldDest){
		for(int i = 0; i < textobjListeners.size(); i++){
			((TextobjListener)textobjListeners.elementAt(i)).fieldRemoved(this,fieldDest);
		}
	}
	/**
	 * Last dash line positions, drawn again in XOR mode to erase them.
	 */
	int hOldDashLinePos = 0;
	int vOldDashLinePos = 0;
	/**
	 * Static tables shared by all panels: label to command id, and the reverse, filled once from
	 * JResource labels.
	 */
	public static Hashtable itemToCmds = new Hashtable();
	public static IntKeyHashtable cmdToItems = new IntKeyHashtable();
	static{
		itemToCmds.put(JResource.getMenuLabel("menucut"),new Integer(TextobjHolder.CUT));
		itemToCmds.put(JResource.getMenuLabel("menucopy"),new Integer(TextobjHolder.COPY));
		itemToCmds.put(JResource.getMenuLabel("menupaste"),new Integer(TextobjHolder.PASTE));
		itemToCmds.put(JResource.getMenuLabel("menupastesys"),new Integer(TextobjHolder.PASTESYS));
		itemToCmds.put(JResource.getMenuLabel("menudelete"),new Integer(TextobjHolder.DELETE));
		itemToCmds.put(JResource.getMenuLabel("menuselall"),new Integer(TextobjHolder.SELECTALL));
		itemToCmds.put(JResource.getMenuLabel("menuimport"),new Integer(TextobjHolder.IMPORT));
		itemToCmds.put(JResource.getMenuLabel("menusavetortf"),new Integer(TextobjHolder.SAVERTF));
		itemToCmds.put(JResource.getMenuLabel("menufindstr"),new Integer(209));
		itemToCmds.put(JResource.getMenuLabel("menureplace"),new Integer(312));
		itemToCmds.put(JResource.getMenuLabel("menuinsp"),new Integer(408));

		// Builds cmdToItems as the inverse of itemToCmds so the menu can look up labels by command
		// id.
		Enumeration e = itemToCmds.keys();
		while(e .hasMoreElements()){
			Object key = e.nextElement();
			Integer val = (Integer)itemToCmds.get(key);
			cmdToItems.put(val.intValue(),key);
		}
	}
	/**
	 * Items whose enabled state invokePopUpMenu sets each time the menu opens.
	 */
	MenuItem cutItem;
	MenuItem copyItem;
	MenuItem pasteItem;
	MenuItem pasteSysItem;
	private int nextRtfId = 0;

	PopupMenu menu;
	/**
	 * Set by a left press inside the text area; only then does mouseDragged extend the selection.
	 */
	boolean isLeftPressed;
}
