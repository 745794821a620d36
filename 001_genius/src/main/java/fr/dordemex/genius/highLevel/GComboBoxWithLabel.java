package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GReadWrite;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A label and a combo box. Each item has an integer value, by default its index; the value of the component is the
 * value of the selected item. A selection by the user sends an event.
 */
public class GComboBoxWithLabel extends GContainer implements GDisplay, GReadWrite, GClear {

  /** The combo box, placed in the panel like a leaf */
  private static final class ComboBox extends GComponent {
    private final JComboBox<String> m_comboBox = new JComboBox<String>();

    private ComboBox(final String widgetId) {
      super(widgetId);
    }

    @Override
    public Component getComponent() {
      return m_comboBox;
    }
  }

  private final GLabelWithIndicator m_label;

  private final ComboBox m_comboBox;

  /** Value of each item */
  private int[] m_values;

  /** Tooltip of each item, or {@code null} */
  private String[] m_tooltips = null;

  private final int m_defaultValue;

  private int m_savedValue;

  /** {@code true} while the selection is changed by the program, so that no event is sent */
  private boolean m_updating = false;

  public GComboBoxWithLabel(final String label, final int value, final String[] items) {
    this(null, label, value, items);
  }

  /**
   * @param widgetId
   *        identifier of the widget, or {@code null}
   * @param label
   *        text of the label, also the name in the configuration file
   * @param value
   *        selected value, that is the index of the selected item
   * @param items
   *        texts of the items
   */
  public GComboBoxWithLabel(final String widgetId, final String label, final int value, final String[] items) {
    super(widgetId);
    m_label = new GLabelWithIndicator(composeWidgetId("label"), label);
    m_label.setConstraint(new GConstraint(GConstraint.newline()));
    m_comboBox = new ComboBox(composeWidgetId("comboBox"));
    m_comboBox.setConstraint(null);
    setNameAndCommentInConfigFile(label);

    m_defaultValue = value;
    m_savedValue = value;
    final int[] indexes = new int[items.length];
    for (int i = 0; i < items.length; i++) {
      indexes[i] = i;
    }
    setValueList(value, indexes, items);

    m_comboBox.m_comboBox.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED && !m_updating) {
          updateToolTip();
          updateIsModifiedIndicator();
          processGEvent(new GEvent(), GComboBoxWithLabel.this);
        }
      }
    });
    m_comboBox.m_comboBox.setRenderer(new DefaultListCellRenderer() {
      private static final long serialVersionUID = 1L;

      @Override
      public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
          final boolean isSelected, final boolean cellHasFocus) {
        final Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setToolTipText(getToolTip(index));
        return renderer;
      }
    });

    activateConstraintsByType(getClass());
  }

  /**
   * Position 0 is the label, 1 is the combo box.
   */
  @Override
  public GComponent getSubComponent(final int position) throws GComponentException {
    GComponent subcomponent = null;
    switch (position) {
      case 0:
        subcomponent = m_label;
        break;
      case 1:
        subcomponent = m_comboBox;
        break;
      default:
        launchInvalidPositionException(position);
    }
    return subcomponent;
  }

  public void generic() throws GException {
    put(m_label);
    put(m_comboBox);
  }

  public void display() throws GException {
    generic();
  }

  @Override
  public boolean isEnabled() {
    return m_label.isEnabled();
  }

  @Override
  public void setEnabled(final boolean flag) {
    m_label.setEnabled(flag);
    m_comboBox.setEnabled(flag);
  }

  /**
   * @return the value of the selected item, -1 if none is selected
   */
  public int getValue() {
    final int index = m_comboBox.m_comboBox.getSelectedIndex();
    return (index < 0) ? -1 : m_values[index];
  }

  /**
   * @return the text of the selected item, {@code null} if none is selected
   */
  public String getSelectedItem() {
    return (String) m_comboBox.m_comboBox.getSelectedItem();
  }

  /**
   * Replace the items.
   *
   * @param selectedValue
   *        value of the item to select
   * @param values
   *        value of each item
   * @param labels
   *        text of each item
   */
  public void setValueList(final int selectedValue, final int[] values, final String[] labels) {
    m_updating = true;
    try {
      m_values = values.clone();
      m_comboBox.m_comboBox.setModel(new DefaultComboBoxModel<String>(labels));
      select(selectedValue);
    } finally {
      m_updating = false;
    }
    updateIsModifiedIndicator();
  }

  /**
   * @param tooltips
   *        tooltip of each item
   */
  public void setTooltipsList(final String[] tooltips) {
    m_tooltips = tooltips.clone();
    updateToolTip();
  }

  private String getToolTip(final int index) {
    return (m_tooltips != null && index >= 0 && index < m_tooltips.length) ? m_tooltips[index] : null;
  }

  /** The combo box shows the tooltip of the selected item */
  private void updateToolTip() {
    m_comboBox.m_comboBox.setToolTipText(getToolTip(m_comboBox.m_comboBox.getSelectedIndex()));
  }

  /**
   * Select the item of a value, or none if no item has it. No event is sent.
   */
  private void select(final int value) {
    int index = -1;
    for (int i = 0; i < m_values.length && index < 0; i++) {
      if (m_values[i] == value) {
        index = i;
      }
    }
    m_updating = true;
    try {
      m_comboBox.m_comboBox.setSelectedIndex(index);
    } finally {
      m_updating = false;
    }
    updateToolTip();
  }

  @Override
  public boolean isModified() {
    return getValue() != m_savedValue;
  }

  @Override
  protected void updateIsModifiedIndicator() {
    m_label.setIndicatorVisible(getDisplayIsModifiedIndicator());
  }

  public void read() throws GException {
    final String text = GFileManipulation.findElement(getElement(), ItemType.Integer, NAME_ATTRIBUTE,
        getNameInConfigFile(), String.valueOf(m_defaultValue)).getText();
    final int value;
    try {
      value = Integer.parseInt(text.trim());
    } catch (NumberFormatException e) {
      throw new GException(GEnvironment.trf("Invalid integer \"%s\" for %s", text, getNameInConfigFile()), e);
    }
    if (getOperationSaveValue()) {
      m_savedValue = value;
    }
    select(value);
    updateIsModifiedIndicator();
  }

  public void write() throws GException {
    writeConfigItem(ItemType.Integer, String.valueOf(getValue()), null);
    if (getOperationSaveValue()) {
      m_savedValue = getValue();
    }
    updateIsModifiedIndicator();
  }

  public void clear() throws GException {
    select(m_defaultValue);
    updateIsModifiedIndicator();
  }
}
