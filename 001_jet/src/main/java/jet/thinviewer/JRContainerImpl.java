/*
 * Builds the viewer's component tree from a data-stream container. createChildren turns each child
 * result into a render object through createComponent and adds it to the peer. When a result is
 * itself a container, createComponent calls the new object's own createChildren, so nested
 * containers are built by recursion in one call.
 */
package jet.thinviewer;

import guitools.SpecialAWT;
import guitools.toolkit.JDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

public class JRContainerImpl implements JReportContainerable {
	/**
	 * Vertical offset subtracted from the y of children whose start position is 0.
	 */
	int startY = 0;
	Container peer;
	public JRContainerImpl(Container peer) {
		this.peer = peer;
	}
	/**
	 * 创建子对象。
	 * @param dsContainer DSContainer
	 */
	public void createChildren(DSContainer dsContainer) {
		Vector children;
		children = dsContainer.getChildren();
		int n = children.size();
		for (int i = 0; i < n; i++) {
			JRObjectResult obj = (JRObjectResult) children.elementAt(i);
			Object child = createComponent(obj);
			// Children with no render object are skipped. A SpecialAWT peer receives them through
			// addSpecial instead of add.
			if (child != null) {
				if (peer instanceof SpecialAWT) {
					((SpecialAWT) peer).addSpecial( (Component) child);
				}
				else
					peer.add( (Component) child);
			}
		}
	}

	/**
	 * 创建JReportViewer元素
	 * @param dsObject JRObjectResult
	 * @return JRObjectRender
	 */
	protected JRObjectRender createComponent(JRObjectResult dsObject) {
		boolean isSectionView = true;
		// A reference is unwrapped to its referenced data, which is then rendered in place of the
		// reference. Clearing isSectionView means its height is not clipped to the peer below.
		if (dsObject instanceof DSReference) {
			isSectionView = false;
			dsObject = ( (DSReference) dsObject).getRefData();
		}
		JRObjectRender object = JReportViewer.createViewObject(dsObject);
		if (object != null) {
			object.setProperty(dsObject);
			Rectangle rt = ((JRVisiableResult)dsObject).getBounds();
			if (((JRVisiableResult)dsObject).getStartYPos() != 0)
				rt.y = 0;
			else
				rt.y -= startY;
			if (isSectionView)
				rt.height = Math.min(peer.getBounds().height - rt.y, rt.height);
			( (Component) object).setBounds(rt);
			if (dsObject instanceof DSContainer)
				( (JReportContainerable) object).createChildren( (DSContainer) dsObject);
		}
		else
			JDebug.OUTMSG("Trace info", this.getClass().getName(),
										"Error ds object : " + dsObject, JDebug.DBG_INFO);
		return object;
	}
}
