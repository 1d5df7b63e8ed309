/*
 * Copies a byte array, the local host hash by default, and adds one remainder from the inherited
 * unique, time and count values to every byte, printing the bytes before and after.
 */
package com.ralletor.util.lang;

public class SimpleUniqueId
        extends UniqueId {
	
    private static final long serialVersionUID = 2300583663046589218L;
    protected byte[] simpleId;

    /**
     * The implicit UniqueId constructor runs first, so unique, time and count are already set when
     * they are read here.
     */
    public SimpleUniqueId() {
        generateSimpleId(localHost);
    }


    public SimpleUniqueId(byte[] base) {
        generateSimpleId(base);
    }

    private void generateSimpleId(byte[] base) {
        this.simpleId = new byte[base.length];
        System.arraycopy(base, 0, this.simpleId, 0, base.length);

        System.out.println("simpleId before transform: " +
                           arrayToString(simpleId));

        // For example t = 300 gives rem = 45, so each byte rises by 45 and wraps past 127.
        long t = unique + time + count;
        byte rem = (byte) (t % 0xff);
        for (int i = 0; i < simpleId.length; i++) {
            simpleId[i] = (byte) (base[i] + rem);
        }
        System.out.println("simpleId after transform: " +
                           arrayToString(simpleId));
    }

    /**
     * Bytes from 0x21 to 0x7e appear as characters, all others as two hex digits.
     */
    protected String arrayToString(byte[] arr) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] > 0x20 && arr[i] < 0x7f) {
                sb.append(String.format("%c", arr[i]));
            } else {
                sb.append(String.format("%02x", arr[i]));
            }
        }
        return sb.toString();
    }
    
    public String toString() {
        return arrayToString(this.simpleId);
    }

}
