package fr.dordemex.genius.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter: directories, and the files whose name starts with a prefix and ends with a suffix.
 */
public class GFileFilter extends FileFilter {
  private final String m_prefix;

  private final String m_suffix;

  private final String m_description;

  /**
   * @param prefix
   *        start of the accepted file names ("" for any)
   * @param suffix
   *        end of the accepted file names, as ".xml" ("" for any)
   * @param description
   *        description shown by the file chooser
   */
  public GFileFilter(final String prefix, final String suffix, final String description) {
    m_prefix = prefix;
    m_suffix = suffix;
    m_description = description;
  }

  @Override
  public boolean accept(final File file) {
    return file.isDirectory() || (file.getName().startsWith(m_prefix) && file.getName().endsWith(m_suffix));
  }

  @Override
  public String getDescription() {
    return m_description;
  }

  public String getPrefix() {
    return m_prefix;
  }

  public String getSuffix() {
    return m_suffix;
  }
}
