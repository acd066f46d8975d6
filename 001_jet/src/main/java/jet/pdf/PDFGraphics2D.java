package jet.pdf;

import com.ixridor.pj.exception.InvalidPdfObjectException;
import com.mirevo.awt.JGraphicsable;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Map;

import jet.util.FontSets;

/**
 * Graphics2D facade over PDFGraphics. It keeps transform, clip, paint and stroke locally and turns
 * transform changes into PDF save-state and CTM operations.
 */
public class PDFGraphics2D extends Graphics2D 
	implements PrintGraphics, JGraphicsable, PDFGraphicsable {
	
	// static fields - these initialized once.
	protected static final Stroke defaultStroke = new BasicStroke(); 
	protected static final Composite defaultComposite = AlphaComposite.SrcOver;
	
	protected PDFGraphics impl;
	
	Shape clip = new Rectangle();
	
	// instance fields
	protected AffineTransform transform;  
	protected int transX;
	protected int transY;
	protected Paint paint;
	protected Stroke stroke;
	protected Color foreground;
	protected Color background;
	protected Composite composite;
	protected boolean bTransformed = false;
	// the matrix the CTM operators have set, and the saved-state count once _transform pushed it
	AffineTransform applied;
	int transformLevel;
	boolean isDisposed = false;
	int saveCount = 0;
  // appends every character of the iterator to the buffer
  public StringBuffer traverseForward(
		CharacterIterator iterator, StringBuffer buffer) {
    	char ch = iterator.first();
    	while (ch != CharacterIterator.DONE) {
      		buffer.append(ch);
      		ch = iterator.next();
    	}
    	return buffer;
  }
	
	public AffineTransform getTransform() {
		return new AffineTransform(transform);
	}
	public void setTransform(AffineTransform tx1) {
		transform = new AffineTransform(tx1);
		_transform();
	}
	public void addRenderingHints(Map hints) {
		// NO-OP
	}		
	
  public Rectangle getClipBounds(){
    return clip.getBounds();
  }	
  public void drawLine(int x1, int y1, int x2, int y2){
  	impl.drawLine(x1, y1, x2, y2);
  }
  
  
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		return false;
	}
  public void fill(Shape s) {
        _draw(s);
  	impl.fillPath();
  }
  public void fillOval(int x1, int y1, int w, int h) {
    impl.fillOval(x1, y1, w, h);
  }
  public PrintJob getPrintJob() { 
    
    return impl.getPrintJob();
  }  
  public void rotate(double theta) {
    // The angle is negated, and the pivot point below is converted into PDF coordinates,
    // presumably because the PDF y axis runs the opposite way.
    transform.rotate(-theta);
    _transform();
  }
  public void rotate(double theta, double x, double y) {
    transform.rotate(
    	-theta,
    	Double.parseDouble(impl.convertX(x)),
    	Double.parseDouble(impl.convertY(y))
    );
    _transform();
  }	
  public void drawGlyphVector(GlyphVector g, float x, float y) {
        fill(g.getOutline(x,y));
  }		
  public void translate(double x, double y) {
    transform.translate(x,y);
    _transform();
  }		
  public Graphics create() {
    PDFGraphics2D g = new PDFGraphics2D();
    g.impl = (PDFGraphics)impl.create();
    // the copy's clip starts at the origin
    Rectangle r = clip.getBounds();
    r.y = 0;
    r.x = 0;
    g.clip = r;
    return g;
  }
  public void translate(int x1, int y1) {
    impl.translate(x1, y1);
  }
  protected static Shape cloneShape(Shape s) {
    return new GeneralPath(s);
  }
  // The following methods are Graphics methods
  public Font getFont() {
  	Font f = impl.getFont();
  	if(f==null){
  		f = new Font("Dialog",Font.PLAIN,10);
  		setFont(f);
  	}
  	return f;  	
  }
  public void setFont(Font f) {
    impl.setFont(f);
  }
  public FontMetrics getFontMetrics(Font f) {
    return impl.getFontMetrics(f);
  }

// -- Java2D API

	public java.awt.RenderingHints getRenderingHints() {
		return null;
	}			
	public GraphicsConfiguration getDeviceConfiguration() {
		return null;
	}	
	public void setRenderingHints(Map hints) {
		//NO-OP
	}
/**
 * Clears the specified rectangle.
 */
  public void clearRect(int x, int y, int width, int height) {
    impl.clearRect(x, y, width, height);
  }

	/** 
	 * Copies an area using a 
	 * (<code>dx</code>,&nbsp;<code>dy</code>) offset. 
	 * @param dx the horizontal distance to copy the pixels
	 * @param dy the vertical distance to copy the pixels
	 * @param width the width of the area to copy
	 * @param height the height of the area to copy
	 */
  public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    impl.copyArea(x, y, width, height, dx, dy);
  }
  /**
   * Restores the saved graphics state. If this is the page's own
   * graphics context, the page is closed and the file is written instead.
   */
  public void dispose() {
  	// Undoes the save-state pushed by the last _transform so that the save-state and restore-state
  	// calls stay balanced.
  	if(bTransformed){
  		impl.restoreState();
  		bTransformed = false;
  	}  		
  	
  	// Only the context registered as the print job's graphics ends the page and writes the file.
  	// Any other context restores its saved states once, guarded by isDisposed.
  	if(impl.job.g != this){
		if(isDisposed == false){
			isDisposed = true;
	    	while(impl.saveCount > 0) impl.restoreState();
		}
  	} else {
	  	try{
  				while(impl.saveCount > 0) impl.restoreState();
  				impl.closePage();
  				impl.pdf.writeToFile();  			
	  	} catch(Exception e){
	  		e.printStackTrace();
	  		throw new RuntimeException(e);
	  	}
  	}
  	
  }

  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    impl.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
  }
  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    impl.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
  }
  public Dimension getPaperSize() {
    return impl.getPaperSize();
  }   
	  // the following methods are Graphics2D extended methods
  public java.awt.Paint getPaint() {
  	return paint;
  }
  public void setPaint(Paint p) { 
  	paint = p;  	  	
  	if(p instanceof Color){
  		impl.setColor((Color)p);
  	}
  }  
  public void setXORMode(Color c1) {
    impl.setXORMode(c1);
  }
  public void drawString(String str, float x, float y) {
    impl._drawString(str, x, y);
  }
  
  // Method declared in Graphics2D
  public void drawString(AttributedCharacterIterator iterator, float x , float y) {
    
    // The TextLayout is built but never used; the text is drawn by _drawString.
    FontRenderContext frc = new FontRenderContext(transform, true, false);
    TextLayout tl = new TextLayout(iterator, frc);
 	_drawString(iterator, (int)x, (int)y);
  
  }
  // Method declared in Graphics2D 
  public void drawString(AttributedCharacterIterator iterator, int x , int y) {
    
    FontRenderContext frc = new FontRenderContext(transform, true, false);
    TextLayout tl = new TextLayout(iterator, frc);
	_drawString(iterator, x, y);
  
  }
  protected void _drawString(AttributedCharacterIterator iterator, int x , int y) {
        
		String fontFamily = (String)iterator.getAttribute(TextAttribute.FAMILY);
        // Despite its name, this holds the point size, which is passed to FontSets as the size.
        // Having any weight or posture attribute at all counts as bold or italic, whatever its
        // value.
        Object size       = iterator.getAttribute(TextAttribute.SIZE);
        int fontStyle     = size != null ? ((Float)size).intValue() : getFont().getSize();
		Object x1 = iterator.getAttribute(TextAttribute.WEIGHT);
		Object x2 = iterator.getAttribute(TextAttribute.POSTURE);

		int nFontStyle = Font.PLAIN;
		if(x1 != null){ //Yes bold
			nFontStyle = Font.BOLD;
		}

		if(x2 != null){ //Yes italic
			nFontStyle = Font.ITALIC;
		}

		if(x1 != null && x2 != null){ //Yes bolditalic
			nFontStyle = Font.BOLD + Font.ITALIC;
		}
		
        StringBuffer sb  = new StringBuffer();
		String ch1       = new String(traverseForward(iterator, sb));
        
		// The font is set directly on impl and stays in effect for later drawing.
		impl.font = FontSets.getFont(fontFamily, nFontStyle, fontStyle);
        impl.drawString(ch1,x, y);

  }
  
  public void shear(double x, double y) {
  	transform.shear(x,y);
  	_transform();
  }
  public void drawArc(int x1, int y1, int width, int height, int startAngle, int arcAngle) {
    impl.drawArc(x1, y1, width, height, startAngle, arcAngle);
  }
  public void drawString(String str, int x1, int y1) {
    impl.drawString(str, x1, y1);
  }
  public Composite getComposite() {
  	return composite;
  }
  public void setComposite(Composite com) {
  	composite = com;
  }
  //replaces any previously applied transform with the current one
  private final void _transform() {
  	// Each transform change pops the previous CTM before pushing the new one, so nesting never
  	// grows past one level. Once clip has saved a state above it, that pop would take the clip's
  	// state instead, so the step from the matrix applied is concatenated there.
  	if(bTransformed && impl.saveCount > transformLevel){
  		try {
  			AffineTransform step = applied.createInverse();
  			step.concatenate(transform);
  			impl.CTM(step.getScaleX(), step.getShearY(), step.getShearX(), step.getScaleY(),
  				step.getTranslateX(), step.getTranslateY());
  			applied = new AffineTransform(transform);
  			return;
  		} catch (NoninvertibleTransformException e) {
  			// no step leads on from a singular matrix, so it is replaced as below
  		}
  	}
  	if(bTransformed){
		impl.restoreState();
    }
    _transform(transform); 
    transformLevel = impl.saveCount;
    applied = new AffineTransform(transform);
    bTransformed = true;   
  }
  /**
   * Pushes a state that the caller must pop with restoreState. The matrix order is a, b, c, d, e,
   * f: scaleX, shearY, shearX, scaleY, translateX, translateY.
   */
  private final void _transform(AffineTransform beta) {
	impl.saveState();
    impl.CTM(
    	beta.getScaleX(),
    	beta.getShearY(),
    	beta.getShearX(),
    	beta.getScaleY(),
    	beta.getTranslateX(),
    	beta.getTranslateY()
    );   
  }
	// the following methods are Graphics2D extended methods
  public void transform(AffineTransform beta) {
     
    transform.concatenate(beta);
    _transform();
  }  		  
  
  public boolean drawImage(Image img, AffineTransform beta, ImageObserver i) {
    // The image is drawn at the origin under its own matrix, and that state is popped straight
    // afterwards.
    _transform(beta);
    boolean rc = impl.drawImage(img, 0, 0, i);
    impl.restoreState();
    return rc;
  } 
  // the following methods are Java2D extended methods
  public void drawImage(BufferedImage bi, BufferedImageOp op, int x, int y) {
    Image i = op.filter(bi,null);
    AffineTransform beta = new AffineTransform(1.0f,0.0f,0.0f,1.0f,x,y);
    drawImage(i,beta,null);
  }
  public void drawRenderableImage(RenderableImage ri, AffineTransform beta) {
    drawRenderedImage(ri.createDefaultRendering(),beta);
  }
  public void clip(Shape s) {    
    clip = cloneShape(s);
    // The state saved here is restored only at dispose, so each clip adds to the save stack.
    impl.saveState();
    _draw(clip, true);
    impl.endClip();          
  }
  public void drawRenderedImage(RenderedImage ri, AffineTransform beta) {
	_transform(beta);
    impl.drawImage((Image)ri, 0, 0, null);
    impl.restoreState();
  }
  public boolean drawImage(Image img, int j, int k, int l, int m, int n, int o, int p, int q, Color clr, ImageObserver iob) {
    return impl.drawImage(img, j, k, l, m, n, o, p, q, clr, iob);  
  }
  public boolean drawImage(Image img, int j, int k, int l, int m, int n, int o, int p, int q, ImageObserver iob) {
    return impl.drawImage(img, j, k, l, m, n, o, p, q, iob);
  }
  public boolean drawImage(Image img, int j, int k, int l, int m, Color clr, ImageObserver iob) {
    return impl.drawImage(img, j, k, l, m, clr, iob);   
  }
  public boolean drawImage(Image img, int j, int k, int l, int m, ImageObserver iob) {
    return impl.drawImage(img, j, k, l, m, iob);   
  }
  public boolean drawImage(Image img, int j, int k, Color clr, ImageObserver iob) {
    return impl.drawImage(img, j, k, clr, iob); 
  }
  public boolean drawImage(Image img, int j, int k, ImageObserver iob) {
    return impl.drawImage(img, j, k, iob);  
  }
  public void drawPolygon(int[] x, int[] y, int n) {
    impl.drawPolygon(x, y, n);	
  }
  public Shape getClip(){	
    return clip;
  }
  public void setClip(int x, int y, int width, int height) {
    setClip(new Rectangle(x, y, width, height));  
  }
  public void setClip(Shape s) {
    clip(s);
  }
  
  public void scale(double theta, double b) {
    transform.scale(theta, b);
    _transform();
  }
  public void fillPolygon(int[] x, int[] y, int n) {
    impl.fillPolygon(x, y, n);
  }
  public void clipRect(int x, int y, int width, int height) {
    // Intersects with the bounding box of the current clip, not with its exact shape.
    clip(clip.getBounds().intersection(new Rectangle(x,y,width,height)));
  }
  public void fillRect(int x1, int y1, int w, int h) {
    impl.fillRect(x1, y1, w, h);
  }
  public Color getBackground() {
    return background;
  }
  public void setBackground(Color c) {
    background = c;
  }
  public void drawOval(int x1, int y1, int w, int h) {
    impl.drawOval(x1, y1, w, h);
  }

  public void draw(Shape s) {
    _draw(s);
    impl.strokePath();
  }
  /**
   * Creates a new <code>PDFGraphics2D</code> object with a default
   * <code>PDFGraphics</code> implementation.
   */
  public PDFGraphics2D() { 
    // The no-argument form is used by create; only the other constructor registers itself as the
    // job's graphics.
    impl = new PDFGraphics();
    foreground = Color.white;    
    background = Color.black;           
	transform = new AffineTransform();
	stroke = defaultStroke;
	composite = defaultComposite;
	paint = foreground;        
  }
  
  public PDFGraphics2D(
	PdfExt pdf,
	Dimension pageSize,
	int compress,
	boolean transparent
  ) throws InvalidPdfObjectException{    
    foreground = Color.white;
    background = Color.black;    
    transform = new AffineTransform();
	stroke = defaultStroke;
	composite = defaultComposite;
	paint = foreground;     
    impl = new PDFGraphics(pdf,pageSize,compress,transparent);
    impl.job.g = this;
  }

  // Draw and fill operations
  private final void _draw(Shape s) {
       _draw(s, false);
  }
  
  /**
   * Pairs of x and y offsets tried in order: (-1,-1), (1,1), (1,-1), (-1,1).
   */
  static final int [] outerScale = {-1, -1, 1, 1, 1, -1, -1, 1};
  
  // -- private methods for Java2D
  
  private static final void getOuterPoint(double [] pt, Shape s) {
    // Moves the point to the first diagonal neighbour one unit away that lies outside s. If all
    // four are inside, the point stays where it is.
    for (int i = 0; i < outerScale.length; i += 2) {
      double x = pt[0] + outerScale[i];
      double y = pt[1] + outerScale[i + 1]; 
      if (!s.contains(x, y)) {
        pt[0] = x;
        pt[1] = y;
        break;
      }
    }
  }
  
  // transform the shape
  private final void _draw(Shape s, boolean clipShape) {
  	
  	
  	// Six slots hold up to three coordinate pairs for a cubic segment.
  	double[] seg = new double[6];
    // the current transform reaches the shape through the CTM
    PathIterator i = s.getPathIterator(null);
    while (!i.isDone()) {
      int type = i.currentSegment(seg);

      if (clipShape) {
        // move the point just outside the shape
        getOuterPoint(seg, s);
      }

      switch(type) {
        case PathIterator.SEG_MOVETO:
          impl.moveTo(seg[0], seg[1]);
          break;
        case PathIterator.SEG_LINETO:
          impl.lineTo(seg[0], seg[1]);
          break;        
        case PathIterator.SEG_QUADTO:
          impl.quadTo(seg);
          break;
        case PathIterator.SEG_CUBICTO:        
          impl.cubicTo(seg);
          break;
        case PathIterator.SEG_CLOSE:
          impl.closePath();
          break;
      }
      i.next();          
    }
	// Closes the path for clip shapes; open shapes passed to draw stay open.
	if (clipShape) {
		impl.closePath();
	}
  }
  
  // the following methods are Graphics2D extended methods
  public Object getRenderingHint(RenderingHints.Key hintKey) {
    return null;
  }
  public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
    // No operation
  }

  // the following methods are Graphics extended methods
  public Color getColor() {
    return impl.getColor();
  }
  public void setColor(Color foreground1) {
    impl.setColor(foreground1);
  }
  public void setPaintMode() {
    impl.setPaintMode();
  }
  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    impl.fillArc(x, y, width, height, startAngle, arcAngle);
  }

  public FontRenderContext getFontRenderContext()
	{
	    return null;
	}
   public void finalize()
    {
    }
    
    /**
     * Returns the current <code>Stroke</code> in the <code>Graphics2D</code> 
     * context.
     */
    public Stroke getStroke() {
    	return stroke;
    }
    /**
     * Sets the <code>Stroke</code> for the <code>Graphics2D</code> context.
     */
    public void setStroke(Stroke ros) {
    	stroke = ros; 
    }	  
  /**
   * Draws a sequence of connected lines defined by
   * arrays of <i>x</i> and <i>y</i> coordinates.
   */

  public void drawPolyline(int[] x, int[] y, int n) {
    impl.drawPolyline(x, y, n);
  }   
  
  public void endFile() throws IOException {
        impl.endFile();
  }

}
