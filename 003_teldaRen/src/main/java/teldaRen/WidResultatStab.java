/*
 * Shows a rocket's stability results as a grid of labels: for slenderness, Cn, static margin and
 * couple, it gives the minimum criterion, the computed value and the maximum criterion. An
 * optional detail table gives propellant and rocket masses and centres of mass with propellant
 * full, empty and without motor. The constructor sets each label's layout constraint once.
 * refresh(boolean) copies values from static fields of IHMPrincipale, Stab and WidStab into the
 * labels and picks their colours. display() then calls generic(), which puts the components in the
 * order the layout expects. refresh must run before generic, because generic reads the details
 * flag and the labels stay empty until refresh fills them.
 */
package teldaRen;

import fr.dordemex.genius.chart.GFreeChartXY;
import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GCheckBox;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GDisplay;

import java.awt.Color;

/**
*WidResultatStab est le panel de résultats de la stabilité.
*GPanel permet de recevoir des GLabels et GFreeChartXY et de les disposers dans des panels
*GDisplay est un panel affichable, une fenetre bloquante (alerte), un menu contextuel...
*/
@SuppressWarnings("serial")
public class WidResultatStab extends GPanel implements GDisplay
{
	/**
	 * False until refresh(true) runs; generic reads it to decide whether the detail table and
	 * labDetails1 are added.
	 */
	private boolean details;
	
	//les couleurs indiquent des valeurs "dangereuses" ou "sures"
	private Color valeursError=Color.red;
	/**
	 * The warning colour is applied once in the constructor to the five message labels, while
	 * refresh picks the good or error colour for each checked result.
	 */
	private Color valeursWarning=Color.orange;
	private Color valeursGood=Color.green;

	
	/**
	*On déclare tous les éléments de la page (Resultat)
	*/
	private GLabel labResultatTitreMin = new GLabel("     Min     ");
	/**
	 * Title row of the main table; only the Min title carries a constraint (newline plus skip(2)),
	 * so the row opens under the value columns and leaves the title and unit columns empty.
	 */
	private GLabel labResultatTitreResultats = new GLabel("  Résultats  ");
	private GLabel labResultatTitreMax = new GLabel("     Max     ");
	
	private GLabel labElancementTitre = new GLabel("Elancement");
	private GLabel labElancementUnite = new GLabel("[-]");
	/**
	 * Min and Max cells receive the Stab criteria and the Resultats cell the computed value; all
	 * three stay empty until the first refresh.
	 */
	private GLabel labElancementMin = new GLabel("");
	private GLabel labElancementResultats = new GLabel("");
	private GLabel labElancementMax = new GLabel("");

	private GLabel labCnTitre = new GLabel("Cn (Portance)");
	private GLabel labCnUnite = new GLabel("[/rad]");
	private GLabel labCnMin = new GLabel("");
	private GLabel labCnResultats = new GLabel("");
	private GLabel labCnMax = new GLabel("");

	private GLabel labMSTitre = new GLabel("MS (Marge Statique)");
	private GLabel labMSUnite = new GLabel("[cal]");
	private GLabel labMSMin = new GLabel("");
	private GLabel labMSResultats = new GLabel("");
	private GLabel labMSMax = new GLabel("");

	private GLabel labCoupleTitre = new GLabel("MS*Cn (Couple)");
	private GLabel labCoupleUnite = new GLabel("[cal/rad]");
	private GLabel labCoupleMin = new GLabel("");
	private GLabel labCoupleResultats = new GLabel("");
	private GLabel labCoupleMax = new GLabel("");

	/**
	 * Column headers of the detail table: propellant full, propellant empty, no motor.
	 */
	private GLabel labResultatTitrePropuPlein = new GLabel("Propu Plein");
	private GLabel labResultatTitrePropuVide = new GLabel("Propu Vide");
	private GLabel labResultatTitrePropuSans = new GLabel("Sans Propu");
	
	private GLabel labMassePropuTitre = new GLabel("Masse Propu");
	private GLabel labMassePropuUnite = new GLabel("[kg]");
	private GLabel labMassePropuPlein = new GLabel("");
	private GLabel labMassePropuVide = new GLabel("");
	/**
	 * refresh never writes this cell or labCdMPropuSans, so both keep "-" for the no-motor column.
	 */
	private GLabel labMassePropuSans = new GLabel("-");
	
	private GLabel labCdMPropuTitre = new GLabel("CdM Propu / Haut");
	private GLabel labCdMPropuUnite = new GLabel("[mm]");
	private GLabel labCdMPropuPlein = new GLabel("");
	private GLabel labCdMPropuVide = new GLabel("");
	private GLabel labCdMPropuSans = new GLabel("-");
	
	private GLabel labMasseFuseeTitre = new GLabel("Masse Fusée");
	private GLabel labMasseFuseeUnite = new GLabel("[kg]");
	private GLabel labMasseFuseePlein = new GLabel("");
	private GLabel labMasseFuseeVide = new GLabel("");
	private GLabel labMasseFuseeSans = new GLabel("");
	
	private GLabel labCdMFuseeTitre = new GLabel("CdM Fusée");
	private GLabel labCdMFuseeUnite = new GLabel("[mm]");
	private GLabel labCdMFuseePlein = new GLabel("");
	private GLabel labCdMFuseeVide = new GLabel("");
	private GLabel labCdMFuseeSans = new GLabel("");

	/**
	 * Holds the lift-centre line and is only put when details is true.
	 */
	private GLabel labDetails1 = new GLabel("");
	
	/**
	 * The four warning labels and the diagnostic label get their text from WidStab strings in
	 * refresh.
	 */
	private GLabel labelResultatWarningCn = new GLabel("");
	
	private GLabel labelResultatWarningMS = new GLabel("");
	
	private GLabel labelResultatWarningCouple = new GLabel("");
	
	private GLabel labelResultatWarningElancement = new GLabel("");
	
	private GLabel labelResultatDiagnostic = new GLabel("");
	
	//les graphiques sont tous ici
	private GFreeChartXY diagStab;
		
	//les boutons sont tous ici
	private GCheckBox cbNiveauDetail;
	
	/**
	 * constructeur, déclaration des graphes et des panneaux :
	 * WidResultat est un GPanel
	 * il peut ainsi accepter des GLabel et des GFreeChartXY
	 * @param pNiveauDetail case à cocher du niveau de détail
	 * @param pDiagrammeStabilite diagramme de stabilité
	 */
	public WidResultatStab(GCheckBox pNiveauDetail, GFreeChartXY pDiagrammeStabilite)
	{
		//on récupère les références des classes GFreeChartXY et GCheckBox
		diagStab = pDiagrammeStabilite;
		// The check box and chart are built elsewhere; this panel only keeps the references and
		// puts them in generic.
		cbNiveauDetail = pNiveauDetail;
		
		//La classe GConstraint permet de gérer la mise en page des panels, le layout
		labResultatTitreMin.setConstraint(new GConstraint(
				GConstraint.newline(),
				GConstraint.skip(2)));

		// Given no constraint, unlike the Min title before it that opens the row.
		labResultatTitreResultats.setConstraint(null);

		labResultatTitreMax.setConstraint(null);

		
		// Unit and value cells of each row are centred; the row title labels get no constraint at
		// all.
		labElancementUnite.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labElancementMin.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		labElancementResultats.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		labElancementMax.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		
		labCnUnite.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labCnMin.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		labCnResultats.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		labCnMax.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		
		labMSUnite.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labMSMin.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		labMSResultats.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		labMSMax.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		
		labCoupleUnite.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labCoupleMin.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		labCoupleResultats.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		labCoupleMax.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));

		// The detail header row opens the same way as the main title row, skipping the title and
		// unit columns.
		labResultatTitrePropuPlein.setConstraint(new GConstraint(
				GConstraint.newline(),
				GConstraint.skip(2)));
		
		labResultatTitrePropuVide.setConstraint(null);
		
		labResultatTitrePropuSans.setConstraint(null);
		
		labMassePropuUnite.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labMassePropuPlein.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labMassePropuVide.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labMassePropuSans.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labCdMPropuUnite.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labCdMPropuPlein.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labCdMPropuVide.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labCdMPropuSans.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labMasseFuseeUnite.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labMasseFuseePlein.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labMasseFuseeVide.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labMasseFuseeSans.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labCdMFuseeUnite.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		labCdMFuseePlein.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		// Right after this, labCdMFuseeSans adds wrap(true,15) to close the detail table, and
		// labDetails1 and each message label open their own line spanning five cells.
		labCdMFuseeVide.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center)));
		
		//on passe à la ligne à la fin
		labCdMFuseeSans.setConstraint(new GConstraint(GConstraint.alignx(GConstraint.XAlign.Center),GConstraint.wrap(true,15)));
		
		//on passe à la ligne et on prend 5 cells pour labDetails1 
		labDetails1.setConstraint(new GConstraint(GConstraint.newline(true,20),GConstraint.spanx(5)));
		
		//on passe à la ligne et on prend 5 cells pour labelResultatWarningCn
		labelResultatWarningCn.setConstraint(new GConstraint(GConstraint.newline(true,20),GConstraint.spanx(5)));
		
		//on passe à la ligne et on prend 5 cells pour labelResultat
		labelResultatWarningMS.setConstraint(new GConstraint(GConstraint.newline(),GConstraint.spanx(5)));
		
		//on passe à la ligne et on prend 5 cells pour labelResultat
		labelResultatWarningCouple.setConstraint(new GConstraint(GConstraint.newline(),GConstraint.spanx(5)));
		
		//on passe à la ligne et on prend 5 cells pour labelResultat
		labelResultatWarningElancement.setConstraint(new GConstraint(GConstraint.newline(),GConstraint.spanx(5)));
		
		//on passe à la ligne et on prend 5 cells pour labelResultat
		labelResultatDiagnostic.setConstraint(new GConstraint(GConstraint.newline(true,20),GConstraint.spanx(5),GConstraint.alignx(GConstraint.XAlign.Center)));
		
		//interieur des GLabels
		labelResultatWarningCn.getJLabel().setForeground(valeursWarning);
		// Like the Cn warning above, these warning labels keep the warning colour for the life of
		// the panel, since refresh recolours only the diagnostic label among the message labels.
		labelResultatWarningMS.getJLabel().setForeground(valeursWarning);
		labelResultatWarningCouple.getJLabel().setForeground(valeursWarning);
		labelResultatWarningElancement.getJLabel().setForeground(valeursWarning);
		// The diagnostic stays orange until the first refresh sets it to green or red.
		labelResultatDiagnostic.getJLabel().setForeground(valeursWarning);
	}


	/**
	 * display affiche le panneau en appelant generic()
	 */
	public void display() throws GException
	{
		// Placement is done by generic; display adds nothing of its own.
		generic();
	}


	/**
	 * generic() est la page affichable
	 * On met en place les differents éléments du panneau
	 */
	public void generic() throws GException
	{
		// The order of the put calls sets the grid: check box first, then the detail table if
		// details is set, then the main table, lift-centre line, messages and chart last.
		put(cbNiveauDetail);

		// Reads the flag stored by the last refresh; with no refresh yet it is false and the
		// detail table is left out.
		if(details)
		{
			put(labResultatTitrePropuPlein);
			put(labResultatTitrePropuVide);
			put(labResultatTitrePropuSans);

			put(labMassePropuTitre);
			put(labMassePropuUnite);
			put(labMassePropuPlein);
			put(labMassePropuVide);
			put(labMassePropuSans);

			put(labCdMPropuTitre);
			put(labCdMPropuUnite);
			put(labCdMPropuPlein);
			put(labCdMPropuVide);
			put(labCdMPropuSans);

			put(labMasseFuseeTitre);
			put(labMasseFuseeUnite);
			put(labMasseFuseePlein);
			put(labMasseFuseeVide);
			put(labMasseFuseeSans);

			put(labCdMFuseeTitre);
			put(labCdMFuseeUnite);
			put(labCdMFuseePlein);
			put(labCdMFuseeVide);
			put(labCdMFuseeSans);
		}

		// The main table follows the detail block; the Min title's newline constraint starts it on
		// a fresh line.
		put(labResultatTitreMin);
		put(labResultatTitreResultats);
		put(labResultatTitreMax);
		
		put(labElancementTitre);
		put(labElancementUnite);
		put(labElancementMin);
		put(labElancementResultats);
		put(labElancementMax);
		
		put(labCnTitre);
		put(labCnUnite);
		put(labCnMin);
		put(labCnResultats);
		put(labCnMax);

		put(labMSTitre);
		put(labMSUnite);
		put(labMSMin);
		put(labMSResultats);
		put(labMSMax);

		put(labCoupleTitre);
		put(labCoupleUnite);
		put(labCoupleMin);
		put(labCoupleResultats);
		put(labCoupleMax);

		// The lift-centre line appears only in detail mode, between the main table and the
		// messages.
		if(details)
			put(labDetails1);
		
		put(labelResultatWarningCn);
		put(labelResultatWarningMS);
		put(labelResultatWarningCouple);
		put(labelResultatWarningElancement);
		put(labelResultatDiagnostic);

		// The chart is put last, below every label.
		put(diagStab);
	}


	/**
	 * refresh() met à jour les GLabels
	 * @param pdetails affichage des détails
	 */
	public void refresh(boolean pdetails)
	{
		// Only stores the flag: refresh puts nothing in the panel, so a change of detail level
		// shows only after display or generic runs again.
		details = pdetails;
		
		// Criteria are shown as given by String.valueOf, while computed results go through
		// IHMPrincipale.round with 1.
		labElancementMin.setText(String.valueOf(Stab.critElancementMin));
		// The slenderness result is never recoloured, unlike Cn, MS and couple below.
		labElancementResultats.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.elancement,1)));
		labElancementMax.setText(String.valueOf(Stab.critElancementMax));

		labCnMin.setText(String.valueOf(Stab.critCnMin));
		labCnResultats.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.cn,1)));
		labCnMax.setText(String.valueOf(Stab.critCnMax));
		
		// Both bounds are strict: a cn exactly equal to critCnMin or critCnMax is shown in red.
		// The test uses the unrounded cn, so a displayed value that looks inside the range can
		// still be red.
		if((IHMPrincipale.fusee1.cn>Stab.critCnMin)&&(IHMPrincipale.fusee1.cn<Stab.critCnMax))
			labCnResultats.getJLabel().setForeground(valeursGood);
		else
			labCnResultats.getJLabel().setForeground(valeursError);
		
		labMSMin.setText(String.valueOf(Stab.critMSMin));
		// Shows the margin range as "min|max"; with rounded values 1.5 and 2.0 the text is
		// "1.5|2.0".
		labMSResultats.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.msMin,1))+"|"+String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.msMax,1)));
		labMSMax.setText(String.valueOf(Stab.critMSMax));
		
		// Green only if the whole range fits: msMin must be strictly above critMSMin and msMax
		// strictly below critMSMax. A failing end turns the cell red.
		if((IHMPrincipale.fusee1.msMin>Stab.critMSMin)&&(IHMPrincipale.fusee1.msMax<Stab.critMSMax))
			labMSResultats.getJLabel().setForeground(valeursGood);
		else
			labMSResultats.getJLabel().setForeground(valeursError);
		
		labCoupleMin.setText(String.valueOf(Stab.critCoupleMin));
		labCoupleResultats.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.coupleMin,1))+"|"+String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.coupleMax,1)));
		labCoupleMax.setText(String.valueOf(Stab.critCoupleMax));
		
		// Same whole-range test as the static margin, applied to coupleMin and coupleMax.
		if((IHMPrincipale.fusee1.coupleMin>Stab.critCoupleMin)&&(IHMPrincipale.fusee1.coupleMax<Stab.critCoupleMax))
			labCoupleResultats.getJLabel().setForeground(valeursGood);
		else
			labCoupleResultats.getJLabel().setForeground(valeursError);
		
		// Propellant masses come from the motor object XMLMoteur1 and are rounded with 3.
		labMassePropuPlein.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.XMLMoteur1.getMasseTotaleMoteur(),3)));
		labMassePropuVide.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.XMLMoteur1.getMasseaVideMoteur(),3)));
		// Positions are multiplied by 1000 before rounding with 0 to match the [mm] unit label; a
		// field value of 0.8345 becomes 834.5 before rounding.
		labCdMPropuPlein.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.xPropuPlein*1000,0)));
		labCdMPropuVide.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.xPropuVide*1000,0)));
		
		labMasseFuseePlein.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.massePlein,3)));
		labMasseFuseeVide.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.masseVide,3)));
		// Only the rocket rows have a value in the no-motor column; the propellant rows keep "-"
		// there.
		labMasseFuseeSans.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.masseSansMoteur,3)));
		
		labCdMFuseePlein.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.xCGPlein*1000,0)));
		labCdMFuseeVide.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.xCGVide*1000,0)));
		labCdMFuseeSans.setText(String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.xCG*1000,0)));
		
		// getXCPFusee is rounded with 3 and given an "mm" suffix; the text is set on every refresh
		// but shown only in detail mode.
		labDetails1.setText("Foyer de portance : "+String.valueOf(IHMPrincipale.round(IHMPrincipale.fusee1.getXCPFusee(),3))+"mm");
		
		// The message strings are read from WidStab static fields, so WidStab must have filled
		// them before refresh runs.
		labelResultatWarningCn.setText(WidStab.resultatWarningCn);
		labelResultatWarningMS.setText(WidStab.resultatWarningMS);
		labelResultatWarningCouple.setText(WidStab.resultatWarningCouple);
		labelResultatWarningElancement.setText(WidStab.resultatWarningElancement);
		labelResultatDiagnostic.setText(WidStab.resultatDiagnostic);
		
		// resultatDiagnostic must not be null, or equals throws NullPointerException. Only the
		// exact, case-sensitive text "STABLE" turns the label green; any other text, the empty
		// string included, turns it red.
		if(WidStab.resultatDiagnostic.equals("STABLE"))
			labelResultatDiagnostic.getJLabel().setForeground(valeursGood);
		else
			labelResultatDiagnostic.getJLabel().setForeground(valeursError);
	}
}
