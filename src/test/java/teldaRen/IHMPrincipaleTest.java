/*
 * Drives the program's main window as a user would: menus, tabs, the parachute page, file saving
 * and opening, and quitting. The window is created once in start() and kept in the static
 * IHMPrincipale.frame, so every test shares it and sees the values earlier tests typed. Helpers
 * find widgets by walking the component tree, and withDialog acts on modal dialogs from a Swing
 * timer, which keeps firing inside a modal loop. Quitting ends the JVM, so it is tested in a child
 * process.
 */
package teldaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main window's jobs, driven through its menus and widgets as a user would. */
public class IHMPrincipaleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// The frame is built only once per JVM; the check also lets QuitDriver reuse start().
		if (IHMPrincipale.frame == null) {
			SwingUtilities.invokeAndWait(() -> {
				try {
					IHMPrincipale.main(new String[0]);
				} catch (Exception e) {
					// main is called on the event thread and its checked exceptions are wrapped so
					// invokeAndWait reports them.
					throw new RuntimeException(e);
				}
			});
		}
	}

	/**
	 * Same depth-first search as a pre-order walk, without the root; the result lists components
	 * in tree order, which parachuteField relies on.
	 */
	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	static JMenuItem menuItem(String menu, String item) {
		JMenuBar bar = IHMPrincipale.frame.getJFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			// The menu title is part of the loop condition, so menus with another title are
			// skipped without looking at their items.
			for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
				if (m.getItem(j).getText().equals(item)) {
					return m.getItem(j);
				}
			}
		}
		// Fails the test when no menu holds the item, with the path in the message.
		throw new AssertionError(menu + " > " + item);
	}

	/** Acts on the next modal dialog while the action that opens it runs. */
	static void withDialog(Runnable opening, Consumer<JDialog> onDialog) throws Exception {
		// The timer fires on the event thread; while opening is blocked in a modal dialog, that
		// dialog's event loop still dispatches these timer events.
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// Stopped before acting, so the actions run once, on the first showing dialog
					// found.
					timer.stop();
					onDialog.accept((JDialog) w);
				}
			}
		});
		timer.start();
		// Blocks the test thread until opening returns, which for a modal dialog is after onDialog
		// has closed it.
		SwingUtilities.invokeAndWait(opening);
	}

	static void choose(File file, JDialog dialog) {
		JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
		chooser.setSelectedFile(file);
		// approveSelection closes the chooser as if the user pressed its approve button.
		chooser.approveSelection();
	}

	/** The text field of the entry labelled {@code label} in the parachute page. */
	static JTextField parachuteField(String label) {
		boolean seen = false;
		for (Component c : find(parachutePage(), Component.class)) {
			// Once the label is met, seen stays true, so the first text field after it in tree
			// order is returned.
			seen |= c instanceof JLabel && label.equals(((JLabel) c).getText());
			if (seen && c instanceof JTextField) {
				return (JTextField) c;
			}
		}
		throw new AssertionError(label);
	}

	/** The page of the first rocket parachute, shown. */
	static Container parachutePage() {
		JTabbedPane tabs = tabs();
		int index = indexOf(tabs, "Parachutes");
		tabs.setSelectedIndex(index);
		// The Parachutes tab holds its own tabbed pane; its first page is the first rocket
		// parachute.
		return (Container) find((Container) tabs.getComponentAt(index), JTabbedPane.class).get(0).getComponentAt(0);
	}

	static JTabbedPane tabs() {
		return find(IHMPrincipale.frame.getJFrame().getContentPane(), JTabbedPane.class).get(0);
	}

	static int indexOf(JTabbedPane pane, String title) {
		for (int i = 0; i < pane.getTabCount(); i++) {
			if (pane.getTitleAt(i).equals(title)) {
				return i;
			}
		}
		throw new AssertionError(title);
	}

	static void type(JTextField field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			// postActionEvent fires the field's action listeners, as pressing Enter would, so the
			// program recomputes from the new text.
			field.postActionEvent();
		});
	}

	@Test
	public void windowShowsTheMenusAndEveryTabOpens() throws Exception {
		JMenuBar bar = IHMPrincipale.frame.getJFrame().getJMenuBar();
		assertEquals("Fichier", bar.getMenu(0).getText());
		assertEquals("?", bar.getMenu(1).getText());
		JTabbedPane tabs = tabs();
		assertEquals(5, tabs.getTabCount());
		for (int i = 0; i < tabs.getTabCount(); i++) {
			final int index = i;
			// Selecting a tab on the event thread shows its page; isShowing proves the page is
			// laid out in a visible window.
			SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(index));
			assertTrue(tabs.getComponentAt(i).isShowing());
		}
	}

	@Test
	public void aboutDialogShowsNameVersionAndAuthors() throws Exception {
		List<String> texts = new ArrayList<>();
		withDialog(() -> menuItem("?", "A propos de").doClick(), d -> {
			for (JLabel l : find(d, JLabel.class)) {
				texts.add(l.getText());
			}
			// Hiding the dialog ends its modal loop and lets the menu click return.
			d.setVisible(false);
		});
		assertTrue(texts.contains("PEGASE"));
		assertTrue(texts.contains("Version : 0.1"));
		assertTrue(texts.stream().anyMatch(t -> t != null && t.contains("Dupont")));
	}

	@Test
	public void savedEntriesComeBackWhenTheFileIsOpened() throws Exception {
		File file = new File(folder.getRoot(), "projet.xml");
		type(parachuteField("Dimension 1"), "1.25");
		// The save dialog is a file chooser; the chosen file must then hold data.
		withDialog(() -> menuItem("Fichier", "Sauvegarder").doClick(), d -> choose(file, d));
		assertTrue(file.length() > 0);
		// The field is changed after saving so the later assertion proves the value came back from
		// the file.
		type(parachuteField("Dimension 1"), "2");
		withDialog(() -> menuItem("Fichier", "Ouvrir").doClick(), d -> choose(file, d));
		assertEquals("1.25", parachuteField("Dimension 1").getText());
	}

	@Test
	public void parachuteKindAndDimensionsGiveSurfaceAndSpeed() throws Exception {
		Fusee.Parachute para = IHMPrincipale.fusee1.parafusee1;
		type(parachuteField("Dimension 2"), "0.2");
		type(parachuteField("Dimension 1"), "1");
		// With dimension 1 at 1 and dimension 2 at 0.2, the first kind gives a surface of 0.36.
		assertEquals(0.36, para.surface, 1e-9);
		// The speed is the descent speed where drag balances weight, rounded to three places, and
		// it must also be shown on the page.
		assertEquals(IHMPrincipale.round(Math.sqrt(2 * para.masse * 9.81 / (1.225 * 0.36 * para.cx)), 3), para.vitesse,
				1e-9);
		assertTrue(shows(String.valueOf(para.vitesse)));

		JComboBox<?> kind = find(parachutePage(), JComboBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> kind.setSelectedIndex(1));
		// The second kind gives π(1 − 0.2²)/4, where 0.04 is dimension 2 squared: 0.754 once
		// rounded.
		assertEquals(IHMPrincipale.round(Math.PI * (1 - 0.04) / 4, 3), para.surface, 1e-9);
		assertTrue(shows(String.valueOf(para.surface)));

		SwingUtilities.invokeAndWait(() -> kind.setSelectedIndex(2));
		// With the third kind the surface is typed directly and used as is.
		type(parachuteField("Surface para"), "0.5");
		assertEquals(0.5, para.surface, 1e-9);
		// Resetting the kind leaves the shared window as the other tests expect it.
		SwingUtilities.invokeAndWait(() -> kind.setSelectedIndex(0));
	}

	static boolean shows(String text) {
		return find(parachutePage(), JLabel.class).stream().anyMatch(l -> l.isShowing() && text.equals(l.getText()));
	}

	@Test
	public void quitterEndsTheProgram() throws Exception {
		// Runs QuitDriver in a new JVM with the same classpath, because Quitter ends the whole
		// process.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), QuitDriver.class.getName()).inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Exit code 0 comes from Quitter; if it did nothing, QuitDriver exits with 3 after 30 s
		// and this fails.
		assertEquals(0, p.exitValue());
	}

	/** Starts the program and chooses Fichier > Quitter. */
	public static class QuitDriver {
		public static void main(String[] args) throws Exception {
			start();
			SwingUtilities.invokeAndWait(() -> menuItem("Fichier", "Quitter").doClick());
			Thread.sleep(30000);
			System.exit(3);
		}
	}
}
