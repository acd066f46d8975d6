/*
 * Shows a DropdownCombo's choices, then after an 80 ms pause clears noHide on its choice, if any.
 */
package guitools;

class showChoiceThread extends Thread
{
	DropdownCombo combo;
	public showChoiceThread(DropdownCombo combo)
	{
		this.combo = combo;
	}
	public void run()
	{
		combo.showChoices();
		try
		{
			sleep(80);
		}
		catch(InterruptedException ie){}
		if (combo.choice != null)
		{
			combo.choice.noHide = false;
		}
	}
}
