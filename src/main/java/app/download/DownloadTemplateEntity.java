/*
 * Keeps a template's url and file through the parent class; equals and hashCode both read only the
 * url through String.valueOf, so the two always agree and a null url compares as the text "null"
 * instead of throwing.
 */
package app.download;

import java.io.File;

/**
 * A downloaded template resource; two are equal when they come from the same url.
 */
public class DownloadTemplateEntity extends DownloadEntity {

    public DownloadTemplateEntity(String url, File file) {
        super(url, file);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadTemplateEntity && String.valueOf(url).equals(((DownloadTemplateEntity) o).url);
    }

    @Override
    public int hashCode() {
        return String.valueOf(url).hashCode();
    }
}
