package fr.dordemex.genius.standardapplication;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.lowLevel.GDialog;
import fr.dordemex.genius.lowLevel.GImage;
import fr.dordemex.genius.lowLevel.GLabel;

import java.awt.Font;

/**
 * The "About" box of an application: its logo, name, description, organisation and version, centred.
 */
public class GAboutDialog extends GDialog {
  private final GImage m_logo;

  private final GLabel m_title;

  private final GLabel m_description;

  private final GLabel m_organisation;

  private final GLabel m_version;

  /**
   * @param title
   *        name of the application, also the title of the window
   * @param description
   *        what the application does
   * @param organisation
   *        organisation owning the application
   * @param version
   *        version text
   * @param logoResource
   *        classpath path of the logo image
   */
  public GAboutDialog(final String title, final String description, final String organisation,
      final String version, final String logoResource) {
    super(title);
    m_logo = new GImage(logoResource);
    m_title = new GLabel(title);
    m_title.getJLabel().setFont(m_title.getJLabel().getFont().deriveFont(Font.BOLD));
    m_description = new GLabel(description);
    m_organisation = new GLabel(organisation);
    m_version = new GLabel(version);
    for (GLabel label : new GLabel[] {m_title, m_description, m_organisation, m_version}) {
      label.setConstraint(new GConstraint(GConstraint.newline(), GConstraint.alignx(GConstraint.XAlign.Center)));
    }
    m_logo.setConstraint(new GConstraint(GConstraint.newline(), GConstraint.alignx(GConstraint.XAlign.Center)));
  }

  public void display() throws GException {
    generic();
  }

  public void generic() throws GException {
    put(m_logo);
    put(m_title);
    put(m_description);
    put(m_organisation);
    put(m_version);
  }
}
