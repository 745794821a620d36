package teldaRen;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GPanel;

@SuppressWarnings("serial")
//WidSauv permet de recevoir des GLabels et GFreeChartXY et de les diposers dans des panels
public class WidSauv extends GPanel
{
	
	/**
	 * Empty: nothing is placed on this panel.
	 */
	public void display() throws GException
	{
	}
	
	public void generic() throws GException
	{
	}	
}
