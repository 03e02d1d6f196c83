/*
 * Parses and rebuilds an 8-byte little-endian version record. The constructor decodes the bytes
 * into six int fields, and toBytes writes them back in the same layout. createVersionPacket
 * prefixes the opcode byte, and copy round-trips through toBytes and the constructor.
 */
package cn.galvetia.vangelis.makeonec.enity.ota;

import android.support.annotation.NonNull;

import cn.galvetia.vangelis.makeonec.utils.DataOperate;

public class VersionInfo {
    static final byte OPCODE_VERSION = 0x01;
    public int project;
    public int boot;
    public int stack;
    public int app;
    public int appStack;
    public int appBoot;

    public VersionInfo(@NonNull byte[] buf) throws Exception {
        if (buf.length < 8) {
            throw new Exception("buf length is less than 8");
        }

        // Two-byte fields are little-endian: bytes 0x34, 0x12 give 0x1234. Masking each byte with
        // 0xff stops negative bytes from sign-extending.
        project = (buf[0] & 0xff) + ((buf[1] & 0xff) << 8);
        boot = buf[2] & 0xff;
        stack = buf[3] & 0xff;
        app = (buf[4] & 0xff) + ((buf[5] & 0xff) << 8);
        appStack = buf[6] & 0xff;
        appBoot = buf[7] & 0xff;

        // special version
        if ((0xff == boot) && (0xff == stack) && (0xff == appBoot) && (0xff == appStack) && (0xffff == app)) {
            boot = 0;
            stack = 0;
            appBoot = 0;
            appStack = 0;
            app = 0;
        }

    }

    public byte[] toBytes() {
        byte[] bytes = new byte[]{
                (byte) project, (byte) (project >> 8),
                (byte) boot,
                (byte) stack,
                (byte) app, (byte) (app >> 8),
                (byte) appStack,
                (byte) appBoot
        };
        return bytes;
    }

    public byte[] createVersionPacket() {
        // The result is 9 bytes: opcode 0x01 followed by the 8 bytes from toBytes.
        byte[] request = {OPCODE_VERSION};
        request = DataOperate.bytesConcat(request, toBytes());
        return request;
    }

    //深拷贝
    public VersionInfo copy() {
        // Returns null if the constructor throws; toBytes always yields 8 bytes, so the length
        // check passes.
        VersionInfo v = null;
        try {
            v = new VersionInfo(this.toBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

}
