/*
 * Builds and parses the byte frames exchanged with the device over TCP. parseOwspPackage reads one
 * frame from a stream. A frame is a 4-byte big-endian length, then a 4-byte request ID that is
 * read and dropped, then length minus 4 bytes. parseseOwspTvls splits those bytes into
 * type-length-value records. The three compose methods each return a whole login frame, ready to
 * hand to a socket send, each in its own fixed layout, and they keep no state between calls.
 */
package talbevan.com.DVRMobilePort;

import talbevan.com.util.BytesUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OwspPackage {
    public class TLV_Header {
        public short tlv_type;
        public short tlv_len;
    }

    public class TLV {
        public TLV_Header header;
        public byte[] value;
    }

    /**
     * Returns null if the stream is null, if the stream ends before a full frame arrives, or if
     * the length is zero or less; a read returning 0 or -1 counts as the end. Example: a length
     * field of 12 leaves 8 bytes after the request ID, which parse as one record with a 4-byte
     * header and a 4-byte value.
     */
    public List<TLV> parseOwspPackage(InputStream inputStream) throws IOException, OutOfMemoryError,
            SocketException {
        byte[] packetLenTemp = null;
        List<TLV> tlvs = null;
        if (inputStream != null) {
            int packetLenPos = 0;
            packetLenTemp = new byte[4];
            // read may return fewer bytes than asked, so each fixed-size field is gathered in a
            // loop until it is full.
            while (packetLenPos < 4) {
                int len = inputStream.read(packetLenTemp, packetLenPos, 4 - packetLenPos);
                if (len > 0) {
                    packetLenPos += len;
                } else {
                    return tlvs;
                }
            }
            int packetLen = BytesUtils.byteArrayToBigEndianInt(packetLenTemp);
            if (packetLen > 0) {
                int reqIDPos = 0;
                byte[] reqIDTemp = new byte[4];
                while (reqIDPos < 4) {
                    int len = inputStream.read(reqIDTemp, reqIDPos, 4 - reqIDPos);
                    if (len > 0) {
                        reqIDPos += len;
                    } else {
                        return tlvs;
                    }
                }

                // read owsp data
                int owspLen = packetLen - reqIDTemp.length;
                // A payload above 32767 bytes is refused with an exception before any buffer is
                // allocated for it.
                if (owspLen > 0x7fff) {
                    throw new SocketException("data length too large");
                }
                packetLenTemp = new byte[owspLen];
                int owspPos = 0;
                while (owspPos < owspLen) {
                    int size = inputStream.read(packetLenTemp, owspPos, owspLen - owspPos);
                    if (size > 0) {
                        owspPos += size;
                    } else {
                        return tlvs;
                    }
                }

                tlvs = parseseOwspTvls(packetLenTemp);
            }
        }
        return tlvs;
    }

    /**
     * Walks data as back-to-back records: a 2-byte type, a 2-byte length, then that many value
     * bytes. A record with length 0 is still added, with its value left null. If a value runs past
     * the end of data, the copy fails and the whole result becomes null rather than a partial
     * list.
     */
    private List<TLV> parseseOwspTvls(byte[] data) {
        int pos = 0;
        List<TLV> tlvs = null;
        if (data != null) {
            tlvs = new ArrayList<TLV>();

            while (pos < data.length) {
                TLV tlv = new TLV();
                tlv.header = new TLV_Header();

                tlv.header.tlv_type = BytesUtils.byteArrayToShort(data, pos);
                pos += 2;
                tlv.header.tlv_len = BytesUtils.byteArrayToShort(data, pos);
                pos += 2;
                if (tlv.header.tlv_len > 0) {
                    try {
                        tlv.value = new byte[tlv.header.tlv_len];
                        System.arraycopy(data, pos, tlv.value, 0, tlv.header.tlv_len);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        return null;
                    }
                }
                pos += tlv.header.tlv_len;

                tlvs.add(tlv);
            }
        }
        return tlvs;
    }

    /**
     * With 2-byte shorts and 4-byte ints this writes a 116-byte frame, so the leading 112 counts
     * every byte after the length field. The 56 after login_msg is the size of the user, password,
     * connect ID, stream, channel and timeout fields that follow it (32+16+4+1+1+2). Strings are
     * encoded with the platform default charset into zero-padded fields. devid must fit in 32
     * bytes, and devPass and each token in 16, or System.arraycopy throws.
     */
    public byte[] composeLoginPackage(String devid, String devPass, byte channel,
                                      String token512, String token1024) throws SocketException {
        byte[] result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // tlv to be sent
        byte[] transType = BytesUtils.shortToByteArray((short) 0x28); // 传输类型
        // (0x28:TVCONST_OWSP_TYPE_TCP)
        byte[] OWSP_OPERATOR_SERVER_TYPE = BytesUtils.shortToByteArray((short) 0x0004);
        byte[] OWSP_TLV_TAG_PROTO_VERSION_ID = BytesUtils.shortToByteArray((short) (3));
        byte[] TVCONST_OWSP_TAG_CLIENT_TYPE = BytesUtils.shortToByteArray((short) (0x06));
        byte[] TVCONST_OWSP_TAG_CTRL_TOKEN_512 = BytesUtils.shortToByteArray((short) (0x48));
        byte[] TVCONST_OWSP_TAG_CTRL_TOKEN_1024 = BytesUtils.shortToByteArray((short) (0x24));
        byte[] byteToken512 = new byte[16];
        System.arraycopy(token512.getBytes(), 0, byteToken512, 0, token512.getBytes().length);
        byte[] byteToken1024 = new byte[16];
        System.arraycopy(token1024.getBytes(), 0, byteToken1024, 0, token1024.getBytes().length);
        byte[] OWSP_TAG_NODENAME = new byte[1];
        byte[] OWSP_TAG_NODEID = new byte[1];
        byte[] TVCONST_OWSP_TAG_RESERVEAR = new byte[1];
        byte[] OWSP_TAG_SERVERNAME = new byte[1];
        byte[] TVCONST_OWSP_TAG_TCPRECVTIMEOUT = new byte[2];

        byte[] login_msg = BytesUtils.shortToByteArray((short) (41));
        byte[] login_Msg_len = BytesUtils.shortToByteArray((short) (56));
        byte[] login_usr = new byte[32];
        System.arraycopy(devid.getBytes(), 0, login_usr, 0, devid.getBytes().length);
        byte[] login_pwd = new byte[16];
        System.arraycopy(devPass.getBytes(), 0, login_pwd, 0, devPass.getBytes().length);
        byte[] connectID = BytesUtils.intToByteArrayLittle(1);
        byte[] streamNumber = new byte[1];
        streamNumber[0] = 1;
        byte[] channelNumber = new byte[1];
        channelNumber[0] = channel;

        byte[] transType_len = BytesUtils.intToByteArrayBig(112);
        byte[] transationID = BytesUtils.intToByteArrayLittle(1);
        try {
            baos.write(transType_len);
            baos.write(transationID);

            baos.write(transType);
            baos.write(OWSP_OPERATOR_SERVER_TYPE);
            baos.write(OWSP_TLV_TAG_PROTO_VERSION_ID);
            baos.write(TVCONST_OWSP_TAG_CLIENT_TYPE);
            baos.write(TVCONST_OWSP_TAG_CTRL_TOKEN_512);
            baos.write(TVCONST_OWSP_TAG_CTRL_TOKEN_1024);
            baos.write(byteToken512);
            baos.write(byteToken1024);
            baos.write(OWSP_TAG_NODENAME);
            baos.write(OWSP_TAG_NODEID);
            baos.write(TVCONST_OWSP_TAG_RESERVEAR);
            baos.write(OWSP_TAG_SERVERNAME);
            baos.write(login_msg);
            baos.write(login_Msg_len);
            baos.write(login_usr);
            baos.write(login_pwd);
            baos.write(connectID);
            baos.write(streamNumber);
            baos.write(channelNumber);
            baos.write(TVCONST_OWSP_TAG_TCPRECVTIMEOUT);

            baos.flush();
            result = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed write is only printed and leaves result null, while a failure closing the
        // stream becomes a SocketException.
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new SocketException("close stream exception");
        }

        return result;
    }

    /**
     * Returns a 500-byte zeroed buffer with fixed header bytes and the 32 bytes of szTmp at
     * offsets 48 to 79. The password is written from offset 72, so it overwrites the last 8 bytes
     * of the szTmp copy. The encoded password must fit in the 428 bytes after offset 72.
     */
    public byte[] composeLoginPackage1(String devid, String devPass, byte channel,
                                       String token512, String token1024) throws SocketException {
        byte szTmp[] = new byte[32];
        szTmp[4] = 1;
        szTmp[12] = 19;
        szTmp[13] = 50;
        szTmp[14] = 70;
        szTmp[15] = 119;
        szTmp[16] = 6;
        szTmp[17] = 97;
        szTmp[18] = 72;
        szTmp[19] = 119;
        szTmp[20] = -6;
        szTmp[21] = 49;
        szTmp[22] = 70;
        szTmp[23] = 119;
        byte buffer[] = new byte[500];
        Arrays.fill(buffer, (byte) 0x00);
        buffer[3] = 1;
        buffer[7] = 3;
        buffer[19] = 104;
        buffer[23] = 1;
        buffer[31] = 2;


        {
            //在第36个字节写入1
            buffer[35] = 1;
            //在第42个字节写入16
            buffer[41] = 16;
        }
        {
            //第45个字节写入4
            buffer[44] = 4;
        }
        {
            //从偏移48开始写入32字节的会话数据
            System.arraycopy(szTmp, 0, buffer, 48, 32);
        }
        {
            byte szPwd[] = devPass.getBytes();
            System.arraycopy(szPwd, 0, buffer, 72, szPwd.length);
        }

        return buffer;
    }

    /**
     * Builds a 68-byte frame. Byte 3 gives a big-endian length of 64, the bytes after the 4-byte
     * length field, as parseOwspPackage reads it. Bytes 8 and 10 carry the same 41 and 56 that
     * composeLoginPackage writes as login_msg and login_Msg_len. The username starts at offset 12
     * and the password at 44, so the username field is 32 bytes wide. streamNumber is cut to one
     * byte at offset 65.
     */
    public byte[] composeLoginPackage_New(String userName, String pwd, int streamNumber,
                                          String token512, String token1024) throws SocketException {
        byte _bufLogin[] = new byte[68];
        Arrays.fill(_bufLogin, (byte) 0x00);
        _bufLogin[3] = 0x40;
        _bufLogin[8] = 0x29;
        _bufLogin[10] = 0x38;
        System.arraycopy(userName.getBytes(), 0, _bufLogin, 12, userName.length());
        System.arraycopy(pwd.getBytes(), 0, _bufLogin, 44, pwd.length());
        _bufLogin[65] = (byte) streamNumber;
        return _bufLogin;
    }
}
