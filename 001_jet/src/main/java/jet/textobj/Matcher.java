/*
 * Finds and replaces text in a text object with a Boyer-Moore search over a character stream. A
 * CharPoint cursor reads one unit at a time, forward or, for an upward search, backward against
 * the reversed pattern; the last units read sit in a ring buffer compared with the pattern from
 * its right end, then shifted by the larger of the good-suffix and bad-character tables. The range
 * is the marked selection, or else the whole text from the caret, wrapping round until the cursor
 * reaches the end point. A match is selected, and replace swaps that selection for new text.
 * resetMatcher must supply text object, selection and caret before any search.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

public class Matcher {
	private boolean bMatchWord = false;
	private boolean bMatchCase = false;

	private boolean bUp = false;
	
	/**
	 * Whether the search was bound to a selection when it last restarted; it picks how
	 * getStartSymbol and getEndSymbol set the end point.
	 */
	private boolean inrtf = false;

	/**
	 * Lowercased when case is ignored and reversed for an upward search; find() applies both on
	 * each call, so callers put the key back before searching again.
	 */
	private String sFindWhat = "";
	private String replacewith = "";
	
	private CharPoint point;
	private CharPoint forePoint;
	private CharPoint backPoint;
	private CharPoint startPoint;
	private CharPoint endPoint;
	
	private CharSelection selection;
	private Caret caret;
	private TextobjHolder textobj;

	private boolean bFound = false;
	private boolean ret = true;
	private boolean refill = false;

	private CharSet charSet = new AsciiCharSet();
	
	/**
	 * lambda holds each character's last 1-based position in the pattern (0 if absent), indexed by
	 * character code; gamma holds the good-suffix shift for a mismatch at each pattern index.
	 */
	private int[] lambda;
	private int[] gamma;

	/**
	 * Pattern the tables were built for, compared by reference, so only another String object
	 * rebuilds them.
	 */
	private String memStr = "";
	
	/**
	 * Ring buffer of the last units read; tail is the oldest, so window position j is buf[(tail +
	 * j) % length].
	 */
	private int[] buf;
	private int tail;
	
	/**
	 * Sets the match ends from the cursor: upward, the cursor is at the match's left end and
	 * forePoint walks right; downward, backPoint is just past the cursor and forePoint walks back
	 * over the pattern length.
	 */
	private void fixPosition() {
		if (bUp) {
			forePoint = point;
			int length = sFindWhat.length();
			int k;
			backPoint = forePoint;
			for (k = 0; k < length; k++) {
				forePoint = forePoint.getNextCharPoint();
			}
		} else {
			backPoint = point.getNextCharPoint();
			int length = sFindWhat.length();
			int k;
			forePoint = backPoint;
			for (k = 0; k < length; k++) {
				forePoint = forePoint.getPrevCharPoint();
			}
		}
	}

	private void resetStartPoint() {
		point = getStartCharPoint();
		inrtf = selection.isMarking();
	}

	private CharPoint getStartCharPoint() {
		if (selection.isMarking()) {
			startPoint = selection.startLoc.getRightCharPointSafe();
			endPoint = selection.endLoc.getLeftCharPointSafe();
		} else {
			startPoint = getStartPoint();
			endPoint = getEndPoint();
		}
		return startPoint;
	}

	/**
	 * A downward search from the page head starts at the page tail, so its first read wraps to the
	 * head.
	 */
	private CharPoint getStartPoint() {
		if (bUp) {
			return caret.getRightCharPointSafe();
		} else {
			if (caret.isPageHead()) {
				return textobj.getPageTailCharPoint();
			} else {
				return caret.getLeftCharPointSafe();
			}
		}
	}

	/**
	 * BoyerMooreMatcher returns 1 on a match, -1 to stop, and 0 to retry from where the cursor
	 * stands; retries set refill so each window fill checks for the end.
	 */
	private boolean findNext() {
		boolean bFind = false;
		int find = 0;
		refill = false;
		if (selection.isMarking())
			textobj.cancelMark();
		while ((find = BoyerMooreMatcher()) == 0)
			refill = true;
		if (find == 1) {
			bFind = true;
		} else {
			bFind = false;
		}

		return bFind;
	}

	public void resetMatcher(TextobjHolder obj, CharSelection sel, Caret ct) {
		textobj = obj;
		selection = sel;
		caret = ct;
	}

	private void initBMMatcher() {

		if ((sFindWhat.length() < 1) || (sFindWhat == memStr))
			return;

		memStr = sFindWhat;

		computeLastOccurrence();
		computeGoodSurfix();
	}

	/**
	 * Fills the window, compares it with the pattern from the right, and on a mismatch reads as
	 * many new units as the chosen shift.
	 */
	private int BoyerMooreMatcher() {
		int i = 0;
		int j;
		int k = 0;
		int skip = 0;
		int s = 0;

		int length = sFindWhat.length();

		if (length < 1)
			return -1;

		buf = new int[length];
		char[] find = sFindWhat.toCharArray();

		tail = 0;
		for (i = 0; i < length; i++) {
			int unit = getCharUnit();
			// The end check is skipped during the first fill: from the caret, the end point lies
			// exactly one pattern length ahead, which the first window reaches.
			if (refill && notFound())
				return -1;
			if (unit == -1)
				return -1;
			else if (unit == -2)
				return 0;

			buf[tail] = unit;
			tail = (tail + 1) % buf.length;
		}

		// Compares from the right across the whole window; skip stays 0 so no character is left
		// unchecked.
		while (s == 0) {
			j = length - 1;
			while (j >= skip
					&& find[j] == (char) buf[(tail + j) % buf.length]) {
				j--;
			}
			if (j < skip) {
				fixPosition();
				// A whole-word failure returns 0, so findNext retries from the current cursor.
				if (bMatchWord) {
					if (isWordOccurrence()) {
						foundOut(sFindWhat, point.getObj(), k);
						s = 1;
						return 1;
					} else
						return 0;
				} else {
					foundOut(sFindWhat, point.getObj(), k);
					s = 1;
					return 1;
				}
			}

			// For "abc", gamma is [3,3,1]; window "abd" fails at j 2 on 'd' (lambda 0), so shift2
			// is 3 beats shift1 of 1 and the whole window is replaced.
			int shift1 = gamma[j];
			int shift2 = j + 1 - lambda[buf[(tail + j) % buf.length]];
			if (shift1 >= shift2) {
				skip = 0;
				k += shift1;
				for (int i1 = 0; i1 < shift1; i1++) {
					int unit = getCharUnit();
					if (notFound())
						return -1;
					if (unit == -1)
						return -1;
					else if (unit == -2)
						return 0;
					buf[tail] = unit;
					tail = (tail + 1) % buf.length;
				}
			} else {
				k += shift2;
				for (int i1 = 0; i1 < shift2; i1++) {
					int unit = getCharUnit();
					if (notFound())
						return -1;
					if (unit == -1)
						return -1;
					else if (unit == -2)
						return 0;
					buf[tail] = unit;
					tail = (tail + 1) % buf.length;
				}
				skip = 0;
			}
		}
		return -1;
	}

	/**
	 * Lowercases each unit unless case must match, the same way the pattern was lowercased.
	 */
	private int matchWordCase(int k) {
		if (bMatchCase) {
			return k;
		} else
			return Character.toLowerCase((char) k);

	}

	/**
	 * Acts only on a selected match: removes it, inserts the new text unless empty, and restarts
	 * the range from the caret.
	 */
	public void replace(String repW) {
		if (selection.isMarking()) {
			textobj.cutSelection(true);
			Crack at = new Crack(caret);
			if(repW.length() > 0)
			textobj.insertStringAtCaret(repW);
			// An upward search goes on from before the inserted text, so it does not find it again.
			if (bUp)
				caret.moveTo(at);
			resetStartPoint();
		}
	}

	private void dumpIntArray(int[] arr) {
	}

	/**
	 * In a selection search, reaching the end point restarts at the selection start; at the end of
	 * the text the cursor wraps to the page head.
	 */
	private int getNextCharUnit() {
		if (selection.isMarking() && point.equals(endPoint)) {
			resetStartPoint();
			return point.getCurCharUnit();
		}
		ret = point.moveToNextCharPoint();
		if (!ret) {
			point = textobj.getPageHeadCharPoint();
			return point.getCurCharUnit();
		}
		return point.getCurCharUnit();
	}

	/**
	 * For each index i, gamma[i] is the smallest length minus k over prefixes of length k that
	 * share a suffix with the text after i, or the pattern length.
	 */
	private void computeGoodSurfix1() {
		int length = sFindWhat.length();
		gamma = new int[length];

		int i, k;
		for (i = 0; i < length; i++)
			gamma[i] = length;

		for (i = 0; i < length; i++) {
			String Tmp1 = sFindWhat.substring(i + 1, sFindWhat.length());
			for (k = 0; k < length; k++) {
				String Tmp2 = sFindWhat.substring(0, k);
				if (isSimiliar(Tmp1, Tmp2)) {
					if (length - k < gamma[i])
						gamma[i] = length - k;
				}
				
			}
		}
	}

	/**
	 * End point for a downward search: the pattern length past now, stopping early at endPoint in
	 * a selection; off the end it becomes the page head in a selection, else the page tail.
	 */
	private CharPoint getStartSymbol(CharPoint now) {
		int i;
		int length = sFindWhat.length();

		if (inrtf == true) {
			for (i = 0; i < length; i++) {
				if (now.getNextCharPoint() == null) {
					now = textobj.getPageHeadCharPoint();
					return now;
				}
				now = now.getNextCharPoint();
				if (now.equals(endPoint))
					return now;

			}
			return now;
		} else {
			for (i = 0; i < length; i++) {
				if (now.getNextCharPoint() == null) {
					now = textobj.getPageTailCharPoint();
					break;
				}
				now = now.getNextCharPoint();
			}
		}
		return now;
	}

	/**
	 * A word starts at the start of its holder or after a character that is neither letter nor
	 * digit.
	 */
	private boolean isWordHead(CharPoint now) {
		if (now.getLeftCrack().hldrPos == 0) {
			return true;
		}
		else if(Character.isLetterOrDigit((char) now.getPrevCharPoint().getCurCharUnit())){
			return false;
		}
		else {
			return true;
		}

	}

	private boolean isSimiliar(String a, String b) {
		return (isSurfix(a, b) || isSurfix(b, a));
	}

	/**
	 * At the end point it beeps only if nothing was found since the last pass: after a match, the
	 * first return to the end stays silent and the next one beeps.
	 */
	private boolean notFound() {
		if (point.equals(endPoint)) {
			if (bFound == false)
				TextobjHolder.beep();
			bFound = false;
			resetStartPoint();
			return true;
		}
		return false;
	}

	private boolean isSurfix(String a, String b) {
		if (b.length() == 0)
			return true;
		if (a.length() < b.length())
			return false;
		String c = a.substring(a.length() - b.length(), a.length());
		if (b.equals(c)) {
			return true;
		} else {
			return false;
		}
	}

	private CharPoint getEndSymbol(CharPoint now) {
		int i;
		int length = sFindWhat.length();

		if (inrtf == true) {
			for (i = 0; i < length; i++) {
				if (now.getPrevCharPoint() == null) {
					now = textobj.getPageTailCharPoint();
					return now;
				}
				now = now.getPrevCharPoint();
				if (now.equals(startPoint))
					return now;
			}
			return now;
		}
		else
			for (i = 0; i < length; i++) {
				if (now.getPrevCharPoint() == null) {
					now = textobj.getPageHeadCharPoint();
					break;
				}
				now = now.getPrevCharPoint();
			}
			return now;
	}
	
	private void foundOut(String s, Obj nextObj, int pos) {
		bFound = true;
		textobj.makeWordSelection(forePoint, backPoint, true);
	}

	private String reverseString(String s) {
		char[] c = s.toCharArray();
		char t;
		for (int i = 0, j = s.length() - 1; i < j; i++, j--) {
			t = c[i];
			c[i] = c[j];
			c[j] = t;
		}
		return new String(c);
	}

	/**
	 * prefix[q] is the length of the longest proper prefix of s that ends at q; "abab" gives
	 * [0,0,1,2].
	 */
	private int[] computePrefix(String s) {
		int s_len = s.length();
		int[] prefix = new int[s_len];

		int q;
		prefix[0] = 0;
		int k = 0;
		for (q = 1; q < s_len; q++) {
			while ((k > 0) && (s.charAt(k) != s.charAt(q)))
				k = prefix[k - 1];
			if (s.charAt(k) == s.charAt(q)) {
				k++;
			}
			prefix[q] = k;
		}

		return prefix;

	}

	/**
	 * Starts every shift at the length minus the pattern's longest border, then lowers entries
	 * using borders of the reversed pattern.
	 */
	private void computeGoodSurfix() {
		int s_len = sFindWhat.length();
		gamma = new int[s_len];
		int p_len = sFindWhat.length();
		int[] prefix1 = computePrefix(sFindWhat);
		int[] prefix2 = computePrefix(reverseString(sFindWhat));
		int m;
		for (int i = 0; i < s_len; i++) {
			gamma[i] = s_len - prefix1[p_len - 1];
		}
		for (int i = 0; i < s_len; i++) {
			m = s_len - 1 - prefix2[i];
			if (gamma[m] > i - prefix2[i] + 1) {
				gamma[m] = i - prefix2[i] + 1;
			}
		}
	}

	/**
	 * Replaces in one pass over the whole text, from its head (from its tail upward). A match found
	 * behind the last replacement means the search has wrapped round to text already passed, which
	 * may hold inserted text, so the pass ends there.
	 */
	public void replaceAll(String key, String nwprp) {
		textobj.cancelMark();
		caret.moveTo(bUp ? caret.getPageEnd() : caret.getPageHome());
		resetStartPoint();
		textobj.setLockPaint(true);
		if (key.length() < 1) {
			textobj.setLockPaint(false);
			return;
		}
		sFindWhat = key;
		Crack last = new Crack(caret);
		// find() reverses or lowercases sFindWhat, so the key is restored before each further
		// search.
		while (find() == true && (bUp ? selection.endLoc.compLoc(last) != Crack.RIGHT
				: selection.startLoc.compLoc(last) != Crack.LEFT)) {
			replace(nwprp);
			last = new Crack(caret);
			sFindWhat = key;
		}
		textobj.cancelMark();
		textobj.setLockPaint(false);
	}

	/**
	 * For "abca", lambda['a'] is 4, lambda['b'] is 2 and lambda['c'] is 3; pattern characters must
	 * index below the char set's size.
	 */
	private void computeLastOccurrence() {
		int i;
		int plength = sFindWhat.length();

		this.lambda = new int[charSet.getSize()];
		for (i = 0; i < charSet.getSize(); i++)
			lambda[i] = 0;

		for (i = 0; i < plength; i++) {
			lambda[sFindWhat.charAt(i)] = i + 1;
		}
	}

	private CharPoint getEndPoint() {
		if (bUp) {
			return getEndSymbol(startPoint);
		} else {
			return getStartSymbol(startPoint);
		}
	}

	/**
	 * In a selection search, reaching its start restarts the range; at the text head the cursor
	 * wraps to the page tail.
	 */
	private int getPrevCharUnit() {
		if (selection.isMarking() && point.equals(startPoint)) {
			resetStartPoint();
			return point.getCurCharUnit();
		}
		ret = point.moveToPrevCharPoint();
		if (!ret) {
			point = textobj.getPageTailCharPoint();
			return point.getCurCharUnit();
		} else {
			return point.getCurCharUnit();
		}
	}

	private int getCharUnit() {
		if (bUp)
			return matchWordCase(getPrevCharUnit());
		else
			return matchWordCase(getNextCharUnit());
	}

	/**
	 * Options are set before resetStartPoint because the start depends on bUp; each call starts
	 * again from the current caret or selection.
	 */
	public void find(boolean b1, boolean b2, boolean b3, String key) {
		if (key.length() < 1) {
			JDebug.ASSERT(false, "sFindWhat String is null");
			return;
		}
		bMatchWord = b1;
		bMatchCase = b2;
		bUp = b3;
		sFindWhat = new String(key);
		resetStartPoint();
		find();
	}

	private boolean find() {
		if (sFindWhat.length() < 1)
			return false;
		if (bMatchCase == false) {
			sFindWhat = sFindWhat.toLowerCase();
		}
		if (bUp)
			sFindWhat = reverseString(sFindWhat);

		initBMMatcher();
		if (point == null)
			resetStartPoint();

		return findNext();
	}

	private boolean isWordTail(CharPoint point) {
		// After the last char of the text there is no crack to its right.
		if (point.getRightCrack() == null || point.getRightCrack().isLineTail()) {
			return true;
		} 
		else if (Character.isLetterOrDigit((char) point.getCurCharUnit())) {
			return false;
		} 
		else {
			return true;
		}
	}

	/**
	 * Upward, backPoint is the match's left end, so the head and tail tests swap their points.
	 */
	private boolean isWordOccurrence() {
		if (bUp) {
			return isWordHead(backPoint) && isWordTail(forePoint);
		} else {
			return isWordHead(forePoint) && isWordTail(backPoint);
		}
	}

}
