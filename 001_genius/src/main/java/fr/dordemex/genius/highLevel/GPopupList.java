package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GPopupMenu;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A hyperlink-style label: a click opens a popup of menu items. The value is the index of the item last chosen. The
 * label shows either a fixed text or the text of the chosen item. Sub-component 0 is the label.
 */
public class GPopupList extends GContainer implements GDisplay, GListener {
  private final GLabel m_hyperlinkLabel;

  private final GPopupMenu m_popupMenu;

  private final ArrayList<GMenuItem> m_items;

  /** Fixed text of the label, {@code null} to show the chosen item */
  private final String m_fixedText;

  private int m_value = -1;

  /**
   * List showing a fixed text; no item is chosen at first (value -1).
   */
  public GPopupList(final String widgetId, final String label, final ArrayList<GMenuItem> items) {
    this(widgetId, label, -1, items);
  }

  /**
   * List showing the chosen item.
   */
  public GPopupList(final String widgetId, final int initialIndex, final ArrayList<GMenuItem> items) {
    this(widgetId, null, initialIndex, items);
  }

  private GPopupList(final String widgetId, final String label, final int initialIndex,
      final ArrayList<GMenuItem> items) {
    super(widgetId);
    m_fixedText = label;
    m_items = items;
    m_hyperlinkLabel = new GLabel(composeWidgetId("label"), label);
    final JLabel jlabel = m_hyperlinkLabel.getJLabel();
    final Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
    attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    jlabel.setFont(jlabel.getFont().deriveFont(attributes).deriveFont(Font.PLAIN));
    jlabel.setForeground(Color.BLUE);
    jlabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    // the items send their events through the list
    m_popupMenu = new GPopupMenu(this);
    jlabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(final MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && jlabel.isEnabled()) {
          m_popupMenu.getJPopupMenu().show(jlabel, 0, jlabel.getHeight());
        }
      }
    });
    for (GMenuItem item : items) {
      m_popupMenu.add(item);
    }
    setValue(initialIndex);
    activateConstraintsByType(getClass());
  }

  @Override
  public GComponent getSubComponent(final int position) throws GComponentException {
    if (position != 0) {
      launchInvalidPositionException(position);
    }
    return m_hyperlinkLabel;
  }

  @Override
  public void generic() throws GException {
    put(m_hyperlinkLabel);
  }

  public void display() throws GException {
    generic();
  }

  public int getValue() {
    return m_value;
  }

  /**
   * Choose an item.
   *
   * @param index
   *        index of the item
   */
  public void setValue(final int index) {
    m_value = index;
    if (m_fixedText == null && index >= 0 && index < m_items.size()) {
      m_hyperlinkLabel.setText(m_items.get(index).getJMenuItem().getText());
    }
  }

  public GLabel getGHyperlinkLabel() {
    return m_hyperlinkLabel;
  }

  public List<GMenuItem> getGMenuItem() {
    return m_items;
  }

  public void before(final GEvent event) throws GException {
  }

  /**
   * An item was chosen: it becomes the value, before the containers of the list see the event.
   */
  public void after(final GEvent event) throws GException {
    for (int i = 0; i < m_items.size(); i++) {
      if (event.contains(m_items.get(i))) {
        setValue(i);
      }
    }
  }

  @Override
  public void setWidgetId(final String widgetId) {
    super.setWidgetId(widgetId);
    m_hyperlinkLabel.setWidgetId(composeWidgetId("label"));
  }

  @Override
  public boolean isEnabled() {
    return m_hyperlinkLabel.isEnabled();
  }

  @Override
  public void setEnabled(final boolean flag) {
    m_hyperlinkLabel.setEnabled(flag);
    m_popupMenu.setEnabled(flag);
  }

  /**
   * The constraint of the list is the one of its label.
   */
  @Override
  public void setConstraint(final GConstraint constraint) {
    super.setConstraint(constraint);
    m_hyperlinkLabel.setConstraint(constraint);
  }

  @Override
  public void setStringConstraint(final String simpleConstraint) {
    super.setStringConstraint(simpleConstraint);
    m_hyperlinkLabel.setStringConstraint(simpleConstraint);
  }
}
