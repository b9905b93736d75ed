/*
 * Secret-code table whose index is the menu ID, plus parallel APN class label arrays.
 */
package com.android.sprint.hiddenmenuapp;

interface HiddenMenuAppConstants {
    /**
     * Empty strings mark unused indices and never match.
     */
    static final String[] HIDDEN_MENU_CODE = {
            "",
            "",
            "2539",
            "786",
            "",
            "3282",
            "33284",
            "72786",
            "4567257",
            "3424",
            "564"
    };


    // APN class

    static final String[] DISPLAY_LABEL = {
            "internet",
            "ota",
            "pam",
    };

    static final String[] LABEL = {
            "default",
            "fota",
            "dun",
    };

    /**
     * Equals 3, the number of LABEL entries.
     */
    static final int MAX_APN_CLASS = LABEL.length;

}
