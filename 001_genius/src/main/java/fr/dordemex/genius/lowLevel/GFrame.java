package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.highLevel.GMenuBar;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Main window of an application: a panel and its menu bar. Closing it ends the application.
 */
public class GFrame {
  private final JFrame m_frame;

  private final GPanel m_content;

  public GFrame(final String widgetId, final String title, final GPanel content, final GMenuBar menuBar) {
    m_frame = new JFrame(title);
    m_frame.setName(widgetId);
    m_frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    m_content = content;
    if (menuBar != null) {
      m_frame.setJMenuBar(menuBar.getJMenuBar());
    }
  }

  public void setPreferredSize(final Dimension size) {
    m_frame.setPreferredSize(size);
  }

  public JFrame getJFrame() {
    return m_frame;
  }

  /**
   * Display the panel in the window and show it.
   */
  public void display() {
    try {
      m_content.mainDisplay();
    } catch (GException e) {
      throw new GRuntimeException(e);
    }
    m_frame.getContentPane().add(m_content.getComponent());
    m_frame.pack();
    m_frame.setLocationRelativeTo(null);
    m_frame.setVisible(true);
  }
}
