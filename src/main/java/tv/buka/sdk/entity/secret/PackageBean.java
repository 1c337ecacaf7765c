/*
 * Builds and parses the byte form of one package in both directions. The text constructor encodes
 * the content and writes the header. The byte constructor reads the type and length back and
 * decodes the content.
 */
package tv.buka.sdk.entity.secret;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One package of the signalling stream, the same layout both ways: one byte type, four bytes
 * content length (big-endian), then the content as UTF-8 (JSON text).
 */
public class PackageBean {
    public static final int HEAD_LENGTH = 5;

    private char type;
    private String content;
    private byte[] buf;

    public PackageBean(char type, String content) {
        this.type = type;
        this.content = content;
        byte[] body = content.getBytes(StandardCharsets.UTF_8);
        // Example: content "{}" is 2 UTF-8 bytes, so buf has 7 bytes: the type byte, 00 00 00 02,
        // then the two body bytes. Casting type to byte keeps only its low 8 bits.
        buf = ByteBuffer.allocate(HEAD_LENGTH + body.length).put((byte) type).putInt(body.length).put(body).array();
    }

    public PackageBean(byte[] buf) {
        this.buf = buf;
        ByteBuffer bb = ByteBuffer.wrap(buf);
        // Masking with 0xff turns the signed byte into 0 to 255 before it becomes a char.
        type = (char) (bb.get() & 0xff);
        // A declared length larger than the bytes present is cut down. Example: 10 bytes in buf
        // with a header saying 20 decodes only 5 content bytes.
        int length = Math.min(bb.getInt(), buf.length - HEAD_LENGTH);
        content = new String(buf, HEAD_LENGTH, length, StandardCharsets.UTF_8);
    }

    public char getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    /**
     * Length of the content in bytes.
     */
    public int getLength() {
        // Computed from buf rather than the header, so any bytes past the declared length are
        // counted too.
        return buf.length - HEAD_LENGTH;
    }

    public byte[] getBuf() {
        return buf;
    }
}
