// Stand-in for the NFC ID-card reader's dispatch settings: ISO-DEP and NfcB tags.
package com.nfcreader.config;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcB;

public class NfcConstants {

    public static final IntentFilter[] INTENT_FILTERS = {new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};

    public static final String[][] TECH_LISTS = {{IsoDep.class.getName()}, {NfcB.class.getName()}};
}
