/*
 * Holds a file-system path and, on refresh, walks it recursively to collect the paths of files
 * whose lower-cased name ends with one of the filter suffixes, by default ".sql", along with every
 * sub-folder found. The constructor sets the path and filters, and refresh must run before
 * getFiles or getFolders return lists, since both stay null until then. isSupported decides which
 * files are kept, and equals and hashCode compare paths case-insensitively.
 */
package com.mibeno.model.filesystem;

import com.mibeno.controller.config.SpringPropertiesConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class Directory {

    private String path;
    private ArrayList<String> files = null;
    private ArrayList<String> folders = null;
    private ArrayList<String> filter = new ArrayList<>();
    private boolean bypassFilters = false;

    public Directory(String vPath) {

        this(vPath, false);
    }

    public Directory(String vPath, boolean bPass) {

        // A null or blank path leaves path null and the filter list empty, so refresh does nothing
        // and isSupported rejects every file unless bypass or filters are changed later.
        if (vPath == null || vPath.trim().equals("")) {

            return;
        }

        this.path = vPath;
        this.bypassFilters = bPass;

        // With bypass on, the filter list stays empty, but isSupported accepts every file anyway.
        if (!this.bypassFilters) {

            this.setDefaultFilters();
        }
    }

    public void refresh() {

        if (this.path != null && !this.path.trim().equals("")) {

            // folders must be a fresh list before the walk, because getDirectoryContent appends
            // each sub-folder to it; files is then replaced by the walk's result.
            this.folders = new ArrayList<String>();
            this.files = new ArrayList<String>();
            this.files = this.getDirectoryContent(path);

        }

    }

    public String getPath() {

        return this.path;
    }

    public void setPath(String vPath) {

        this.path = vPath;
    }

    public ArrayList<String> getFiles() {

        return this.files;
    }

    public void setFiles(ArrayList<String> vFiles) {

        this.files = vFiles;
    }

    public ArrayList<String> getFolders() {

        return this.folders;
    }

    public void setFolders(ArrayList<String> vFolders) {

        this.folders = vFolders;
    }

    public void addFilter(String filter) {

        this.filter.add(filter);
    }

    public ArrayList<String> getFilter() {

        return this.filter;
    }

    public void setFilter(ArrayList<String> vFilter) {

        this.filter = vFilter;
    }

    public void setDefaultFilters() {

        this.filter = new ArrayList<>();
        this.filter.add(".sql");
    }

    /**
     *
     * @param bp 'true' or 'false'
     */
    public void bypassFilters(boolean bp) {

        // Switching bypass off here does not reload the default filters, so filters left empty
        // reject every file.
        this.bypassFilters = bp;
    }

    public boolean isSupported(String file) {

        boolean result = false;
        if (!bypassFilters) {

            for (String fltr : filter) {

                // Only the file name is lower-cased, so a filter must be lower-case to match; for
                // example, "A.SQL" becomes "a.sql" and matches ".sql".
                if (file.toLowerCase().endsWith(fltr)) {

                    result = true;
                    break;
                }
            }
        } else {

            result = true;
        }

        return result;
    }

    /**
     * Recursively collects the supported files under the given path,
     * recording every sub-folder found on the way.
     *
     * @param parent
     */
    private ArrayList<String> getDirectoryContent(String parent) {

        ArrayList<String> results = new ArrayList<String>();
        File file = new File(parent);
        String pth = file.getPath();

        // If the path itself is a supported file, the result is just that path and no folders are
        // recorded.
        if (file.isFile() && this.isSupported(pth)) {
            results.add(pth);
        } else if (file.isDirectory()) {

            String[] fls = file.list();
            // list() gives null when the directory cannot be read, and the null check then skips
            // the loop.
            for (int i = 0; fls != null && i < fls.length; i++) {

                File iFile = new File(parent + SpringPropertiesConfig.getFileSep() + fls[i]);
                String filePath = iFile.getPath();
                if (iFile.isFile() && this.isSupported(filePath)) {

                    results.add(filePath);
                } else if (iFile.isDirectory()) {

                    // Each sub-folder is recorded before its own contents are walked, so a parent
                    // appears before its children.
                    this.folders.add(filePath);
                    ArrayList<String> content = this.getDirectoryContent(filePath);

                    if (content != null && !content.isEmpty()) {
                        for (int j = 0; j < content.size(); j++) {

                            String fileName = content.get(j);
                            if (this.isSupported(fileName)) {
                                results.add(fileName);
                            }
                        }
                    }
                }
            }
        }

        return results;
    }

    @Override
    public int hashCode() {

        int hash = 3;
        // The lower-cased path keeps this consistent with equalsIgnoreCase in equals; a null path
        // hashes to 29 * 3 = 87.
        hash = 29 * hash + (this.path != null ? this.path.toLowerCase().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object o) {

        boolean result = false;
        if (this != null && o != null && o instanceof Directory) {

            Directory other = (Directory) o;

            // A null path on either side makes the result false.
            if (this.path != null && other.getPath() != null) {

                result = this.path.equalsIgnoreCase(other.getPath());
            }
        }

        return result;
    }

}
