/*
 * Checks sliders paired with a value entry. Dragging the slider updates the entry, and typed
 * values are clamped to the slider range and move the slider. For the real slider, the entry shows
 * the value in the chosen unit while the value stays in SI.
 */
package fr.dordemex.genius.highLevel;

import static fr.dordemex.genius.highLevel.GuiDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import fr.dordemex.genius.highLevel.GuiDriver.Page;
import fr.dordemex.genius.unit.GMetricUnit;
import fr.dordemex.genius.unit.GUnit;

import javax.swing.JTextField;

import org.junit.Test;

public class GSliderWithLabelTest {

  /**
   * The text field in which a value can be typed.
   */
  private static JTextField entry(final GSliderAbstractWithLabel slider) {
    return (JTextField) slider.getSetValueEntry().getComponent();
  }

  @Test
  public void realSliderDragsTypesClampsAndConverts() throws Exception {
    final GSliderRealWithLabel slider = new GSliderRealWithLabel("speed", "Speed", "horizontal", 0., 100., 10., 20.,
        1, new GUnit[] {new GMetricUnit("km/h"), new GMetricUnit("m/s") });
    new Page(slider).mainDisplay();
    // The value is 10 m/s, shown as 36 in km/h, the first unit.
    assertEquals("36", entry(slider).getText());

    // This JSlider counts tenths: position 500 is 50 m/s, shown as 180 km/h.
    slider.getGSlider().getJSlider().setValue(500);
    assertEquals(50., slider.getValue(), 1e-9);
    assertEquals("180", entry(slider).getText());

    type(entry(slider), "36~km/h");
    assertEquals(10., slider.getValue(), 1e-9);
    assertEquals(100, slider.getGSlider().getJSlider().getValue());
    // 720 km/h is 200 m/s, above the maximum of 100, so it is clamped to 100; likewise -3 is
    // clamped to the minimum, 0.
    type(entry(slider), "720~km/h");
    assertEquals(100., slider.getValue(), 1e-9);
    type(entry(slider), "-3");
    assertEquals(0., slider.getValue(), 1e-9);

    // Position 250 gives 25 m/s. Choosing m/s in the unit popup (sub-component 2) shows it as 25
    // without changing the value.
    slider.getGSlider().getJSlider().setValue(250);
    ((GPopupList) slider.getSubComponent(2)).getGMenuItem().get(1).getJMenuItem().doClick();
    assertEquals("25", entry(slider).getText());
    assertEquals(25., slider.getValue(), 1e-9);
  }

  @Test
  public void integerSliderDragsAndClampsTypedValues() throws Exception {
    final GSliderWithLabel slider = new GSliderWithLabel("count", "Count", "vertical", 0, 10, 5, 2);
    new Page(slider).mainDisplay();
    slider.getGSlider().getJSlider().setValue(7);
    assertEquals("7", entry(slider).getText());
    // 12 is above the maximum of 10, so both the value and the slider end at 10.
    type(entry(slider), "12");
    assertEquals(10, slider.getValue());
    assertEquals(10, slider.getGSlider().getJSlider().getValue());
  }

  @Test
  public void disablingTheSliderLocksItsEntry() throws Exception {
    final GSliderWithLabel slider = new GSliderWithLabel("count", "Count", "vertical", 0, 10, 5, 2);
    new Page(slider).mainDisplay();
    // Disabling the slider must also disable its entry.
    slider.setEnabled(false);
    assertFalse(entry(slider).isEnabled());
  }
}
