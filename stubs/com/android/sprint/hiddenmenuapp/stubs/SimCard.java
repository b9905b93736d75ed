/*
 * Stand-in for the SIM card behind the `phone` service (a device, not rebuilt here). It answers
 * the SIM I/O and the logical-channel APDUs that CSIMReader sends, from what the host's part put
 * on it: the applications listed in EF_DIR (2F00 under 3F00) and the EF files of the CSIM
 * application. The host's part registers it as the `phone` service.
 */
package com.android.sprint.hiddenmenuapp.stubs;

import android.telephony.IccOpenLogicalChannelResponse;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.IccLogicalChannelRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimCard extends ITelephony.Default {
    private static final int READ_BINARY = 0xB0;
    private static final int READ_RECORD = 0xB2;
    private static final int SELECT = 0xA4;

    private final List<String> mAids = new ArrayList<String>();
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    /** Open channel -> the EF selected on it ("" before a select). */
    private final Map<Integer, String> mChannels = new HashMap<Integer, String>();
    private int mLastChannel = 0;

    /** The host's part: lists an application (16-byte AID) in EF_DIR. */
    public void addApplication(byte[] aid) {
        mAids.add(hex(aid));
    }

    /** The host's part: puts an EF (e.g. "6F28") of the CSIM application on the card. */
    public void putFile(String efId, byte[] content) {
        mFiles.put(efId.toUpperCase(), content);
    }

    @Override
    public byte[] iccExchangeSimIO(int subId, int fileId, int command, int p1, int p2, int p3,
            String filePath) {
        if (fileId != 0x2F00 || command != READ_RECORD || !"3F00".equals(filePath)) {
            return new byte[] {0x6A, (byte) 0x82};
        }
        if (p1 < 1 || p1 > mAids.size()) {
            return new byte[] {0x6A, (byte) 0x83};
        }
        // Application template: 61 len, AID tag 4F len 16, the AID, then padding.
        byte[] aid = bytes(mAids.get(p1 - 1));
        byte[] record = new byte[24];
        record[0] = 0x61;
        record[1] = 0x12;
        record[2] = 0x4F;
        record[3] = 0x10;
        System.arraycopy(aid, 0, record, 4, 16);
        record[20] = (byte) 0xFF;
        record[21] = (byte) 0xFF;
        record[22] = (byte) 0x90;
        record[23] = 0x00;
        return record;
    }

    @Override
    public IccOpenLogicalChannelResponse iccOpenLogicalChannel(IccLogicalChannelRequest request) {
        if (request.aid == null || !mAids.contains(request.aid.toUpperCase())) {
            return new IccOpenLogicalChannelResponse(IccOpenLogicalChannelResponse.INVALID_CHANNEL,
                    IccOpenLogicalChannelResponse.STATUS_NO_SUCH_ELEMENT, null);
        }
        mLastChannel++;
        mChannels.put(mLastChannel, "");
        return new IccOpenLogicalChannelResponse(mLastChannel,
                IccOpenLogicalChannelResponse.STATUS_NO_ERROR, new byte[] {(byte) 0x90, 0x00});
    }

    @Override
    public boolean iccCloseLogicalChannel(IccLogicalChannelRequest request) {
        return mChannels.remove(request.channel) != null;
    }

    @Override
    public String iccTransmitApduLogicalChannel(int subId, int channel, int cla, int instruction,
            int p1, int p2, int p3, String data) {
        String selected = mChannels.get(channel);
        if (selected == null) {
            return "6881";
        }
        if (instruction == SELECT) {
            String path = data == null ? "" : data.toUpperCase();
            String ef = path.length() == 8 && path.startsWith("7FFF") ? path.substring(4) : null;
            if (ef == null || !mFiles.containsKey(ef)) {
                return "6A82";
            }
            mChannels.put(channel, ef);
            return "9000";
        }
        if (instruction == READ_BINARY || instruction == READ_RECORD) {
            byte[] content = mFiles.get(selected);
            if (content == null) {
                return "6986";
            }
            if (content.length < p3) {
                return "6700";
            }
            byte[] answer = new byte[p3];
            System.arraycopy(content, 0, answer, 0, p3);
            return hex(answer) + "9000";
        }
        return "6D00";
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xFF));
        }
        return s.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
