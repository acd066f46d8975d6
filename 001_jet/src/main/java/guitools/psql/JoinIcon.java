/*
 * Canvas, sized 18 by 14 pixels, that draws one of two images depending on whether a join is
 * possible. Both images are loaded once per class in the static block and shared by all instances.
 * The constructor blocks until both have loaded. paint draws nothing when either image failed to
 * load, so the icon stays blank.
 */
package guitools.psql;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import jet.JResource;

/**
 * 在表格窗口之间显示表格间的关系连接标志
 */
public class JoinIcon extends Canvas
{
    public final static int DEFAULT_WIDTH=18;
    public final static int DEFAULT_HEIGHT=14;
    private final static int x0=2;
    private final static int y0=2;
    private final static int w=4;

	protected boolean canJoin=false; /** 能连接 */
    private static Image imgJoin=null, imgNoJoin=null;
    private boolean loadedImg=false;

    static{
        imgJoin=JResource.getImage("PSQLJoin");
        imgNoJoin=JResource.getImage("PSQLNoJoin");
    }

	/**  设置连接图标的大小并等待图像加载 */
	public JoinIcon(Container parent)
	{
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        if(!loadedImg) {
            if(imgJoin!=null && imgNoJoin!=null) {
                MediaTracker mt=new MediaTracker(this);
                mt.addImage(imgJoin, 0);
                mt.addImage(imgNoJoin, 1);
                try{
                    // Any exception, such as an interrupt, is swallowed, so construction continues
                    // even if loading has not finished.
                    mt.waitForID(0);
                    mt.waitForID(1);
                } catch(Exception ex) {}
            }
            loadedImg=true;
        }
	}

    /** 是否显示连接标志
        @param canJoin boolean,显示连接标志 */
	public void setCanJoin(boolean canJoin)
	{
		this.canJoin=canJoin;
        // Repaint so the newly chosen image appears at once.
        repaint();
	}

    public void paint(Graphics g) {
        if(imgJoin!=null && imgNoJoin!=null){
            if(canJoin)
                g.drawImage(imgJoin, 0, 0, this);
            else
                g.drawImage(imgNoJoin, 0, 0, this);
        }
    }
}
