package fr.dordemex.genius.lowLevel;

/**
 * A slider over integers; its value is the knob position.
 */
public class GSlider extends GSliderAbstract {

  /**
   * Constructor.
   *
   * @param orientation
   *        "vertical" or "horizontal"
   * @param min
   *        lowest value
   * @param max
   *        highest value
   * @param init
   *        initial value
   * @param spacing
   *        interval between two labelled ticks, none if not positive
   */
  public GSlider(final String orientation, final int min, final int max, final int init, final int spacing) {
    super(orientation, min, max, init);
    if (spacing > 0) {
      getJSlider().setMajorTickSpacing(spacing);
      getJSlider().setPaintTicks(true);
      getJSlider().setPaintLabels(true);
    }
  }

  @Override
  public Number getValue() {
    return getJSlider().getValue();
  }

  @Override
  public void setValue(final Number value) {
    setPosition(value.intValue());
  }

  @Override
  public Number getMinVal() {
    return getJSlider().getMinimum();
  }

  @Override
  public Number getMaxVal() {
    return getJSlider().getMaximum();
  }
}
