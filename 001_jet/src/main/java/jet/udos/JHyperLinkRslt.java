package jet.udos;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;

import jet.controls.JetImgProperty;
import jet.datastream.JRVisiableResult;
import jet.report.html.ExportToHtml0;
import jet.udo.HtmlGeneratable;
import jet.util.FontSets;

/**
 * JHyperLinkRslt class is the result object of the hyperlink UDO and can be exported as HTML.
 */
public class JHyperLinkRslt extends JRVisiableResult implements HtmlGeneratable {

	/**
	 * If the hyperlink UDO shows the original image, it will return the <img> tag with 
	 * the local path of the image. If no image is set, it will return the <a></a> with href=URL parameter.
	 * Otherwise it returns null.
	 * @return the <img> or <a></a> tags
	 */
	public String toHTML() {
		// Read before the branch below so the text-link path can be skipped whenever an image is
		// set.
		final Image img = (Image)getPropertyByName("displayImage").getObject();
		
		if (((Boolean)getPropertyByName("original").getObject()).booleanValue()) {
			final String localImgPath = ((JetImgProperty)getPropertyByName("displayImage")).getLocalPath();
			
			if (localImgPath != null) {
				StringBuffer buf = new StringBuffer(128);
				
				// Backslashes become forward slashes so a Windows local path works as an img src,
				// then the path is escaped for use inside a quoted attribute.
				final String imgPath = escapeHtml(localImgPath.replace('\\', '/'));
				
				// The box size is converted from report units to pixels so the exported image
				// keeps the object's laid-out size.
				buf.append("<img width=").append(Unit.convertUnitToPixel(getWidth())).append(" height=").
					append(Unit.convertUnitToPixel(getHeight())).append(" src=\"").
					append(imgPath).append("\" alt=\"").append(imgPath).append("\">");

				return buf.toString();
			}
		} else if (img == null) {
			// Reached only when "original" is false and no image is set; with "original" false and
			// an image set, the method falls through and returns null.
			final String target = (String)getPropertyByName("target").getObject();
			final String displayValue = (String)getPropertyByName("displayValue").getObject();
			final String URL = (String)getPropertyByName("URL").getObject();
			
			StringBuffer buf = new StringBuffer(64);
			
			buf.append("<a href=\"").append(escapeHtml(URL)).append('"');

			if (target != null && target.length() != 0) {
				// The stored target has no leading underscore (the template lists "blank", "self",
				// "parent", "top"), so one is prepended, giving for example "_blank".
				buf.append(" target=\"").append('_').append(escapeHtml(target)).
					append('"').append('>');
			} else {
				buf.append('>');
			}			

			// Alignment values 1 to 9 map to 0 to 8; modulo 3 keeps only the horizontal column, so
			// 0 is left, 1 is center and 2 is right. For example, RightCenter (6) gives 5 % 3 = 2.
			int align = ((Integer)getPropertyByName("alignment").getObject()).intValue() - 1;
			align = align % 3;

			final String font_name = (String)getPropertyByName("fontFace").getObject();
			// Bold sets bit 1 and italic sets bit 2, so bold italic gives style 3.
			final int font_style = (((Boolean) getPropertyByName("fontBold").getObject()) 
						.booleanValue() ? 1 : 0)
					| (((Boolean) getPropertyByName("fontItalic").getObject())
							.booleanValue() ? 2 : 0);
			final int font_size = Unit.convertUnitToPixel(((Integer) getPropertyByName("fontSize").getObject()).intValue());
			final Font font = FontSets.getFont(font_name, font_style, font_size);
			
			final int domWidth = Unit.convertUnitToPixel(((Integer)getPropertyByName("Width").getObject()).intValue());

			// Clipping runs on the raw text before escaping, so entity characters never count
			// toward the measured width.
			String showStr = displayValue == null ? null : clipString(displayValue, font, align, domWidth);
			// Spaces become non-breaking after escaping; doing it first would turn the '&' of
			// "&nbsp;" into "&amp;".
			showStr = replaceChars(escapeHtml(showStr), ' ', "&nbsp;");
			
			// A null or fully clipped display value would leave an empty, unclickable anchor, so a
			// fixed label is used instead.
			if (showStr == null || showStr.length() == 0) {
				showStr = "hyperlink";
			}
			buf.append(showStr).append("</a>");
			
			return buf.toString();
		}
		
		return null;
	}

	/**
	 * Builds inline CSS declarations, each with a leading space and a trailing semicolon, so the
	 * result can be appended straight into a style attribute.
	 */
	public String getStyle() {
		final StringBuffer result = new StringBuffer(64);
		Color c = (Color)getPropertyByName("background").getObject();
		
		if (c != null) {
			result.append(" background-color:").append(ExportToHtml0.getColor(c)).append(';');
		}

		c = (Color)getPropertyByName("foreground").getObject();
		
		if (c != null) {
			result.append(" color:").append(ExportToHtml0.getColor(c)).append(';');
		}
		final String fontName = ExportToHtml0.getFontName((String)getPropertyByName("fontFace").getObject());
		result.append(" font-family:").append(fontName).append(';').append(" font-size:")
			.append(Unit.convertUnitToPixel(((Integer)getPropertyByName("fontSize").getObject()).intValue()))
			.append("px;");

		// A style implied by the font name, when not -1, takes precedence over the fontBold and
		// fontItalic properties.
		int font_style = ExportToHtml0.getFontStyle(fontName);
		
		if (font_style == -1) {
			font_style = (((Boolean) getPropertyByName("fontItalic").getObject()).booleanValue() ? 2 : 0) |
				(((Boolean) getPropertyByName("fontBold").getObject()).booleanValue() ? 1 : 0);
		}

		// bit 1 is bold, bit 2 is italic
		if ((font_style & 1) == 1) {
			result.append(" font-weight:bold;");
		}

		if ((font_style & 2) == 2) {
			result.append(" font-style:italic;");
		}
		int align = ((Integer)getPropertyByName("alignment").getObject()).intValue() - 1;
		align = align % 3;
		
		// Left (0) is left out as the default; only center and right emit text-align.
		if (align > 0) {
			result.append(" text-align:").append(ExportToHtml0.alignments[align]).append(';');
		}	

		return result.toString();
	}

	/**
	 * Clip the input string if the specified text is too long to fit the width
	 * @param source the string to be clip
	 * @param font the font of the text
	 * @param mode the place to clip
	 * @param width the expected width
	 * @return the modified string
	 */
	String clipString(String source, Font font, int mode, int width) {
		// A throwaway AWT window supplies FontMetrics when the font is not a JFont; it is
		// positioned off screen and disposed, with its frame, before returning.
		final Window w = new Window(new Frame()); 
		w.setBounds(-100, -100, 100, 50); //hide this window from user
		w.setLayout(null);
		// A JFont measures itself through its own metrics, so no window metrics are needed in that
		// case.
		final JFont jFont = font instanceof JFont? (JFont)font : null;
		final JFontMetrics jmetrics = jFont == null? null : (JFontMetrics)jFont.getFontMetrics((JFontEnv)jFont);
		final FontMetrics m = jFont == null? w.getFontMetrics(font) : null;
		int tempWidth = jFont == null? m.stringWidth(source) : jmetrics.stringWidth(source);
		boolean displace = false;
		
		// Mode 0 trims from the end, mode 2 trims from the start, and mode 1 alternates end,
		// start, end, and so on to keep the text centered. Any other mode leaves the text
		// unclipped.
		while (tempWidth > width) {
			if (!(mode == 0 || (mode == 1 && !displace))) {
				if (!(mode == 2 || (mode == 1 && displace))) {
					break;
				} else {
					tempWidth -= (jFont == null? m.charWidth(source.charAt(0)) : jmetrics.charWidth(source.charAt(0)));
					source = source.substring(1);
				}
			} else {
				tempWidth -= (jFont == null? m.charWidth(source.charAt(source.length() - 1)) : jmetrics.charWidth(source.charAt(source.length() - 1)));
				source = source.substring(0, source.length() - 1);
			}
			// Flipped after each removed character so that mode 1 alternates sides.
			displace = !displace;			
		}
		
		((Frame)w.getParent()).dispose();

		//dispose the window to release the system resources
		w.dispose();
		return source;
	}	
	
	/**
	 * Gets the URL of the hyperlink
	 * @return the URL of the hyperlink
	 */
	public String[] getHyperLinks() {
		return new String[]{(String)getPropertyByName("URL").getObject()};
	}

	/**
	 * The clickable area is the whole object, expressed relative to its own origin.
	 */
	public Rectangle[] getHyperLinkAreas() {
		Rectangle r = getBounds();
		r.x = 0;
		r.y = 0;
		return new Rectangle[]{r};
	}
	
	/**
	 * Null becomes an empty string; quotes are escaped so the result can sit inside a double- or
	 * single-quoted attribute.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		final StringBuffer buf = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Replaces every occurrence of chr with tagName. The source is returned unchanged when chr
	 * does not occur.
	 */
	String replaceChars(String source, char chr, String tagName) { 
		int indx;

		if ((indx = source.indexOf(chr)) != -1) {
			final StringBuffer buf = new StringBuffer(source.length() + tagName.length());
			int startIndx = 0;
			
			do {
				// The post-increment skips over the matched character, so the next search starts
				// just past it.
				buf.append(source.substring(startIndx, indx++)).append(tagName);
				startIndx = indx;
			} while ((indx = source.indexOf(chr, indx)) != -1);
			buf.append(source.substring(startIndx));
			source = buf.toString();
		}
		return source;
	}
}
