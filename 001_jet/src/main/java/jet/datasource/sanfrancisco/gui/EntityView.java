/*
 * Framed box that shows one entity's name and property list inside ERDiagramView. A "*" is
 * appended to the title while the entity is a selected collection. Activation goes through
 * ERDiagramView.askToBeActive, which deactivates the previously active view. Resizing or moving
 * the box repaints the parent, because relationship lines are drawn on the parent's background.
 */
package jet.datasource.sanfrancisco.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class EntityView extends SimFrame {

	ERDiagramView erdv;
	Entity e;
	PropList pl;
	
	public boolean isActive() {
		return isFrameActive();
	}
	
	public EntityView(ERDiagramView erdv, Entity e) {
		super(e.getShowName());
		this.erdv = erdv;
		this.e = e;
		if( e.isSelectedCollection()) 
			setTitle(e.getShowName() + "*");
		else
			setTitle(e.getShowName());
		
		Vector vecProperties = e.getProperties();		
		// The list capacity is one more than the number of properties.
		client = new PropList(vecProperties, 
				vecProperties.size() + 1);
		client.setBounds(rctClient.x, rctClient.y, rctClient.width, rctClient.height);
		add(client);
	}
		
	void createClient(){}
	
	public void setSelectedCollection(boolean bIsSelectedCollection) {
		this.e.setSelectedCollection(bIsSelectedCollection);
		if(bIsSelectedCollection)
			setTitle(e.getShowName() + "*");
		else
			setTitle(e.getShowName());
	}

	public Vector getSelectedProperty(){
		return null;
	}

	public boolean isSelectedCollection() {
		return e.isSelectedCollection();
	}
	
	Point getRelationshipLocation(Relationship r, boolean bFromSide) {
		Rectangle rctView = getBounds();
		// Returns the box centre for both ends, whatever r or bFromSide is.
		return new Point(rctView.x + rctView.width/2, rctView.y + rctView.height/2);
	}

	public void setBounds(int x, int y, int width, int height){
		super.setBounds(x, y, width, height);
		Component c = getParent();
		if(c != null) {
			// The relationship lines are painted by the parent body, so they must redraw whenever
			// this box moves.
			getParent().repaint();
		}
	}

	public void setActive(boolean bIsActive) {
		setFrameActive(bIsActive);
	}
	
	public void toBeActive() {
		erdv.askToBeActive(this);
	}
}
