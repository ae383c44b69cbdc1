/*
 * Plain holder for two strings, the last action and the locked action, read and written without
 * checks; both start as null.
 */
package seeme.gui;

/** @noinspection UnusedDeclaration*/
public class ActionLockHolder {

	private String itsLastAction;
	private String itsLockedAction;

	public ActionLockHolder() { }
	
	public void setLastAction(String lastAction) {
		itsLastAction = lastAction;
	}

	public String getLastAction() {
		return itsLastAction;
	}

	public void setLockedAction(String lockedAction) {
		itsLockedAction = lockedAction;
	}

	public String getLockedAction() {
		return itsLockedAction;

	}
}
