package fr.dordemex.genius.chart;

/**
 * A coordinate series of a ground track, as a {@link fr.dordemex.genius.plots.GroundTrackDataProvider} supplies it.
 */
public interface GCoordinatesData {
}
