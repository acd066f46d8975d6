/*
 * Container that lets a graphPlatform draw beneath its children inside a graphBorderLayout, and
 * keeps an off-screen image of its content sized to match the container.
 */
package jet.viewchart;

import guitools.toolkit.TContainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.chart.graphBorderLayout;
import jet.chart.graphPlatform;

public class TGraphPlatForm extends TContainer{
	Image MemImage;
	public graphPlatform platform=new graphPlatform(this);

	public void setBackground(Color color) {
       platform.setBackground(color);
       super.setBackground(color);
	}
	public TGraphPlatForm() {
		setLayout(new graphBorderLayout(3,3));
	}
	public void addNotify() {
		// Layout runs once the peer exists, so children have bounds before the first paint.
		super.addNotify();
		((graphBorderLayout)getLayout()).layoutContainer(this);
	}
	public void paint(Graphics g) {
		platform.paint(g);
		super.paint(g);
	}
	protected void updateImage(int x, int y, int w, int h) {
		Graphics g=null;
		Dimension d=getSize();
		if(d.width<=0||d.height<=0)return;
		// The buffer is rebuilt on first use or when the size changes; createImage can still
		// return null while the component is not displayable.
		if(MemImage==null||
		   d.width!=MemImage.getWidth(this)||
		   d.height!=MemImage.getHeight(this))
			MemImage=createImage(d.width,d.height);
		if(MemImage==null)return;

		g=MemImage.getGraphics();
		try{
			g.setClip(x, y, w, h);
			g.setColor(getBackground());
			g.fillRect(x, y, w, h);
			platform.paint(g);
			paint(g);
		}finally{
			g.dispose();
			g=null;
		}

	}
	public Image getMemImage() {
		Dimension d=getSize();
		// At zero size the stored image, possibly null, is returned as is; otherwise it is fully
		// redrawn only when missing or resized.
		if(d.width<=0||d.height<=0)return MemImage;
		if(MemImage==null||
		   d.width!=MemImage.getWidth(this)||
		   d.height!=MemImage.getHeight(this)){
			updateImage(0,0,d.width,d.height);
		}
		return MemImage;
	}
}
