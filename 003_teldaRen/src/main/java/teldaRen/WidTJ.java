/*
 * Provides the application's main panel, a menu bar and its actions: saving and loading the data
 * panel, exporting its tabs to PDF, an about box, and importing a motor text file as XML. The
 * after callback receives menu events and acts according to which item fired. Motor import asks
 * for a source file and then for categories of use. For each chosen category it finds a folder on
 * the classpath and calls formatageRASP. That method converts the file through the static openXml,
 * process_line and closeXml helpers, which share the static reader, result and handler fields and
 * must run in that order.
 */
package teldaRen;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.highLevel.GMenu;
import fr.dordemex.genius.highLevel.GMenuBar;
import fr.dordemex.genius.highLevel.GMenuItem;
import fr.dordemex.genius.highLevel.GMultipleChoice;
import fr.dordemex.genius.logger.GLogger;
import fr.dordemex.genius.lowLevel.GDialog;
import fr.dordemex.genius.lowLevel.GImage;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.utils.GContextFileManagement;
import fr.dordemex.genius.utils.GFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;

public class WidTJ extends GPanel implements GListener
{
	/**
	 * Content panel that is shown by generic(), saved and loaded through gfm, and whose tabs are
	 * exported to PDF.
	 */
	WidTJDataPanel widTJDataPanel;

    private GMenuItem itemLoad;
    private GMenuItem itemSave;
    private GMenuItem itemImportMotor;
    private GMenuItem itemQuit;
    private GMenuItem itemPrint;
    private GMenuItem itemHelp;
    
    private GMenu fileMenu;
    private GMenu aboutMenu;

    /**
     * Static state shared by the XML helpers: formatageRASP sets in and out, openXml creates th,
     * and process_line and closeXml write through th. A second conversion started before the first
     * ends would replace all three.
     */
    static BufferedReader in;
	static StreamResult out;
	static TransformerHandler th;

    // Barre de menu
    private GMenuBar bar;

    GFileFilter filter = new GFileFilter("", ".xml", "Fichiers Pegase");
    /**
     * File context used by Save and Open, built on the current directory and the .xml filter
     * above.
     */
    GContextFileManagement gfm = new GContextFileManagement(".", "Test",
        filter);

    private GAboutDialogWidget dialog;
    private GMoteurDialogWidget dialogMoteur;
    
    /**
     * Selected index i in the motor dialog picks entry i here, so this order must follow the
     * labels given to choixDossiers.
     */
    private String[] cheminDossiersMoteurs = {"/moteurs/h2O/", "/moteurs/micro/", "/moteurs/rocketry/", "/moteurs/minif/", "/moteurs/fusex/", "/moteurs/bi/"}; 
    

    /**
     * Builds the menus in display order and creates both dialogs up front so that after() can show
     * them. Import and About get no keyboard accelerator.
     */
    public WidTJ() throws GException
    {

    	widTJDataPanel = new WidTJDataPanel();

        // File Menu
        fileMenu = new GMenu("Fichier");
        aboutMenu = new GMenu("?");

        // Load
        itemLoad = new GMenuItem("Ouvrir");
        itemLoad.setAccelerator(KeyEvent.VK_O, ActionEvent.CTRL_MASK);

        // Save
        itemSave = new GMenuItem("Sauvegarder");
        itemSave.setAccelerator(KeyEvent.VK_S, ActionEvent.CTRL_MASK);

        // Import moteur
        itemImportMotor = new GMenuItem("Importer moteur");

        // Quit
        itemQuit = new GMenuItem("Quitter");
        itemQuit.setAccelerator(KeyEvent.VK_Q, ActionEvent.CTRL_MASK);
        
     // Print
        itemPrint = new GMenuItem("Exporter en PDF");
        itemPrint.setAccelerator(KeyEvent.VK_P, ActionEvent.CTRL_MASK);
        
     // Help
        itemHelp = new GMenuItem("A propos de");

        // Ajout des items dans le menu
        fileMenu.add(itemLoad);
        fileMenu.add(itemSave);
        fileMenu.add(itemImportMotor);
        fileMenu.add(itemPrint);
        fileMenu.add(itemQuit);
        
        aboutMenu.add(itemHelp);

        // Ajout du menu dans la barre de menu
        bar = new GMenuBar(this);
        bar.add(fileMenu);
        bar.add(aboutMenu);

        dialog = new GAboutDialogWidget("A propos de");
        
        dialogMoteur = new GMoteurDialogWidget("Choix du type de fusées");

    }

    public void display() throws GException
    {
        generic();
    }

    /**
     * Places the data panel in this panel; display() only delegates here.
     */
    public void generic() throws GException
    {
        put(widTJDataPanel);
    }

    public GMenuBar getBar()
    {
        return bar;
    }

    /**
     * Nothing happens before an event; all menu handling is in after().
     */
    public void before(GEvent e) throws GException
    {
        // nothing to do
        return;
    }

    /**
     * Each test compares the event's final source with one menu item. The items are distinct, so
     * one branch at most runs per event.
     */
    public void after(GEvent e) throws GException
    {
        if (e.getFinalSource().equals(itemSave))
            gfm.selectSaveFile(widTJDataPanel, true);
        if (e.getFinalSource().equals(itemLoad))
            gfm.selectLoadFile(widTJDataPanel, true);
        if (e.getFinalSource().equals(itemHelp))
            dialog.show();
        if (e.getFinalSource().equals(itemQuit))
            IHMPrincipale.quitter();
        if (e.getFinalSource().equals(itemPrint))
        {
        	JFileChooser fc = new JFileChooser();

    		int returnVal = fc.showSaveDialog(null);

	        if (returnVal == JFileChooser.APPROVE_OPTION) 
	        {
	            File fichier = fc.getSelectedFile();
	            String pathPDF;
	            
	            // The check is case-sensitive: "rapport" becomes "rapport.pdf", and "x.PDF"
	            // becomes "x.PDF.pdf".
	            if(fichier.getPath().endsWith(".pdf"))
	            {
	            	 pathPDF = fichier.getPath();
	            }
	            else 
	            {
		            pathPDF = fichier.getPath()+".pdf";
	            }
	            
	         // The PDF is written only after the user approves the dialog. Cancelling leaves
	         // nothing exported.
	         ExportToPDF export = new ExportToPDF(pathPDF, widTJDataPanel.tabs, 2000);
	         export.start();
        	} 
        }
        
		if (e.getFinalSource().equals(itemImportMotor))
        {
        	// The motor file is chosen first, then its categories of use. If the user cancels,
        	// nothing is imported.
        	JFileChooser fc = new JFileChooser();

    		int returnVal = fc.showOpenDialog(null);

	        if (returnVal == JFileChooser.APPROVE_OPTION) 
	        {
	            File fichier = fc.getSelectedFile();
	            System.out.println(fichier.getPath());
	            dialogMoteur.show();
	            
	            // The selection is read again on every pass. Each selected category writes its own
	            // copy of the converted file into its folder.
	            for(int i=0; i < dialogMoteur.choixDossiers.getSelectedValues().length;i++)
	            {
	            	System.out.println(cheminDossiersMoteurs[dialogMoteur.choixDossiers.getSelectedValues()[i]]);
	            	// The folder is resolved on the classpath, and its path is where the XML file
	            	// is written. A folder missing from the classpath is shown to the user.
	            	URL dossier = getClass().getResource(cheminDossiersMoteurs[dialogMoteur.choixDossiers.getSelectedValues()[i]]);
	            	if (dossier == null)
	            		GEnvironment.getGLog().writeLogError(GLogger.Type.USER, "Importer moteur", "Dossier des moteurs introuvable : " + cheminDossiersMoteurs[dialogMoteur.choixDossiers.getSelectedValues()[i]], true);
	            	else
	            		formatageRASP(fichier.getPath(), dossier.getPath());
	            }
	            return;
        	} 
        }

    }

    /**
     * About box. Its labels and logo are built in the instance initializer, so they exist before
     * generic() places them.
     */
    public class GAboutDialogWidget extends GDialog
    {
        private GImage logoCNES;
        private GLabel nomLogiciel;
        private GLabel acronymeLogiciel;
        private GLabel versionLogiciel;
        private GLabel auteursLogiciel;

        {
            // The image is loaded from a classpath resource path.
            this.logoCNES = new GImage("/images/logoCnes2017.png");
            
            // Logo centré horizontalement
            this.logoCNES.setInnerDescendantConstraint(
                    new GConstraint(
                            GConstraint.alignx(GConstraint.XAlign.Center)));
            
			this.nomLogiciel = new GLabel("PEGASE");
            this.acronymeLogiciel = new GLabel("Programme d'Evaluation Générique d'Aérnoefs Spatiaux Etudiants");
            this.versionLogiciel = new GLabel("Version : 0.1");
            this.auteursLogiciel = new GLabel("© Exemple 2017 : J.Dupont, M.Durand");
        }

        public GAboutDialogWidget(String title)
        {
            super(title);
        }

        public void display() throws GException
        {
            this.generic();
        }

        public void generic() throws GException
        {
            this.put(logoCNES);
            this.put(this.nomLogiciel);
            this.put(this.acronymeLogiciel);
            this.put(this.versionLogiciel);
            this.put(this.auteursLogiciel);
        }
    }
    
    /**
     * Dialog that lists the categories of use. Its choixDossiers field is read directly by
     * after().
     */
    public class GMoteurDialogWidget extends GDialog
    {
        public GMultipleChoice choixDossiers;
        
        {
        	// An empty initial selection means no category is checked when the dialog first opens.
        	int[] selected= new int[] {};
            this.choixDossiers = new GMultipleChoice("Choix de", "Le moteur sera utilisable pour les :", selected, new String[] {"Fusées à eau","Microfusées","Rocketry Challenge","Minifusées","Fusées Expérimentales"});
        }
        
        public GMoteurDialogWidget(String title)
        {
            super(title);
        }

        public void display() throws GException
        {
            this.generic();
        }

        public void generic() throws GException
        {   
            this.put(this.choixDossiers);
        }
    }
    
    /**
     * Converts the text file at cheminRASP into an XML file in the folder dossier. Each line of
     * the input becomes one element under a "moteur" root.
     */
    public void formatageRASP(String cheminRASP, String dossier)
	{
		try (BufferedReader lecteur = new BufferedReader(new FileReader(cheminRASP)))
		{	
			in = lecteur;
			// Only the last extension is replaced, because the pattern stops at dots and at either
			// slash. A name with no extension is left as it is, so "/data/m" gives "/x/m".
			String nomSortie = cheminRASP.replaceFirst("\\.[^.\\\\/]*$", ".xml");
			// The output keeps only the file name after the last platform separator, with its extension
			// replaced by ".xml", and puts it in the target folder. For example, "/data/m.eng" in
			// folder "/x/" gives "/x/m.xml".
			nomSortie = dossier+nomSortie.substring(nomSortie.lastIndexOf(File.separator)+1, nomSortie.length());
			System.out.println(nomSortie);
			// Must be set before openXml, which binds the handler to this result.
			out = new StreamResult(nomSortie);

			// Starts the document and opens the root element. This must come before any
			// process_line call.
			openXml("moteur");

			String ligne;

			// Lines are copied as they are, including empty ones, until the reader reaches end of
			// input.
			while ((ligne = in.readLine()) != null) 
			{
				process_line(ligne);
			}

			// Closing the root ends the document. If an exception happens earlier, it is skipped
			// and the output is left incomplete.
			closeXml("moteur");
		} catch (Exception e) 
		{
			// Any read or XML error is shown to the user here and is not passed back to the caller.
			GEnvironment.getGLog().writeLogError(GLogger.Type.USER, "Importer moteur", "Moteur non importé dans " + dossier + " : " + e.getMessage(), true);
		}
	}
    
	/**
	 * Creates a new SAX transformer handler on each call, bound to the static result out. The
	 * handler is kept in th for the other two helpers.
	 */
	public static void openXml(String xmlRootName) throws ParserConfigurationException, TransformerConfigurationException, SAXException {
		SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory
				.newInstance();

		th = tf.newTransformerHandler();
		th.setResult(out);
		th.startDocument();
		// The namespace URI, local name and attributes are passed as null, and only the qualified
		// name is given.
		th.startElement(null, null, xmlRootName, null);
	}
    
	/**
	 * Wraps one input line, as character data, in a "titre" element under the open root. It needs
	 * openXml to have run first.
	 */
	public static void process_line(String s) throws SAXException {
			th.startElement(null, null, "titre", null);
			th.characters(s.toCharArray(), 0, s.length());
			th.endElement(null, null, "titre");
	}
    
    /**
     * Closes the element named xmlRootName. It must match the name passed to openXml for the
     * document to be well formed.
     */
    public static void closeXml(String xmlRootName) throws SAXException {
		th.endElement(null, null, xmlRootName);
		th.endDocument();
	}

}
