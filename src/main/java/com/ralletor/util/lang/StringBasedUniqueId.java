package com.ralletor.util.lang;

import java.util.Random;

public class StringBasedUniqueId
        extends UniqueId {
	
    private static final long serialVersionUID = 2300583663046589218L;
    protected byte[] simpleId;
    protected StringBuilder id;
    protected boolean numericFirstCharAllowed = true;

    public StringBasedUniqueId(int stringLength) {
        generateId(stringLength);
    }


    public StringBasedUniqueId(int stringLength, boolean numericFirstCharAllowed) {
        this.numericFirstCharAllowed = numericFirstCharAllowed;
        generateId(stringLength);
    }

    public boolean isNumericFirstCharAllowed() {
		return numericFirstCharAllowed;
	}

	private void generateId(int strLength) {
        //Generate a simple seed from unique, time and count; the count takes the low 16 bits
        //beside the time, so that no two ids of this VM share a seed
        long seed = (long) unique + (time << 16) + count;
        Random random = new Random(seed);
        // A negative length makes this StringBuilder constructor throw. A length of 0 yields an
        // empty id.
        id = new StringBuilder(strLength);

        int cnt = 0;
        // Most random bytes fail validateChar, so several batches may be drawn before the string
        // is full.
        while(id.length() < strLength) {
	        byte[] arr = new byte[strLength];
    	    //Generate random seeded bytes
        	random.nextBytes(arr);
        	for (int i = 0; id.length() < strLength && i < arr.length; i++) {
                // Negative bytes become chars of 0xFF80 or higher and are always rejected.
                if(validateChar((char)arr[i], id.length())) id.append((char)arr[i]);
                cnt++;
            }
        }
    }

    private boolean validateChar(char c, int pos) {
    	if(c >= 0x30 && c <= 0x39) {
    		// A digit is refused only at position 0, and only when numericFirstCharAllowed is
    		// false.
    		return pos == 0 ? numericFirstCharAllowed : true;
    	}
    	return (c >= 0x61 && c <= 0x7a) || (c >= 0x41 && c <= 0x5a); 
	}


	public String toString() {
        return id.toString();
    }

}
