/*
 * Builds the parachute settings screen: a tabbed pane with one editor per parachute of the rocket
 * fusee1, plus a tab holding an image. Each WidPara copies its entries into its Parachute on
 * after(), recomputes surface and descent speed, and refreshes its labels. Its generic() lays out
 * either the computed mass or a mass entry, and either dimension fields or a direct surface entry,
 * depending on type and menu choice. The outer after() forwards each event to all five editors,
 * and refreshTabbedPane rebuilds the visible tabs from nombreParachutes and nombreSatellites. The
 * editors live in static fields, so constructing a new panel replaces those of the previous one.
 */
package teldaRen;

import static teldaRen.IHMPrincipale.fusee1;
import static teldaRen.IHMPrincipale.round;
import static teldaRen.IHMPrincipale.unitLongueur;
import static teldaRen.IHMPrincipale.unitMasse;
import static teldaRen.IHMPrincipale.unitSurface;
import static teldaRen.IHMPrincipale.unitTemps;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.constraints.GConstraint.XAlign;
import fr.dordemex.genius.exception.GEntryRealException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GIntervalException;
import fr.dordemex.genius.highLevel.GComboBoxWithLabel;
import fr.dordemex.genius.highLevel.GEntryReal;
import fr.dordemex.genius.interval.GInterval;
import fr.dordemex.genius.lowLevel.GImage;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.lowLevel.GTabbedPane;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;
import teldaRen.Fusee.Parachute;

public class WidParaDataPanel extends GPanel implements GReadWrite, GListener {
	private GTabbedPane tabsPara = new GTabbedPane("Paras");
	/**
	 * All five editors are built even when fewer tabs are shown, so after() can update every
	 * Parachute whichever tabs are visible.
	 */
	static WidPara widParaFusee1, widParaFusee2, widParaSat1, widParaSat2, widParaSat3;
	static WidImagePara widImagePara;

	public WidParaDataPanel() throws GIntervalException {
		super();
		// Each tab's content starts on a new line and spans three columns.
		tabsPara.setInnerDescendantConstraint(new GConstraint(GConstraint.newline(), GConstraint.span(3, 1)));

		widParaFusee1 = new WidPara(fusee1.parafusee1);
		widParaFusee2 = new WidPara(fusee1.parafusee2);
		widParaSat1 = new WidPara(fusee1.parasat1);
		widParaSat2 = new WidPara(fusee1.parasat2);
		widParaSat3 = new WidPara(fusee1.parasat3);
		widImagePara = new WidImagePara();

		// At first only the first rocket parachute and the image tab are added; refreshTabbedPane
		// adds the others to match the rocket configuration.
		try {
			tabsPara.addTab("Para Fusée 1", widParaFusee1);
			tabsPara.addTab("?", widImagePara);
		} catch (GException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void display() throws GException {
		generic();
	}

	@Override
	public void clear() throws GException {

	}

	@Override
	public void generic() throws GException {
		put(tabsPara);

	}

	@Override
	public void read() throws GException {
		generic();

	}

	@Override
	public void write() throws GException {
		generic();

	}

	@Override
	public void before(GEvent e) throws GException {

	}

	@Override
	public void after(GEvent e) throws GException {
		// Hidden editors are updated too. The rocket editors run before the satellite ones, so a
		// type 1 mass reads the satellite masses as they stood before this pass updates them.
		widParaFusee1.after(e);
		widParaFusee2.after(e);
		widParaSat1.after(e);
		widParaSat2.after(e);
		widParaSat3.after(e);

	}

	public void refreshTabbedPane() {
		// Deletes tab 0 until the pane is empty, so the tabs are always rebuilt in the same fixed
		// order.
		if (tabsPara.getTabList().size() > 0)
			while (tabsPara.getTabList().size() > 0) {
				tabsPara.delTab(0);
			}
		try {
			tabsPara.addTab("Para Fusée 1", widParaFusee1);
			// The second rocket tab appears only when the count is exactly 2.
			if (fusee1.nombreParachutes == 2) {
				tabsPara.addTab("Para Fusée 2", widParaFusee2);
			}
			// Satellite tabs add up: a count of 2 shows Sat 1 and Sat 2, and any count outside 1
			// to 3 shows none.
			switch (fusee1.nombreSatellites) {
			case 1:
				tabsPara.addTab("Para Sat 1", widParaSat1);
				break;
			case 2:
				tabsPara.addTab("Para Sat 1", widParaSat1);
				tabsPara.addTab("Para Sat 2", widParaSat2);
				break;
			case 3:
				tabsPara.addTab("Para Sat 1", widParaSat1);
				tabsPara.addTab("Para Sat 2", widParaSat2);
				tabsPara.addTab("Para Sat 3", widParaSat3);
				break;
			default:
				break;
			}
			// The image tab is always added last.
			tabsPara.addTab("?", widImagePara);
		} catch (GException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Editor bound to one Parachute; its entries hold the user's values, and after() writes them
	 * back into that object.
	 */
	public class WidPara extends GPanel implements GReadWrite, GListener {
		private Parachute para;
		private GEntryReal boxDatePara;
		private GComboBoxWithLabel menuPara;
		private GEntryReal boxMasse, boxDim1Para, boxDim2Para, boxSurfPara, boxCxPara;
		private GLabel labelSurface, labelSurfaceValue, labelSurfaceUnit;
		private GLabel labelVitesse, labelVitesseValue, labelVitesseUnit;
		private GLabel labelMasse, labelMasseValue, labelMasseUnit;

		public WidPara(Parachute ppara) throws GIntervalException {
			super();
			para = ppara;
			// Every entry is seeded from the parachute's current field values.
			boxDatePara = new GEntryReal("Ouverture para", para.temps, unitTemps);
			// The index of this list is stored in para.choix; index 2 (A la carte) switches from
			// the two dimensions to a directly entered surface.
			menuPara = new GComboBoxWithLabel("Type de parachute", para.choix, new String[] { "Croix", "Disque",
					"A la carte" });
			boxMasse = new GEntryReal("Masse", para.masse, unitMasse);
			boxDim1Para = new GEntryReal("Dimension 1", para.dim1, unitLongueur);
			boxDim2Para = new GEntryReal("Dimension 2", para.dim2, unitLongueur);
			boxSurfPara = new GEntryReal("Surface para", para.surface, unitSurface);
			boxCxPara = new GEntryReal("Cx parachute", para.cx);
			labelSurface = new GLabel("Surface");
			labelSurfaceValue = new GLabel(String.valueOf(para.surface));
			labelSurfaceUnit = new GLabel("m²");
			labelVitesse = new GLabel("Vitesse");
			labelVitesseValue = new GLabel(String.valueOf(para.vitesse));
			labelVitesseUnit = new GLabel("m/s");
			labelMasse = new GLabel("Masse");
			labelMasseValue = new GLabel(String.valueOf(para.masse));
			labelMasseUnit = new GLabel("kg");

			try {
				// The surface entry shows three fraction digits.
				boxSurfPara.setFracDigits(3);
			} catch (GEntryRealException e) {
				e.printStackTrace();
			}

			menuPara.setInnerDescendantConstraint(
					new GConstraint(GConstraint.width(335), GConstraint.spanx(2)),
					1);
			labelSurfaceValue.setInnerDescendantConstraint(
					new GConstraint(GConstraint.alignx(XAlign.Right)));
			labelSurfaceUnit.setInnerDescendantConstraint(
					new GConstraint(GConstraint.alignx(XAlign.Left)));
			labelVitesseValue.setInnerDescendantConstraint(
					new GConstraint(GConstraint.alignx(XAlign.Right)));
			labelVitesseUnit.setInnerDescendantConstraint(
					new GConstraint(GConstraint.alignx(XAlign.Left)));
			labelMasseValue.setInnerDescendantConstraint(
					new GConstraint(GConstraint.alignx(XAlign.Right)));
			labelMasseUnit.setInnerDescendantConstraint(
					new GConstraint(GConstraint.alignx(XAlign.Left)));

			// Opening time must be at least 0.1, Cx must lie between 0.1 and 2.0, and the other
			// entries must not be negative.
			boxDatePara.addGInterval(new GInterval(0.1, Double.POSITIVE_INFINITY));
			boxMasse.addGInterval(new GInterval(0, Double.POSITIVE_INFINITY));
			boxDim1Para.addGInterval(new GInterval(0, Double.POSITIVE_INFINITY));
			boxDim2Para.addGInterval(new GInterval(0, Double.POSITIVE_INFINITY));
			boxSurfPara.addGInterval(new GInterval(0, Double.POSITIVE_INFINITY));
			boxCxPara.addGInterval(new GInterval(0.1, 2.0));

			try {
				// Calling after() once copies the initial entry values into para and fills the
				// computed labels before the panel is first laid out.
				after(new GEvent());
			} catch (GException e) {
				e.printStackTrace();
			}
		}

		public void display() throws GException {
			generic();
		}

		public void before(GEvent e) throws GException {

		}

		public void after(GEvent e) throws GException {
			// Type 1 takes the empty rocket mass minus the masses of the satellites present:
			// masseVide 1.2 with satellites of 0.1 and 0.15 gives 0.95, then rounds it to three
			// decimals. A satellite count outside 0 to 3 only re-rounds the old mass. Type 2 reads
			// the entry, and any other type leaves the mass unchanged.
			switch (para.type) {
			case 1: // masse déduite de la fusée
				switch (fusee1.nombreSatellites) {
				case 0:
					para.masse = fusee1.masseVide;
					break;
				case 1:
					para.masse = fusee1.masseVide - fusee1.parasat1.masse;
					break;
				case 2:
					para.masse = fusee1.masseVide - fusee1.parasat1.masse - fusee1.parasat2.masse;
					break;
				case 3:
					para.masse = fusee1.masseVide - fusee1.parasat1.masse - fusee1.parasat2.masse
							- fusee1.parasat3.masse;
					break;
				}
				para.masse = round(para.masse, 3);
				break;

			case 2: // masse saisie
				para.masse = boxMasse.getValue();
				break;
			}
			para.temps = boxDatePara.getValue();
			para.choix = menuPara.getValue();
			para.dim1 = boxDim1Para.getValue();
			para.dim2 = boxDim2Para.getValue();
			para.surface = boxSurfPara.getValue();
			para.cx = boxCxPara.getValue();
			// For Croix or Disque, refreshSurface replaces the surface just read from boxSurfPara.
			// With A la carte the entered surface is kept and the surface label is left as it was.
			if (para.choix != 2) { // Autre qu'à la carte
				para.refreshSurface();
				labelSurfaceValue.setText(String.valueOf(para.surface));
			}

			// The speed is computed only after every field above is written, so it uses this
			// pass's values.
			para.refreshVitesse();
			labelVitesseValue.setText(String.valueOf(para.vitesse));
			labelMasseValue.setText(String.valueOf(para.masse));

			switch (para.type) {
			case 1: // masse déduite de la fusée
				// With two rocket parachutes, the combined parachute gets the summed surface and a
				// Cx weighted by surface. Surfaces 0.5 and 1.5 with Cx 0.8 and 1.2 give 2.0 and
				// (0.4 + 1.8) / 2.0 = 1.1. If both surfaces are zero, the Cx becomes 0/0, which is
				// NaN. The label then shows the combined speed, followed by this parachute's own
				// speed.
				if (fusee1.nombreParachutes == 2) { // Cas de deux parachutes en même temps
					fusee1.parafusee1et2.surface = fusee1.parafusee1.surface + fusee1.parafusee2.surface;
					// The combined mass is taken from whichever type 1 editor ran last.
					fusee1.parafusee1et2.masse = para.masse;
					fusee1.parafusee1et2.cx = (fusee1.parafusee1.cx * fusee1.parafusee1.surface + fusee1.parafusee2.cx
							* fusee1.parafusee2.surface)
							/ fusee1.parafusee1et2.surface;
					fusee1.parafusee1et2.refreshVitesse();
					labelVitesseValue.setText(String.valueOf(fusee1.parafusee1et2.vitesse) + " à " + para.vitesse);
				} else { // un seul parachute
					labelVitesseValue.setText(String.valueOf(para.vitesse));
				}
				break;

			case 2: // masse saisie
				labelVitesseValue.setText(String.valueOf(para.vitesse));
				break;
			}
		}

		public void read() throws GException {
			generic();
		}

		public void write() throws GException {
			generic();
		}

		public void generic() throws GException {
			// Type 1 shows the derived mass as read-only labels; type 2 shows an editable entry
			// instead.
			switch (para.type) {
			case 1: // masse déduite de la fusée
				put(labelMasse);
				put(labelMasseValue);
				put(labelMasseUnit);
				break;

			case 2: // masse saisie
				put(boxMasse);
				break;
			}

			put(boxDatePara);
			put(menuPara);
			// The layout reads the menu's value directly rather than para.choix.
			if (menuPara.getValue() != 2) { // Autre que à la carte
				put(boxDim1Para);
				put(boxDim2Para);
				put(labelSurface);
				put(labelSurfaceValue);
				put(labelSurfaceUnit);
			} else { // A la carte
				put(boxSurfPara);
			}
			put(boxCxPara);
			put(labelVitesse);
			put(labelVitesseValue);
			put(labelVitesseUnit);
		}

	}

	/**
	 * Tab that shows one image, loaded from the given resource path.
	 */
	public class WidImagePara extends GPanel {
		private GImage imageParachutes;

		public WidImagePara() {
			super();
			imageParachutes = new GImage("/images/imageParachutes.png");
		}

		public void display() throws GException {
			generic();
		}

		public void generic() throws GException {
			put(imageParachutes);
		}
	}
}
