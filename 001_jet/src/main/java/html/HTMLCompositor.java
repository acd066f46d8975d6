/*
 * Lays out a parsed HTML page as a tree of GUI blocks by walking a linked chain of HTMLNode tokens
 * from a root font node. compose(HTMLBaseFont) resets all per-pass state and feeds each node in
 * turn to compose(HTMLNode), which dispatches on the token number. Each token either opens or
 * closes a BlockInfo, or adds text, images, rules, breaks or list labels to the current PInfo
 * paragraph. Open fonts, anchors, lists, list counters and tables are tracked on parallel stacks,
 * and curInfo is the block currently being filled, reached from body through parent links. Closing
 * a block may make the browser ask for a fresh layout, which aborts the pass through the quit
 * flag.
 */
package html;

import guitools.toolkit.IntStack;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

public class HTMLCompositor implements HTMLToken {
    public static final int INITIAL = 0;
    public static final int TITLE = 1;

    /**
     * Serves both as the minimum page width and height for a layout and as the indent step for
     * quotes and nested lists.
     */
    public static final int INDENT = 40;

    /**
     * Set by breakBlock when the browser requests a new composition, so the node loop stops
     * without calling endCompose.
     */
    boolean quit;
    /**
     * INITIAL or TITLE; while TITLE, text nodes go into the title string instead of the layout.
     */
    int state;
    String title;
    Dimension size;

    /**
     * Font-bearing nodes in open order; getCurFont casts the top back to HTMLFont, so every node
     * pushed here must be one.
     */
    private Stack fstack;
    private Stack astack;
    private Stack list;
    private Stack tables;
    /**
     * One counter per entry on the list stack, holding the next item number.
     */
    IntStack start;
    URL base;
    HTMLNode node;
    HTMLNode preNode;

    HTMLBrowser browser;
    HTMLBaseFont root;
    /**
     * Block that new content goes into; isFull, breakBlock and the close-tag cases move it up
     * through parent links.
     */
    BlockInfo curInfo;
    BodyInfo body;
    /**
     * List label waiting for the next paragraph; newP attaches it as that paragraph's first
     * content and clears it.
     */
    GUIContent listitem;

    /**
     * Returns true when the current block cannot take height h. In that case it closes the block
     * and climbs until an ancestor has room, so callers must fetch a fresh PInfo afterwards.
     */
    private boolean isFull(int h) {
	if (curInfo.isFull(h)) {
	    breakBlock();

	    while (curInfo.isFull(h)) {
		curInfo = curInfo.parent;
	    }
	    return true;
	}
	return false;
    }

    public HTMLCompositor(HTMLBrowser browser) {
	this.browser = browser;
    }

    /**
     * Moves the word in text[2] onto the pending line text[1] and removes it from text[0], leaving
     * null once the last word is taken. Example: text[0] " foo bar" and text[2] " foo" leave
     * text[0] " bar".
     */
    private void updateText(String[] text) {
	String t = text[1];
	text[1] = t + text[2];
	if (isLastWord(text))
	    text[0] = null;
	else
	    text[0] = text[0].substring(text[2].length());
	text[2] = "";
    }

    /**
     * The text array is used as { unconsumed input, pending line text, next word }. This sets
     * text[2] to the next word, keeping its leading space: " foo bar" gives " foo", because the
     * space search starts at index 1. A lone space at the start of an empty line becomes the word
     * " " and empties text[0].
     */
    public void getFirstWord(PInfo pInfo, String[] text) {
	if (text[0] == null) {
	    text[2] = "";
	} else if (pInfo.curW == 0 && text[0].charAt(0) == ' ' &&
		   text[0].length() == 1) {
	    if (text[0].length() == 1) {
		text[0] = null;
		text[2] = " ";
	    } else {
		text[0] = text[0].substring(1);
		int space = text[0].indexOf(' ');
		text[2] = (space == -1) ? text[0] : text[0].substring(0, space);
	    }
	} else {
	    int space = text[0].indexOf(' ', (text[0].charAt(0) == ' ') ? 1 : 0);
	    text[2] = (space == -1) ? text[0] : text[0].substring(0, space);
	}
    }

    /**
     * True when no input remains or the next word covers all of it.
     */
    private boolean isLastWord(String[] text) {
	return (text[0] == null || text[2].length() == text[0].length());
    }
    
    /**
     * Opens a new paragraph with no extra spacing inside the current block and makes it current.
     */
    private PInfo newP() {
	PInfo p = new PInfo(browser.textObjs);
	curInfo.updateInfo(p, 0);
	curInfo = curInfo.addBlock(p);
	if (listitem != null) {
	    p.addContent(listitem);
	    listitem = null;
	}
	return p;
    }

    /**
     * If the page width or the client height is at most INDENT, only endCompose is called and
     * nothing is laid out. The node chain must end in a token -1 node, since the loop otherwise
     * follows next past the end.
     */
    public void compose(HTMLBaseFont root) {
	this.root = root;

	if (browser.pgW <= INDENT || browser.getClientSize().height <= INDENT) {
	    browser.endCompose();
	    return;
	}

	browser.startCompose();
	browser.clearTextObjects();

	state = INITIAL;
	title = "";
	node = root;
	body = new BodyInfo(browser.linkable, browser.pgW, node);
	curInfo = body;
	body.block.setForeground(SystemColor.windowText);
	fstack = new Stack();
	astack = new Stack();
	list = new Stack();
	tables = new Stack();
	base = browser.base;
	start = new IntStack();
	quit = false;
	// An abort through quit returns before endCompose, leaving the recomposition that breakBlock
	// requested to finish the work.
	for (;;) {
	    compose(node);
	    if (quit) {
		return;
	    }
	    if (node.token == -1) {
		browser.setBody((GUIBody)(body.block));
		// Once the body is installed, the browser background is set to the system window colour.
		browser.setBackground(SystemColor.window);
		break;
	    }
	    node = node.next;
	}
	browser.endCompose();
    }

    /**
     * Handles one node. Opening tags push an entry and create a block, and their closing tags
     * climb curInfo back out; numbered cases without an explanation are described only by what
     * they do.
     */
    void compose(HTMLNode node) {
	Dimension d;

	switch (node.token) {
	case -1:		/* EOF */
	    breakBlock();
	    break;
	case 32:		/* run of spaces */
	    {
		HTMLFont f = getCurFont();
		String s = " ";
		// A count of n gives a GUIText of n spaces.
		for (int i = 0; i < ((HTMLSpace)node).count - 1; i++) {
		    s += ' ';
		}
		GUIText text = new GUIText(browser.linkable, f.getFont(), f.getProperty("color"), s);
		updateA(text);

		d = text.getPreferredSize();
		isFull(d.height);
		PInfo pInfo = getPInfo();
		// Wraps only when the line already holds something, so an over-wide run on an empty line
		// is still placed.
		if (pInfo.remains() < d.width && pInfo.curW != 0) {
		    pInfo.breakContent();
		    if (isFull(d.height))
			pInfo = getPInfo();
		}
		pInfo.addContent(text);
	    }
	    break;
	case 260:		/* text */
	    {
		if (state == TITLE) {
		    title += ((HTMLText)node).text;
		    break;
		}
		// A lone space outside a paragraph is dropped so it does not open an empty paragraph
		// between blocks.
		if (((HTMLText) node).text.length() == 1
		    && ((HTMLText) node).text.charAt(0) == ' ') {
		    if (!(curInfo instanceof PInfo)) {
			break;
		    }
		}
		String[] str = { ((HTMLText)node).text, "", null };
		HTMLFont f = getCurFont();
		Font font = f.getFont();
		String color = f.getProperty("color");
		FontMetrics fM = Toolkit.getDefaultToolkit().getFontMetrics(font);
		isFull(fM.getAscent() + fM.getDescent());
		PInfo pInfo = getPInfo();
		getFirstWord(pInfo, str);

		// With isCmp set and no room for the first word, that word is still flushed onto the
		// current line before wrapping, so it stays next to the preceding content.
		if (((HTMLText)node).isCmp
		    && pInfo.remains() <= fM.stringWidth(str[2])) {
		    updateText(str);
		    addTextToP(pInfo, str, font, color, true);
		    isFull(fM.getAscent() + fM.getDescent());
		    pInfo = getPInfo();
		    getFirstWord(pInfo, str);
		}

		// Words gather in str[1] while they fit and are flushed as one GUIText per line. The loop
		// runs until input, pending line and next word are all empty.
		while (str[0] != null || str[1].length() > 0
		       || str[2].length() > 0) {
		    int w = pInfo.remains();
		    int needW = fM.stringWidth(str[1]) + fM.stringWidth(str[2]);
		    if (isLastWord(str)) {
			// For the node's final word, room for cmpW is also reserved.
			needW += ((HTMLText)node).cmpW;
		    }
		    // On overflow the pending line is flushed with a break, and the word that did not fit
		    // is then moved unconditionally onto the new line. A word wider than the line is
		    // therefore still placed, which keeps the loop moving.
		    if (w < needW) {
			addTextToP(pInfo, str, font, color, true);
			if (isFull(fM.getAscent() + fM.getDescent())) {
			    pInfo = getPInfo();
			}
			getFirstWord(pInfo, str);
			updateText(str);
			getFirstWord(pInfo, str);
		    } else {
			// On an exact fit the line is broken after this word, unless it is the last word and
			// cmpW is nonzero, which leaves the line open for what follows.
			if (w == needW) {
			    if (isLastWord(str)
				&& pInfo.isFull(((HTMLText)node).cmpH)) {
				addTextToP(pInfo, str, font, color, true);
				isFull(((HTMLText)node).cmpH);
				pInfo = getPInfo();
				getFirstWord(pInfo, str);
				updateText(str);
				addTextToP(pInfo, str, font, color,
					   false);
			    } else {
				updateText(str);
				addTextToP(pInfo, str, font, color,
					   (((HTMLText)node).cmpW == 0
					    || (!isLastWord(str))));
			    }
			} else {
			    // A last word that fits is flushed without a break, so following inline content
			    // continues on the same line. It first moves to a new line only if the paragraph
			    // is full for cmpH.
			    if (isLastWord(str)) {
				if (pInfo.isFull(((HTMLText)node).cmpH)) {
				    addTextToP(pInfo, str, font, color, true);
				    isFull(((HTMLText)node).cmpH);
				    pInfo = getPInfo();
				    getFirstWord(pInfo, str);
				}
				updateText(str);
				addTextToP(pInfo, str, font, color, false);
				getFirstWord(pInfo, str);
			    } else {
				updateText(str);
				getFirstWord(pInfo, str);
			    }
			}
		    }
		}

	    }
	    break;
	case 265:		/* title */
	    state = TITLE;
	    break;
	case 266:		/* end of title */
	    browser.setTitle(title);
	    state = INITIAL;
	    break;
	// Colour attributes are optional; a missing one leaves the earlier colour in place.
	case 268:		/* body */
	    body.background = node.getProperty("background");
	    String color = node.getProperty("bgcolor");
	    if (color != null) {
		body.block.setBackground(HTMLColor.getColor(color));
		browser.setBackground(body.block.getBackground());
	    }
	    if ((color = node.getProperty("text")) != null)
		body.block.setForeground(HTMLColor.getColor(color));
	    if ((color = node.getProperty("link")) != null)
		browser.link = HTMLColor.getColor(color);
	    if ((color = node.getProperty("alink")) != null)
		browser.alink = HTMLColor.getColor(color);
	    if ((color = node.getProperty("vlink")) != null)
		browser.vlink = HTMLColor.getColor(color);
	    break;
	case 272:		/* center */
	    breakBlock();
	    BlockInfo block = new BlockInfo("center", node);
	    curInfo.updateInfo(block, 0);
	    curInfo = curInfo.addBlock(block);
	    break;
	// Tokens 276 to 281 open an aligned block spaced by the current font's ascent and also push
	// the node as the current font.
	case 276:
	case 277:
	case 278:
	case 279:
	case 280:
	case 281:
	    breakBlock();
	    block = new BlockInfo(node.getProperty("align"), node);
	    FontMetrics fM = Toolkit.getDefaultToolkit().getFontMetrics(getCurFont().getFont());
	    curInfo.updateInfo(block, fM.getAscent());
	    curInfo = curInfo.addBlock(block);
	    fstack.push(node);
	    break;
	// Tokens 282 to 287 close that block, then fall through so the matching font entry is popped
	// as well.
	case 282:
	case 283:
	case 284:
	case 285:
	case 286:
	case 287:
	    breakBlock();
	    if (curInfo.parent != null)
		curInfo = curInfo.parent;
	case 289:		/*	fstack pop	*/
	case 293:
	case 295:
	case 297:
	case 299:
	case 301:
	case 303:
	case 305:
	case 307:
	case 322:
	case 378:
	case 380:
	case 382:
	case 384:
	case 386:
	case 388:
	case 390:
	case 392:
	case 394:
	case 396:
	case 398:
	    // A surplus closing tag is ignored when the stack is already empty.
	    if (!fstack.isEmpty())
		fstack.pop();
	    break;
	case 288:		/*	fstack push	*/
	case 292:
	case 294:
	case 296:
	case 298:
	case 300:
	case 302:
	case 304:
	case 306:
	case 321:
	case 377:
	case 379:
	case 381:
	case 383:
	case 385:
	case 387:
	case 389:
	case 391:
	case 393:
	case 395:
	case 397:
	    fstack.push(node);
	    break;
	// Example: a block 600 wide starts 40 further right and becomes 520 wide.
	case 310: /* indented on both sides */
	    breakBlock();
	    block = new BlockInfo();
	    fM = Toolkit.getDefaultToolkit().getFontMetrics(getCurFont().getFont());
	    curInfo.updateInfo(block, fM.getAscent());
	    Point point = block.block.getLocation();
	    point.x += INDENT;
	    block.block.setLocation(point);
	    block.bw -= (INDENT*2);
	    curInfo = curInfo.addBlock(block);
	    break;
	// Tokens 318 and 333 open an aligned block spaced by the font ascent without touching the font
	// stack.
	case 318:
	case 333:
	    breakBlock();
	    block = new BlockInfo(node.getProperty("align"), node);
	    fM = Toolkit.getDefaultToolkit().getFontMetrics(getCurFont().getFont());
	    curInfo.updateInfo(block, fM.getAscent());
	    curInfo = curInfo.addBlock(block);
	    break;
	// These tokens close the current block and step out to its parent.
	case 273:
	case 311:
	case 319:
	case 334:
	case 346:
	    breakBlock();
	    if (curInfo.parent != null)
		curInfo = curInfo.parent;
	    break;
	case 320:		/* line break */
	    {
		HTMLFont f = getCurFont();
		PInfo p = getPInfo();
		p.addContent(new GUIBreak(browser.linkable, f.getFont(), f.getProperty("color")));
		// Without a clear attribute only the line breaks; with one the whole block is closed.
		if (node.getProperty("clear") == null) {
		    p.breakContent();
		} else {
		    breakBlock();
		}
	    }
	    break;
	// A nested list gets no ascent spacing and is shifted right by INDENT and narrowed to match.
	case 327:	/* begin of a list */
	case 329:	/* begin of Ordered list */
	case 339:
	case 341:
	    breakBlock();
	    block = new BlockInfo(node.getProperty("align"), node);
	    fM = Toolkit.getDefaultToolkit().getFontMetrics(getCurFont().getFont());
	    curInfo.updateInfo(block, (list.size() > 0) ? 0 : fM.getAscent());
	    curInfo = curInfo.addBlock(block);
	    if (list.size() > 0) {
		Point p = curInfo.block.getLocation();
		p.x += INDENT;
		curInfo.block.setLocation(p);
		curInfo.bw -= INDENT;
	    }
	    list.push(node);
	    int st = 1;
	    // Only token 329 reads start; an unparsable value keeps 1.
	    if (node.token == 329) {
		String tmp = node.getProperty("start");
		if (tmp != null)
		    st = parseAttr(tmp, st);
	    }
	    start.push(st);
	    break;
	// The block is matched by token, not identity, and then left by one more step. An unmatched
	// closing tag, with the list stack empty, does nothing.
	case 328:		/* end of a list */
	case 330:
	case 340:
	case 342:
	    if (!list.isEmpty()) {
		breakBlock();
		HTMLNode tag = (HTMLNode)(list.pop());
		while (curInfo.parent != null
		       && curInfo.node.token != tag.token) {
		    curInfo = curInfo.parent;
		}
		if (curInfo.parent != null) {
		    curInfo = curInfo.parent;
		}
		if (!start.empty())
		    start.pop();
	    }
	    break;
	// Climbs back to the innermost open list's block, then builds a label that newP later puts in
	// front of the item's first paragraph.
	case 331: /* list item */
	    if (!list.isEmpty()) {
		breakBlock();
		while (curInfo.parent != null
		      && curInfo.node != list.peek()) {
		    curInfo = curInfo.parent;
		}
		HTMLNode tag = (HTMLNode)(list.peek());
		String type = node.getProperty("type");
		if (type == null) {
		    type = tag.getProperty("type");
		}
		// Bullets come from the item type, else the list type. If neither is set, a top-level list
		// gets Disc and a nested one Circle. A nested list inside a 327 list instead gets the
		// outer type plus one, or Square when the outer type is unset or at or beyond Circle. A
		// list with a class attribute keeps tp at -1.
		if (tag.token == 327 || tag.token == 341
		    || tag.token == 339) {
		    int tp = -1;
		    if (tag.getProperty("class") == null) {
			if (type == null) {
			    tp = (list.size() == 1) ? HTMLListType.Disc : HTMLListType.Circle;
			    for (int i = list.size() - 2; i >= 0; i--) {
				HTMLNode q = (HTMLNode)(list.elementAt(i));
				if (q.token == 327) {
				    String ty = q.getProperty("type");
				    int ct = HTMLListType.getType(ty, true);
				    if (ty == null || ct >= HTMLListType.Circle) {
					tp = HTMLListType.Square;
				    } else {
					tp = ct + 1;
				    }
				    break;
				}
			    }
			} else {
			    tp = HTMLListType.getType(type, true);
			}
		    }
		    GUIListLabel ll = new GUIListLabel(browser.linkable, 
						       getCurFont().getFont(),
						       tp);
		    ll.setSize(ll.getPreferredSize());
		    listitem = ll;
		} else {
		    // Numbered items consume the counter and store the next one. Example: start 5 labels
		    // the first item 5 and leaves 6. A class attribute blanks the label text, but the
		    // count still advances.
		    int num = start.pop();
		    GUINumLbl nl = new GUINumLbl(browser.linkable, 
						 getCurFont().getFont(), getCurFont().getProperty("color"), 
						 HTMLListType.getType(type, false), num);
		    if (tag.getProperty("class") != null) {
			nl.text = "";
		    }
		    start.push(++num);
		    nl.setSize(nl.getPreferredSize());
		    listitem = nl;
		}
	    }
	    break;
	// Closes the item and returns to the enclosing list block.
	case 332:
	    if (!list.isEmpty()) {
		breakBlock();
		while (curInfo.parent != null
		      && curInfo.node != list.peek()) {
		    curInfo = curInfo.parent;
		}
	    }
	    break;
	case 335:
	    breakBlock();
	    break;
	case 336:
	case 338:
	    breakBlock();
	    break;
	// Token 337 closes the block and opens a paragraph indented INDENT on both sides.
	case 337:
	    breakBlock();
	    block = getPInfo();
	    block.bw -= (INDENT*2);
	    point = block.block.getLocation();
	    point.x += INDENT;
	    block.block.setLocation(point);
	    break;
	// Outside a cell the table is placed beside the current block rather than inside it. A block
	// that has no width yet takes the body width.
	case 343:		/* table */
	    breakBlock();
	    if (curInfo.parent != null
		&& !(curInfo instanceof CellInfo))
		curInfo = curInfo.parent;
	    TableInfo tInfo = new TableInfo(node.getProperty("align"), node, (HTMLTable)node);
	    fM = Toolkit.getDefaultToolkit().getFontMetrics(getCurFont().getFont());
	    int bW = (curInfo.block.getSize()).width;
	    if (bW == 0) {
		bW = body.bw;
	    }
	    curInfo.updateInfo(tInfo, fM.getAscent());
	    curInfo = curInfo.addBlock(tInfo);
	    tInfo.setTableWidth(bW);
	    HTMLTable t = (HTMLTable)node;
	    tables.push(t);
	    break;
	// Climbs to the enclosing table structure and closes it. When a TabInfo is found, both it and
	// its TableInfo are left.
	case 344:		/* end of table */
	    breakBlock();
	    if (!tables.isEmpty()) {
		while (!(curInfo instanceof TabInfo)
		       && !(curInfo instanceof TableInfo))
		    curInfo = curInfo.parent;
		breakBlock();
		if (curInfo instanceof TabInfo)
		    curInfo = curInfo.parent;
		curInfo = curInfo.parent;
		tables.pop();
		t = tables.isEmpty() ? null : (HTMLTable)tables.peek();
	    }
	    break;
	case 345:		/* caption */
	    breakBlock();
	    String al = node.getProperty("align");
	    if (al == null)
		al = "center";
	    block = new BlockInfo(al, node);
	    fM = Toolkit.getDefaultToolkit().getFontMetrics(getCurFont().getFont());
	    curInfo.updateInfo(block, fM.getAscent());
	    curInfo = curInfo.addBlock(block);
	    break;
	// Token 357 is ignored outside a table; otherwise it closes content up to the table structure.
	case 357:
	    if (tables.isEmpty())
		break;
	    breakBlock();
	    while (!(curInfo instanceof TableInfo)
		   && !(curInfo instanceof TabInfo)) {
		curInfo = curInfo.parent;
	    }
	    breakBlock();
	    break;
	case 356:		/* table row */
	    breakBlock();
	    if (tables.isEmpty())
		break;
	    while (!(curInfo instanceof TableInfo)
		   && !(curInfo instanceof TabInfo)) {
		curInfo = curInfo.parent;
	    }
	    breakBlock();
	    // The first row of a table creates its TabInfo from the table's border, width and
	    // cellspacing, spaced by the font descent.
	    if (curInfo instanceof TableInfo) {
		HTMLTable table = (HTMLTable)tables.peek();
		TabInfo tabInfo = new TabInfo(table, ((TableInfo)curInfo).table.border, ((TableInfo)curInfo).getTableWidth(), ((TableInfo)curInfo).table.cellspacing);
	    fM = Toolkit.getDefaultToolkit().getFontMetrics(getCurFont().getFont());
		curInfo.updateInfo(tabInfo, fM.getDescent());
		curInfo = curInfo.addBlock(tabInfo);
	    }
	    ((TabInfo)curInfo).addTr();
	    break;
	// A header cell also pushes its node as the current font, then falls through to the ordinary
	// cell handling.
	case 358:		/* header cell */
	    fstack.push(node);
	case 360:		/* table cell */
	    if (tables.isEmpty())
		break;
	    if (!(curInfo instanceof TableInfo)
		&& !(curInfo instanceof TabInfo)) {
		breakBlock();
	    }
	    // The climb also stops at a block opened by a row token.
	    while ((!(curInfo instanceof TableInfo))
		   && (!(curInfo instanceof TabInfo))
		   && (curInfo.node.token != 356)) {
		curInfo = curInfo.parent;
	    }
	    if (curInfo instanceof TableInfo) {
		HTMLTable table = (HTMLTable)tables.peek();
		TabInfo tabInfo = new TabInfo(table, ((TableInfo)curInfo).table.border, ((TableInfo)curInfo).getTableWidth(), ((TableInfo)curInfo).table.cellspacing);
		fM = Toolkit.getDefaultToolkit().getFontMetrics(getCurFont().getFont());
		curInfo.updateInfo(tabInfo, fM.getDescent());
		curInfo = curInfo.addBlock(tabInfo);
	    }
	    // The cell's own block becomes current, so content until the cell ends is laid out inside
	    // it.
	    curInfo = ((TabInfo)curInfo).getCellInfo(node);
	    break;
	// Token 359 pops the font that the header cell pushed, then falls through to 361.
	case 359:
	    if (!fstack.isEmpty())
		fstack.pop();
	case 361:
	    if (tables.isEmpty())
		break;
	    if (!(curInfo instanceof TableInfo)
		&& !(curInfo instanceof TabInfo)) {
		breakBlock();
	    }
	    // Leaves at most one cell: on reaching a CellInfo, it steps to that cell's parent and
	    // stops.
	    while (!(curInfo instanceof TableInfo)
		   && !(curInfo instanceof TabInfo)) {
		if (curInfo instanceof CellInfo) {
		    curInfo = curInfo.parent;
		    break;
		}
		curInfo = curInfo.parent;
	    }
	    break;
	case 362:		/* anchor */
	    astack.push(node);
	    break;
	case 363:		/* end of anchor command */
	    if (!astack.isEmpty())
		astack.pop();
	    break;
	// Stores the parsed URL on the browser as tagbase; images in this pass still resolve against
	// base, captured when composition started.
	case 365:		/* base */
	    String href = node.getProperty("href");
	    if (href != null) {
		URL url;
		try {
		    url = new URL(href);
		} catch (MalformedURLException e) {
		    // malformed URL: the previous base stays
		    break;
		}
		browser.tagbase = url;
	    }
	    break;
	case 366: /* Image */
	    {
		GUIImage image = new GUIImage(browser.linkable, node.getProperty("src"), node.getProperty("alt"), ((HTMLImage)node).getImage(base, browser));
		updateA(image);
		String size;

		// Each size attribute replaces the image's current value only when it parses as an
		// integer.
		if ((size = node.getProperty("height")) != null) {
		    image.height = parseAttr(size, image.height);
		}
		if ((size = node.getProperty("width")) != null) {
		    image.width = parseAttr(size, image.width);
		}
		if ((size = node.getProperty("border")) != null) {
		    image.border = parseAttr(size, image.border);
		}
		if ((size = node.getProperty("hspace")) != null) {
		    image.hspace = parseAttr(size, image.hspace);
		}
		if ((size = node.getProperty("vspace")) != null) {
		    image.vspace = parseAttr(size, image.vspace);
		}

		d = image.getPreferredSize();
		String align = node.getProperty("align");
		// A left or right image closes the block and is placed at the current bottom, at x 0 or at
		// bw minus its width. Example: bw 500 with a 120-wide right image puts it at x 380 and
		// opens a 380-wide paragraph beside it.
		if (align != null
		    && (align.equals("left") || align.equals("right"))) {
		    breakBlock();
		    isFull(d.height);
		    image.setSize(d);
		    Dimension bd = curInfo.block.getSize();
		    int l = curInfo.bw - d.width;
		    image.setLocation(
			      (align.equals("left") || l < 0) ? 0 : l,
			      bd.height);
		    curInfo.block.add(image);
		    // When the image fills the whole width or more, no side paragraph is made and the
		    // block just grows.
		    if (l > 0) {
			BlockInfo info = new PInfo(browser.textObjs);
			curInfo.updateInfo(info, 0);
			info.bw = l;
			info.bh = d.height;
			if (align.equals("left"))
			    info.block.setLocation(d.width, bd.height);
			bd.height += d.height;
			bd.width = d.width;
			curInfo.block.setSize(bd);
			curInfo = curInfo.addBlock(info);
		    } else {
			bd.height += d.height;
			bd.width = d.width;
			curInfo.block.setSize(bd);
		    }
		} else {
		    // Any other alignment keeps the image inline and wraps like a space run.
		    if (align != null) {
			image.align = HTMLAlign.create(align);
		    }
		    isFull(d.height);
		    PInfo pInfo = getPInfo();
		    if (pInfo.remains() < d.width && pInfo.curW != 0) {
			pInfo.breakContent();
			if (isFull(d.height))
			    pInfo = getPInfo();
		    }
		    pInfo.addContent(image);
		}
	    }
	    break;
	case 400:		/* horizontal rule */
	    {
		breakBlock();
		// info is only measured: updateInfo gives it the width and x the rule is laid out against,
		// but it is never added as a block.
		BlockInfo info = new BlockInfo();
		curInfo.updateInfo(info, 0);
		d = curInfo.block.getSize();
		String w = node.getProperty("width");
		int width;
		if (w != null && w.length() > 0) {
		    // Example: "50%" of a 600 width gives 300; an unparsable percentage counts as 100.
		    if (w.charAt(w.length() - 1) == '%') {
			width = (int)(info.bw * parseAttr(w.substring(0, w.length() - 1), 100) / 100.0);
		    } else {
			width = parseAttr(w, info.bw);
		    }
		} else {
		    width = info.bw;
		}
		String hs = node.getProperty("size");
		int height = (hs == null) ? 3 : parseAttr(hs, 3);
		GUIHRuler ruler = new GUIHRuler();
		int descent = Toolkit.getDefaultToolkit().getFontMetrics(getCurFont().getFont()).getDescent();
		int y = d.height + descent;
		String ha = node.getProperty("align");
		int x = info.block.getLocation().x;
		if (ha != null) {
		    if (ha.equals("right")) {
			x += info.bw - width;
		    } else if (ha.equals("center")) {
			// Centering adds half the leftover width, 150 for a 300 rule in 600.
			x += (info.bw - width) / 2;
		    }
		}
		ruler.setBounds(x, y, width, height);
		String ns = node.getProperty("noshade");
		// noshade takes effect for any value except "false".
		if (ns != null && !ns.equals("false")) {
		    ruler.noshade = true;
		}
		curInfo.block.add(ruler);
		// The block grows by the rule height plus a font descent above and below.
		d.height += descent + height + descent;
		if (d.width < width) {
		    d.width = width;
		}
		curInfo.block.setSize(d);
		breakBlock();
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * Closes the current block. If that changes the body height enough that the browser wants a
     * new layout, the pass is aborted and curInfo is left as it is. Otherwise curInfo climbs out
     * of any paragraphs to the nearest non-paragraph block.
     */
    private void breakBlock() {
	if (curInfo.breakBlock()) {
	    if (browser.updateScroll((body.block.getSize()).height)) {
		quit = true;
		browser.recompose();
		return;
	    }
	}
	while (curInfo.parent != null && curInfo instanceof PInfo) {
	    curInfo = curInfo.parent;
	}
    }

    /**
     * Reuses the current paragraph or opens one, which also attaches any pending list label.
     */
    private PInfo getPInfo() {
	if (curInfo instanceof PInfo) {
	    return (PInfo)curInfo;
	} else {
	    return newP();
	}
    }

    /**
     * Flushes the pending line text as one GUIText and clears it. A leading space is dropped when
     * the paragraph is at the head of a line. With brk set, the line breaks even when there was no
     * text to flush.
     */
    private void addTextToP(PInfo pInfo, String[] text, Font f, String color, boolean brk) {
	if (text[1].length() > 0) {
	    if (pInfo.isHead() && text[1].charAt(0) == ' ') {
		text[1] = text[1].substring(1);
	    }
	    GUIText gT = new GUIText(browser.linkable, f, color, text[1]);
	    pInfo.addContent(gT);
	    updateA(gT);
	    text[1] = "";
	}
	if (brk) {
	    pInfo.breakContent();
	}
    }

    /**
     * Strict decimal parse: values such as "50px" or " 50" return def.
     */
    private static int parseAttr(String value, int def) {
	try {
	    return Integer.parseInt(value);
	} catch (NumberFormatException e) {
	    return def;
	}
    }

    /**
     * The innermost open font node, or the root font when none is open.
     */
    private HTMLFont getCurFont() {
	if (fstack.size() > 0)
	    return (HTMLFont)fstack.peek();
	return root;
    }

    /**
     * Content created inside an anchor takes the href and name of the innermost open anchor;
     * content outside any anchor is left untouched.
     */
    private void updateA(GUIContent c) {
	if (!(astack.isEmpty())) {
	    HTMLNode tag = (HTMLNode)astack.peek();
	    c.setHRef(tag.getProperty("href"));
	    c.setAnchor(tag.getProperty("name"));
	}
    }

}
