/*
 * Manages the app's local SQLite files and the option lists cached in AppState. Database files
 * reach dataPath in one of three ways: copied from the APK assets, copied from sourcePath, or
 * written from downloaded bytes, either raw or gunzipped. The open methods then attach handles,
 * but only when the file is already present: read-only for the server and QR-code databases,
 * read-write for the user-log and is-new databases. initAll loads language messages and system
 * parameters through the DAOs, stores the connect timeout in UserPreferences, and refills the
 * AppState lists with selection rows plus a generated year list.
 */
package com.cyvetec.iloyalty.helper;

import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetec.iloyalty.AndroidApplication;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.data.query.ContentSelectionDao;
import com.cyvetec.iloyalty.data.query.LanguageDao;
import com.cyvetec.iloyalty.data.query.SysParamDao;
import com.cyvetec.iloyalty.pojo.ContentSelection;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;

public class DatabaseManager {
    /**
     * Both paths are read once from EnvironmentConfig when the class loads. fileExists, the open
     * methods and the byte writers join file names to a path by plain string concatenation, with
     * no separator added.
     */
    public static String dataPath;
    public static String sourcePath;

    private SQLiteDatabase userLogDb;
    private SQLiteDatabase qrcodeDb;
    private SQLiteDatabase serverDb;
    /**
     * Each handle stays null until its open method finds the file, so every getter below can
     * return null.
     */
    private SQLiteDatabase isNewDb;

    static {
        dataPath = EnvironmentConfig.getDatabasePath();
        sourcePath = EnvironmentConfig.getTempDatabasePath();
    }

    private DatabaseManager() {

    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches SingletonHolder, and
     * JVM class initialization guarantees that happens once even across threads.
     */
    private static class SingletonHolder {
        public static final DatabaseManager instance = new DatabaseManager();
    }

    public static DatabaseManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed here,
     * the callers do that.
     */
    private void copyStream(InputStream inputFile, OutputStream outputFile) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        //copy the file content in bytes
        while ((length = inputFile.read(buffer)) != -1) {
            outputFile.write(buffer, 0, length);
        }
    }

    /**
     * True when dataPath + name exists, whether as a file or a directory.
     */
    public static boolean fileExists(String name) {
        String filePath = dataPath + name;
        File f = new File(filePath);
        if (f.exists()) return true;
        return false;
    }

    /**
     * applyConnectTimeout runs after loadSysParams and reads AppState's config values. The
     * selection lists are loaded after that, and the year list last.
     */
    public static void initAll() {
        LanguageDao.getInstance().loadLanguageMessages();
        SysParamDao.getInstance().loadSysParams();

        applyConnectTimeout();

        loadGenderOptions();
        loadSkinOptions();
        loadCountryOptions();
        loadMonthOptions();
        // loadYearOptions only appends, so this clear keeps a repeated initAll from doubling the
        // year list.
        AppState.getInstance().getRecommendedItems().clear();
        loadYearOptions();
    }

    /**
     * Rebuilds the list returned by getNewArrivals: a placeholder ContentSelection with id -1
     * first, then every GENDER row from ContentSelectionDao. The skin and month loaders follow the
     * same pattern; the country loader adds no placeholder.
     */
    public static void loadGenderOptions() {
        AppState.getInstance().getNewArrivals().clear();
        AppState.getInstance().getNewArrivals().add(new ContentSelection(-1, ContentSelectionDao.SelectionType.GENDER.toString(), "", "", "", "", -1));
        AppState.getInstance().getNewArrivals().addAll(ContentSelectionDao.getInstance().getContentSelections(ContentSelectionDao.SelectionType.GENDER));
    }

    public static void loadSkinOptions() {
        AppState.getInstance().getFeaturedItems().clear();
        // The placeholder here carries "-" in its third field, where the gender and month
        // placeholders carry "".
        AppState.getInstance().getFeaturedItems().add(new ContentSelection(-1, ContentSelectionDao.SelectionType.SKIN.toString(), "-", "", "", "", -1));
        AppState.getInstance().getFeaturedItems().addAll(ContentSelectionDao.getInstance().getContentSelections(ContentSelectionDao.SelectionType.SKIN));
    }

    public static void loadCountryOptions() {
        AppState.getInstance().getStoreItems().clear();
        AppState.getInstance().getStoreItems().addAll(ContentSelectionDao.getInstance().getContentSelections(ContentSelectionDao.SelectionType.COUNTRY));
    }

    public static void loadMonthOptions() {
        AppState.getInstance().getCategoryItems().clear();
        AppState.getInstance().getCategoryItems().add(new ContentSelection(-1, ContentSelectionDao.SelectionType.MONTH.toString(), "", "", "", "", -1));
        AppState.getInstance().getCategoryItems().addAll(ContentSelectionDao.getInstance().getContentSelections(ContentSelectionDao.SelectionType.MONTH));
    }

    /**
     * Appends a placeholder, then one entry per year from the current year down to 1900, with the
     * year string in all four text fields and indexes counting up from 0. For a current year Y
     * that is Y-1899 entries, index 0 for Y and index Y-1900 for 1900. Locale.ENGLISH keeps the
     * formatted digits Western whatever the device locale is.
     */
    public static void loadYearOptions() {
        Date date = new Date();
        String year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(date);
        int index = 0;
        AppState.getInstance().getRecommendedItems().add(new ContentSelection(-1, "", "", "", "", "", -1));
        for (int i = Integer.parseInt(year); i >= 1900; i--) {
            AppState.getInstance().getRecommendedItems().add(new ContentSelection(index, "", String.valueOf(i), String.valueOf(i), String.valueOf(i), String.valueOf(i), -1));
            index += 1;
        }

    }

    /**
     * The 120000 default is kept on any exception, such as a missing value (parseInt(null) throws
     * NumberFormatException) or non-numeric text. The result is persisted through UserPreferences,
     * so UserPreferences.init must already have run.
     */
    private static void applyConnectTimeout() {
        int connectTimeout = 120000;
        try {
            connectTimeout = Integer.parseInt(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.CONNECTTIMEOUT));
        } catch (Exception e) {
        }
        UserPreferences.getInstance().setConnectTimeout(connectTimeout);
    }

    /**
     * Returns false on any IOException and true otherwise. createNewFile leaves an existing file
     * in place and FileOutputStream then truncates it, so old contents are replaced. Synchronized
     * on the instance, the same monitor unzipToFile locks.
     */
    public synchronized boolean writeBytesToFile(byte[] arrayByte, String saveDirectory, String fileName) {
        File file = new File(saveDirectory + fileName);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            File dir = new File(saveDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(arrayByte);
            bos.flush();
        } catch (IOException e) {
            return false;
        } finally {
            // Closing the buffered stream also closes fos; the second close is quiet either way.
            IOUtils.closeQuietly(bos);
            IOUtils.closeQuietly(fos);
        }
        return true;
    }

    /**
     * Opens read-only without localized collators. If the file is missing, serverDb keeps whatever
     * value it had before.
     */
    public void openServerDb() {
        String path = dataPath + "SERVER_DB.db";
        File f = new File(path);
        if (f.exists()) {
            serverDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
    }

    /**
     * Copies files from asset folder to local folder.
     */
    public void copyAssetToDataDir(String dbName) {

        // Needs AndroidApplication.instance to be set before this runs.
        AssetManager assetManager = AndroidApplication.instance.getAssets();

        InputStream in = null;
        OutputStream out = null;

        // Any IOException, such as an asset name that does not exist, is rethrown as a
        // RuntimeException.
        try {
            in = assetManager.open(dbName);
            File dir = new File(dataPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dataPath, dbName);
            file.createNewFile();
            out = new FileOutputStream(file);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Decompresses GZIP bytes into saveDirectory + fileName and returns true once the whole stream
     * is written. It returns false on IOException, which includes input without a valid GZIP
     * header, since the GZIPInputStream constructor throws ZipException there.
     */
    public boolean unzipToFile(byte[] input, String saveDirectory, String fileName) {
        synchronized (this) {
            GZIPInputStream gzipinputstream = null;
            FileOutputStream fileoutputstream = null;
            byte[] buffer = new byte[1024];
            try {
                gzipinputstream = new GZIPInputStream(new ByteArrayInputStream(input));
                File dir = new File(saveDirectory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                fileoutputstream = new FileOutputStream(saveDirectory + fileName);

                int len;
                // read returns -1 at end of stream, so the > 0 test ends the loop.
                while ((len = gzipinputstream.read(buffer)) > 0) {
                    fileoutputstream.write(buffer, 0, len);
                }

                gzipinputstream.close();
                fileoutputstream.close();
                return true;
            } catch (IOException ex) {
                return false;
            } finally {
                if (gzipinputstream != null) {
                    try {
                        gzipinputstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileoutputstream != null) {
                    try {
                        fileoutputstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same pattern as openServerDb: read-only, and nothing changes if the file is absent.
     */
    public void openQrcodeDb() {
        String path = dataPath + "SERVER_QRCODE_DB.db";
        File f = new File(path);
        if (f.exists()) {
            qrcodeDb = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
    }

    /**
     * Copies a file from the source folder to the data folder, replacing any existing copy.
     */
    public void copyFromSourceDir(String dbName) {
        // The source is opened before the destination is deleted. A missing source file therefore
        // throws FileNotFoundException and leaves the existing copy in dataPath untouched.
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(sourcePath, dbName);
            in = new FileInputStream(file);
            file = new File(dataPath, dbName);
            // Deleting first ensures createNewFile starts from an empty file rather than keeping
            // the old one.
            file.delete();
            file.createNewFile();
            out = new FileOutputStream(file);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Flags 0 equals SQLiteDatabase.OPEN_READWRITE, so this handle can be written, unlike the
     * server and QR-code handles.
     */
    public void openUserLogDb() {
        String path = dataPath + "USER_LOG_DB.db";
        File f = new File(path);
        if (f.exists()) {
            userLogDb = SQLiteDatabase.openDatabase(path, null, 0);
        }
    }

    public void openIsNewDb() {
        String path = dataPath + "IS_NEW_DB.db";
        File f = new File(path);
        if (f.exists()) {
            isNewDb = SQLiteDatabase.openDatabase(path, null, 0);
        }
    }

    /**
     * Closes the handle but keeps the reference, so getUserLogDb returns a closed database until
     * openUserLogDb runs again.
     */
    public void closeUserLogDb() {
        if (userLogDb != null)
            userLogDb.close();
    }

    public SQLiteDatabase getServerDb() {
        return serverDb;
    }

    public SQLiteDatabase getQrcodeDb() {
        return qrcodeDb;
    }

    public SQLiteDatabase getUserLogDb() {
        return userLogDb;
    }

    public SQLiteDatabase getIsNewDb() {
        return isNewDb;
    }

}
