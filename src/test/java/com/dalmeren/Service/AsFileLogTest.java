/*
 * Checks file logging with LOG_PATH pointed at a temporary folder. Entries go to today's
 * TNT_<MMddyyyy>_1.log, a line below the file's level is dropped, and an exception with no message
 * is written as ERROR. Once the first file reaches 2000 KiB, the next line must go to the _2 file
 * and leave the first unchanged.
 */
package com.dalmeren.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class AsFileLogTest
{
    @Rule
    public TemporaryFolder m_objTemp = new TemporaryFolder();

    private static String read(File objFile) throws Exception
    {
        return new String(Files.readAllBytes(objFile.toPath()));
    }

    @Test
    public void linesGoToTodaysLogAndAFullFileMovesOnToTheNext() throws Exception
    {
        AppProcess.reset();
        AppConfig.LOG_PATH = m_objTemp.getRoot().getAbsolutePath();
        // Built the same way as the name the logger is expected to use, so the test depends on
        // today's date.
        String sToday = new SimpleDateFormat("MMddyyyy").format(new Date());
        File objFirst = new File(AppConfig.LOG_PATH, "TNT_" + sToday + "_1.log");

        AsFileLog.FileLogListener("first line", AppConfig.ERR_LEVEL_LOW);
        AsFileLog.FileLogListener("below the file's level", AppConfig.ERR_LEVEL_VLOW);
        AsFileLog.ErrorFileLogListener("Sync - run", new Exception(), AppConfig.ERR_LEVEL_HIGH);
        String sFirst = read(objFirst);
        assertTrue(sFirst, sFirst.contains(" : ERR_LEVEL = 1 , first line\n"));
        assertFalse(sFirst, sFirst.contains("below the file's level"));
        assertTrue(sFirst, sFirst.contains(" : ERR_LEVEL = 3 , Sync - run : ERROR\n"));

        try (RandomAccessFile objFile = new RandomAccessFile(objFirst, "rw"))
        {
            // Grows the file to 2048000 bytes without writing through the logger.
            objFile.setLength(2000 * 1024);
        }
        AsFileLog.FileLogListener("next line", AppConfig.ERR_LEVEL_LOW);
        // The unchanged length shows nothing more was appended to the full file.
        assertEquals(2000 * 1024, objFirst.length());
        assertTrue(read(new File(AppConfig.LOG_PATH, "TNT_" + sToday + "_2.log")).contains("next line"));
    }
}
