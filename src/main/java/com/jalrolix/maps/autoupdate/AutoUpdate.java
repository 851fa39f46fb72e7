/*
 * Runs a background check that clears cached map tiles named by update packages published on the
 * map server. startUpdate reads the local map-info.conf record and ends the run when the last
 * update is under seven days old. Otherwise it downloads the package list XML, fetches each new
 * package's detail XML and deletes the cache for every listed layer, boundary and zoom range.
 * Progress goes out as handler messages on the MapView. The record is rewritten with the create
 * date, the last update date and the dates of packages that succeeded, so later runs skip those
 * packages.
 */
package com.jalrolix.maps.autoupdate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.util.AppInfo;
import com.jalrolix.maps.util.CacheUtils;
import com.jalrolix.maps.util.MapConfig;
import com.jalrolix.maps.util.MapConfig.MapMessage;
import com.jalrolix.maps.util.MapTileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * All members are static and no state is kept between calls; each startUpdate call works on its
 * own thread with its own UpdateInfo.
 */
public class AutoUpdate {

    /**
     * Keys of the KEY=value lines in map-info.conf; readCacheFile and updateFile use the same
     * names, so the record written by one can be read back by the other.
     */
    private final static String LAST_UPDATE = "LastUpdate";
    private final static String FILE_NAME = "map-info.conf";
    private final static String CREATE_DATE = "CreateDate";
    private final static String PACKAGE = "Package";
    /**
     * Separator between key and value; readCacheFile splits on it, so a value that itself contains
     * '=' yields more than two parts and its line is ignored.
     */
    private final static String DELIMER = "=";
    /**
     * Date pattern shared by the record, by package dates from the server and by the seven-day
     * comparison; package dates that do not parse under it are skipped.
     */
    private final static String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Returns at once after starting a new thread; the outcome reaches the caller only through
     * messages on the MapView's event handler.
     */
    public static void startUpdate(final MapView mapView) {
        Thread thread = new Thread(new Runnable() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                // Created inside the thread, so this run does not share the formatter with any
                // other run.
                SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE);
                // Null when there is no cache root, no record file, or the file has no lines.
                UpdateInfo info = readCacheFile(mapView) ;
                String lastUpdate = null;

                // Kiem tra File chua ket qua update truoc
                if (info != null && info.getLastUpdate() != null) {
                    lastUpdate = info.getLastUpdate();
                    // Kiem tra tan suat cua no
                    Date lastDate;
                    try {
                        lastDate = formatter.parse(lastUpdate);
                        // Moves now back seven days: if the last update was three days ago, the
                        // cutoff is before it, so the run finishes at once; if it was ten days
                        // ago, the cutoff is after it and the update goes ahead.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());
                        // Lay tan suat update bao nhiu ngay ?
                        cal.add(Calendar.DAY_OF_YEAR, -7);

                        // Neu qua tan suat thi update
                        if (cal.getTime().before(lastDate)) {
                            // Sent straight to the handler, same as sendMessage(int, MapView); the
                            // record is not rewritten on this path.
                            mapView.getMapEventHandler().sendEmptyMessage(MapMessage.UPDATE_FINISH);
                            return;
                        }
                    } catch (ParseException e) {
                        // An unparseable LastUpdate is only logged and falls through to a full
                        // update rather than ending the run.
                        if (MapConfig.DEBUG_MODE) {
                            AppInfo.logE(e);
                        }
                    }
                } else if (info == null) {
                    // Khoi tao lan dau tien
                    info = new UpdateInfo();
                    // First run: the create date is today, so only packages dated today or later
                    // pass the create-date check below.
                    Date date = new Date();
                    info.setCreateDate(formatter.format(date));
                }

                // Bat dau thuc hien qua trinh udpate
                sendMessage(MapMessage.UPDATE_START, mapView);
                // LastUpdate is set before any package work, so a run that later fails still
                // counts toward the seven-day wait once the record is written.
                info.setLastUpdate(formatter.format(new Date()));
                // Null means the list could not be fetched or parsed; an empty list means the
                // server lists no packages.
                List<UpdatePackage> listPackage = getUpdatePackageInfo();

                if (listPackage == null || listPackage.size() == 0) {
                    // Written before the branch so the new LastUpdate is kept even when fetching
                    // the list failed.
                    updateFile(info, mapView);
                    // Khong lay ve dc thong tin cac goi update hoac khong co update
                    if (listPackage == null) {
                        sendMessage(MapMessage.UPDATE_ERROR, mapView);
                        return;
                    } else {
                        sendMessage(MapMessage.UPDATE_FINISH, mapView);
                        updateFile(info, mapView);
                        return;
                    }
                    
                }

                Date createDate = null;
                try {
                    // Stays null when the record has no CreateDate or it does not parse; then
                    // every package fails the create-date check below and none is applied.
                    createDate = info.getCreateDate() == null ? null : formatter.parse(info.getCreateDate());
                } catch (ParseException e) {
                    if (MapConfig.DEBUG_MODE) {
                        AppInfo.logE(e);
                    }
                }

                // Thuc hien duyet cac goi update
                for (UpdatePackage packageInfo : listPackage) {

                    // The package's date string also serves as its identity in the record and in
                    // the handler messages.
                    String pakageUpdateTime = packageInfo.getDate();

                    // Neu goi nay da thuc hien update roi thi bo qua
                    if (info.didUpdatePackage(pakageUpdateTime)) {
                        // Recorded as successful in an earlier run, so no message is sent for it.
                        continue;
                    }

                    // Kiem tra xem ket qua chi tiet update co
                    Date date = null;
                    try {
                        date = formatter.parse(pakageUpdateTime);
                    } catch (ParseException e) {
                        if (MapConfig.DEBUG_MODE) {
                            AppInfo.logE(e);
                        }
                    }

                    // Lam sau khi goi update do ra doi
                    if (createDate == null || date == null || createDate.after(date)) {
                        // A package passes only when its date is on or after the create date; a
                        // package dated the same day as the create date passes, because both parse
                        // to the same instant and after() is false for equal dates.
                        continue;
                    }

                    // Co the thuc hien goi update
                    boolean isSuccess = true;
                    // Fetches the package's own detail document from the same server folder; null
                    // on download or parse failure.
                    List<UpdateDetail> packageDetail = getUpdateDetailInfo(packageInfo.getFileName());

                    // Ko lay ve duoc noi dung goi update || ko co noi dung cua goi update lien quan
                    if (packageDetail == null || packageDetail.size() == 0) {
                        if (packageDetail == null) {
                            // The package is not recorded, so it is tried again on the next run
                            // that gets past the seven-day check.
                            sendMessage(MapMessage.UPDATE_PACKAGE_ERROR, pakageUpdateTime, mapView);
                        } else {
                            // An empty detail list is reported as finished, but the package date
                            // is not added to the record.
                            sendMessage(MapMessage.UPDATE_PACKAGE_FINISH, pakageUpdateTime, mapView);
                            updateFile(info, mapView);
                            continue;
                        }
                        continue;
                    }
                    // START is sent only for packages that have at least one detail to apply.
                    sendMessage(MapMessage.UPDATE_PACKAGE_START, pakageUpdateTime, mapView);

                    // Thuc hien goi update
                    for (UpdateDetail detail : packageDetail) {
                        // Every detail is attempted even after one fails; a single false from
                        // CacheUtils.deleteCache keeps the package out of the record, so it is
                        // retried on a later run.
                        if (!CacheUtils.deleteCache(mapView, detail.getLayerName(), detail.getBoundary(), detail.getMinZoom(), detail.getMaxZoom())) {
                            isSuccess = false;
                        }
                    }

                    // Update da thuc hien THANH CONG
                    if (isSuccess) {
                        // Ghi lai vao file cau hinh
                        info.addUpdatedInfo(pakageUpdateTime);
                        // Rewritten after each successful package, so progress already recorded
                        // survives if the run stops partway.
                        updateFile(info, mapView);
                    }

                    // Da thuc hien xong goi UPDATE
                    sendMessage(MapMessage.UPDATE_PACKAGE_FINISH, pakageUpdateTime, mapView);
                    // Pauses one second between packages; an interrupt only prints the trace and
                    // the loop goes on to the next package.
                    try {
                        // Delay 1.0`s
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Sent after the loop ends, so UPDATE_FINISH marks the end of the run regardless of
                // any per-package failures.
                sendMessage(MapMessage.UPDATE_FINISH, mapView);
                // Update lai thong tin trong map-info.conf
                updateFile(info, mapView);
            }
        });
        // The caller's thread does not wait for the worker.
        thread.start();
    }

    /**
     * Sends a bare message whose what is the id, with no payload.
     */
    public static void sendMessage(int id, MapView mapView) {
        mapView.getMapEventHandler().sendEmptyMessage(id);
    }

    /**
     * The package date string travels in the message bundle under the key "packageName".
     */
    public static void sendMessage(int id, String date, MapView mapView) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", date);
        msg.setData(bundle);
        msg.what = id;
        mapView.getMapEventHandler().sendMessage(msg);
    }

    // Thuc hien ghi lai ket qua cua h ve file cau hinh
    private static void updateFile(UpdateInfo info, MapView mapView) {
        // Builds the whole record in memory; a null create date or last update becomes the text
        // "null", which readCacheFile stores as is and the date parse in startUpdate then rejects.
        String content = "";
        content += CREATE_DATE + DELIMER + info.getCreateDate();
        content = content + "\n";
        content += LAST_UPDATE + DELIMER + info.getLastUpdate();
        content = content + "\n";
        // One Package line per recorded package date, in the order they were added.
        if (info.getListUpdated() != null) {
            for (String updatePackage : info.getListUpdated()) {
                content += PACKAGE + DELIMER + updatePackage;
                content = content + "\n";
            }
        }
        // getCacheFile returns null when there is no tile manager or cache root; nothing is
        // written then.
        File file = getCacheFile(mapView);
        if (file == null) {
            return;
        }
        // A failed create is only logged; writing is still attempted below.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                if (MapConfig.DEBUG_MODE) {
                    AppInfo.logE(e);
                }
            }
        }
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;
        try {
            fos = new FileOutputStream(file);
            // Without an explicit charset the writer uses the platform default encoding;
            // FileOutputStream truncates, so after a successful write the file holds only the new
            // content.
            writer = new OutputStreamWriter(fos);
            writer.write(content);
        } catch (IOException e) {
            if (MapConfig.DEBUG_MODE) {
                AppInfo.logE(e);
            }
        } finally {
            // Closing the writer flushes its buffered characters into the stream before the stream
            // itself is closed.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    if (MapConfig.DEBUG_MODE) {
                        AppInfo.logE(e);
                    }
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    if (MapConfig.DEBUG_MODE) {
                        AppInfo.logE(e);
                    }
                }
            }
        }
    }

    /*
     * Lay ve File cau hinh
     */
    private static File getCacheFile(MapView mapView) {
        // Null when the map has no tile manager or the manager has no root cache folder; a
        // non-null file may not exist yet.
        File file = null;
        MapTileManager tileManager = mapView._getMapTileManager();
        if (tileManager != null) {
            File file1 = tileManager.getRootCache();
            if (file1 != null) {
                String path = file1.getAbsolutePath() + File.separator + FILE_NAME;
                file = new File(path);
            }
        }

        return file;
    }

    /*
     * Doc thong tin update tu file cau hinh
     */
    private static UpdateInfo readCacheFile(MapView mapView) {
        File file = getCacheFile(mapView) ;
        UpdateInfo info = null;
        // A missing file gives null, and startUpdate treats null as a first run; a read error
        // keeps whatever lines were read before it.
        if (file != null && file.exists()) {
            BufferedReader bufferedReader = null;
            ArrayList<String> lines = new ArrayList<String>();
            try {
                FileReader fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                String line = bufferedReader.readLine();
                while (line != null) {
                    lines.add(line);
                    line = bufferedReader.readLine();
                }
            } catch (FileNotFoundException e) {
                if (MapConfig.DEBUG_MODE) {
                    AppInfo.logE(e);
                }
            } catch (IOException e) {
                if (MapConfig.DEBUG_MODE) {
                    AppInfo.logE(e);
                }
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (lines.size() == 0) {
                return null;
            }
            info = new UpdateInfo();
            for (int i = 0; i < lines.size(); i++) {
                // split drops trailing empty strings, so "CreateDate=" gives a single part and is
                // ignored like any line without exactly one separator; unknown keys are ignored
                // too.
                String[] temp = lines.get(i).split(DELIMER);
                String nodeName = temp[0];
                if (temp.length == 2 && temp[0] != null && temp[1] != null) {
                    if (CREATE_DATE.equals(nodeName)) {
                        info.setCreateDate(temp[1]);
                    } else if (LAST_UPDATE.equals(nodeName)) {
                        info.setLastUpdate(temp[1]);
                    } else if (PACKAGE.equals(nodeName)) {
                        try {
                            // Each Package line appends one entry; repeated dates are kept as
                            // separate entries.
                            info.addUpdatedInfo(temp[1]);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return info;
    }

    /*
     * Lay ve thong tin standard cho package update
     */
    private static List<UpdatePackage> getUpdatePackageInfo() {
        // Null when the list document cannot be fetched or parsed; otherwise the parsed list,
        // possibly empty.
        String serverPath = getFilePath();
        String path = serverPath + "data_update.xml";
        Document doc = readDocumentFromServer(path);
        if (doc == null) {
            return null;
        }

        return parseUpdateFile(doc);
    }

    /* 
     * Lay ve cac thong tin update tren tung package cu the
     */
    private static List<UpdateDetail> getUpdateDetailInfo(String fileName) {
        String serverPath = getFilePath();
        // The package's file entry names the detail document, with ".xml" appended.
        String path = serverPath + fileName + ".xml";
        Document doc = readDocumentFromServer(path);
        if (doc == null) {
            return null;
        }

        return parseDetailFile(doc);
    }

    private static String getFilePath() {
        // Folder under the configured server base URL that holds both the package list and every
        // package's detail XML.
        String path = MapConfig.getServerBaseURL() + "map/data/" + "/";
        return path;
    }

    /**
     * Fetches and parses the document from the URI in one call, on the worker thread; any
     * configuration, parse or I/O failure is logged in debug mode and yields null.
     */
    private static Document readDocumentFromServer(String path) {
        Document document = null;
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Khong xu ly DOCTYPE va entity ngoai
            documentBuilderFactory.setExpandEntityReferences(false);
            try {
                // Rejects documents carrying a DOCTYPE when the parser recognises this feature; if
                // it does not, the exception is swallowed and parsing goes ahead without it.
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Parser khong ho tro tuy chon nay
            }
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = documentBuilder.parse(path);
        } catch (ParserConfigurationException e) {
            if (MapConfig.DEBUG_MODE) {
                AppInfo.logE(e);
            }
            return null;
        } catch (SAXException e) {
            if (MapConfig.DEBUG_MODE) {
                AppInfo.logE(e);
            }
            return null;
        } catch (IOException e) {
            if (MapConfig.DEBUG_MODE) {
                AppInfo.logE(e);
            }
            return null;
        }
        return document;
    }

    /*
     * Phan tich noi dung cua goi data update
     */
    private static List<UpdatePackage> parseUpdateFile(Document doc) {
        // An empty list (no package-update elements) means no packages; null means parsing threw.
        List<UpdatePackage> listUpdates = new ArrayList<UpdatePackage>();
        try {
            // getElementsByTagName matches package-update elements at any depth below the root,
            // not only direct children.
            NodeList listNode = doc.getDocumentElement().getElementsByTagName("package-update");
            if (listNode == null || listNode.getLength() <= 0) {
                return listUpdates;
            }
            for (int i = 0; i < listNode.getLength(); i++) {
                UpdatePackage update = new UpdatePackage();
                Node temp = listNode.item(i);
                NodeList updateInfo = temp.getChildNodes();
                // Child names are matched ignoring case; other children, including whitespace text
                // nodes, are skipped, and a missing child means that setter is never called.
                for (int j = 0; j < updateInfo.getLength(); j++) {
                    String nodeValue;
                    temp = updateInfo.item(j);
                    String nodeName = temp.getNodeName();
                    nodeValue = temp.getTextContent();
                    if ("name".equalsIgnoreCase(nodeName)) {
                        update.setName(nodeValue);
                    } else if ("date".equalsIgnoreCase(nodeName)) {
                        update.setDate(nodeValue);
                    } else if ("file".equalsIgnoreCase(nodeName)) {
                        update.setFileName(nodeValue);
                    }
                }
                // Added whatever children were found; nothing here requires a name, date or file.
                listUpdates.add(update);
            }
        } catch (Exception e) {
            if (MapConfig.DEBUG_MODE) {
                AppInfo.logE(e);
            }
            return null;
        }
        return listUpdates;
    }

    /*
     * Phan tich noi dung cua goi data update, chi tiet qua size va cac region can remove
     */
    private static List<UpdateDetail> parseDetailFile(Document doc) {
        // Flattens each update-info element into one UpdateDetail per boundary: an update-info
        // with layer-name L and a data block holding zoom-min 5 and two boundary elements gives
        // two details, both for layer L, zoom 5 to 19.
        List<UpdateDetail> listUpdates = new ArrayList<UpdateDetail>();
        try {
            Element docEle = doc.getDocumentElement();
            NodeList listNode = docEle.getElementsByTagName("update-info");
            if (listNode == null || listNode.getLength() <= 0) {
                return listUpdates;
            }
            for (int i = 0; i < listNode.getLength(); i++) {
                ArrayList<UpdateDetail> listData = new ArrayList<UpdateDetail>();
                String layerName = null;
                NodeList updateInfo = listNode.item(i).getChildNodes();
                for (int j = 0; j < updateInfo.getLength(); j++) {
                    Node temp = updateInfo.item(j);
                    String nodeName = temp.getNodeName();
                    if ("layer-name".equalsIgnoreCase(nodeName)) {
                        // With several layer-name children the last one wins; it is applied after
                        // the scan, so it may come after the data blocks.
                        layerName = temp.getTextContent();
                    } else if ("data".equalsIgnoreCase(nodeName)) {
                        ArrayList<UpdateDetail> arrBound = new ArrayList<UpdateDetail>();
                        int zoomMin = 0;
                        // Defaults kept when a data block omits a zoom tag or its text is not an
                        // integer.
                        int zoomMax = 19;
                        NodeList data = temp.getChildNodes();
                        for (int k = 0; k < data.getLength(); k++) {
                            Node node = data.item(k);
                            String nodeName1 = node.getNodeName();
                            if ("zoom-min".equalsIgnoreCase(nodeName1)) {
                                try {
                                    zoomMin = Integer.parseInt(node.getTextContent());
                                } catch (NumberFormatException e1) {
                                }
                            } else if ("zoom-max".equalsIgnoreCase(nodeName1)) {
                                try {
                                    zoomMax = Integer.parseInt(node.getTextContent());
                                } catch (NumberFormatException e1) {
                                }
                            } else if ("boundaries".equalsIgnoreCase(nodeName1)) {
                                NodeList boundaries = node.getChildNodes();
                                for (int l = 0; l < boundaries.getLength(); l++) {
                                    if ("boundary".equalsIgnoreCase(boundaries.item(l).getNodeName())) {
                                        String nodeValue = boundaries.item(l).getTextContent();
                                        // Spaces are removed before splitting on commas, so "1, 2,
                                        // 3, 4" becomes four parts; the count of parts is not
                                        // checked here.
                                        nodeValue = nodeValue.replace(" ", "");
                                        UpdateDetail detail = new UpdateDetail();
                                        detail.setBoundary(nodeValue.split(","));
                                        arrBound.add(detail);
                                    }
                                }
                            }
                        }
                        // Zoom values are applied after the whole block is scanned, so zoom tags
                        // may come before or after the boundaries.
                        for (UpdateDetail detail : arrBound) {
                            detail.setMaxZoom(zoomMax);
                            detail.setMinZoom(zoomMin);
                        }
                        listData.addAll(arrBound);
                    }
                }
                // A missing layer-name leaves the layer name null for every detail of this
                // element.
                for (UpdateDetail detail : listData) {
                    detail.setLayerName(layerName);
                }
                listUpdates.addAll(listData);
            }
        } catch (Exception e) {
            if (MapConfig.DEBUG_MODE) {
                AppInfo.logE(e);
            }
            // Any exception discards the whole result; startUpdate reports that as a package
            // error.
            return null;
        }
        return listUpdates;
    }
}
