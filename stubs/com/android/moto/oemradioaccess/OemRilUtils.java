/*
 * Stand-in for the data types of Motorola's OEM radio-access library, which no registry serves:
 * only the types and fields that the app reads, filled by the modem stand-in
 * (OemRadioAccessManager) or by the host's part.
 */
package com.android.moto.oemradioaccess;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OemRilUtils {

    /** EVDO field-test values. */
    public static class nv_evdo_data_type {
        public int atState;
        public int macIndex;
        public int hdrChanNum;
        public int uatiColorCode;
        public int[] sectorIds;
        public int pilotPn;
        public int rxPwrRx0Dbm;
        public int measPkts;
        public int errPkts;
        public int pilotEnergy;
        public int drcCover;
        public int sinr;
        public int anAuthStatus;
    }

    /** 1X call-processing field-test values. */
    public static class nv_call_processing_type {
        public int cpState;
        public int serviceOption;
        public int channel;
        public int band;
        public int sid;
        public int nid;
        public int bid;
        public int bestActivePilot;
        public int PRevInUse;
        public int bsLat;
        public int bsLon;
        public int rssi;
        public int bestActiveStrength;
        public int fer;
        public int txPower;
        public int[] activeSetPn;
        public int[] activeSetStrength;
        public int[] neighborSetPn;
    }

    public static class nv_mobile_p_rev_type {
        public int mobilePRev;
    }

    /** An NV item as raw bytes. */
    public static class nv_generic_data_type {
        public byte[] data;

        public nv_generic_data_type(byte[] data) {
            this.data = data;
        }

        /** True when any byte is nonzero. */
        public static boolean toBool(nv_generic_data_type nv) {
            for (byte b : nv.data) {
                if (b != 0) {
                    return true;
                }
            }
            return false;
        }

        /** The first (up to) four bytes, low byte first. */
        public static int toInteger(nv_generic_data_type nv) {
            int value = 0;
            for (int i = 0; i < nv.data.length && i < 4; i++) {
                value |= (nv.data[i] & 0xFF) << (8 * i);
            }
            return value;
        }
    }

    /** Preferred voice service options (vocoders). */
    public static class rde_pref_voice_so_type {
        public short home_orig_voice_so;
        public short home_page_voice_so;
        public short roam_orig_voice_so;

        public rde_pref_voice_so_type() {
        }
    }

    public static class nv_ddtm_dflt_pref_type {
        public int default_preference;
    }

    public static class nv_bc_data_type {
        public int status;
    }

    public static class nv_lte_bsr_timer_type {
        public int timer_value;
    }

    /** LTE field-test values. */
    public static class nv_lte_data_type {
        public int state;
        public int mcc;
        public int mnc;
        public int cellId;
        public long band;
        public int ulChannel;
        public int dlChannel;
        public int rsrp;
        public int rsrq;
        public int txPower;
    }

    public static class lte_ip_addr {
        public int ipv4Addr;
    }

    public static class lte_ehrpd_apn {
        public String apnName;
        public lte_ip_addr ipAddr = new lte_ip_addr();
    }

    public static class nv_lte_active_ehrpd_apns_data_type {
        public ArrayList<lte_ehrpd_apn> apns = new ArrayList<lte_ehrpd_apn>();
    }

    public static class nv_lte_bc_config_data_type {
        public long lte_bc_config;
    }

    /** Header of an OEM-hook raw event: request id and payload length, both 32-bit. */
    public static class OemHookDataHeader {
        public int reqId;
        public int dataLength;
    }

    /**
     * Reads the header in the buffer's byte order and leaves the buffer at the payload; null when
     * fewer bytes than a header remain.
     */
    public static OemHookDataHeader readOemHookRespHeader(ByteBuffer buf) {
        if (buf.remaining() < 8) {
            return null;
        }
        OemHookDataHeader hdr = new OemHookDataHeader();
        hdr.reqId = buf.getInt();
        hdr.dataLength = buf.getInt();
        return hdr;
    }
}
