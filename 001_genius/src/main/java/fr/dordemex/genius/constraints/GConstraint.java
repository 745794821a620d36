/*
 * Builds MigLayout component constraint strings from items made by static factories, each item
 * holding its exact keyword text. An instance keeps the items given to its constructor plus one
 * optional split item set by setSplit, and toString joins them with ", " after adding that split
 * last. Factories taking a boolean return an item with empty text when it is false, and toString
 * drops empty texts, so such an item can stay in the list without effect.
 */
package fr.dordemex.genius.constraints;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Component constraint: a list of items whose {@code toString()} is the MigLayout component constraint string.
 */
public class GConstraint {

  /** Horizontal alignment */
  public enum XAlign {
    Left, Center, Right
  }

  /** Vertical alignment */
  public enum YAlign {
    Top, Center, Bottom
  }

  /** Flow direction of a cell */
  public enum Direction {
    /**
     * Only Y exists, and flow(Y) yields "flowy".
     */
    Y
  }

  /** A constraint item */
  private static final class Item implements GBasicConstraintInterface {
    private final String m_text;

    private Item(final String text) {
      m_text = text;
    }

    @Override
    public String toString() {
      return m_text;
    }
  }

  /**
   * Items in constructor order, copied from the varargs array so later changes to that array do
   * not reach this list.
   */
  private final ArrayList<GBasicConstraintInterface> m_items;

  /**
   * At most one split item, kept apart from m_items so setSplit can replace or remove it; null
   * means none.
   */
  private Item m_split = null;

  public GConstraint(final GBasicConstraintInterface... items) {
    m_items = new ArrayList<GBasicConstraintInterface>(Arrays.asList(items));
  }

  /**
   * Add or remove a split of the cell.
   *
   * @param split
   *        {@code true} to split the cell
   * @param number
   *        number of components in the cell
   */
  public void setSplit(final boolean split, final int number) {
    // A later call replaces the earlier split: setSplit(true, 3) then setSplit(false, 0) leaves no
    // split text.
    m_split = split ? new Item("split " + number) : null;
  }

  @Override
  public String toString() {
    final StringBuilder result = new StringBuilder();
    // Works on a copy so adding the split never changes m_items and repeated calls give the same
    // string.
    final ArrayList<GBasicConstraintInterface> items = new ArrayList<GBasicConstraintInterface>(m_items);
    if (m_split != null) {
      items.add(m_split);
    }
    for (GBasicConstraintInterface item : items) {
      final String text = item.toString();
      // Empty texts are skipped so no stray separator appears: growx(), newline(false) and span(2,
      // 1) with setSplit(true, 3) give "growx, span 2 1, split 3".
      if (!text.isEmpty()) {
        if (result.length() > 0) {
          result.append(", ");
        }
        result.append(text);
      }
    }
    // No items, or only empty ones, give an empty string.
    return result.toString();
  }

  public static GBasicConstraintInterface newline() {
    return newline(true);
  }

  public static GBasicConstraintInterface newline(final boolean newline) {
    // With false the item has empty text and disappears from toString.
    return new Item(newline ? "newline" : "");
  }

  public static GBasicConstraintInterface newline(final boolean newline, final int gap) {
    return new Item(newline ? "newline " + gap : "");
  }

  public static GBasicConstraintInterface wrap(final boolean wrap, final int gap) {
    return new Item(wrap ? "wrap " + gap : "");
  }

  public static GBasicConstraintInterface skip(final int cells) {
    return new Item("skip " + cells);
  }

  public static GBasicConstraintInterface span(final int x, final int y) {
    return new Item("span " + x + " " + y);
  }

  public static GBasicConstraintInterface spanx(final int x) {
    return new Item("spanx " + x);
  }

  public static GBasicConstraintInterface split() {
    return new Item("split");
  }

  public static GBasicConstraintInterface split(final int number) {
    return new Item("split " + number);
  }

  public static GBasicConstraintInterface width(final int width) {
    return new Item("width " + width);
  }

  public static GBasicConstraintInterface height(final int height) {
    return new Item("height " + height);
  }

  public static GBasicConstraintInterface wmin(final int width) {
    return new Item("wmin " + width);
  }

  public static GBasicConstraintInterface wmax(final int width) {
    return new Item("wmax " + width);
  }

  public static GBasicConstraintInterface hmin(final int height) {
    return new Item("hmin " + height);
  }

  public static GBasicConstraintInterface hmax(final int height) {
    return new Item("hmax " + height);
  }

  public static GBasicConstraintInterface gapleft(final int gap) {
    return new Item("gapleft " + gap);
  }

  public static GBasicConstraintInterface gaptop(final int gap) {
    return new Item("gaptop " + gap);
  }

  public static GBasicConstraintInterface growx() {
    return new Item("growx");
  }

  public static GBasicConstraintInterface growy() {
    return new Item("growy");
  }

  public static GBasicConstraintInterface pushx() {
    return new Item("pushx");
  }

  public static GBasicConstraintInterface pushy() {
    return new Item("pushy");
  }

  public static GBasicConstraintInterface alignx(final XAlign align) {
    // The enum name is lower-cased, so XAlign.Center gives "alignx center".
    return new Item("alignx " + align.toString().toLowerCase());
  }

  public static GBasicConstraintInterface aligny(final YAlign align) {
    return new Item("aligny " + align.toString().toLowerCase());
  }

  public static GBasicConstraintInterface flow(final Direction direction) {
    // No space is inserted between keyword and direction: Direction.Y gives "flowy".
    return new Item("flow" + direction.toString().toLowerCase());
  }
}
