/*
 * Wraps a File as a Glide resource that holds that same file.
 */
package filemodel;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource<File> {

    public FileResource(File file) {
        super(file);
    }
}
