/*
 * Builds request frames for the binary protocol declared by IProtocol; gen_req keeps no state
 * between calls and returns a new array each time.
 */
package com.pelriza.uxapp.protocol;

import com.pelriza.uxapp.utils.Utils;

public class Protocol implements IProtocol {

    /**
     * Layout, little-endian: bytes 0-1 hold AA AA, 2-3 cmd, 4-5 len, then the payload, then a CRC
     * over cmd, len and payload, then 55 55. With len 3 the frame is 13 bytes, the CRC sits at
     * 9-10 and the suffix at 11-12.
     */
    @Override
    public byte[] gen_req(int cmd, int len, byte[] data) {
        byte REQ_SEND[] = new byte[10 + len]; // 请求消息
        byte REQ_TMP[] = new byte[4 + len]; // 请求消息，只是临时变量
        byte REQ_PREFIX[] = new byte[2]; // 请求消息前缀，2字节
        byte REQ_CMD[] = new byte[2]; // 请求消息命令字，2字节
        byte REQ_LEN[] = new byte[2]; // 请求消息长度，2字节
        byte REQ_CRC[] = new byte[2]; // CRC校验，2字节
        byte REQ_SUFFIX[] = new byte[2]; // 请求消息后缀，2字节
        int nCRC = 0;

        REQ_PREFIX[0] = (byte) (0xAA);
        REQ_PREFIX[1] = (byte) (0xAA);

        REQ_CMD[0] = (byte) (cmd & 0x00FF);
        REQ_CMD[1] = (byte) ((cmd >> 8) & 0x00FF);

        REQ_LEN[0] = (byte) (len & 0x00FF);
        REQ_LEN[1] = (byte) ((len >> 8) & 0x00FF);

        REQ_SUFFIX[0] = (byte) 0x55;
        REQ_SUFFIX[1] = (byte) 0x55;

        System.arraycopy(REQ_PREFIX, 0, REQ_SEND, 0, 2);
        System.arraycopy(REQ_CMD, 0, REQ_SEND, 2, 2);
        System.arraycopy(REQ_LEN, 0, REQ_SEND, 4, 2);
        // data must hold at least len bytes or arraycopy throws; only the low 16 bits of len reach
        // the header, while all len bytes are copied.
        System.arraycopy(data, 0, REQ_SEND, 6, len);

        // CRC covers command, length and data
        System.arraycopy(REQ_SEND, 2, REQ_TMP, 0, 4 + len);
        nCRC = Utils.crc16(REQ_TMP);
        REQ_CRC[0] = (byte) (nCRC & 0x00FF);
        REQ_CRC[1] = (byte) ((nCRC >> 8) & 0x00FF);

        System.arraycopy(REQ_CRC, 0, REQ_SEND, 6 + len, 2);
        System.arraycopy(REQ_SUFFIX, 0, REQ_SEND, 8 + len, 2);
        return REQ_SEND;
    }
}
