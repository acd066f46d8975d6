/*
 * A tabbed container: a TabTitleBox strip sits at the top and a PagePane holding every page fills
 * the centre, with at most the current page visible. The pages vector and the tab indices are kept
 * in step, since insert and remove apply to both at the same index. curPage holds the visible
 * page's index, or -1 when none is shown. showPage asks each PageListener beforePageChange, and
 * any false cancels the change; otherwise it swaps page visibility and reports pageChanged. The
 * addImpl and setLayout overrides admit only the two internal children and a BorderLayout.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * SheetPanel - a group of sheet pages, one shown at a time and selected by tabs
 *
 */
public class sheetPanel extends Container
{
	private TabTitleBox titleBox;
	private PagePane pagePane;
	Vector pages = new Vector();
	/**
	 * -1 when no page is shown.
	 */
	private int curPage = -1;
	private Vector listeners = new Vector();

	public void removePageListener(PageListener lsnr)
	{
		if (listeners.contains(lsnr))
		{
			listeners.removeElement(lsnr);
		}
	}

	public void addPage(String title, Panel content)
	{
		insertPage(title, content, -1);
	}

	/**
	 * Other components are ignored, so pages must be added through addPage or insertPage.
	 */
	protected void addImpl(Component c, Object s, int index)
	{
		if (c == titleBox || c == pagePane)
		{
			super.addImpl(c, s, index);
		}
	}

	public void setPageEnabled(Panel p, boolean enabled)
	{
		int index = pages.indexOf(p);
		setPageEnabled(index, enabled);
	}
	/**
	 * An out-of-range index is ignored. Disabling the current page hides it and shows the first
	 * tab whose isTabEnabled reports true; if there is none, curPage stays -1.
	 */
	public void setPageEnabled(int index, boolean enabled)
	{
		if (index < 0 || index >= pages.size())
		{
			return;
		}
		titleBox.setTabEnabled(index, enabled);
		if (index == curPage)
		{
			((Panel)pages.elementAt(curPage)).setVisible(false);
			curPage = -1;
			int i = 0;
			while(curPage == -1 && i < pages.size())
			{
				if (titleBox.isTabEnabled(i))
				{
					curPage = i;
				}
				i++;
			}
			if (curPage != -1)
			{
				int next = curPage;
				// curPage is reset to -1 so that showPage's same-index check passes and the hidden
				// page is not reported as the previous one.
				curPage = -1;
				showPage(next);
			}
		}
	}
	public sheetPanel()
	{
		setLayout(new BorderLayout());
		setBackground(SystemColor.control);
		titleBox = new DefaultTabTitleBox(this);
		pagePane = new PagePane(this);
		add(titleBox, BorderLayout.NORTH);
		add(pagePane, BorderLayout.CENTER);
	}
	public boolean isPageEnabled(Panel p)
	{
		int index = pages.indexOf(p);
		return isPageEnabled(index);
	}
	public boolean isPageEnabled(int index)
	{
		return titleBox.isTabEnabled(index);
	}
	public void paint(Graphics g)
	{
		Dimension d = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		super.paint(g);
	}

	public void addPageListener(PageListener lsnr)
	{
		if (!listeners.contains(lsnr))
		{
			listeners.addElement(lsnr);
		}
	}
	/**
	 * Null or already-present panels are ignored. -1 appends; any other index must lie between 0
	 * and the page count.
	 */
	public void insertPage(String title, Panel content, int index)
	{
		if (content != null && !pages.contains(content))
		{
			if (index == -1)
			{
				index = pages.size();
			}
			// Must come before pagePane.add, because PagePane.addImpl only accepts panels that are
			// already in pages.
			pages.insertElementAt(content, index);
			content.setVisible(false);
			pagePane.add(content);
			titleBox.insertTab(title, index);
			// Inserting at or before the current page shifts it right. Example: with curPage 2,
			// inserting at 1 makes it 3 and re-marks that tab.
			if (index <= curPage)
			{
				titleBox.setCurrentTab(++curPage);
			}
			invalidate();
			validate();
		}
	}
	public void setPageCaption(Panel p, String caption)
	{
		int index = pages.indexOf(p);
		setPageCaption(index, caption);
	}
	public void setPageCaption(int index, String caption)
	{
		titleBox.setTabCaption(index, caption);
	}
	public String getPageCaption(Panel p)
	{
		int index = pages.indexOf(p);
		return getPageCaption(index);
	}
	public String getPageCaption(int index){return titleBox.getTabCaption(index);}
	public boolean showPage(Panel p)
	{
		int index = pages.indexOf(p);
		return showPage(index);
	}
	/**
	 * Returns false for the same index, an out-of-range index, or a veto.
	 */
	public boolean showPage(int index)
	{
		boolean ok = false;
		if (curPage != index && index >= 0 && index<pages.size())
		{
			Panel previous = getCurrentPage(), current = getPage(index);
			ok = true;
			PageListener lsnr = null;
			// The listeners are cloned so that callbacks can add or remove listeners safely while
			// the loop runs.
			Vector v = (Vector)listeners.clone();
			int i = 0;
			// any listener may veto the page change
			while(ok && i<v.size())
			{
				lsnr = (PageListener)v.elementAt(i);
				ok = lsnr.beforePageChange(previous, current);
				i++;
			}
			if (ok)
			{
				curPage = index;
				titleBox.setCurrentTab(index);
				// Showing a page also enables its tab.
				titleBox.setTabEnabled(index, true);
				if (previous != null)
				{
					previous.setVisible(false);
				}
				if (current != null)
				{
					current.setVisible(true);
				}
				v = (Vector)listeners.clone();
				for (int j = 0; j<v.size() ;j++ )
				{
					lsnr = (PageListener)v.elementAt(j);
					lsnr.pageChanged(previous, current);
				}
			}
		}
		return ok;
	}
	public Panel getCurrentPage()
	{
		if (curPage != -1)
		{
			return (Panel)pages.elementAt(curPage);
		} 
		else
		{
			return null;
		}
	}
	/**
	 * Clears any tabs already on the new box, then rebuilds them from the current captions, which
	 * are read from the old box before it is removed.
	 */
	public void setTitleBox(TabTitleBox newTitleBox)
	{
		if (newTitleBox == null || titleBox == newTitleBox)
		{
			return;
		}
		synchronized(this){
			int i = newTitleBox.numberOfTabs() - 1;
			for (;i>=0;i--)
			{
				newTitleBox.removeTab(i);
			}
			for (i=0;i<pages.size();i++)
			{
				newTitleBox.insertTab(getPageCaption(i), i);
			}
			remove(titleBox);
			titleBox = newTitleBox;
			add(titleBox, BorderLayout.NORTH);
		}
	}
	public Panel getPage(int index)
	{
		return (Panel)pages.elementAt(index);
	}
	public int getCurrentPageIndex(){return curPage;}
	public int getPageIndex(Panel p){return pages.indexOf(p);}
	public int numberOfPages(){return pages.size();}

	/**
	 * The width comes from the page pane alone; the height stacks both parts.
	 */
	public Dimension getPreferredSize()
	{
		Dimension d1 = titleBox.getPreferredSize();
		Dimension d2 = pagePane.getPreferredSize();
		Dimension d = new Dimension();
		d.width = d2.width;
		d.height = d1.height + d2.height;
		return d;
	}

	public void removePage(Panel p)
	{
		int index = pages.indexOf(p);
		removePage(index);
	}
	/**
	 * Removing the current page shows the first remaining enabled tab, while removing an earlier
	 * page shifts curPage down by one. Only -1 is guarded.
	 */
	public void removePage(int index)
	{
		if (index != -1)
		{
			Panel p = (Panel)pages.elementAt(index);
			pagePane.remove(p);
			pages.removeElementAt(index);
			titleBox.removeTab(index);
			if (index == curPage)
			{
				curPage = -1;
				int i = 0;
				while(curPage == -1 && i < pages.size())
				{
					if (titleBox.isTabEnabled(i))
					{
						curPage = i;
					}
					i++;
				}
				if (curPage != -1)
				{
					int next = curPage;
					curPage = -1;
					showPage(next);
				}
			} 
			else if (index < curPage)
			{
				curPage--;
			}
			invalidate();
			validate();
		}
	}

	public void setLayout(LayoutManager lm)
	{
		if (lm instanceof BorderLayout)
		{
			super.setLayout(lm);
		}
	}

	public void setEnabled(boolean b)
	{
		titleBox.setEnabled(b);
		int count = pages.size(), i;
		for (i=0;i<count;i++)
		{
			((Panel)pages.elementAt(i)).setEnabled(b);
		}
		super.setEnabled(b);
	}

	static class PagePane extends Container
	{
		final sheetPanel sheet;
		protected void addImpl(Component c, Object s, int index)
		{
			if (sheet.pages.contains(c))
			{
				super.addImpl(c, s, index);
			}
		}
		PagePane(sheetPanel sheet)
		{
			this.sheet = sheet;
			setLayout(new LayoutManager(){
				public void addLayoutComponent(String str,Component c)
				{
				}
				public void removeLayoutComponent(Component c)
				{
				}
				public Dimension minimumLayoutSize(Container container)
				{
					return preferredLayoutSize(container);
				}
				// Starts from the current size and grows it to fit the largest child plus 5 in
				// each dimension, so the result is never smaller than the current size.
				public Dimension preferredLayoutSize(Container container)
				{
					Dimension d = container.getSize();
					Dimension d2 = null;
					Component c;
					int i = 0;
					while(i < container.getComponentCount())
					{
						c = container.getComponent(i);
						d2 = c.getPreferredSize();
						if (d2 == null)
						{
							d2 = c.getSize();
						}
						d.width = Math.max(d2.width + 5, d.width);
						d.height = Math.max(d2.height + 5, d.height);
						i++;
					}
					return d;
				}

				public void layoutContainer(Container container)
				{
					Dimension d = container.getSize();
					Component c;
					int i = 0;
					while(i < container.getComponentCount())
					{
						c = container.getComponent(i);
						// Every page gets the same bounds, inset by 1 pixel; only their visibility
						// differs.
						c.setBounds(1, 1, d.width-2, d.height - 2);
						i++;
					}
				}
			});
		}
		/**
		 * A bevel with a lighter left edge and darker bottom and right edges.
		 */
		public void paint(Graphics g)
		{
			Dimension d = getSize();
			Color c = getBackground();
			g.setColor(c);
			g.fillRect(0, 0, d.width, d.height);

			g.setColor(c.brighter());
			g.drawLine(0, 0, 0, d.height - 1);
			g.setColor(c.darker());
			g.drawLine(0, d.height - 1, d.width - 1, d.height-1);
			g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
			super.paint(g);
		}
	}

	/**
	 * Drops the references to the tab strip, pane, pages and listeners. The panel cannot be used
	 * afterwards, because titleBox is null.
	 */
	public void clearMem()
	{
		if (titleBox instanceof DefaultTabTitleBox)
		{
			((DefaultTabTitleBox)titleBox).sheet = null;
		}
		titleBox = null;
		pagePane = null;
		pages.removeAllElements();
		listeners.removeAllElements();
	}
}
