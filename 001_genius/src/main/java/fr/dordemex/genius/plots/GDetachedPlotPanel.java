package fr.dordemex.genius.plots;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GPlotDataReaderException;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.utils.GFileFilter;

import java.awt.Shape;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * A second plot window holding its own plot panel. Its window is opened the first time it is displayed; when the
 * window is closed, an event whose final source is this component is sent, so that its owner can discard it.
 */
public class GDetachedPlotPanel extends GComponent implements GDisplay {

  /** The window */
  private final JFrame m_frame;

  /** Plot panel shown in the window: it is a root panel, redisplayed by its own events */
  private final GPlotPanel m_plotPanel;

  /**
   * @param title title of the window
   * @param fileFilter filter of the accepted files
   * @param searchButtonEnabled state of the button to open a file
   * @param referenceReader reader of the reference file
   * @param searchButtonAdditionalEnabled state of the button to open additional files
   */
  public GDetachedPlotPanel(final String title, final GFileFilter fileFilter, final boolean searchButtonEnabled,
      final GPlotDataReaderInterface referenceReader, final boolean searchButtonAdditionalEnabled) {
    super(null);
    // No further detached window from a detached one
    m_plotPanel = new GPlotPanel(composeWidgetId("plots"), fileFilter.getPrefix(), fileFilter.getSuffix(),
        fileFilter.getDescription(), 0, searchButtonEnabled, referenceReader, searchButtonAdditionalEnabled);
    m_frame = new JFrame(title);
    m_frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    m_frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(final WindowEvent e) {
        processGEvent(new GEvent(), GDetachedPlotPanel.this);
      }
    });
  }

  /**
   * Open the window the first time; later displays leave it as it is.
   */
  @Override
  public void display() throws GException {
    if (!m_frame.isDisplayable()) {
      m_plotPanel.mainDisplay();
      m_frame.getContentPane().add(m_plotPanel.getComponent());
      m_frame.pack();
      m_frame.setLocationByPlatform(true);
      m_frame.setVisible(true);
    }
  }

  /**
   * @param file reference file
   * @throws GPlotDataReaderException if the file cannot be read
   */
  public void setSelectedFile(final File file) throws GPlotDataReaderException {
    m_plotPanel.setSelectedFile(file);
  }

  /**
   * @param files files of the owner panel: the reference file first, then the additional files
   * @throws GPlotDataReaderException if a file cannot be read
   */
  public void setSelectedDispFile(final List<File> files) throws GPlotDataReaderException {
    if (files.size() > 1) {
      m_plotPanel.setSelectedDispFiles(files.subList(1, files.size()).toArray(new File[0]));
    }
  }

  /**
   * @param datasetId id of the dataset
   * @param shape shape of the points of its series
   * @param tooltipColumnName name of the column used for the tooltips
   */
  public void setDatasetPlotProperties(final String datasetId, final Shape shape, final String tooltipColumnName) {
    m_plotPanel.setDatasetPlotProperties(datasetId, shape, tooltipColumnName);
  }
}
