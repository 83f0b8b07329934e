/*
 * Installs a StreamUtilities instance whose Base64 encoding calls android.util.Base64 with DEFAULT
 * flags, which add line breaks; init performs the installation.
 */
package com.valletro.android;

import android.util.Base64;

import com.valletro.io.StreamUtilities;

public class ValleTroLibProvider {

    public static void init() {
        StreamUtilities.setInstance(new AndroidStreamUtilities());
    }

    private static class AndroidStreamUtilities extends StreamUtilities {

        @Override
        protected byte[] base64encodeImpl(byte[] abContent) {
            return Base64.encode(abContent, Base64.DEFAULT);
        }

    }
}
