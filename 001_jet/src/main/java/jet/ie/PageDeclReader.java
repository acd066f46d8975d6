package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

/**
 * Reads the page declaration (as PJFWriter.writePageDecl writes it, then the page count) and the
 * page set (the offset of each page).
 */
public class PageDeclReader extends PageDecl {
	/**
	 * Leaves pageEntries unset; readPegeEntries reads them later, once the input has reached the
	 * page set.
	 */
	public void read(PJFDataInput in) throws IOException {
		width = in.readInt();
		height = in.readInt();
		pageOrient = in.readInt();
		leftmargin = in.readInt();
		rightmargin = in.readInt();
		topmargin = in.readInt();
		bottommargin = in.readInt();
		pageCount = in.readInt();
	}

	public void readPegeEntries(PJFDataInput in) throws IOException {
		// Needs pageCount, so read must have run first.
		pageEntries = PJFIndexBlockReader.readLongs(in, pageCount);
	}
}
