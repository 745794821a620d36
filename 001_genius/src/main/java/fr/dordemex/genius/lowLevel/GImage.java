package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.main.GComponent;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * An image loaded from the classpath.
 */
public class GImage extends GComponent {
  private final JLabel m_label;

  /**
   * @param resourcePath
   *        path of the image in the classpath, as "/images/logo.png"; a missing image gives an empty label
   */
  public GImage(final String resourcePath) {
    super(null);
    final URL url = GImage.class.getResource(resourcePath);
    m_label = new JLabel((url == null) ? null : new ImageIcon(url));
  }

  @Override
  public Component getComponent() {
    return m_label;
  }
}
