/*
 * Carries a receiver's name, icon and address as a serializable bean, so a ReceiverInfo can travel
 * through Java serialization along with its ImageIcon.
 */
package tordalor.inbox.io;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Angaben ueber einen Empfaenger (Name, Avatar, Adresse), wie sie die
 * UserInfoMessage uebertraegt.
 */
public class ReceiverInfo implements Serializable {

	/**
	 * The value is fixed, so serialized instances stay readable while the fields keep the same
	 * shape. Changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -2364870932815496013L;

	private String name;

	private ImageIcon imageIcon;

	private String adress;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public ImageIcon getImageIcon() {
		return imageIcon;
	}

	public void setImageIcon(final ImageIcon imageIcon) {
		this.imageIcon = imageIcon;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(final String adress) {
		this.adress = adress;
	}
}
