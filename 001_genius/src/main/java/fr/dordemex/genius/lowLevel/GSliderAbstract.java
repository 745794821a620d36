package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEvent;

import java.awt.Component;

import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider. Moving its knob sends an event whose final source is the slider; a value set by the program sends none.
 */
public abstract class GSliderAbstract extends GComponent {
  /** Number of columns spanned: all the remaining ones */
  private static final int SPAN_ALL = 99;

  private final JSlider m_slider;

  /** {@code true} while the program moves the knob */
  private boolean m_settingValue = false;

  /**
   * Constructor.
   *
   * @param orientation
   *        "vertical" for a vertical slider, anything else for a horizontal one
   * @param min
   *        position of the lowest value
   * @param max
   *        position of the highest value
   * @param init
   *        initial position
   */
  protected GSliderAbstract(final String orientation, final int min, final int max, final int init) {
    super(null);
    final int swingOrientation = "vertical".equalsIgnoreCase(orientation) ? SwingConstants.VERTICAL
        : SwingConstants.HORIZONTAL;
    m_slider = new JSlider(swingOrientation, min, max, init);
    m_slider.addChangeListener(new ChangeListener() {
      public void stateChanged(final ChangeEvent e) {
        if (!m_settingValue) {
          knobMoved(m_slider.getValue());
          processGEvent(new GEvent(), GSliderAbstract.this);
        }
      }
    });
    setDefaultConstraints();
  }

  /**
   * The slider starts a row spanning every column, so that its width does not widen the column above it.
   */
  @Override
  protected void setDefaultConstraints() {
    setConstraint(new GConstraint(GConstraint.newline(), GConstraint.spanx(SPAN_ALL)));
  }

  /**
   * Called when the user moves the knob, before the event is sent.
   *
   * @param position
   *        new position of the knob
   */
  protected void knobMoved(final int position) {
    // the value is the position
  }

  /**
   * Move the knob without sending an event.
   *
   * @param position
   *        new position of the knob
   */
  protected void setPosition(final int position) {
    m_settingValue = true;
    try {
      m_slider.setValue(position);
    } finally {
      m_settingValue = false;
    }
  }

  public abstract Number getValue();

  public abstract void setValue(Number value);

  public abstract Number getMinVal();

  public abstract Number getMaxVal();

  public JSlider getJSlider() {
    return m_slider;
  }

  @Override
  public Component getComponent() {
    return m_slider;
  }

  @Override
  public void setToolTipText(final String text) {
    m_slider.setToolTipText(text);
  }
}
