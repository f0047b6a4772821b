import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainClass {

    private static ArrayList<String> db = new ArrayList<String>();
    private static ArrayList<String> db2 = new ArrayList<String>();
    private static boolean[] gotIt;
    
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
        // One flag per db2 key, same index, all false at start.
        gotIt = new boolean[db2.size()];
        db = null;
    }

    /**
     * Removes duplicates from file system, keeping the first file seen for each entry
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
                        // The first match for key k only sets the flag, so one file per key
                        // survives. Which one depends on listFiles order.
                        if (gotIt[k]) {
                            File parent = files[i].getParentFile();
                            files[i].delete();
                            if (parent != null) {
                                // A folder emptied by this deletion is removed too.
                                if (parent.listFiles().length == 0)
                                    parent.delete();
                            }
                        } else {
                            gotIt[k] = true;
                        }
                    }
                }
            }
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
