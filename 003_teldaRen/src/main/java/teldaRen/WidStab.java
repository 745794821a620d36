package teldaRen;

import static teldaRen.IHMPrincipale.fusee1;
import static teldaRen.IHMPrincipale.unitLongueur;
import static teldaRen.IHMPrincipale.unitMasse;

import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.highLevel.GComboBoxWithLabel;
import fr.dordemex.genius.highLevel.GEntryInt;
import fr.dordemex.genius.highLevel.GEntryReal;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GReadWrite;

import java.io.File;
import java.util.Arrays;

/**
 * Stability inputs: nose, body, fins, masses and motor. {@link #calcul()} computes the stability of
 * {@link IHMPrincipale#fusee1} and the texts shown by {@link WidResultatStab}.
 */
public class WidStab extends GPanel implements GReadWrite {
	/** One warning per criterion out of range, "" inside it */
	static String resultatWarningCn = "", resultatWarningMS = "", resultatWarningCouple = "",
			resultatWarningElancement = "";
	/** "STABLE" when every criterion holds, "INSTABLE" otherwise */
	static String resultatDiagnostic = "";

	/** Rocket categories, in the order of the labels of WidTJ.GMoteurDialogWidget */
	static final String[] CATEGORIES = { "Fusées à eau", "Microfusées", "Rocketry Challenge", "Minifusées",
			"Fusées Expérimentales" };
	/** Motor folder of each category on the classpath, as WidTJ.cheminDossiersMoteurs */
	static final String[] DOSSIERS = { "/moteurs/h2O/", "/moteurs/micro/", "/moteurs/rocketry/", "/moteurs/minif/",
			"/moteurs/fusex/" };

	private GEntryReal boxLongueurOgive = new GEntryReal("Longueur ogive", fusee1.longueurOgive, unitLongueur);
	private GComboBoxWithLabel menuFormeOgive = new GComboBoxWithLabel("Forme ogive", fusee1.formeOgive,
			new String[] { "Conique", "Ogivale", "Parabolique" });
	private GEntryReal boxLongueur = new GEntryReal("Longueur totale", fusee1.longueur, unitLongueur);
	private GEntryReal boxDiametre = new GEntryReal("Diamètre", fusee1.diametre, unitLongueur);
	private GEntryInt boxNombreAilerons = new GEntryInt("nombreAilerons", "Nombre d'ailerons", fusee1.nombreAilerons);
	private GEntryReal boxEmplanture = new GEntryReal("Emplanture", fusee1.emplanture, unitLongueur);
	private GEntryReal boxSaumon = new GEntryReal("Saumon", fusee1.saumon, unitLongueur);
	private GEntryReal boxEnvergure = new GEntryReal("Envergure", fusee1.envergure, unitLongueur);
	private GEntryReal boxFleche = new GEntryReal("Flèche", fusee1.fleche, unitLongueur);
	private GEntryReal boxXAilerons = new GEntryReal("Position ailerons / Haut", fusee1.xAilerons, unitLongueur);
	GEntryReal boxMasseSansMoteur = new GEntryReal("Masse sans moteur", fusee1.masseSansMoteur, unitMasse);
	private GEntryReal boxXCG = new GEntryReal("CdM sans moteur / Haut", fusee1.xCG, unitLongueur);
	private GEntryReal boxXArriereMoteur = new GEntryReal("Arrière moteur / Haut", fusee1.xArriereMoteur,
			unitLongueur);
	GComboBoxWithLabel menuCategorie = new GComboBoxWithLabel("Catégorie", 3, CATEGORIES);
	GComboBoxWithLabel menuMoteur = new GComboBoxWithLabel("Moteur", 0, new String[] {});
	/** Motor files listed in menuMoteur */
	private File[] fichiersMoteurs;

	public WidStab() {
		super();
		listerMoteurs();
	}

	public void display() throws GException {
		generic();
	}

	public void generic() throws GException {
		put(boxLongueurOgive);
		put(menuFormeOgive);
		put(boxLongueur);
		put(boxDiametre);
		put(boxNombreAilerons);
		put(boxEmplanture);
		put(boxSaumon);
		put(boxEnvergure);
		put(boxFleche);
		put(boxXAilerons);
		put(boxMasseSansMoteur);
		put(boxXCG);
		put(boxXArriereMoteur);
		put(menuCategorie);
		// the motors of the category (read just above, or just imported) before the motor choice
		listerMoteurs();
		put(menuMoteur);
	}

	public void read() throws GException {
		generic();
	}

	public void write() throws GException {
		generic();
	}

	/** List the motor files of the chosen category, keeping the chosen motor when it is still listed. */
	private void listerMoteurs() {
		File[] fichiers = new File(getClass().getResource(DOSSIERS[menuCategorie.getValue()]).getPath())
				.listFiles((dossier, nom) -> nom.endsWith(".xml"));
		Arrays.sort(fichiers);
		if (!Arrays.equals(fichiers, fichiersMoteurs)) {
			int choix = fichiersMoteurs == null ? 0
					: Math.max(0, Arrays.asList(fichiers).indexOf(fichiersMoteurs[menuMoteur.getValue()]));
			String[] noms = new String[fichiers.length];
			int[] valeurs = new int[fichiers.length];
			for (int i = 0; i < fichiers.length; i++) {
				noms[i] = fichiers[i].getName().replace(".xml", "");
				valeurs[i] = i;
			}
			fichiersMoteurs = fichiers;
			menuMoteur.setValueList(choix, valeurs, noms);
		}
	}

	/**
	 * Read the chosen motor and the entries into the rocket, compute its stability and the result texts.
	 *
	 * @throws GException
	 *             if the motor file cannot be read
	 */
	void calcul() throws GException {
		listerMoteurs();
		IHMPrincipale.XMLMoteur1 = new XMLMoteur(fichiersMoteurs[menuMoteur.getValue()].getPath());
		fusee1.longueurOgive = boxLongueurOgive.getValue();
		fusee1.formeOgive = menuFormeOgive.getValue();
		fusee1.longueur = boxLongueur.getValue();
		fusee1.diametre = boxDiametre.getValue();
		fusee1.nombreAilerons = boxNombreAilerons.getValue();
		fusee1.emplanture = boxEmplanture.getValue();
		fusee1.saumon = boxSaumon.getValue();
		fusee1.envergure = boxEnvergure.getValue();
		fusee1.fleche = boxFleche.getValue();
		fusee1.xAilerons = boxXAilerons.getValue();
		fusee1.masseSansMoteur = boxMasseSansMoteur.getValue();
		fusee1.xCG = boxXCG.getValue();
		fusee1.xArriereMoteur = boxXArriereMoteur.getValue();
		fusee1.calculStabilite(IHMPrincipale.XMLMoteur1);

		resultatWarningElancement = avertissement("Elancement", fusee1.elancement, fusee1.elancement,
				Stab.critElancementMin, Stab.critElancementMax);
		resultatWarningCn = avertissement("Cn", fusee1.cn, fusee1.cn, Stab.critCnMin, Stab.critCnMax);
		resultatWarningMS = avertissement("MS", fusee1.msMin, fusee1.msMax, Stab.critMSMin, Stab.critMSMax);
		resultatWarningCouple = avertissement("MS*Cn", fusee1.coupleMin, fusee1.coupleMax, Stab.critCoupleMin,
				Stab.critCoupleMax);
		resultatDiagnostic = (resultatWarningElancement + resultatWarningCn + resultatWarningMS
				+ resultatWarningCouple).isEmpty() ? "STABLE" : "INSTABLE";
	}

	/**
	 * @return "" when min and max lie strictly between the criterion bounds, a warning otherwise
	 */
	static String avertissement(String nom, double min, double max, double critMin, double critMax) {
		if (min > critMin && max < critMax)
			return "";
		return "Attention : " + nom + " hors des critères (entre " + critMin + " et " + critMax + ")";
	}
}
