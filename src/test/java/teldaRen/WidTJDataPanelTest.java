/*
 * Checks the rocket tool's pages through the panels of a real WidTJ window. Each test starts from
 * a new Fusee in the static IHMPrincipale.fusee1 and a freshly displayed WidTJ, so the asserted
 * figures come from the program's default rocket. trouver walks components, label finds results by
 * their text, and choisir changes a combo box so its listeners run as for a user. Tests that touch
 * the motor folders on the classpath restore them in finally blocks.
 */
package teldaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;

import fr.dordemex.genius.highLevel.GComboBoxWithLabel;
import fr.dordemex.genius.lowLevel.GFrame;
import fr.dordemex.genius.main.GFileManipulation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the rocket tool's pages, through the main window's panels (needs a display). */
public class WidTJDataPanelTest {
	private WidTJ widTJ;
	private WidTJDataPanel panel;

	@Before
	public void setUp() throws Exception {
		IHMPrincipale.fusee1 = new Fusee();
		widTJ = new WidTJ();
		widTJ.mainDisplay();
		panel = widTJ.widTJDataPanel;
	}

	/** Swing components of a type under a component, in tree order */
	static <T> List<T> trouver(Component c, Class<T> type) {
		// Unlike the search in IHMPrincipaleTest, the root component itself is included, before
		// its children.
		List<T> liste = new ArrayList<T>();
		if (type.isInstance(c))
			liste.add(type.cast(c));
		if (c instanceof Container)
			for (Component fils : ((Container) c).getComponents())
				liste.addAll(trouver(fils, type));
		return liste;
	}

	/** The label showing a text, or null */
	private JLabel label(String texte) {
		// Matches by prefix; String.valueOf turns a null text into "null", so labels without text
		// cannot throw here.
		for (JLabel l : trouver(panel.getComponent(), JLabel.class))
			if (String.valueOf(l.getText()).startsWith(texte))
				return l;
		return null;
	}

	/** Choose an item as the user does, which sends the event */
	static void choisir(GComboBoxWithLabel menu, int index) throws Exception {
		((JComboBox<?>) menu.getSubComponent(1).getComponent()).setSelectedIndex(index);
	}

	@Test
	public void stabilityOfAKnownRocketAndItsDiagnostic() throws Exception {
		Fusee f = IHMPrincipale.fusee1;
		// ogive 0.15 m, body 1 m x 60 mm, 4 fins 120/60/80 mm swept 60 mm at 880 mm; 0.8 kg at 550 mm; Minif-180
		assertEquals(16.67, f.elancement, 0.01);
		assertEquals(17.22, f.cn, 0.01);
		assertEquals(830.1, f.getXCPFusee(), 0.1);
		assertEquals(3.24, f.msMin, 0.01);
		assertEquals(3.77, f.msMax, 0.01);
		// The minimum couple is the product of the minimum static margin and the normal force
		// coefficient.
		assertEquals(f.msMin * f.cn, f.coupleMin, 1e-9);
		assertEquals(Color.green, label("STABLE").getForeground());
		assertEquals(Color.green, label("55.8|65.0").getForeground());

		// the heavier motor of the experimental rockets moves the centre of mass back
		choisir(panel.widStab.menuCategorie, 4);
		assertEquals(Color.red, label("INSTABLE").getForeground());
		assertEquals(Color.red, label("36.0|44.5").getForeground());
		assertNotNull(label("Attention : MS*Cn"));
	}

	@Test
	public void detailsToggleShowsTheDetailRows() throws Exception {
		JCheckBox details = (JCheckBox) panel.cbDetails.getComponent();
		// Each click toggles the detail rows; the lift centre row shows the same 830.094 mm as
		// getXCPFusee.
		details.doClick();
		assertTrue(label("Foyer de portance : 830.094mm").isVisible());
		details.doClick();
		assertFalse(label("Foyer de portance").isVisible());
	}

	@Test
	public void diagramShowsCriteriaBoxAndBothPoints() {
		Fusee f = IHMPrincipale.fusee1;
		XYSeriesCollection data = (XYSeriesCollection) panel.diagStab.getChartPanel().getChart().getXYPlot()
				.getDataset(0);
		// The rocket appears as two points at x = cn, one per margin, and the criteria series
		// spans the bounds box.
		XYSeries points = data.getSeries("Fusée");
		assertEquals(2, points.getItemCount());
		assertEquals(f.cn, points.getX(0).doubleValue(), 0);
		assertEquals(f.msMin, points.getY(0).doubleValue(), 0);
		assertEquals(f.msMax, points.getY(1).doubleValue(), 0);
		XYSeries criteres = data.getSeries("Critères");
		assertEquals(Stab.critCnMin, criteres.getMinX(), 0);
		assertEquals(Stab.critCnMax, criteres.getMaxX(), 0);
		assertEquals(Stab.critMSMin, criteres.getMinY(), 0);
		assertEquals(Stab.critMSMax, criteres.getMaxY(), 0);
	}

	@Test
	public void parachuteTabsFollowTheCounts() throws Exception {
		// Index 1 gives two rocket parachutes and index 3 three satellites, so the pane has five
		// parachute tabs and a last "?" tab.
		choisir(panel.widTraj.menuNombreParachutes, 1);
		choisir(panel.widTraj.menuNombreSatellites, 3);
		JTabbedPane paras = trouver(panel.widParaDataPanel.getComponent(), JTabbedPane.class).get(0);
		List<String> titres = new ArrayList<String>();
		for (int i = 0; i < paras.getTabCount(); i++)
			titres.add(paras.getTitleAt(i));
		assertEquals(Arrays.asList("Para Fusée 1", "Para Fusée 2", "Para Sat 1", "Para Sat 2", "Para Sat 3", "?"),
				titres);
		// satellites leave the rocket: 1.04 kg empty less 3 x 0.1 kg
		assertEquals(0.64, IHMPrincipale.fusee1.parafusee1.masse, 1e-9);
	}

	@Test
	public void trajectoryResultsAreOrderedAndShown() {
		Fusee f = IHMPrincipale.fusee1;
		// The phases must come in order: take-off, ramp exit, end of thrust, apogee, then end of
		// the ballistic arc.
		assertTrue(f.dateDecollage > 0);
		assertTrue(f.dateDecollage < f.dateSortieRampe);
		assertTrue(f.dateSortieRampe < f.tempsFinProp);
		assertTrue(f.tempsFinProp < f.tempsApogee);
		assertTrue(f.tempsApogee < f.tBalistique);
		assertEquals(1.0, f.tempsFinProp, 0.001);
		// Ramp exit altitude is 4·sin(80°), about 3.94, within 0.05.
		assertEquals(4 * Math.sin(Math.toRadians(80)), f.altitudeSortieRampe, 0.05);
		assertTrue(f.altitudeApogee > f.altitudeFdP);
		assertEquals(0, f.assietteApogee, 0.5);
		assertEquals(0, f.altitudeImpBal, 0);
		assertTrue(f.vitesseMax >= f.vitFdP);
		// opening 5 s after take-off, then vertical descent at the parachute speed
		assertEquals(f.dateDecollage + 5, f.xTempsPara[0], 0.002);
		// Flight time is the opening time plus the opening altitude divided by the parachute
		// speed.
		assertEquals(f.xTempsPara[0] + f.zAltitudePara[0] / f.parafusee1.vitesse, f.dureeVol, 0.001);
		assertEquals(f.parafusee1.vitesse, f.vPara1et2, 0);
		assertNotNull(label(String.valueOf(f.altitudeApogee)));
		assertNotNull(label(String.valueOf(f.dureeVol)));
	}

	@Test
	public void exportWritesOneLandscapePagePerTab() throws Exception {
		// The panel is put in a displayed frame before export; the frame is disposed in finally so
		// it does not outlive the test.
		IHMPrincipale.frame = new GFrame("frame", "PEGASE", widTJ, widTJ.getBar());
		IHMPrincipale.frame.display();
		File pdf = File.createTempFile("pegase", ".pdf");
		pdf.deleteOnExit();
		try {
			new ExportToPDF(pdf.getPath(), panel.tabs, 300).run();
		} finally {
			IHMPrincipale.frame.getJFrame().dispose();
		}
		PdfReader lecteur = new PdfReader(pdf.getPath());
		// Five tabs give five pages, and a rotation of 90 makes the first page landscape.
		assertEquals(5, lecteur.getNumberOfPages());
		assertEquals(90, lecteur.getPageRotation(1));
	}

	@Test
	public void importedMotorIsSelectableInItsCategory() throws Exception {
		String dossier = WidTJ.class.getResource("/moteurs/micro/").getPath();
		List<String> noms = new ArrayList<String>();
		try {
			for (String extension : new String[] { ".txt", ".eng" }) {
				File rasp = File.createTempFile("Essai", extension);
				rasp.deleteOnExit();
				// The same RASP text is written once as .txt and once as .eng, so both extensions
				// are imported.
				Files.write(rasp.toPath(), Arrays.asList("; essai", "Essai-G 29 150 7 0.0625 0.125 Test", "0.02 90",
						"1.2 70", "1.4 0"), StandardCharsets.UTF_8);
				// The import writes an XML motor named after the temporary file into the micro
				// folder; the finally block deletes these files again.
				widTJ.formatageRASP(rasp.getPath(), dossier);
				noms.add(rasp.getName().replace(extension, ""));
			}
			choisir(panel.widStab.menuCategorie, 1);
			JComboBox<?> moteurs = (JComboBox<?>) panel.widStab.menuMoteur.getSubComponent(1).getComponent();
			for (String nom : noms) {
				int index = ((javax.swing.DefaultComboBoxModel<?>) moteurs.getModel()).getIndexOf(nom);
				assertTrue(nom, index >= 0);
				choisir(panel.widStab.menuMoteur, index);
				assertEquals("Essai-G", IHMPrincipale.XMLMoteur1.getNom());
				// 0.925 is the 0.8 kg rocket without motor plus the 0.125 kg total mass of the
				// header line.
				assertEquals(0.925, IHMPrincipale.fusee1.massePlein, 1e-9);
			}
		} finally {
			for (String nom : noms)
				new File(dossier, nom + ".xml").delete();
		}
	}

	@Test
	public void importIntoAFolderMissingFromTheClasspathIsShownToTheUser() throws Exception {
		IHMPrincipale.frame = new GFrame("frame", "PEGASE", widTJ, widTJ.getBar());
		IHMPrincipale.frame.display();
		File rasp = File.createTempFile("Essai", ".eng");
		rasp.deleteOnExit();
		// The fusex motor folder is renamed so the import cannot find it, and renamed back in
		// finally.
		File dossier = new File(WidTJ.class.getResource("/moteurs/fusex/").getPath());
		File ailleurs = new File(dossier.getParent(), "fusex.ailleurs");
		assertTrue(dossier.renameTo(ailleurs));
		List<String> messages = new ArrayList<String>();
		// the event thread shows each modal window, so the timer acts inside its modal loop
		Timer utilisateur = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing())
					continue;
				// The file chooser gets the temporary file; other dialogs have their messages
				// recorded, the experimental rockets box ticked, and are then hidden.
				if (!trouver(w, JFileChooser.class).isEmpty()) {
					IHMPrincipaleTest.choose(rasp, (JDialog) w);
					continue;
				}
				for (JOptionPane message : trouver(w, JOptionPane.class))
					messages.add(String.valueOf(message.getMessage()));
				for (JCheckBox choix : trouver(w, JCheckBox.class))
					if (choix.getText().equals("Fusées Expérimentales"))
						choix.doClick();
				w.setVisible(false);
			}
		});
		utilisateur.start();
		try {
			// The click blocks until all dialogs of the import are closed by the timer above.
			SwingUtilities.invokeAndWait(() -> IHMPrincipaleTest.menuItem("Fichier", "Importer moteur").doClick());
		} finally {
			utilisateur.stop();
			ailleurs.renameTo(dossier);
			IHMPrincipale.frame.getJFrame().dispose();
		}
		// Exactly one message must be shown: the folder that was missing.
		assertEquals(Arrays.asList("Dossier des moteurs introuvable : /moteurs/fusex/"), messages);
	}

	@Test
	public void openedProjectShowsResultsOfItsEntries() throws Exception {
		choisir(panel.widTraj.menuNombreSatellites, 2);
		panel.widStab.boxMasseSansMoteur.setValue(1.2);
		File projet = File.createTempFile("projet", ".xml");
		projet.deleteOnExit();
		GFileManipulation.writeFile(panel, projet, true);
		// the first satellite of the project weighs 0.3 kg
		String texte = new String(Files.readAllBytes(projet.toPath()), StandardCharsets.UTF_8);
		// The replacement starts after "Para Sat 1", so only the first satellite's 0.1 kg becomes
		// 0.3 kg.
		int sat1 = texte.indexOf("Para Sat 1");
		Files.write(projet.toPath(), (texte.substring(0, sat1) + texte.substring(sat1).replaceFirst(">0.1<", ">0.3<"))
				.getBytes(StandardCharsets.UTF_8));
		// Satellites are reset to zero before reading, so the count of 2 must come from the file.
		choisir(panel.widTraj.menuNombreSatellites, 0);
		GFileManipulation.readFile(panel, projet, true);
		Fusee f = IHMPrincipale.fusee1;
		assertEquals(2, f.nombreSatellites);
		// 1.45 kg is the 1.2 kg entered without motor plus the 0.25 kg total mass of the Minif-180
		// motor.
		assertEquals(1.45, f.massePlein, 1e-9);
		// 1.34 kg empty less the satellites 0.3 and 0.1 kg
		assertEquals(0.94, f.parafusee1.masse, 1e-9);
		assertNotNull(label(String.valueOf(f.dureeVol)));
	}
}
