package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
  *  The layout manager for the CompHolder.
  *  
  */
class CompHolderLayoutManager implements LayoutManager {
  
   /**
	 * Returns the minimum dimensions needed to layout the components contained in the specified target container. In this case, 
	 * the size of the container.
	 * 
	 * @param target	The container which needs to be laid out.
	 */
    public Dimension minimumLayoutSize(Container target) {
	return target.getSize();
    }
    
    /**
     * This method is called when a component should be removed.
     *
     * @param comp	The removed component.
     */
    public void removeLayoutComponent(Component comp) {
	return;
    }
    
    /**
	 * Returns the preferred dimensions for this layout given the components in the specified target container. In this case, 
	 * the size of the container.
	 * 
	 * @param target	The container which needs to be laid out.
	 */
    public Dimension preferredLayoutSize(Container target) {
	return target.getSize();
    }
    
    /**
	 * Lays out the container in the specified panel. Sets the areas location, width and heightof all components. 
	 * 
	 * @param target	The container which needs to be laid out.
	 */
    public void layoutContainer(Container target) {
    	// Every child gets the same bounds inside the margins; CompHolder.show decides which of
    	// the stacked children is visible.
    	Component c[] = target.getComponents();
    	Dimension r = target.getSize();
    	// This casts to CompHolder, so this layout works only for CompHolder targets.
    	int hm=((CompHolder)target).iHMargin;
    	int vm=((CompHolder)target).iVMargin;
    	for (int i = c.length-1; i>=0 ;i--) {
    	    c[i].setBounds(
			    hm, vm,
			    r.width - hm * 2+1,
			    r.height - vm * 2+1);
	    // Each child is revalidated immediately so nested containers lay themselves out at the new
	    // size.
	    c[i].invalidate();
	    c[i].validate();
    	}
    }
    
    /**
     * This method is called when a component should be added.
     *
     * @param name		The name of the component.
     * @param comp	The added component.
     */
    public void addLayoutComponent(String name, Component comp) {
	return;
    }
}
