/*
 * Extracts values from a parameter that is either a single object or an Object array read by
 * position, falling back to a caller default when the slot is missing or unsuitable.
 */
package com.valletro.util;

public class TypeUtilities {
    
    /**
     * Only reference-type arrays match, so an int[] is not treated as an array.
     */
    public static boolean isArray(Object obj) {
        return obj instanceof Object[];
    }

    public static boolean isNumber(Object obj) {
        return obj instanceof Number;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getType(Object oParam, int iIdx, T tDef) {
        if 
        (isArray(oParam)) {
            Object[] aParam = (Object[]) oParam;

            try {
                
                if 
                (iIdx < aParam.length) {
                    tDef = (T) aParam[iIdx];
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            // A non-array is returned as it is, even when null, and iIdx is ignored.
            T tObj = (T) oParam;
            tDef = tObj;
        }
        return tDef;
    }

    public static Number getNumber(Object oParam, int iIdx, double dDef) {
        if 
        (isArray(oParam)) {
            Object[] aParam = (Object[]) oParam;
            try {
                // An out-of-range or null slot gives the default, boxed as a Double. A non-Number
                // element throws ClassCastException, which is caught and also yields the default.
                // getInt then truncates, so 3.7 becomes 3.
                oParam = iIdx < aParam.length && aParam[iIdx] != null ? (Number) aParam[iIdx] : dDef;
            } catch (Throwable t) {
                t.printStackTrace();
                oParam = dDef;
            }
        } else if 
        (oParam instanceof Number) {
            oParam = (Number) oParam;
        } else {
            oParam = dDef;
        }

        return ((Number) oParam);
    }
    
    public static int getInt(Object oParam, int iIdx, int iDef) {
        return getNumber(oParam, iIdx, iDef).intValue();
    }

    public static byte getByte(Object oParam, int iIdx, byte bDef) {
        return getNumber(oParam, iIdx, bDef).byteValue();
    }
    
    public static double getDouble(Object oParam, int iIdx, double dDef) {
        return getNumber(oParam, iIdx, dDef).doubleValue();
    }
}
