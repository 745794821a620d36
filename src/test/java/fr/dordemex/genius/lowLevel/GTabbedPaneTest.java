/*
 * Checks that a tabbed pane saves and loads its tabs apart in one context file, even when their
 * entries share a name, and that one panel cannot be added as two tabs.
 */
package fr.dordemex.genius.lowLevel;

import static org.junit.Assert.assertEquals;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.highLevel.GEntryReal;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GReadWrite;

import java.io.File;

import org.junit.Test;

public class GTabbedPaneTest {

  /** A tab holding one entry; every tab names its entry "Masse", as the parachute tabs do. */
  static class Tab extends GPanel implements GReadWrite {
    /**
     * Every tab uses the same entry name, so only the tab can tell the values apart in the file.
     */
    final GEntryReal masse;

    Tab(final double value) {
      masse = new GEntryReal("Masse", value);
    }

    public void display() throws GException {
      generic();
    }

    public void generic() throws GException {
      put(masse);
    }

    public void read() throws GException {
      generic();
    }

    public void write() throws GException {
      generic();
    }
  }

  @Test
  public void tabsWithSameEntryNamesAreSavedAndLoadedApart() throws Exception {
    final Tab first = new Tab(1.5);
    final Tab second = new Tab(2.5);
    final GTabbedPane tabs = new GTabbedPane("tabs");
    tabs.addTab("Para 1", first);
    tabs.addTab("Para 2", second);
    final File file = File.createTempFile("tabs", ".xml");
    file.deleteOnExit();

    GFileManipulation.writeFile(tabs, file, true);
    // Both values are overwritten so that reading must bring back the saved ones, each into its
    // own tab.
    first.masse.setValue(9);
    second.masse.setValue(9);
    GFileManipulation.readFile(tabs, file, true);

    assertEquals(1.5, first.masse.getValue(), 0);
    assertEquals(2.5, second.masse.getValue(), 0);
  }

  @Test(expected = GException.class)
  public void aPanelCannotBeTwoTabs() throws Exception {
    final GTabbedPane tabs = new GTabbedPane("tabs");
    final Tab tab = new Tab(1);
    tabs.addTab("A", tab);
    // Adding the same panel a second time must throw a GException.
    tabs.addTab("B", tab);
  }
}
