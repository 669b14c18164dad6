/*
 * Maps request URIs to files under one root directory and serves them either as seekable streams
 * or as byte lengths. Both public methods go through resolve(), which rejects any path that would
 * lead outside the root. getSeekableInputStream passes that rejection on as FileNotFoundException,
 * while getLength turns it into a length of 0.
 */
package com.norleno.catalistdigital.mobile.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * File Resolver implementation for a FileInputStream backed by a local File.
 * 
 * 
 */
public class FileSystemFISResolver implements FileResolver {

	
	/** Points to the directory where the files will be served out of. */
    protected File rootDir;

    public FileSystemFISResolver(File rootDir) {
        Log.i("FileSystemFileResolver", "starting up using" + rootDir + "as webroot");
        this.rootDir = rootDir;
    }

    @Override
    public SeekableInputStream getSeekableInputStream(String uri) throws FileNotFoundException {
            File file = resolve(uri);
            Log.d("FileSystemFileResolver", "uri: " + uri + " yields path: " + file.getPath());
            Log.d("FileSystemFileResolver", "exists? = " + (file.exists() ? "YES" : "NO"));
            return new SeekableFileInputStream(file);
    }

    @Override
    public long getLength(String uri) {
            File file;
            try {
                file = resolve(uri);
            } catch (FileNotFoundException e) {
                Log.d("FileSystemFileResolver", "returning length:0");
                // A URI that resolves outside the root, or whose path cannot be made canonical,
                // reports length 0 instead of failing.
                return 0L;
            }
            Log.d("FileSystemFileResolver", "returning length:" + file.length());
            return file.length();
    }

    /**
     * Canonical paths collapse "." and ".." segments, so root /data/media with uri "../x" becomes
     * /data/x and is rejected; only the path is checked, and the file need not exist.
     */
    private File resolve(String uri) throws FileNotFoundException {
        String prefix = rootDir.getPath() + File.separator;
        File file = new File(prefix + uri);
        try {
            String base = new File(prefix).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling such as /data/media2 from passing the prefix
            // test for /data/media.
            String baseDir = base.endsWith(File.separator) ? base : base + File.separator;
            if (!path.equals(base) && !path.startsWith(baseDir)) {
                throw new FileNotFoundException(uri);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(uri);
        }
        return file;
    }
}
