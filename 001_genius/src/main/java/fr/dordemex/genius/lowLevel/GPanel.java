package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GDisplay;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

/**
 * A Swing panel laid out by MigLayout. At each display, the components put by {@link #generic()} are shown in the
 * order they are put, and the components which are not put any more are hidden.
 */
public abstract class GPanel extends GContainer implements GDisplay, GClear {

  /** Visibility of a scroll bar */
  public enum ScrollBarVisibility {
    NEVER, AS_NEEDED
  }

  /**
   * The Swing panel: it keeps the components put during the current display in their order.
   */
  public static class Panel extends JPanel {
    private static final long serialVersionUID = 1L;

    /** Number of components put during the current display */
    private int m_displayed = 0;

    public Panel() {
      super(new MigLayout("hidemode 3"));
    }

    /**
     * Mark a component as put during the current display, after the ones already put.
     *
     * @param component
     *        a component of this panel
     */
    public void addComponent(final Component component) {
      if (component.getParent() == this) {
        if (getComponentZOrder(component) >= m_displayed) {
          if (getComponentZOrder(component) != m_displayed) {
            setComponentZOrder(component, m_displayed);
          }
          m_displayed++;
        }
      }
    }

    void beginDisplay() {
      m_displayed = 0;
    }

    void endDisplay() {
      for (int i = m_displayed; i < getComponentCount(); i++) {
        getComponent(i).setVisible(false);
      }
      revalidate();
      repaint();
    }
  }

  private final Panel m_panel = new Panel();

  private JScrollPane m_scrollPane = null;

  public GPanel() {
    this(null);
  }

  public GPanel(final String widgetId) {
    super(widgetId);
  }

  @Override
  protected GPanel getPanelOfChildren() {
    return this;
  }

  public JPanel getJPanel() {
    return m_panel;
  }

  @Override
  public Component getComponent() {
    return (m_scrollPane == null) ? m_panel : m_scrollPane;
  }

  public void setHorizontalScroll(final ScrollBarVisibility visibility) {
    getScrollPane().setHorizontalScrollBarPolicy((visibility == ScrollBarVisibility.NEVER)
        ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }

  public void setVerticalScroll(final ScrollBarVisibility visibility) {
    getScrollPane().setVerticalScrollBarPolicy((visibility == ScrollBarVisibility.NEVER)
        ? ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER : ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
  }

  private JScrollPane getScrollPane() {
    if (m_scrollPane == null) {
      m_scrollPane = new JScrollPane(m_panel);
      m_scrollPane.setBorder(null);
    }
    return m_scrollPane;
  }

  /**
   * Rewrite a constraint with the data this panel holds for the components of a type. No data is held by type, so
   * the constraint is kept.
   *
   * @param constraint
   *        constraint of the component
   * @param ownerClass
   *        class of the owner of the component
   * @param positions
   *        position of the component in its owner
   * @return the constraint to apply
   */
  public String getStringClassConstraint(final String constraint, final Class<?> ownerClass,
      final Integer[] positions) {
    return constraint;
  }

  /**
   * Reset the children to their default values.
   *
   * @throws GException
   *         if a child fails
   */
  public void clear() throws GException {
    generic();
  }

  /**
   * Display the panel as the outermost one, as after each event.
   *
   * @throws GException
   *         if a child fails
   */
  public void mainDisplay() throws GException {
    final Operation operation = getCurrentOperation();
    setCurrentOperation(Operation.Display, false);
    try {
      displayContent();
    } finally {
      setCurrentOperation(operation, getOperationSaveValue());
    }
  }

  /**
   * Display the panel inside the panel it is put on.
   *
   * @throws GException
   *         if a child fails
   */
  void displayInPanel() throws GException {
    displayContent();
    doDisplay(this);
  }

  void displayContent() throws GException {
    m_panel.beginDisplay();
    display();
    m_panel.endDisplay();
  }
}
