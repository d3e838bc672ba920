/*
 * Holds the file path of one timeline clip; it stays null until set.
 */
package com.lorrito.shortvideo.utils.dataInfo;

/** One clip of the timeline. */
public class ClipInfo {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
