/*
 * Holds the serializable view state for a whole model: screen position, zoom level, divider
 * snapshots and substitution info. The divider and substitution getters create empty instances
 * when their field is null, as it can be after deserialization, so those getters never return
 * null.
 */
package seeme.model.structure.snapshotable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Was ein Snapshot ueber das Modell als Ganzes speichert: Mittelpunkt und Zoom der Ansicht,
 * die Divider und die Substitutionsrelationen.
 */
public class ModelViewInfo implements Serializable {
	private static final long serialVersionUID = -6158470939569963372L;

	private int xScreenPosition;

	private int yScreenPosition;

	/**
	 * New objects start at zoom 1.0; both screen positions start at 0.
	 */
	private double zoomLevel = 1.0;

	private List<SnapshotOfDivider> divSnapshots = new ArrayList<SnapshotOfDivider>();

	private ModelSubstitutionInfo modelSubstitutionInfo = new ModelSubstitutionInfo();

	public int getXScreenPosition() {
		return xScreenPosition;
	}

	public void setXScreenPosition(int xScreenPosition) {
		this.xScreenPosition = xScreenPosition;
	}

	public int getYScreenPosition() {
		return yScreenPosition;
	}

	public void setYScreenPosition(int yScreenPosition) {
		this.yScreenPosition = yScreenPosition;
	}

	public double getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(double zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public List<SnapshotOfDivider> getDivSnapshots() {
		// kann nach Persistenz aelterer Modelle fehlen
		if (divSnapshots == null) {
			divSnapshots = new ArrayList<SnapshotOfDivider>();
		}
		return divSnapshots;
	}

	public void addDivSnapshot(SnapshotOfDivider divSnapshot) {
		// Goes through the getter so adding still works when the list field was null after
		// deserialization.
		getDivSnapshots().add(divSnapshot);
	}

	public ModelSubstitutionInfo getModelSubstitutionInfo() {
		if (modelSubstitutionInfo == null) {
			modelSubstitutionInfo = new ModelSubstitutionInfo();
		}
		return modelSubstitutionInfo;
	}
}
