/*
 * Represents a character run in the text object tree. Its head is a chars, pict or field object,
 * and its "chrfmt" property holds the character formatting. The run reports its text and size,
 * splits itself at a character position, clones itself, and writes itself as RTF or HTML. When the
 * run belongs to a field, RTF output and cloning go through that field instead of the run.
 */
package jet.textobj;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import jet.util.Assertion;
import jet.util.CharBuf;

/**
 * <code>ChrObj</code>
 *
 *
 */
public class ChrObj extends TextObj 
{
	/**
	 * A run whose head is not a chars object yields an empty buffer.
	 */
	public CharBuf getText()
	{
		Obj head = (Obj) getHead();

		if (head.isObj("chars"))
			return ((CharsObj) head).getText();
		else
			return new CharBuf();
	}

	/**
	 * A picture or a field counts as one character, and an empty run counts as zero. Any other
	 * head type fails with an Assertion.
	 */
	public int getTextSize() 
	{
		Obj head = (Obj) getHead();

		if (head == null) 
			return 0;
		if (head.isObj("pict"))
			return 1;
		if (head.isObj("field"))
			return 1;
		if (head.isObj("chars"))
			return ((CharsObj) head).getTextSize();
		throw new Assertion("unknown obj type:" + head.getName());
	}

	boolean isChars() 
	{
		return ((Obj) getHead()).isObj("chars");
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(super.toString());

		if (getOwner() != null) {
			sb.append(",ow:" + getOwner());
		}
		if (getFldOwner() != null)
		{
			sb.append(",fldow:" + getFldOwner());
		}
		return sb.toString();
	}
	
	/**
	 * A run owned by a field is written by that field after mergeToDest. Otherwise the run's
	 * properties and text are wrapped in one RTF group.
	 */
	public void toRTF(DataOutputStream os) throws IOException 
	{
		if (getFldOwner() != null)
		{
			FieldDest field = getFldOwner();

			field.mergeToDest();
			field.toRTF(os);
		}
		else
		{
			os.write('{');
			propsToRTF(os);
			textsToRTF(os);
			os.write('}');
		}
	}

	/* char format record obj and charsobj
	 */
	public static final ChrObj newChrObj(Obj fmt, CharBuf text) 
	{
		ChrObj chro = null;

		chro = (ChrObj) ObjTmpl.makeInst("chr");
		// The format is deep-cloned so the new run does not share it with the caller. A null
		// format leaves "chrfmt" unset.
		if (fmt != null) 
		{
			chro.setObjValue("chrfmt", fmt.deepClone());
		}
		chro.add(CharsObj.newCharsObj(text));
		return chro;
	}

	/**
	 * Clones a ChrObj.
	 */
	public Obj deepClone(DLLBufable parent, boolean recusive)
	{
		FieldDest field = getFldOwner();
		Obj obj = null;
		RtfDest rtfRoot;

		// A plain clone is made unless there is a parent, an owning field and an RTF root.
		if (parent == null || field == null
				|| (rtfRoot = ((Obj) parent).getRtfRoot()) == null)
		{
			obj = super.deepClone(parent, recusive);
		}
		else
		{
			// The field is cloned and registered with the root, and its text is appended to the
			// end of the parent paragraph. The field's showing run is returned instead of a copy
			// of this run.
			field = (FieldDest) field.deepClone(parent, recusive);
			rtfRoot.addFieldDest(field);
			field.setField(field.getField());
			field.insertTextToRtf((ParObj) parent, parent.size());
			obj = field.getShowing();
		}
		return obj;
	}

	/**
	 * This function splits the ChrObj.
	 * 
	 * @param pos          the position in ChrObj to split.
	 * @return             a new ChrObj which is separated.
	 */
	public ChrObj split(int pos) 
	{
		// Returns null, and splits nothing, for a non-chars head, for pos 0, or for pos at the end
		// of the text.
		if (!(getHead() instanceof CharsObj)) 
		{
			return null;
		}

		CharsObj leftChars = (CharsObj) getHead();

		if (pos == 0) 
		{
			return null;
		}
		if (pos == leftChars.getTextSize()) 
		{
			return null;
		}

		// This run keeps the characters before pos. For example, splitting "hello" at 2 leaves
		// "he" here and puts "llo" in the new run.
		CharsObj rightChars = leftChars.split(pos);

		// The new run gets this run's properties through shallowClone, then the right half as its
		// content.
		ChrObj newRtf = (ChrObj) shallowClone();

		newRtf.add(rightChars);
		// The new run is placed right after this one in the owner, so the text order is kept.
		if (owner != null) 
		{
			((DLLBufable) owner).append(newRtf, this);
		}
		return newRtf;
	}

	/**
	 *
	 * Write this chrobj to html format.
	 *
	 */
	public void writeHTML(PrintWriter pw)
	{
		// Each bit in chrmask records a tag that was opened, so the closing tags can be written in
		// reverse order. Face, size and color all share bit 0x10 and go into one FONT tag.
		int chrmask = 0;

		if (hasValue("chrfmt.ul") && getBooleanValue("chrfmt.ul"))
		{
			chrmask |= 0x00000001;
			pw.print("<U>");
		}
		if (hasValue("chrfmt.strike") && getBooleanValue("chrfmt.strike"))
		{
			chrmask |= 0x00000002;
			pw.print("<STRIKE>");
		}
		if (hasValue("chrfmt.b") && getBooleanValue("chrfmt.b"))
		{
			chrmask |= 0x00000004;
			pw.print("<B>");
		}
		if (hasValue("chrfmt.i") && getBooleanValue("chrfmt.i"))
		{
			chrmask |= 0x00000008;
			pw.print("<I>");
		}

		String chrfmt = "";

		BOTH:
		{
			if (hasValue("chrfmt.f"))
			{
				int fontNum = getIntValue("chrfmt.f");

				// Font names come from the static RtfDest.cmt template. Anything from the first
				// ';' onward is dropped.
				for (Enumeration e = RtfDest.cmt.fontdefs.names(); e.hasMoreElements(); )
				{
					Obj fontdef = (Obj) e.nextElement();

					if (fontdef.getIntValue("f") == fontNum)
					{
						String fontName = (fontdef.getCharsValue("fontname")).toString();
						int index = fontName.indexOf(';');

						if (index >= 0)
						{
							fontName = fontName.substring(0, index);
						}
						chrfmt += " FACE=\"" + CharsObj.escapeHTML(fontName) + '"';
						chrmask |= 0x00000010;
						break;
					}
				}
			}
		}

		if (hasValue("chrfmt.fs"))
		{
			// Half-points are turned into points and mapped to HTML sizes 1 to 7. For example, fs
			// 24 is 12 points, which gives level 2, and fs 36 is 18 points, which gives level 4.
			int fontSize = getIntValue("chrfmt.fs") / 2;
			int fontSizeLevel = 0;

			if (fontSize > 32)
				fontSizeLevel = 7;
			else if (fontSize > 24)
				fontSizeLevel = 6;
			else if (fontSize > 18)
				fontSizeLevel = 5;
			else if (fontSize > 16)
				fontSizeLevel = 4;
			else if (fontSize > 14)
				fontSizeLevel = 3;
			else if (fontSize > 10)
				fontSizeLevel = 2;
			else
				fontSizeLevel = 1;
			chrfmt += " SIZE=" + fontSizeLevel;
			chrmask |= 0x00000010;
		}
		if (hasValue("chrfmt.cf"))
		{
			int colorRGB = getIntValue("chrfmt.cf");
			Color color = RtfDest.cmt.getColor(colorRGB);

			colorRGB = color.getRGB();
			// getRGB puts alpha in the top byte, so for an opaque color the hex string has 8
			// digits and dropping 2 leaves RRGGBB. For example, ffff0000 becomes ff0000.
			chrfmt += " COLOR=" + Integer.toHexString(colorRGB).substring(2);
			chrmask |= 0x00000010;
		}

		if ((chrmask & 0x00000010) != 0)
		{
			pw.print("<FONT");
			pw.print(chrfmt);
			pw.print(">");
		}

		super.writeHTML(pw);

		// Closing tags are written in the reverse order of the opening ones, so the tags nest
		// correctly.
		if ((chrmask & 0x00000010) != 0)
		{
			pw.print("</FONT>");
		}
		if ((chrmask & 0x00000008) != 0)
		{
			pw.print("</I>");
		}
		if ((chrmask & 0x00000004) != 0)
		{
			pw.print("</B>");
		}
		if ((chrmask & 0x00000002) != 0)
		{
			pw.print("</STRIKE>");
		}
		if ((chrmask & 0x00000001) != 0)
		{
			pw.print("</U>");
		}
	}
}
