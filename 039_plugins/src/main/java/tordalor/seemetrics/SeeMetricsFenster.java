package tordalor.seemetrics;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import plugins.MetricMeasurementsDefaultData;

import seeme.gui.SeeMeModel;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

/**
 * Fenster der SeeMetrics: misst das aktuelle Modell und zeigt jede Messgröße mit ihrem Gewicht.
 * <p>
 * Jede Messgröße ist ein Anteil zwischen 0 und 1. Die Komplexität (Z) und die Datenveränderung
 * (VT) sind die gewichteten Mittel ihrer Zusammensetzungen (MZ bzw. MV), das Gesamtmaß ist das
 * gewichtete Mittel von Z, V, KF und VT. Zugriffe sind Relationen zwischen einer Aktivität und
 * einer Entität; ihre Art steht im Modifikator der Relation (lesen, löschen, ändern, anhängen,
 * voranstellen), sonst ist sie unbekannt.
 * </p>
 * <p>
 * Die Gewichte stehen in der Spalte "Gewicht" und können dort geändert werden; sie werden in den
 * Einstellungen des Plug-ins unter dem Namen ihres Felds in {@link MetricMeasurementsDefaultData}
 * gespeichert, das die Vorgaben liefert.
 * </p>
 */
public class SeeMetricsFenster extends JFrame {

	private static final long serialVersionUID = -2862231839306471837L;

	private static final Logger LOGGER = Logger.getLogger(SeeMetricsFenster.class);

	private static final int SPALTE_WERT = 1;

	private static final int SPALTE_GEWICHT = 2;

	/** Zusammensetzung der Komplexität: Gewichtsfeld und Bezeichnung. */
	private static final String[][] KOMPLEXITAET = {
		{ "w_MZ_R", "Relationenkomplexität" },
		{ "w_MZ_E", "Prozesskomplexität" },
		{ "w_MZ_A", "Querverweise" },
		{ "w_MZ_M", "Redundanz" },
		{ "w_MZ_Kon", "Konzeptionelle Komplexität" },
		{ "w_MZ_Mod", "Modularisierung" },
		{ "w_MZ_Seg", "Segmentierung" },
		{ "w_MZ_Kom", "Kommentaraktivität" },
		{ "w_MZ_Vag", "Lexikalische Vagheit" },
		{ "w_MZ_SR", "Zugriffsrate nur lesend" },
		{ "w_MZ_DR", "Zugriffsrate löschend" },
		{ "w_MZ_uR", "Zugriffsrate nicht bekannt" },
		{ "w_MZ_MR", "Zugriffsrate verändernd" },
		{ "w_MZ_AR", "Zugriffsrate anhängend" },
		{ "w_MZ_VR", "Zugriffsrate voranstellend" } };

	/** Zusammensetzung der Datenveränderung: Gewichtsfeld und Bezeichnung. */
	private static final String[][] DATENVERAENDERUNG = {
		{ "w_MV_M", "Datenveränderung" },
		{ "w_MV_Vag", "Lexikalische Vagheit der Entitäten" },
		{ "w_MV_MR", "Modifizierungsrate" },
		{ "w_MV_vRA", "Änderbarkeit ohne Beseitigungsmaßnahmen" },
		{ "w_MV_uKon", "Null-Dokumentation" },
		{ "w_MV_vMod", "Baugruppen ohne zu ändernden Code" },
		{ "w_MV_vN", "Unstrukturierte Programmbausteine" } };

	/** Die vier Anteile des Gesamtmaßes: Gewichtsfeld und Bezeichnung. */
	private static final String[][] ANTEILE = {
		{ "w_Z", "Komplexität (Z)" },
		{ "w_V", "Abhängigkeit (V)" },
		{ "w_KF", "Änderbarkeit (KF)" },
		{ "w_VT", "Datenveränderung (VT)" } };

	/** Zugriffsarten mit den Wortteilen, an denen der Modifikator einer Relation sie erkennen lässt. */
	private static final String[][] ZUGRIFFE = {
		{ "w_MZ_SR", "lies", "lese", "read" },
		{ "w_MZ_DR", "lösch", "entfern", "delet", "remov" },
		{ "w_MZ_MR", "änder", "modif", "chang" },
		{ "w_MZ_AR", "häng", "anhäng", "append" },
		{ "w_MZ_VR", "voran", "prepend" } };

	private final SettingsStore itsSettings;

	/** Gewichtsfeld der Zeile, null für Zeilen ohne Gewicht. */
	private final List<String> itsZeilenGewichte = new ArrayList<String>();

	private final DefaultTableModel itsTabelle = new DefaultTableModel(new Object[] { "Messgröße", "Wert", "Gewicht" }, 0) {
		private static final long serialVersionUID = 4425617404565093165L;

		@Override
		public boolean isCellEditable(int aRow, int aColumn) {
			// Only the weight cell of a row with a weight field can be edited; the model row and
			// the total have none.
			return aColumn == SPALTE_GEWICHT && itsZeilenGewichte.get(aRow) != null;
		}
	};

	/** Solange gemessen wird, gelten Änderungen der Tabelle nicht als neue Gewichte. */
	private boolean itsMessend;

	/**
	 * @param aSettings
	 *            Einstellungen des Plug-ins, in denen die Gewichte stehen
	 */
	public SeeMetricsFenster(SettingsStore aSettings) {
		itsSettings = aSettings;
		itsTabelle.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent aEvent) {
				// Only a cell update in the weight column counts; inserts and deletes from
				// rebuilding the table are ignored.
				if (!itsMessend && aEvent.getType() == TableModelEvent.UPDATE && aEvent.getColumn() == SPALTE_GEWICHT) {
					gewichtGeaendert(aEvent.getFirstRow());
				}
			}
		});
		JButton messen = new JButton("Messen");
		messen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent aEvent) {
				messen();
			}
		});
		getContentPane().add(new JScrollPane(new JTable(itsTabelle)), BorderLayout.CENTER);
		getContentPane().add(messen, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setSize(520, 640);
	}

	/**
	 * Misst das aktuelle Modell jedes Mal, wenn das Fenster gezeigt wird.
	 */
	@Override
	public void setVisible(boolean aVisible) {
		if (aVisible) {
			// Measured before the frame is shown, so it never opens with numbers from an earlier
			// model.
			messen();
		}
		super.setVisible(aVisible);
	}

	/**
	 * Misst das aktuelle Modell des Editors; ohne Modell bleibt die Tabelle leer.
	 */
	private void messen() {
		// Looked up on every measurement, so it follows whatever model is current at that moment.
		final SeeMeModel current = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel();
		// Cleared in finally, so a failing measurement does not leave later weight edits ignored.
		itsMessend = true;
		try {
			itsTabelle.setRowCount(0);
			itsZeilenGewichte.clear();
			if (current != null && current.getModel() != null) {
				messen(current.getModel());
			}
		} finally {
			itsMessend = false;
		}
	}

	private void messen(Model aModel) {
		final Zaehlung z = new Zaehlung(aModel);
		final Map<String, Double> werte = new HashMap<String, Double>();
		// Relations over relations plus basis elements: 1 relation and 3 basis elements give 1 / 4
		// = 0.25.
		werte.put("w_MZ_R", anteil(z.relationen.size(), z.relationen.size() + z.basis.size()));
		werte.put("w_MZ_E", anteil(z.konnektoren, z.konnektoren + z.aktivitaeten));
		werte.put("w_MZ_A", anteil(z.querverweise, z.relationen.size()));
		// Basis elements whose name occurs more than once: two of three named alike give 0.667.
		werte.put("w_MZ_M", anteil(z.redundant, z.basis.size()));
		werte.put("w_MZ_Kon", anteil(z.modifikatoren + z.meta, z.modifikatoren + z.basis.size()));
		werte.put("w_MZ_Mod", anteil(z.eingebettet, z.basis.size()));
		werte.put("w_MZ_Seg", anteil(aModel.getDividerList().size(), aModel.getDividerList().size() + z.basis.size()));
		werte.put("w_MZ_Kom", anteil(z.kommentare, z.kommentare + z.basis.size()));
		werte.put("w_MZ_Vag", anteil(z.vage, z.basis.size()));
		werte.put("w_MZ_uR", anteil(z.zugriffeUnbekannt, z.zugriffe));
		for (String[] art : ZUGRIFFE) {
			// Every kind was seeded with 0 in Zaehlung, so get never returns null here.
			werte.put(art[0], anteil(z.zugriffeNachArt.get(art[0]), z.zugriffe));
		}
		// Every known access kind except read-only access.
		final int veraendernd = z.zugriffeNachArt.get("w_MZ_DR") + z.zugriffeNachArt.get("w_MZ_MR")
				+ z.zugriffeNachArt.get("w_MZ_AR") + z.zugriffeNachArt.get("w_MZ_VR");
		werte.put("w_MV_M", anteil(veraendernd, z.zugriffe));
		werte.put("w_MV_Vag", anteil(z.vageEntitaeten, z.entitaeten.size()));
		werte.put("w_MV_MR", anteil(z.zugriffeNachArt.get("w_MZ_MR"), z.zugriffe));
		// Changing accesses minus deleting ones.
		werte.put("w_MV_vRA", anteil(veraendernd - z.zugriffeNachArt.get("w_MZ_DR"), z.zugriffe));
		werte.put("w_MV_uKon", anteil(z.undokumentierteEntitaeten, z.entitaeten.size()));
		// Entities that no known non-reading access touches.
		werte.put("w_MV_vMod", anteil(z.entitaeten.size() - z.veraenderteEntitaeten.size(), z.entitaeten.size()));
		werte.put("w_MV_vN", anteil(z.unstrukturiert, z.basis.size()));
		// Must follow all MZ values: the mean reads every KOMPLEXITAET field from werte, and a
		// missing one would fail on unboxing null.
		werte.put("w_Z", gewichtetesMittel(KOMPLEXITAET, werte));
		// Basis elements at either end of some relation: an activity linked to one of two entities
		// gives 2 / 3 = 0.667.
		werte.put("w_V", anteil(z.verbunden.size(), z.basis.size()));
		werte.put("w_KF", anteil(z.veraenderteEntitaeten.size(), z.entitaeten.size()));
		// Must follow all MV values for the same reason as Z.
		werte.put("w_VT", gewichtetesMittel(DATENVERAENDERUNG, werte));

		zeile("Modell", aModel.getName(), null);
		zeilen(KOMPLEXITAET, werte);
		zeilen(DATENVERAENDERUNG, werte);
		zeilen(ANTEILE, werte);
		// Means are taken from unrounded values; only the displayed numbers are rounded.
		zeile("SeeMetrics-Gesamtmaß", runden(gewichtetesMittel(ANTEILE, werte)), null);
	}

	private void zeilen(String[][] aGroessen, Map<String, Double> aWerte) {
		for (String[] groesse : aGroessen) {
			zeile(groesse[1], runden(aWerte.get(groesse[0])), groesse[0]);
		}
	}

	private void zeile(String aName, Object aWert, String aGewicht) {
		itsZeilenGewichte.add(aGewicht);
		// Shows the stored weight, or the default when none is stored.
		itsTabelle.addRow(new Object[] { aName, aWert, aGewicht == null ? null : Double.valueOf(gewicht(aGewicht)) });
	}

	/**
	 * Speichert ein geändertes Gewicht und misst neu; was keine Zahl ab 0 ist, wird verworfen.
	 */
	private void gewichtGeaendert(int aRow) {
		// Never null, because only rows with a weight field are editable.
		final String feld = itsZeilenGewichte.get(aRow);
		final Object wert = itsTabelle.getValueAt(aRow, SPALTE_GEWICHT);
		try {
			// A comma is taken as the decimal point, so "0,5" becomes 0.5; a negative weight takes
			// the same rejection path as unparsable text.
			final double gewicht = Double.parseDouble(String.valueOf(wert).trim().replace(',', '.'));
			if (gewicht < 0) {
				throw new NumberFormatException("negative weight " + gewicht);
			}
			itsSettings.putDouble(feld, gewicht);
		} catch (NumberFormatException e) {
			LOGGER.warn("Gewicht '" + wert + "' für " + feld + " verworfen: " + e.getMessage());
		}
		// Also runs after a rejected value, so the cell shows the stored weight again.
		messen();
	}

	/**
	 * @return das Gewicht aus den Einstellungen, sonst die Vorgabe aus
	 *         {@link MetricMeasurementsDefaultData}
	 */
	private double gewicht(String aFeld) {
		try {
			// The setting key is also the name of a public static field holding the default; a key
			// without such a field throws IllegalStateException.
			return itsSettings.getDouble(aFeld, MetricMeasurementsDefaultData.class.getField(aFeld).getDouble(null));
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(aFeld, e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(aFeld, e);
		}
	}

	/**
	 * Weights 1 and 3 for values 0.5 and 1.0 give (0.5 + 3) / 4 = 0.875; if all weights are 0 the
	 * result is 0.
	 */
	private double gewichtetesMittel(String[][] aGroessen, Map<String, Double> aWerte) {
		double summe = 0;
		double gewichte = 0;
		for (String[] groesse : aGroessen) {
			summe += gewicht(groesse[0]) * aWerte.get(groesse[0]);
			gewichte += gewicht(groesse[0]);
		}
		return gewichte == 0 ? 0 : summe / gewichte;
	}

	private static double anteil(int aTeil, int aGanzes) {
		// An empty whole yields 0 instead of NaN, so an empty model gives 0 everywhere.
		return aGanzes == 0 ? 0 : (double) aTeil / aGanzes;
	}

	private static Double runden(double aWert) {
		// Three decimal places: 0.66667 becomes 667 / 1000.0 = 0.667.
		return Double.valueOf(Math.round(aWert * 1000) / 1000.0);
	}

	/**
	 * Die Zählungen eines Modells, aus denen die Messgrößen gebildet werden.
	 */
	private static final class Zaehlung {
		final List<Element> basis = new ArrayList<Element>();
		final List<Element> entitaeten = new ArrayList<Element>();
		final List<Relation> relationen;
		int aktivitaeten;
		int konnektoren;
		int kommentare;
		int modifikatoren;
		int meta;
		int eingebettet;
		int vage;
		int vageEntitaeten;
		int redundant;
		int undokumentierteEntitaeten;
		int unstrukturiert;
		int querverweise;
		int zugriffe;
		int zugriffeUnbekannt;
		final Map<String, Integer> zugriffeNachArt = new HashMap<String, Integer>();
		final Set<Element> verbunden = new HashSet<Element>();
		final Set<Element> veraenderteEntitaeten = new HashSet<Element>();

		Zaehlung(Model aModel) {
			final Map<String, Integer> namen = new HashMap<String, Integer>();
			for (Element e : aModel.getAllElements()) {
				// The else-if chain counts each element in at most one category, with basis
				// elements first.
				if (istBasis(e)) {
					basis.add(e);
					aktivitaeten += ElementTypes.isActivity(e) ? 1 : 0;
					meta += ElementTypes.isMetaBasicElement(e) ? 1 : 0;
					if (ElementTypes.isEntity(e)) {
						entitaeten.add(e);
					}
					final String name = name(e);
					if (name.length() > 0) {
						// Only non-empty names of basis elements are counted; a default name
						// counts as empty.
						namen.put(name, namen.containsKey(name) ? namen.get(name) + 1 : 1);
					}
				} else if (ElementTypes.isConnector(e)) {
					konnektoren++;
				} else if (ElementTypes.isComment(e)) {
					kommentare++;
				} else if (ElementTypes.isModifier(e) || ElementTypes.isBasicModifier(e)) {
					modifikatoren++;
				}
			}
			relationen = aModel.getAllRelations();
			// Seeded with 0 for every kind, so the increment below and the sums in messen never
			// meet null.
			for (String[] art : ZUGRIFFE) {
				zugriffeNachArt.put(art[0], 0);
			}
			for (Relation r : relationen) {
				final Element a = ende(r.getAnchorPoint1());
				final Element b = ende(r.getAnchorPoint2());
				if (a != null && istBasis(a)) {
					verbunden.add(a);
				}
				if (b != null && istBasis(b)) {
					verbunden.add(b);
				}
				// Parents are compared by identity; ends in different containers count as a
				// cross-reference.
				if (a != null && b != null && a.getParent() != b.getParent()) {
					querverweise++;
				}
				final Element entitaet = zugriffAuf(a, b);
				if (entitaet != null) {
					zugriffe++;
					// The modifier's name wins over the relation's own name; a modifier "ändert"
					// matches "änder" and counts as changing.
					final String art = zugriffsart(r.hasModifier() ? name(r.getModifier()) : name(r));
					if (art == null) {
						zugriffeUnbekannt++;
					} else {
						zugriffeNachArt.put(art, zugriffeNachArt.get(art) + 1);
						// Any known kind other than read-only marks the entity as changed; an
						// unknown kind does not.
						if (!"w_MZ_SR".equals(art)) {
							veraenderteEntitaeten.add(entitaet);
						}
					}
				}
			}
			for (Element e : basis) {
				final boolean modul = eingebettet(e);
				eingebettet += modul ? 1 : 0;
				vage += e.hasVagueness() ? 1 : 0;
				// namen holds every non-empty basis name, so get cannot return null here.
				redundant += name(e).length() > 0 && namen.get(name(e)) > 1 ? 1 : 0;
				// Neither embedded in another basis element nor at the end of any relation.
				unstrukturiert += !modul && !verbunden.contains(e) ? 1 : 0;
			}
			for (Element e : entitaeten) {
				vageEntitaeten += e.hasVagueness() ? 1 : 0;
				// No own name, with a default name counting as none, and no comment.
				undokumentierteEntitaeten += name(e).length() == 0 && e.getComment() == null ? 1 : 0;
			}
		}

		private static Element ende(AnchorPoint aAnchorPoint) {
			return aAnchorPoint != null && aAnchorPoint.hasParent() ? aAnchorPoint.getParent() : null;
		}

		/** @return die Entität, wenn die Relation eine Aktivität mit einer Entität verbindet */
		private static Element zugriffAuf(Element a, Element b) {
			// Direction does not matter: either end may be the activity.
			if (a == null || b == null) {
				return null;
			}
			if (ElementTypes.isActivity(a) && ElementTypes.isEntity(b)) {
				return b;
			}
			return ElementTypes.isEntity(a) && ElementTypes.isActivity(b) ? a : null;
		}

		/** @return das Gewichtsfeld der Zugriffsart, die der Name nennt, null wenn keine */
		private static String zugriffsart(String aName) {
			final String name = aName.toLowerCase();
			// Substring match where the first kind in ZUGRIFFE wins, so "read and change" counts
			// as read-only, and so does "already", since it contains "read".
			for (String[] art : ZUGRIFFE) {
				for (int i = 1; i < art.length; i++) {
					if (name.contains(art[i])) {
						return art[0];
					}
				}
			}
			return null;
		}

		/** Eingebettet ist ein Element, das in einer Rolle, Aktivität, Entität oder einem Meta-Element liegt. */
		private static boolean eingebettet(Element aElement) {
			for (Element parent : aElement.getAllParents()) {
				// The element itself does not count as its own container.
				if (parent != aElement && istBasis(parent)) {
					return true;
				}
			}
			return false;
		}

		/** Gemessen werden Rollen, Aktivitäten, Entitäten und Meta-Elemente. */
		private static boolean istBasis(Element aElement) {
			return ElementTypes.isRole(aElement) || ElementTypes.isActivity(aElement) || ElementTypes.isEntity(aElement)
					|| ElementTypes.isMetaBasicElement(aElement);
		}

		/** @return der Name, leer wenn keiner gegeben ist; ein Standardname zählt nicht als Name */
		private static String name(Element aElement) {
			final String name = aElement.hasName() ? StringUtils.trimToEmpty(aElement.getName().getValue()) : "";
			// A default name is dropped only for basis elements.
			return istBasis(aElement) && name.equals(BuilderUtil.getDefaultName(aElement)) ? "" : name;
		}
	}
}
