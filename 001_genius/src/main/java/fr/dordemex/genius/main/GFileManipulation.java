package fr.dordemex.genius.main;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GFileManipulatorException;
import fr.dordemex.genius.main.GComponent.Operation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * XML configuration files: reading and writing the configuration of a component, and its copy, paste, import and
 * export.
 */
public final class GFileManipulation {
  private static final String ROOT_ELEMENT = "Configuration";

  /** Configuration copied by {@link #copyComponent(GComponent)} */
  private static Element s_clipboard = null;

  private GFileManipulation() {
  }

  /**
   * Find the child element of the given type whose attribute has the given value.
   *
   * @param parent
   *        parent element
   * @param type
   *        tag of the element
   * @param attrName
   *        name of the attribute
   * @param name
   *        value of the attribute
   * @param defaultValue
   *        text of the element added to the parent when none is found, or {@code null} to fail then
   * @return the element found or added
   * @throws GException
   *         if there is no such element and no default value
   */
  public static Element findElement(final Element parent, final String type, final String attrName,
      final String name, final String defaultValue) throws GException {
    for (Object child : parent.getChildren(type)) {
      final Element element = (Element) child;
      if (name.equals(element.getAttributeValue(attrName))) {
        return element;
      }
    }
    if (defaultValue == null) {
      throw new GFileManipulatorException(GEnvironment.trf("No element %s with %s=\"%s\"", type, attrName, name));
    }
    final Element element = new Element(type);
    element.setAttribute(attrName, name);
    element.setText(defaultValue);
    parent.addContent(element);
    return element;
  }

  public static Element findElement(final Element parent, final GItemTypeInterface type, final String attrName,
      final String name, final String defaultValue) throws GException {
    return findElement(parent, type.toString(), attrName, name, defaultValue);
  }

  /**
   * Write the configuration of a component under an element.
   *
   * @param component
   *        the component, written if it is a {@link GReadWrite}
   * @param root
   *        the element
   * @param saveValue
   *        {@code true} if the written values become the saved ones
   * @throws GException
   *         if the component fails
   */
  public static void write(final GComponent component, final Element root, final boolean saveValue)
      throws GException {
    process(component, root, Operation.Write, saveValue);
  }

  /**
   * Read the configuration of a component from an element.
   *
   * @param component
   *        the component, read if it is a {@link GReadWrite}
   * @param root
   *        the element
   * @param saveValue
   *        {@code true} if the read values become the saved ones
   * @throws GException
   *         if the component fails
   */
  public static void read(final GComponent component, final Element root, final boolean saveValue)
      throws GException {
    process(component, root, Operation.Read, saveValue);
  }

  private static void process(final GComponent component, final Element root, final Operation operation,
      final boolean saveValue) throws GException {
    if (component instanceof GReadWrite) {
      final Operation previous = GComponent.getCurrentOperation();
      final Element previousElement = component.getElement();
      GComponent.setCurrentOperation(operation, saveValue);
      component.setElement(root);
      try {
        if (operation == Operation.Read) {
          ((GReadWrite) component).read();
        } else {
          ((GReadWrite) component).write();
        }
      } finally {
        component.setElement(previousElement);
        GComponent.setCurrentOperation(previous, false);
      }
    }
  }

  /**
   * Write the configuration of a component to an XML file.
   *
   * @throws GException
   *         if the component or the file fails
   */
  public static void writeFile(final GComponent component, final File file, final boolean saveValue)
      throws GException {
    final Element root = new Element(ROOT_ELEMENT);
    write(component, root, saveValue);
    try (OutputStream out = new FileOutputStream(file)) {
      new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
    } catch (IOException e) {
      throw new GFileManipulatorException(e);
    }
  }

  /**
   * Read the configuration of a component from an XML file.
   *
   * @throws GException
   *         if the component or the file fails
   */
  public static void readFile(final GComponent component, final File file, final boolean saveValue)
      throws GException {
    try {
      read(component, new SAXBuilder().build(file).getRootElement(), saveValue);
    } catch (JDOMException | IOException e) {
      throw new GFileManipulatorException(e);
    }
  }

  public static void copyComponent(final GComponent component) throws GFileManipulatorException {
    final Element root = new Element(ROOT_ELEMENT);
    try {
      write(component, root, false);
    } catch (GException e) {
      throw new GFileManipulatorException(e);
    }
    s_clipboard = root;
  }

  public static void pasteComponent(final GComponent component) throws GFileManipulatorException {
    if (s_clipboard != null) {
      try {
        read(component, (Element) s_clipboard.clone(), false);
      } catch (GException e) {
        throw new GFileManipulatorException(e);
      }
    }
  }

  public static void importComponent(final GComponent component) throws GFileManipulatorException {
    final JFileChooser chooser = new JFileChooser();
    if (chooser.showOpenDialog(component.getComponent()) == JFileChooser.APPROVE_OPTION) {
      try {
        readFile(component, chooser.getSelectedFile(), false);
      } catch (GException e) {
        throw new GFileManipulatorException(e);
      }
    }
  }

  public static void exportComponent(final GComponent component) throws GFileManipulatorException {
    final JFileChooser chooser = new JFileChooser();
    if (chooser.showSaveDialog(component.getComponent()) == JFileChooser.APPROVE_OPTION) {
      try {
        writeFile(component, chooser.getSelectedFile(), false);
      } catch (GException e) {
        throw new GFileManipulatorException(e);
      }
    }
  }
}
