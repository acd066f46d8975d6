/*
 * Places each registered component at a rectangle given in dialog units, stored per component in a
 * hashtable. The rectangle is converted to pixels from the parent font's average character size
 * whenever a layout or a preferred size is requested. Shapes are copied in and out, components
 * without a shape keep their bounds, and the parent's insets offset the positions and enlarge the
 * preferred size.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Layout manager that places components at shapes given in dialog units,
 * which are scaled by the average character size of the container's font.
 * A horizontal unit is a quarter of the character width, a vertical unit
 * an eighth of the character height.
 */
public class DialogLayout implements LayoutManager {
	private static final String ALL_STRING = "abcdefghijklmnopqrstuvwxyz"
										   + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
										   + "0123456789";

	/**
	 * Maps each component to its Rectangle in dialog units; setShape and getShape copy it, so
	 * callers cannot change a stored shape afterwards.
	 */
	private Hashtable map = new Hashtable();

	private int origin_layout_width;
	private int origin_layout_height;

	public DialogLayout(int layout_width, int layout_height) {
		setLayoutSize(layout_width, layout_height);
	}

	public DialogLayout(Dimension layoutSize) {
		this(layoutSize.width, layoutSize.height);
	}

	public void setShape(Component comp, int x, int y, int width, int height) {
		Rectangle rect = new Rectangle(x, y, width, height);
		map.put(comp, rect);
	}

	public void setShape(Component comp, Rectangle rect) {
		map.put(comp, new Rectangle(rect));
	}

	public Rectangle getShape(Component comp) {
		return (Rectangle)map.get(comp) != null ? new Rectangle((Rectangle)map.get(comp)) : null;
	}

	/**
	 * Shapes stay in the map when a component is removed, so adding the component back restores
	 * its place.
	 */
	public void removeLayoutComponent(Component comp) {}
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	/**
	 * Example with an average character width of 7 and a height of 16.8: x 8 becomes 14 pixels and
	 * y 10 becomes 21; the cast truncates fractions.
	 */
	private void mapRectangle(Rectangle rect, float uw, float uh) {
		rect.x = (int)(rect.x * uw / 4);
		rect.y = (int)(rect.y * uh / 8);
		rect.width = (int)(rect.width * uw / 4);
		rect.height = (int)(rect.height * uh / 8);
	}

	public void addLayoutComponent(String name, Component comp) {}
	public Dimension preferredLayoutSize(Container parent) {
		Font font = parent.getFont();
		if (font != null) {
			Rectangle rect = new Rectangle(0, 0, origin_layout_width, origin_layout_height);
			mapRectangle(rect, getCharWidth(parent), getCharHeight(parent));
			Insets insets = parent.getInsets();
			return new Dimension(rect.width + insets.left + insets.right,
					rect.height + insets.top + insets.bottom);
		}
		else {
			// Without a font no character size can be measured, so the current size is used.
			return parent.getSize();
		}
	}

	public void setLayoutSize(int layout_width, int layout_height) {
		this.origin_layout_width = layout_width;
		this.origin_layout_height = layout_height;
	}

	public void layoutContainer(Container parent) {
		int ncomps = parent.getComponentCount();
		if (ncomps <= 0) {
			return ;
		}
		float uw = getCharWidth(parent);
		float uh = getCharHeight(parent);
		Insets insets = parent.getInsets();
		// One scratch rectangle is reused, so the stored shapes are never scaled in place.
		Rectangle rect = new Rectangle();
		for (int i = 0; i < ncomps; i++) {
			Component comp = parent.getComponent(i);
			Rectangle shape = (Rectangle)map.get(comp);
			if (shape != null) {
				rect.x = shape.x;
				rect.y = shape.y;
				rect.height = shape.height;
				rect.width = shape.width;
				mapRectangle(rect, uw, uh);
				comp.setBounds(rect.x + insets.left,
						rect.y + insets.top,
						rect.width,
						rect.height);
			}
		}
	}

	public Dimension getLayoutSize() {
		return new Dimension(origin_layout_width, origin_layout_height);
	}

	public Dimension preferredLayoutSize(Container parent, Component comp) {
		Font font = parent.getFont();
		if (font != null) {
			Rectangle rect = getShape(comp);
			mapRectangle(rect, getCharWidth(parent), getCharHeight(parent));
			return new Dimension(rect.width, rect.height);
		}
		else {
			return comp.getSize();
		}
	}

	private float getCharHeight(Container parent) {
		// Char height is at least 12 / 5 of the average char width
		FontMetrics fontMetrics = parent.getFontMetrics(parent.getFont());
		return Math.max(fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent(),
						getCharWidth(parent) * 12 / 5);
	}

	private float getCharWidth(Container parent) {
		FontMetrics fontMetrics = parent.getFontMetrics(parent.getFont());
		// Averages the width over the 62 letters and digits of ALL_STRING.
		return ((float)fontMetrics.stringWidth(ALL_STRING)) / ALL_STRING.length();
	}
}
