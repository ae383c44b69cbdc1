package tordalor.webdav.dialects;

import java.io.ByteArrayOutputStream;

import org.apache.jackrabbit.webdav.xml.Namespace;

/**
 * Namespace and repairs used for BSCW WebDAV servers.
 */
public class BSCW {

    /** Namespace of the BSCW properties "name" and "description". */
    public static final Namespace elementsNS_0_1 = Namespace.getNamespace("bscw", "http://bscw.de/bscw/elements/0.1/");

    /**
     * BSCW answers may mix ISO-8859-1 bytes into text declared as UTF-8. Valid UTF-8 sequences are
     * kept as they are; every other byte is taken as ISO-8859-1 and written as its UTF-8 sequence.
     * For example, the single byte 0xE4 ('ä') becomes 0xC3 0xA4, while 0xC3 0xA4 stays unchanged.
     */
    public static byte[] fixUTF8(byte[] aBytes) {
        // Each stray byte grows to two, so the buffer starts with some headroom.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(aBytes.length + 16);
        int i = 0;
        while (i < aBytes.length) {
            final int len = validSequenceLength(aBytes, i);
            if (len > 0) {
                out.write(aBytes, i, len);
                i += len;
            } else {
                final int b = aBytes[i] & 0xFF;
                // Bytes 0x80 to 0xBF come out as 0xC2 followed by the byte itself. Bytes 0xC0 to
                // 0xFF come out as 0xC3 followed by the byte minus 0x40.
                out.write(0xC0 | (b >> 6));
                out.write(0x80 | (b & 0x3F));
                i++;
            }
        }
        return out.toByteArray();
    }

    /**
     * Length of the valid UTF-8 sequence starting at aStart, or 0 if none starts there.
     */
    private static int validSequenceLength(byte[] aBytes, int aStart) {
        final int b = aBytes[aStart] & 0xFF;
        int len;
        if (b < 0x80) {
            return 1;
        } else if (b >= 0xC2 && b <= 0xDF) {
            len = 2;
        } else if (b >= 0xE0 && b <= 0xEF) {
            len = 3;
        } else if (b >= 0xF0 && b <= 0xF4) {
            len = 4;
        } else {
            return 0;
        }
        // A sequence cut off at the end of the array is not kept; its lead byte is converted on
        // its own.
        if (aStart + len > aBytes.length) {
            return 0;
        }
        // Only the 10xxxxxx form of each following byte is checked.
        for (int k = 1; k < len; k++) {
            if ((aBytes[aStart + k] & 0xC0) != 0x80) {
                return 0;
            }
        }
        return len;
    }
}
