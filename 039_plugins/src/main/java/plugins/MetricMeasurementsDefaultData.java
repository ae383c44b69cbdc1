package plugins;

/**
 * Holds the default weights as public static, non-final fields, so any code can change them at
 * runtime for the whole program.
 */
public class MetricMeasurementsDefaultData {

	// Default Gewicht-Variablen
	// Variablen für Selektionen (je 25%)
	public static double w_Z = 0.25;		// Gewicht für Komplexitätsanteil
	/**
	 * The four selection weights each default to 0.25, so together they sum to 1.0.
	 */
	public static double w_V = 0.25;		// Gewicht für Abhängigkeitsanteil
	public static double w_KF = 0.25;		// Gewicht für Änderbarkeitsanteil
	public static double w_VT = 0.25;		// Gewicht für Datenveränderungsanteil 
	
	// Variablen für Zusammensetzungen
	public static double w_MZ_R = 1;		// Gewicht für Relationenkomplexität
	public static double w_MZ_E = 1;		// Gewicht für Prozesskomplexität
	/**
	 * Cross references count double (2) compared with the neutral weight of 1.
	 */
	public static double w_MZ_A = 2;		// Gewicht für Querverweis
	public static double w_MZ_M = 1.33;		// Gewicht für Redundanz
	public static double w_MZ_Kon = 1;		// Gewicht für Konzeptionelle Komplexität
	public static double w_MZ_Mod = 1;		// Gewicht für Modularisierung
	public static double w_MZ_Seg = 1;		// Gewicht für Segmentierung
	/**
	 * Comment activity has half the neutral weight (0.5).
	 */
	public static double w_MZ_Kom = 0.5;	// Gewicht für Kommentaraktivität
	public static double w_MZ_Vag = 1;		// Gewicht für lexikalische Vagheit
	
	public static double w_MZ_SR = 1;		// Gewicht für Zugriffsrate nur lesend
	public static double w_MZ_DR = 1.5;		// Gewicht für Zugriffsrate löschend
	public static double w_MZ_uR = 1;		// Gewicht für Zugriffsrate nicht bekannt
	/**
	 * Modifying access weighs most (2), deleting, appending and prepending access 1.5, read-only
	 * and unknown access 1.
	 */
	public static double w_MZ_MR = 2;		// Gewicht für Zugriffsrate verändernd
	public static double w_MZ_AR = 1.5;		// Gewicht für Zugriffsrate anhängend
	public static double w_MZ_VR = 1.5;		// Gewicht für Zugriffsrate voranstellend
	
	/**
	 * Every data-change weight defaults to 1, so by default each part counts equally.
	 */
	public static double w_MV_M = 1;		// Gewicht für Datenveränderung
	public static double w_MV_Vag = 1;		// Gewicht für lexikalische Vagheit
	public static double w_MV_MR = 1;		// Gewicht für Modifizierungsrate
	public static double w_MV_vRA = 1;		// Gewicht für Änderbarkeit ohne Beseitigungsmaßnahmen
	public static double w_MV_uKon = 1;		// Gewicht für Null-Dokumentation
	public static double w_MV_vMod = 1;		// Gewicht für Anteil von Baugruppen ohne zu ändernden Code
	public static double w_MV_vN = 1;		// Gewicht für Anteil der unstrukturierten Programmbausteine

}
