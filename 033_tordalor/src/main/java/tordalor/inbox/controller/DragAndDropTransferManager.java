/*
 * Passes objects from a drag source to its drop target through one lazily created shared instance
 * whose key-to-object table hands each entry out once.
 */
package tordalor.inbox.controller;

import java.util.Hashtable;

public class DragAndDropTransferManager {
	private static DragAndDropTransferManager dndtm;
	public static DragAndDropTransferManager getInstance () {
		if(dndtm == null)
			dndtm = new DragAndDropTransferManager();
		return dndtm;
	}
	
	private Hashtable transferMap = new Hashtable();
	public void addData(String key, Object value) { // TODO abwaegen, ob schreibzugriff synchronized werden soll
		transferMap.put(key, value);
	}
	public Object getData(String key) {
		Object value = transferMap.get(key);
		transferMap.remove(key);
		return value;
	}
}
