/*
 * Paints a button interior that holds an optional image and an optional text label, placed
 * relative to each other by a keypad-style position and centered in the button. paintInterior
 * picks the normal image or, when disabled, a greyed copy that is built lazily and cached until
 * setImage replaces the image. It then asks layoutButton for the image and label rectangles and
 * hands them to paintImage and paintLabel. getPreferredSize repeats the same position arithmetic
 * and adds a margin on each side, and the setters ignore out-of-range values.
 */
package guitools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

/**
 * Button that shows an image, a text label, or both.
 */
public class DefaultButton extends AbstractButton implements PainterConstants {
	private static final int INTERVAL = 2;
	/**
	 * Pixel inset on each side: layoutButton subtracts it twice from the label's available width,
	 * and getPreferredSize adds it twice to each dimension.
	 */
	private static final int MARGIN = 4;
	private static final int DEF_GAP = 8;

	/**
	 * Greyed copy of imgNormal, built on the first disabled paint; it is null until then, after a
	 * failed build, and after setImage.
	 */
	private Image imgNormal = null;
	private Image imgDisabled = null;
	private String label = null;

	private int imageLabelGap = DEF_GAP;
	// Positions 1 to 9 place the label like on a phone keypad:
	// 1 top-left, 2 top, 3 top-right, ... 5 center, ... 9 bottom-right.
	private int labelPosition = 8;
	private int labelAlignment = ALIGN_CENTERCENTER;

	public void setLabelPosition(int labelPosition) {
		if (this.labelPosition != labelPosition) {
			// Values outside 1 to 9 are ignored and keep the current position.
			if (labelPosition == 1 || labelPosition == 2
					|| labelPosition == 3 || labelPosition == 4
					|| labelPosition == 5 || labelPosition == 6
					|| labelPosition == 7 || labelPosition == 8
					|| labelPosition == 9) {
				this.labelPosition = labelPosition;
				repaint();
			}
		}
	}

	public int getLabelPosition() {
		return labelPosition;
	}
	/**
	 * Paint image at given bounds. When toggled, the image is shifted by
	 * one pixel to the bottom-right.
	 * 
	 * @param g graphics to display the image
	 * @param img the image to draw
	 * @param bounds the image bounds
	 */
	public void paintImage(Graphics g, Image img, Rectangle bounds) {
		int dx = isToggled() ? 1 : 0;
		// The shift changes the caller's rectangle in place, so the passed bounds end up moved.
		bounds.x += dx;
		bounds.y += dx;
		g.drawImage(img, bounds.x, bounds.y, bounds.width, bounds.height, this);
	}

	public void setImageLabelGap(int value) {
		if (value >= 0 && value != imageLabelGap) {
			imageLabelGap = value;
			repaint();
		}
	}

	public int getImageLabelGap() {
		return imageLabelGap;
	}

	public String getActionCommand() {
		String a = super.getActionCommand();
		// Without a command set on the superclass, the label text becomes the command.
		return a == null ? label : a;
	}

	public void paintLabel(Graphics g, String s, Rectangle bounds) {
		// This uses the same one-pixel toggle shift as paintImage, so the label moves together
		// with the image.
		int dx = isToggled() ? 1 : 0;
		bounds.x += dx;
		bounds.y += dx;
		Painter.drawText(g, bounds, s, getFont(), getForeground(), true,
				false, false, labelAlignment);
	}

	public DefaultButton() {
		this(null, null);
	}

	public DefaultButton(String label) {
		this(label, null);
	}

	public DefaultButton(Image img) {
		this(null, img);
	}

	public DefaultButton(String label, Image img) {
		setLabel(label);
		setImage(img);
	}

	public void setLabelAlignment(int labelAlignment) {
		if (this.labelAlignment != labelAlignment) {
			// Only the nine ALIGN_ constants are accepted; anything else leaves the alignment
			// unchanged.
			if (labelAlignment == ALIGN_LEFTTOP || labelAlignment == ALIGN_CENTERTOP
					|| labelAlignment == ALIGN_RIGHTTOP || labelAlignment == ALIGN_LEFTCENTER
					|| labelAlignment == ALIGN_CENTERCENTER || labelAlignment == ALIGN_RIGHTCENTER
					|| labelAlignment == ALIGN_LEFTBOTTOM || labelAlignment == ALIGN_CENTERBOTTOM
					|| labelAlignment == ALIGN_RIGHTBOTTOM) {
				this.labelAlignment = labelAlignment;
				this.repaint();
			}
		}
	}

	public int getLabelAlignment() {
		return labelAlignment;
	}

	public void paintInterior(Graphics g) {
		Image img = imgNormal;
		if (!isEnabled()) {
			// The greyed copy is built once: the image is cropped to its current size, then run
			// through DisableFilter with the button background so that it blends in.
			if (imgDisabled == null && imgNormal != null) {
				int width = imgNormal.getWidth(this);
				int height = imgNormal.getHeight(this);
				FilteredImageSource source = new FilteredImageSource(
						imgNormal.getSource(),
						new CropImageFilter(0, 0, width, height));
				source = new FilteredImageSource(source,
						new DisableFilter(width, height, getBackground()));
				imgDisabled = createImage(source);
				// MediaTracker blocks until the filtered image is produced, so it can be drawn in
				// this same paint.
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(imgDisabled, 0);
				try {
					tracker.waitForID(0);
				}
				catch (InterruptedException ex) {
				}
				// ignore image load error
				if (tracker.isErrorID(0)) {
					// On failure the cache stays null, so this paint draws only the label and the
					// next disabled paint tries again.
					imgDisabled = null;
				}
				tracker.removeImage(imgDisabled);
			}
			img = imgDisabled;
		}
		// paint only if there is an image or a label
		if (img != null || label != null) {
			// Index 0 holds the image bounds and index 1 the label bounds; each is null when that
			// part is absent or the label has no room.
			Rectangle[] bounds = layoutButton(getSize(), img, label,
					getFont(), imageLabelGap, labelPosition);
			if (bounds[0] != null) {
				paintImage(g, img, bounds[0]);
			}
			if (bounds[1] != null) {
				paintLabel(g, label, bounds[1]);
			}
		}
	}

	/**
	 * Returns the image rectangle, the label rectangle and their enclosing rectangle, with null
	 * for absent parts. Positions 2 and 8 stack the parts and 5 overlaps them; 4 and 6 put them
	 * side by side, and the corner positions add both sizes plus the gap in each direction.
	 * Example for position 8 in a 100 by 60 button with a 16 by 16 image, a 40 by 12 label and a
	 * gap of 8: the enclosing rectangle is 40 by 36 at (30, 12), the label sits at (30, 36) and
	 * the image at (42, 12).
	 */
	private static Rectangle[] layoutButton(Dimension bounds, Image img, String label,
			Font font, int gap, int labelPosition) {
		Rectangle ir = null;
		Rectangle tr = null;
		Rectangle r = null;
		if (img != null) {
			// a plain component serves as image observer to query the image size
			Component observer = new Component() {
			};
			ir = new Rectangle();
			ir.width = img.getWidth(observer);
			ir.height = img.getHeight(observer);
		}
		if (label != null && label.length() > 0) {
			// Example: in a 100 pixel button the label gets 92, or 68 when it sits beside a 16
			// pixel image with a gap of 8.
			int width = bounds.width - MARGIN * 2;
			// label beside the image: leave room for image and gap
			if (img != null && labelPosition != 2 && labelPosition != 5 && labelPosition != 8) {
				width -= ir.width + gap;
			}
			// When the margins and the image leave no positive width, the label gets no rectangle
			// and is not painted.
			if (width > 0) {
				tr = new Rectangle(Painter.layoutText(null, label, 2, width, font));
			}
		}
		if (ir != null && tr != null) {
			r = new Rectangle();
			switch (labelPosition) {
			case 1:
				r.width = ir.width + tr.width + gap;
				r.height = ir.height + tr.height + gap;
				break;
			case 2:
				r.width = Math.max(ir.width, tr.width);
				r.height = ir.height + tr.height + gap;
				break;
			case 3:
				r.width = ir.width + tr.width + gap;
				r.height = ir.height + tr.height + gap;
				break;
			case 4:
				r.width = ir.width + tr.width + gap;
				r.height = Math.max(ir.height, tr.height);
				break;
			case 5:
				r.width = Math.max(ir.width, tr.width);
				r.height = Math.max(ir.height, tr.height);
				break;
			case 6:
				r.width = ir.width + tr.width + gap;
				r.height = Math.max(ir.height, tr.height);
				break;
			case 7:
				r.width = ir.width + tr.width + gap;
				r.height = ir.height + tr.height + gap;
				break;
			case 8:
				r.width = Math.max(ir.width, tr.width);
				r.height = ir.height + tr.height + gap;
				break;
			case 9:
				r.width = ir.width + tr.width + gap;
				r.height = ir.height + tr.height + gap;
				break;
			}
		}
		else if (ir != null) {
			r = new Rectangle(ir);
		}
		else if (tr != null) {
			r = new Rectangle(tr);
		}
		if (r != null) {
			// Integer division centers the enclosing rectangle, which gets negative coordinates
			// when it is larger than the component.
			r.x = (bounds.width - r.width) / 2;
			r.y = (bounds.height - r.height) / 2;

			// Compute x, y of image and text
			switch (labelPosition) {
			case 1:
				if (tr != null) {
					tr.x = r.x;
					tr.y = r.y;
				}
				if (ir != null) {
					ir.x = r.x + r.width - ir.width;
					ir.y = r.y + r.height - ir.height;
				}
				break;
			case 2:
				if (tr != null) {
					tr.x = r.x + (r.width - tr.width) / 2;
					tr.y = r.y;
				}
				if (ir != null) {
					ir.x = r.x + (r.width - ir.width) / 2;
					ir.y = r.y + r.height - ir.height;
				}
				break;
			case 3:
				if (tr != null) {
					tr.x = r.x + r.width - tr.width;
					tr.y = r.y;
				}
				if (ir != null) {
					ir.x = r.x;
					ir.y = r.y + r.height - ir.height;
				}
				break;
			case 4:
				if (tr != null) {
					tr.x = r.x;
					tr.y = r.y + (r.height - tr.height) / 2;
				}
				if (ir != null) {
					ir.x = r.x + r.width - ir.width;
					ir.y = r.y + (r.height - ir.height) / 2;
				}
				break;
			case 5:
				if (tr != null) {
					tr.x = r.x + (r.width - tr.width) / 2;
					tr.y = r.y + (r.height - tr.height) / 2;
				}
				if (ir != null) {
					ir.x = r.x + (r.width - ir.width) / 2;
					ir.y = r.y + (r.height - ir.height) / 2;
				}
				break;
			case 6:
				if (tr != null) {
					tr.x = r.x + r.width - tr.width;
					tr.y = r.y + (r.height - tr.height) / 2;
				}
				if (ir != null) {
					ir.x = r.x;
					ir.y = r.y + (r.height - ir.height) / 2;
				}
				break;
			case 7:
				if (tr != null) {
					tr.x = r.x;
					tr.y = r.y + r.height - tr.height;
				}
				if (ir != null) {
					ir.x = r.x + r.width - ir.width;
					ir.y = r.y;
				}
				break;
			case 8:
				if (tr != null) {
					tr.x = r.x + (r.width - tr.width) / 2;
					tr.y = r.y + r.height - tr.height;
				}
				if (ir != null) {
					ir.x = r.x + (r.width - ir.width) / 2;
					ir.y = r.y;
				}
				break;
			case 9:
				if (tr != null) {
					tr.x = r.x + r.width - tr.width;
					tr.y = r.y + r.height - tr.height;
				}
				if (ir != null) {
					ir.x = r.x;
					ir.y = r.y;
				}
				break;
			}
		}
		return new Rectangle[] { ir, tr, r };
	}

	/**
	 * Measures the label with Integer.MAX_VALUE as its width limit, unlike layoutButton, which
	 * limits the label to the button width. Example: a 16 by 16 image and a 40 by 12 label at
	 * position 8 with a gap of 8 give 40 by 36, which becomes 48 by 44 with the margins.
	 */
	public Dimension getPreferredSize() {
		Dimension d = null;
		Font f = null;
		if (imgNormal != null) {
			d = new Dimension(imgNormal.getWidth(this), imgNormal.getHeight(this));
		}
		if (label != null) {
			f = getFont();
			if (f == null) {
				// Before a font is set, the label is measured with the "Control Font" resource; if
				// that is missing as well, the label is left out of the size.
				f = UIResource.getFont("Control Font");
			}
			if (f != null) {
				Dimension t = Painter.layoutText(null, label, 2, Integer.MAX_VALUE, f);
				if (d != null) {
					switch (labelPosition) {
					case 1:
						d.width += t.width + imageLabelGap;
						d.height += t.height + imageLabelGap;
						break;
					case 2:
						d.width = Math.max(t.width, d.width);
						d.height += t.height + imageLabelGap;
						break;
					case 3:
						d.width += t.width + imageLabelGap;
						d.height += t.height + imageLabelGap;
						break;
					case 4:
						d.width += t.width + imageLabelGap;
						d.height = Math.max(t.height, d.height);
						break;
					case 5:
						d.width = Math.max(t.width, d.width);
						d.height = Math.max(t.height, d.height);
						break;
					case 6:
						d.width += t.width + imageLabelGap;
						d.height = Math.max(t.height, d.height);
						break;
					case 7:
						d.width += t.width + imageLabelGap;
						d.height += t.height + imageLabelGap;
						break;
					case 8:
						d.width = Math.max(t.width, d.width);
						d.height += t.height + imageLabelGap;
						break;
					case 9:
						d.width += t.width + imageLabelGap;
						d.height += t.height + imageLabelGap;
						break;
					}
				}
				else {
					d = t;
				}
			}
		}
		if (d != null) {
			// add button insets
			d.width += MARGIN + MARGIN;
			d.height += MARGIN + MARGIN;
		}
		// With neither an image nor a measurable label, the current size is returned.
		return d == null ? getSize() : d;
	}

	public void setImage(Image img) {
		imgNormal = img;
		// Dropping the cached greyed copy forces it to be rebuilt from the new image.
		imgDisabled = null;
		repaint();
	}

	public Image getImage() {
		return imgNormal;
	}

	public void setLabel(String label) {
		if (label == null || !label.equals(this.label)) {
			this.label = label;
			repaint();
		}
	}

	public String getLabel() {
		return label;
	}
}
