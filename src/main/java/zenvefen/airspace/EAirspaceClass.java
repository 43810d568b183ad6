/*
 * Maps airspace text to one of twelve classes by its first letter alone, ignoring case; TMZ is
 * reached only when that letter matches no single-letter class, so T followed by anything else
 * fails.
 */
package zenvefen.airspace;

import java.text.ParseException;

public enum EAirspaceClass
{

    A, B, C, D, E, F, G, Q, P, R, W, TMZ;

    public static EAirspaceClass fromString(String s) throws ParseException {
        
        // Empty input throws StringIndexOutOfBoundsException here, not ParseException.
        String firstChar=s.substring(0, 1).toUpperCase();
        
        // Trailing characters are ignored, so "Ctr" yields C and "restricted" yields R.
        if (firstChar.equals("A")) 
            return EAirspaceClass.A;
        else if(firstChar.equals("B")) 
            return EAirspaceClass.B;
        else if(firstChar.equals("C")) 
            return EAirspaceClass.C;
        else if(firstChar.equals("D")) 
            return EAirspaceClass.D;
        else if(firstChar.equals("E")) 
            return EAirspaceClass.E;
        else if(firstChar.equals("F")) 
            return EAirspaceClass.F;
        else if(firstChar.equals("G")) 
            return EAirspaceClass.G;
        else if(firstChar.equals("Q")) 
            return EAirspaceClass.Q;
        else if(firstChar.equals("P")) 
            return EAirspaceClass.P;
        else if(firstChar.equals("R")) 
            return EAirspaceClass.R;
        else if(firstChar.equals("W")) 
            return EAirspaceClass.W;
        else if(s.toUpperCase().startsWith("TMZ")) 
            return EAirspaceClass.TMZ;       
        
        // The error offset is always 0 because the whole string is rejected.
        throw new ParseException("Could not parse airspace-class from '" + s + "'",0);
        
    }

}
