package com.jalrolix.maps.autoupdate;

/**
 * One entry of the update index (data_update.xml): its name, its date and the file that holds
 * its details.
 */
public class UpdatePackage {
    private String name;
    /**
     * The date is kept as the text that was read; nothing here parses or compares it.
     */
    private String date;
    /**
     * This is only the name of the details file; no path is added here.
     */
    private String fileName;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
