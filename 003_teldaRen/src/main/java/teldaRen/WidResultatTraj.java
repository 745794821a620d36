/*
 * Builds a read-only results table for a simulated flight and fills it from a Fusee object. The
 * constructor sets layout constraints and a light-gray foreground on selected value labels.
 * display, through generic, adds every label to the panel in row order, and refresh copies the
 * Fusee figures into the labels as text. The table has a header row of six column titles, then
 * nine event rows, each an event title followed by up to six values in the header's order: Temps,
 * Altitude, Portée, Vitesse, Accélération, Assiette. Value labels start empty, so only titles show
 * until refresh runs, and each refresh overwrites every value label.
 */
package teldaRen;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GDisplay;

import java.awt.Color;

/**
 * Fields come in pairs: a String holding a label's text and the GLabel built from it at field
 * initialisation. After construction the GLabel keeps its own text, so changing one of the String
 * fields alone changes nothing on screen; refresh always reassigns the String and then passes it
 * to setText.
 */
public class WidResultatTraj extends GPanel implements GDisplay {

    	/**
    	 * Foreground given by the constructor to the value labels that are shown dimmed. Every
    	 * value label left out of that list keeps the GLabel's default colour, which marks the
    	 * main figure or figures of each event row.
    	 */
    	private Color valeursannexes = Color.lightGray;

	/**
	 * Column headers, in the same order as the six value labels of every event row; each field
	 * below is initialised from the String declared just above it, so the String must be declared
	 * first.
	 */
	private String resultatTitreTemps = "Temps (s)";
	private GLabel labResultatTitreTemps =  new GLabel(resultatTitreTemps);

	private String resultatTitreAlt = "Altitude z (m)";
	private GLabel labResultatTitreAlt = new GLabel(resultatTitreAlt);

	private String resultatTitrePortee = "Portée x (m)";
	private GLabel labResultatTitrePortee = new GLabel(resultatTitrePortee);
	
	private String resultatTitreVit = "Vitesse (m/s)";
	private GLabel labResultatTitreVit = new GLabel(resultatTitreVit);

	private String resultatTitreAcc = "Accélération (m/s²)";
	private GLabel labResultatTitreAcc = new GLabel(resultatTitreAcc);

	private String resultatTitreAss = "Assiette (degrés)";
	private GLabel labResultatTitreAss = new GLabel(resultatTitreAss);


	/**
	 * Event row for take-off: a title label followed by six value labels that refresh fills from
	 * the Fusee fields whose names end in Decollage.
	 */
	private String titreDecollage = "Décollage";
	private GLabel labResultatTitreDecollage =  new GLabel(titreDecollage);
	
	/**
	 * Value texts start as empty strings, so each value label shows nothing until the first
	 * refresh.
	 */
	private String messageDateDecollage = "";
	private GLabel labResultatTempsDecollage =  new GLabel(messageDateDecollage);

	private String messageAltDecollage = "";
	private GLabel labResultatAltDecollage = new GLabel(messageAltDecollage);

	private String messagePorteeDecollage = "";
	private GLabel labResultatPorteeDecollage = new GLabel(messagePorteeDecollage);
	
	private String messageVitDecollage = "";
	private GLabel labResultatVitDecollage = new GLabel(messageVitDecollage);

	private String messageAccDecollage = "";
	private GLabel labResultatAccDecollage = new GLabel(messageAccDecollage);
	
	private String messageAssDecollage = "";
	private GLabel labResultatAssDecollage = new GLabel(messageAssDecollage);
	


	/**
	 * Event row for leaving the ramp, filled from the Fusee fields whose names end in SortieRampe.
	 */
	private String titreSortieRampe = "Sortie de rampe";
	private GLabel labResultatTitreSortieRampe =  new GLabel(titreSortieRampe);
	
	private String messageDateSortieRampe = "";
	private GLabel labResultatTempsSortieRampe =  new GLabel(messageDateSortieRampe);

	private String messageAltSortieRampe = "";
	private GLabel labResultatAltSortieRampe = new GLabel(messageAltSortieRampe);

	private String messagePorteeSortieRampe = "";
	private GLabel labResultatPorteeSortieRampe = new GLabel(messagePorteeSortieRampe);
	
	private String messageVitSortieRampe = "";
	private GLabel labResultatVitSortieRampe = new GLabel(messageVitSortieRampe);

	private String messageAccSortieRampe = "";
	private GLabel labResultatAccSortieRampe = new GLabel(messageAccSortieRampe);
	
	private String messageAssSortieRampe = "";
	private GLabel labResultatAssSortieRampe = new GLabel(messageAssSortieRampe);
	

	/**
	 * Event row for the moment of highest speed; its Vitesse cell is the only one of the six not
	 * dimmed.
	 */
	private String titreVitMax = "Vitesse max";
	private GLabel labResultatTitreVitMax =  new GLabel(titreVitMax);
	
	private String messageDateVitMax = "";
	private GLabel labResultatTempsVitMax =  new GLabel(messageDateVitMax);

	private String messageAltVitMax = "";
	private GLabel labResultatAltVitMax = new GLabel(messageAltVitMax);

	private String messagePorteeVitMax = "";
	private GLabel labResultatPorteeVitMax = new GLabel(messagePorteeVitMax);
	
	private String messageVitVitMax = "";
	private GLabel labResultatVitVitMax = new GLabel(messageVitVitMax);

	private String messageAccVitMax = "";
	private GLabel labResultatAccVitMax = new GLabel(messageAccVitMax);
	
	private String messageAssVitMax = "";
	private GLabel labResultatAssVitMax = new GLabel(messageAssVitMax);
	

	/**
	 * Event row for the moment of highest acceleration; its Accélération cell is the only one of
	 * the six not dimmed.
	 */
	private String titreAccMax = "Accélération max";
	private GLabel labResultatTitreAccMax =  new GLabel(titreAccMax);
	
	private String messageDateAccMax = "";
	private GLabel labResultatTempsAccMax =  new GLabel(messageDateAccMax);

	private String messageAltAccMax = "";
	private GLabel labResultatAltAccMax = new GLabel(messageAltAccMax);

	private String messagePorteeAccMax = "";
	private GLabel labResultatPorteeAccMax = new GLabel(messagePorteeAccMax);
	
	private String messageVitAccMax = "";
	private GLabel labResultatVitAccMax = new GLabel(messageVitAccMax);

	private String messageAccAccMax = "";
	private GLabel labResultatAccAccMax = new GLabel(messageAccAccMax);
	
	private String messageAssAccMax = "";
	private GLabel labResultatAssAccMax = new GLabel(messageAssAccMax);
	

	/**
	 * Event row for the end of propulsion, filled from fields such as tempsFinProp and the Fusee
	 * fields whose names end in FdP.
	 */
	private String titreFdP = "Fin de propu";
	private GLabel labResultatTitreFdP =  new GLabel(titreFdP);
	
	private String messageDateFdP = "";
	private GLabel labResultatTempsFdP =  new GLabel(messageDateFdP);

	private String messageAltFdP = "";
	private GLabel labResultatAltFdP = new GLabel(messageAltFdP);

	private String messagePorteeFdP = "";
	private GLabel labResultatPorteeFdP = new GLabel(messagePorteeFdP);
	
	private String messageVitFdP = "";
	private GLabel labResultatVitFdP = new GLabel(messageVitFdP);

	private String messageAccFdP = "";
	private GLabel labResultatAccFdP = new GLabel(messageAccFdP);
	
	private String messageAssFdP = "";
	private GLabel labResultatAssFdP = new GLabel(messageAssFdP);
	

	/**
	 * Event row for the apogee; here only Accélération and Assiette are dimmed.
	 */
	private String titreApogee = "Apogée";
	private GLabel labResultatTitreApogee =  new GLabel(titreApogee);
	
	private String messageDateApogee = "";
	private GLabel labResultatTempsApogee =  new GLabel(messageDateApogee);

	private String messageAltApogee = "";
	private GLabel labResultatAltApogee = new GLabel(messageAltApogee);

	private String messagePorteeApogee = "";
	private GLabel labResultatPorteeApogee = new GLabel(messagePorteeApogee);
	
	private String messageVitApogee = "";
	private GLabel labResultatVitApogee = new GLabel(messageVitApogee);

	private String messageAccApogee = "";
	private GLabel labResultatAccApogee = new GLabel(messageAccApogee);
	
	private String messageAssApogee = "";
	private GLabel labResultatAssApogee = new GLabel(messageAssApogee);

	
	/**
	 * Event row for the ballistic impact, whose time comes from the Fusee field tBalistique.
	 */
	private String titreImpBal = "Impact balistique";
	private GLabel labResultatTitreImpBal =  new GLabel(titreImpBal);
	
	private String messageDateImpBal = "";
	private GLabel labResultatTempsImpBal =  new GLabel(messageDateImpBal);

	private String messageAltImpBal = "";
	private GLabel labResultatAltImpBal = new GLabel(messageAltImpBal);

	private String messagePorteeImpBal = "";
	private GLabel labResultatPorteeImpBal = new GLabel(messagePorteeImpBal);
	
	private String messageVitImpBal = "";
	private GLabel labResultatVitImpBal = new GLabel(messageVitImpBal);

	private String messageAccImpBal = "";
	private GLabel labResultatAccImpBal = new GLabel(messageAccImpBal);
	
	private String messageAssImpBal = "";
	private GLabel labResultatAssImpBal = new GLabel(messageAssImpBal);

	
	/**
	 * Event row for parachute opening; its Temps, Altitude and Portée cells may hold two values
	 * when two parachutes are set, see refresh.
	 */
	private String titreOuvPara = "Ouverture parachute";
	private GLabel labResultatTitreOuvPara =  new GLabel(titreOuvPara);
	
	private String messageDateOuvPara = "";
	private GLabel labResultatTempsOuvPara =  new GLabel(messageDateOuvPara);

	private String messageAltOuvPara = "";
	private GLabel labResultatAltOuvPara = new GLabel(messageAltOuvPara);

	private String messagePorteeOuvPara = "";
	private GLabel labResultatPorteeOuvPara = new GLabel(messagePorteeOuvPara);
	
	private String messageVitOuvPara = "";
	private GLabel labResultatVitOuvPara = new GLabel(messageVitOuvPara);

	private String messageAccOuvPara = "";
	private GLabel labResultatAccOuvPara = new GLabel(messageAccOuvPara);
	
	private String messageAssOuvPara = "";
	private GLabel labResultatAssOuvPara = new GLabel(messageAssOuvPara);

	
	/**
	 * Last event row, impact under parachute, with only four value labels. The Accélération and
	 * Assiette columns have no label in this row, so it is one cell shorter than the rows above.
	 */
	private String titreImpPara = "Impact sous parachute";
	private GLabel labResultatTitreImpPara =  new GLabel(titreImpPara);
	
	private String messageDateImpPara = "";
	private GLabel labResultatTempsImpPara =  new GLabel(messageDateImpPara);

	private String messageAltImpPara = "";
	private GLabel labResultatAltImpPara = new GLabel(messageAltImpPara);

	private String messagePorteeImpPara = "";
	private GLabel labResultatPorteeImpPara = new GLabel(messagePorteeImpPara);
	
	private String messageVitImpPara = "";
	private GLabel labResultatVitImpPara = new GLabel(messageVitImpPara);


	/**
	 * Only prepares the labels; nothing is added to the panel here. The labels are placed when
	 * display or generic runs, so each label's constraint and colour are already set when it is
	 * added.
	 */
	public WidResultatTraj() {

		// The only label given a non-null constraint is the first column header. The header row
		// has six labels while each event row has seven (title plus six values), except the last
		// row, which has five.
		labResultatTitreTemps.setConstraint(new GConstraint(GConstraint.skip(1)));
		// Every other header and value label gets a null constraint. The nine event-title labels
		// are never passed to setConstraint here.
		labResultatTitreAlt.setConstraint(null);
		labResultatTitrePortee.setConstraint(null);
		labResultatTitreVit.setConstraint(null);
		labResultatTitreAcc.setConstraint(null);
		labResultatTitreAss.setConstraint(null);
		labResultatTempsDecollage.setConstraint(null);
				// The colour is set on the Swing JLabel that the GLabel exposes, not on the GLabel
				// itself.
				labResultatTempsDecollage.getJLabel().setForeground(valeursannexes);
		labResultatAltDecollage.setConstraint(null);
				labResultatAltDecollage.getJLabel().setForeground(valeursannexes);
		labResultatPorteeDecollage.setConstraint(null);
				labResultatPorteeDecollage.getJLabel().setForeground(valeursannexes);
		labResultatVitDecollage.setConstraint(null);
				labResultatVitDecollage.getJLabel().setForeground(valeursannexes);
		labResultatAccDecollage.setConstraint(null);
				labResultatAccDecollage.getJLabel().setForeground(valeursannexes);
		labResultatAssDecollage.setConstraint(null);
				labResultatAssDecollage.getJLabel().setForeground(valeursannexes);

		// In this row all but the Vitesse label are dimmed, the same pattern as the maximum-speed
		// row.
		labResultatTempsSortieRampe.setConstraint(null);
				labResultatTempsSortieRampe.getJLabel().setForeground(valeursannexes);
		labResultatAltSortieRampe.setConstraint(null);
				labResultatAltSortieRampe.getJLabel().setForeground(valeursannexes);
		labResultatPorteeSortieRampe.setConstraint(null);
				labResultatPorteeSortieRampe.getJLabel().setForeground(valeursannexes);
		// Not dimmed: the ramp-exit speed stays at the default colour.
		labResultatVitSortieRampe.setConstraint(null);
		labResultatAccSortieRampe.setConstraint(null);
				labResultatAccSortieRampe.getJLabel().setForeground(valeursannexes);
		labResultatAssSortieRampe.setConstraint(null);
				labResultatAssSortieRampe.getJLabel().setForeground(valeursannexes);

		labResultatTempsVitMax.setConstraint(null);
				labResultatTempsVitMax.getJLabel().setForeground(valeursannexes);
		labResultatAltVitMax.setConstraint(null);
				labResultatAltVitMax.getJLabel().setForeground(valeursannexes);
		labResultatPorteeVitMax.setConstraint(null);
				labResultatPorteeVitMax.getJLabel().setForeground(valeursannexes);
		// Not dimmed, since this row's key figure is the maximum speed itself.
		labResultatVitVitMax.setConstraint(null);
		labResultatAccVitMax.setConstraint(null);
				labResultatAccVitMax.getJLabel().setForeground(valeursannexes);
		labResultatAssVitMax.setConstraint(null);
				labResultatAssVitMax.getJLabel().setForeground(valeursannexes);

		labResultatTempsAccMax.setConstraint(null);
				labResultatTempsAccMax.getJLabel().setForeground(valeursannexes);
		labResultatAltAccMax.setConstraint(null);
				labResultatAltAccMax.getJLabel().setForeground(valeursannexes);
		labResultatPorteeAccMax.setConstraint(null);
				labResultatPorteeAccMax.getJLabel().setForeground(valeursannexes);
		labResultatVitAccMax.setConstraint(null);
				labResultatVitAccMax.getJLabel().setForeground(valeursannexes);
		// Neither Accélération, the row's key figure, nor the label after it gets a colour here;
		// only the Assiette label below is dimmed.
		labResultatAccAccMax.setConstraint(null);
		labResultatAssAccMax.setConstraint(null);
				labResultatAssAccMax.getJLabel().setForeground(valeursannexes);

		// In the end-of-propulsion row, Altitude and Accélération keep the default colour and the
		// other four are dimmed.
		labResultatTempsFdP.setConstraint(null);
				labResultatTempsFdP.getJLabel().setForeground(valeursannexes);
		labResultatAltFdP.setConstraint(null);
		labResultatPorteeFdP.setConstraint(null);
				labResultatPorteeFdP.getJLabel().setForeground(valeursannexes);
		labResultatVitFdP.setConstraint(null);
				labResultatVitFdP.getJLabel().setForeground(valeursannexes);
		labResultatAccFdP.setConstraint(null);
		labResultatAssFdP.setConstraint(null);
				labResultatAssFdP.getJLabel().setForeground(valeursannexes);

		// In the apogee row, time, altitude, range and speed keep the default colour.
		labResultatTempsApogee.setConstraint(null);
		labResultatAltApogee.setConstraint(null);
		labResultatPorteeApogee.setConstraint(null);
		labResultatVitApogee.setConstraint(null);
		labResultatAccApogee.setConstraint(null);
				labResultatAccApogee.getJLabel().setForeground(valeursannexes);
		labResultatAssApogee.setConstraint(null);
				labResultatAssApogee.getJLabel().setForeground(valeursannexes);

		// In the ballistic-impact row, only Altitude, Accélération and Assiette are dimmed.
		labResultatTempsImpBal.setConstraint(null);
		labResultatAltImpBal.setConstraint(null);
				labResultatAltImpBal.getJLabel().setForeground(valeursannexes);
		labResultatPorteeImpBal.setConstraint(null);
		labResultatVitImpBal.setConstraint(null);
		labResultatAccImpBal.setConstraint(null);
				labResultatAccImpBal.getJLabel().setForeground(valeursannexes);
		labResultatAssImpBal.setConstraint(null);
				labResultatAssImpBal.getJLabel().setForeground(valeursannexes);

		// In the parachute-opening row, only Portée, Accélération and Assiette are dimmed.
		labResultatTempsOuvPara.setConstraint(null);
		labResultatAltOuvPara.setConstraint(null);
		labResultatPorteeOuvPara.setConstraint(null);
				labResultatPorteeOuvPara.getJLabel().setForeground(valeursannexes);
		labResultatVitOuvPara.setConstraint(null);
		labResultatAccOuvPara.setConstraint(null);
				labResultatAccOuvPara.getJLabel().setForeground(valeursannexes);
		labResultatAssOuvPara.setConstraint(null);
				labResultatAssOuvPara.getJLabel().setForeground(valeursannexes);
		
		// In the under-parachute impact row, only the altitude label is dimmed. The row has no
		// Accélération or Assiette label to style.
		labResultatTempsImpPara.setConstraint(null);
		labResultatAltImpPara.setConstraint(null);
				labResultatAltImpPara.getJLabel().setForeground(valeursannexes);
		labResultatPorteeImpPara.setConstraint(null);
		labResultatVitImpPara.setConstraint(null);

	}

	/** Displays the components of this panel. */
	public void display () throws GException {
		// Every call adds the whole set of labels again through generic.
		generic()	;
	}

	/** This method places the <code>GComponents</code> of this <code>GPanel</code>. */
	public void generic() throws GException {

		// The order of the put calls fixes where each label sits in the table, so it must match
		// the column order of the header. A label added here but left out of the lines above is
		// placed with whatever constraint the GLabel has by default.
		put(labResultatTitreTemps);
		put(labResultatTitreAlt);
		put(labResultatTitrePortee);
		put(labResultatTitreVit);
		put(labResultatTitreAcc);
		put(labResultatTitreAss);

		// Each event row begins with its title label, then the six values in header order.
		put(labResultatTitreDecollage);
		put(labResultatTempsDecollage);
		put(labResultatAltDecollage);
		put(labResultatPorteeDecollage);
		put(labResultatVitDecollage);
		put(labResultatAccDecollage);
		put(labResultatAssDecollage);

		put(labResultatTitreSortieRampe);
		put(labResultatTempsSortieRampe);
		put(labResultatAltSortieRampe);
		put(labResultatPorteeSortieRampe);
		put(labResultatVitSortieRampe);
		put(labResultatAccSortieRampe);
		put(labResultatAssSortieRampe);

		put(labResultatTitreVitMax);
		put(labResultatTempsVitMax);
		put(labResultatAltVitMax);
		put(labResultatPorteeVitMax);
		put(labResultatVitVitMax);
		put(labResultatAccVitMax);
		put(labResultatAssVitMax);

		put(labResultatTitreAccMax);
		put(labResultatTempsAccMax);
		put(labResultatAltAccMax);
		put(labResultatPorteeAccMax);
		put(labResultatVitAccMax);
		put(labResultatAccAccMax);
		put(labResultatAssAccMax);

		put(labResultatTitreFdP);
		put(labResultatTempsFdP);
		put(labResultatAltFdP);
		put(labResultatPorteeFdP);
		put(labResultatVitFdP);
		put(labResultatAccFdP);
		put(labResultatAssFdP);

		put(labResultatTitreApogee);
		put(labResultatTempsApogee);
		put(labResultatAltApogee);
		put(labResultatPorteeApogee);
		put(labResultatVitApogee);
		put(labResultatAccApogee);
		put(labResultatAssApogee);

		put(labResultatTitreImpBal);
		put(labResultatTempsImpBal);
		put(labResultatAltImpBal);
		put(labResultatPorteeImpBal);
		put(labResultatVitImpBal);
		put(labResultatAccImpBal);
		put(labResultatAssImpBal);

		put(labResultatTitreOuvPara);
		put(labResultatTempsOuvPara);
		put(labResultatAltOuvPara);
		put(labResultatPorteeOuvPara);
		put(labResultatVitOuvPara);
		put(labResultatAccOuvPara);
		put(labResultatAssOuvPara);

		// The last row ends after Vitesse because it has no Accélération or Assiette labels.
		put(labResultatTitreImpPara);
		put(labResultatTempsImpPara);
		put(labResultatAltImpPara);
		put(labResultatPorteeImpPara);
		put(labResultatVitImpPara);

	}

	/**
	 * Copies the results held in pFusee into the value labels, one event row at a time. Each
	 * number is turned into text by string concatenation or String.valueOf, with no rounding or
	 * unit conversion, so a value shows with every digit the Fusee field holds. A null pFusee
	 * throws NullPointerException at the first field read, before any label has changed.
	 */
	public void refresh(Fusee pFusee) {

		// Concatenating with the empty string turns the field into its String form. For example, a
		// dateDecollage of 0.0 shows as "0.0" if the field is a double.
		messageDateDecollage = "" + pFusee.dateDecollage;
		labResultatTempsDecollage.setText(messageDateDecollage);
		
		messageAltDecollage = "" + pFusee.altDecollage;
		labResultatAltDecollage.setText(messageAltDecollage);
		
		messagePorteeDecollage = "" + pFusee.porteeDecollage;
		labResultatPorteeDecollage.setText(messagePorteeDecollage);
		
		messageVitDecollage = "" + pFusee.vitDecollage;
		labResultatVitDecollage.setText(messageVitDecollage);
		
		messageAccDecollage = "" + pFusee.accDecollage;
		labResultatAccDecollage.setText(messageAccDecollage);
		
		messageAssDecollage = "" + pFusee.assDecollage;
		labResultatAssDecollage.setText(messageAssDecollage);
		

		// The ramp-exit figures come from fields with longer names (altitudeSortieRampe,
		// vitesseSortieRampe and so on), but they fill the same column order as the row above.
		messageDateSortieRampe = "" + pFusee.dateSortieRampe;
		labResultatTempsSortieRampe.setText(messageDateSortieRampe);
		
		messageAltSortieRampe = "" + pFusee.altitudeSortieRampe;
		labResultatAltSortieRampe.setText(messageAltSortieRampe);
		
		messagePorteeSortieRampe = "" + pFusee.porteeSortieRampe;
		labResultatPorteeSortieRampe.setText(messagePorteeSortieRampe);
		
		messageVitSortieRampe = "" + pFusee.vitesseSortieRampe;
		labResultatVitSortieRampe.setText(messageVitSortieRampe);
		
		messageAccSortieRampe = "" + pFusee.accelSortieRampe;
		labResultatAccSortieRampe.setText(messageAccSortieRampe);
		
		messageAssSortieRampe = "" + pFusee.assietteSortieRampe;
		labResultatAssSortieRampe.setText(messageAssSortieRampe);
		

		// The maximum-speed row reads dateVitesseMaximale and altitudeVitesseMaximale for its time
		// and altitude, and vitesseMax for its speed.
		messageDateVitMax = "" + pFusee.dateVitesseMaximale;
		labResultatTempsVitMax.setText(messageDateVitMax);
		
		messageAltVitMax = "" + pFusee.altitudeVitesseMaximale;
		labResultatAltVitMax.setText(messageAltVitMax);
		
		messagePorteeVitMax = "" + pFusee.porteeVitMax;
		labResultatPorteeVitMax.setText(messagePorteeVitMax);
		
		messageVitVitMax = "" + pFusee.vitesseMax;
		labResultatVitVitMax.setText(messageVitVitMax);
		
		messageAccVitMax = "" + pFusee.accelVitMax;
		labResultatAccVitMax.setText(messageAccVitMax);
		
		messageAssVitMax = "" + pFusee.assietteVitMax;
		labResultatAssVitMax.setText(messageAssVitMax);
		

		messageDateAccMax = "" + pFusee.dateAccelerationMaximale;
		labResultatTempsAccMax.setText(messageDateAccMax);
		
		messageAltAccMax = "" + pFusee.altitudeAccMaximale;
		labResultatAltAccMax.setText(messageAltAccMax);
		
		messagePorteeAccMax = "" + pFusee.porteeAccMax;
		labResultatPorteeAccMax.setText(messagePorteeAccMax);
		
		messageVitAccMax = "" + pFusee.vitAccMax;
		labResultatVitAccMax.setText(messageVitAccMax);
		
		// The acceleration cell of this row shows accelerationMaximale, the peak value itself.
		messageAccAccMax = "" + pFusee.accelerationMaximale;
		labResultatAccAccMax.setText(messageAccAccMax);
		
		messageAssAccMax = "" + pFusee.assietteAccMax;
		labResultatAssAccMax.setText(messageAssAccMax);
		

		// The end-of-propulsion time comes from tempsFinProp.
		messageDateFdP = "" + pFusee.tempsFinProp;
		labResultatTempsFdP.setText(messageDateFdP);
		
		messageAltFdP = "" + pFusee.altitudeFdP;
		labResultatAltFdP.setText(messageAltFdP);
		
		messagePorteeFdP = "" + pFusee.porteeFdP;
		labResultatPorteeFdP.setText(messagePorteeFdP);
		
		messageVitFdP = "" + pFusee.vitFdP;
		labResultatVitFdP.setText(messageVitFdP);
		
		messageAccFdP = "" + pFusee.accFdP;
		labResultatAccFdP.setText(messageAccFdP);
		
		messageAssFdP = "" + pFusee.assietteFdP;
		labResultatAssFdP.setText(messageAssFdP);
		

		// The apogee time comes from tempsApogee.
		messageDateApogee = "" + pFusee.tempsApogee;
		labResultatTempsApogee.setText(messageDateApogee);
		
		messageAltApogee = "" + pFusee.altitudeApogee;
		labResultatAltApogee.setText(messageAltApogee);
		
		messagePorteeApogee = "" + pFusee.porteeApogee;
		labResultatPorteeApogee.setText(messagePorteeApogee);
		
		messageVitApogee = "" + pFusee.vitApogee;
		labResultatVitApogee.setText(messageVitApogee);
		
		messageAccApogee = "" + pFusee.accApogee;
		labResultatAccApogee.setText(messageAccApogee);
		
		messageAssApogee = "" + pFusee.assietteApogee;
		labResultatAssApogee.setText(messageAssApogee);

		
		// The ballistic-impact time and range come from tBalistique and porteeBalistique.
		messageDateImpBal = "" + pFusee.tBalistique;
		labResultatTempsImpBal.setText(messageDateImpBal);
		
		messageAltImpBal = "" + pFusee.altitudeImpBal;
		labResultatAltImpBal.setText(messageAltImpBal);
		
		messagePorteeImpBal = "" + pFusee.porteeBalistique;
		labResultatPorteeImpBal.setText(messagePorteeImpBal);
		
		messageVitImpBal = "" + pFusee.vitImpBal;
		labResultatVitImpBal.setText(messageVitImpBal);
		
		messageAccImpBal = "" + pFusee.accImpBal;
		labResultatAccImpBal.setText(messageAccImpBal);
		
		messageAssImpBal = "" + pFusee.assietteImpBal;
		labResultatAssImpBal.setText(messageAssImpBal);

		
		// The opening time, altitude and range take entry 0 of the parachute arrays, so those
		// arrays need at least one element or this throws ArrayIndexOutOfBoundsException.
		messageDateOuvPara = String.valueOf(pFusee.xTempsPara[0]);
		messageAltOuvPara = String.valueOf(pFusee.zAltitudePara[0]);
		messagePorteeOuvPara = String.valueOf(pFusee.xPorteePara[0]);

		// Only when nombreParachutes is exactly 2 is entry 1 appended after a " | " separator. Any
		// other count shows entry 0 alone. For example, opening times 12.5 and 30.0 give the text
		// "12.5 | 30.0".
		if (pFusee.nombreParachutes ==2) {
			messageDateOuvPara += " | " + String.valueOf(pFusee.xTempsPara[1]) ;
			messageAltOuvPara += " | " + String.valueOf(pFusee.zAltitudePara[1]) ;
			messagePorteeOuvPara += " | " + String.valueOf(pFusee.xPorteePara[1]) ;
		}

		// In this row the label texts are set only after the three combined strings are complete.
		// Speed, acceleration and attitude show a single value even when there are two parachutes.
		messageVitOuvPara = "" + pFusee.vitOuvPara;
		labResultatTempsOuvPara.setText(messageDateOuvPara);
		labResultatAltOuvPara.setText(messageAltOuvPara);
		labResultatPorteeOuvPara.setText(messagePorteeOuvPara);
		labResultatVitOuvPara.setText(messageVitOuvPara);
		
		messageAccOuvPara = "" + pFusee.accOuvPara;
		labResultatAccOuvPara.setText(messageAccOuvPara);
		
		messageAssOuvPara = "" + pFusee.assietteOuvPara;
		labResultatAssOuvPara.setText(messageAssOuvPara);

		
		// On prend les resultats du dernier parachute
		messageDateImpPara = "" + pFusee.dureeVol;
		// Impact altitude and range read entry 2 of zAltitudePara and xPorteePara whatever
		// nombreParachutes holds, so those arrays need at least three elements. The impact time
		// comes from dureeVol rather than from xTempsPara.
		messageAltImpPara = "" + pFusee.zAltitudePara[2];
		messagePorteeImpPara = "" + pFusee.xPorteePara[2];
		// The speed under parachute shows vPara1et2, and no acceleration or attitude is shown for
		// this row.
		messageVitImpPara = "" + pFusee.vPara1et2;
		labResultatTempsImpPara.setText(messageDateImpPara);
		labResultatAltImpPara.setText(messageAltImpPara);
		labResultatPorteeImpPara.setText(messagePorteeImpPara);
		labResultatVitImpPara.setText(messageVitImpPara);

	}

}
