/*
 * Tests the model-side Library and Directory against the fixture from the command-side test. This
 * Library lists full paths of .sql files only. It finds an item by relative path ignoring case, or
 * by full path, and deletes by relative path. Directory scans a folder tree for files and
 * subfolders. Its extension filter can be widened with addFilter or bypassed by a constructor
 * flag, and two directories compare equal by path ignoring case.
 */
package com.mibeno.model.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mibeno.controller.errors.BroadSQLException;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder(new File("target"));
    private String root;

    @Before
    public void fill() throws Exception {

        com.mibeno.controller.shell.commands.core.library.LibraryTest.fill(folder);
        // The relative root is kept so that expected paths can be built by string concatenation.
        root = folder.getRoot().getPath();
    }

    @Test
    public void opensByRelativePathListsSqlFilesAndFindsByRelativeOrFullName() throws Exception {

        Library library = new Library(root);
        // notes.txt is absent because only .sql files are listed, and sub/b.sql is found in the
        // subfolder.
        assertEquals(Set.of(root + "/a.sql", root + "/sub/b.sql"), Set.copyOf(library.getList()));
        assertTrue(library.contains("SUB/B.SQL"));
        // getPath() joined directly to "a.sql" forms the full name, which is also accepted.
        assertTrue(library.contains(library.getPath() + "a.sql"));
        assertFalse(library.contains("notes.txt"));
        assertThrows(BroadSQLException.class, () -> new Library("no-such-folder"));
    }

    @Test
    public void readsQueryWithLinesJoined() throws Exception {

        assertEquals("SELECT 1 FROM T ", new Library(root).getQueryFromItem("a.sql").toString());
    }

    @Test
    public void deletesListedItemOrThrows() throws Exception {

        Library library = new Library(root);
        library.delete("sub/b.sql");
        assertFalse(new File(root, "sub/b.sql").exists());
        assertFalse(library.contains("sub/b.sql"));
        // notes.txt exists on disk but is not listed, so deleting it throws.
        assertThrows(BroadSQLException.class, () -> library.delete("notes.txt"));
    }

    @Test
    public void directoryScansFilteredFilesAndFoldersAndComparesByPath() {

        Set<String> all = Set.of(root + "/a.sql", root + "/notes.txt", root + "/sub/b.sql");
        Directory directory = new Directory(root);
        directory.refresh();
        // The default scan returns only .sql files, from the root and from sub.
        assertEquals(Set.of(root + "/a.sql", root + "/sub/b.sql"), Set.copyOf(directory.getFiles()));
        assertEquals(List.of(root + "/sub"), directory.getFolders());
        // The filter is applied only on the next refresh; after it, notes.txt joins the .sql
        // files.
        directory.addFilter(".txt");
        directory.refresh();
        assertEquals(all, Set.copyOf(directory.getFiles()));
        // The true flag lists every file with no filter added.
        Directory bypass = new Directory(root, true);
        bypass.refresh();
        assertEquals(all, Set.copyOf(bypass.getFiles()));
        // The upper-cased root still equals the original, while the sub path does not.
        assertEquals(new Directory(root.toUpperCase()), directory);
        assertNotEquals(new Directory(root + "/sub"), directory);
    }
}
