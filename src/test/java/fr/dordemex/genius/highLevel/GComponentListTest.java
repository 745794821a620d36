/*
 * Drives a GComponentList in a real frame through its count entry, its per-item menus and its
 * header menu, then checks the values in the list. Item can be cloned and Plain cannot, which the
 * duplicate test relies on. Each call to show replaces m_frame, and closeFrame only disposes the
 * frame stored last.
 */
package fr.dordemex.genius.highLevel;

import static fr.dordemex.genius.highLevel.GuiDriver.type;
import static fr.dordemex.genius.highLevel.GuiDriver.answer;
import static fr.dordemex.genius.highLevel.GuiDriver.button;
import static fr.dordemex.genius.highLevel.GuiDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.dordemex.genius.highLevel.GuiDriver.Page;
import fr.dordemex.genius.lowLevel.GFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class GComponentListTest {

  /** Item type of the lists: a text entry that can be duplicated. */
  public static class Item extends GEntryString implements Cloneable {
    public Item() {
      super("Value", "new");
    }

    @Override
    public Item clone() {
      // The copy is a fresh Item holding the same value, so a duplicated row starts with the text
      // of its source.
      final Item copy = new Item();
      copy.setValue(getValue());
      return copy;
    }
  }

  /** Item type that cannot be duplicated. */
  public static class Plain extends GEntryString {
    public Plain() {
      super("Value", "new");
    }
  }

  private GFrame m_frame;

  /**
   * Keeps the frame so that closeFrame can dispose it after the test; a second call overwrites it.
   */
  private Page show(final GComponentList list) {
    final Page page = new Page(list);
    m_frame = new GFrame("frame", "Lists", page, null);
    m_frame.display();
    return page;
  }

  @After
  public void closeFrame() {
    m_frame.getJFrame().dispose();
  }

  /**
   * Casts every element to Item, so it only works on lists built with Item.class.
   */
  private static List<String> values(final GComponentList list) {
    final List<String> values = new ArrayList<String>();
    for (Object item : list.getList()) {
      values.add(((Item) item).getValue());
    }
    return values;
  }

  /**
   * Menu entries are found by component name, built from the list id, the item id and the text of
   * the action.
   */
  private static void menu(final Page page, final String itemId, final MenuAction action) {
    ((AbstractButton) find(page.getJPanel(), "items." + itemId + ".menu." + action)).doClick();
  }

  private static void headerMenu(final Page page, final MenuAction action) {
    // The header label carries a popup menu whose buttons are matched by their shown text, not by
    // name.
    button(((JComponent) find(page.getJPanel(), "items.header.menu.label")).getComponentPopupMenu(), action.toString()).doClick();
  }

  @Test
  public void countEntryAndItemMenusEditTheList() throws Exception {
    final GComponentList list = new GComponentList("items", "Items", Item.class, false);
    final Page page = show(list);
    final JTextField count = (JTextField) list.getGEntryRealTotalNumberItems().getSubComponent(1).getComponent();
    type(count, "3");
    for (int i = 0; i < 3; i++) {
      ((Item) list.getList().get(i)).setValue("abc".substring(i, i + 1));
    }

    // Item ids follow positions. Duplicating a gives [a, a, b, c], and moving Item_2 back gives
    // [a, b, a, c]. Removing Item_0 gives [b, a, c], and inserting after Item_1 adds a default
    // "new" item before c.
    menu(page, "Item_0", MenuAction.DUPLICATE);
    menu(page, "Item_2", MenuAction.MOVE_BACKWARD);
    menu(page, "Item_0", MenuAction.REMOVE);
    menu(page, "Item_1", MenuAction.INSERT_AFTER);
    assertEquals(List.of("b", "a", "new", "c"), values(list));

    // Lowering the count asks for confirmation in a modal window titled "GComponentList". The
    // answering thread is started before type, and join waits until it has clicked. "No" keeps all
    // four items.
    final Thread no = answer("GComponentList", "No");
    type(count, "1");
    no.join();
    assertEquals(4, list.getList().size());
    // "Yes" cuts the list down to its first item.
    final Thread yes = answer("GComponentList", "Yes");
    type(count, "1");
    yes.join();
    assertEquals(List.of("b"), values(list));
  }

  @Test
  public void moveToEndOfAnEmptyListLeavesItEmpty() {
    final GComponentList list = new GComponentList("items", "Items", Item.class, false);
    // The header menu acts on the whole list; moving to the end with no items must leave it empty
    // without failing.
    headerMenu(show(list), MenuAction.MOVE_END);
    assertTrue(list.getList().isEmpty());
  }

  @Test
  public void duplicateStaysOffForItemsThatCannotBeCloned() throws Exception {
    final GComponentList single = new GComponentList("items", "Items", Plain.class, true);
    Page page = show(single);
    type((JTextField) single.getGEntryRealTotalNumberItems().getSubComponent(1).getComponent(), "1");
    // Neither the header menu in single mode nor the item menu in list mode may duplicate a Plain,
    // so each list keeps one item and the sizes add up to 2.
    headerMenu(page, MenuAction.DUPLICATE);
    // The frame is disposed here because show below replaces m_frame, and closeFrame would only
    // close the second frame.
    m_frame.getJFrame().dispose();
    final GComponentList items = new GComponentList("items", "Items", Plain.class, false);
    page = show(items);
    type((JTextField) items.getGEntryRealTotalNumberItems().getSubComponent(1).getComponent(), "1");
    menu(page, "Item_0", MenuAction.DUPLICATE);
    assertEquals(2, single.getList().size() + items.getList().size());
  }

  @Test
  public void singleModeNavigatesWithTheArrows() throws Exception {
    final GComponentList list = new GComponentList("items", "Items", Item.class, true);
    final Page page = show(list);
    type((JTextField) list.getGEntryRealTotalNumberItems().getSubComponent(1).getComponent(), "2");
    final JTextField first = ((Item) list.getList().get(0)).getGTextField().getJTextField();
    final JTextField second = ((Item) list.getList().get(1)).getGTextField().getJTextField();
    // In single mode only the field of the current item is on screen.
    assertTrue(first.isShowing());
    assertFalse(second.isShowing());

    ((AbstractButton) find(page.getJPanel(), "items.header.incrButton")).doClick();
    // The incr button moves on to the second item and hides the first.
    assertFalse(first.isShowing());
    assertTrue(second.isShowing());
    ((AbstractButton) find(page.getJPanel(), "items.header.decrButton")).doClick();
    assertTrue(first.isShowing());
  }
}
