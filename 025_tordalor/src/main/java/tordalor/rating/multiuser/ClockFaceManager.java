/*
 * Holds one shared set of twelve user labels, their colours and per-user rating quotas. Each
 * getInstance call rebinds that shared instance to the given model. On rebinding, quotas are read
 * from the model's persistent extension, or seeded with 5 if the extension is absent. Stored
 * quotas use the key user + "#" + RatingInfo.currentVotingIndex, so each voting index keeps
 * separate counts. userRated and setQuota write each change back to the extension.
 */
package tordalor.rating.multiuser;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Model;
import seeme.model.structure.extensible.ElementExtension;

import tordalor.rating.RatingInfo;

public class ClockFaceManager {

	List<String> users = new ArrayList<String>();
	List<Color> colors = new ArrayList<Color>();
	
	// specifies how much times each user can rate
	int[] quotas = new int[12];
	
	private static final int DEFAULT_QUOTA = 5;

	private ElementExtension extension;
	private static ClockFaceManager instance;

	public static ClockFaceManager getInstance(Model model) {
		if (instance == null) {
			instance = new ClockFaceManager();
		}

		// Runs on every call, so the quotas and extension always belong to the most recently
		// passed model.
		instance.setModel(model);
		return instance;
	}

	// singelton
	private ClockFaceManager() {
		String[] userStrings = { "M", "N", "S", "K", "R", "E", "A", "G", "T", "L", "H", "Z" };
		// Parallel HSB components; entry i gives the colour of userStrings[i].
		float[] hues = { .58f, 0.0f, 0.16f, 0.33f, 0.5f, 0.66f, 0.83f, 0f, 0f, 0f, 0.08f, 0.25f };
		float[] sats = { 0.3f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.5f };
		float[] brights = { 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.5f, 0.0f, 1.0f, 1.0f };

		for (int i = 0; i < 12; i++) {
			users.add(userStrings[i]);
			colors.add(Color.getHSBColor(hues[i], sats[i], brights[i]));
			quotas[i] = DEFAULT_QUOTA;
		}
	}

	private void setModel(Model model) {
		// Reads stored quotas under the current voting index when the model already has this
		// extension; otherwise creates it and writes the default for all twelve users.
		if (model.getCanvasConnector().getExtensibleComponent().containsExtension(ClockFaceManager.class)) {
			extension = model.getCanvasConnector().getExtensibleComponent()
					.getPersistentElementExtension(ClockFaceManager.class);
			// get existing quotas
			for (int i = 0; i < 12; i++) {
				quotas[i] = extension.getInt(users.get(i) + "#" + RatingInfo.currentVotingIndex);
			}
		} else {
			extension = model.getCanvasConnector().getExtensibleComponent()
					.getPersistentElementExtension(ClockFaceManager.class);
			for (int i = 0; i < 12; i++) {
				extension.putInt(users.get(i) + "#" + RatingInfo.currentVotingIndex, DEFAULT_QUOTA);
				quotas[i] = DEFAULT_QUOTA;
			}
		}
	}
	
	/**
	 * Resets all twelve quotas to the default under whatever voting index RatingInfo holds at call
	 * time, overwriting stored values.
	 */
	public void setQuotaForNewVoting(Model model){
		extension = model.getCanvasConnector().getExtensibleComponent()
				.getPersistentElementExtension(ClockFaceManager.class);
		for (int i = 0; i < 12; i++) {
			extension.putInt(users.get(i) + "#" + RatingInfo.currentVotingIndex, DEFAULT_QUOTA);
			quotas[i] = DEFAULT_QUOTA;
		}
	}
	

	public int indexOf(String user) {
		return users.indexOf(user);
	}

	public String getUser(int i) {
		return users.get(i);
	}

	public Color getColor(int i) {
		return colors.get(i);
	}

	/**
	 * Names not in the list get red.
	 */
	public Color getColor(String user) {
		if (users.contains(user)) {
			return getColor(users.indexOf(user));
		}

		return Color.red;
	}

	/**
	 * Valid only for indices 0 to 11, the size of quotas.
	 */
	public boolean canRate(int i) {
		return quotas[i] > 0;
	}

	public void insertColorAt(int index, Color col) {
		colors.add(index, col);
	}

	public void insertUserAt(int index, String user) {
		users.add(index, user);
	}

	/**
	 * Does not check for zero itself; ClockFace calls it only after canRate succeeded.
	 */
	public void userRated(int i) {
		quotas[i]--;
		extension.putInt(users.get(i) + "#" + RatingInfo.currentVotingIndex, quotas[i]);
	}
	
	public int getQuota(int index){
		return quotas[index];
	}
	
	public void setQuota(int index, int quota){
		quotas[index] = quota;
    	extension.putInt(users.get(index) + "#" + RatingInfo.currentVotingIndex, quotas[index]);
	}
}
