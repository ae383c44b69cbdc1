/*
 * Stores a PID as a decimal long whose fields are read with modulo and division by powers of ten.
 * Each setter subtracts the field value its getter reports, scaled to that field's position, and
 * adds the new value there.
 */
package tordalor.presentator.utils;

/**
 * Packs several values into the decimal digits of a single long PID:
 * SeeMe ID (digits 1-8), specified ends (digit 10), path type (digit 11),
 * embed level (digits 12-13) and element type (digits 14-15).
 */
public class PIDCalculator {
	
	
	/**
	 * Base PID: only the sixteenth digit is set, so every field reads 0 except the type, which
	 * reads -1.
	 */
	private static long emptyPID = 9000000000000000L;
	

	public static long getEmptyPID(){
		return emptyPID;
	}
	
	
	/**
	 * Replaces digits 1-8. The layout holds only while new_sid is below 100000000, because a
	 * larger ID carries into digit 9 and above.
	 */
	public static long setSeeMeID(long tmpPID, long new_sid){
		
		tmpPID = ( tmpPID - getSeeMeID(tmpPID)) + new_sid;
		
		return tmpPID;
		
	}
	
	
	/**
	 * Sums the lowest eight digits one place at a time, which for non-negative PIDs equals tmpPID
	 * % 100000000. For example, 9000000012345678 gives 12345678.
	 */
	public static long getSeeMeID(long tmpPID){
		
		long sid = 0;
		
		sid += (int)((tmpPID%10/1)*1);
		sid += (int)((tmpPID%100/10)*10);
		sid += (int)((tmpPID%1000/100)*100);
		sid += (int)((tmpPID%10000/1000)*1000);
		sid += (int)((tmpPID%100000/10000)*10000);
		sid += (int)((tmpPID%1000000/100000)*100000);
		sid += (int)((tmpPID%10000000/1000000)*1000000);
		sid += (int)((tmpPID%100000000/10000000)*10000000);
		
		return sid;
	}

	
	public static long setPathType(long tmpPID, int pathType) {
		
		return tmpPID = ( tmpPID - ( getPathType(tmpPID) * 10000000000L )) + ( pathType * 10000000000L );
		
	}


	public static int getPathType(long tmpPID) {
		
		int pathType = -1;
		
		pathType = (int)( ( tmpPID % 100000000000L / 10000000000L ));
			
		return pathType;
		
		
	}
	
	
	public static long setEmbedLevel(long tmpPID, int embedLevel){
	
		return tmpPID = ( tmpPID - ( getEmbedLevel( tmpPID ) * 100000000000L )) +
						( embedLevel * 100000000000L );
	}
	

	public static int getEmbedLevel(long tmpPID){
		
		int embedLevel = 0;
		
		embedLevel += (int) ( ( ( ( tmpPID % 1000000000000L) / 100000000000L) )*1);
		embedLevel += (int) ( ( ( ( tmpPID % 10000000000000L) / 1000000000000L) )*10);
	
		return embedLevel;
	}
	
	
	public static long setType(long tmpPID, int type){
		
		return tmpPID = ( tmpPID - ( getType( tmpPID ) * 10000000000000L )) +
						( type * 10000000000000L );
	}
	

	// the stored digits hold the type plus one
	public static int getType(long tmpPID){
		
		int type = -1;
		
		// Digit 14 is the ones and digit 15 the tens of the stored value; starting from -1 removes
		// the offset, so stored 03 reads as type 2.
		type += (int) ( ( ( ( tmpPID % 100000000000000L) / 10000000000000L) )*1);
		type += (int) ( ( ( ( tmpPID % 1000000000000000L) / 100000000000000L) )*10);
	
		return type;
	}
	
	
	public static long setSpecifiedEnds(long tmpPID, int specifiedEnds){
		
		return tmpPID = ( tmpPID - ( getSpecifiedEnds( tmpPID ) * 1000000000L ) ) +
				( specifiedEnds * 1000000000L );
	}
	

	public static int getSpecifiedEnds(long pid){

		return (int) (( pid % 10000000000L ) / 1000000000L );
		
	}
	

	
	/**
	 * True when the PIDs match in every digit except digit 14, the ones digit of the stored type.
	 * Stored types 23 and 25 compare equal; 23 and 33 do not.
	 */
	public static boolean isEqualDontRegardElementSubType(long pid1, long pid2){
		
		boolean isequal = false;

		long p1 = pid1;
		long p2 = pid2;
		
		p1 -= ( p1 % 100000000000000L / 10000000000000L * 1L * 10000000000000L);
		p2 -= ( p2 % 100000000000000L / 10000000000000L * 1L * 10000000000000L);
		
		if(p1 == p2)
			isequal = true;
		
		return isequal;
	
	}
	
	private PIDCalculator(){
		
		super();
		
	}
	
}
