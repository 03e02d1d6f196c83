package cn.galvetia.vangelis.makeonec.enity.ota;

import android.support.annotation.NonNull;

/**
 * 升级文件头：the first 16 bytes of an OTA file, little-endian. Bytes 0-7 are the versions the
 * file carries, laid out as in {@link VersionInfo} (project, boot, stack, app, appStack, appBoot);
 * bytes 8-11 the size of the code after the head, bytes 12-15 the code's CRC, which the device
 * checks after the transfer.
 */
public class FileInfo {
    static final byte OPCODE_SIZE = 0x02;
    static final byte OPCODE_CRC = 0x03;
    public int project;
    public int boot;
    public int stack;
    public int app;
    public int appStack;
    public int appBoot;
    public long codeSize;
    private long crc;

    /**
     * Reads the first 16 bytes and ignores any beyond; shorter buffers throw.
     */
    public FileInfo(@NonNull byte[] buf) throws Exception {
        if (buf.length < 16) {
            throw new Exception("buf length is less than 16");
        }

        project = (buf[0] & 0xff) + ((buf[1] & 0xff) << 8);
        boot = buf[2] & 0xff;
        stack = buf[3] & 0xff;
        app = (buf[4] & 0xff) + ((buf[5] & 0xff) << 8);
        appStack = buf[6] & 0xff;
        appBoot = buf[7] & 0xff;
        codeSize = readUInt32(buf, 8);
        crc = readUInt32(buf, 12);
    }

    private static long readUInt32(byte[] buf, int start) {
        return (buf[start] & 0xffL) + ((buf[start + 1] & 0xffL) << 8)
                + ((buf[start + 2] & 0xffL) << 16) + ((buf[start + 3] & 0xffL) << 24);
    }

    /**
     * The size opcode followed by the code size, 4 bytes little-endian.
     */
    public byte[] createSizePacket() {
        return new byte[]{OPCODE_SIZE,
                (byte) codeSize, (byte) (codeSize >> 8), (byte) (codeSize >> 16), (byte) (codeSize >> 24)};
    }

    /**
     * The CRC opcode followed by the code's CRC from the head, 4 bytes little-endian.
     */
    public byte[] createCrcPacket() {
        return new byte[]{OPCODE_CRC,
                (byte) crc, (byte) (crc >> 8), (byte) (crc >> 16), (byte) (crc >> 24)};
    }
}
