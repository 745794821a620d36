/*
 * Drives the save-results dialog through its Swing components to check where result files are
 * copied and under what names. Each test builds a dialog over a temporary work folder and starts a
 * second thread that plays the user's steps. It then calls show(), which blocks the test thread in
 * the modal dialog until those steps close it. Failures on the user thread are kept in an
 * AtomicReference and rethrown after join, since an exception on that thread would not fail the
 * test by itself. The assertions then read the copied files and the dialog's result list.
 */
package fr.dordemex.genius.savefiles;

import static fr.dordemex.genius.highLevel.GuiDriver.button;
import static fr.dordemex.genius.highLevel.GuiDriver.click;
import static fr.dordemex.genius.highLevel.GuiDriver.find;
import static fr.dordemex.genius.highLevel.GuiDriver.waitFor;
import static fr.dordemex.genius.highLevel.GuiDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GSaveResultsTest {

  private static File write(final File dir, final String name, final String text) throws Exception {
    final File file = new File(dir, name);
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file;
  }

  private static String read(final File dir, final String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
  }

  private static File newDir(final String name) throws Exception {
    final File dir = Files.createTempDirectory(name).toFile();
    dir.deleteOnExit();
    return dir;
  }

  /**
   * Registers three kinds of sources. The context file and the single result each take a prefix,
   * and the multiple result matches files by the glob and names each copy after the regex group.
   * Copies get the prefix, the name, the suffix and then the extension: with suffix run1, ctx.xml
   * becomes ctx_run1.xml and out_A.dat becomes multi_Arun1.txt.
   */
  private static GSaveResults newDialog(final File work) throws Exception {
    write(work, "ctx.xml", "context");
    write(work, "res.txt", "result");
    write(work, "out_A.dat", "a");
    write(work, "out_B.dat", "b");
    final GSaveResults dialog = new GSaveResults("save", "Save results", work, ".txt", ".xml");
    dialog.setContextFile("ctx.xml", "ctx_", true);
    dialog.addSingleResultFile("res.txt", "res_", true);
    dialog.addMultipleResultFile("out_*.dat", "out_(.*)\\.dat", "multi_", false);
    return dialog;
  }

  /** Choose a folder in the chooser opened by a button of the dialog. */
  private static void chooseDir(final Window dialog, final String buttonId, final File dir) throws Exception {
    click((AbstractButton) find(dialog, buttonId));
    // Polls every open window because the chooser lives in its own dialog; the supplier yields
    // null until a showing window contains one.
    final JFileChooser chooser = waitFor(() -> {
      for (Window window : Window.getWindows()) {
        if (window.isShowing() && find(window, JFileChooser.class) != null) {
          return find(window, JFileChooser.class);
        }
      }
      return null;
    });
    // The chooser is changed on the event dispatch thread, as Swing components must be, and
    // approveSelection closes it as the Approve button would.
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(dir);
      chooser.approveSelection();
    });
    // Waits until the chooser has closed, so the next step does not act while the chooser's modal
    // loop is still running.
    waitFor(() -> chooser.isShowing() ? null : chooser);
  }

  private static void typeSuffix(final Window dialog, final String suffix) throws Exception {
    final JTextField field = (JTextField) find(dialog, "save.suffixEntry.textField");
    SwingUtilities.invokeAndWait(() -> {
      field.setText(suffix);
      // postActionEvent fires the field's action listeners as pressing Enter would, so the dialog
      // reacts to the suffix as if it had been typed.
      field.postActionEvent();
    });
  }

  /** Run the user's steps in another thread while the modal dialog is shown. */
  private static Thread user(final Step steps, final AtomicReference<Throwable> failure) {
    final Thread tester = Thread.currentThread();
    final Thread thread = new Thread(() -> {
      try {
        // The test thread shows the dialog: act once it waits in the dialog's modal loop, or a click
        // queued before that loop starts runs first and the dialog's pump ends up inside the chooser's loop.
        final Window shown = waitFor(() -> window("Save results"));
        steps.run(waitFor(() -> Arrays.toString(tester.getStackTrace()).contains("WaitDispatchSupport")
            ? shown : null));
      } catch (Throwable e) {
        // Disposing every window ends the modal show() on the test thread, which could otherwise
        // wait forever; the test then rethrows the stored failure.
        failure.set(e);
        for (Window window : Window.getWindows()) {
          window.dispose();
        }
      }
    });
    thread.start();
    return thread;
  }

  private interface Step {
    void run(Window dialog) throws Exception;
  }

  @Test
  public void copiesFilesToTheChosenFoldersAfterListingOverwrites() throws Exception {
    final File work = newDir("work");
    final File dataDir = newDir("data");
    final File resultDir = newDir("results");
    // The existing res_run1.txt is the only copy that would overwrite a file, so the overwrite
    // dialog must list exactly one entry.
    write(resultDir, "res_run1.txt", "old");
    final GSaveResults saveResults = newDialog(work);
    final AtomicReference<List<String>> listed = new AtomicReference<List<String>>();
    final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
    final Thread thread = user(dialog -> {
      chooseDir(dialog, "save.searchDataDirButton", dataDir);
      chooseDir(dialog, "save.searchResultDirButton", resultDir);
      typeSuffix(dialog, "run1");
      click((AbstractButton) find(dialog, "save.saveButton"));
      final Window confirm = waitFor(() -> window("File Overwriting"));
      final JList<?> files = find(confirm, JList.class);
      // The list contents are copied out because the assertions run on the test thread after join.
      listed.set(new ArrayList<String>());
      for (int i = 0; i < files.getModel().getSize(); i++) {
        listed.get().add(files.getModel().getElementAt(i).toString());
      }
      click(button(confirm, "OK"));
    }, failure);
    saveResults.show();
    thread.join();
    if (failure.get() != null) {
      throw new AssertionError(failure.get());
    }

    assertEquals(1, listed.get().size());
    // The check only requires the entry to begin with the absolute path of the overwritten file.
    assertTrue(listed.get().get(0).startsWith(new File(resultDir, "res_run1.txt").getAbsolutePath()));
    assertEquals("context", read(dataDir, "ctx_run1.xml"));
    assertEquals("result", read(resultDir, "res_run1.txt"));
    assertEquals("a", read(resultDir, "multi_Arun1.txt"));
    assertEquals("b", read(resultDir, "multi_Brun1.txt"));
    // Four results are expected: the context file, the single result and the two files matched by
    // out_*.dat.
    assertEquals(4, saveResults.getResultList().getResults().size());
    assertTrue(saveResults.getResultList().isSuccessful());
  }

  @Test
  public void cancellingTheOverwriteCopiesNothing() throws Exception {
    final File work = newDir("work");
    final GSaveResults saveResults = newDialog(work);
    // No folder is chosen in this test, so the copies target the work folder itself, where this
    // ctx_run2.xml already exists and triggers the overwrite dialog.
    write(work, "ctx_run2.xml", "old");
    final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
    final Thread thread = user(dialog -> {
      typeSuffix(dialog, "run2");
      click((AbstractButton) find(dialog, "save.saveButton"));
      click(waitFor(() -> button(window("File Overwriting"), "Cancel")));
    }, failure);
    saveResults.show();
    thread.join();
    if (failure.get() != null) {
      throw new AssertionError(failure.get());
    }
    // Cancelling leaves the old content in place and records no result at all, not even for the
    // copies that would overwrite nothing.
    assertEquals("old", read(work, "ctx_run2.xml"));
    assertTrue(saveResults.getResultList().getResults().isEmpty());
  }

  @Test
  public void filesOutsideTheSuffixRegexEachKeepTheirOwnCopy() throws Exception {
    final File work = newDir("work");
    write(work, "log_x.dat", "x");
    write(work, "log_y.dat", "y");
    final GSaveResults saveResults = new GSaveResults("save", "Save results", work, ".txt", ".xml");
    // The regex needs digits after log_, so neither log_x.dat nor log_y.dat matches. Each copy
    // then keeps the whole source name between prefix and suffix, as keep_log_x.datrun3.txt shows,
    // rather than both copies collapsing onto one name.
    saveResults.addMultipleResultFile("log_*.dat", "log_(\\d+)\\.dat", "keep_", false);
    final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
    final Thread thread = user(dialog -> {
      typeSuffix(dialog, "run3");
      // Nothing in the work folder would be overwritten, so no confirmation appears and the steps
      // end after Save.
      click((AbstractButton) find(dialog, "save.saveButton"));
    }, failure);
    saveResults.show();
    thread.join();
    if (failure.get() != null) {
      throw new AssertionError(failure.get());
    }
    assertEquals("x", read(work, "keep_log_x.datrun3.txt"));
    assertEquals("y", read(work, "keep_log_y.datrun3.txt"));
  }
}
