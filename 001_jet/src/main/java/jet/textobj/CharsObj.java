/*
 * Text leaf whose characters sit in a CharBuf stored under the "chars" property. newCharsObj()
 * builds one from the "chars" template, and split() cuts the buffer into two objects. The
 * text-size, empty, charAt and getText helpers all read that same property. writeHTML() writes the
 * text with HTML specials escaped and each space written as &nbsp;.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;

import jet.util.CharBuf;

public class CharsObj extends Obj {
	
	final public int getTextSize() { return getCharsValue("chars").size(); }

	public static final CharsObj newCharsObj(CharBuf buf) {
		CharsObj chrObj = (CharsObj) (ObjTmpl.makeInst("chars"));
		chrObj.setCharsValue("chars", buf);
		return chrObj;
	}

	//- offset == position, 0 based,
	//- offset shall be less than chars size
	public CharsObj split(int pos) {
		// When the buffer yields no right part, no new object is made and null is returned;
		// otherwise a shallow clone carries the right part.
		CharBuf rightpart = getCharsValue("chars").split(pos);
		if (rightpart == null) return null;
		CharsObj obj = (CharsObj) shallowClone();
		obj.setCharsValue("chars", rightpart);
		return obj;
	}

	public final char charAt(int pos) { return getText().charAt(pos); }

	public void dump(int level, boolean detail) {
		super.dump(level, detail);
		CharBuf txt = getCharsValue("chars");
		int MAX_WIDTH = 79;
		// Width left after indenting 3 characters per level + 1, e.g. level 2 gives 79 - 9 = 70;
		// the loop count rounds up, so 150 characters take 3 chunks, all appended to one string
		// and logged once.
		int MAX_CHARS = MAX_WIDTH - (level + 1) * 3;
		int startPos = 0;
		String padStr = "";
		int perLine = MAX_CHARS;
		for (int line=0; line<(txt.size()+perLine-1)/perLine; line++) {
			for (int j=0; j<level+1; j++)
				padStr += "   ";
			padStr += "'";
			for (int j=0; j<perLine; j++, startPos++) {
				if (startPos >= txt.size()) break;
				padStr += txt.charAt(startPos);
			}
			padStr += "'";
		}
		JDebug.INFO(padStr);
	}

	final public boolean isEmpty() {
		// The result is true when the text is empty.
		if (getTextSize() == 0)
			return true;
		else
			return false;
	}

	public void writeHTML(PrintWriter w) {
		String str = getCharsValue(name).toString();
		int i;
		// Each space becomes &nbsp; so HTML does not collapse runs of spaces.
		while ((i = str.indexOf(' ', 0)) >= 0) {
			w.print(escapeHTML(str.substring(0, i)));
			w.print("&nbsp;");
			str = str.substring(i+1);
		}
		w.print(escapeHTML(str));
	}

	//- escape characters that have a meaning in HTML markup
	static String escapeHTML(String str) {
		// Only &, <, > and " are replaced; every other character is copied unchanged.
		StringBuffer sb = new StringBuffer(str.length());
		for (int i=0; i<str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	final public CharBuf getText() {
		return getCharsValue("chars");
	}

}
