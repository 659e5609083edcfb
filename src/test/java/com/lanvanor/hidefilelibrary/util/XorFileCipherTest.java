/*
 * Checks the vault's byte scrambling on temporary files. XorFileScrambler changes a file in place,
 * and XorFileInputStream returns the original bytes whether read all at once, in 700-byte chunks
 * or one byte at a time. XorFileCipher.decryptFile then puts the original bytes back on disk. A
 * second test does the same for a file shorter than 1024 bytes, including end of stream.
 */
package com.lanvanor.hidefilelibrary.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A hidden file is scrambled in its first 1024 bytes; the vault reads it back or restores it. */
@RunWith(RobolectricTestRunner.class)
public class XorFileCipherTest {
    /**
     * Files from newFile are removed after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private File fileOf(byte[] data) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void hiddenFileReadsBackThroughTheStreamAndIsRestoredByTheCipher() throws Exception {
        byte[] original = new byte[3000];
        // A fixed seed gives the same 3000 bytes in every run.
        new Random(7).nextBytes(original);
        File file = fileOf(original);

        // Despite its name, this call is what scrambles the file in place.
        assertTrue(XorFileScrambler.decryptFile(file));
        byte[] scrambled = Files.readAllBytes(file.toPath());
        assertFalse(Arrays.equals(original, scrambled));
        // Bytes 1024 to 2999 are unchanged, so only the first 1024 are scrambled.
        assertArrayEquals(Arrays.copyOfRange(original, 1024, 3000), Arrays.copyOfRange(scrambled, 1024, 3000));

        byte[] read = new byte[3000];
        try (XorFileInputStream in = new XorFileInputStream(file.getPath())) {
            // A single read must return all 3000 bytes, unscrambled.
            assertTrue(in.read(read) == 3000);
        }
        assertArrayEquals(original, read);
        try (XorFileInputStream in = new XorFileInputStream(file.getPath())) { // in chunks
            byte[] chunk = new byte[700];
            // With a 700-byte buffer the reads start at 0, 700, 1400, 2100 and 2800, the last
            // returning 200; the 1024 boundary falls inside the second chunk.
            for (int at = 0, n; (n = in.read(chunk)) != -1; at += n) {
                assertArrayEquals(Arrays.copyOfRange(original, at, at + n), Arrays.copyOf(chunk, n));
            }
        }
        try (XorFileInputStream in = new XorFileInputStream(file.getPath())) { // byte by byte
            for (byte b : original) {
                // read() returns 0 to 255, so the signed byte is masked, e.g. -1 becomes 255.
                assertEquals(b & 0xFF, in.read());
            }
        }

        // Given the path, this puts the original bytes back on disk.
        assertTrue(XorFileCipher.decryptFile(file.getPath()));
        assertArrayEquals(original, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void shortFileIsScrambledWholeAndReadBackByteByByte() throws Exception {
        // 12 bytes, all within the first 1024, so the whole file is scrambled.
        byte[] original = "short secret".getBytes("UTF-8");
        File file = fileOf(original);
        assertTrue(XorFileScrambler.decryptFileByPath(file.getPath()));
        try (XorFileInputStream in = new XorFileInputStream(file.getPath())) {
            for (byte b : original) {
                assertTrue(in.read() == (b & 0xFF));
            }
            // After the 12 bytes the stream reports end with -1.
            assertEquals(-1, in.read());
        }
    }
}
