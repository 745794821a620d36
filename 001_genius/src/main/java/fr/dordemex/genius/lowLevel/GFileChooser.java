package fr.dordemex.genius.lowLevel;

import javax.swing.JFileChooser;

/**
 * The file chooser of the applications: a {@link JFileChooser} which takes {@link fr.dordemex.genius.utils.GFileFilter}
 * filters.
 */
public class GFileChooser extends JFileChooser {
  private static final long serialVersionUID = 1L;

  public GFileChooser() {
    super();
  }
}
