/*
 * Splits an HTML byte stream into tokens: getToken reads bytes through a growable window buf,
 * where head marks the start of the current word and curPos the read cursor, and a state machine
 * driven by the fields state and token decides when a tag, attribute name, value, entity-decoded
 * text run or '>' ends. After each call the caller reads the word with getString or getFirstWord,
 * and getRow and getColumn report the position. Tag and entity spellings map to integer codes in
 * keywords, and reserve maps codes back to printable names. Comment content and unknown tags are
 * consumed without being returned. setStream must be called before getToken.
 */
package html;

import guitools.toolkit.IntStack;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class
HTMLLex
implements HTMLToken
{
	/**
	 * Used by isToken for a missing keyword, by state after trailing text at end of input, and by
	 * token while an unrecognised tag is being skipped up to its '>'.
	 */
	public
	static
	final
	int
	UNKNOWN = -1;

	/**
	 * Reverse of keywords, from code to spelling, plus names for codes that have no keyword, such
	 * as 260 <text>, 257 <attribute> and 258 <value>.
	 */
	public
	static
	final
	Hashtable
	reserve = new Hashtable();

	/**
	 * Lower-case spelling to code. Opening tags are stored without '>' because attributes may
	 * follow, while closing tags include it; entities map to the single character they decode to.
	 */
	public
	static
	final
	Hashtable
	keywords = new Hashtable();

	/**
	 * Values of state: TKBEGIN and TKEND follow '<' and '</', ATTRIBUTE follows a returned tag,
	 * EQUALS follows an attribute name, ATRVAL is inside quotes and ATRVAL0 an unquoted value, and
	 * COMMENT and COMMENT0 count the dashes after '<!'.
	 */
	public
	static
	final
	int
	INITIAL = 0;

	public
	static
	final
	int
	COMMENT = 1;

	public
	static
	final
	int
	COMMENT0 = 2;

	public
	static
	final
	int
	TKBEGIN = 3;

	public
	static
	final
	int
	ATTRIBUTE = 4;

	public
	static
	final
	int
	EQUALS = 5;

	public
	static
	final
	int
	ATRVAL = 6;

	public
	static
	final
	int
	ATRVAL0 = 7;

	public
	static
	final
	int
	TKEND = 8;

	public
	static
	final
	int
	AMPERSAND = 9;

	public
	static
	final
	int
	NBSP = 10;

	static {
		keywords.put("&nbsp;", new Integer((int) ' '));
		keywords.put("&lt;", new Integer((int) '<'));
		keywords.put("&gt;", new Integer((int) '>'));
		keywords.put("&quot;", new Integer((int) '"'));
		keywords.put("&amp;", new Integer((int) '&'));
		keywords.put("<html", new Integer(261));
		keywords.put("</html>", new Integer(262));
		keywords.put("<head", new Integer(263));
		keywords.put("</head>", new Integer(264));
		keywords.put("<title", new Integer(265));
		keywords.put("</title>", new Integer(266));
		keywords.put("<meta", new Integer(267));
		keywords.put("<body", new Integer(268));
		keywords.put("</body>", new Integer(269));
		keywords.put("<div", new Integer(270));
		keywords.put("</div>", new Integer(271));
		keywords.put("<center", new Integer(272));
		keywords.put("</center>", new Integer(273));
		keywords.put("<span", new Integer(274));
		keywords.put("</span>", new Integer(275));
		keywords.put("<h1", new Integer(276));
		keywords.put("<h2", new Integer(277));
		keywords.put("<h3", new Integer(278));
		keywords.put("<h4", new Integer(279));
		keywords.put("<h5", new Integer(280));
		keywords.put("<h6", new Integer(281));
		keywords.put("</h1>", new Integer(282));
		keywords.put("</h2>", new Integer(283));
		keywords.put("</h3>", new Integer(284));
		keywords.put("</h4>", new Integer(285));
		keywords.put("</h5>", new Integer(286));
		keywords.put("</h6>", new Integer(287));
		keywords.put("<address", new Integer(288));
		keywords.put("</address>", new Integer(289));
		keywords.put("<bdo", new Integer(290));
		keywords.put("</bdo>", new Integer(291));
		keywords.put("<em", new Integer(292));
		keywords.put("</em>", new Integer(293));
		keywords.put("<strong", new Integer(294));
		keywords.put("</strong>", new Integer(295));
		keywords.put("<dfn", new Integer(296));
		keywords.put("</dfn>", new Integer(297));
		keywords.put("<code", new Integer(298));
		keywords.put("</code>", new Integer(299));
		keywords.put("<samp", new Integer(300));
		keywords.put("</samp>", new Integer(301));
		keywords.put("<kbd", new Integer(302));
		keywords.put("</kbd>", new Integer(303));
		keywords.put("<var", new Integer(304));
		keywords.put("</var>", new Integer(305));
		keywords.put("<cite", new Integer(306));
		keywords.put("</cite>", new Integer(307));
		keywords.put("<abbr", new Integer(308));
		keywords.put("</abbr>", new Integer(309));
		keywords.put("<blockquote", new Integer(310));
		keywords.put("</blockquote>", new Integer(311));
		keywords.put("<q", new Integer(312));
		keywords.put("</q>", new Integer(313));
		keywords.put("<sub", new Integer(314));
		keywords.put("</sub>", new Integer(315));
		keywords.put("<sup", new Integer(316));
		keywords.put("</sup>", new Integer(317));
		keywords.put("<p", new Integer(318));
		keywords.put("</p>", new Integer(319));
		keywords.put("<br", new Integer(320));
		keywords.put("<pre", new Integer(321));
		keywords.put("</pre>", new Integer(322));
		keywords.put("<ins", new Integer(323));
		keywords.put("</ins>", new Integer(324));
		keywords.put("<del", new Integer(325));
		keywords.put("</del>", new Integer(326));
		keywords.put("<ul", new Integer(327));
		keywords.put("</ul>", new Integer(328));
		keywords.put("<ol", new Integer(329));
		keywords.put("</ol>", new Integer(330));
		keywords.put("<li", new Integer(331));
		keywords.put("</li>", new Integer(332));
		keywords.put("<dl", new Integer(333));
		keywords.put("</dl>", new Integer(334));
		keywords.put("<dt", new Integer(335));
		keywords.put("</dt>", new Integer(336));
		keywords.put("<dd", new Integer(337));
		keywords.put("</dd>", new Integer(338));
		keywords.put("<dir", new Integer(339));
		keywords.put("</dir>", new Integer(340));
		keywords.put("<menu", new Integer(341));
		keywords.put("</menu>", new Integer(342));
		keywords.put("<table", new Integer(343));
		keywords.put("</table>", new Integer(344));
		keywords.put("<caption", new Integer(345));
		keywords.put("</caption>", new Integer(346));
		keywords.put("<thead", new Integer(347));
		keywords.put("</thead>", new Integer(348));
		keywords.put("<tfoot", new Integer(349));
		keywords.put("</tfoot>", new Integer(350));
		keywords.put("<tbody", new Integer(351));
		keywords.put("</tbody>", new Integer(352));
		keywords.put("<colgroup", new Integer(353));
		keywords.put("</colgroup>", new Integer(354));
		keywords.put("<col", new Integer(355));
		keywords.put("<tr", new Integer(356));
		keywords.put("</tr>", new Integer(357));
		keywords.put("<th", new Integer(358));
		keywords.put("</th>", new Integer(359));
		keywords.put("<td", new Integer(360));
		keywords.put("</td>", new Integer(361));
		keywords.put("<a", new Integer(362));
		keywords.put("</a>", new Integer(363));
		keywords.put("<link", new Integer(364));
		keywords.put("<base", new Integer(365));
		keywords.put("<img", new Integer(366));
		keywords.put("<object", new Integer(367));
		keywords.put("</object>", new Integer(368));
		keywords.put("<param", new Integer(369));
		keywords.put("<applet", new Integer(370));
		keywords.put("</applet>", new Integer(371));
		keywords.put("<map", new Integer(372));
		keywords.put("</map>", new Integer(373));
		keywords.put("<area", new Integer(374));
		keywords.put("<style", new Integer(375));
		keywords.put("</style>", new Integer(376));
		keywords.put("<listing", new Integer(377));
		keywords.put("</listing>", new Integer(378));
		keywords.put("<xmp", new Integer(379));
		keywords.put("</xmp>", new Integer(380));
		keywords.put("<tt", new Integer(381));
		keywords.put("</tt>", new Integer(382));
		keywords.put("<i", new Integer(383));
		keywords.put("</i>", new Integer(384));
		keywords.put("<b", new Integer(385));
		keywords.put("</b>", new Integer(386));
		keywords.put("<u", new Integer(387));
		keywords.put("</u>", new Integer(388));
		keywords.put("<s", new Integer(389));
		keywords.put("</s>", new Integer(390));
		keywords.put("<strike", new Integer(391));
		keywords.put("</strike>", new Integer(392));
		keywords.put("<big", new Integer(393));
		keywords.put("</big>", new Integer(394));
		keywords.put("<small", new Integer(395));
		keywords.put("</small>", new Integer(396));
		keywords.put("<font", new Integer(397));
		keywords.put("</font>", new Integer(398));
		keywords.put("<basefont", new Integer(399));
		keywords.put("<hr", new Integer(400));
	    keywords.put("<frameset", new Integer(401));
	    keywords.put("</frameset>", new Integer(402));
	    keywords.put("<frame", new Integer(403));
	    keywords.put("<noframes", new Integer(404));
	    keywords.put("</noframes>", new Integer(405));
	    keywords.put("<iframe", new Integer(406));
	    keywords.put("</iframe>", new Integer(407));
		keywords.put("<form", new Integer(408));
		keywords.put("</form>", new Integer(409));
		keywords.put("<input", new Integer(410));
		keywords.put("<isindex", new Integer(411));
		keywords.put("<button", new Integer(412));
		keywords.put("</button>", new Integer(413));
		keywords.put("<select", new Integer(414));
		keywords.put("</select>", new Integer(415));
		keywords.put("<optgroup", new Integer(416));
		keywords.put("</optgroup>", new Integer(417));
		keywords.put("<option", new Integer(418));
		keywords.put("</option>", new Integer(419));
		keywords.put("<textarea", new Integer(420));
		keywords.put("</textarea>", new Integer(421));
		keywords.put("<label", new Integer(422));
		keywords.put("</label>", new Integer(423));
		keywords.put("<fieldset", new Integer(424));
		keywords.put("</fieldset>", new Integer(425));
		keywords.put("<legend", new Integer(426));
		keywords.put("</legend>", new Integer(427));
		keywords.put("<script", new Integer(428));
		keywords.put("</script>", new Integer(429));
		keywords.put("<noscript", new Integer(430));
		keywords.put("</noscript>", new Integer(431));
		keywords.put("<!", new Integer(434));
		keywords.put("->", new Integer(433));
		keywords.put("<comment", new Integer(436));
		keywords.put("</comment>", new Integer(437));

		// Pairs each value with the key enumerated at the same step to invert the table; the
		// explicit puts after it then set the comment codes and add codes that have no keyword.
		Enumeration en = keywords.elements();
		Enumeration key = keywords.keys();
		while (en.hasMoreElements())
			reserve.put((Integer)en.nextElement(), (String)key.nextElement());

		reserve.put(new Integer(260), "<text>");
		reserve.put(new Integer(257), "<attribute>");
		reserve.put(new Integer(258), "<value>");
		reserve.put(new Integer(-1), "<end of file>");
		reserve.put(new Integer(432), "<!--");
		reserve.put(new Integer(433), "->");
		reserve.put(new Integer(434), "<!");
		reserve.put(new Integer(435), ">");
		reserve.put(new Integer(436), "<comment");
		reserve.put(new Integer(437), "</comment>");
	}

	/**
	 * Initial buffer size, and the step by which read grows the buffer when one word fills all of
	 * it.
	 */
	public
	static
	final
	int
	BUFFER = 512;

	private
	byte[]
	buf = new byte[BUFFER];

	/**
	 * buf[head, head + length) holds the buffered, not yet discarded bytes, and head up to curPos
	 * is the current word; bytes before head are dropped at the next compaction.
	 */
	private
	int
	head;

	private
	int
	length;

	private
	int
	curPos;

	private
	boolean
	eof;

	private
	InputStream
	in;

	/**
	 * Column within the current line; each newline pushes the finished line's column onto curRow,
	 * so the size of curRow counts completed lines.
	 */
	private
	int
	curCol;

	private
	IntStack
	curRow = new IntStack();

	private
	int
	state;

	/**
	 * Keeps the last code across calls; values 432, 434, 436 and UNKNOWN switch getToken into
	 * comment or skip mode.
	 */
	private
	int
	token;

	public
	void
	setStream(InputStream in)
	{
		// Resets the window and lexer state only when a stream was already set, shrinking a grown
		// buffer back to BUFFER bytes; a fresh instance already holds these defaults.
		if (this.in != null) {
			if (buf.length > BUFFER)
				buf = new byte[BUFFER];

			head = 0;
			length = 0;
			curPos = 0;
			eof = false;
			curCol = 0;
			curRow.clear();
			state = INITIAL;
			token = 0;
		}
		this.in = in;
	}

	private
	void
	read()
		throws IOException
	{
		// length equal to buf.length is possible only with head at 0 and one word spanning the
		// whole buffer, so a buffer BUFFER bytes larger is allocated and filled past the old data;
		// at end of input the old buffer is kept.
		if (length == buf.length) {
			/* Broken word with buffer overflow. */
			byte[]
			newBuf = new byte[buf.length + BUFFER];

			System.arraycopy(buf, 0, newBuf, 0, length);
			int
			len = in.read(newBuf, length, BUFFER);
			if (len != -1) {
				length += len;
				buf = newBuf;
			} else
				eof = true;

			/* end of buffer overflow */
		} else {
			// Otherwise compacts: moves the live bytes to index 0 and shifts curPos by the same
			// amount, then fills the free tail. Example: head 100, length 50, curPos 150 becomes
			// head 0, curPos 50.
			if (head != 0) {
				if (head < buf.length)
					System.arraycopy(buf, head, buf, 0, length);
				curPos -= head;
				head = 0;
			}
			int
			len = in.read(buf, length, buf.length - length);
			// A -1 from the stream only sets eof, which getToken checks after every byte.
			if (len != -1)
				length += len;
			else
				eof = true;
		}
	}

	private
	byte
	getByte()
		throws IOException
	{
		// Refills when the cursor reaches the end of buffered data; -1 is returned when nothing
		// more arrives.
		if (curPos == head + length) {
			read();
			if (eof) {
				/*
				|| By any reason word was not closed.
				*/
				return -1;
			}
		}

		// Carriage returns are deleted rather than returned: inside a word the tail is shifted
		// down over it, at the word start head simply moves past it, and the next byte is read
		// instead, so \r\n reaches the lexer as \n.
		if (buf[curPos] == '\r') {
			if (curPos > head)
				System.arraycopy(buf, curPos + 1, buf, curPos, head + length - curPos - 1);
			else {
				head++;
				curPos++;
			}
			length--;
			return getByte();
		}
		// Every returned byte advances the column; a newline records the finished line's column
		// and restarts at 0.
		curCol++;
		if (buf[curPos] == '\n') {
			curRow.push(curCol);
			curCol = 0;
		}
		return buf[curPos++];
	}

	public
	boolean
	backward()
	{
		// Drops the first byte of the current word by moving head forward; returns false when the
		// word is empty.
		if (head < curPos) {
			head++;
			length--;
		} else
			return false;

		return true;
	}

	private
	byte
	getByteAt(int i)
	{
		// Excludes curPos - 1, the byte just read, so getByteAt(curPos - 2) yields the byte before
		// it, or -1 when the word has only one byte.
		if (i < head || i >= curPos - 1)
			return -1;
		return buf[i];
	}

	private
	int
	getNumericValue(int offset, int length)
		throws NumberFormatException
	{
		// Parses decimal, or hex when the first byte is x or X: offset at "x41" with length 3
		// parses "41" in base 16 to 65. Bad digits throw NumberFormatException.
		if (offset < head || offset + length > curPos)
			throw new NumberFormatException("out of buffer range");

		char ch = (char)buf[offset];
		boolean hex = (ch == 'x' || ch == 'X');
		return Integer.parseInt(new String(buf, hex ? offset + 1 : offset, hex ? length - 1 : length),
			hex ? 16 : 10);
	}

	private
	void
	replaceByte(int i, byte b)
	{
		// Writes only inside the current word; other positions are ignored.
		if (i >= head && i < curPos)
			buf[i] = b;
	}

	private
	void
	removeBytes(int offset, int count)
	{
		// Deletes count bytes at offset after clipping the range to the buffered data, shifts
		// later bytes down, and when the range starts before the cursor moves curPos to offset.
		if (count > length)
			count = length;

		if (offset < head) {
			count = offset + count - head;
			offset = head;
		} else if (offset + count > head + length)
			count = length - offset;

		if (count > 0) {
			System.arraycopy(buf, offset + count, buf, offset, head + length - (offset + count));
			if (offset < curPos)
				curPos -= curPos - offset;
			length -= count;
		}
	}

	private
	void
	newWord()
	{
		// Starts the next word at the cursor, discarding the bytes already consumed from the
		// window.
		length -= curPos - head;
		head = curPos;
	}

	private
	void
	removeByte()
	{
		// Deletes the byte just read and shifts unread bytes down, so it is neither in the word
		// nor read again; used to drop separators and collapse spaces.
		if (curPos > head) {
			// Removing a newline that just reset the column lowers the stored column of that line
			// by one; the row record itself stays.
			if (curCol == 0 && buf[curPos - 1] == '\n') {
				curCol = curRow.pop() - 1;
				curRow.push(curCol);
				curCol = 0;
			}
			if (curPos < head + length)
				System.arraycopy(buf, curPos, buf, curPos - 1, head + length - curPos);
			length--;
			curPos--;
		}
	}

	private
	boolean
	backspace()
	{
		// Steps the cursor back without deleting, so the byte is left out of the current word and,
		// because the next getToken starts its word at curPos, is read first by that call.
		if (curPos > head) {
			curPos--;
			if (curCol > 0)
				curCol--;
		} else
			return false;

		return true;
	}

	public
	int
	getHead()
	{
		return head;
	}

	public
	int
	getLength()
	{
		return curPos - head;
	}

	public
	int
	getColumn()
	{
		return curCol + 1;
	}

	public
	int
	getRow()
	{
		// Counts completed lines, plus one when the current line already has bytes, so it is 0
		// before any input.
		return curRow.getSize() + (curCol == 0 ? 0 : 1);
	}

	public
	String
	getString()
	{
		// Bytes are decoded with the platform default charset.
		if (head < curPos)
			return new String(buf, head, curPos - head);
		else
			return "";
	}

	public
	String
	getFirstWord()
	{
		// Current word up to the first space, e.g. a tag word with attributes; the whole word when
		// there is no space.
		int i = indexOf((byte)0x20);
		if (i == -1)
			i = curPos;
		if (head < i)
			return new String(buf, head, i - head);
		else
			return "";
	}

	public
	int
	lastIndexOf(byte b)
	{
		return lastIndexOf(b, curPos - 1);
	}

	public
	int
	indexOf(byte b,
			int i)
	{
		// Searches only the current word, from i up to curPos; -1 when i is outside it or b is
		// absent.
		if (i < head || i >= curPos)
			return -1;
		for (int j = i; j < curPos; j++)
			if (buf[j] == b)
				return j;

		return -1;
	}

	public
	int
	indexOf(byte b)
	{
		return indexOf(b, head);
	}

	public
	int
	lastIndexOf(byte b,
				int i)
	{
		// Searches backward from i down to head.
		if (i < head || i >= curPos)
			return -1;
		for (int j = i; j >= head; j--)
			if (buf[j] == b)
				return j;

		return -1;
	}

	private
	int
	isToken()
	{
		return isToken(head, curPos - head);
	}

	private
	int
	isToken(int offset,
			int length)
	{
		// Looks the bytes up case-insensitively, so "<TD" and "<td" both give 360; -1 when the
		// range leaves the current word or the spelling is not a keyword.
		if (offset < head || offset + length > curPos)
			return -1;
		String
		str = new String(buf, offset, length).toLowerCase();
		Integer
		i = (Integer)keywords.get(str);
		if (i != null)
			return i.intValue();
		return -1;
	}

	/**
	 * Returns a code and leaves its bytes as the current word: a keyword code for a known tag, 257
	 * for an attribute name, 258 for a value, 259 for a name with no '=', 260 for text, '>' and
	 * '=' as characters, ' ' for a non-breaking space, or -1 at end of input after closing the
	 * stream.
	 */
	public
	int
	getToken()
		throws IOException
	{
		// Any byte stepped back by the previous call becomes the first byte of this word.
		newWord();
		while (true) {
			byte
			c = getByte();
			if (eof) {
				// Text still pending at end of input is returned first; state UNKNOWN makes the
				// next call end with -1 instead of returning text again.
				if ((state == INITIAL || state == AMPERSAND) && head < curPos) {
					state = UNKNOWN;
					return 260;
				}
				in.close();
				/* end of file */
				return -1;
			}
			// Skip mode after an unknown tag name: every byte is discarded until '>' restores
			// token and state to INITIAL.
			if (token == UNKNOWN) {
				if ((char)c == '>') {
					token = INITIAL;
					state = token;
				}
				newWord();
				continue;
			}
			// Comment mode: nothing is returned while token is 432 (after <!--), 434 (after <!) or
			// 436 (after <comment), and bytes are discarded word by word.
			if (token == 432 ||
					token == 436 ||
					token == 434) {
				switch ((char)c) {
				case '-':
					// Two dashes straight after <! turn it into <!--; any other byte resets state,
					// so a later '>' closes a declaration and <!DOCTYPE html> is skipped entirely.
					if (token == 434) {
						if (state == COMMENT)
							state = COMMENT0;
						else if (state == COMMENT0) {
							token = 432;
							state = INITIAL;
						}
						newWord();
					}
					break;
				case '/':
					if (state == TKBEGIN)
						state = TKEND;
					else {
						state = INITIAL;
						newWord();
					}
					break;
				case '<':
					if (token == 436) {
						state = TKBEGIN;
						break;
					}
					newWord();
					state = INITIAL;
					break;
				case '>':
					// '-' bytes stay in the word, so in "-->" the byte before '>' is '-' and the
					// comment ends.
					if (token == 432) {
						if (curPos - head > 1 &&
								getByteAt(curPos - 2) == '-') {
							token = 433;
							state = INITIAL;
						}
					} else if (token == 434) {
						token = 435;
						state = INITIAL;
					} else if (state == TKEND && isToken() == 437) {
						token = 437;
						state = INITIAL;
					}
					newWord();
					break;
				default:
					if (state != TKEND) {
						state = INITIAL;
						newWord();
					}
					break;
				}
				continue;
			}
			int
			idx;
			switch ((char)c) {
			// '>' ends the pending attribute, value or tag word and is stepped back, so the next
			// call returns it as '>' in state INITIAL.
			case '>':
				switch (state) {
				case ATTRIBUTE:
					// With an empty word the loop reads the same '>' again, now in state INITIAL,
					// and returns it.
					backspace();
					state = INITIAL;
					if (curPos - head > 0)
						return 259;
					break;
				case ATRVAL0:
				case ATRVAL:
					state = INITIAL;
					backspace();
					return 258;
				// A closing tag word keeps its '>', as keywords stores it, e.g. "</b>" gives 386;
				// an unknown one is dropped.
				case TKEND:
					state = INITIAL;
					token = isToken();
					if (token != UNKNOWN)
						return token;
					token = INITIAL;
					newWord();
					break;
				case TKBEGIN:
					// An opening tag word is stepped back before '>' to match the keyword form:
					// "<b>" returns 385 with word "<b". An unknown tag is dropped together with
					// its '>'.
					state = INITIAL;
					backspace();
					token = isToken();
					if (token != UNKNOWN)
						return token;
					getByte();
					newWord();
					token = INITIAL;
					break;
				case EQUALS:
				case INITIAL:
					state = INITIAL;
					return '>';
				default:
					break;
				}
				break;
			case '<':
				// Pending text ends at '<', which is stepped back to begin the next call's tag
				// word; a lone '<' begins the tag now.
				if ((state == INITIAL || state == AMPERSAND) && curPos - head > 1) {
					backspace();
					return 260;
				}
				state = TKBEGIN;
				break;
			case '/':
				if (state == TKBEGIN)
					state = TKEND;
				break;
			case '"':
				switch (state) {
				// The opening quote is dropped from the value and the closing quote removed, so
				// the word holds only the value text; an empty pair leaves state ATRVAL.
				case EQUALS:
					newWord();
					state = ATRVAL;
					break;
				case ATRVAL:
					if (curPos - head > 1) {
						state = ATTRIBUTE;
						removeByte();
						return 258;
					}
					newWord();
					break;
				default:
					break;
				}
				break;
			case '!':
				// The word must be exactly "<!" for comment mode to start.
				if (state == TKBEGIN && isToken() == 434) {
					token = 434;
					state = COMMENT;
					newWord();
				}
				break;
			case '=':
				switch (state) {
				// The name is returned without '='; the next call rereads '=' in state EQUALS and
				// returns it, and the byte after that starts the value.
				case ATTRIBUTE:
					backspace();
					state = EQUALS;
					return 257;
				case EQUALS:
					return c;
				default:
					break;
				}
				break;
			case '&':
				if (state == INITIAL) {
					state = AMPERSAND;
				}
				break;
			case ';':
				if (state == AMPERSAND) {
					// The reference runs from the last '&' in the word to this ';' and is decoded
					// in place, so the text word carries the decoded byte.
					idx = lastIndexOf((byte)'&');
					// Handles numeric references like &#65;. The number spans from after "&#" up
					// to but excluding ';', so its length is curPos - idx - 3. The whole reference
					// is replaced by one byte, and 0x85 is replaced by three dots.
					if (getByteAt(idx + 1) == '#') {
						// Only the low eight bits of the number are stored, e.g. &#233; becomes
						// the byte 0xE9, and 0x91 or 0x92 becomes an apostrophe; a number that
						// does not parse leaves the reference as it is.
						try {
							token = getNumericValue(idx + 2, (curPos - idx) - 3);
							if (token == 0x85) {
								for (int i = 0; i < 3; i++)
									replaceByte(idx++, (byte)'.');
							} else if (token == 0x91 || token == 0x92)
								replaceByte(idx++, (byte)'\'');
							else
								replaceByte(idx++, (byte)token);
							removeBytes(idx, curPos - idx);
						} catch (NumberFormatException e) {
						}
					} else {
						// Named references are looked up with '&' and ';': in "a&lt;" the '&' is
						// at 1, "&lt;" maps to '<', byte 1 becomes '<' and the three bytes after
						// it are removed, leaving "a<". If that fails, the spelling without '&' is
						// tried.
						token = isToken(idx, curPos - idx);
						if (token == UNKNOWN) {
							idx++;
							token = isToken(idx, curPos - idx);
							if (token != UNKNOWN) {
								replaceByte(idx - 1, (byte)token);
								removeBytes(idx, curPos - idx);
							} else
								token = 0;
						} else {
							replaceByte(idx++, (byte)token);
							removeBytes(idx, curPos - idx);
							// &nbsp; turns into a space that is kept even where spaces collapse.
							// Any text before it is returned first, and the NBSP state then
							// returns ' '.
							if (token == ' ') {
								backspace();
								state = NBSP;
								if (curPos > head)
									return 260;
								break;
							}
						}
					}
					// An unknown entity stays in the text as written.
					state = INITIAL;
				}
				break;
			case ' ':
				switch (state) {
				case TKBEGIN:
					// A space right after '<' means no tag, so the bytes continue as text.
					if (curPos - head == 1) {
						state = INITIAL;
						break;
					}
					// The space is removed so the word is the tag spelling, e.g. "<td"; attributes
					// follow in state ATTRIBUTE, while an unknown name leaves token UNKNOWN and
					// the rest up to '>' is skipped.
					removeByte();
					token = isToken();
					if (token == UNKNOWN) {
						state = INITIAL;
						newWord();
						break;
					}
					state = ATTRIBUTE;
					return token;
				case NBSP:
					state = INITIAL;
					return ' ';
				case INITIAL:
					// Collapses runs of spaces in text: a space after a space is removed.
					if (curPos - head > 1 && getByteAt(curPos - 2) == ' ')
						removeByte();
					break;
				case EQUALS:
					break;
				case ATTRIBUTE:
					// The separator is dropped; a pending name longer than one byte is returned as
					// 259.
					removeByte();
					if (curPos - head > 1)
						return 259;
					break;
				case ATRVAL0:
					// An unquoted value ends at whitespace, which is removed from it.
					if (curPos - head > 1) {
						state = ATTRIBUTE;
						removeByte();
						return 258;
					}
					newWord();
					break;
				}
				break;
			case '\n':
				switch (state) {
				// In text a newline becomes a space, or is removed when a space precedes it, so
				// line breaks collapse with spaces.
				case INITIAL:
					if (curPos - head > 1) {
						byte b = buf[curPos - 2];
						if (b == ' ')
							removeByte();
						else
							buf[curPos - 1] = ' ';
					} else
						buf[curPos - 1] = ' ';
					break;
				case NBSP:
					// A newline after &nbsp; is removed and the kept space returned.
					removeByte();
					state = INITIAL;
					return ' ';
				case ATRVAL0:
					if (curPos - head > 1) {
						state = ATTRIBUTE;
						removeByte();
						return 258;
					}
					removeByte();
					break;
				case TKBEGIN:
					// A newline after a tag name acts like a space but is stepped back and handled
					// again in the new state.
					if (curPos - head > 1) {
						backspace();
						token = isToken();
						if (token == UNKNOWN) {
							state = INITIAL;
							newWord();
							break;
						}
						state = ATTRIBUTE;
						return token;
					}
					backspace();
					state = INITIAL;
					break;
				default:
					// Newlines elsewhere, e.g. between attributes or inside quoted values, are
					// removed.
					removeByte();
					break;
				}
				break;
			case '\t':
				// A tab becomes a space and is stepped back, so the next iteration handles it by
				// the space rules.
				replaceByte(curPos - 1, (byte)0x20);
				backspace();
				break;
			default:
				// Any other byte after '=' starts an unquoted value.
				if (state == EQUALS)
					state = ATRVAL0;
			}
		}
	}
}
