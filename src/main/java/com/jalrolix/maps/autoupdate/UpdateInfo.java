/*
 * Holds one record: the create date, the last update date and the date strings of applied
 * packages, as read from and written to map-info.conf.
 */
package com.jalrolix.maps.autoupdate;

import java.util.ArrayList;

/*
 * Thong tin update lan cuoi cung
 */
public class UpdateInfo {
    private String lastUpdate = null ;
    private String createDate = null ;
    private ArrayList<String> listUpdated = null ;

    
    public String getLastUpdate() {
        return lastUpdate;
    }
    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
    public String getCreateDate() {
        return createDate;
    }
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    
    public ArrayList<String> getListUpdated() {
        return listUpdated;
    }
    public void setListUpdated(ArrayList<String> listUpdated) {
        this.listUpdated = listUpdated;
    }
    /**
     * Creates the list on first use; a date already present is appended again without checking.
     */
    public void addUpdatedInfo(String updateTime) {
        if (listUpdated == null) {
            listUpdated = new ArrayList<String>() ;
        }
        listUpdated.add(updateTime);
    }
    
    public boolean didUpdatePackage(String packageUpdateTime) {
        // False for a null date or when nothing has been recorded yet; otherwise an exact string
        // match against the recorded dates.
        return packageUpdateTime == null ? false : listUpdated == null ? false : listUpdated.contains(packageUpdateTime);
    }
}
