/*
 * Converts ints and strings to and from byte arrays. Ints take four big-endian bytes through the
 * Data streams, and a string is stored as a four-byte length followed by one byte per character.
 * The class also offers an integer power function.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ByteCodec {
    /**
     * Exponentiation by squaring: pow(3, 5) = 3 * pow(9, 2) = 3 * pow(81, 1) = 3 * 81 * pow(6561,
     * 0) = 243. A negative exponent uses integer division, so the result is 0 unless the power is
     * 1 or -1.
     */
    public static final int pow(int base, int exponent) {
        if (exponent < 0) {
            return 1 / pow(base, Math.abs(exponent));
        } else if (exponent == 0) {
            return 1;
        } else if ((exponent & 1) == 0) {
            return pow(base * base, exponent >> 1);
        } else {
            return base * pow(base * base, exponent >> 1);
        }
    }
    
    public static final byte[] intToBytes(int v) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(v);
            
            return bos.toByteArray();
            }
        catch(Exception e) {
            return null;
        }
    }

    public static final int bytesToInt(byte[] array) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(array);
            DataInputStream dis = new DataInputStream(bis);
            
            return dis.readInt();
            }
        catch(Exception e) {
            // Reading fails when fewer than four bytes are present.
            return -1;
        }
    }
    
    public static final byte[] stringToBytes(String s) {
        byte[] length = intToBytes(s.length());
        byte[] bytes = new byte[4+s.length()]; // 4 bytes is int length
        int offset = 4;
        
        bytes[0] = length[0];
        bytes[1] = length[1];
        bytes[2] = length[2];
        bytes[3] = length[3];
        
        for (int i = offset; i < s.length()+offset; i++) {
            // Only the low eight bits of each char are kept, so "ab" becomes 0, 0, 0, 2, 97, 98.
            bytes[i] = (byte)s.charAt(i-offset);
        }
        
        return bytes;
    }
    
    public static final String bytesToString(byte[] bytes) {
        int length = bytesToInt(bytes);
        StringBuffer sb = new StringBuffer();
        
        for (int i = 0; i < length; i++) {
            sb.append((char)bytes[i+4]);
        }
        
        return sb.toString();
    }
}
