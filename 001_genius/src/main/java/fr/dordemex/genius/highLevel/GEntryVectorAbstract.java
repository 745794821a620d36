package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GFileManipulatorException;
import fr.dordemex.genius.interval.GIntervalAbstract;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.lowLevel.GNumberFieldAbstract;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;
import fr.dordemex.genius.unit.GUnit;

import java.awt.Container;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdom.Element;

/**
 * A label followed by a vector of number fields and an optional unit menu. This class displays, reads, writes the
 * vector and passes the events to the subclass, which holds the typed values. Sub-components: 0 the label, 1 to size
 * the fields.
 * <p>
 * In the configuration file the vector is an {@code Array} item, with a {@code unit} attribute when there are
 * units, holding one item per value named by its rank.
 */
public abstract class GEntryVectorAbstract extends GContainer implements GDisplay, GReadWrite, GListener {
  private static final String UNIT_ATTRIBUTE = "unit";

  private final GLabelWithIndicator m_label;

  private final ArrayList<GNumberFieldAbstract> m_fields = new ArrayList<GNumberFieldAbstract>();

  public GEntryVectorAbstract(final String widgetId, final String name) {
    super(widgetId);
    m_label = new GLabelWithIndicator(composeWidgetId("label"), name);
    m_label.setConstraint(new GConstraint(GConstraint.newline()));
    setNameAndCommentInConfigFile(name);
  }

  /**
   * Insert a value.
   *
   * @param rank
   *        rank of the new value
   * @param value
   *        the value, {@code null} for the default one
   */
  public abstract void add(int rank, Object value);

  public abstract Number getValue(int rank);

  public abstract void setValue(int rank, Object value);

  public abstract void setSavedValue(int rank, Object value) throws GException;

  public abstract void setDefaultValue(Object defaultValue);

  /**
   * Parse a value read in the configuration file.
   *
   * @param text
   *        text of the value
   * @return the value
   */
  protected abstract Number parseValue(String text);

  /**
   * Handle an event from a field or the unit menu.
   *
   * @param event
   *        the event
   * @return {@code true} if a value or the unit changed
   */
  public abstract boolean handleEvent(GEvent event);

  /**
   * Update the status of the fields.
   */
  public abstract void updateStatus();

  /**
   * @return the unit menu, {@code null} without units
   */
  public abstract GPopupList getGUnitMenu();

  /**
   * @return the unit of the values in the configuration file, {@code null} without units
   */
  protected abstract GUnit getUnitInConfig();

  /**
   * Write the items of the values under the vector element.
   *
   * @param element
   *        the vector element
   * @throws GException
   *         if a value cannot be written
   */
  protected abstract void writeVector(Element element) throws GException;

  /**
   * Replace the values by the items of the vector element.
   *
   * @param element
   *        the vector element
   * @param unitString
   *        unit of the values in the file, {@code null} if not given
   * @throws GException
   *         if the values cannot be read
   */
  protected abstract void readVector(Element element, String unitString) throws GException;

  /**
   * Insert the field of a value.
   *
   * @param rank
   *        rank of the value
   * @param field
   *        field of the value
   * @param value
   *        value, in memory unit
   */
  protected void addItem(final int rank, final GNumberFieldAbstract field, final Number value) {
    field.setConstraint(null);
    field.setEnabled(m_label.isEnabled());
    m_fields.add(rank, field);
    updateFieldIds();
    setValue(rank, value);
  }

  /**
   * Remove the field of a value.
   *
   * @param rank
   *        rank of the value
   */
  public void remove(final int rank) {
    detach(m_fields.remove(rank));
    updateFieldIds();
  }

  /**
   * Remove every field.
   */
  public void removeAll() {
    for (GNumberFieldAbstract field : m_fields) {
      detach(field);
    }
    m_fields.clear();
  }

  private static void detach(final GNumberFieldAbstract field) {
    final Container parent = field.getComponent().getParent();
    if (parent != null) {
      parent.remove(field.getComponent());
    }
  }

  private void updateFieldIds() {
    for (int i = 0; i < m_fields.size(); i++) {
      m_fields.get(i).setWidgetId(composeWidgetId("field_" + i));
    }
  }

  public int size() {
    return m_fields.size();
  }

  /**
   * Show a value in its field.
   *
   * @param rank
   *        rank of the value
   * @param value
   *        value in the unit shown
   */
  protected void setFieldValue(final int rank, final double value) {
    m_fields.get(rank).setValue(value);
  }

  public GNumberFieldAbstract getGNumberField(final int rank) {
    return m_fields.get(rank);
  }

  /**
   * @return the field of a value, as the component an event may come from
   */
  public GComponent getGComponent(final int rank) {
    return m_fields.get(rank);
  }

  /**
   * Take the worst status of the fields as the status of the vector and show each value in the given unit, rounded
   * to the fractional digits, in the tooltip of its field.
   *
   * @param unit
   *        unit shown, {@code null} if none
   * @param fracDigits
   *        fractional digits of the tooltips
   */
  protected void updateStatus(final GUnit unit, final int fracDigits) {
    GIntervalAbstract.GStatus status = GIntervalAbstract.GStatus.OK;
    for (int i = 0; i < m_fields.size(); i++) {
      final GNumberFieldAbstract field = m_fields.get(i);
      if (field.getStatus().ordinal() > status.ordinal()) {
        status = field.getStatus();
      }
      double value = getValue(i).doubleValue();
      if (unit != null) {
        value = unit.convertFromMemory(value);
      }
      String text = Double.toString(value);
      if (!Double.isNaN(value) && !Double.isInfinite(value)) {
        text = BigDecimal.valueOf(value).setScale(fracDigits, RoundingMode.HALF_UP).stripTrailingZeros()
            .toPlainString();
      }
      field.setToolTipText((unit == null) ? text : text + " " + unit.getName());
    }
    setStatus(status);
    m_label.setStatus(status);
  }

  @Override
  protected void updateIsModifiedIndicator() {
    m_label.setIndicatorVisible(getDisplayIsModifiedIndicator());
  }

  public GLabelWithIndicator getGLabelWithIndicator() {
    return m_label;
  }

  @Override
  public GComponent getSubComponent(final int position) throws GComponentException {
    GComponent subcomponent = null;
    if (position == 0) {
      subcomponent = m_label;
    } else if (m_fields != null && position > 0 && position <= m_fields.size()) {
      subcomponent = m_fields.get(position - 1);
    } else {
      launchInvalidPositionException(position);
    }
    return subcomponent;
  }

  @Override
  public void generic() throws GException {
    put(m_label);
    for (GNumberFieldAbstract field : m_fields) {
      put(field);
    }
    if (getGUnitMenu() != null) {
      put(getGUnitMenu());
    }
  }

  public void display() throws GException {
    generic();
  }

  /**
   * Write the vector as an Array item.
   */
  public void write() throws GException {
    HashMap<String, String> attributes = null;
    if (getUnitInConfig() != null) {
      attributes = new HashMap<String, String>();
      attributes.put(UNIT_ATTRIBUTE, getUnitInConfig().getName());
    }
    writeVector(writeConfigItem(getElement(), ItemType.Array, getNameInConfigFile(), null, attributes));
  }

  /**
   * Read the vector from its Array item; without such item the values are kept. The values read replace the
   * fields.
   */
  public void read() throws GException {
    final Element element;
    try {
      element = GFileManipulation.findElement(getElement(), ItemType.Array, NAME_ATTRIBUTE, getNameInConfigFile(),
          null);
    } catch (GFileManipulatorException e) {
      return;
    }
    // the subclass adds a field for each value read
    final ArrayList<GNumberFieldAbstract> previousFields = new ArrayList<GNumberFieldAbstract>(m_fields);
    m_fields.clear();
    try {
      readVector(element, element.getAttributeValue(UNIT_ATTRIBUTE));
    } catch (GException e) {
      m_fields.clear();
      m_fields.addAll(previousFields);
      throw e;
    }
    for (GNumberFieldAbstract field : previousFields) {
      detach(field);
    }
  }

  public void before(final GEvent event) throws GException {
  }

  public void after(final GEvent event) throws GException {
    if (!handleCopyPasteEvent(this, event)) {
      handleEvent(event);
    }
  }

  @Override
  public void setWidgetId(final String widgetId) {
    super.setWidgetId(widgetId);
    m_label.setWidgetId(composeWidgetId("label"));
    updateFieldIds();
  }

  @Override
  public boolean isEnabled() {
    return m_label.isEnabled();
  }

  @Override
  public void setEnabled(final boolean flag) {
    m_label.setEnabled(flag);
    for (GNumberFieldAbstract field : m_fields) {
      field.setEnabled(flag);
    }
  }

  @Override
  public void setToolTipText(final String text) {
    m_label.setToolTipText(text);
  }
}
