package fr.dordemex.genius.utils;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GFileChooser;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GFileManipulation;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Saving and loading the configuration of a whole panel (its context) to and from an XML file chosen by the user.
 */
public class GContextFileManagement {
  private final String m_directory;

  private final String m_name;

  private final GFileFilter m_filter;

  /**
   * @param directory
   *        directory the file chooser opens in
   * @param name
   *        proposed file name, without the suffix of the filter
   * @param filter
   *        filter of the file chooser, whose suffix ends the files saved
   */
  public GContextFileManagement(final String directory, final String name, final GFileFilter filter) {
    m_directory = directory;
    m_name = name;
    m_filter = filter;
  }

  /**
   * Let the user choose a file and write the configuration of the panel to it. The suffix of the filter is added to
   * the file name when it does not end with it.
   *
   * @param panel
   *        panel to save
   * @param saveValue
   *        {@code true} if the written values become the saved ones
   * @throws GException
   *         if the panel or the file fails
   */
  public void selectSaveFile(final GPanel panel, final boolean saveValue) throws GException {
    final GFileChooser chooser = createChooser();
    if (chooser.showSaveDialog(panel.getComponent()) == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      if (!file.getName().endsWith(m_filter.getSuffix())) {
        file = new File(file.getPath() + m_filter.getSuffix());
      }
      GFileManipulation.writeFile(panel, file, saveValue);
    }
  }

  /**
   * Let the user choose a file and read the configuration of the panel from it.
   *
   * @param panel
   *        panel to load
   * @param saveValue
   *        {@code true} if the read values become the saved ones
   * @throws GException
   *         if the panel or the file fails
   */
  public void selectLoadFile(final GPanel panel, final boolean saveValue) throws GException {
    final GFileChooser chooser = createChooser();
    if (chooser.showOpenDialog(panel.getComponent()) == JFileChooser.APPROVE_OPTION) {
      GFileManipulation.readFile(panel, chooser.getSelectedFile(), saveValue);
    }
  }

  private GFileChooser createChooser() {
    final GFileChooser chooser = new GFileChooser();
    chooser.setCurrentDirectory(new File(m_directory));
    chooser.setFileFilter(m_filter);
    chooser.setSelectedFile(new File(m_directory, m_name + m_filter.getSuffix()));
    return chooser;
  }
}
