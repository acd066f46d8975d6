/*
 * Draws one relationship as a straight line between the anchor points that the diagram's views of
 * its two entities report, from end first; nothing is drawn if either entity has no view.
 */
package jet.datasource.sanfrancisco.gui;

import java.awt.Graphics;
import java.awt.Point;

public class RelationshipView
{

	ERDiagramView erdv;
	Relationship r;
	/**
	 * Constructor for RelationshipView
	 */
	public RelationshipView(ERDiagramView erdv, Relationship r)
	{
		this.erdv = erdv;
		this.r = r;
	}

	public void paint(Graphics g)
	{
		EntityView ev0 = erdv.getEntityView(r.getFromEntity());
		EntityView ev1 = erdv.getEntityView(r.getToEntity());
		if (ev0 == null || ev1 == null)
			;
		else
		{
			Point p0 = ev0.getRelationshipLocation(r, true);
			Point p1 = ev1.getRelationshipLocation(r, false);
			drawArrow(g, p0.x, p0.y, p1.x, p1.y);
		}
	}

	public void drawArrow(Graphics g, int x0, int y0, int x1, int y1)
	{
		g.drawLine(x0, y0, x1, y1);
	}
}
