package fr.dordemex.genius.lowLevel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A standard icon of the look and feel, drawn at a given size.
 */
public class GIcon implements Icon {

  /** Kind of icon */
  public enum Type {
    WARNING("OptionPane.warningIcon");

    /** Key of the icon in the look and feel */
    private final String m_key;

    Type(final String key) {
      m_key = key;
    }
  }

  private final Image m_image;

  private final int m_size;

  /**
   * @param type
   *        kind of icon
   * @param size
   *        width and height in pixels
   */
  public GIcon(final Type type, final int size) {
    m_size = size;
    final Icon icon = UIManager.getIcon(type.m_key);
    final BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
        BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g = image.createGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    m_image = image.getScaledInstance(size, size, Image.SCALE_SMOOTH);
  }

  public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
    g.drawImage(m_image, x, y, c);
  }

  public int getIconWidth() {
    return m_size;
  }

  public int getIconHeight() {
    return m_size;
  }
}
