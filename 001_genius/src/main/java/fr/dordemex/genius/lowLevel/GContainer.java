package fr.dordemex.genius.lowLevel;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.main.GClear;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GCondensedStatus;
import fr.dordemex.genius.main.GCondensedStatusInterface;
import fr.dordemex.genius.main.GDisplay;
import fr.dordemex.genius.main.GReadWrite;
import fr.dordemex.genius.interval.GIntervalAbstract;

/**
 * A component holding child components. Its children are placed in the panel the container is put on.
 */
public abstract class GContainer extends GComponent {

  protected GContainer(final String widgetId) {
    super(widgetId);
  }

  /**
   * Put every child of the container: the same method serves display, read, write and clear, according to the
   * current operation.
   *
   * @throws GException
   *         if a child fails
   */
  public abstract void generic() throws GException;

  /**
   * Panel on which the children are placed.
   *
   * @return the panel of the container
   */
  protected GPanel getPanelOfChildren() {
    return getGPanel();
  }

  /**
   * Attach a child, then display, read, write or clear it according to the current operation.
   *
   * @param child
   *        the child component, nothing is done if {@code null} (a child not created yet)
   * @throws GException
   *         if the child fails
   */
  public void put(final GComponent child) throws GException {
    if (child == null) {
      return;
    }
    child.setGParent(this);
    child.setGPanel(getPanelOfChildren());
    child.setElement(getElement());
    final Operation operation = getCurrentOperation();
    if (operation == Operation.Read || operation == Operation.Write) {
      if (child instanceof GReadWrite) {
        if (operation == Operation.Read) {
          ((GReadWrite) child).read();
        } else {
          ((GReadWrite) child).write();
        }
      }
    } else if (operation == Operation.Clear) {
      if (child instanceof GClear) {
        ((GClear) child).clear();
      }
    } else if (child instanceof GPanel) {
      ((GPanel) child).displayInPanel();
    } else if (child instanceof GDisplay) {
      ((GDisplay) child).display();
    } else if (child instanceof GContainer) {
      ((GContainer) child).generic();
    } else {
      child.doDisplay(child);
    }
  }

  /**
   * The status of a container is the worst status of its children.
   */
  @Override
  public GIntervalAbstract.GStatus getStatus() {
    if (this instanceof GCondensedStatusInterface) {
      final GCondensedStatus condensedStatus = new GCondensedStatus();
      ((GCondensedStatusInterface) this).updateCondensedStatus(condensedStatus);
      return condensedStatus.getStatus();
    }
    return super.getStatus();
  }
}
