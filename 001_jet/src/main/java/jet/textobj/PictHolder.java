/*
 * Lays out and paints a single embedded picture inside the text flow. doLayout takes the picture
 * from the head of its source object and turns the goal and scale properties into a pixel size. It
 * shrinks that size to fit the holder width and lowers the image so its bottom meets the baseline.
 * paint, locateCaret and translate then work from the fields it computes: picty is the image top,
 * and adjw and adjh are its drawn size.
 */
package jet.textobj;

import java.awt.Image;
import java.awt.image.ImageObserver;

public class PictHolder
	extends TextHolder
	implements ImageObserver {
	Image img; // the image
	int pictx, picty, pictw, picth; // image position and size
	int adjw, adjh; // the size of the image after it was fit to the holder width


	/**
	 * When the image is shorter than descent, it is moved down so its bottom lands at y + descent.
	 */
	void stretchHeight(int ascent, int descent) {
		super.stretchHeight(ascent, descent);
		if(adjh < descent)
			picty = y + descent -adjh ;

	}

	public void locateCaret(Caret caret) {
		int startx;
		int endx;
		// At the holder's tail the caret sits on the right edge, otherwise on the left; either way
		// it spans the image height from picty.
		if(caret.isHolderTail(this)) {
			startx = x + width;
			endx = x + width;
		}
		else {
			startx = x;
			endx = x;
		}
		caret.setPos(startx, picty, endx, picty + adjh - 1);
	}

	public PictHolder() {
	}

	public void paint(ExtGraphics g) {
		if(img != null) {
			drawBkground(g, norBkground, x, picty, adjw, adjh);
			g.drawImage(img, x, picty, adjw, adjh,this);
		}

		// When marked, the areas around the image get the mark colour, and a dot on every second
		// pixel in each direction lets the picture show through.
		if(inMark) {
			// fill the areas above and below the image
			g.setColor(markBkground);
			g.fillRect(x, y, width, picty - y);
			g.fillRect(x, picty + adjh, width, height - baseLine);

			// dot every second pixel over the image
			for(int xx = x; xx < x + width; xx += 2)
				for(int yy = picty; yy < picty + adjh; yy += 2)
					g.drawLine(xx, yy, xx, yy);
		}
		else {
			drawBkground(g, norBkground, x, y, width, picty - y);
			drawBkground(g, norBkground, x, picty + adjh, width, height - baseLine);
		}
	}

	protected void translate(int dx, int dy) {
		x += dx;
		y += dy;
		picty += dy;
	}

	public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
		// Returning true asks the image producer to keep sending updates; none of them triggers a
		// repaint here.
		return true;
	}

	public void doLayout() {
		// The head of chr must be a PictDest; any other type fails the casts below.
		Obj src = (Obj)(((DLLBufable) chr).getHead());

		img = ( (PictDest) src).getImg();
		top = Holder.twipToScreen(src.getIntValue("piccropt"));
		left = Holder.twipToScreen(src.getIntValue("piccropl"));
		bottom = Holder.twipToScreen(src.getIntValue("piccropb"));
		right = Holder.twipToScreen(src.getIntValue("piccropr"));
		pictx = x;
		picty = y;
		int wgoal = ( (PictDest) src).getIntValue("picwgoal");
		int hgoal = ( (PictDest) src).getIntValue("pichgoal");
		int picscalex = ( (PictDest) src).getIntValue("picscalex");
		int picscaley = ( (PictDest) src).getIntValue("picscaley");
		// A picscalex or picscaley of 0 gives a zero size here.
		pictw = (wgoal * 96 * picscalex) / (1440 * 100);
		// Both sizes are twips at 96 dpi times percent scale: a goal of 3000 at scale 100 gives
		// 3000*96*100/144000 = 200 pixels.
		picth = (hgoal * 96 * picscaley) / (1440 * 100);

		// A picture that fits narrows the holder to its own width. A wider one is scaled to the
		// holder width, keeping its aspect: pictw 200 and picth 150 in a width of 100 give adjh
		// 75.
		if(pictw <= width){
			adjw = pictw;
			adjh = picth;
			width=adjw;
		}else{
			adjw = width;
			adjh = picth * adjw / pictw;
		}

		int descent = mtrc.maxDescent;
		height = Math.max(adjh + descent, height);
		if(adjh < baseLine)
			picty = y + baseLine -adjh ;

		endFrame = getIntersectFrame(getBounds(), embedFrames);

		// Overlapping an embedded frame gives state 5, which leaves layoutOk false.
		if(endFrame != null)
			endState = 5;
		else
			endState = 9;
		hasWidth = true;

		chrSize = 1;
		switch(endState) {
			case 4:
			case 5:

				layoutOk = false;
				break;
			case 9:

				layoutOk = true;
				break;

		}

	}
}
