/*
 * Stand-in for the NV-item holder of Motorola's OEM radio-access library, which no registry
 * serves. An NvValue carries one item as the modem stand-in (OemRadioAccessManager) answers it.
 */
package com.android.moto.oemradioaccess;

public class OemRdeNvInfo {
    public static class NvValue {
        public Object dataObj;

        public NvValue(Object dataObj) {
            this.dataObj = dataObj;
        }
    }
}
