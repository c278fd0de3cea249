/*
 * Tests the command-side Library against a temporary folder. It checks that the folder opens by a
 * relative path and that bare file names from every subfolder are listed. It also checks
 * case-insensitive lookup, reading a query with its lines joined, and deleting a file. The static
 * fill method builds the fixture that the model-side tests reuse.
 */
package com.mibeno.controller.shell.commands.core.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mibeno.controller.errors.BroadSQLException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File("target"));
	private Library library;

	/**
	 * Fills the folder with a.sql (two lines), notes.txt and sub/b.sql; the model tests use it too.
	 */
	public static void fill(TemporaryFolder folder) throws IOException {
		// Two lines, so joining them shows the separator: "SELECT 1\nFROM T\n" reads back as
		// "SELECT 1 FROM T ".
		Files.writeString(folder.newFile("a.sql").toPath(), "SELECT 1\nFROM T\n");
		folder.newFile("notes.txt");
		folder.newFolder("sub");
		// b.sql sits in a subfolder and is empty; it tests recursive listing and deletion.
		folder.newFile("sub/b.sql");
	}

	@Before
	public void open() throws Exception {
		fill(folder);
		library = new Library(folder.getRoot().getPath());
	}

	@Test
	public void opensByRelativePathListsAndFindsIgnoringCase() throws Exception {
		assertFalse(folder.getRoot().isAbsolute());
		// All files appear, notes.txt included, by bare name with no folder part.
		assertEquals(Set.of("a.sql", "notes.txt", "b.sql"), library.getList());
		assertEquals(new File(folder.getRoot(), "sub/b.sql").getAbsolutePath(), library.getNames().get("b.sql"));
		assertTrue(library.contains("A.SQL"));
		assertFalse(library.contains("c.sql"));
		// setPath re-points the same library, and afterwards only the subfolder's file is listed.
		library.setPath(folder.getRoot().getPath() + "/sub");
		assertEquals(Set.of("b.sql"), library.getList());
		// Both a blank path and a missing folder fail when the library is built.
		assertThrows(BroadSQLException.class, () -> new Library(" "));
		assertThrows(BroadSQLException.class, () -> new Library("no-such-folder"));
	}

	@Test
	public void readsQueryWithLinesJoinedOrNullWhenMissing() throws Exception {
		assertEquals("SELECT 1 FROM T ", library.getQueryFromItem("a.sql").toString());
		assertEquals("SELECT 1 FROM T ", library.getQueryFromItem("A.SQL").toString());
		// An unknown name gives null rather than an exception.
		assertNull(library.getQueryFromItem("c.sql"));
	}

	@Test
	public void deletesFileFromDiskOrThrowsWhenMissing() throws Exception {
		library.delete("b.sql");
		assertFalse(new File(folder.getRoot(), "sub/b.sql").exists());
		assertFalse(library.contains("b.sql"));
		// Deleting a name that is not listed throws.
		assertThrows(BroadSQLException.class, () -> library.delete("c.sql"));
	}
}
