/*
 * Checks GPanel layout and events. Each mainDisplay reruns generic, which places widgets in the
 * order put is called and hides those not put this time. A "+" constraint extends the default one.
 * A menu event passes through the nested listening panels from the outermost in, then back out.
 */
package fr.dordemex.genius.lowLevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.highLevel.GMenu;
import fr.dordemex.genius.highLevel.GMenuBar;
import fr.dordemex.genius.highLevel.GMenuItem;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GPanelTest {

  /** A panel whose layout depends on its state, and which records the events it gets. */
  static class Page extends GPanel implements GListener {
    final GLabel first = new GLabel("first");
    final GLabel second = new GLabel("second");
    /**
     * Shared between nested pages so that the order of calls across them can be checked.
     */
    final List<String> calls;
    boolean showSecond = true;
    boolean secondFirst = false;
    GPanel child;
    GEvent lastEvent;

    Page(final String id, final List<String> calls) {
      super(id);
      this.calls = calls;
    }

    public void display() throws GException {
      generic();
    }

    /**
     * The flags choose what is put and in which order; a widget put in an earlier run but not in
     * this one must end up hidden.
     */
    public void generic() throws GException {
      if (secondFirst) {
        put(second);
      }
      put(first);
      if (showSecond && !secondFirst) {
        put(second);
      }
      if (child != null) {
        put(child);
      }
    }

    public void before(final GEvent event) {
      calls.add("before " + getWidgetId());
    }

    public void after(final GEvent event) {
      calls.add("after " + getWidgetId());
      lastEvent = event;
    }
  }

  @Test
  public void displayShowsWhatIsPutInItsOrderAndHidesTheRest() throws GException {
    final Page page = new Page("page", new ArrayList<String>());
    page.mainDisplay();
    assertSame(page.first.getComponent(), page.getJPanel().getComponent(0));
    assertTrue(page.second.getComponent().isVisible());

    // Second is no longer put, so it is hidden rather than removed.
    page.showSecond = false;
    page.mainDisplay();
    assertFalse(page.second.getComponent().isVisible());

    // With secondFirst set, second is put before first, so it becomes component 0 and is visible
    // again.
    page.secondFirst = true;
    page.mainDisplay();
    assertSame(page.second.getComponent(), page.getJPanel().getComponent(0));
    assertTrue(page.second.getComponent().isVisible());
  }

  @Test
  public void plusConstraintAppendsToTheDefaultConstraint() {
    final GLabel label = new GLabel("label");
    final String byDefault = label.getStringConstraint();
    // The leading "+" appends the rest to the default constraint after a space.
    label.setStringConstraint("+growx");
    assertEquals(byDefault + " growx", label.getStringConstraint());
  }

  @Test
  public void menuEventRunsBeforeDownAndAfterUpTheChain() throws GException {
    final List<String> calls = new ArrayList<String>();
    final Page outer = new Page("outer", calls);
    final Page inner = new Page("inner", calls);
    outer.child = inner;
    outer.mainDisplay();
    final GMenuItem item = new GMenuItem("item", "Item");
    final GMenu menu = new GMenu("menu", "Menu");
    menu.add(item);
    // The menu bar is attached to the inner page, which sits in the outer one as its child.
    new GMenuBar(inner).add(menu);
    item.getJMenuItem().doClick();
    // The before calls run from outer to inner, and the after calls run from inner back to outer.
    assertEquals(List.of("before outer", "before inner", "after inner", "after outer"), calls);
    // The event records the item it started from.
    assertSame(item, outer.lastEvent.getFinalSource());
    assertTrue(outer.lastEvent.contains(item));
  }
}
