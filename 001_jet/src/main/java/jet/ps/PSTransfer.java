/*
 * Writes every page of a report to a PostScript file by painting the viewer into PSPrinter
 * graphics instead of onto a screen. doing() calls publishBackground, which places the component
 * in a new AWT Window unless the PJA toolkit is in use, sets a 12-point font, and then runs
 * publish. publish waits on mainComm until the engine has finished, sizes the page from data
 * stream 0 at 72 pixels per inch, and for each page navigates to it, adds its children, paints,
 * and closes that page. The resolutions of mainComm and curComm are forced to 72 while painting
 * and set back afterwards, and pg is replaced by the print job's next graphics after every page.
 */
package jet.ps;

import com.mirevo.awt.ps.PSPrinter;

import guitools.toolkit.DoingObject;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.chart.graphBorderLayout;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportViewer;

public class PSTransfer extends JReportViewer implements DoingObject
{
    /**
     * Output path; the constructor adds ".ps" when the given name has no dot.
     */
    String fileName;
    boolean noMargin;
    /**
     * Page area converted to 72-per-inch pixels; it is filled in by publish.
     */
    Rectangle bounds;

    /**
     * Graphics for the page being painted; publish swaps it for pj.getGraphics() after each page.
     */
    PSPrinter pg;

    public static final String EXP = ".ps";

    public java.awt.Component getContent()
    {
        return this;
    }

    public void publishBackground() throws IOException
    {
        java.awt.Window w = null;

        // without the PJA toolkit the viewer needs a real window to be laid out in
        String toolkitName = System.getProperty("awt.toolkit");
        if (toolkitName == null || !toolkitName.equals("com.eteks.awt.PJAToolkit"))
        {
            w = new java.awt.Window(new java.awt.Frame());
            w.add(this);
            addNotify();
            w.setVisible(true);
        }

        this.setFont(new java.awt.Font("Default", java.awt.Font.PLAIN, 12));

        publish();

        if (toolkitName == null || !toolkitName.equals("com.eteks.awt.PJAToolkit"))
        {
            w.dispose();
        }
    }

    /**
     * Always reports the component as showing, including under the PJA toolkit, where it is never
     * placed in a window.
     */
    public boolean isShowing()
    {
        return true;
    }

    public PSTransfer(String fn, Communicator _comm)
    {
        this(fn, _comm, false);
    }

    public PSTransfer(String fn, Communicator _comm, boolean m)
    {
        super(_comm);

        // Any dot counts, so "report" becomes "report.ps", "out.eps" is kept, and "a.b/report" is
        // also kept without an extension.
        fileName = (fn.indexOf('.') == -1) ? fn + EXP : fn;
        noMargin = m;
    }

    public void doing() throws Exception
    {
        publishBackground();
    }

    public void cancel()
    {
    }

    /**
     * Flattens the tree below _node in depth-first pre-order through putSubNodes; _node itself is
     * left out, and a null child list gives an empty vector.
     */
    private Vector getAllNodes(TContainer _node)
    {
        Vector result = new Vector();
        Vector tempTree = _node.getChildren();
        if (tempTree != null)
        {

            for (int i = 0; i < tempTree.size(); i++)
            {
                putSubNodes(result, tempTree.elementAt(i));
            }
        }
        else
        {
            return result;
        }
        return result;
    }

    public void publish() throws IOException
    {
        // The main resolution is saved here and restored after pj.end(); res is set to 72 to
        // match.
        int resolution = mainComm.getResolution();
        mainComm.setResolution(72);
        res = 72;

        // Polls under mainComm's monitor with 500 ms timed waits until the engine has finished;
        // any exception from wait is ignored and the loop goes on.
        synchronized (mainComm)
        {
            while (!mainComm.isEngineFinished())
            {
                try
                {
                    mainComm.wait(500);
                }
                catch (Exception ex)
                {
                }
            }
        }

        add(viewerClient);
        pg = new PSPrinter(new File(fileName), noMargin);
        dataStream = (DataStream) mainComm.getDataStream(0);
        bounds = dataStream.getPageArea();
        bounds.width = Unit.convertUnitToPixel(bounds.width, 72);
        bounds.height = Unit.convertUnitToPixel(bounds.height, 72);
        setBounds(0, 0, bounds.width, bounds.height);

        int gw = bounds.width;
        int gh = bounds.height;

        // PSPrinter takes the page size in inches, so 612 by 792 pixels at 72 gives 8.5 by 11.
        pg.setPageSize((double) gw / 72, (double) gh / 72);

        PrintJob pj = pg.getPrintJob();

        pg.setClip(0, 0, bounds.width, bounds.height);

        Rectangle tempRect = dataStream.getPrintableArea();

        // With noMargin the printable area starts at the page origin, but its width and height are
        // still converted from the data stream.
        if (noMargin)
        {
            tempRect.x = Unit.convertUnitToPixel(0, 72);
            tempRect.y = Unit.convertUnitToPixel(0, 72);
        }
        else
        {
            tempRect.x = Unit.convertUnitToPixel(tempRect.x, 72);
            tempRect.y = Unit.convertUnitToPixel(tempRect.y, 72);
        }
        tempRect.width = Unit.convertUnitToPixel(tempRect.width, 72);
        tempRect.height = Unit.convertUnitToPixel(tempRect.height, 72);

        viewerClient.setBounds(tempRect);

        // Pages are 1-based and the bound is inclusive, so a 3-page report paints pages 1, 2 and
        // 3.
        for (int i = 1; i <= getTotalPageNumber(); i++)
        {
            doSaveUndoRedoInfo = false;
            gotoPage(i, false);
            doSaveUndoRedoInfo = true;

            // curComm's resolution is forced to 72 only for this page and restored before the next
            // iteration.
            int temp = curComm.getResolution();
            curComm.setResolution(72);

            addChild();

            String toolkitName = System.getProperty("awt.toolkit");
            // Under PJA, every JReportChartPlatform in the flattened tree has its layout run
            // directly; the cast requires that layout to be a graphBorderLayout.
            if (toolkitName != null && toolkitName.equals("com.eteks.awt.PJAToolkit"))
            {
                Vector nodes = getAllNodes(viewerClient);
                JReportChartPlatform chartPlatform = new JReportChartPlatform();
                for (int j = 0; j < nodes.size(); j++)
                {
                    Object node = nodes.elementAt(j);
                    if (node instanceof JReportChartPlatform)
                    {
                        chartPlatform = (JReportChartPlatform) node;
                        ((graphBorderLayout) chartPlatform
                                .getLayout()).layoutContainer((Container) chartPlatform);
                    }
                }
            }

            try
            {
                paint(pg);
            }
            finally
            {
                // This runs in finally, so the page is closed even if paint throws: dispose for
                // every page but the last, and disposeEndPage for the last.
                if (i < getTotalPageNumber())
                {
                    pg.dispose();
                }
                else
                {
                    if (i == getTotalPageNumber())
                    {
                        pg.disposeEndPage();
                    }
                }
            }
            pg = (PSPrinter) pj.getGraphics();

            curComm.setResolution(temp);
            // Clearing viewerClient lets the next page's addChild start from an empty container.
            viewerClient.removeAll();
        }

        pj.end();
        mainComm.setResolution(resolution);
    }

    public Graphics getGraphics()
    {
        return super.getGraphics();
    }

    /**
     * Adds child first and then recurses into each TContainer's children, which gives pre-order; a
     * null child list stops the recursion.
     */
    private void putSubNodes(Vector a, Object child)
    {
        a.addElement(child);
        if (child instanceof TContainer)
        {
            Vector tree = ((TContainer) child).getChildren();
            if (tree != null)
            {
                for (int i = 0; i < tree.size(); i++)
                {
                    putSubNodes(a, tree.elementAt(i));
                }
            }
            else
                return;
        }
    }
}
