/*
 * Builds a landscape A4 PDF holding one screenshot per tab of a tabbed pane, on its own thread.
 * For each tab it asks the Swing event thread to select it, then waits the delay. It then captures
 * the main frame's screen area, writes it to a temporary PNG beside the PDF, scales it onto a page
 * and deletes the file. Afterwards the document is closed and the first selected tab is
 * reselected.
 */
package teldaRen;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.codec.PngImage;

import fr.dordemex.genius.lowLevel.GTabbedPane;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class ExportToPDF extends Thread {
	public GTabbedPane tabs;
	public int delay;
	public String pathPDF, pathPDFFolder;

	public ExportToPDF(String pathPDF, GTabbedPane tabs, int delay) {
	  this.tabs = tabs;
	  this.delay = delay;
	  this.pathPDF = pathPDF;
	}

	@Override
	public void run() {
	  try {
	    // Remembered so the user's tab can be reselected once all pages are captured.
	    int actualTab = tabs.getJTabbedPane().getSelectedIndex();
	    // Zero margins let each screenshot fill the whole page.
	    Document document = new Document(PageSize.A4.rotate(), 0, 0, 0, 0);
	    PdfWriter.getInstance(document, new FileOutputStream(pathPDF));
	    // Keeps the trailing separator; with no separator in the path this is empty, so the PNGs
	    // land in the working directory.
	    pathPDFFolder = pathPDF.substring(0, pathPDF.lastIndexOf(File.separator)+1);
	    document.open();
	    for (int i=0 ; i<tabs.getTabCount();i++) {
	      final int onglet = i;
	      SwingUtilities.invokeLater(() -> tabs.getJTabbedPane().setSelectedIndex(onglet));
	      // give the event thread time to select and paint the tab before the screen capture
	      try {
	        Thread.sleep(delay);
	      } catch (InterruptedException err) {
	        err.printStackTrace();
	      }
	      try {
	        // These are screen coordinates, so any window covering the frame is captured too.
	        Rectangle screenRectTab = IHMPrincipale.frame.getJFrame().getBounds();
	        File docfileTab = new File(pathPDFFolder+"image_"+String.valueOf(i)+".png");
	        BufferedImage captureTab = new Robot().createScreenCapture(screenRectTab);
	        ImageIO.write(captureTab, "png", docfileTab);
	        Image pngTab = PngImage.getImage(pathPDFFolder+"image_"+String.valueOf(i)+".png");
	        // The smaller ratio keeps the aspect ratio and fits both sides; a 1684x1000 image on
	        // the 842x595 page gives min(50, 59.5) = 50%.
	        pngTab.scalePercent(Math.min(((PageSize.A4.rotate().getWidth() / pngTab.getWidth()) * 100), ((PageSize.A4.rotate().getHeight() / pngTab.getHeight()) * 100)));
	        document.add(pngTab);
	        // Only reached if capture, write and add all succeeded; otherwise the PNG stays and
	        // that tab gets no page.
	        docfileTab.delete();
	      } catch (AWTException e) {
	        e.printStackTrace(); 
	      } catch (IOException e) {
	        e.printStackTrace();
	      } catch (DocumentException e) {
	        e.printStackTrace();
	      }
	    }
	    document.close();
	    // Runs on the event thread, like the selections in the loop.
	    SwingUtilities.invokeLater(() -> tabs.getJTabbedPane().setSelectedIndex(actualTab));
	  } catch (FileNotFoundException fnfex) {
	    fnfex.printStackTrace();
	  } catch (DocumentException dex) {
	    dex.printStackTrace();
	  }
	}
}
