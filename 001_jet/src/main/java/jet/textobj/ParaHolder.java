/*
 * Lays out one paragraph as a stack of LineHolder children. Each new line starts where the
 * previous one ended, using the indents and alignment from parfmt. Lines are added until one
 * reports a terminal state or the space runs out. The resulting height is what PageHolder stacks
 * on.
 */
package jet.textobj;

import java.awt.Rectangle;

public class ParaHolder extends Holder
{
	DLLBuf hangedFrames = new DLLBuf();

	DLLBuf embedFrames;
	CharPoint startLoc;
	CharPoint endLoc;
	Obj par;
	Obj parfmt;
	int curLnx;
	int curLny;
	int curLnw;
	int curLnh;
	Obj curChr;
	int curPos;
	TextobjHolder txtobj;

	int endState;

	public void paint(ExtGraphics str)
	{
		super.paint(str);
	}

	public boolean moveCaretToPoint(int x, int y, Caret ca)
	{
		// Points below the paragraph return false. Otherwise each line is tried in turn, with
		// ca.hldrLine counting them, and the paragraph end is the fallback.
		Rectangle r = getBounds();
		if (y > r.y + r.height)
		{
			return false;
		}
		if (x < r.x)
		{
			x = r.x;
		}
		if (x > r.x + r.width)
		{
			x = r.x + r.width-2;
		}

		Holder lh = (Holder)(this.children.getHead());
		ca.hldrLine = 0;
		while (lh != null)
		{
			if (lh.moveCaretToPoint(x, y, ca))
			{
				return true;
			}
			lh = (Holder)(lh.getNext());
			ca.hldrLine++;
		}
		ca.moveToParaEnd();
		return false;
	}

	private final boolean isFirstLine()
	{
		// True while the cursor sits at position 0 of the paragraph's first character object.
		return (curChr == (Obj)(((DLLBufable)par).getHead())
			&& curPos == 0);
	}

	public void doLayout()
	{
		this.removeAll();

		curChr = startLoc.getObj();
		curPos = startLoc.getObjPos();
		parfmt = par.getObjValue("parfmt");

		int fi = Holder.twipToScreen(parfmt.getIntValue("fi"));
		int li = Holder.twipToScreen(parfmt.getIntValue("li"));
		int ri = Holder.twipToScreen(parfmt.getIntValue("ri"));
		int paralign = parfmt.getIntValue("paraalign");

		if (isFirstLine()
			&& parfmt.isModified("fi"))
		{
			this.curLnx = this.x + li + fi;
			this.curLnw = this.width - li - fi - ri;
		}
		else
		{
			this.curLnx = this.x + li;
			this.curLnw = this.width - li - ri;
		}
		this.curLny = this.y;
		this.curLnh = this.height;
		this.endState = 0;

		do
		{
			LineHolder lh = new LineHolder();

			lh.setParent(this);
			lh.mtrcTmpl = this.mtrcTmpl;

			lh.setBounds(this.curLnx, this.curLny, this.curLnw, this.curLnh);
			lh.startLoc = new CharPoint(this.curChr, this.curPos,
				(TextobjHolder)getParent().getParent());
			lh.embedFrames = this.embedFrames;
			lh.norBkground = this.norBkground;

			lh.doLayout();
			if (!lh.layoutOk)
			{
				this.removeAll();
				this.layoutOk = false;
				return;
			}

			this.curChr = lh.endLoc.getObj();
			this.curPos = lh.endLoc.getObjPos();

			if (!lh.isEmpty())
			{
				this.add(lh);

				// apply alignment
				switch (paralign)
				{
				// Alignment shifts the line into the free width, minus the end frame's x for state
				// 5. Example: curLnw 400 and width 300 give a right shift of 100 and a centre
				// shift of 50.
				case 1:	// right
					switch (lh.endState)
					{
					case 5	:
						lh.translate(this.curLnw - lh.endFrame.x - lh.width, 0);
						break;

					default:
						lh.translate(this.curLnw - lh.width, 0);
						break;
					}
					break;

				case 2:	// center
				case 3:
					switch (lh.endState)
					{
					case 5	:
						lh.translate((this.curLnw - lh.endFrame.x - lh.width)/2, 0);
						break;

					default:
						lh.translate((this.curLnw - lh.width)/2, 0);
						break;
					}
					break;
				}
			}

			// State 3 moves below the line and ends the paragraph. State 5 continues right of the
			// end frame unless no width is left, and then wraps like 4. An empty wrapped line ends
			// the paragraph with 31, which keeps the loop from spinning.
			switch (lh.endState)
			{
			case 3	:
				this.curLny += lh.height;
				this.curLnh -= lh.height;
				/* no break */
			case 7	:
			case 31	:
				this.endState = lh.endState;
				break;

			case 5 :
				this.curLnx = lh.endFrame.x + lh.endFrame.width;
				this.curLnw = this.width - this.curLnx - ri;

				if (this.curLnw >= 0)
				{
					break;
				}
				/* no break */
			case 4	:
				if (this.isFirstLine())
				{
					this.curLnx = this.x + fi + li;
					this.curLnw = this.width - fi - li - ri;
				}
				else
				{
					this.curLnx = this.x + li;
					this.curLnw = this.width - li - ri;
				}
				this.curLny += lh.height;
				this.curLnh -= lh.height;

				if (lh.isEmpty())
					this.endState = 31;
				break;
			default:
				;
			}

			// Running out of vertical space ends the paragraph with state 7.
			if (this.curLnh < 0)
			{
				this.endState = 7;
			}
		}
		while (this.endState == 0 );
		this.height = this.curLny - this.y;

		this.layoutOk = this.hasChildren();
	}
}
