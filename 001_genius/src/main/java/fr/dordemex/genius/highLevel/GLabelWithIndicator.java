package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.interval.GIntervalAbstract;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;

import java.awt.Color;

/**
 * A label followed by a "*" indicator shown when the value of its entry is modified. The label is coloured by the
 * status of the entry. Sub-components: 0 the label, 1 the indicator.
 */
public class GLabelWithIndicator extends GContainer implements GDisplay {
  private static final String INDICATOR_TEXT = "*";

  private static final Color WARN_COLOR = new Color(255, 140, 0);

  private static final Color ERROR_COLOR = Color.RED;

  private final GLabel m_label;

  private final GLabel m_indicator;

  /** Colour of the label for the OK status */
  private final Color m_okColor;

  public GLabelWithIndicator(final String widgetId, final String text) {
    super(widgetId);
    m_label = new GLabel(composeWidgetId("label"), text);
    m_okColor = m_label.getJLabel().getForeground();
    m_indicator = new GLabel(composeWidgetId("indicator"), INDICATOR_TEXT);
    // the indicator keeps its width when hidden, so that the next components do not move
    m_indicator.getJLabel().setPreferredSize(m_indicator.getJLabel().getPreferredSize());
    m_indicator.setText("");
    m_indicator.setConstraint(null);
    activateConstraintsByType(getClass());
  }

  @Override
  public GComponent getSubComponent(final int position) throws GComponentException {
    GComponent subcomponent = null;
    switch (position) {
      case 0:
        subcomponent = m_label;
        break;
      case 1:
        subcomponent = m_indicator;
        break;
      default:
        launchInvalidPositionException(position);
    }
    return subcomponent;
  }

  @Override
  public void generic() throws GException {
    put(m_label);
    put(m_indicator);
  }

  public void display() throws GException {
    generic();
  }

  /**
   * Set the status and colour the label with it: normal for OK, orange for WARN, red for ERROR.
   *
   * @param status
   *        the new status
   */
  @Override
  public void setStatus(final GIntervalAbstract.GStatus status) {
    super.setStatus(status);
    Color color = m_okColor;
    if (status == GIntervalAbstract.GStatus.WARN) {
      color = WARN_COLOR;
    } else if (status == GIntervalAbstract.GStatus.ERROR) {
      color = ERROR_COLOR;
    }
    m_label.getJLabel().setForeground(color);
  }

  public void setIndicatorVisible(final boolean visible) {
    m_indicator.setText(visible ? INDICATOR_TEXT : "");
  }

  public GLabel getGLabel() {
    return m_label;
  }

  public void setText(final String text) {
    m_label.setText(text);
  }

  @Override
  public void setWidgetId(final String widgetId) {
    super.setWidgetId(widgetId);
    m_label.setWidgetId(composeWidgetId("label"));
    m_indicator.setWidgetId(composeWidgetId("indicator"));
  }

  @Override
  public boolean isEnabled() {
    return m_label.isEnabled();
  }

  @Override
  public void setEnabled(final boolean flag) {
    m_label.setEnabled(flag);
    m_indicator.setEnabled(flag);
  }

  @Override
  public void setToolTipText(final String text) {
    m_label.setToolTipText(text);
  }

  /**
   * The constraint of the component is the one of its label.
   */
  @Override
  public void setConstraint(final GConstraint constraint) {
    super.setConstraint(constraint);
    m_label.setConstraint(constraint);
  }

  @Override
  public void setStringConstraint(final String simpleConstraint) {
    super.setStringConstraint(simpleConstraint);
    m_label.setStringConstraint(simpleConstraint);
  }
}
