/*
 * Drives the GPlot program through its Swing widgets and its command line, checking what a user
 * would see. The helper user() starts a second thread that waits for a modal dialog with a given
 * title, then acts on it on the event thread while the test thread is blocked in show() or in a
 * menu click. Any error that thread meets is kept in m_userError, and the test rethrows it after
 * join(). The command-line test instead reads the program's log through a handler it adds and
 * later removes.
 */
package fr.dordemex.genius.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import fr.dordemex.genius.loggers.GConsoleLogger;
import fr.dordemex.genius.plots.GPlotPanel;
import fr.dordemex.genius.sqlite.ColumnInfo.ColumnType;
import fr.dordemex.genius.sqlite.ResultWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The GPlot program: its menus, its configuration dialog and its command line. */
public class GPlotTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Error met by the thread that acts on a modal dialog */
  private volatile Throwable m_userError;

  /**
   * Walks the component tree depth first and adds each match to found, the list it also returns.
   * The container itself is not tested, only what it contains.
   */
  private static <T> List<T> find(final Container container, final Class<T> type, final List<T> found) {
    for (Component component : container.getComponents()) {
      if (type.isInstance(component)) {
        found.add(type.cast(component));
      }
      if (component instanceof Container) {
        find((Container) component, type, found);
      }
    }
    return found;
  }

  /** Run the user's actions on the modal dialog of this title once it shows, on the event thread. */
  private Thread user(final String title, final java.util.function.Consumer<JDialog> actions) {
    // Captured here, on the test thread that will show the dialog, so the polling thread can
    // inspect its stack.
    final Thread tester = Thread.currentThread();
    final Thread thread = new Thread(() -> {
      try {
        JDialog dialog = null;
        // The test thread shows the dialog: act once it waits in the dialog's modal loop, or a close
        // sent before that loop starts is lost.
        while (dialog == null || !Arrays.toString(tester.getStackTrace()).contains("WaitDispatchSupport")) {
          // Polls every 50 ms. The dialog reference is refreshed on each pass, so the loop ends
          // only when a showing dialog with this exact title exists and the test thread is inside
          // the modal wait.
          Thread.sleep(50);
          for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
              dialog = (JDialog) window;
            }
          }
        }
        final JDialog shown = dialog;
        // Runs the actions on the event thread and waits for them, so Swing components are only
        // touched there.
        SwingUtilities.invokeAndWait(() -> actions.accept(shown));
      } catch (Throwable e) {
        // Any failure, including one from the actions, is stored for the test thread; an exception
        // here would otherwise end only this thread and go unseen.
        m_userError = e;
      }
    });
    thread.start();
    return thread;
  }

  @Test(timeout = 20000)
  public void confDialogOkRebuildsThePanelWithTheNewReaderAndFilter() throws Throwable {
    final GPlotData data = new GPlotData("", "", true);
    final GPlotPanel before = data.getPlots();
    // Must be started before show(), which blocks until the dialog closes.
    final Thread user = user("Prefix change ...", dialog -> {
      for (JRadioButton radio : find(dialog.getContentPane(), JRadioButton.class, new ArrayList<JRadioButton>())) {
        if (radio.getText().equals("sqlite")) {
          radio.doClick();
        }
      }
      // The fields are taken in tree order: the first three get prefix, suffix and description.
      // postActionEvent fires each field's action listeners, as pressing Enter would.
      final List<JTextField> fields = find(dialog.getContentPane(), JTextField.class, new ArrayList<JTextField>());
      final String[] values = {"res", "db", "Result files"};
      for (int i = 0; i < values.length; i++) {
        fields.get(i).setText(values[i]);
        fields.get(i).postActionEvent();
      }
      for (JButton button : find(dialog.getContentPane(), JButton.class, new ArrayList<JButton>())) {
        if (button.getText().equals("OK")) {
          button.doClick();
        }
      }
    });
    new GDialogPrefix(data).show();
    // join() makes the effects of the OK click visible to the assertions and makes m_userError
    // safe to read.
    user.join();
    if (m_userError != null) {
      throw m_userError;
    }
    assertEquals(ReaderType.SQLITE, data.getReader());
    assertEquals("res", data.getPrefix());
    assertEquals("db", data.getSuffix());
    assertEquals("Result files", data.getDescription());
    // Pressing OK must build a new plot panel, not reuse the one that existed before.
    assertNotSame(before, data.getPlots());

    // The new panel reads SQLite files
    final File db = new File(tmp.getRoot(), "res1.db");
    // The file is named "res1.db" to match the new prefix "res" and suffix "db"; the test passes
    // if selecting it in the new panel throws nothing.
    final ResultWriter writer = new ResultWriter(db);
    writer.open();
    writer.addTable("T");
    writer.addColumn("T", "A", "a", ColumnType.REAL, null, null, true);
    writer.close();
    data.getPlots().setSelectedFile(db);
  }

  @Test(timeout = 20000)
  public void aboutMenuShowsTheAboutDialog() throws Throwable {
    final GPlot plot = new GPlot("plot", "", "", true);
    plot.mainDisplay();
    final List<String> texts = new ArrayList<String>();
    final Thread user = user("Gplot utility", dialog -> {
      for (JLabel label : find(dialog.getContentPane(), JLabel.class, new ArrayList<JLabel>())) {
        // Labels with an icon are recorded by the icon width, so the logo is found as "logo 64".
        texts.add(label.getIcon() == null ? label.getText() : "logo " + label.getIcon().getIconWidth());
      }
      // A WINDOW_CLOSING event closes the dialog as the close button would, which ends the modal
      // wait of the click.
      dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    });
    // Menu 1, item 0 opens the about dialog; the click blocks until the user thread closes it.
    plot.getMenuBar().getJMenuBar().getMenu(1).getItem(0).doClick();
    user.join();
    if (m_userError != null) {
      throw m_userError;
    }
    assertTrue(texts.toString(), texts.contains("logo 64"));
    assertTrue(texts.toString(), texts.contains("Utility tool to plot MADONA/SqLite files"));
    assertTrue(texts.toString(), texts.contains("V1.9 (July 2019)"));
  }

  @Test
  public void helpPrintsUsageAndUnknownOptionLogsAnErrorWindowOpensInBothCases() throws Exception {
    final List<String> messages = new ArrayList<String>();
    final Handler handler = new Handler() {
      @Override
      public void publish(final LogRecord record) {
        messages.add(record.getLevel() + " " + record.getMessage());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    // Handler is added to the program's logger and removed in finally, so later tests do not keep
    // feeding this list.
    GConsoleLogger.getLogger().addHandler(handler);
    try {
      GPlot.main(new String[] {"-h"});
      assertTrue(messages.contains("INFO GPLOT usage:"));
      messages.clear();
      GPlot.main(new String[] {"-zz"});
      // The error on the unknown option must be the first message, and the usage text must follow
      // it.
      assertEquals("SEVERE Arguments -zz not known ...", messages.get(0));
      assertTrue(messages.contains("INFO GPLOT usage:"));
    } finally {
      GConsoleLogger.getLogger().removeHandler(handler);
    }
    // Each main call opens a window titled "GPlot", even after an error, so two visible frames are
    // expected; they are disposed so they do not stay open for other tests.
    int windows = 0;
    for (Frame frame : Frame.getFrames()) {
      if ("GPlot".equals(frame.getTitle()) && frame.isVisible()) {
        windows++;
        frame.dispose();
      }
    }
    assertEquals(2, windows);
  }
}
