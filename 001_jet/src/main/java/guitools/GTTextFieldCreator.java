/*
 * Creator that returns a new GTTextField on each createGuiInput call.
 */
package guitools;

public class GTTextFieldCreator extends GuiInputCreator {
	public GuiInput createGuiInput(){
		return new GTTextField();
	}
}
