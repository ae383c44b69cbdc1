/*
 * Checks for a newer release by comparing Starter.RELEASE_DATE with a date built from the first
 * three lines read from the version URL. If the online date is later, a dialog offers to open the
 * download URL in the desktop browser, open preferences, or cancel. Otherwise a dialog offers
 * preferences or cancel. If the online date can't be read, only an info message is shown. Dialog
 * texts come from the injected resource grabber, and preferences are opened through the injected
 * controller.
 */
package seeme.io.update;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

import javax.annotation.Resource;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.commons.Toolbox;
import seeme.commons.io.update.IUpdateManager;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeMessage;
import seeme.gui.prefs.impl.GeneralOptionsPanel;
import seeme.utils.IResourceGrabber;

/**
 * Implementation of IUpdateManager -> compares the local release date with a date read from the version URL
 */
public class DefaultUpdateManager implements IUpdateManager {

  private static final Logger LOGGER = Logger.getLogger(DefaultUpdateManager.class);
  /**
   * With the empty default, new URL("") throws a MalformedURLException, an IOException, so
   * extractOnline returns null and only the info message appears.
   */
  private String itsVersionURL = "";
  private String itsDownloadURL = "";

  @Resource
  private SeeMeController itsSeeMeController;
  @Resource
  private IResourceGrabber itsResourceGrabber;
  
  public void setVersionURL(String aVersionURL) {
    itsVersionURL = aVersionURL;
  }

  public void setDownloadURL(String aDownloadURL) {
    itsDownloadURL = aDownloadURL;
  }

  public String getVersionURL() {
    return itsVersionURL;
  }

  public String getDownloadURL() {
    return itsDownloadURL;
  }
  
  @Override
  public void checkForUpdate() {

    // Never shown here; it is disposed only after the browser has been opened.
    JFrame updateFrame = new JFrame("Update-Informationen");

    // Lokale Daten ermitteln
    ///////////////////////   
    Date version = Starter.RELEASE_DATE;
    String string_c = Starter.RELEASE_DATE.toString();
    LOGGER.info("lokale Version: " + string_c);


    // Online-Daten zur Versionsinformationen ermitteln
    /////////////////////////////////////////////////// 
    Date web_version = extractOnline();
    
    // Covers read errors, unparsable lines and a response shorter than three lines.
    if (web_version == null) {
      SeeMeMessage.displayInfo("keine Online-Versionsinfo ermittelbar.");
      return;
    }
    
    String web_versionString = web_version.toString();
    LOGGER.info("Online Version: " + web_versionString);
    
    
    // Date.before is strict, so an online date equal to the local release date takes the no-update
    // branch.
    if (version.before(web_version)) {
      LOGGER.info("Es liegt eine neue Version vor.");
      
      // Angebot zum Update genererieren
      Object[] updateOptions = { itsResourceGrabber.getText("ButtonOpenWebsite"), 
          itsResourceGrabber.getText("ButtonPreferences"), itsResourceGrabber.getText("ButtonCancel") };
      // Returns the index into updateOptions: 0 opens the website, 1 opens preferences, 2 cancels;
      // closing the dialog returns -1, which matches no branch.
      int updateHint = JOptionPane.showOptionDialog(null,
          itsResourceGrabber.getText("UpdateSuccess"),
          itsResourceGrabber.getText("UpdateHint"), 
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.INFORMATION_MESSAGE, 
          null, 
          updateOptions, 
          updateOptions[2]);
      
      if (updateHint == 0) {
        LOGGER.info("Webseite aufrufen");
        try {
          // A URISyntaxException from a malformed download URL, or an IOException from the
          // browser, is only logged.
          URI uri = new URI(itsDownloadURL);
          Desktop.getDesktop().browse(uri);
          
          updateFrame.setVisible(false); // hide the Frame
          updateFrame.dispose(); // destroy the Frame
          
        } catch (IOException e) {
          LOGGER.warn(e, e);
        } catch (URISyntaxException e) {
          LOGGER.warn(e, e);
        }
      } else if (updateHint == 1) itsSeeMeController.performPreferencesMenu("general");
      else if (updateHint == 2) LOGGER.info("Schließen");
      
    } else {
      LOGGER.info("Es liegt keine neue Version vor.");
      // Angebot, die Einstellungen zu öffnen
      Object[] updateFailOptions = { itsResourceGrabber.getText("ButtonPreferences"),
          itsResourceGrabber.getText("ButtonCancel") };
      int updateFailHint = JOptionPane.showOptionDialog(null,
          itsResourceGrabber.getText("UpdateFail"),
          itsResourceGrabber.getText("UpdateHint"),
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.INFORMATION_MESSAGE,
          null, 
          updateFailOptions,
          updateFailOptions[1]);

      // Index 0 is the preferences button; Cancel (index 1) and closing the dialog do nothing.
      if (updateFailHint == 0) {
        itsSeeMeController.performPreferencesMenu(GeneralOptionsPanel.ID);
      }
    }
  }

  
  /**
   * Öffnet einen Stream auf die Versionsdatei und liest Jahr, Monat und Tag. Achtung: langsam 
   */
  protected Date extractOnline() {
    BufferedReader reader = null;
    
    // Online-Daten zur Versionsinformationen ermitteln
    /////////////////////////////////////////////////// 
    
    int year;
    int month;
    int date;

    try {
        // Create a URL for the desired page
        URL url = new URL(itsVersionURL);

        // Read the first three lines returned by the server
        reader = new BufferedReader(new InputStreamReader(url.openStream()));
        
        // readLine returns null after the stream ends. For a two-line response the third value is
        // null, parseInt throws NumberFormatException, and the method returns null.
        String year_string  = reader.readLine();
        String month_string = reader.readLine();
        String date_string  = reader.readLine();
        
        LOGGER.info("year: "    + year_string);
        LOGGER.info("month: " + month_string);
        LOGGER.info("date: "  + date_string);
        
        // Lines must be bare integers; surrounding whitespace also causes a NumberFormatException.
        year = Integer.parseInt(year_string);
        month = Integer.parseInt(month_string);
        date = Integer.parseInt(date_string);

    } catch (IOException e) {
      LOGGER.warn(e, e);
      return null;
    } catch (NumberFormatException e) {
      LOGGER.warn(e, e);
      return null;
    } finally {
      // Runs on every path, including the early null returns, so the stream is closed each time.
      IOUtils.closeQuietly(reader);
    }
    
    // Reached only when all three lines parsed.
    Date web_version = Toolbox.getCleanedDate(year, month, date);
    
    return web_version;
  }
}
