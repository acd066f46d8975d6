/*
 * Holds page size, orientation, margins, page count and page offsets.
 */
package jet.ie;

public class PageDecl {
 int width;
 int height;
 int pageOrient;
 int leftmargin;
 int rightmargin;
 int topmargin;
 int bottommargin;
 int pageCount;
 long[] pageEntries;

}
