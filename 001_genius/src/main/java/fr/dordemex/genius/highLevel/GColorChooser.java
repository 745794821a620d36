package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A button showing a colour; a click opens a colour chooser, and choosing a colour sends an event.
 */
public class GColorChooser extends GComponent {
  /** Size of the colour sample shown on the button */
  private static final int ICON_WIDTH = 24;

  private static final int ICON_HEIGHT = 12;

  private Color m_color;

  private final JButton m_button;

  /**
   * @param widgetId
   *        identifier of the widget, or {@code null}
   * @param color
   *        initial colour
   */
  public GColorChooser(final String widgetId, final Color color) {
    super(widgetId);
    m_color = color;
    m_button = new JButton(new Icon() {
      public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        g.setColor(m_color);
        g.fillRect(x, y, ICON_WIDTH, ICON_HEIGHT);
        g.setColor(Color.darkGray);
        g.drawRect(x, y, ICON_WIDTH - 1, ICON_HEIGHT - 1);
      }

      public int getIconWidth() {
        return ICON_WIDTH;
      }

      public int getIconHeight() {
        return ICON_HEIGHT;
      }
    });
    m_button.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        final Color newColor = JColorChooser.showDialog(m_button, GEnvironment.tr("Choose a color"), m_color);
        // Cancelling the chooser keeps the colour and sends no event.
        if (newColor != null) {
          setColor(newColor);
          processGEvent(new GEvent(), GColorChooser.this);
        }
      }
    });
  }

  @Override
  public Component getComponent() {
    return m_button;
  }

  public Color getColor() {
    return m_color;
  }

  public void setColor(final Color color) {
    m_color = color;
    m_button.repaint();
  }
}
