package com.ralletor.util.lang;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.AccessController;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.SecureRandom;

/**
 * A UniqueId consists of four components:
 * <ul>
 * <li>A host hash of four bytes. This is computed as the first four bytes
 * of the SHA-1 hash of the host's IP address.</li>
 * <li>A random number identifying this VM.</li>
 * <li>A time in milliseconds.</li>
 * <li>A count, a 16-bit number incremented for each id created in this VM
 * within the same time value.</li>
 * </ul>
 */
public class UniqueId implements Serializable {

    private static final long serialVersionUID = -3477790596864899261L;
	/**
	 * These shifts are 2^7, 2^15, 2^31 and 2^63. Adding one maps the signed range onto 0..2^n-1,
	 * so the hex output is never negative. For example, byte -128 gives "00", byte 127 gives "ff",
	 * and Short.MIN_VALUE gives "0000".
	 */
	private static final BigInteger BYTE_SHIFT  = new BigInteger(Long.toString(Byte.MAX_VALUE)).add(BigInteger.ONE);
	private static final BigInteger SHORT_SHIFT = new BigInteger(Long.toString(Short.MAX_VALUE)).add(BigInteger.ONE);
	private static final BigInteger INT_SHIFT   = new BigInteger(Long.toString(Integer.MAX_VALUE)).add(BigInteger.ONE);
	private static final BigInteger LONG_SHIFT  = new BigInteger(Long.toString(Long.MAX_VALUE)).add(BigInteger.ONE);
    

    /** Lock object for serializing 'count' and 'time' values */
    private static final Object lock = new Object();
    
    /** Last time value reported for this VM */
    private static long lastTime = System.currentTimeMillis();

    /** Counter for this VM for 'lastTime' */
    private static short lastCount = Short.MIN_VALUE;


    protected static final long ONE_SECOND = 1000;

    /** Length of byte array needed to hold address hash */
    protected static final int ADDR_HASH_LENGTH = 4;
    
    /** Random number distinguishing this VM */
    protected static final int hostUnique = getHostUniqueNum();
    
    /** Hash value of this local host's address (32 bits) */
    protected static final byte[] localHost = computeAddressHash();
    
    /** Hash value of this host's address (32 bits) */
    protected byte[] host;
    
    /** Unique value for this host and VM */
    protected final int unique;
    
    /** timestamp of creation of this ID, reported in milliseconds. */
    protected final long time;
    
    /** Incrementing count for IDs on the current VM */
    protected final short count;

    
    /**
     * A helper method that simplifies the generation of a UniqueID.
     * @return The results of the execution of UniqueId().toString().
     */
    public static String generateUniqueId() {
        return (new UniqueId().toString()); 
    }

    /**
     * Create a UniqueId instance.  The instance is unique across all hosts due to the localHost value
     * and each VM due to the hostUnique value.
     *
     */
    public UniqueId() {
        this.host = localHost;
        this.unique = hostUnique;
        
        // time and count are read and advanced together under the lock, so no two instances in
        // this VM get the same pair. lastTime changes only when the count runs out, so time
        // records the start of the current batch, not the moment of creation. The wait holds the
        // lock, which blocks other constructors; an interrupt is remembered and restored once
        // the wait ends.
        synchronized (lock) {
            if (lastCount == Short.MAX_VALUE) {
                boolean done = false;
                boolean interrupted = false;
                while(!done) {
	                long now = System.currentTimeMillis();
    	            // A new batch may start only once at least one second has passed since the
    	            // previous batch began.
    	            if (now < lastTime + ONE_SECOND) {
        	            try {
            	            /* Doze */
                        	Thread.currentThread().sleep(1);
	                    } catch (InterruptedException ignore) {
	                        interrupted = true;
    	                }
        	        } else {
	                    lastTime = now;
    	                lastCount = Short.MIN_VALUE;
        	            done = true;
            	    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            this.time = lastTime;
            // The count goes from MIN_VALUE to MAX_VALUE - 1. MAX_VALUE itself triggers a
            // rollover, so each time value gives out 65535 ids.
            this.count = lastCount++;
        }
    }

    /**
     * Creates a UniqueId with the hash of a zero address, zero unique and
     * time values and the given count.
     * @param num The count value
     */
    public UniqueId(short num) {
        // The host field is the hash of four zero bytes, while unique and time are 0.
        this.host = computeAddressHash(new byte[]{0x00, 0x00, 0x00, 0x00});
        this.unique = 0;
        this.time = 0;
        this.count = num;
    }


    /**
     * Creates a UniqueId from more primitive types.
     */
    private UniqueId(byte[] host, int unique, long time, short count) {
        this.host = host;
        this.unique = unique;
        this.time = time;
        this.count = count;
    }


    /**
     * Generate a random number used to distinguish this VM.
     **/
    private static int getHostUniqueNum() {
        try {
            // If SHA1PRNG is missing, the default SecureRandom is used instead.
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            return sr.nextInt();

        } catch (NoSuchAlgorithmException e) {
            return (new SecureRandom()).nextInt();
		}
    }

    /**
     * Computes the 160-bit SHA-1 hash of the current host's IP address.
     * Returns the first 32 bits of this hash as a byte array.
     */
    protected static byte[] computeAddressHash() {
        // If the local address cannot be looked up, four zero bytes are hashed, so every host
        // where lookup fails gets the same hash.
        byte[] addr = (byte[]) AccessController.doPrivileged(
            new PrivilegedAction() {
            public Object run() {
                try{
                    return InetAddress.getLocalHost().getAddress();
                }catch(Exception e){
                    return new byte[]{0x00, 0x00, 0x00, 0x00};
                }
            }
        });
        
        return computeAddressHash(addr);
    }
    

    /**
     * Computes the 160-bit SHA-1 hash of an address, and returns the
     * first 32 bits of this hash as a byte array.
     *
     * @param addr_arg Address to compute hash for
     * @return First 32-bit digest of Address
     * @exception InternalError If SHA-1 hash type unavailable
     */
    protected static byte[] computeAddressHash(byte[] addr_arg) throws InternalError {    
        byte[] addrHash;
        try {

            // "SHA" names SHA-1, which gives a 20-byte digest; only the first ADDR_HASH_LENGTH
            // bytes are kept. If the algorithm is missing, an InternalError is thrown.
            MessageDigest md = MessageDigest.getInstance("SHA");

            ByteArrayOutputStream sink = new ByteArrayOutputStream(64);
            DataOutputStream out =
                    new DataOutputStream(new DigestOutputStream(sink, md));
            out.write(addr_arg, 0, addr_arg.length);
            out.flush();

            byte[] digest = md.digest();

            int hashlength = Math.min(ADDR_HASH_LENGTH, digest.length);
            addrHash = new byte[hashlength];
            System.arraycopy(digest, 0, addrHash, 0, hashlength);

        } catch (IOException ignore) {
            /* can't happen, but be deterministic anyway. */
            return new byte[0];
        } catch (NoSuchAlgorithmException complain) {
            throw new InternalError(complain.toString());
        }
        
        return addrHash;
    }

    /**
     * Simple hash code for a UniqueId.
     * @return The hashCode
     */
    public int hashCode() {
        // Only time and count are used here, which stays consistent with equals because equal ids
        // always share both values.
        return (int) this.time + (int) this.count;
    }



    /**
     * Compare for equality of two UniqueId instances.
     * 
     * @param obj The instance to check for equality (can be null)
     * @return boolean value indicating if instances are equal (true) 
     * or not (false).
     */
    public boolean equals(Object obj) {
        // The host bytes are ignored. Ids that differ only in host are equal.
        if ((obj != null) && (obj instanceof UniqueId)) {
            UniqueId uid = (UniqueId) obj;
            return ((this.unique == uid.unique) && 
                    (this.count == uid.count) &&
                    (this.time == uid.time));
        } else {
            return (false);
        }
    }
    
    public void dump() {
        StringBuffer buff = new StringBuffer();
        buff.append("localhost = ");
        for ( int i = 0; i < localHost.length; i++ )
            buff.append(localHost[i]).append(".");
        buff.delete(buff.length()-1, buff.length());
        buff.append(" [0x").append(numberToHex(localHost)).append("]");
        System.out.println(buff.toString());
        
        System.out.println("unique     = " + unique + " [0x" + numberToHex(unique) + "]");
        System.out.println("time       = " + time   + " [0x" + numberToHex(time) + "]");
        System.out.println("count      = " + count  + " [0x" + numberToHex(count) + "]");
    }

    /**
     * Output this UniqueId to a string.
     * @return String containing string representation of ID components
     */
    public String toString() {
        // The static localHost is used here, not this.host, so ids read from a stream or built
        // with a count show this host's hash. The output has 8, 8, 16 and 4 hex digits joined by
        // "-".
        return numberToHex(localHost) +
               "-" + 
               numberToHex(unique) + 
               "-" + 
               numberToHex(time) + 
               "-" + 
               numberToHex(count);
    }
    
    String numberToHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer(bytes.length);
        // Bytes are written from the last index to the first.
        for ( int i = bytes.length - 1; i >= 0; i-- )
            buffer.append(numberToHex(bytes[i]));
        return buffer.toString();
    }
    
    String numberToHex(byte n) {
        return numberToHex((new BigInteger(Byte.toString(n))).add(BYTE_SHIFT), 1);
    }
    
    String numberToHex(short n) {
        return numberToHex((new BigInteger(Short.toString(n))).add(SHORT_SHIFT), 2);
    }
    
    String numberToHex(int n) {
        return numberToHex((new BigInteger(Integer.toString(n))).add(INT_SHIFT), 4);
    }
    
    String numberToHex(long n) {
        return numberToHex((new BigInteger(Long.toString(n))).add(LONG_SHIFT), 8);
    }
    
    String numberToHex(BigInteger n, int bytes) {
        int maxlen = bytes * 2;
        StringBuffer buffer = new StringBuffer(maxlen);
        String hex = n.toString(16);
        // Left-pads with zeros to two hex digits per byte, so every field has a fixed width.
        for ( int hexlen = hex.length(); hexlen < maxlen; hexlen++ )
            buffer.append("0");
        buffer.append(hex);
        return buffer.toString();
    }

    /**
     * Output this UniqueId to a data stream.
     * @param out The stream to write to.
     * @exception IOException Error writting to the stream.
     */
    public void write(DataOutput out) throws IOException {
        // Writes 18 bytes: 4 host, 4 unique, 8 time and 2 count. read expects exactly this order,
        // and the host written is this id's host.
        out.write(this.host);
        out.writeInt(this.unique);
        out.writeLong(this.time);
        out.writeShort(this.count);
    }

    /**
     * Read a UniqueId instance from a stream.
     * @param in The stream to read from.
     * @return The created UniqueId instance.
     * @exception IOException Error reading from the stream.
     */
    public static UniqueId read(DataInput in) throws IOException {
        byte[] host = new byte[ADDR_HASH_LENGTH];
        for (int i = 0; i < host.length; i++) {
            host[i] = in.readByte();
        }
        int unique = in.readInt();
        long time = in.readLong();
        short count = in.readShort();

        return new UniqueId(host, unique, time, count);
    }

}
