package fr.dordemex.genius.savefiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Report of a save: the files copied and the files that failed to copy.
 */
public class GSaveFileResultList {

  /**
   * Outcome of the copy of one file.
   */
  public static class GSaveFileResult {
    private final boolean m_needed;
    private final File m_source;
    private final File m_destination;
    private final String m_errorMessage;

    GSaveFileResult(final boolean needed, final File source, final File destination, final String errorMessage) {
      m_needed = needed;
      m_source = source;
      m_destination = destination;
      m_errorMessage = errorMessage;
    }

    /** @return {@code true} if the file had to be saved */
    public boolean isNeeded() {
      return m_needed;
    }

    public File getSource() {
      return m_source;
    }

    public File getDestination() {
      return m_destination;
    }

    /** @return the error of the copy, {@code null} if the file was copied */
    public String getErrorMessage() {
      return m_errorMessage;
    }

    @Override
    public String toString() {
      return String.format("%s -> %s: %s", m_source.getPath(), m_destination.getPath(),
          (m_errorMessage == null) ? "OK" : m_errorMessage);
    }
  }

  private final List<GSaveFileResult> m_results = new ArrayList<GSaveFileResult>();

  /**
   * Empty the report.
   */
  public void reset() {
    m_results.clear();
  }

  /**
   * Add the outcome of a copy.
   *
   * @param needed
   *        {@code true} if the file had to be saved
   * @param source
   *        copied file
   * @param destination
   *        copy
   * @param errorMessage
   *        error of the copy, {@code null} if it succeeded
   */
  public void addResult(final boolean needed, final File source, final File destination, final String errorMessage) {
    m_results.add(new GSaveFileResult(needed, source, destination, errorMessage));
  }

  /**
   * @return the outcomes, in copy order
   */
  public List<GSaveFileResult> getResults() {
    return Collections.unmodifiableList(m_results);
  }

  /**
   * @return {@code true} if every needed file was copied
   */
  public boolean isSuccessful() {
    for (GSaveFileResult result : m_results) {
      if (result.isNeeded() && result.getErrorMessage() != null) {
        return false;
      }
    }
    return true;
  }
}
