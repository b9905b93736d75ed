/*
 * Turns raw numeric field-test values into display text for HDR and LTE values. Plain numbers pass
 * through as decimal, except for one sentinel per field, which becomes the unavailable string.
 * Enumerated states and bands are looked up in static maps from value to string resource id; each
 * map is built on first use and reused after that. Values not in a map produce the invalid string
 * followed by the raw number in parentheses, so unexpected modem output still shows up. Every
 * method takes a Context only to resolve resources and keeps no reference to it.
 */
package com.android.sprint.hiddenmenuapp;

import android.content.Context;

import java.util.HashMap;

public class FtsValuesConverter {

    /*--------------------------------------------------------*/
    /*                      HDR                               */
    /*--------------------------------------------------------*/

    static HashMap<Integer, Integer> hdrSessStateMap = null;

    /**
     * Only 65534 is treated as unavailable; any other value, including 65535 or a negative, is
     * printed as it is, e.g. 283 gives "283".
     */
    static public String hdrChanNumToStr(Context context, int chNum) {
        if (chNum == 65534) {
            return context.getString(R.string.fts_unavailable);
        } else {
            return String.valueOf(chNum);
        }
    }

    /**
     * Uses 65535 as its sentinel, one above the channel check, so 65534 prints as a number here.
     */
    static public String hdrPilotPnToStr(Context context, int pilotPn) {
        if (pilotPn == 65535) {
            return context.getString(R.string.fts_unavailable);
        } else {
            return String.valueOf(pilotPn);
        }
    }

    static HashMap<Integer, Integer> hdrStateMap = null;
    static public String hdrStateToStr(Context context, int state) {
        // The map holds six entries, states 0 through 5; it is filled once and stays in the static
        // field for the life of the process.
        if (hdrStateMap == null) {
            hdrStateMap = new HashMap<Integer, Integer>();
            hdrStateMap.put(0, R.string.fts_hdr_status_0);
            hdrStateMap.put(1, R.string.fts_hdr_status_1);
            hdrStateMap.put(2, R.string.fts_hdr_status_2);
            hdrStateMap.put(3, R.string.fts_hdr_status_3);
            hdrStateMap.put(4, R.string.fts_hdr_status_4);
            hdrStateMap.put(5, R.string.fts_hdr_status_5);
        }
        // containsKey guards the get, whose null result would fail on unboxing; e.g. state 6
        // returns the invalid text plus " (6)".
        if (hdrStateMap.containsKey(state)) {
            return context.getString(hdrStateMap.get(state));
        } else {
            return context.getString(R.string.fts_invalid) + " (" + state + ")";
        }
    }


    /*--------------------------------------------------------*/
    /*                      LTE                               */
    /*--------------------------------------------------------*/

    static HashMap<Integer, Integer> cpLnaMap = null;
    static HashMap<Integer, Integer> lastIndMap = null;

    static HashMap<Integer, Integer> cpStateMap = null;
    static public String cpStateToStr(Context context, int state) {
        // Keys are grouped by their hex hundreds, 0x1nn through 0x7nn, and 0 maps to the
        // unavailable string rather than to invalid.
        if (cpStateMap == null) {
            cpStateMap = new HashMap<Integer, Integer>();
            cpStateMap.put(0,     R.string.fts_unavailable);
            cpStateMap.put(0x100, R.string.fts_cp_status_100);
            cpStateMap.put(0x101, R.string.fts_cp_status_101);
            cpStateMap.put(0x102, R.string.fts_cp_status_102);
            cpStateMap.put(0x103, R.string.fts_cp_status_103);
            cpStateMap.put(0x104, R.string.fts_cp_status_104);
            cpStateMap.put(0x200, R.string.fts_cp_status_200);
            cpStateMap.put(0x201, R.string.fts_cp_status_201);
            cpStateMap.put(0x202, R.string.fts_cp_status_202);
            cpStateMap.put(0x203, R.string.fts_cp_status_203);
            cpStateMap.put(0x300, R.string.fts_cp_status_300);
            cpStateMap.put(0x301, R.string.fts_cp_status_301);
            cpStateMap.put(0x302, R.string.fts_cp_status_302);
            cpStateMap.put(0x303, R.string.fts_cp_status_303);
            cpStateMap.put(0x304, R.string.fts_cp_status_304);
            cpStateMap.put(0x305, R.string.fts_cp_status_305);
            cpStateMap.put(0x306, R.string.fts_cp_status_306);
            cpStateMap.put(0x400, R.string.fts_cp_status_400);
            cpStateMap.put(0x401, R.string.fts_cp_status_401);
            cpStateMap.put(0x402, R.string.fts_cp_status_402);
            cpStateMap.put(0x500, R.string.fts_cp_status_500);
            cpStateMap.put(0x600, R.string.fts_cp_status_600);
            cpStateMap.put(0x601, R.string.fts_cp_status_601);
            cpStateMap.put(0x602, R.string.fts_cp_status_602);
            cpStateMap.put(0x603, R.string.fts_cp_status_603);
            cpStateMap.put(0x604, R.string.fts_cp_status_604);
            cpStateMap.put(0x700, R.string.fts_cp_status_700);
            cpStateMap.put(0x701, R.string.fts_cp_status_701);
            cpStateMap.put(0x702, R.string.fts_cp_status_702);
            cpStateMap.put(0x703, R.string.fts_cp_status_703);
            cpStateMap.put(0x704, R.string.fts_cp_status_704);
            cpStateMap.put(0x705, R.string.fts_cp_status_705);
        }
        // The fallback prints the state in decimal, not hex: 0x107 has no entry and yields the
        // invalid text plus " (263)".
        if (cpStateMap.containsKey(state)) {
            return context.getString(cpStateMap.get(state));
        } else {
            return context.getString(R.string.fts_invalid) + " (" + state + ")";
        }
    }

    static HashMap<Integer, Integer> bandMap = null;
    /**
     * Band numbers are matched exactly with no range check, so large values, and negative values
     * other than -1, fall to the invalid text.
     */
    static public String bandToStr(Context context, int band) {
        // -1 maps to the none string; bands 2 and 13 have no entry.
        if (bandMap == null) {
            bandMap = new HashMap<Integer, Integer>();
            bandMap.put(-1, R.string.fts_cp_band_none);
            bandMap.put(0, R.string.fts_cp_band_0);
            bandMap.put(1, R.string.fts_cp_band_1);
            bandMap.put(3, R.string.fts_cp_band_3);
            bandMap.put(4, R.string.fts_cp_band_4);
            bandMap.put(5, R.string.fts_cp_band_5);
            bandMap.put(6, R.string.fts_cp_band_6);
            bandMap.put(7, R.string.fts_cp_band_7);
            bandMap.put(8, R.string.fts_cp_band_8);
            bandMap.put(9, R.string.fts_cp_band_9);
            bandMap.put(10, R.string.fts_cp_band_10);
            bandMap.put(11, R.string.fts_cp_band_11);
            bandMap.put(12, R.string.fts_cp_band_12);
            bandMap.put(14, R.string.fts_cp_band_14);
            bandMap.put(15, R.string.fts_cp_band_15);
            bandMap.put(16, R.string.fts_cp_band_16);
            bandMap.put(17, R.string.fts_cp_band_17);
            bandMap.put(18, R.string.fts_cp_band_18);
            bandMap.put(19, R.string.fts_cp_band_19);
        }
        // A missing band such as 2 returns the invalid text plus " (2)", in the same format as the
        // state lookups.
        if (bandMap.containsKey(band)) {
            return context.getString(bandMap.get(band));
        } else {
            return context.getString(R.string.fts_invalid) + " (" + band + ")";
        }
    }
}
