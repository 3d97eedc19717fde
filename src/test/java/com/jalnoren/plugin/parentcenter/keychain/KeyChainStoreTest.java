/*
 * Tests that a KeyChainStore value survives a reload through its file. While App.writeSDCard is
 * false, a write is kept neither in memory nor in the file.
 */
package com.jalnoren.plugin.parentcenter.keychain;

import com.jalnoren.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KeyChainStoreTest {

    @Test
    public void writesReloadsAndIgnoresWritesWhenSdWritingIsOff() {
        new KeyChainStore("t.b").setKeyChain("K", "a");
        // a new store loads the file
        assertEquals("a", new KeyChainStore("t.b").getKeyChain("K", "none"));

        // Reset in finally so later tests write again even if an assertion fails.
        App.writeSDCard = false;
        try {
            KeyChainStore off = new KeyChainStore("off.b");
            off.setKeyChain("K", "a");
            assertEquals("none", off.getKeyChain("K", "none"));
        } finally {
            App.writeSDCard = true;
        }
        // A fresh store for off.b finds nothing, so the earlier write never reached the file.
        assertEquals("none", new KeyChainStore("off.b").getKeyChain("K", "none"));
    }
}
