/*
 * Frames and unframes binary messages laid out as a 3-byte length header, a 1-byte type and UTF-8
 * content. The type-and-content constructor runs assemble, which derives the parts and then calls
 * encode to join them into packet. The three-part constructor runs parse instead, which fills
 * length, type, content and typeHex but leaves packet null, so getPacket returns bytes only for
 * messages built for sending.
 */
package com.cyvetec.iloyalty.pojo;

import com.cyvetec.iloyalty.util.ByteUtils;
import com.cyvetec.iloyalty.util.Logger;

import java.io.UnsupportedEncodingException;

public class BinaryMessage {
    private byte[] packet = null;
    private byte[] header = null;
    private int length = -1;
    private byte type;
    private byte[] typeBytes = null;
    private byte[] contentBytes = null;
    private String content = null;
    private String typeHex = null;


    public BinaryMessage() {
    }

    public BinaryMessage(byte type, String content) throws UnsupportedEncodingException {
        this.type = type;
        Logger.log("content " + content);
        this.content = content;

        assemble();
    }

    public BinaryMessage(byte[] header, byte[] typeBytes, byte[] contentBytes) throws UnsupportedEncodingException {
        this.header = header;
        this.typeBytes = typeBytes;
        this.contentBytes = contentBytes;

        parse();
    }

    // Reads length, type and UTF-8 content from the received parts
    private void parse() throws UnsupportedEncodingException {
        length = ByteUtils.bytesToInt(header);

        type = typeBytes[0];

        // An absent or empty body leaves content null rather than an empty string.
        content = null;
        if (contentBytes != null && contentBytes.length > 0)
            content = new String(contentBytes, "UTF-8");

        typeHex = null;
        if (typeBytes != null && typeBytes.length > 0) {
            Logger.log("byteArrayToHexString:" + ByteUtils.bytesToHex(typeBytes));
            typeHex = ByteUtils.bytesToHex(typeBytes);
        }

    }

    // Builds the header, type and content parts of an outgoing message
    private void assemble() throws UnsupportedEncodingException {
        typeBytes = ByteUtils.intToBytes(type, 1);
        // Null or empty content keeps this zero-length array, so the message carries no body
        // bytes.
        contentBytes = new byte[0];

        if (content != null && !content.equals(""))
            contentBytes = content.getBytes("UTF-8");

        // For content "ab" this gives 3 + 1 + 2 = 6, so the header holds the size of the whole
        // packet, not just the body.
        length = 3                        // 3 bytes for header
                + 1                        // 1 byte for record type
                + contentBytes.length;     // n bytes for content

        header = ByteUtils.intToBytes(length, 3);

        encode();
    }

    private void encode() {
        // Offsets 0, 3 and 4 follow from the fixed 3-byte header and 1-byte type, and packet is
        // sized to length, so the content fills it exactly to the end.
        packet = new byte[length];
        System.arraycopy(header, 0, packet, 0, 3);
        System.arraycopy(typeBytes, 0, packet, 3, 1);
        if (contentBytes != null)
            System.arraycopy(contentBytes, 0, packet, 4, contentBytes.length);
    }

    public byte[] getPacket() {
        return packet;
    }

    public byte getType() {
        return type;
    }
}
