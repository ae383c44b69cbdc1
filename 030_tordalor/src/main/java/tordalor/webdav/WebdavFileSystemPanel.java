/*
 * Lets the user pick or type a WebDAV location and then points the given JFileChooser at it. An
 * editable combo box offers the locations known to the WebdavManager, which is fetched from the
 * WebdavSupport plug-in of the current context. A shared listener enables the connect button only
 * while the editor text parses as a URL. Connecting builds an HttpClient with the manager's
 * credentials for that URL, installs WebDAV file and file-system views on the chooser, opens their
 * default directory and stores the location as known. Any failure logs the error, installs empty
 * views and shows an error message.
 */
package tordalor.webdav;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.Validate;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.log4j.Logger;

import plugins.WebdavSupport;

import seeme.commons.io.SeeMeURL;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.swing.filechooser.EmptyFileSystemView;
import seeme.swing.filechooser.EmptyFileView;
import seeme.system.SeeMeContextFactory;

import tordalor.webdav.swing.filechooser.WebdavFileSystemView;
import tordalor.webdav.swing.filechooser.WebdavFileView;

public class WebdavFileSystemPanel extends JPanel {

  private static final long serialVersionUID = 5693950745889000311L;
  
  private static final Logger LOGGER = Logger.getLogger(WebdavFileSystemPanel.class);

  private static final String EMPTY_ELEMENT = "";

  private JFileChooser itsFileChooser;

  private JComboBox itsHostlistComboBox;

  private JButton itsConnectButton;

  /**
   * A single instance listens both for combo-box actions and for key releases in its editor, so
   * the button state follows selection as well as typing.
   */
  private final class Listener extends KeyAdapter implements

                                                 ActionListener {

   
    /**
     * Reads the editor's text rather than the selected item, because typed text does not become
     * the selected item until Enter.
     */
    public void keyReleased(final KeyEvent event) {
      final JTextField textField = (JTextField)WebdavFileSystemPanel.this.itsHostlistComboBox.getEditor()
                                                   .getEditorComponent();
      String text = textField.getText();
      onTxt(text);
    }

    
    public void actionPerformed(final ActionEvent event) {
      String text = (String)WebdavFileSystemPanel.this.itsHostlistComboBox.getSelectedItem();
      onTxt(text);
    }

    private void onTxt(String text) {
      boolean empty = (text == null || ObjectUtils.equals(text, ""));
      boolean isURL = false;
      try {
        new URL(text);
        isURL = true;
      } catch (Throwable ex) {
      }
      WebdavFileSystemPanel.this.itsConnectButton.setEnabled((!empty) && isURL);
    }
  }

  /**
   * Connects to the location in the editor; on any failure the chooser is left on empty views
   * rather than a half-configured WebDAV view.
   */
  private class ConnectAction extends AbstractAction {

    private static final long serialVersionUID = -4165947192451050404L;

    
    public void actionPerformed(final ActionEvent actionEvent) {
      // The text in the editor counts, as for enabling this button: a typed location is not yet
      // the selected item when the button is pressed without Enter.
      final String selectedUrl = (String)WebdavFileSystemPanel.this.itsHostlistComboBox.getEditor().getItem();
      try {
        changeFileSystemView(new URL(selectedUrl));
      } catch (final Throwable ex) {
        LOGGER.error(ex, ex);
        setEmptyRepository();
        popupMessage(ex.getLocalizedMessage());
      }
    }
  }

  /**
   * The chooser must be set before initComponents, since this panel later replaces that chooser's
   * views.
   */
  public WebdavFileSystemPanel(final JFileChooser jfc) {
    itsFileChooser = jfc;
    initComponents();
  }

  private void popupMessage(String localizedMessage) {
    SeeMeMessage.displayError(localizedMessage);
  }

  private void initComponents() {
    setAlignmentX(Component.LEFT_ALIGNMENT);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // prepend an empty entry to the known locations
    String[] knownLocations = getWebdavManager().getKnownLocations();
    // Example: known locations [a, b] become [b, a], then [b, a, ""], then ["", a, b].
    ArrayUtils.reverse(knownLocations);
    knownLocations = (String[])ArrayUtils.add(knownLocations, EMPTY_ELEMENT);
    ArrayUtils.reverse(knownLocations);
    itsHostlistComboBox = new JComboBox(knownLocations);
    itsHostlistComboBox.setEditable(true);
    itsHostlistComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    final Listener onoff = new Listener();
    itsHostlistComboBox.addActionListener(onoff);
    itsHostlistComboBox.getEditor().getEditorComponent().addKeyListener(onoff);
    // Capping the maximum height at the preferred height keeps the vertical BoxLayout from
    // stretching the combo box.
    itsHostlistComboBox.setMaximumSize(new Dimension(1000, (int)itsHostlistComboBox.getPreferredSize().getHeight()));

    itsConnectButton = new JButton(SeeMeResourceGrabber.getText(WebdavSupport.class, "FileDialogWebdavOpen"));
    // Starts disabled because the first entry is empty.
    itsConnectButton.setEnabled(false);
    itsConnectButton.addActionListener(new ConnectAction());

    add(itsHostlistComboBox);
    add(Box.createRigidArea(new Dimension(0, 5)));
    add(itsConnectButton);
  }

  private void changeFileSystemView(final URL httpURL) throws IOException, DavException {
    // The repository-tagged URL is the key for the manager's credentials lookup.
    SeeMeURL seeMeUrl = SeeMeURL.newInstance(httpURL.toExternalForm(), WebdavRepository.ID);
    final HttpClient httpClient = WebdavUtils.createHttpClient(httpURL,
                                         getWebdavManager().getCredentialsProvider(seeMeUrl),
                                         null);
    // The current filter is saved here and set again after updateUI.
    FileFilter fileFilter = itsFileChooser.getFileFilter();
    final WebdavFileSystemView webdavFileSystemView = new WebdavFileSystemView(httpURL.getPath(), httpClient);
    final WebdavFileView webdavFileView = new WebdavFileView();
    itsFileChooser.setFileView(webdavFileView);
    itsFileChooser.setFileSystemView(webdavFileSystemView);
    // The default directory comes from the WebDAV view built on the URL's path.
    File baseDir = webdavFileSystemView.getDefaultDirectory();
    itsFileChooser.setCurrentDirectory(baseDir);
    Validate.isTrue(itsFileChooser.getFileSystemView() == webdavFileSystemView);
    Validate.isTrue(itsFileChooser.getFileView() == webdavFileView);
    // Rescanning and updating the UI make the list show the new view's contents.
    itsFileChooser.rescanCurrentDirectory();
    itsFileChooser.updateUI();
    itsFileChooser.setFileFilter(fileFilter);
    // The location is stored only after every earlier step returned without throwing, so a failed
    // connection is not added to the known locations.
    getWebdavManager().addKnownLocation(httpURL.toExternalForm());
  }

  /**
   * The manager is looked up through the plug-in manager on each call.
   */
  private WebdavManager getWebdavManager() {
    WebdavManager webdavManager = ((WebdavSupport)SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(WebdavSupport.class))
           .getWebdavManager(); 
    return webdavManager;
  }

  /**
   * Replaces both views with empty ones, moves to their default directory and rescans.
   */
  private void setEmptyRepository() {
    EmptyFileSystemView emptyFileSystemView = new EmptyFileSystemView();
    EmptyFileView emptyFileView = new EmptyFileView();
    itsFileChooser.setFileView(emptyFileView);
    itsFileChooser.setFileSystemView(emptyFileSystemView);
    itsFileChooser.setCurrentDirectory(emptyFileSystemView.getDefaultDirectory());
    itsFileChooser.rescanCurrentDirectory();
  }

}
