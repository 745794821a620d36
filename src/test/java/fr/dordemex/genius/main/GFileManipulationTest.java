/*
 * Checks findElement, which looks up a child by element type and attribute value. If the child is
 * absent, findElement adds it with the default text, or throws when there is no default.
 */
package fr.dordemex.genius.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GFileManipulatorException;

import org.jdom.Element;
import org.junit.Test;

public class GFileManipulationTest {

  @Test
  public void findElementMatchesTypeAndNameAndAddsTheDefaultWhenMissing() throws GException {
    final Element parent = new Element("Configuration");
    final Element mass = new Element("Real").setAttribute("name", "Mass").setText("2.5");
    // A String element with the same name comes first, so the match must check the element type as
    // well as the name.
    parent.addContent(new Element("String").setAttribute("name", "Mass").setText("other type"));
    parent.addContent(mass);
    assertSame(mass, GFileManipulation.findElement(parent, "Real", "name", "Mass", null));

    // Length is missing, so a Real element with the text 1.0 is created and added under the
    // parent.
    final Element added = GFileManipulation.findElement(parent, "Real", "name", "Length", "1.0");
    assertEquals("1.0", added.getText());
    assertSame(parent, added.getParentElement());
  }

  @Test(expected = GFileManipulatorException.class)
  public void findElementWithoutDefaultFailsWhenMissing() throws GException {
    // With a null default, a missing element is an error.
    GFileManipulation.findElement(new Element("Configuration"), "Real", "name", "Mass", null);
  }
}
