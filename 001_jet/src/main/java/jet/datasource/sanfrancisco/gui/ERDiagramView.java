/*
 * Shows entity boxes on a fixed-size body panel that sits inside a scroll panel, and draws
 * relationship lines on that panel's background. Entity views are keyed by Entity in
 * htEntityViews, and relationship views are keyed by Relationship in htRelationViews. Showing an
 * entity also shows every entity linked to it through its to-relationships, recursively. Hiding
 * one also hides the entities reached through its from-relationships. The scroll callbacks move
 * the body to a negative offset, and askToBeActive keeps at most one view marked active.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.toolkit.ScrollPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ERDiagramView extends ScrollPanel {

	/**
	 * Grid used by getEntityViewBounds. Each step is 10 pixels larger than the box (110 against
	 * 100, 130 against 120), so neighbouring slots leave a gap.
	 */
	static int iXBase=20;
	static int iYBase=20;
	final static int iXStep=110;
	final static int iYStep=130;
	final static int iWidth=100;
	final static int iHeight=120;
	ERDiagram erd;
	Panel body;
	/**
	 * A key's presence in this map is exactly what isEntityShow tests.
	 */
	Hashtable htEntityViews = new Hashtable();
	/**
	 * The body's paint method iterates these values to draw the lines.
	 */
	Hashtable htRelationViews = new Hashtable();
	EntityView viewActive = null;
	
	public void verticalScroll(int iVPosition) {
		if(body != null) {
			Point location = body.getLocation();
			// The body moves opposite to the scroll position: a position of 200 places the body at
			// y = -200.
			location.y = -iVPosition;
			body.setLocation(location);
		}
	}

	/*
	 * 测试实体在视图中是否显示
	 */ 
	public boolean isEntityShow(String strName) {
		boolean bIsShow = false;
		Entity e= erd.getEntityByName(strName);
		if(e != null) {
			bIsShow = isEntityShow(e);
		}
		return bIsShow;
	}
	/*
	 * 测试实体在视图中是否显示
	 */ 
	public boolean isEntityShow(Entity e) {
		boolean bIsShow = false;
		EntityView v = getEntityView(e);
		if(v != null) 
			bIsShow = true;
		return bIsShow;
	}

	/*
	 * 得到实体实例的EntityView实例，如果没找到，返回null
	 */
	public EntityView getEntityView(Entity e) {
		return (EntityView) htEntityViews.get(e);
	}
	
	/*
	 * 构造方法
	 */
	public ERDiagramView(ERDiagram erd) {
		this.erd = erd;
		setLayout(null);
		// Axis 0 ranges up to 2048 and axis 1 up to 3072, matching the body's width and height set
		// below.
		setMinimum(0,0);
		setMaximum(0, 2048);
		setUnitIncrement(0, 40);
		setMinimum(1,0);
		setMaximum(1, 3072);
		setUnitIncrement(1, 61);
		
		body = new Panel() {
			// Only relationship lines are drawn here; entity views are added to the body as child
			// components.
			public void paint(Graphics g) {
				for(Enumeration e=htRelationViews.elements(); e.hasMoreElements();) {
					RelationshipView r = (RelationshipView) e.nextElement();
					r.paint(g);
				}
			}
		};
		body.setLayout(null);
		body.setBounds(0,0,2048,3072);	// initial scrollpanel size
		add(body);
	}
	
	/*
	 * 得到联接Relationship实例的RelatioshipView实例，如果没找到，返回null
	 */
	public RelationshipView getRelationshipView(Relationship r) {
		return (RelationshipView) htRelationViews.get(r);
	}
	public void horizontalScroll(int iVPosition) {
		if(body != null) {
			Point location = body.getLocation();
			location.x = - iVPosition;
			body.setLocation(location);
		}
	}
	public void removeEntityView(String strEntityName) {
		Entity e = erd.getEntityByName(strEntityName);
		if(isEntityShow(e)) {
			removeEntityView(e);
		}		
	}
	/**
	 * The entity is removed from the map before the loop recurses, so a cycle of relationships
	 * stops at an entity that is already hidden.
	 */
	public void removeEntityView(Entity e) {
		EntityView v = getEntityView(e);
		e.setSelected(false);
		htEntityViews.remove(e);
		Vector vecRelationship = e.getFromRelationships();
		int iCountRelationship = vecRelationship.size();
		for(int i=0;i<iCountRelationship; i++) {
			Relationship r = (Relationship) vecRelationship.elementAt(i);
			htRelationViews.remove(r);
			Entity vNew = r.getToEntity();
			if(isEntityShow(vNew))
				removeEntityView(vNew);
		}
		vecRelationship = e.getToRelationships();
		iCountRelationship = vecRelationship.size();
		for(int i=0;i<iCountRelationship; i++) {
			Relationship r = (Relationship) vecRelationship.elementAt(i);
			htRelationViews.remove(r);
		}
		// The view was fetched before the map removal, so it is still available for detaching
		// here.
		body.remove(v);
		body.repaint();
	}
	
	public EntityView getActiveEntityView() {
		return viewActive;	
	}

	/**
	 * Rows are bounded by the body height and columns by the visible scroll panel width. With a
	 * width of 350, columns start at 20, 130 and 240; 350 fails because 350+100 is not below 350.
	 * If every slot collides, the origin slot is returned even though it overlaps.
	 */
	public Rectangle getEntityViewBounds() {
		Dimension sizeBody = body.getSize();
		Dimension sizeScrollPanel = getSize();
		
		for(int iTopY=iYBase; iTopY+iHeight<sizeBody.height;
					iTopY+=iYStep) {

			for(int iLeftX=iXBase; iLeftX+iWidth<sizeScrollPanel.width; 
						iLeftX+=iXStep) {
				Rectangle rProposed = new Rectangle(iLeftX, iTopY, 
							iWidth, iHeight);
				boolean bIsFreeSpace = true;
				for(Enumeration e=htEntityViews.elements();e.hasMoreElements();) {
					EntityView v = (EntityView) e.nextElement();
					Rectangle rView = v.getBounds();
					if(rProposed.intersects(rView)) {
						bIsFreeSpace = false;
						break;
					}
					
				}	
				if(bIsFreeSpace) {
					return rProposed;
				}
			}
		}
		
		return new Rectangle(iXBase, iYBase, iWidth, iHeight);
	}
	public void addEntityView(String strEntityName) {
		Entity e = erd.getEntityByName(strEntityName);
		if(!isEntityShow(e)) {
			addEntityView(e);
		}
		
	}
	/**
	 * The view is registered before recursing so cycles terminate. Each to-relationship gets a
	 * RelationshipView, and its from-entity is shown recursively. This box is positioned only
	 * after those entities have taken their slots.
	 */
	public void addEntityView(Entity e) {		
		EntityView v = new EntityView(this, e);
		e.setSelected(true);
		htEntityViews.put(e, v);
		Vector vecRelationship = e.getToRelationships();
		int iCountRelationship = vecRelationship.size();
		for(int i=0;i<iCountRelationship; i++) {
			Relationship r = (Relationship) vecRelationship.elementAt(i);
			Entity vNew = r.getFromEntity();
			RelationshipView rv = new RelationshipView(this, r);			
			htRelationViews.put(r, rv);
			if( !isEntityShow(vNew))
				addEntityView(vNew);
		}				
		Rectangle rBounds = getEntityViewBounds();
		v.setBounds(rBounds.x, rBounds.y, rBounds.width, rBounds.height);
		body.add(v);
		body.repaint();
	}
		
	/**
	 * v must be non-null, because it is dereferenced after the assignment.
	 */
	public void askToBeActive(EntityView v) {
		if(viewActive != null) {
			viewActive.setActive(false);	
		}
		viewActive = v;
		viewActive.setActive(true);
	}
	
}
