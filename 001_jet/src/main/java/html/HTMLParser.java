/*
 * Turns the token stream of an HTMLLex into a linked list of HTMLNode objects headed by an
 * HTMLBaseFont, which parse(URL, InputStream) returns. Font-changing nodes go on a stack whose top
 * gives the font for each text and space node. A second stack holds the open tables and a third
 * the table-related nodes, and closing tokens unwind that third stack to emit synthetic closing
 * nodes. Inside a table, text, space and image widths are measured with AWT font metrics and
 * reported to the innermost table through updateCellWidth.
 */
package html;

import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;

public class HTMLParser implements HTMLToken{
    /**
     * Passed to image loading and to the image width query.
     */
    HTMLBrowser browser;

    /**
     * Head of the node list, and the current font whenever fstack is empty.
     */
    private HTMLBaseFont root;
    private Stack fstack;
    /**
     * tables holds the open HTMLTable nodes; tabInfos holds each table, row and cell node in
     * nesting order, and a table entry marks where the unwinding loops stop.
     */
    private Stack tables , tabInfos;
    URL url;

    HTMLLex lex = new HTMLLex();
    
    /**
     * The stream must be set before the private parse runs, and the stacks are created fresh
     * inside that parse, so each call starts from an empty state.
     */
    public HTMLBaseFont parse(URL u, InputStream is) throws IOException{
	url = u;

	root = new HTMLBaseFont();
	lex.setStream(is);
	parse();
	return root;
    }

    private void parse() throws IOException{
	int t;
	// isBol is true at the start and after line-breaking tokens, and p is the last text node of
	// the current unbroken run; together they decide whether a leading space is dropped.
	boolean isBol  = true;
	String  curVar = null;

	HTMLText    p;
	FontMetrics curFontM = null;
	// minimum / maximum width of the current table cell content
	int         minW   = 0;
	int         maxW   = 0;
	int         space  = 0;


	fstack = new Stack();
	tables = new Stack();
	tabInfos = new Stack();
	
	p = null;
	HTMLNode node = root;
	// A case that ends in continue has already appended its node or skipped the token; a case that
	// ends in break reaches the end of the loop body, where a plain node for the token is
	// appended.
	while(true){	    
	    t = lex.getToken();	    
	    switch(t){
	    // End of input appends a terminating node and ends only the innermost open table.
	    case -1:
		node = new HTMLNode(t, node);
		if (!tables.isEmpty()){
		    ((HTMLTable)tables.pop()).setEnd(node);
		}
		return;

	    case ' ':
		// Consecutive space tokens are merged into one HTMLSpace by raising its count; inside a
		// table both widths are the space width times the count, e.g. a charWidth of 4 and a count
		// of 3 report 12, 12.
		if (node.token == t){
		    ((HTMLSpace)node).count++;
		} else {
		    node = new HTMLSpace(node);
		    ((HTMLSpace)node).font = getCurFont().getFont();
		    isBol = false;
		    p = null;
		    minW = 0;
		    maxW = 0;
		    space = 0;
		}
		if (!tables.isEmpty()){
		    minW = (Toolkit.getDefaultToolkit().getFontMetrics(
					    ((HTMLSpace)node).font).charWidth(' ') 
			* ((HTMLSpace)node).count) + space;
		    space = 0;
		    ((HTMLTable)tables.peek()).updateCellWidth(
						minW, minW);
		}
		continue;

	    // At this point node is the node whose tag has just ended, so its attributes are complete.
	    case '>':
		// end of a tag: all of its properties have been read
		switch(node.token){
		case 343:
		    ((HTMLTable)node).updateProperties();
		    continue;
		case 358:
		case 360:
		    if (!tables.isEmpty()){
			minW = 0;
			maxW = 0;
		    }
		    continue;
		case 366:
		    // minW and maxW were zeroed when the image token arrived, so both reported widths are
		    // this image's width, e.g. width="40" reports 40, 40.
		    if (!tables.isEmpty() &&
			((HTMLNode)tabInfos.peek()).token != 343){
			String width = node.getProperty("width");
			int w;
			if (width != null){
			    // A non-numeric width attribute falls back to the image's own width.
			    try {
				w = Integer.parseInt(width);
			    } catch (NumberFormatException e) {
				w = ((HTMLImage)node).getImage(url, browser).getWidth(browser);
			    }
			} else {
			    w = ((HTMLImage)node).getImage(url, browser).getWidth(browser);
			}
			if(w > minW) minW = w;
			maxW += w;
			((HTMLTable)tables.peek()).updateCellWidth(
					    minW, maxW);
		    }
		    continue;
		default:
		    continue;
		}

	    // An attribute name is held until its value token arrives; a bare name is stored as
	    // "true". Values are lowercased for the compositor's comparisons, except the paths of
	    // src and href.
	    case 257:
		curVar = lex.getString().toLowerCase();
		continue;
	    case 258:
		node.setProperty(curVar, "src".equals(curVar) || "href".equals(curVar) ? lex.getString() : lex.getString().toLowerCase());
		curVar = null;
		continue;
	    case 259:
		node.setProperty(lex.getString().toLowerCase(), "true");
		continue;

	    case 260:
	    {
		// A text that starts with a space is a single-space token or a longer string; a lone space
		// at line start or after text ending in a space is dropped, and a longer string is passed
		// to lex.backward() under that same condition.
		if (lex.indexOf((byte)' ') == lex.getHead()){
		    if(lex.getLength() == 1){
			if (isBol == true || 
			    ((p != null) && (p.text.charAt(p.text.length()-1) == ' ')))
					      continue;
		    } else {
			if (isBol == true || 
			    ((p != null) && (p.text.charAt(p.text.length()-1) == ' ')))
					      lex.backward();
		    }
		}
		HTMLFont curFont = getCurFont();
		// When the previous text does not end in a space and this one does not start with one, the
		// two join without a break: p.cmpW holds the width of the first word that sticks to p, and
		// cmpH holds the line height.
		if ((p != null) &&
		    p.text.charAt(p.text.length()-1) != ' '&&
		    lex.indexOf((byte)' ') != lex.getHead()){
		    curFontM  = Toolkit.getDefaultToolkit().getFontMetrics(
					curFont.getFont());
		    p.cmpW = curFontM.stringWidth(lex.getFirstWord()) ;
		    p.cmpH = curFontM.getAscent() + curFontM.getDescent();
		    if( !tables.isEmpty()){
			if(p.cmpW > 0){
			    minW += p.cmpW;
			    maxW += curFontM.stringWidth(p.text);
			} else {
			    minW = space;
			    maxW = curFontM.stringWidth(p.text);
			}
			space = 0;
		    }
		} else {
		    // A new run starts here, so the widths restart and the font metrics are fetched only
		    // when they will be needed inside a table.
		    if( !tables.isEmpty()){
			minW = space;
			space  = 0;
			maxW = 0;
			curFontM  = Toolkit.getDefaultToolkit().getFontMetrics(
					    curFont.getFont());
		    }
		}

		p    = new HTMLText(lex.getString(), node, 
				    p != null ? p.cmpW > 0 : false);
		isBol = false;
		p.font = curFont.getFont();
		node = p;
		// minW becomes the widest single word and maxW grows by the whole text width; with 5-pixel
		// characters, "ab cde" gives a minW of at least 15 and adds 30 to maxW.
		if( !tables.isEmpty() &&
		    ((HTMLNode)tabInfos.peek()).token != 343){
		    String[] firstWords = getFirstWord(p.text);
		    int nw = curFontM.stringWidth(firstWords[0]);
		    if(nw > minW) minW = nw;
		    while(firstWords[1] != null){
			firstWords = getFirstWord(firstWords[1]);
			nw = curFontM.stringWidth(firstWords[0]);
			if(nw > minW) minW = nw;
		    }

		    maxW += curFontM.stringWidth(p.text);
		    ((HTMLTable)tables.peek()).updateCellWidth(
					    minW, maxW);
		}
		continue;
	    }

	    // These cases set isBol and fall through to the reset below; all of them then break, so a
	    // plain node is appended at the end of the loop.
	    case 268:
	    case 272:
	    case 318:
	    case 327:
	    case 329:
	    case 333:
	    case 339:
	    case 341:
		isBol = true;
	    case 261:
	    case 263:
	    case 265:
	    case 267:
	    case 270:
	    case 274:
	    case 345:
	    case 367:
	    case 370:
	    case 372:
	    case 374:
	    case 400:
		p = null;
		minW = 0;
		maxW = 0;
		space = 0;
		break;

	    // These cases reset the run and fall through into the group below, which only appends a
	    // node.
	    case 262:
	    case 264:
	    case 266:
	    case 269:
	    case 271:
	    case 273:
	    case 275:
	    case 311:
	    case 319:
	    case 328:
	    case 330:
	    case 332:
	    case 334:
	    case 336:
	    case 338:
	    case 340:
	    case 342:
	    case 346:
	    case 368:
	    case 371:
	    case 373:
		isBol = true;
		p = null;
		minW = 0;
		maxW = 0;
		space = 0;
	    case 315:
	    case 317:
	    case 363:
	    case 376:
	    case 402:
	    case 405:
	    case 407:
	    case 409:
	    case 413:
	    case 415:
	    case 417:
	    case 419:
	    case 421:
	    case 423:
	    case 425:
	    case 427:
	    case 429:
	    case 431:
		node = new HTMLNode(t, node);
		continue;

	    case 276:
	    case 277:
	    case 278:
	    case 279:
	    case 280:
	    case 281:
	    {
		// The size property counts down from the end of HTMLFont.sizemap; with a length of 7,
		// token 276 gives "6" and token 281 gives "1".
		HTMLFont f1 = new HTMLFont(getCurFont(), t, node);
		f1.style |= 1;
		f1.properties.put("size", Integer.toString(HTMLFont.sizemap.length-(t-276)-1) );
		node = f1;

		fstack.push(node);
		continue;
	    }

	    // Each of these appends its node and pops whatever font is on top of fstack, without
	    // checking that the top matches the token.
	    case 282:
	    case 283:
	    case 284:
	    case 285:
	    case 286:
	    case 287:
		isBol = true;
		p    = null;
		minW = 0;
		maxW = 0;
		space = 0;
	    case 289:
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
		node = new HTMLNode(t, node);
		if(!fstack.isEmpty()){
		    fstack.pop();
		}
		continue;

	    case 288:
	    case 292:
	    case 296:
	    case 306:
	    case 383:
	    {
		HTMLFont f = new HTMLFont(getCurFont(), t, node);
		f.style |= 2;
		node = f;
		fstack.push(node);
		continue;
	    }

	    case 294:
	    case 385:
	    {
		HTMLFont f = new HTMLFont(getCurFont(), t, node);
		f.style |= 1;
		node = f;
		fstack.push(node);
		continue;
	    }

	    case 298:
	    case 300:
	    case 304:
		node = new HTMLSfw(getCurFont(), t, node);
		fstack.push(node);
		continue;

	    case 302:
	    {
		HTMLFont f = new HTMLFont(getCurFont(), t, node);
		f.style |= 1;
		f.properties.put("face", "MonoSpaced");
		node = f;
		fstack.push(node);
		continue;
	    }

	    case 310:
	    case 331:
	    case 335:
	    case 337:
		if(!tables.isEmpty()){
		}
		p = null;
		minW = 0;
		maxW = 0;
		space = 0;
		node = new HTMLNode(t, node);
		continue;

	    // These change no state; break appends a plain node at the end of the loop.
	    case 314:
	    case 316:
	    case 362:
	    case 364:
	    case 365:
	    case 369:
	    case 375:
	    case 401:
	    case 403:
	    case 404:
	    case 406:
	    case 408:
	    case 410:
	    case 411:
	    case 412:
	    case 414:
	    case 416:
	    case 418:
	    case 420:
	    case 422:
	    case 424:
	    case 426:
	    case 428:
	    case 430:
		break;

	    case 320:
		p = null;
		minW = 0;
		maxW = 0;
		space = 0;
		node = new HTMLNode(t, node);
		continue;

	    case 321:
	    case 377:
	    case 379:
	    case 381:
		node = new HTMLFont(getCurFont(), t, node);
		node.properties.put("face", "MonoSpaced");
		fstack.push(node);
		continue;

	    // The table goes on both stacks; its tabInfos entry bounds every later unwinding loop.
	    case 343:
		isBol = true;
		p    = null;
		minW = 0;
		maxW = 0;
		space = 0;
		node = new HTMLTable(node);
		tables.push(node);
		tabInfos.push(node);
		continue;

	    // Ends the innermost table, then unwinds tabInfos up to and including its table entry,
	    // emitting a 359 node and popping a font for each 358 entry still open.
	    case 344:
		isBol  = true;
		p    = null;
		minW = 0;
		maxW = 0;
		space = 0;
		node = new HTMLNode(t, node);
		if (!tables.isEmpty()){
		    ((HTMLTable)tables.pop()).setEnd(node);
		}
		while(!tabInfos.isEmpty()){ 
		    HTMLNode top = (HTMLNode)tabInfos.peek();
		    if(top.token == 343){
			tabInfos.pop();
			break;
		    }
		    if(top.token == 358){
			node = new HTMLNode(359, node);
			if (!fstack.isEmpty()){
			    fstack.pop();
			}
		    }
		    tabInfos.pop();
		}
		continue;

	    // Only inside a table: it unwinds to the previous 356 entry, removing it, or stops at the
	    // table entry, closes open 358 entries, and then pushes this node as the new row entry.
	    case 356:
		if (!tables.isEmpty()){
		    isBol  = true;
		    p    = null;
		    minW = 0;
		    maxW = 0;
		    space = 0;
		    node = new HTMLNode(t, node);
		    ((HTMLTable)tables.peek()).newTr();
		    while(!tabInfos.isEmpty()){
			HTMLNode top = (HTMLNode)tabInfos.peek();
			if(top.token == 343){
			    break;
			}
			if (top.token == 356){
			    tabInfos.pop();
			    break;
			}
			if (top.token == 358){
			    node = new HTMLNode(359, node);
			    if (!fstack.isEmpty()){
				fstack.pop();
			    }
			}
			tabInfos.pop();
		    }
		    tabInfos.push(node);
		}
		continue;

	    // Same unwinding as above but it runs even outside a table, and this node is appended
	    // after the synthetic closing nodes.
	    case 357:
		while(!tabInfos.isEmpty()){
		    HTMLNode top = (HTMLNode)tabInfos.peek();
		    if(top.token == 343){
			break;
		    }
		    if (top.token == 356){
			tabInfos.pop();
			break;
		    }
		    if (top.token == 358){
			node = new HTMLNode(359, node);
			if (!fstack.isEmpty()){
			    fstack.pop();
			}
		    }
		    tabInfos.pop();
		}
		isBol  = true;
		p    = null;
		minW = 0;
		maxW = 0;
		space = 0;
		node = new HTMLNode(t, node);
		continue;

	    // Closes any 358 entry still open in the current row, then opens a bold font node that
	    // goes on fstack and tabInfos, and registers it with the table through a FieldInfo.
	    case 358:
		if (!tables.isEmpty()){
		    while(!tabInfos.isEmpty()){
			HTMLNode top = (HTMLNode)tabInfos.peek();
			if(top.token == 343 || top.token == 356){
			    break;
			}
			if(top.token == 358){
			    node = new HTMLNode(359, node);
			    if (!fstack.isEmpty()){
				fstack.pop();
			    }
			}
			tabInfos.pop();
		    }
		    node = new  HTMLFont(getCurFont(), t, node);
		    ((HTMLFont)node).style |= 1;
		    fstack.push(node);
		    tabInfos.push(node);
		    isBol = true;
		    p    = null;
		    minW = 0;
		    maxW = 0;
		    space = 0;
		    ((HTMLTable)tables.peek()).addFieldInfo(new FieldInfo(node));
		}
		continue;

	    // Pops entries until the nearest 358 and emits this node only if one is found; reaching a
	    // row or table entry first emits nothing.
	    case 359:
		while(!tabInfos.isEmpty()){
		    HTMLNode top = (HTMLNode)tabInfos.peek();
		    if(top.token == 343 || top.token == 356){
			break;
		    }
		    if(top.token != 358){
			tabInfos.pop();
			continue;
		    }
		    node = new HTMLNode(t, node);
		    if (!fstack.isEmpty()){
			fstack.pop();
		    }
		    tabInfos.pop();
		    break;
		}
		isBol = true;
		p    = null;
		minW = 0;
		maxW = 0;
		space = 0;
		continue;

	    // Like 358 but adds a plain node, so no font is pushed.
	    case 360:
		if (!tables.isEmpty()){
		    while(!tabInfos.isEmpty()){
			HTMLNode top = (HTMLNode)tabInfos.peek();
			if(top.token == 343 || top.token == 356){
			    break;
			}
			if(top.token == 358){
			    node = new HTMLNode(359, node);
			    if (!fstack.isEmpty()){
				fstack.pop();
			    }
			}
			tabInfos.pop();
		    }
		    node = new HTMLNode(t, node);
		    tabInfos.push(node);
		    isBol = true;
		    p    = null;
		    minW = 0;
		    maxW = 0;
		    space = 0;
		    ((HTMLTable)tables.peek()).addFieldInfo(new FieldInfo(node));
		}
		continue;

	    // Stops at the first 358 entry (closing it with a 359 node), a 361 entry or a row or table
	    // entry, then appends this node.
	    case 361:
		while(!tabInfos.isEmpty()){
		    HTMLNode top = (HTMLNode)tabInfos.peek();
		    if(top.token == 343 || top.token == 356){
			break;
		    }
		    if(top.token == 358){
			node = new HTMLNode(359, node);
			if (!fstack.isEmpty()){
			    fstack.pop();
			}
			tabInfos.pop();
			break;
		    }
		    if(top.token == 361){
			tabInfos.pop();
			break;
		    }
		    tabInfos.pop();
		}
		isBol = true;
		p    = null;
		minW = 0;
		maxW = 0;
		space = 0;
		node = new HTMLNode(t, node);
		continue;

	    // The width of the image is measured once its attributes end at the '>' token.
	    case 366:
		p    = null;
		minW = 0;
		maxW = 0;
		space = 0;
		node = new HTMLImage(node);
		continue;

	    case 387:
	    {
		HTMLFont f = new HTMLFont(getCurFont(), t, node);
		f.style |= 4;
		node = f;
		fstack.push(node);
		continue;
	    }

	    case 389:
	    case 391:
	    {
		HTMLFont f = new HTMLFont(getCurFont(), t, node);
		f.style |= 8;
		node = f;
		fstack.push(node);
		continue;
	    }

	    case 393:
		node = new HTMLBig(getCurFont(), node);
		fstack.push(node);
		continue;

	    case 395:
		node = new HTMLSmall(getCurFont(), node);
		fstack.push(node);
		continue;

	    case 397:
		node = new HTMLFont(getCurFont(), t, node);
		fstack.push(node);
		continue;

	    case 399:
		node = new HTMLBaseFont(node);
		fstack.push(node);
		continue;

	    // Unlisted tokens are skipped without adding a node.
	    default:
		continue;
	    }
	    node = new HTMLNode(t, node);
	}
    }
    
    public HTMLParser(HTMLBrowser hb){
	browser = hb;
    }

    /**
     * Text and space nodes take their font from the most recently opened font node that is still
     * on the stack.
     */
    private HTMLFont getCurFont(){
	HTMLFont f;

	if (fstack.size() > 0){
	    f = (HTMLFont)fstack.peek();
	} else {
	    f = root;
	}
	return f;
    }

    /**
     * Drops one leading space, then splits at the next space into the word and the rest, which is
     * null when no space follows or the space is last: " ab cd" gives ["ab", "cd"], "ab " gives
     * ["ab", null]. The string must not be empty.
     */
    static public String[] getFirstWord(String s){
	String[] strs = new String[2];
	if(s.charAt(0) == ' '){
	    s = s.substring(1, s.length());
	}
	int i = s.indexOf(' ');
	if( i == -1){
	    strs[0] = s;
	    strs[1] = null;
	} else {
	    strs[0] = s.substring(0, i);
	    strs[1] = (i == s.length() -1) ? null : s.substring(i+1);
	}
	return strs;
    }
}
