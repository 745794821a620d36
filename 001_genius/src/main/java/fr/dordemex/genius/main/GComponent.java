package fr.dordemex.genius.main;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GFileManipulatorException;
import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.highLevel.GMenuItem;
import fr.dordemex.genius.interval.GIntervalAbstract;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.lowLevel.GPopupMenu;
import fr.dordemex.genius.unit.GUnit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

import org.jdom.Comment;
import org.jdom.Element;

/**
 * Base class for all components providing common methods for building configuration files and managing components
 */
public class GComponent {
  protected static final String NAME_ATTRIBUTE = "name";
  private static int s_widgetCounter = 0;

  /** operations types */
  public enum Operation {
    Display, // no files used
    Read, // reading a configuration
    Write, // writing a configuration
    Clear // clearing a configuration
  }

  /** GUI items type */
  protected enum ItemType implements GItemTypeInterface {
    Real, // real item
    Integer, // integer item
    Boolean, // boolean item
    String, // string item
    Array, // array item
    ComponentList, // Component list
    ComponentListItem, // Component list item
    MultipleChoice, // multiple choice item
    Panel, // panel item
    SplitPane, // split pane item
    TabbedPane, // tabbed pane item
    Date // Date item
  }

  /** Indicator display status */
  protected enum DisplayIndicatorStatus {
    Always, // Display at all times
    Never, // Never display
    Automatic // Display at the direction of the component
  }

  /**
   * Possible copy/paste operations to be have as a menu item to an item.
   */
  public enum CopyPasteOperation {
    /** Menu item to choose in order to copy the value of the component */
    Copy,
    /** Menu item to choose in order to paste the value of the component */
    Paste,
    /** Menu item to choose in order to import the value of the component */
    Import,
    /** Menu item to choose in order to export the value of the component */
    Export,
    /** Menu item to choose proposing all copy/paste menu items */
    All
  }

  /** Operations list, the operations are read, write or clear */
  private static Operation s_currentOperation = null;

  /** value defining if the operations must be saved or not (for widget without field, ex: check box + row) */
  private static boolean s_operationSaveValue;

  /** GPanel the component is put on */
  private GPanel m_currentPanel;

  /** GComponent's parent */
  private GComponent m_parent = null;

  /** true if all is created */
  private Boolean m_isCreate;

  /** constraint as a simple String. */
  private String m_stringConstraint = null;

  /** Constraint of the widget */
  private GConstraint m_constraint = new GConstraint(GConstraint.newline());

  /** List of data to be added to widget constraint */
  private ArrayList<TypePositionPair> m_dataForConstraintsByType = null;

  /** Element node associated to the component */
  private Element m_element = null;

  /** Menu for copy, paste, import and export */
  private boolean m_copyPasteMenuEnabled = true;
  private GPopupMenu m_copyPasteMenu = null;
  private GMenuItem m_copyMenuItem;
  private GMenuItem m_pasteMenuItem;
  private GMenuItem m_importMenuItem;
  private GMenuItem m_exportMenuItem;

  /** Status of the field modifications. */
  private DisplayIndicatorStatus m_displayIsModifiedIndicator;

  /** Status of the field (field is valid, edit field is invalid for edit fields, ...). */
  private GIntervalAbstract.GStatus m_status;

  /** Forced status **/
  private GIntervalAbstract.GStatus m_forcedStatus = null;

  /**
   * Path of widget (used inside section) where the Environment and all components are separated by a point
   */
  private String m_pathInConfigFile;

  /** Name of widget inside a section */
  private String m_nameInConfigFile;

  /** Comment of widget inside a section */
  private String m_commentInConfigFile;

  /** Unit of widget */
  private GUnit m_unitInConfigFile;

  /** Identifier of the widget which may be different than the name used in the configuration file */
  private String m_widgetId;

  /**
   * Constructor.
   *
   * @param widgetId
   *        identifier of the widget, or {@code null} to generate one from the class name and a counter
   */
  protected GComponent(final String widgetId) {
    // The counter is static and shared by every subclass, so generated ids are numbered across all
    // component types. For example, the third component built without an id, if it is a GLabel,
    // becomes "GLabel_3".
    m_widgetId = widgetId;
    if (m_widgetId == null) {
      s_widgetCounter++;
      m_widgetId = String.format("%s_%d", getClass().getSimpleName(), s_widgetCounter);
    }
    m_isCreate = false;
    m_displayIsModifiedIndicator = DisplayIndicatorStatus.Automatic;
    m_status = GIntervalAbstract.GStatus.OK;
    m_constraint = new GConstraint(GConstraint.newline());
    activateConstraintsByType(getClass());
  }

  /**
   * Get an inner component at the given position.
   *
   * @param position
   *        position in the descendant hierarchy
   * @return reference on the inner component at the corresponding position
   * @throws GComponentException
   *         if no child can be identified at this position
   */
  public GComponent getSubComponent(final int position) throws GComponentException {
    // In the base class every position is invalid. Subclasses return the child at a position and
    // must throw past the last one, because the loops over sub components stop only on
    // GComponentException.
    launchInvalidPositionException(position);
    return null;
  }

  /**
   * Get the constraint of a component at an arbitrary depth.
   *
   * @param positionList
   *        position in the descendant hierarchy
   * @return predefined widget component constraint
   */
  public GConstraint getInnerDescendantConstraint(final Integer... positionList) {
    try {
      // An empty position list refers to this component. A GComponentException at any level is
      // rethrown unchecked.
      GComponent subcomponent = this;
      // TODO try to optimize, for example a cache system is not very optimized too
      for (Integer position : positionList) {
        subcomponent = subcomponent.getSubComponent(position);
      }
      return subcomponent.getConstraint();
    } catch (GComponentException e) {
      throw new GRuntimeException(e);
    }
  }

  /**
   * Modify the constraint of a component at an arbitrary depth.
   *
   * @param constraint
   *        predefined component constraint
   * @param positionList
   *        position in the descendant hierarchy
   * @see fr.dordemex.genius.main.GComponent#setInnerDescendantConstraint(GConstraint, Integer...)
   */
  public void setInnerDescendantConstraint(final GConstraint constraint, final Integer... positionList) {
    try {
      GComponent subcomponent = this;
      // TODO try to optimize, for example a cache system is not very optimized too
      for (Integer position : positionList) {
        subcomponent = subcomponent.getSubComponent(position);
      }
      subcomponent.setConstraint(constraint);
    } catch (GComponentException e) {
      throw new GRuntimeException(e);
    }
  }

  /**
   * Associate the component to a copy/paste menu
   */
  public void attachCopyPasteMenu() {
    attachCopyPasteMenu(null, CopyPasteOperation.All);
  }

  /**
   * Associate the component to a copy/paste menu
   *
   * @param label
   *        descriptive text of the menubar or {@code null} if no label is desired
   * @param operationList
   *        list of operations desired in the menu
   */
  public void attachCopyPasteMenu(final String label, final CopyPasteOperation... operationList) {
    // The four menu items are created once and reused. isCopyPasteEvent compares event sources to
    // them by identity, so replacing them would stop events from earlier attachments from being
    // recognised.
    if (m_copyPasteMenu == null) {
      m_copyPasteMenu = new GPopupMenu(this);
      m_copyMenuItem = new GMenuItem(GEnvironment.tr("Copy"));
      m_pasteMenuItem = new GMenuItem(GEnvironment.tr("Paste"));
      m_importMenuItem = new GMenuItem(GEnvironment.tr("Import"));
      m_exportMenuItem = new GMenuItem(GEnvironment.tr("Export"));
    }
    // Each call rebuilds the menu from scratch, so the latest operation list replaces the previous
    // one.
    m_copyPasteMenu.removeAll();
    if ((label != null) && !label.isEmpty()) {
      GLabel labelItem = new GLabel(label);
      Font font = labelItem.getJLabel().getFont().deriveFont(Font.BOLD | Font.ITALIC);
      labelItem.getJLabel().setFont(font);
      labelItem.getJLabel().setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
      m_copyPasteMenu.add(labelItem);
      m_copyPasteMenu.addSeparator();
    }

    final ArrayList<CopyPasteOperation> auxOperationList = new ArrayList<CopyPasteOperation>(Arrays
        .asList(operationList));
    // All takes precedence over any other entries in the list. An empty list leaves only the
    // optional label.
    if (auxOperationList.contains(CopyPasteOperation.All)) {
      m_copyPasteMenu.add(m_copyMenuItem);
      m_copyPasteMenu.add(m_pasteMenuItem);
      m_copyPasteMenu.add(m_importMenuItem);
      m_copyPasteMenu.add(m_exportMenuItem);
    } else {
      if (auxOperationList.contains(CopyPasteOperation.Copy)) {
        m_copyPasteMenu.add(m_copyMenuItem);
      }
      if (auxOperationList.contains(CopyPasteOperation.Paste)) {
        m_copyPasteMenu.add(m_pasteMenuItem);
      }
      if (auxOperationList.contains(CopyPasteOperation.Import)) {
        m_copyPasteMenu.add(m_importMenuItem);
      }
      if (auxOperationList.contains(CopyPasteOperation.Export)) {
        m_copyPasteMenu.add(m_exportMenuItem);
      }
    }
    // The menu is enabled only when the component is enabled, the menu is not empty and
    // setCopyPasteMenuEnabled has not turned it off. setEnabled and setCopyPasteMenuEnabled apply
    // the same rule.
    final boolean copyPasteEnabled = (isEnabled() && (!m_copyPasteMenu.isEmpty())) && m_copyPasteMenuEnabled;
    m_copyPasteMenu.setEnabled(copyPasteEnabled);
  }

  /**
   * Return if the event is a copy/paste event
   *
   * @param event
   *        event to be evaluated by the component
   * @return {@code null} if it is not a copy/paste operation, otherwise the associated operation
   */
  public CopyPasteOperation isCopyPasteEvent(final GEvent event) {
    CopyPasteOperation result = null;
    // Identity comparison with the shared menu items. Later checks overwrite earlier ones.
    if (event.getFinalSource() == m_copyMenuItem) {
      result = CopyPasteOperation.Copy;
    }
    if (event.getFinalSource() == m_pasteMenuItem) {
      result = CopyPasteOperation.Paste;
    }
    if (event.getFinalSource() == m_importMenuItem) {
      result = CopyPasteOperation.Import;
    }
    if (event.getFinalSource() == m_exportMenuItem) {
      result = CopyPasteOperation.Export;
    }
    return result;
  }

  /**
   * The event is from its component.
   *
   * @param copyPasteMenuComponent
   *        menu which generated the event
   * @param event
   *        event to be handled by the component
   * @return {@code true} if the event is finally consumed
   * @throws GFileManipulatorException
   *         if an internal error occurred
   */
  protected boolean handleCopyPasteEvent(final GComponent copyPasteMenuComponent, final GEvent event)
      throws GFileManipulatorException {
    return handleCopyPasteEvent(copyPasteMenuComponent, this, event);
  }

  /**
   * The event is from its component.
   *
   * @param copyPasteMenuComponent
   *        menu which generated the event
   * @param componentToBeHandled
   *        the component concerned by the copy/paste
   * @param event
   *        event to be handled by the component
   * @return {@code true} if the event is finally consumed
   * @throws GFileManipulatorException
   *         Exception thrown on behalf of
   */
  protected boolean handleCopyPasteEvent(GComponent copyPasteMenuComponent, GComponent componentToBeHandled,
      GEvent event) throws GFileManipulatorException {
    boolean result = false;
    // The menu component and the handled component may differ, so a menu attached to one component
    // can act on another. Any event that is not a copy/paste event returns false and is left
    // unconsumed.
    CopyPasteOperation operation = copyPasteMenuComponent.isCopyPasteEvent(event);
    if (operation != null) {
      switch (operation) {
        case Copy:
          GFileManipulation.copyComponent(componentToBeHandled);
          result = true;
          break;
        case Paste:
          GFileManipulation.pasteComponent(componentToBeHandled);
          result = true;
          break;
        case Import:
          GFileManipulation.importComponent(componentToBeHandled);
          result = true;
          break;
        case Export:
          GFileManipulation.exportComponent(componentToBeHandled);
          result = true;
          break;
        default:
          // nothing to do
          break;
      }
    }
    return result;
  }

  /**
   * Returns the Swing component associated to this component.
   *
   * @return Swing component, or {@code null} if there is none
   */
  public Component getComponent() {
    return null;
  }

  /**
   * Method to associate a name to a component through Component component's field This is necessary for automatic test
   * of GUI The component field can be null, and in that case the name is obtained from the class of the object
   */
  public void setName() {
    Component component = getComponent();
    if (component != null) {
      component.setName(m_widgetId);
    }
  }

  /**
   * Method to get the name of a component.
   *
   * @return name of a component
   */
  public String getName() {
    Component component = getComponent();
    String name;
    // Without a Swing component the widget id, or failing that the simple class name, is returned.
    // With one, the Swing name is returned, which equals the widget id only after setName.
    if (component == null) {
      // there is no component in the class, we return the name of the class
      if (m_widgetId == null) {
        name = this.getClass().getSimpleName();
      } else {
        name = m_widgetId;
      }
    } else {
      // there is a component we return its name
      name = component.getName();
    }
    return name;
  }

  /**
   * Set the widget identifier.
   *
   * @param widgetId
   *        identifier which may be different than the configuration key
   */
  public void setWidgetId(String widgetId) {
    // The Swing name is refreshed at once so it stays equal to the new id.
    this.m_widgetId = widgetId;
    setName();
  }

  /**
   * Define a widget id associated to the current component and a descriptive widget id for the direct sub component.
   *
   * @param finalWidgetId
   *        the descriptive widget id for a direct sub component
   * @return the widget id associated to the current component
   */
  protected String composeWidgetId(final String finalWidgetId) {
    // Example: id "panel_3" and "ok" give "panel_3.ok".
    return getWidgetId() + "." + finalWidgetId;
  }

  /**
   * Get the widget id associated to the current component.
   *
   * @return the widget id associated to the current component
   */
  public String getWidgetId() {
    return m_widgetId;
  }

  /**
   * Get the simple widget id associated to the current component, that is the part after the last dot. It is the same
   * as the widget id if there is no dot.
   *
   * @return the simple widget id associated to the current component
   */
  public String getSimpleWidgetId() {
    String simpleWdId = m_widgetId;
    // Example: "a.b.c" gives "c". An id without a dot is returned unchanged.
    if (m_widgetId.contains(".")) {
      simpleWdId = m_widgetId.substring(m_widgetId.lastIndexOf(".") + 1);
    }
    return simpleWdId;
  }

  /**
   * Set the component status that allows for example to known if the GUI is valid (not in an error state).
   *
   * @param status
   *        the new component status
   */
  protected void setStatus(final GIntervalAbstract.GStatus status) {
    m_status = status;
  }

  /**
   * Get the component status. This method must be override for some components (example GContainer) since the status is
   * not defined locally in all cases. <strong>Test is not computed dynamically, but is a status which have been
   * spotted</strong>.
   *
   * @return the component status
   */
  public GIntervalAbstract.GStatus getStatus() {
    return m_status;
  }

  /**
   * Set a status which takes precedence on those returned by the components themselves
   *
   * @param forcedStatus
   *        the forced status
   */
  public void setForcedStatus(final GIntervalAbstract.GStatus forcedStatus) {
    m_forcedStatus = forcedStatus;
  }

  /**
   * Whether there is a forced status (which takes precedence on those returned by the components themselves)
   *
   * @return the forced status (or {@code null} if none)
   */
  public GIntervalAbstract.GStatus isForcedStatus() {
    return m_forcedStatus;
  }

  /**
   * Use a busy cursor for the component.
   *
   * @param flag
   *        {@code true} if there is a busy operation, otherwise {@code false}
   */
  public void setBusyCursor(final boolean flag) {
    Component component = getComponent();
    if (component != null) {
      if (flag) {
        component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      } else {
        component.setCursor(Cursor.getDefaultCursor());
      }
    }
  }

  /**
   * Use a busy cursor for the window containing the component.
   *
   * @param flag
   *        {@code true} if there is a busy operation, otherwise {@code false}
   * @param component
   *        component to be considered
   */
  public static void setWindowBusyCursor(final boolean flag, final GComponent component) {
    if (component.getComponent() != null) {
      // The component must not be null. If it has no Swing component or is not inside a window,
      // nothing changes.
      Window window = SwingUtilities.windowForComponent(component.getComponent());
      if (window != null) {
        if (flag) {
          window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          window.repaint();
        } else {
          window.setCursor(Cursor.getDefaultCursor());
        }
      }
    }
  }

  /**
   * General method to modify the current operation (Display, Read, Write or Clear).
   *
   * @param operation
   *        new operation (Read, Write, Set, Clear)
   * @param operationSaveValue
   *        value defining if the operations must be saved or not (for widget without field, ex: check box + row)
   */
  protected static void setCurrentOperation(final Operation operation, final boolean operationSaveValue) {

    // Static state: one operation and save flag apply to every component until the next call.
    s_currentOperation = operation;
    s_operationSaveValue = operationSaveValue;
  }

  /**
   * General method to get the list of the current operation (Display, Read, Write, Set or Clear).
   *
   * @return current operation type
   */
  protected static Operation getCurrentOperation() {
    return s_currentOperation;
  }

  /**
   * Method getting the SaveOption.
   *
   * @return whether to save parameter.
   */
  protected static boolean getOperationSaveValue() {
    return s_operationSaveValue;
  }

  /**
   * Method where the GComponent is placed on GPanel.
   *
   * @param panel
   *        panel where the GComponent is to be put
   */
  public void setGPanel(final GPanel panel) {

    m_currentPanel = panel;
  }

  /**
   * Method to get the GPanel where the GComponent is displayed.
   *
   * @return panel where the GComponent is put
   */
  public GPanel getGPanel() {

    return m_currentPanel;
  }

  /**
   * Method which indicates who is the parent of the GComponent.
   *
   * @param parent
   *        parent of the GComponent
   */
  public void setGParent(final GComponent parent) {

    m_parent = parent;
  }

  /**
   * Get the parent of the GComponent.
   *
   * @return parent of the GComponent
   */
  public GComponent getGParent() {

    return m_parent;
  }

  /**
   * Used to define correctly default constraints if necessary.
   */
  protected void setDefaultConstraints() {
    // Specifics components must call in their constructor this method
  }

  /**
   * Used to clear the autogenerated GConstraint.
   */
  public void clearConstraint() {
    // The GConstraint is reset before setDefaultConstraints so subclasses can reapply their
    // defaults. The reset flag makes the next doDisplay add the component again.
    m_stringConstraint = null;
    m_constraint = new GConstraint(GConstraint.newline());
    setDefaultConstraints();
    m_isCreate = false;
  }

  /**
   * Used to clear the constraint of an inner component of the current one at the given position. Since it relies on
   * {@link #getSubComponent(int)}, only some components may benefit from this method.
   *
   * @param positionList
   *        position in the descendant hierarchy
   */
  public void clearInnerDescendantContraint(final int... positionList) {
    try {
      GComponent subcomponent = this;
      // TODO try to optimize, for example a cache system is not very optimized too
      for (int position : positionList) {
        subcomponent = subcomponent.getSubComponent(position);
      }
      subcomponent.clearConstraint();
    } catch (GComponentException e) {
      throw new GRuntimeException(e);
    }
  }

  /**
   * Used to clear the constraints of all inner components of the current one.
   */
  public void clearAllInnerDescendantConstraint() {
    // Positions are probed from 0 until getSubComponent throws, and null gaps are skipped.
    // Descendants are cleared depth-first, before this component's own constraint.
    boolean cont = true;
    int i = 0;
    while (cont) {
      try {
        final GComponent subComponent = getSubComponent(i);
        if (subComponent != null) {
          subComponent.clearAllInnerDescendantConstraint();
        }
        i++;
      } catch (GComponentException ex) {
        cont = false;
      }
    }
    clearConstraint();
  }

  /**
   * Set the constraint of the widget.
   *
   * @param constraint
   *        predefined component GConstraint
   */
  public void setConstraint(final GConstraint constraint) {
    // A null constraint clears both forms, and getStringConstraint then returns a single blank.
    this.m_constraint = constraint;
    if (this.m_constraint == null) {
      this.m_stringConstraint = null;
    } else {
      this.m_stringConstraint = this.m_constraint.toString();
    }
    m_isCreate = false;
  }

  /**
   * Used to define constraint as a simple String. The new constraint, if it is not null, has precedence:
   * <p>
   * - if the new constraint is null, the old one is kept
   * <p>
   * - otherwise the new constraint replaces the old one if it does not start by a plus sign
   * <p>
   * - otherwise the new constraint, without the initial plus sign, is appended at the end of the old one
   * <p>
   * This behavior makes it possible to add constraints even if the general constraints are not accessible to the coder.
   *
   * @param simpleConstraint
   *        specified constraint as a String in JAVA layout manager format
   * @see GConstraint#GConstraint(String)
   */
  public void setStringConstraint(final String simpleConstraint) {
    // The GConstraint object is dropped so that the string form takes over in getStringConstraint.
    // A "+" appends to what was in effect: the object's toString() while there is an object, as
    // for the default constraint of a new or cleared component.
    m_stringConstraint = parseSimpleConstraint(simpleConstraint, m_constraint == null ? m_stringConstraint : m_constraint.toString());
    m_constraint = null;
  }

  /**
   * Used to define constraint as a simple String and apply rules &quot;?&quot; and leading &quot;+&quot; to append new
   * constraint to the old one.
   *
   * @param simpleConstraint
   *        specified constraint as a String in JAVA layout manager format
   * @param prevConstraint
   *        former constraint which can be modified by rules
   * @return new constraint
   * @see GComponent#setStringConstraint(String)
   */
  public static String parseSimpleConstraint(final String simpleConstraint, final String prevConstraint) {
    // A null constraint returns null. A "?" keeps the previous constraint, and a null previous
    // becomes "". A leading "+" appends to the previous one with a blank between. Anything else
    // replaces it.
    String newConstraint = null;
    if (simpleConstraint != null) {
      String prevConstraintStr = "";
      if (prevConstraint != null) {
        prevConstraintStr = prevConstraint;
      }
      if (simpleConstraint.trim().equals("?")) {
        // do nothing
        newConstraint = prevConstraintStr;
      } else if (simpleConstraint.trim().length() > 0) {
        String trimmedConstraint = simpleConstraint.trim();
        // Example: previous "a b" and "+c" give "a b c". A null previous and "+c" give " c", with
        // a leading blank.
        if (trimmedConstraint.substring(0, 1).equals("+")) {
          // append constraint part
          // TODO check blank character even if it is a corner case
          newConstraint = prevConstraintStr + " " + trimmedConstraint.substring(1, trimmedConstraint.length());
        } else {
          // The untrimmed input is returned, so "  x " stays "  x ".
          newConstraint = simpleConstraint;
        }
      } else {
        // A blank input such as "   " is returned as it is, not as null.
        newConstraint = simpleConstraint; // == ""
      }
    }

    return newConstraint;
  }

  /**
   * Get the contraint of the widget.
   *
   * @return predefined weidget component GConstraint
   */
  public GConstraint getConstraint() {
    return m_constraint;
  }

  /**
   * Method used for automatic management of constraints in the GPanel. It is possible to get the constraint in a string
   * format.
   *
   * @return constraints in a string format
   */
  public String getStringConstraint() {
    // The GConstraint object takes precedence over the string form. The result is never null: with
    // neither one set it is a single blank.
    String stringConstraint = null;
    if (m_constraint == null) {
      if (m_stringConstraint != null) {
        stringConstraint = m_stringConstraint;
      }
    } else {
      stringConstraint = m_constraint.toString();
    }

    if (stringConstraint == null) {
      stringConstraint = " ";
    }
    return stringConstraint;
  }

  /**
   * Add the component to its panel (only once, with its constraints), add the given component to the panel and make
   * the component visible.
   *
   * @param component
   *        component to be displayed
   */
  public void doDisplay(GComponent component) {
    // The panel add runs only once until setConstraint or clearConstraint resets m_isCreate. The
    // flag is set even when there is no panel, so a later call will not add the component either.
    if (!m_isCreate) {
      m_isCreate = true;
      // Get the panel to check if it is possible to display the widget
      GPanel panel = getGPanel();
      if (panel != null) {
        String applyingConstraint = getStringConstraint();
        // Each registered owner class and position list lets the panel rewrite the constraint
        // string in turn, in registration order, starting from the owner itself.
        if (m_dataForConstraintsByType != null) {
          Integer i = 0;
          while (i < m_dataForConstraintsByType.size()) {
            if (m_dataForConstraintsByType.get(i) != null) {
              @SuppressWarnings("rawtypes")
              Class ownerClass = m_dataForConstraintsByType.get(i).getOwnerClass();
              Integer[] positionList = m_dataForConstraintsByType.get(i).getPositionList();
              applyingConstraint = panel.getStringClassConstraint(applyingConstraint, ownerClass, positionList);
            }
            i++;
          }
        }
        // setName runs after the add, so the Swing name is the widget id from the first display
        // onward.
        panel.getJPanel().add(applyingConstraint, getComponent());
      }
      setName();
    }

    // components of a panel must be added to the panel
    GPanel panel = getGPanel(); // get the parent panel
    // This part runs on every call, not just the first: the given component is passed to the panel
    // and this one is made visible again.
    if (panel != null) {
      GPanel.Panel pan = (GPanel.Panel) panel.getJPanel();
      pan.addComponent(component.getComponent());
    }

    getComponent().setVisible(true);

  }

  /**
   * Process the event for the current context. It is guaranteed that it is the only one running, except if a local GUI
   * is launched when processing the event.
   *
   * @param event
   *        event to be processed, modified by addition nodes before event processing (it is possible to use the final
   *        source without using the nodes)
   * @param source
   *        original component (it is possible to use the original source without using the nodes)
   */
  protected static void processGEvent(GEvent event, GComponent source) {
    // Holds the GComponent class monitor for the whole dispatch, so only one event is processed at
    // a time across all components. handleProcessEventException takes the same monitor, which Java
    // allows again on the same thread.
    synchronized (GComponent.class) {
      GPanel rootPanel = null;
      // Define the chain of listener so as to inform them only once
      ArrayList<GComponent> containerList = new ArrayList<GComponent>();

      // Walks from the source up through its parents. containerList ends up ordered source first
      // (rank 0) and outermost ancestor last. rootPanel ends up as the outermost GPanel on the
      // chain, because each one found further up replaces the previous one.
      GComponent currentComponent = source;
      while (currentComponent != null) {
        containerList.add(currentComponent);
        if (currentComponent instanceof GPanel) {
          rootPanel = (GPanel) currentComponent;
        }
        // Every component on the chain is added to the event as a node, in the same source-to-root
        // order as containerList.
        event.add(currentComponent);
        currentComponent = currentComponent.getGParent();
      }

      // before() runs from the outermost ancestor down to the source, so containers can act before
      // their children. For an ancestor at rank r, the event rank is set to r - 1, the position of
      // the child it was reached through.
      for (int rank = containerList.size() - 1; rank >= 0; rank--) {
        currentComponent = containerList.get(rank);
        if (currentComponent instanceof GListener) {
          if (rank > 0) {
            event.setRank(rank - 1);
          }
          try {
            ((GListener) currentComponent).before(event);
          } catch (GException ex) {
            // A failing listener is passed to the uncaught exception handler, and the loop goes
            // on, so one exception does not stop the remaining listeners.
            handleProcessEventException(ex);
          }
        }
      }

      // after() runs in the opposite order, from the source up to the outermost ancestor, so each
      // container sees the event once its children are done.
      for (int rank = 0; rank < containerList.size(); rank++) {
        currentComponent = containerList.get(rank);
        if (currentComponent instanceof GListener) {
          if (rank > 0) {
            event.setRank(rank - 1);
          }
          try {
            ((GListener) currentComponent).after(event);
          } catch (GException ex) {
            handleProcessEventException(ex);
          }
        }
      }
      // The root panel is redisplayed once per event, after every listener has run, with a wait
      // cursor on its window meanwhile.
      if (rootPanel != null) {
        try {
          setWindowBusyCursor(true, rootPanel);
          rootPanel.mainDisplay();
        } catch (GException ex) {
          handleProcessEventException(ex);
        } finally {
          setWindowBusyCursor(false, rootPanel);
        }
      }
    } // end of synchronized block
  }

  /**
   * Pass the exception to the uncaught exception handler of the environment, if any.
   *
   * @param ex
   *        the GException which is to be handled
   */
  protected static void handleProcessEventException(GException ex) {
    synchronized (GComponent.class) {
      GUncaughtExceptionHandler exceptionHandler = GEnvironment.getGUncaughtExceptionHandler();
      // With no handler installed, the exception is dropped.
      if (exceptionHandler != null) {
        exceptionHandler.uncaughtException(ex);
      }
    }
  }

  /**
   * Set the path in the config file.
   *
   * @param path
   *        path in the configuration file
   */
  public void setPathInConfigFile(final String path) {
    // Blanks become underscores. The path must not be null.
    m_pathInConfigFile = path.replace(" ", "_");
  }

  /**
   * Set the name in the config file. Since the name of items cannot contain blanks, they are replaced by underscores.
   *
   * @param name
   *        name in the congfiguration file
   */
  public void setNameInConfigFile(final String name) {
    // Blanks become underscores. The name must not be null.
    m_nameInConfigFile = name.replace(" ", "_");
  }

  /**
   * Get the name in the configuration file.
   *
   * @return name in the configuration file
   */
  public String getNameInConfigFile() {
    return m_nameInConfigFile;
  }

  /**
   * Get the path in the configuration file.
   *
   * @return path in the configuration file
   */
  public String getPathInConfigFile() {
    String path;
    // An explicit path wins. Otherwise the path is built from the parent chain, but only through
    // parents that are GReadWrite.
    if (m_pathInConfigFile == null) {
      path = m_nameInConfigFile; // second choice as the construction is not used for a GPanel
      GComponent parent = getGParent();
      if ((parent != null) && (parent instanceof GReadWrite)) {
        String parentPath = parent.getPathInConfigFile();
        if (path == null) {
          path = parentPath;
        } else {
          if (parentPath != null) {
            // Example: parent path "Env.Vehicle" and name "Mass" give "Env.Vehicle.Mass". With no
            // name the parent path is used as it is. With no parent path, just the name.
            path = String.format("%s%s%s", parentPath, ".", path);
          }
        }
      }
    } else {
      // first way to define a path as it is an explicit choice
      path = m_pathInConfigFile;
    }
    return path;
  }

  /**
   * Set the unit in the config file.
   *
   * @param unit
   *        unit in the configuration file
   */
  public void setGUnitInConfigFile(final GUnit unit) {
    m_unitInConfigFile = unit;
  }

  /**
   * Set the tool tip text.
   *
   * @param text
   *        to be displayed
   */
  public void setToolTipText(final String text) {
  }

  /**
   * Get the unit in the configuration file.
   *
   * @return unit in the configuration file
   */
  public GUnit getGUnitInConfigFile() {
    return m_unitInConfigFile;
  }

  /**
   * Set the comment of the text element in the configuration file. The comment is stored as given.
   *
   * @param comment
   *        comment for the element in the configuration file
   */
  public void setCommentInConfigFile(final String comment) {
    m_commentInConfigFile = comment;
  }

  /**
   * Get the comment in the configuration file.
   *
   * @return comment in the configuration file
   */
  public String getCommentInConfigFile() {
    return m_commentInConfigFile;
  }

  /**
   * Write comment in XML file.
   *
   * @param parentElement
   *        parent of the element
   * @param allowWriteComment
   *        must be {@code true} if the comment is to be included in the configuration file
   */
  private void writeCommentInXML(final Element parentElement, final Boolean allowWriteComment) {
    if ((m_commentInConfigFile != null) && allowWriteComment) {
      // The comment is skipped when it only repeats the name. For example,
      // setNameAndCommentInConfigFile("Max speed") stores the name "Max_speed", and the comment
      // with underscores matches it, so nothing is written.
      String auxComment = m_commentInConfigFile.replace(" ", "_");
      if (!auxComment.equals(m_nameInConfigFile)) {
        // Write comment only if its different of name
        Comment comment = new Comment(m_commentInConfigFile);
        parentElement.addContent(comment);
      }
    }
  }

  /**
   * Set the name and the comment of an item represented by str in the configuration file.
   *
   * @param str
   *        name / comment in the configuration file
   */
  protected void setNameAndCommentInConfigFile(final String str) {
    setNameInConfigFile(str);
    setCommentInConfigFile(str);
  }

  /**
   * Associate the JDom element to the component.
   *
   * @param element
   *        associated element
   */
  public void setElement(final Element element) {
    m_element = element;
  }

  /**
   * Get the JDom element associated to the component.
   *
   * @return associated element
   */
  public Element getElement() {
    return m_element;
  }

  /**
   * Initialize the object for the reading, the construction of XML tree for record, or for the cleaning.
   *
   * @param type
   *        of the node
   * @param name
   *        of the node
   * @throws GException
   *         Exception thrown on behalf of
   */
  protected void beginOfElement(final String type, final String name) throws GException {
    beginOfElement(type, name, true);
  }

  /**
   * Initialize the object for the reading, the construction of XML tree for record, or for the cleaning.
   *
   * @param type
   *        of the node
   * @param name
   *        of the node
   * @param allowWriteComment
   *        must be {@code true} if the comment is to be included in the configuration file
   * @throws GException
   *         Exception thrown on behalf of
   */
  protected void beginOfElement(final String type, final String name, final Boolean allowWriteComment)
      throws GException {
    String xmlType;
    // If type is null or blank, the tag is built from the name. Blanks become underscores in the
    // tag but stay in the name attribute. For example, type null and name "Max speed" give
    // <Max_speed name="Max speed">.
    if (type == null || type.trim().isEmpty()) {
      xmlType = name.replace(" ", "_");
    } else {
      xmlType = type.replace(" ", "_");
    }
    // The operation is static, so every component in a pass shares it. m_element works as a cursor:
    // Read moves it onto the matching child element, and Write appends a new child and descends
    // into it. Display, Clear or no operation leave it unchanged.
    if (s_currentOperation == Operation.Read) {
      m_element = GFileManipulation.findElement(m_element, xmlType, NAME_ATTRIBUTE, name, "");
    }
    if (s_currentOperation == Operation.Write) {
      // The comment goes into the current element before the new child is added, so in the file it
      // comes just before the element it describes.
      writeCommentInXML(m_element, allowWriteComment);
      Element e = new Element(xmlType);
      e.setAttribute(NAME_ATTRIBUTE, name);
      m_element.addContent(e);
      m_element = e;
    }
  }

  /**
   * Initialize the object for the reading, the construction of XML tree for record, or for the cleaning.
   *
   * @param type
   *        of the node
   * @param name
   *        of the node
   * @param allowWriteComment
   *        must be {@code true} if the comment is to be included in the configuration file
   * @throws GException
   *         Exception thrown on behalf of
   */
  protected void beginOfElement(final GItemTypeInterface type, final String name, final Boolean allowWriteComment)
      throws GException {
    String typeString;
    // With no type, the name is used as the tag, with blanks replaced further on.
    if (type == null) {
      typeString = name;
    } else {
      typeString = type.toString();
    }
    beginOfElement(typeString, name, allowWriteComment);
  }

  /**
   * Initialize the object for the reading, the construction of XML tree for record, or for the cleaning.
   *
   * @param type
   *        of the node
   * @param name
   *        of the node
   * @throws GException
   *         Exception thrown on behalf of
   */
  protected void beginOfElement(final GItemTypeInterface type, final String name) throws GException {
    beginOfElement(type, name, true);
  }

  /**
   * Finalize the object reading / writing / cleanig.
   */
  protected void endOfElement() {
    // Must be called once for each beginOfElement in a Read or Write pass, so the cursor climbs
    // back to the element it started from.
    if ((s_currentOperation == Operation.Read) || (s_currentOperation == Operation.Write)) {
      m_element = m_element.getParentElement();
    }
  }

  /**
   * Writing a collection in the configuration file. The current element is not modified: it is the parent one.
   *
   * @param type
   *        of the item
   * @param name
   *        of the item
   * @param attributes
   *        of the item
   * @return new element
   */
  protected Element writeCollection(final GItemTypeInterface type, final String name,
      final Map<String, String> attributes) {
    return writeCollection(getElement(), type, name, attributes);
  }

  /**
   * Writing a collection in the configuration file. The current element is not modified: it is the parent one.
   *
   * @param parentElement
   *        parent of the element
   * @param type
   *        of the item
   * @param name
   *        of the item
   * @param attributes
   *        of the item
   * @return new node
   */
  protected Element writeCollection(final Element parentElement, final GItemTypeInterface type, final String name,
      final Map<String, String> attributes) {
    return writeCollection(parentElement, type, name, attributes, true);
  }

  /**
   * Writing a collection in the configuration file. The current element is not modified: it is the parent one.
   *
   * @param parentElement
   *        parent of the element
   * @param type
   *        of the item
   * @param name
   *        of the item
   * @param attributes
   *        of the item
   * @param allowWriteComment
   *        must be {@code true} if the comment is to be included in the configuration file
   * @return new node
   */
  protected Element writeCollection(final Element parentElement, final GItemTypeInterface type, final String name,
      final Map<String, String> attributes, final Boolean allowWriteComment) {
    return writeCollection(parentElement, type.toString(), name, attributes, allowWriteComment);
  }

  /**
   * Writing a collection in the configuration file. The current element is not modified: it is the parent one.
   *
   * @param parentElement
   *        parent of the element
   * @param type
   *        of the item
   * @param name
   *        of the item
   * @param attributes
   *        of the item
   * @param allowWriteComment
   *        must be {@code true} if the comment is to be included in the configuration file
   * @return new node
   */
  @Deprecated
  protected Element writeCollection(final Element parentElement, final String type, final String name,
      final Map<String, String> attributes, final Boolean allowWriteComment) {
    return writeConfigItem(parentElement, type, name, null, attributes, allowWriteComment);
  }

  /**
   * Writing a simple item in the configuration file. The current element is not modified: it is the parent one.
   *
   * @param parentElement
   *        parent of the element
   * @param type
   *        of the item
   * @param name
   *        of the item
   * @param value
   *        to be written, {@code null} if blank
   * @param attributes
   *        of the item
   * @param allowWriteComment
   *        must be {@code true} if the comment is to be included in the configuration file
   * @return new node
   */
  @Deprecated
  protected Element writeConfigItem(final Element parentElement, final String type, final String name,
      final String value, final Map<String, String> attributes, final Boolean allowWriteComment) {
    // The current element is not moved. The comment goes into the parent first, then the new
    // child.
    writeCommentInXML(parentElement, allowWriteComment);
    Element e = new Element(type);
    parentElement.addContent(e);
    // Extra attributes are set after the name, so an entry keyed "name" overrides it.
    e.setAttribute(NAME_ATTRIBUTE, name);
    if (attributes != null) {
      for (Map.Entry<String, String> entry : attributes.entrySet()) {
        e.setAttribute(entry.getKey(), entry.getValue());
      }
    }
    // A null value leaves the element without text.
    if (value != null) {
      e.setText(value);
    }
    return e;
  }

  /**
   * Writing a collection in the configuration file. The current element is not modified: it is the parent one.
   *
   * @param parentElement
   *        parent of the element
   * @param type
   *        of the item
   * @param name
   *        of the item
   * @param value
   *        to be written, {@code null} if blank
   * @param attributes
   *        of the item
   * @param allowWriteComment
   *        must be {@code true} if the comment is to be included in the configuration file
   * @return new node
   */
  protected Element writeConfigItem(final Element parentElement, final GItemTypeInterface type, final String name,
      final String value, final Map<String, String> attributes, final Boolean allowWriteComment) {
    return writeConfigItem(parentElement, type.toString(), name, value, attributes, allowWriteComment);
  }

  /**
   * Writing a collection in the configuration file. The current element is not modified: it is the parent one.
   *
   * @param parentElement
   *        parent of the element
   * @param type
   *        of the item
   * @param name
   *        of the item
   * @param value
   *        to be written, {@code null} if blank
   * @param attributes
   *        of the item
   * @return new node
   */
  protected Element writeConfigItem(final Element parentElement, final GItemTypeInterface type, final String name,
      final String value, final Map<String, String> attributes) {
    return writeConfigItem(parentElement, type, name, value, attributes, true);
  }

  /**
   * Writing a simple item in the configuration file. The current element is modified: the parent is removed.
   *
   * @param type
   *        of the item
   * @param value
   *        to be written, {@code null} if blank
   * @param attributes
   *        of the item
   * @param allowWriteComment
   *        must be {@code true} if the comment is to be included in the configuration file
   * @throws GException
   *         Exception thrown on behalf of
   */
  protected void writeConfigItem(final GItemTypeInterface type, final String value,
      final Map<String, String> attributes, final Boolean allowWriteComment) throws GException {
    // The name must be set first, because the item is written under the current element using that
    // name.
    if (null == m_nameInConfigFile) {
      throw new GException("Name in configuration file is null");
    }
    // Writes beneath m_element without descending into the new element.
    writeConfigItem(getElement(), type, m_nameInConfigFile, value, attributes, allowWriteComment);
  }

  /**
   * Writing a simple item in the configuration file. The current element is modified: the parent is removed.
   *
   * @param type
   *        of the item
   * @param value
   *        to be written, {@code null} if blank
   * @param attributes
   *        of the item
   * @throws GException
   *         Exception thrown on behalf of
   */
  protected void writeConfigItem(final GItemTypeInterface type, final String value,
      final Map<String, String> attributes) throws GException {
    writeConfigItem(type, value, attributes, true);
  }

  /**
   * Verify if the component is enabled.
   *
   * @return {@code true} if the enabled, otherwise false
   */
  public boolean isEnabled() {
    // A component without a Swing component counts as enabled.
    boolean isEnabled = true;
    Component component = getComponent();
    if (component != null) {
      isEnabled = component.isEnabled();
    }
    return isEnabled;
  }

  /**
   * Set whether the component is enabled.
   *
   * @param flag
   *        , {@code true} if enabled, otherwise false
   */
  public void setEnabled(final boolean flag) {
    Component component = getComponent();
    // Without a Swing component nothing changes, not even the menu state.
    if (component != null) {
      component.setEnabled(flag);
      if (m_copyPasteMenu != null) {
        final boolean copyPasteEnabled = (flag && (!m_copyPasteMenu.isEmpty())) && m_copyPasteMenuEnabled;
        m_copyPasteMenu.setEnabled(copyPasteEnabled);
      }
    }
  }

  /**
   * Sets whether the copy/paste menu is enabled.
   *
   * @param flag
   *        {@code true} if enabled, otherwise {@code false}
   */
  public void setCopyPasteMenuEnabled(final boolean flag) {
    m_copyPasteMenuEnabled = flag;
    if (m_copyPasteMenu != null) {
      final boolean copyPasteEnabled = (isEnabled() && (!m_copyPasteMenu.isEmpty())) && m_copyPasteMenuEnabled;
      m_copyPasteMenu.setEnabled(copyPasteEnabled);
    }
  }

  /**
   * Get the display is modified indicator status.
   *
   * @return the display is modified indicator status
   */
  public DisplayIndicatorStatus getDisplayIndicatorStatus() {
    return m_displayIsModifiedIndicator;
  }

  /**
   * Set whether the status indicating whether the field has been modyfied, same syntax as for a widget.
   *
   * @param displayIndicatorStatus
   *        the new field modification indicator status
   */
  public void setDisplayIsModifiedIndicator(final DisplayIndicatorStatus displayIndicatorStatus) {
    m_displayIsModifiedIndicator = displayIndicatorStatus;
    updateIsModifiedIndicator();
  }

  /**
   * Update the panel field modification indicator status, and send all internal messages to the user. This method is
   * intended to be overrode if the panel's widgets need to be updated. The mother implementation does nothing.
   */
  protected void updateIsModifiedIndicator() {
    // does nothing
  }

  /**
   * Get the display status indicator.
   *
   * @return the display status indicator
   */
  public boolean getDisplayIsModifiedIndicator() {
    boolean finalStatus = false;

    // Automatic defers to isModified, which is always false in this class.
    switch (m_displayIsModifiedIndicator) {
      case Always:
        finalStatus = true;
        break;
      case Never:
        finalStatus = false;
        break;
      case Automatic:
        finalStatus = isModified();
        break;
      default:
        // does nothing
        break;
    }

    return finalStatus;
  }

  /**
   * Return the field modification indicator status. The implementation of the mother class always return false.
   *
   * @return true if the field has been modified, false otherwise
   */
  public boolean isModified() {
    return false;
  }

  /**
   * Create a {@link GComponentException} for an invalid position.
   *
   * @param position
   *        invalid position
   * @throws GComponentException
   *         exception for the invalid position
   */
  protected void launchInvalidPositionException(final int position) throws GComponentException {
    throw new GComponentException(GEnvironment.trf("No subcomponent for component at position %d", position));
  }

  /**
   * Set data to be added to constraint.
   * <p/>
   * Data must be coded as a specific type and rule from a specific widget, where it is interesting to modify constraint
   * before display.
   *
   * @param ownerClass
   *        class of the widget to be processed
   * @param positionArray
   *        position of the current widget in the owner class
   */
  protected void setDataForConstraintsByType(final Class<?> ownerClass, final Integer... positionArray) {
    // Entries are only appended and duplicates are kept. The order here is the order doDisplay
    // applies them.
    if (m_dataForConstraintsByType == null) {
      m_dataForConstraintsByType = new ArrayList<TypePositionPair>();
    }
    m_dataForConstraintsByType.add(new TypePositionPair(ownerClass, positionArray));
  }

  /**
   * Allows to modify the current constraint.
   * <p/>
   * Data must be coded as a specific type.
   *
   * @param className
   *        class of the widget to be processed
   */
  protected void activateConstraintsByType(final Class<?> className) {
    this.setDataForConstraintsByTypeRecursively(className, this);
  }

  /**
   * Register the owner class and the position of every sub component of the given component, recursively.
   *
   * @param ownerClass
   *        class of the widget to be processed
   * @param component
   *        component whose sub components are visited
   * @param positionArray
   *        position of the component in the owner class (empty for the owner itself)
   */
  private void setDataForConstraintsByTypeRecursively(final Class<?> ownerClass, final GComponent component,
      final Integer... positionArray) {
    // Define data for the owner component itself
    if (positionArray.length == 0) {
      // The owner itself is registered with a null position list, which TypePositionPair treats as
      // applying to all elements.
      this.setDataForConstraintsByType(ownerClass, (Integer[]) null);
    }
    // Recursively sets data for all subcomponents
    boolean cont = true;
    int i = 0;
    // Children are visited from position 0 until getSubComponent throws. A null child is skipped,
    // but its index is still used up.
    while (cont) {
      try {
        final GComponent subComponent = component.getSubComponent(i);
        if (subComponent != null) {
          // Each level extends the path from the owner by one index. For example, [2] with child 0
          // gives [2, 0], meaning child 0 of the owner's child 2.
          final Integer[] newPositionArray = Arrays.copyOf(positionArray, positionArray.length + 1);
          newPositionArray[newPositionArray.length - 1] = i;
          subComponent.setDataForConstraintsByType(ownerClass, newPositionArray);
          // set data recursively for all sub-levels
          this.setDataForConstraintsByTypeRecursively(ownerClass, subComponent, newPositionArray);
        }
        i++;
      } catch (GComponentException ex) {
        cont = false;
      }
    }
  }

  /**
   * Set the width of the component if possible
   *
   * @param minWidth
   *        the minimum width to be applied ({@code null} to keep current value)
   * @param preferredWidth
   *        the preferred width to be applied ({@code null} to keep current value)
   * @param maxWidth
   *        the maximum width to be applied ({@code null} to keep current value)
   * @return {@code true} if the component is modifiable and it is desired to modify it
   */
  protected boolean setWidth(final Integer minWidth, final Integer preferredWidth, final Integer maxWidth) {
    Component component = getComponent();
    if (component != null) {
      // Only widths change: each dimension keeps the component's current height. The return value
      // is false when there is no Swing component.
      int height = 0;
      if (minWidth != null) {
        height = component.getMinimumSize().height;
        component.setMinimumSize(new Dimension(minWidth, height));
      }
      if (preferredWidth != null) {
        height = component.getPreferredSize().height;
        component.setPreferredSize(new Dimension(preferredWidth, height));
      }
      if (maxWidth != null) {
        height = component.getMaximumSize().height;
        component.setMaximumSize(new Dimension(maxWidth, height));
      }
    }
    return (component != null);
  }

  /**
   * Return the widget type based on the name. {@code $} are replaced by {@code .}. To ensure one emplacement for
   * classname generation in the hierarchy, this method is the last one defined for all classes.
   *
   * @return the widget type based on the name
   */
  public String getGClassName() {
    String className = this.getClass().getName();
    // Nested class names become dotted. For example, "a.b.Outer$Inner" gives "a.b.Outer.Inner".
    className = className.replace("$", ".");
    return className;
  }

  /**
   * Class used to modify constraints during the construction of the hierarchy together with the element position.
   * <p/>
   * This class must be stored only if the class type is expected to be encountered.
   */
  private static class TypePositionPair {
    /** Type to be encountered. */
    private final Class<?> m_ownerClass;
    /** Position of the component to be encountered in its parent component. */
    private final Integer[] m_positionList;

    /**
     * Constructor.
     *
     * @param ownerClass
     *        class of the widget to be processed
     * @param positionList
     *        position of the current widget in the owner class
     */
    TypePositionPair(final Class<?> ownerClass, final Integer[] positionList) {
      this.m_ownerClass = ownerClass;
      this.m_positionList = positionList;
    }

    /**
     * Returns the class to be encountered.
     *
     * @return the class to be encountered
     */
    public Class<?> getOwnerClass() {
      return this.m_ownerClass;
    }

    /**
     * Returns the position of the current widget, in the tree hierachy of the widget tree, where it must be encountered.
     *
     * @return the position of the current widget in the owner class. Null if it must be applied to all elements.
     */
    public Integer[] getPositionList() {
      return this.m_positionList;
    }
  }
}
