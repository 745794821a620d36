package teldaRen;

import fr.dordemex.genius.chart.GFreeChartXY;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GCheckBox;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.lowLevel.GTabbedPane;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;

import java.awt.Color;
import java.awt.geom.Ellipse2D;

/**
 * The pages of the rocket tool, in tabs. Every entry change reaches this panel, which updates the results.
 */
public class WidTJDataPanel extends GPanel implements GReadWrite, GListener {
	GTabbedPane tabs = new GTabbedPane("tabs");

	GCheckBox cbDetails = new GCheckBox("details", "Détails");
	GFreeChartXY diagStab = new GFreeChartXY("diagStab", "Diagramme de stabilité", "Cn", "MS", null, true);

	WidStab widStab;
	private WidResultatStab widResultatStab;
	WidParaDataPanel widParaDataPanel;
	WidTraj widTraj;
	private WidResultatTraj widResultatTraj;
	/** Counts of the parachute tabs shown */
	private int nombreParachutes, nombreSatellites;

	public WidTJDataPanel() throws GException {
		super();
		widStab = new WidStab();
		widResultatStab = new WidResultatStab(cbDetails, diagStab);
		widParaDataPanel = new WidParaDataPanel();
		widTraj = new WidTraj();
		widResultatTraj = new WidResultatTraj();

		tabs.addTab("Stabilité", widStab);
		tabs.addTab("Résultats stabilité", widResultatStab);
		tabs.addTab("Parachutes", widParaDataPanel);
		tabs.addTab("Trajectoire", widTraj);
		tabs.addTab("Résultats trajectoire", widResultatTraj);
		calcul(new GEvent());
	}

	public void display() throws GException {
		generic();
	}

	public void generic() throws GException {
		put(tabs);
	}

	public void read() throws GException {
		generic();
		// the results follow the entries just read; the second pass reads the parachute tabs that the counts just
		// read have added
		calcul(new GEvent());
		generic();
		calcul(new GEvent());
	}

	public void write() throws GException {
		generic();
	}

	public void before(GEvent e) throws GException {
	}

	public void after(GEvent e) throws GException {
		calcul(e);
	}

	/** Stability, parachutes, trajectory, then the result pages. */
	private void calcul(GEvent e) throws GException {
		widStab.calcul();
		widTraj.lire();
		// twice: WidParaDataPanel computes the rocket parachutes before it reads the satellite masses
		widParaDataPanel.after(e);
		widParaDataPanel.after(e);
		IHMPrincipale.fusee1.calculTrajectoire(IHMPrincipale.XMLMoteur1);
		traceDiagramme();
		widResultatStab.refresh(cbDetails.isSelected());
		widResultatTraj.refresh(IHMPrincipale.fusee1);
		// rebuilt only when the counts change, since the rebuild selects the first parachute tab
		if (IHMPrincipale.fusee1.nombreParachutes != nombreParachutes
				|| IHMPrincipale.fusee1.nombreSatellites != nombreSatellites) {
			nombreParachutes = IHMPrincipale.fusee1.nombreParachutes;
			nombreSatellites = IHMPrincipale.fusee1.nombreSatellites;
			widParaDataPanel.refreshTabbedPane();
		}
	}

	/** Stability diagram: MS against Cn, the criteria rectangle and the rocket full and empty. */
	private void traceDiagramme() throws GException {
		Fusee f = IHMPrincipale.fusee1;
		diagStab.removeAllSeries();
		diagStab.addSerie("Critères",
				new double[] { Stab.critCnMin, Stab.critCnMax, Stab.critCnMax, Stab.critCnMin, Stab.critCnMin },
				new double[] { Stab.critMSMin, Stab.critMSMin, Stab.critMSMax, Stab.critMSMax, Stab.critMSMin }, null,
				Color.blue, null);
		diagStab.addSerie("Fusée", new double[] { f.cn, f.cn }, new double[] { f.msMin, f.msMax }, null, Color.red,
				new Ellipse2D.Double(-4, -4, 8, 8));
	}
}
