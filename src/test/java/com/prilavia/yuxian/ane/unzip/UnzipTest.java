/*
 * Checks the unzip extension. PUSHFILE queues archive paths, and UNZIP with a save path and a flag
 * extracts every queued archive, dispatching WAIT, DOING, then SUCCESS or FAILURE events. With the
 * flag false the path is read from disk; with true, from inside the app. Events are read only
 * after settle, because extraction finishes in the background.
 */
package com.prilavia.yuxian.ane.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prilavia.yuxian.ane.AirHostExample;
import com.prilavia.yuxian.ane.unzip.func.PushFile;
import com.prilavia.yuxian.ane.unzip.func.UnZIP;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnzipTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AirHostExample host;

    @Before
    public void start() {
        // Clearing the queue first keeps archives pushed in an earlier test from being extracted
        // again.
        PushFile.clearFileList();
        host = new AirHostExample().start();
    }

    /** An archive as zip -r makes one: a name ending in / is a folder entry. */
    private String zip(String... names) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // Folder entries get no bytes, so only file entries hold "contents of" plus their
                // name.
                if (!name.endsWith("/")) {
                    out.write(("contents of " + name).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return file.getPath();
    }

    private String savePath() throws Exception {
        // The trailing separator matters because the tests build result paths by plain
        // concatenation, as in save + "a.txt".
        return folder.newFolder().getPath() + File.separator;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipsQueuedArchivesFromDisk() throws Exception {
        String save = savePath();
        host.call("PUSHFILE", zip("a.txt"));
        host.call("PUSHFILE", zip("docs/", "docs/b.txt", "docs/deep/", "docs/deep/c.txt"));
        assertEquals(0, host.call("UNZIP", save, false).getProperty("result").getAsInt());
        host.settle();
        // The five counted entries are one from the first archive plus four from the second,
        // folder entries included. DOING therefore counts entries across all queued archives, not
        // files.
        assertEquals(Arrays.asList("WAIT: START", "DOING: 1:5", "DOING: 2:5", "DOING: 3:5", "DOING: 4:5",
                "DOING: 5:5", "SUCCESS: FINISH"), host.events);
        assertEquals("contents of a.txt", read(save + "a.txt"));
        assertEquals("contents of docs/b.txt", read(save + "docs/b.txt"));
        assertEquals("contents of docs/deep/c.txt", read(save + "docs/deep/c.txt"));
        // A finished run empties the queue.
        assertTrue(PushFile.getFileList().isEmpty());
    }

    @Test
    public void unzipsAnArchiveInsideTheApp() throws Exception {
        String save = savePath();
        // With the flag true, sample.zip is a name resolved inside the app rather than a disk
        // path.
        host.call("PUSHFILE", "sample.zip");
        host.call("UNZIP", save, true);
        host.settle();
        assertEquals("SUCCESS: FINISH", host.events.get(host.events.size() - 1));
        assertEquals("level 1\n", read(save + "sample/levels/1.txt"));
    }

    @Test
    public void entryClimbingOutOfTheSavePathIsNotWritten() throws Exception {
        String save = savePath();
        // ../escaped.txt would land beside the save folder. It is refused with an IOException
        // event, and the events show one DOING, the refusal and a FAILURE finish, yet kept.txt is
        // still written.
        host.call("PUSHFILE", zip("../escaped.txt", "kept.txt"));
        host.call("UNZIP", save, false);
        host.settle();
        assertFalse(new File(save + "../escaped.txt").exists());
        assertEquals("contents of kept.txt", read(save + "kept.txt"));
        assertEquals(Arrays.asList("WAIT: START", "DOING: 1:2",
                "FAILURE: java.io.IOException: Entry is outside of the target dir: ../escaped.txt",
                "FAILURE: FINISH"), host.events);
    }

    @Test
    public void queuedPathThatIsNoArchiveFails() throws Exception {
        File text = folder.newFile();
        Files.write(text.toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));
        host.call("PUSHFILE", text.getPath());
        host.call("UNZIP", savePath(), false);
        host.settle();
        // A file that is not an archive fails on opening, reported under WAIT with the
        // ZipException text. Only the count of four events, that second event and the FAILURE
        // finish are checked.
        assertEquals(4, host.events.size());
        assertTrue(host.events.get(1).startsWith("WAIT: java.util.zip.ZipException"));
        assertEquals("FAILURE: FINISH", host.events.get(3));
    }

    @Test
    public void missingArgumentsReport998() {
        // A null argument array counts as missing, as does UNZIP without its flag; both return
        // null and report 998.
        assertNull(host.call("PUSHFILE", (Object[]) null));
        assertNull(host.call("UNZIP", "only-a-path/"));
        assertEquals(Arrays.asList(PushFile.TAG + ": {code:998,msg:参数提供错误！}",
                UnZIP.TAG + ": {code:998,msg:参数提供错误！}"), host.events);
    }
}
