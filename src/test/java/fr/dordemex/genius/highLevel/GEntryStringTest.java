/*
 * Checks a text entry with an empty-string interval. Typing sets the value and its status. Writing
 * the page to a context file stores the text and clears the modified flag, and reading the file
 * back restores both the value and the field.
 */
package fr.dordemex.genius.highLevel;

import static fr.dordemex.genius.highLevel.GuiDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.dordemex.genius.interval.GIntervalAbstract.GStatus;
import fr.dordemex.genius.highLevel.GuiDriver.Page;
import fr.dordemex.genius.interval.GIntervalEmptyString;
import fr.dordemex.genius.main.GFileManipulation;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Test;

public class GEntryStringTest {

  @Test
  public void typedTextIsTheValueCheckedAndSavedInTheContextFile() throws Exception {
    final GEntryString entry = new GEntryString("name", "Rocket name", "Alpha");
    entry.addGIntervalEmptyString(new GIntervalEmptyString());
    final Page page = new Page(entry);
    page.mainDisplay();
    final JTextField field = entry.getGTextField().getJTextField();

    // The empty-string interval puts an empty text in error.
    type(field, "");
    assertEquals(GStatus.ERROR, entry.getStatus());
    type(field, "Beta");
    assertEquals("Beta", entry.getValue());
    assertEquals(GStatus.OK, entry.getStatus());
    assertTrue(entry.isModified());

    final File file = File.createTempFile("context", ".xml");
    file.deleteOnExit();
    GFileManipulation.writeFile(page, file, true);
    // The element is named after the label, with its space turned into an underscore.
    assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8")
        .contains("<String name=\"Rocket_name\">Beta</String>"));
    assertFalse(entry.isModified());
    // A new value is typed before reading to show that the file overwrites it; afterwards the
    // field shows Beta again and the entry is no longer modified.
    type(field, "Gamma");
    GFileManipulation.readFile(page, file, true);
    assertEquals("Beta", entry.getValue());
    assertEquals("Beta", field.getText());
    assertFalse(entry.isModified());
  }
}
