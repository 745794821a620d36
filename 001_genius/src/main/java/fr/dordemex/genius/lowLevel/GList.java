package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GEvent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of strings, several of which may be selected. A selection by the user sends an event.
 */
public class GList extends GComponent {
  private final DefaultListModel<String> m_model = new DefaultListModel<String>();

  private final JList<String> m_list = new JList<String>(m_model);

  private final JScrollPane m_scrollPane = new JScrollPane(m_list);

  /** {@code true} while the list is changed by the program, so that no event is sent */
  private boolean m_updating = false;

  public GList() {
    this(Collections.<String>emptyList());
  }

  /**
   * @param data
   *        strings of the list, none selected
   */
  public GList(final List<String> data) {
    super(null);
    for (String element : data) {
      m_model.addElement(element);
    }
    m_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    m_list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(final ListSelectionEvent e) {
        if (!e.getValueIsAdjusting() && !m_updating) {
          processGEvent(new GEvent(), GList.this);
        }
      }
    });
  }

  @Override
  public Component getComponent() {
    return m_scrollPane;
  }

  /**
   * @return the selected strings, in list order
   */
  public List<String> getSelectedValues() {
    return m_list.getSelectedValuesList();
  }

  /**
   * @return a copy of the strings of the list
   */
  public List<String> getListOfData() {
    return new ArrayList<String>(Collections.list(m_model.elements()));
  }

  public void addElement(final int index, final String element) {
    m_updating = true;
    try {
      m_model.add(index, element);
    } finally {
      m_updating = false;
    }
  }

  public void removeElement(final int index) {
    m_updating = true;
    try {
      m_model.remove(index);
    } finally {
      m_updating = false;
    }
  }

  public boolean containsElement(final String element) {
    return m_model.contains(element);
  }
}
