/*
 * Orders a listing with every directory before every file, and each group by name ignoring case,
 * so folder b comes before file A.txt.
 */
package app.files;

import java.io.File;
import java.util.Comparator;

/**
 * Folders first, then by name ignoring case.
 */
public final class FileComparator implements Comparator<File> {
    public FileComparator(int kind) {
    }

    @Override
    public int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
