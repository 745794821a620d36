/*
 * Text label component around a JLabel subclass that can draw its text a quarter turn
 * counterclockwise. setRotation sets the flag and revalidates, so layout reads the swapped
 * preferred size.
 */
package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.main.GComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A text label.
 */
public class GLabel extends GComponent {

  /** Rotation of the text */
  public enum Rotation {
    ROTATE_CCW // read from bottom to top
  }

  /** Label whose text may be drawn rotated */
  private static final class Label extends JLabel {
    private static final long serialVersionUID = 1L;

    private boolean m_rotated = false;

    private Label(final String text) {
      super(text);
    }

    @Override
    public Dimension getPreferredSize() {
      final Dimension size = super.getPreferredSize();
      // When rotated, width and height swap: a label preferring 80x16 asks for 16x80.
      return m_rotated ? new Dimension(size.height, size.width) : size;
    }

    @Override
    protected void paintComponent(final Graphics g) {
      if (m_rotated) {
        // Drawing on a copy keeps the translate and rotate from reaching the caller's Graphics.
        // The copy is disposed after.
        final Graphics2D g2 = (Graphics2D) g.create();
        // Moving the origin to the bottom-left corner and then rotating by -90 degrees makes the
        // text run upward inside the bounds.
        g2.translate(0, getHeight());
        g2.rotate(-Math.PI / 2);
        g2.setColor(getForeground());
        g2.setFont(getFont());
        // Only the text is painted in this branch, not an icon. Placing the baseline at the ascent
        // keeps the glyphs within the rotated area.
        g2.drawString(getText(), 0, g2.getFontMetrics().getAscent());
        g2.dispose();
      } else {
        super.paintComponent(g);
      }
    }
  }

  private final Label m_label;

  public GLabel(final String text) {
    this(null, text);
  }

  public GLabel(final String widgetId, final String text) {
    super(widgetId);
    m_label = new Label(text);
  }

  @Override
  public Component getComponent() {
    return m_label;
  }

  public JLabel getJLabel() {
    return m_label;
  }

  public void setText(final String text) {
    m_label.setText(text);
  }

  public String getText() {
    return m_label.getText();
  }

  public void setRotation(final Rotation rotation) {
    m_label.m_rotated = (rotation == Rotation.ROTATE_CCW);
    m_label.revalidate();
  }

  @Override
  public void setToolTipText(final String text) {
    m_label.setToolTipText(text);
  }
}
