/*
 * Tracks the current header section for each group header panel, using two parallel arrays that
 * double in size when full. put either replaces a panel's section or appends a new pair, and sets
 * hasRepeat when the header repeats. Each of the Invisible, Repeat and Underlay properties is read
 * from the section when the panel's property reports isChangeByOther, and from the panel
 * otherwise. getHeight adds up the heights of repeating headers up to a given panel.
 */
package jet.rptengine;

import jet.controls.JetBoolean;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptSection;

class GroupHeader{
	JetRptGroupHeaderPanel[] panels;
	JDSSection[] headers;
	int length;
	boolean repeat;
	boolean hasRepeat;
	int top;
	
	GroupHeader(){
		headers = new JDSSection[4];
		panels = new JetRptGroupHeaderPanel[4];
	}

	/**
	 * Clears only the first length slots and leaves hasRepeat as it is.
	 */
	void removeAll(){
		for(int i = 0; i < length; i++){
			panels[i] = null;
			headers[i] = null;
		}
		length = 0;
	}

	void put(JetRptGroupHeaderPanel g, JDSSection h){
		int i;
		// Searches from the end; a panel that is already present gets its section replaced and is
		// not appended again.
		for(i = length; --i >= 0; ){
			if(panels[i] == g){
				if(isRepeat(g, h)){
					hasRepeat = true;
				}
				headers[i] = h;
				break;
			}
		}
		if(i < 0){
			// Full arrays double, for example from 4 to 8 slots, and the first length entries are
			// copied over.
			if(length == headers.length){
				JDSSection[] curHeaders = new JDSSection[length + length];
				JetRptGroupHeaderPanel[] curPanels = new JetRptGroupHeaderPanel[length + length];
				System.arraycopy(headers, 0, curHeaders, 0, length);
				headers = curHeaders;
				System.arraycopy(panels, 0, curPanels, 0, length);
				panels = curPanels;
			}

			panels[length] = g;
			headers[length++] = h;
			if(isRepeat(g , h)){
				hasRepeat = true;
			}
		}
	}

	boolean isRepeat(JetRptGroupHeaderPanel g, JDSSection gh){
		boolean repeat = false;

		// An invisible header never counts as repeating.
		boolean invisible = g.invisible.isChangeByOther() ?
			 ((JetBoolean)gh.getPropertyByName("Invisible")).get()
			 : g.invisible.get();

		if(!invisible){
			repeat = g.repeat.isChangeByOther() ? 
				((JetBoolean)gh.getPropertyByName("Repeat")).get() : g.repeat.get();
		}
		return repeat;
	}

	/**
	 * Returns -1 when the header is not underlaid. An underlaid header returns its section height
	 * when s is a sibling or descendant of gp, and 0 otherwise.
	 */
	int isUnderlaySiding(JetRptSection s, JetRptGroupHeaderPanel gp, JDSSection gh){
		int rc = -1;
		boolean underlay = gp.underlay.isChangeByOther() ? 
			 ((JetBoolean)gh.getPropertyByName("Underlay")).get()
			 : gp.underlay.get();

		if(underlay){
			if(gp.isSibling(s) || gp.isDescendant(s)){
				rc = gh.getHeight();
			}
			else
				rc = 0;
		}
		return rc;
	}

	int getHeight(JetRptGroupHeaderPanel gp){
		int height = 0, h1 = 0, h2 = 0;
		// Counts headers up to and including gp, or all of them if gp is absent. An underlaid
		// header overlaps the ones after it. Example with repeating headers A=20, B=30 (underlaid)
		// and C=10: A makes h1 20, B makes h2 50, C makes h1 30, so the result is 50.
		for(int i = 0; i < length; i++){
			JetRptGroupHeaderPanel p = panels[i];
			JDSSection h = headers[i];
			if(isRepeat(p,h)){
				int tmp = h.getHeight();
				// an underlaid header overlaps the following ones
				if(isUnderlay(p,h))
					h2 = h1 + tmp;
				else
					h1 += tmp;
			}
			if(gp == p)
				break;
		}
		
		if(h2 > h1){
			h1 = h2;
		}
		height = h1;
		return height;
	}
	
	boolean isUnderlay(JetRptGroupHeaderPanel gp, JDSSection gh){
		return gp.underlay.isChangeByOther() ? 
			 ((JetBoolean)gh.getPropertyByName("Underlay")).get()
			 : gp.underlay.get();
	}
}
