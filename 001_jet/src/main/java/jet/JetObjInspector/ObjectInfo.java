package jet.JetObjInspector;

import java.util.Vector;

import jet.controls.JetObject;

/**
 * Editor state for one JetObject: the property currently being edited and the groups shown
 * collapsed.
 */
public class ObjectInfo
{
	//object we are editing
	private JetObject _object = null;
	//Name of the current property we are working on
	private String curPropName = null;
	//the collapsed groups
	private Vector collapsedGrp = null;
	
	public ObjectInfo(JetObject obj, String propName)
	{
		_object = obj;
		// A null name leaves no current property; any other name is stored as a new String.
		if ( propName != null )
			curPropName = new String(propName);
	}
	
	public void setCollpasedGrp(Vector newCollapsed)
	{
		collapsedGrp = newCollapsed;
	}
	
	public Vector getCollapsedGrp( )
	{ 
		return collapsedGrp;
	}
	
	
	public String getCurProperty()
	{
		return curPropName;
	}
	
	public void setCurProperty(String propName)
	{
		curPropName = propName;
	}
	
	public JetObject getObject()
	{
		return _object;
	}
}
