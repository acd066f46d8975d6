/*
 * A crosstab aggregate cell field, right-aligned, whose position, depths and index cannot be
 * edited, and for which addToDatasource returns false.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;

public class JetRptCTAggField extends JetRptCTDBField {

		public JetNumber xdepth = new JetNumber(this, "XDepth");
		public JetNumber ydepth = new JetNumber(this, "YDepth");
		public JetNumber index = new JetNumber(this, "Index");

		{
				align.set("RightCenter");
				x.setEditFlag(0);
				y.setEditFlag(0);
				xdepth.setEditFlag(0);
				ydepth.setEditFlag(0);
				index.setEditFlag(0);
		}

/**
		 ** 得到类似英语单词的对象类型 如RptText,返回值为"Text"
		 **/
		public String getInstancePrefix(){
				return "CTAggField";
		}

		protected boolean addToDatasource(){
				return false;
		}
/**
		 ** 得到类型的前缀
		 **/
	public String getPrefix()
	{
	  return JResource.getLabel("CTAggField");
	}


}
