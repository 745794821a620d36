package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GEntryRealException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GIntervalException;
import fr.dordemex.genius.interval.GIntervalAbstract;
import fr.dordemex.genius.interval.GIntervalList;
import fr.dordemex.genius.logger.GLogger;
import fr.dordemex.genius.lowLevel.GContainer;
import fr.dordemex.genius.lowLevel.GRealField;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GFileManipulation;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;
import fr.dordemex.genius.unit.GUnit;
import fr.dordemex.genius.unit.GUnitList;

import java.util.HashMap;

import org.jdom.Element;

/**
 * A label, a real field and, when units are given, a popup of the units. The value is kept in memory (SI) units
 * and shown in the unit chosen in the popup; a unit may also be typed after the number ({@code 150~cm}). The
 * intervals give the status, shown by the colour of the label. Sub-components: 0 the label with its indicator, 1
 * the field, 2 the unit popup.
 */
public class GEntryReal extends GContainer implements GDisplay, GReadWrite, GListener, GClear {
  private static final String UNIT_ATTRIBUTE = "unit";

  private final GLabelWithIndicator m_label;

  private final GRealField m_field;

  private final GUnitList m_unitList;

  /** Unit popup, {@code null} without units */
  private final GPopupList m_unitMenu;

  /** Unit shown, {@code null} without units */
  private GUnit m_currentUnit = null;

  private final GIntervalList m_intervalList = new GIntervalList();

  private double m_value;

  private double m_savedValue;

  private double m_defaultValue;

  public GEntryReal(final String label, final double value) {
    this(label, value, null);
  }

  /**
   * Constructor.
   *
   * @param label
   *        text of the label, also the name in the configuration file
   * @param value
   *        value in memory units
   * @param units
   *        proposed units, the first one shown at first and used in the configuration file; may be {@code null}
   */
  public GEntryReal(final String label, final double value, final GUnit[] units) {
    super(null);
    m_label = new GLabelWithIndicator(composeWidgetId("label"), label);
    setNameAndCommentInConfigFile(label);
    m_field = new GRealField(value);
    m_field.setWidgetId(composeWidgetId("field"));
    m_field.setConstraint(null);
    m_unitList = new GUnitList(units);
    if (m_unitList.isEmpty()) {
      m_unitMenu = null;
    } else {
      m_currentUnit = m_unitList.get(0);
      setGUnitInConfigFile(m_currentUnit);
      m_unitMenu = new GPopupList(composeWidgetId("unitPopup"), 0, m_unitList.getMenuItems(composeWidgetId("unitMenu")));
      m_unitMenu.setConstraint(null);
    }
    m_value = value;
    m_savedValue = value;
    m_defaultValue = value;
    showValue();
    activateConstraintsByType(getClass());
  }

  @Override
  public GComponent getSubComponent(final int position) throws GComponentException {
    GComponent subcomponent = null;
    switch (position) {
      case 0:
        subcomponent = m_label;
        break;
      case 1:
        subcomponent = m_field;
        break;
      case 2:
        subcomponent = m_unitMenu;
        break;
      default:
        break;
    }
    if (subcomponent == null) {
      launchInvalidPositionException(position);
    }
    return subcomponent;
  }

  @Override
  public void generic() throws GException {
    put(m_label);
    put(m_field);
    if (m_unitMenu != null) {
      put(m_unitMenu);
    }
  }

  public void display() throws GException {
    generic();
  }

  /**
   * @return the value in memory units
   */
  public double getValue() {
    return m_value;
  }

  /**
   * Set the value.
   *
   * @param value
   *        value in memory units
   */
  public void setValue(final double value) {
    m_value = value;
    showValue();
    if (GEnvironment.getWriteLogDataModififiedEvent()) {
      GEnvironment.getGLog().writeLogInfo(GLogger.Type.OPER, getWidgetId(),
          GEnvironment.trf("Value changed to: %s", value));
    }
    updateStatus();
    updateIsModifiedIndicator();
  }

  /**
   * Show the value in the current unit.
   */
  private void showValue() {
    m_field.setValue((m_currentUnit == null) ? m_value : m_currentUnit.convertFromMemory(m_value));
  }

  public void setFracDigits(final int fracDigits) throws GEntryRealException {
    m_field.setFracDigits(fracDigits);
  }

  public void addGInterval(final GIntervalAbstract interval) throws GIntervalException {
    m_intervalList.add(interval);
    updateStatus();
  }

  /**
   * Test the value against the intervals; a new status colours the label and sets the tooltip of the field.
   */
  private void updateStatus() {
    final GIntervalAbstract.GStatus status = m_intervalList.testRange(m_value);
    if (status != getStatus()) {
      setStatus(status);
      m_label.setStatus(status);
      String toolTip;
      switch (status) {
        case WARN:
          toolTip = GEnvironment.getWarningTooltipMessage(m_intervalList.getMessage());
          break;
        case ERROR:
          toolTip = GEnvironment.getErrorTooltipMessage(m_intervalList.getMessage());
          if (GEnvironment.getWriteLogDataValidityEvent()) {
            GEnvironment.getGLog().writeLogError(GLogger.Type.OPER, getWidgetId(),
                GEnvironment.tr("Value out of bounds."));
          }
          break;
        default:
          toolTip = GEnvironment.getOkTooltipMessage(m_intervalList.getMessage());
          break;
      }
      m_field.setToolTipText(toolTip);
    }
  }

  @Override
  public boolean isModified() {
    return Double.compare(m_value, m_savedValue) != 0;
  }

  @Override
  protected void updateIsModifiedIndicator() {
    m_label.setIndicatorVisible(getDisplayIsModifiedIndicator());
  }

  public void before(final GEvent event) throws GException {
  }

  /**
   * A unit chosen in the popup changes the unit shown; a value typed in the field becomes the value.
   */
  public void after(final GEvent event) throws GException {
    if (m_unitMenu != null && event.contains(m_unitMenu)) {
      event.setEntryType(false);
      m_currentUnit = m_unitList.get(m_unitMenu.getValue());
      showValue();
    } else if (event.contains(m_field)) {
      setValue(typedValue());
    }
  }

  /**
   * Value typed in the field, converted to memory units from the unit typed or else the current unit. A unit which
   * cannot be used keeps the current value.
   *
   * @return the value in memory units
   */
  private double typedValue() {
    final double value = m_field.getValue().doubleValue();
    final String unitString = m_field.getUnitString();
    if (unitString == null) {
      return (m_currentUnit == null) ? value : m_currentUnit.convertToMemory(value);
    }
    final GUnit unit = findUnit(unitString);
    if (unit == null) {
      if (GEnvironment.getWriteLogDataValidityEvent()) {
        GEnvironment.getGLog().writeLogError(GLogger.Type.USER, getWidgetId(),
            GEnvironment.trf("Incompatible unit: %s.", unitString), true);
      }
      return m_value;
    }
    return unit.convertToMemory(value);
  }

  /**
   * Find a unit by its name: one of the list, or else a unit of the class of the current one compatible with it.
   *
   * @param name
   *        name of the unit
   * @return the unit, {@code null} if there is none
   */
  private GUnit findUnit(final String name) {
    GUnit unit = null;
    if (m_currentUnit != null) {
      unit = m_unitList.getByName(name);
      if (unit == null) {
        try {
          unit = m_currentUnit.getClass().getConstructor(String.class).newInstance(name);
        } catch (ReflectiveOperationException | RuntimeException e) {
          return null;
        }
        if (!unit.isCompatible(m_currentUnit)) {
          unit = null;
        }
      }
    }
    return unit;
  }

  public void read() throws GException {
    final Element read = GFileManipulation.findElement(getElement(), ItemType.Real, NAME_ATTRIBUTE,
        getNameInConfigFile(), Double.toString(m_defaultValue));
    double value;
    try {
      value = Double.parseDouble(read.getText().trim());
    } catch (NumberFormatException e) {
      throw new GException(e);
    }
    final String unitString = read.getAttributeValue(UNIT_ATTRIBUTE);
    if (unitString != null && m_currentUnit != null) {
      final GUnit unit = findUnit(unitString);
      if (unit == null) {
        throw new GException(GEnvironment.trf("Incompatible units %s and %s.", unitString, m_currentUnit.getName()));
      }
      value = unit.convertToMemory(value);
    }
    if (getOperationSaveValue()) {
      m_savedValue = value;
    }
    setValue(value);
  }

  /**
   * Write the value in the unit of the configuration file, named by a unit attribute.
   */
  public void write() throws GException {
    HashMap<String, String> attributes = null;
    double value = m_value;
    final GUnit unit = getGUnitInConfigFile();
    if (unit != null) {
      attributes = new HashMap<String, String>();
      attributes.put(UNIT_ATTRIBUTE, unit.getName());
      value = unit.convertFromMemory(value);
    }
    writeConfigItem(ItemType.Real, Double.toString(value), attributes);
    if (getOperationSaveValue()) {
      m_savedValue = m_value;
    }
    updateIsModifiedIndicator();
  }

  public void clear() throws GException {
    setValue(m_defaultValue);
  }

  @Override
  public boolean isEnabled() {
    return m_field.isEnabled();
  }

  @Override
  public void setEnabled(final boolean flag) {
    m_label.setEnabled(flag);
    m_field.setEnabled(flag);
    if (m_unitMenu != null) {
      m_unitMenu.setEnabled(flag);
    }
  }
}
