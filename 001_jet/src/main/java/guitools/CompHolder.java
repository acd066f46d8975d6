/*
 * A panel that holds several keyed children stacked in one area, of which show makes exactly one
 * visible. add records each child in tab under its constraint, componentRemoved drops its entry,
 * and the layout is fixed to CompHolderLayoutManager, which sizes every child to the area inside
 * the margins. paint then draws the frame chosen by the border style in that margin.
 */
package guitools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Enumeration;
import java.util.Hashtable;

public class CompHolder extends Panel implements ContainerListener {
    public static final short BORDERSTYLE_NONE=0;
    public static final short BORDERSTYLE_DOWN=1;
    public static final short BORDERSTYLE_INSET=2;
    /**
     * The margins are read directly by CompHolderLayoutManager and by drawDownBorder.
     */
    int iHMargin;
    int iVMargin;
    private short borderStyle = 0;
    /**
     * Maps each constraint object to its child component.
     */
    Hashtable tab;

    private void drawInsetBorder(Graphics g) {
        Dimension size = this.getSize();
        g.setColor(getBackground());
        g.draw3DRect(0, 0, size.width - 1, size.height - 1, false);
        g.draw3DRect(1, 1, size.width - 3, size.height - 3, true);
    }
    
    public CompHolder() {
	this(2,2, true);
    }
    
    /**
     * Removes only the first entry whose value is the removed child, by identity. The break stops
     * the enumeration right after the table is changed.
     */
    public void componentRemoved(ContainerEvent e) {
        Component c = e.getChild();
        Enumeration en = tab.keys();
        while(en.hasMoreElements()) {
            Object obj = en.nextElement();
            Component c2 = (Component)tab.get(obj);
            if (c2 == c) {
                tab.remove(obj);
               break;
            }
        }
    }
    
    public void componentAdded(ContainerEvent e) {
        
    }
    
    public CompHolder(int hMargin, int vMargin) {
	this(hMargin, vMargin, BORDERSTYLE_DOWN);
    }
    public CompHolder(int hMargin, int vMargin, boolean b) {
	this(hMargin, vMargin, b?BORDERSTYLE_DOWN:BORDERSTYLE_NONE);
    }

    /**
     * The call to setLayout succeeds because the override accepts this manager type.
     */
    public CompHolder(int hMargin, int vMargin, short style) {
        tab = new Hashtable(1);
	iHMargin = hMargin;
	iVMargin = vMargin;
	borderStyle = style;
	this.setLayout(new CompHolderLayoutManager());
    }
    
    public int getHMargin() {
        return iHMargin;
    }
    
    public int getVMargin() {
        return iVMargin;

    }
    
    /**
     * Hashtable rejects null keys, so a null constraint throws only after the child is already in
     * the panel. A repeated key replaces the earlier mapping.
     */
    public void add(Component c, Object obj) {
        super.add(c,obj);
        tab.put(obj, c);
    }
    
    public void paint(Graphics g) {
	super.paint(g);
	// BORDERSTYLE_NONE and any unknown value draw no frame.
	switch(borderStyle) {
	case BORDERSTYLE_DOWN: {
	    drawDownBorder(g);
	    break;
	}
	case BORDERSTYLE_INSET: {
	    drawInsetBorder(g);
	    break;
	}
	}
    }
    
    /**
     * Returns true for every style other than BORDERSTYLE_NONE.
     */
    public boolean is3DStyle() {
    	if (borderStyle==BORDERSTYLE_NONE) return false;
    	return true;
    }
    
    public short getBorderStyle() {
	return borderStyle;
    }
    
    /**
     * Draws a two-pixel sunken frame just inside the margins. With margins of 2 on a 100-wide
     * panel, the outer lines lie at x=0 and x=99, and the inner lines at x=1 and x=98.
     */
    private void drawDownBorder(Graphics g) {
        Dimension r = getSize();
        g.setColor(SystemColor.controlDkShadow);
        g.drawLine(iHMargin-2, iVMargin - 2, iHMargin - 2, r.height - iVMargin + 1);
        g.drawLine(iHMargin-2, iVMargin - 2,r.width - iHMargin+1, iVMargin - 2);
        g.setColor(SystemColor.controlShadow);
        g.drawLine(iHMargin-1, iVMargin - 1, iHMargin - 1, r.height - iVMargin );
        g.drawLine(iHMargin-1, iVMargin - 1,r.width - iHMargin, iVMargin - 1);
        g.setColor(SystemColor.control);
        g.drawLine(iHMargin-1, r.height - iVMargin , r.width - iHMargin, r.height - iVMargin);
        g.drawLine(r.width - iHMargin, iVMargin - 1, r.width - iHMargin, r.height - iVMargin );
        g.setColor(SystemColor.controlLtHighlight);
        g.drawLine(iHMargin-2, r.height - iVMargin + 1, r.width - iHMargin + 1, r.height - iVMargin + 1);
        g.drawLine(r.width - iHMargin + 1, iVMargin - 2, r.width - iHMargin + 1, r.height - iVMargin + 1);
    }
    
    /**
     * Keys are compared by identity, not by equals. An obj that matches no key hides every child.
     */
    public void show(Object obj) {
        Enumeration en = tab.keys();
        Component c;
        Object key;
        while(en.hasMoreElements()) {
            key = en.nextElement();
            c = (Component)tab.get(key);
            c.setVisible((key == obj));
        }
    }
    
    /**
     * Any other layout manager is silently ignored, so the stacked layout cannot be replaced.
     */
    public void setLayout(LayoutManager layout) {
	if (layout instanceof CompHolderLayoutManager)
	    super.setLayout(layout);
    }

}
