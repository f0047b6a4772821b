/*
 * Tests MainClass end to end: each test has run() build a tree in a temporary folder, start
 * MainClass in its own process there, and require exit code 0. Then count() checks which paths
 * still exist. Files count as duplicates when size, extension and bytes all match. One of each
 * group must survive, and paths reached through a symbolic link are not treated as copies.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainClassTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fills a fresh folder ("name=size" makes a file of that many zero bytes, "name=text" one holding
     * the text, "name/" an empty folder, "name>target" a symbolic link), then runs MainClass there in
     * its own process, as a user would.
     */
    private File run(String... entries) throws Exception {
        File dir = tmp.newFolder();
        for (String entry : entries) {
            // Splitting on '=' or '>' keeps the path part: "link>real" gives "link", and "empty/"
            // has no separator so it stays whole.
            Path path = dir.toPath().resolve(entry.split("[=>]")[0]);
            if (entry.endsWith("/")) {
                Files.createDirectories(path);
            } else if (entry.contains(">")) {
                // The relative target "real" resolves against the link's own folder, so the link
                // points at the sibling folder real.
                Files.createSymbolicLink(path, Paths.get(entry.split(">")[1]));
            } else {
                Files.createDirectories(path.getParent());
                String content = entry.split("=")[1];
                // An all-digit content is a size: "5" writes five zero bytes, so same-sized
                // numeric files are identical. "one" and "two" are both three bytes but differ.
                Files.write(path, content.matches("\\d+") ? new byte[Integer.parseInt(content)] : content.getBytes());
            }
        }
        // Uses the running JVM and test classpath with dir as the working directory, so MainClass
        // works on the prepared tree.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "MainClass").directory(dir).inheritIO().start();
        assertEquals(0, process.waitFor());
        return dir;
    }

    /**
     * Counting survivors lets a test demand one kept per group without fixing which one.
     */
    private static int count(File dir, String... names) {
        int found = 0;
        for (String name : names)
            if (new File(dir, name).exists()) found++;
        return found;
    }

    @Test
    public void keepsOneFileOfEachGroupAndEveryUniqueFile() throws Exception {
        File dir = run("a.txt=5", "sub/b.txt=5", "sub/deep/c.txt=5", "x.pdf=3", "sub/y.pdf=3",
                "u.txt=7", "sub/v.md=5", "p.jpg=one", "sub/q.jpg=two", "real/tool=keep", "link>real");
        assertEquals(1, count(dir, "a.txt", "sub/b.txt", "sub/deep/c.txt"));
        assertEquals(1, count(dir, "x.pdf", "sub/y.pdf"));
        assertEquals(2, count(dir, "u.txt", "sub/v.md"));
        // Same size and extension but other bytes: not a duplicate.
        assertEquals(2, count(dir, "p.jpg", "sub/q.jpg"));
        // The same file seen again through a linked folder is no copy of itself.
        assertEquals(1, count(dir, "real/tool"));
    }

    @Test
    public void keyIsSizeAndTextAfterLastDotOrWholeName() throws Exception {
        // "a.b.pdf" keys on "pdf" and so matches "c.pdf", while "x" and "y" key on their whole
        // names and stay apart.
        File dir = run("a.txt=3", "b.md=3", "a.b.pdf=4", "c.pdf=4", "x=6", "y=6");
        assertEquals(2, count(dir, "a.txt", "b.md"));
        assertEquals(1, count(dir, "a.b.pdf", "c.pdf"));
        assertEquals(2, count(dir, "x", "y"));
    }

    @Test
    public void removesFolderEmptiedByDeletionButKeepsFolderEmptyBefore() throws Exception {
        File dir = run("d1/f.log=2", "d2/g.log=2", "empty/");
        // Whichever log is deleted leaves its folder empty, and that folder must go too.
        assertEquals(1, count(dir, "d1", "d2"));
        assertEquals(1, count(dir, "d1/f.log", "d2/g.log"));
        assertTrue(new File(dir, "empty").isDirectory());
    }

    @Test
    public void leavesTreeWithoutDuplicatesUntouched() throws Exception {
        File dir = run("a.txt=1", "b.txt=2", "sub/c.md=1", "sub/d=1", "empty/");
        assertEquals(4, count(dir, "a.txt", "b.txt", "sub/c.md", "sub/d"));
        assertTrue(new File(dir, "empty").isDirectory());
    }
}
