import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

public class MainClass {

    private static ArrayList<String> db = new ArrayList<String>();
    private static ArrayList<String> db2 = new ArrayList<String>();
    private static boolean[] gotIt;
    private static File[] kept;
    
    public static void main(String[] args) throws IOException {
        // addToDB must run before detectDuplicates, which sizes gotIt for removeDuplicates.
        File[] f = (new File(".")).listFiles();
        addToDB(f);
        detectDuplicates();
        removeDuplicates(f);
    }
    
    /**
     * Collects the entries of the files table that occur more than once
     */
    public static void detectDuplicates() {
        if (db == null || db.size() == 0) return;
        for (int i=0; i<db.size(); ++i) {
            String temp = db.get(i);
            // Each duplicated key enters db2 only once.
            if (db2.contains(temp)) continue;
            for (int j=i+1; j<db.size(); j++) {
                if (temp.equals(db.get(j))) {
                    db2.add(temp);
                    break;
                }
            }
        }
        // One flag and one kept file per db2 key, same index, all unset at start.
        gotIt = new boolean[db2.size()];
        kept = new File[db2.size()];
        db = null;
    }

    /**
     * Removes duplicates from file system, keeping the first file seen for each entry and
     * deleting later files of that entry only when their content is the same
     */
    public static void removeDuplicates(File[] files) {
        if (files == null || db2 == null || db2.size() == 0) return;
        for (int i=0; i<files.length; i++) {
            if (files[i].isDirectory())
                removeDuplicates(files[i].listFiles());
            else {
                for (int k=0; k<db2.size(); k++) {
                    // Key must match the format built in addToDB: size, a colon, then the text
                    // after the last dot. For example, a 2048-byte "a.b.pdf" gives "2048:pdf". A
                    // name with no dot stays whole.
                    if ((files[i].length() + ":" + files[i].getName().replaceAll("^.*\\.(.*)$", "$1")).equals(db2.get(k))) {
                        // The first match for key k only sets the flag and is kept; a later match is
                        // deleted only if it is another file with the same bytes. Which one
                        // survives depends on listFiles order.
                        if (gotIt[k] && isCopy(kept[k], files[i])) {
                            File parent = files[i].getParentFile();
                            files[i].delete();
                            if (parent != null) {
                                // A folder emptied by this deletion is removed too.
                                if (parent.listFiles().length == 0)
                                    parent.delete();
                            }
                        } else if (!gotIt[k]) {
                            gotIt[k] = true;
                            kept[k] = files[i];
                        }
                    }
                }
            }
        }
    }

    /**
     * Tells whether copy is another file than original with the same bytes; an unreadable one is not
     */
    private static boolean isCopy(File original, File copy) {
        try {
            return !Files.isSameFile(original.toPath(), copy.toPath())
                    && Files.mismatch(original.toPath(), copy.toPath()) == -1;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Adds to files table
     */
    public static void addToDB(File[] files) {
        if (files == null) return;
        for (int i=0; i<files.length; i++) {
            if (files[i].isDirectory())
                addToDB(files[i].listFiles());
            else
                db.add(files[i].length() + ":" + files[i].getName().replaceAll("^.*\\.(.*)$", "$1"));
        }
    }

}
