/*
 * Supplies a list of coordinate data selected by a coordinates field name.
 */
package fr.dordemex.genius.plots;

import fr.dordemex.genius.chart.GCoordinatesData;

import java.util.List;

public interface GroundTrackDataProvider {
	
	public List<GCoordinatesData> getData(String coordinatesFieldsName);

}
