/*
 * Holds an update date string and a finished flag, initially false.
 */
package com.jalrolix.maps.autoupdate;

public class UpdatePackageInfo {
    public String updateDate ;
    
    public boolean finished = false ;
}
