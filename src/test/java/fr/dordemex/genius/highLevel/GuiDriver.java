package fr.dordemex.genius.highLevel;

import static org.junit.Assert.fail;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GReadWrite;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Finds Swing components as a user sees them and drives modal windows from another thread. */
public final class GuiDriver {
  private GuiDriver() {
  }

  /** A caller's page holding some widgets, which may be saved as a context file. */
  public static class Page extends GPanel implements GReadWrite {
    private final GComponent[] m_widgets;

    public Page(final GComponent... widgets) {
      super("page");
      m_widgets = widgets;
    }

    public void display() throws GException {
      generic();
    }

    public void generic() throws GException {
      for (GComponent widget : m_widgets) {
        put(widget);
      }
    }

    public void read() throws GException {
      generic();
    }

    public void write() throws GException {
      generic();
    }
  }

  /** Type a text in a field and press Enter. */
  public static void type(final JTextField field, final String text) {
    field.setText(text);
    field.postActionEvent();
  }

  /** Component of a name (the widget id) under a root, popup menus included; null if none. */
  public static Component find(final Component root, final String name) {
    if (name.equals(root.getName())) {
      return root;
    }
    if (root instanceof JComponent && ((JComponent) root).getComponentPopupMenu() != null) {
      final Component found = find(((JComponent) root).getComponentPopupMenu(), name);
      if (found != null) {
        return found;
      }
    }
    if (root instanceof Container) {
      for (Component child : ((Container) root).getComponents()) {
        final Component found = find(child, name);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** First component of a type under a root; null if none. */
  public static <T> T find(final Component root, final Class<T> type) {
    if (type.isInstance(root)) {
      return type.cast(root);
    }
    if (root instanceof Container) {
      for (Component child : ((Container) root).getComponents()) {
        final T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Button showing a text under a root; null if none. */
  public static AbstractButton button(final Component root, final String text) {
    if (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText())) {
      return (AbstractButton) root;
    }
    if (root instanceof Container) {
      for (Component child : ((Container) root).getComponents()) {
        final AbstractButton found = button(child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Visible window with a title; null if none. */
  public static Window window(final String title) {
    for (Window window : Window.getWindows()) {
      final String windowTitle = (window instanceof Dialog) ? ((Dialog) window).getTitle()
          : (window instanceof Frame) ? ((Frame) window).getTitle() : null;
      if (window.isShowing() && title.equals(windowTitle)) {
        return window;
      }
    }
    return null;
  }

  /** Wait up to 10 s for a probe to give a non null value. */
  public static <T> T waitFor(final Callable<T> probe) throws Exception {
    for (int i = 0; i < 200; i++) {
      final T value = probe.call();
      if (value != null) {
        return value;
      }
      Thread.sleep(50);
    }
    fail("GUI state not reached");
    return null;
  }

  /** Click a button on the event thread without waiting, as a modal window may open. */
  public static void click(final AbstractButton button) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /** In another thread, wait for a window and click one of its buttons. */
  public static Thread answer(final String title, final String buttonText) {
    final Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          click(waitFor(() -> button(window(title), buttonText)));
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }
    });
    thread.start();
    return thread;
  }
}
