/*
 * Runs DemoCode.main with standard output captured. The printed text must show the decrypted
 * message, the matching compare string, a successful PIN change step and a packaged message, and
 * it must not contain ERROR!. The previous System.out is restored in finally even if main throws.
 */
package com.valravel.esecurity.asg.webpin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DemoCodeTest {

    @Test
    public void sampleRunsEveryStepAndDecryptsTheMessages() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Autoflush makes every println reach the buffer before the text is read.
        System.setOut(new PrintStream(out, true));
        try {
            DemoCode.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String printed = out.toString();

        assertTrue(printed.contains("decryptMsg:          WPCrypto test message"));
        assertTrue(printed.contains("getResponse() returns the same value as decryptMsg()"));
        assertTrue(printed.contains("CompareString = Testing Sample 123"));
        assertTrue(printed.contains("WP_encryptChangeISOPINAndGenerateMAC successful."));
        assertTrue(printed.contains("getPackagedMessage:  "));
        assertFalse(printed.contains("ERROR!"));
    }
}
