/*
 * Singleton button set of gesture buttons: "<" and ">" on top; "a", "r", "Z", "S" and "E" on the
 * bottom. Each is a GestureSmartButton keyed by its caption.
 */
package tordalor.smartbuttons.presmode;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class GestureButtonSet extends ButtonSet {

	private static GestureButtonSet instance;

	private GestureButtonSet() {
		initButtonSet();
	}
	
	/**
	 * Lazily creates the single instance on first call. The private constructor makes this the
	 * only way to obtain one.
	 */
	public static GestureButtonSet getInstance(){
		if(instance == null){
			instance = new GestureButtonSet();
		}
		return instance;
	}

	@Override
	public void initButtonSet() {
		String[] gesturesTop = {"<",">"};
		String[] gesturesBottom = {"a","r","Z","S","E"};
		for (int i = 0; i < gesturesTop.length; i++) {
			buttonsTop.add(new GestureSmartButton(this, gesturesTop[i]));
		}
		for (int i = 0; i < gesturesBottom.length; i++) {
			buttonsBottom.add(new GestureSmartButton(this, gesturesBottom[i]));
		}

	}
}
