/*
 * Swing properties panel titled "WebDAV", with an icon loaded from a resource beside this class
 * and an ID equal to its class name. changeObservedModel accepts a model only when it has a
 * SeeMeURL whose repository id equals WebdavRepository.ID.
 */
package tordalor.webdav.gui.props;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;

import seeme.commons.io.SeeMeURL;
import seeme.gui.SeeMeModel;
import seeme.gui.props.AbstractPropsPanel;

import tordalor.webdav.WebdavRepository;

public class WebdavModelPropsPanel extends AbstractPropsPanel {

	private static final long serialVersionUID = 831116504881759254L;

	public static final String ID = WebdavModelPropsPanel.class.getName();

	public WebdavModelPropsPanel() {
		super();
		itsTitle = "WebDAV";
		itsIcon = new ImageIcon(WebdavModelPropsPanel.class
				.getResource("synch_synch.gif"));
	}

	protected boolean changeObservedModel(SeeMeModel model) {
		SeeMeURL seeMeURL = model.getSeeMeURL();
		if (seeMeURL == null) {
			return false;
		}
		// StringUtils.equals is null-safe, so a URL with no repository id is refused rather than
		// throwing.
		if (!StringUtils.equals(seeMeURL.getRepositoryId(),
				WebdavRepository.ID)) {
			return false;
		}
		return true;
	}

	public String getID() {
		return ID;
	}

}
