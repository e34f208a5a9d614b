/*
 * Keeps the app's news items, shopping basket, book catalogue and bookmarks in one local SQLite
 * database, and turns book rows into Seltatec objects held in a map owned by the caller. The
 * constructor opens the writable database at once, which runs onCreate or onUpgrade, and both of
 * those set the shared database field themselves. Book states are stored as small integer codes,
 * and four mapping methods convert them to and from the model enums. loadBooks fills the caller's
 * map from the rows, and syncBooks then merges a fresh list of books into both the map and the
 * table, inserting, updating or deleting rows and files under the application's books directory.
 */
package de.seltatec.android.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.utils.io.FileUtils;
import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.model.basket.BasketPosition.BasketPositionUnitState;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.model.book.Seltatec.StateGeneral;
import de.seltatec.android.model.book.Seltatec.StateInstallation;
import de.seltatec.android.model.news.News;
import de.seltatec.android.model.news.News.NewsType;
import de.seltatec.android.model.news.NewsChannel;
import de.seltatec.android.model.product.Product;
import de.seltatec.android.model.product.Product.ProductStockState;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * All reads and writes go through the one handle kept in the database field. The Context is cast
 * to SeltatecAndroidApplication wherever book files or the app version are needed, so those paths
 * throw ClassCastException for any other Context.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String TAG = DatabaseManager.class.getSimpleName();
    /**
     * Shared formatter for every DATETIME column, in local time with no zone. Its fields are
     * fixed-width and run from the year down, so text order matches time order; the ORDER BY
     * clauses on publication_date and added rely on this.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Name of the SQLite file that the helper opens in the app's databases directory.
     */
    private static String DATABASE_NAME = "main_de.sqlite";

    /**
     * When the stored file has an older version, the helper calls onUpgrade with it, and onUpgrade
     * acts only when the old version is 1.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Run right after the basket CREATE statement both in onCreate and in the version 1 migration,
     * so both paths end with the same basket columns.
     */
    private static final String BASKET_ORDER_UNIT_COLUMN = "ALTER TABLE 'basket' ADD COLUMN 'minorderquantity' INTEGER NOT NULL DEFAULT 1";

    private Context context;
    private SQLiteDatabase database;


    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // getWritableDatabase creates or upgrades the file right here, so onCreate or onUpgrade
        // runs inside this call, before this assignment completes.
        database = this.getWritableDatabase();
        Log.i(TAG, "database: using writable database at path: " + database.getPath());
    }


    /**
     * Builds the four tables of the current schema on a new file. An SQLException is logged and
     * not rethrown, so the statements after the one that fails do not run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.i("SELTATEC", "creating new database");

        try {
            // Set here because the constructor's own assignment happens only after
            // getWritableDatabase returns.
            database    = db;
            String sql = "CREATE TABLE 'basket' ('id' INTEGER PRIMARY KEY  NOT NULL ,'articlenumber' VARCHAR,'title' VARCHAR,'subtitle' VARCHAR,'description' VARCHAR,'imageurl' VARCHAR, 'packaging' VARCHAR,'price' DOUBLE NOT NULL ,'quantity' INTEGER,'unit' INTEGER NOT NULL  DEFAULT (1) , 'added' DATETIME, 'stockstate' INTEGER DEFAULT 0, 'stockdescription' VARCHAR, 'stockcount' INTEGER NOT NULL DEFAULT 0)";
            db.execSQL(sql);
            // the order unit (minimum order quantity) that basket quantities are counted in
            db.execSQL(BASKET_ORDER_UNIT_COLUMN);

            // 'internal_id' is the book key used by every lookup and update in this class; 'id' is
            // only the row key. 'valid_to' holds the value that the model calls the update date.
            sql = "CREATE TABLE 'book' ('id' INTEGER PRIMARY KEY NOT NULL ,'internal_id' VARCHAR,'version' VARCHAR,'title' VARCHAR,'description' VARCHAR,'category' VARCHAR,'valid_from' DATETIME NOT NULL,'valid_to' DATETIME NOT NULL,'cover_url' VARCHAR,'download_url' VARCHAR,'download_size' INTEGER,'state' INTEGER,'state_installation' INTEGER, 'is_public' BOOL NOT NULL  DEFAULT 0, 'latestversion' VARCHAR, 'permissions'  VARCHAR NOT NULL DEFAULT '', 'price' DOUBLE DEFAULT 0 NOT NULL, 'paid' INTEGER NOT NULL DEFAULT 0, 'subscriptions' VARCHAR NOT NULL DEFAULT '', 'download_id' INTEGER, 'insert_date' DATETIME NOT NULL)";
            db.execSQL(sql);

            // A bookmark links to its book by the book's internal_id text in 'book_id', not by
            // book.id. deleteBookmarks matches on that text.
            sql = "CREATE TABLE 'bookmark' ('id' INTEGER PRIMARY KEY  NOT NULL ,'book_id' VARCHAR NOT NULL ,'title' VARCHAR,'page' INTEGER NOT NULL)";
            db.execSQL(sql);

            sql = "CREATE TABLE 'news' ('id' INTEGER PRIMARY KEY NOT NULL, 'title' VARCHAR, 'link_external' VARCHAR, 'text_short' TEXT, 'text_long' TEXT, 'category' VARCHAR, 'channel' VARCHAR, 'image_url_small' VARCHAR, 'image_url_large' VARCHAR, 'publication_date' DATETIME)";
            db.execSQL(sql);

        }
        catch (SQLException e) {
            Log.e(TAG, TAG, e);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "upgrading database from version " + oldVersion + " to " + newVersion);

        // migrateFromVersion1 runs some statements through this field and others through its
        // parameter, and this assignment makes both the same handle.
        this.database = db;

        if (oldVersion == 1) {
            migrateFromVersion1(db);
        }
    }
    

    /**
     * The news and basket tables are dropped and rebuilt empty, so saved news and basket contents
     * are discarded. Book rows are kept: the old table is renamed, the new schema is created, and
     * every row is copied across before the old table is dropped.
     */
    private void migrateFromVersion1(SQLiteDatabase sqlDatabase) {
        
        // news table update
        String sql = "DROP TABLE IF EXISTS news";
        database.execSQL(sql);
        sql = "CREATE TABLE 'news' ('id' INTEGER PRIMARY KEY NOT NULL, 'title' VARCHAR, 'link_external' VARCHAR, 'text_short' TEXT, 'text_long' TEXT, 'category' VARCHAR, 'channel' VARCHAR, 'image_url_small' VARCHAR, 'image_url_large' VARCHAR, 'publication_date' DATETIME)";
        sqlDatabase.execSQL(sql);

        // basket table update
        sql = "DROP TABLE IF EXISTS basket";
        database.execSQL(sql);
        sql = "CREATE TABLE 'basket' ('id' INTEGER PRIMARY KEY  NOT NULL ,'articlenumber' VARCHAR,'title' VARCHAR,'subtitle' VARCHAR,'description' VARCHAR,'imageurl' VARCHAR, 'packaging' VARCHAR,'price' DOUBLE NOT NULL ,'quantity' INTEGER,'unit' INTEGER NOT NULL  DEFAULT (1) , 'added' DATETIME, 'stockstate' INTEGER DEFAULT 0, 'stockdescription' VARCHAR, 'stockcount' INTEGER NOT NULL DEFAULT 0)";
        sqlDatabase.execSQL(sql);
        sqlDatabase.execSQL(BASKET_ORDER_UNIT_COLUMN);
        
        // book table update: copy rows into the new schema with lower-cased ids and rename the book files accordingly
        String tableName = "book";
        // For example, "book" becomes "book_tmp", which is dropped at the end once the copy loop
        // has finished and its cursor is closed.
        String tempTableName = tableName + "_tmp";
        String query = "ALTER TABLE '" + tableName + "' RENAME TO '" + tempTableName + "'";
        sqlDatabase.execSQL(query);
        query = "CREATE TABLE 'book' ('id' INTEGER PRIMARY KEY NOT NULL ,'internal_id' VARCHAR,'version' VARCHAR,'title' VARCHAR,'description' VARCHAR,'category' VARCHAR,'valid_from' DATETIME NOT NULL,'valid_to' DATETIME NOT NULL,'cover_url' VARCHAR,'download_url' VARCHAR,'download_size' INTEGER,'state' INTEGER,'state_installation' INTEGER, 'is_public' BOOL NOT NULL  DEFAULT 0, 'latestversion' VARCHAR, 'permissions'  VARCHAR NOT NULL DEFAULT '', 'price' DOUBLE DEFAULT 0 NOT NULL, 'paid' INTEGER NOT NULL DEFAULT 0, 'subscriptions' VARCHAR NOT NULL DEFAULT '', 'download_id' INTEGER, 'insert_date' DATETIME NOT NULL)";
        sqlDatabase.execSQL(query);
        query = "SELECT * FROM '" + tempTableName + "'";
        // Columns are read by name from the old table. getColumnIndex gives -1 for a missing
        // column, and the getters then throw, so the old table must contain every column read
        // below.
        Cursor cursor = database.rawQuery(query, null);
        while(cursor.moveToNext())  {

            String internalId = cursor.getString(cursor.getColumnIndex("internal_id"));
            // Lower-casing here matches the lower(internal_id) update that loadBooks and syncBooks
            // run, so ids and file names agree. For example, "Book1" moves
            // booksDirectory/Book1.zip to book1.zip and the directory Book1 to book1.
            String internalIdLC = internalId.toLowerCase();
            String oldPath = ((SeltatecAndroidApplication)context).booksDirectory + File.separator + internalId;
            String oldZipPath = oldPath + ".zip";
            String newPath = ((SeltatecAndroidApplication)context).booksDirectory + File.separator + internalIdLC;
            String newZipPath = newPath + ".zip";
            // Either the zip or the directory may be absent, and each one is renamed only when it
            // exists.
            if (new File(oldZipPath).exists()) {
                new File(oldZipPath).renameTo(new File(newZipPath));
            }
            if (new File(oldPath).exists()) {
                new File(oldPath).renameTo(new File(newPath));
            }
            
            ContentValues values = new ContentValues();
            values.put("id", cursor.getInt(cursor.getColumnIndex("id")));
            values.put("internal_id",internalIdLC);
            values.put("version", cursor.getString(cursor.getColumnIndex("version")));
            values.put("title", cursor.getString(cursor.getColumnIndex("title")));
            values.put("description", cursor.getString(cursor.getColumnIndex("description")));
            values.put("category", cursor.getString(cursor.getColumnIndex("category")));
            values.put("valid_from", cursor.getString(cursor.getColumnIndex("valid_from")));
            values.put("valid_to", cursor.getString(cursor.getColumnIndex("valid_to")));
            values.put("cover_url", cursor.getString(cursor.getColumnIndex("cover_url")));
            values.put("download_url", cursor.getString(cursor.getColumnIndex("download_url")));
            values.put("download_size", cursor.getInt(cursor.getColumnIndex("download_size")));
            values.put("state", cursor.getInt(cursor.getColumnIndex("state")));
            values.put("state_installation", cursor.getInt(cursor.getColumnIndex("state_installation")));
            values.put("is_public", cursor.getInt(cursor.getColumnIndex("is_public")));
            // Columns added in schema version 2 get fixed values: latest version "1.0", no
            // permissions or subscriptions, price 0, and not paid.
            values.put("latestversion", "1.0");
            values.put("permissions", "");
            values.put("price", new Double(0.0));
            values.put("paid", 0);
            values.put("subscriptions", "");
            values.put("download_id", cursor.getInt(cursor.getColumnIndex("download_id")));
            values.put("insert_date", cursor.getString(cursor.getColumnIndex("insert_date")));
            // The explicit 'id' keeps each row's old key in the new table.
            sqlDatabase.insert(tableName, null, values);
        }
        cursor.close();
        
        query = "DROP TABLE IF EXISTS " + tempTableName;
        database.execSQL(query);
    }


    /**
     * Replaces the stored items of one channel. First, all rows with the channel's category name
     * and channel name are deleted; then each item is inserted and given its new row id. An empty
     * item list simply clears the channel.
     */
    public void saveNews(NewsChannel newsChannel) {
        String[] whereArgs = new String[] {newsChannel.getCategory().getName(), newsChannel.getName()};
        database.delete("news", "category=? AND channel=?", whereArgs);

        List<News> news = newsChannel.getItems();
        for (News newsItem : news) {
            ContentValues values = new ContentValues();
            values.put("title", newsItem.getTitle());
            values.put("link_external", newsItem.getExternalLink());
            values.put("text_short", newsItem.getDescription());
            values.put("text_long", newsItem.getLongText());
            values.put("category", newsChannel.getCategory().getName());
            values.put("channel", newsChannel.getName());
            values.put("image_url_small", newsItem.getSmallImageUrl());
            values.put("image_url_large", newsItem.getImageUrl());
            // Written with the shared pattern so loadNews can parse it back and sort on the text.
            values.put("publication_date", dateFormat.format(newsItem.getDate()));
            long id = database.insert("news", null, values);
            newsItem.setId(id);
        }
    }


    public void loadNews(NewsChannel newsChannel) {
        // The channel's list is cleared first, so when no rows match, the list ends up empty.
        newsChannel.getItems().clear();

        String[] tableColumns = new String[] {
                "id",
                "title",
                "link_external",
                "text_short",
                "text_long",
                "category",
                "channel",
                "image_url_small",
                "image_url_large",
                "publication_date",
        };
        String whereStatement = "category=? AND channel=?";
        String[] whereArgs = new String[] {newsChannel.getCategory().getName(), newsChannel.getName()};
        // Newest items come first because the date text sorts like time.
        Cursor cursor = database.query("news", tableColumns, whereStatement, whereArgs, null, null, "publication_date DESC", null);

        // Columns are read by position in tableColumns order. Positions 5 and 6 (category,
        // channel) are skipped because they equal the query arguments.
        while(cursor.moveToNext())  {
            News newsItem = new News();
            
            newsItem.setChannel(newsChannel);
            newsItem.setId(cursor.getLong(0));
            newsItem.setTitle(cursor.getString(1));
            newsItem.setExternalLink(cursor.getString(2));
            newsItem.setDescription(cursor.getString(3));
            newsItem.setLongText(cursor.getString(4));
            newsItem.setSmallImageUrl(cursor.getString(7));
            newsItem.setImageUrl(cursor.getString(8));
            try {
                newsItem.setDate(dateFormat.parse(cursor.getString(9)));
            } catch (ParseException e) {
                newsItem.setDate(new Date());
            }
            // Each loaded item is typed as RSS, because the type is not stored.
            newsItem.setType(NewsType.NewsTypeRss);
            newsChannel.getItems().add(newsItem);
        }
        cursor.close();
    }
    

    /**
     * Inserts a new row on each call, even when the product is already in the basket. Returns a
     * position carrying the new row id, which is -1 when SQLite rejects the insert. Product data
     * is copied at this moment, so later changes to the product do not reach the saved row.
     */
    public BasketPosition addToBasket(Product product, int quantity) {
        BasketPosition basketPosition = new BasketPosition();
        basketPosition.setProduct(product);
        basketPosition.setQuantity(quantity);
        basketPosition.setUnitState(BasketPositionUnitState.BasketPositionUnitStateUnchanged);
        
        ContentValues values = new ContentValues();
        values.put("articlenumber", product.getArticleNumber());
        values.put("title", product.getName());
        values.put("subtitle", product.getSubtitle());
        values.put("description", product.getDescription());
        values.put("imageurl", product.getImageUrl());
        values.put("packaging", product.getPackaging());
        values.put("price", product.getPrice());
        values.put("quantity", quantity);
        values.put("unit", product.getUnit());
        values.put("stockcount", product.getStock());
        // The delivery time text is stored in 'stockdescription', and getBasketPositions reads it
        // back as the delivery time. 'stockstate' is not written, so it keeps its default of 0.
        values.put("stockdescription", product.getDeliveryTime());
        values.put("minorderquantity", product.getMinOrderQuantity());
        // The add time decides the order used by getBasketPositions.
        values.put("added", dateFormat.format(new Date()));

        long id = database.insert("basket", null, values);
        basketPosition.setPositionId(id);

        return basketPosition;
    }


    /**
     * Deletes the row with this id; an unknown id deletes nothing.
     */
    public void removeFromBasket(long basketPositionId) {
        String whereStatement = "id=?";
        String[] whereArgs = new String[] {Long.toString(basketPositionId)};
        database.delete("basket", whereStatement, whereArgs);
    }

    
    public void updateBasketQuantity(long basketPositionId, int quantity) {
        // For example, quantity 0 or -2 removes the position entirely, while 3 stores 3. The
        // quantity is not checked against minorderquantity here.
        if (quantity < 1) {
            this.removeFromBasket(basketPositionId);
        }
        else {
            ContentValues values = new ContentValues();
            values.put("quantity", quantity);
            String whereStatement = "id=?";
            String[] whereArgs = new String[] {Long.toString(basketPositionId)};
            database.update("basket", values, whereStatement, whereArgs);
        }
    }

    
    /**
     * Rebuilds positions and their products from every basket row, oldest first. 'added' has
     * one-second resolution, so rows added within the same second come back in an order SQLite
     * does not define.
     */
    public ArrayList<BasketPosition> getBasketPositions() {
        ArrayList<BasketPosition> basketPositions = new ArrayList<BasketPosition>();

        String[] tableColumns = new String[] {
                "id",
                "articlenumber",
                "title",
                "subtitle",
                "description",
                "imageurl",
                "packaging",
                "price",
                "quantity",
                "unit",
                "stockcount",
                "stockdescription",
                "minorderquantity",
        };
        String orderBy = "added ASC";
        Cursor cursor = database.query("basket", tableColumns, null, null, null, null, orderBy, null);

        while(cursor.moveToNext())  {
            BasketPosition position = new BasketPosition();
            position.setPositionId(cursor.getLong(cursor.getColumnIndex("id")));
            position.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
            // The stored price goes onto the position; the product's own price is not set from the
            // row.
            position.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
            position.setUnitState(BasketPositionUnitState.BasketPositionUnitStateUnchanged);

            Product product = new Product();
            product.setArticleNumber(cursor.getString(cursor.getColumnIndex("articlenumber")));
            product.setName(cursor.getString(cursor.getColumnIndex("title")));
            product.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            product.setImageUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
            product.setPackaging(cursor.getString(cursor.getColumnIndex("packaging")));
            // 'unit' is an INTEGER column read as text, so a stored 1 comes back as "1".
            product.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
            // Stock state is not stored, so each restored product gets Unknown.
            product.setStockState(ProductStockState.ProductStockStateUnknown);
            product.setStock(cursor.getInt(cursor.getColumnIndex("stockcount")));
            product.setDeliveryTime(cursor.getString(cursor.getColumnIndex("stockdescription")));
            product.setMinOrderQuantity(cursor.getInt(cursor.getColumnIndex("minorderquantity")));

            position.setProduct(product);
            
            basketPositions.add(position);
        }
        cursor.close();
        
        return basketPositions;
    }


    /**
     * Rows in the deleted state (code 3) are skipped. A book whose id is already a key in the map
     * is left as it is, so the in-memory object wins over its row.
     */
    @SuppressWarnings("deprecation")
    public void loadBooks(Map<String, Seltatec> books) {
        String query = "update book set internal_id = lower(internal_id)";
        // Lower-cases every stored id so map keys match later "internal_id=?" lookups, which
        // compare case-sensitively.
        database.execSQL(query);
        
        String[] columns = {
            "id",
            "internal_id",
            "version",
            "title",
            "description",
            "category",
            "valid_from",
            "valid_to",
            "cover_url",
            "download_url",
            "download_size",
            "state",
            "state_installation",
            "is_public",
            "latestversion",
            "insert_date",
            "permissions",
            "price",
            "paid",
            "subscriptions",
            "download_id",
        };
        int deletedStateCode = toStateCode(StateGeneral.StateGeneralDeleted);
        // The state code is placed into the WHERE text directly, giving "state != 3".
        Cursor cursor = database.query("book", columns, "state != " + deletedStateCode, null, null, null, null);
        
        int internalIdColumnIndex = cursor.getColumnIndex("internal_id");
        int versionColumnIndex = cursor.getColumnIndex("version");
        int titleColumnIndex = cursor.getColumnIndex("title");
        int descriptionColumnIndex = cursor.getColumnIndex("description");
        int categoryColumnIndex = cursor.getColumnIndex("category");
        int validFromColumnIndex = cursor.getColumnIndex("valid_from");
        int validToColumnIndex = cursor.getColumnIndex("valid_to");
        int insertDateColumnIndex = cursor.getColumnIndex("insert_date");
        int coverURLColumnIndex = cursor.getColumnIndex("cover_url");
        int downloadURLColumnIndex = cursor.getColumnIndex("download_url");
        int downloadSizeColumnIndex = cursor.getColumnIndex("download_size");
        int stateColumnIndex = cursor.getColumnIndex("state");
        int stateInstallationColumnIndex = cursor.getColumnIndex("state_installation");
        int isPublicColumnIndex = cursor.getColumnIndex("is_public");
        int latestVersionColumnIndex = cursor.getColumnIndex("latestversion");
        int permissionsColumnIndex = cursor.getColumnIndex("permissions");
        int priceColumnIndex = cursor.getColumnIndex("price");
        int paidColumnIndex = cursor.getColumnIndex("paid");
        int subscriptionsColumnIndex = cursor.getColumnIndex("subscriptions");

        while(cursor.moveToNext())  {
            String internalId = cursor.getString(internalIdColumnIndex);
            if (books.get(internalId) == null) {
                Seltatec book = new Seltatec();
                book.setId(internalId);
                book.setVersion(cursor.getString(versionColumnIndex));
                book.setTitle(cursor.getString(titleColumnIndex));
                book.setDescription(cursor.getString(descriptionColumnIndex));
                book.setCategoryName(cursor.getString(categoryColumnIndex));
                // The three dates are parsed in order, and the first failure jumps to the log. Any
                // dates after the failing one in this block are then not set from the row.
                try {
                    book.setValidFrom(dateFormat.parse(cursor.getString(validFromColumnIndex)));
                    book.setUpdateDate(dateFormat.parse(cursor.getString(validToColumnIndex)));
                    book.setInsertDate(dateFormat.parse(cursor.getString(insertDateColumnIndex)));
                }
                catch (ParseException e) {
                    Log.e("SELTATEC", "date could not be parsed");
                }
                book.setCoverImage(cursor.getString(coverURLColumnIndex));
                book.setZipFile(cursor.getString(downloadURLColumnIndex));
                book.setSize(cursor.getInt(downloadSizeColumnIndex));
                book.setStateGeneral(stateGeneralFromCode(cursor.getInt(stateColumnIndex)));
                book.setStateInstallation(installationFromCode(cursor.getInt(stateInstallationColumnIndex)));
                book.setPublic(cursor.getInt(isPublicColumnIndex) == 1);
                String latestVersion = cursor.getString(latestVersionColumnIndex);
                // A blank or null latest version reads as "1.0".
                if (StringUtils.isBlank(latestVersion)) {
                    latestVersion = "1.0";
                }
                book.setLatestVersion(latestVersion);
                String permissionsString = cursor.getString(permissionsColumnIndex);
                if (StringUtils.isBlank(permissionsString)) {
                    book.setRequiredPermissions(new HashSet<String>());
                }
                else {
                    // Lists are stored joined by ";". StringUtils.split drops empty tokens, so
                    // "a;;b" gives {a, b}, and blank text gives an empty set.
                    String[] items = StringUtils.split(permissionsString, ";");
                    HashSet<String> set = new HashSet<String>(Arrays.asList(items));
                    book.setRequiredPermissions(set);
                }
                book.setPrice(cursor.getDouble(priceColumnIndex));
                book.setPurchased(cursor.getInt(paidColumnIndex) == 1);
                String subscriptionsString = cursor.getString(subscriptionsColumnIndex);
                if (StringUtils.isBlank(subscriptionsString)) {
                    book.setProductIds(new HashSet<String>());
                }
                else {
                    String[] items2 = StringUtils.split(subscriptionsString, ";");
                    HashSet<String> set2 = new HashSet<String>(Arrays.asList(items2));
                    book.setProductIds(set2);
                }
                // This may write the book's state back to its row while the cursor is still open.
                this.refreshBookState(book);
                books.put(book.getId(), book);
            }
        }
        cursor.close();
    }


    // A book counts as new while it is not unzipped and was inserted no more than 14 days ago.
    private void refreshBookState(Seltatec book) {
        // A stored New is first moved to Default and then has to be earned again, so the 14-day
        // window is rechecked on each call. Each change is written to the row. Expired, Deleted
        // and UpdateAvailable books are not touched.
        if (book.getStateGeneral() == StateGeneral.StateGeneralNew) {
            book.setStateGeneral(StateGeneral.StateGeneralDefault);
            this.setGeneralState(StateGeneral.StateGeneralDefault, book.getId());
        }
        if (book.getStateGeneral() == StateGeneral.StateGeneralDefault) {
            if (book.getStateInstallation() != StateInstallation.StateInstallationUnzipped) {
                // Days are whole UTC days since the epoch, found by integer division of
                // milliseconds. For example, an insert 14 days ago gives diff 14 and stays New,
                // while 15 does not. A missing insert date counts as today, giving diff 0.
                long today = new Date().getTime() / (1000 * 60 * 60 * 24);
                long insertDay = (book.getInsertDate() != null ? book.getInsertDate().getTime() : new Date().getTime()) / (1000 * 60 * 60 * 24);
                long diff = today - insertDay;
                if (diff <= 14) {
                    book.setStateGeneral(StateGeneral.StateGeneralNew);
                    this.setGeneralState(StateGeneral.StateGeneralNew, book.getId());
                }
            }
        }
    }


    /**
     * Writes the code from toStateCode to the rows with this internal_id. Ids are stored
     * lower-case, so a mixed-case id matches nothing and the call has no effect.
     */
    public void setGeneralState(StateGeneral state, String bookId) {
        ContentValues values = new ContentValues();
        int stateCode = this.toStateCode(state);
        values.put("state", stateCode);
        database.update("book", values, "internal_id=?", new String[] {bookId});
    }


    /**
     * Like setGeneralState, but for the installation code column, matched by the same
     * case-sensitive internal_id.
     */
    public void setInstallationState(StateInstallation state, String bookId) {
        ContentValues values = new ContentValues();
        int stateCode = this.installationToCode(state);
        values.put("state_installation", stateCode);
        database.update("book", values, "internal_id=?", new String[] {bookId});
    }


    /**
     * Sets the installation state of the rows with this download id and returns their internal_id.
     * If several rows match, it returns the last one read; if none does, it returns null. For
     * example, when no row has download id 42, the table is unchanged and null is returned.
     */
    public String setInstallationStateByDownloadId(StateInstallation state, int downloadId) {
        ContentValues values = new ContentValues();
        int stateCode = this.installationToCode(state);
        values.put("state_installation", stateCode);
        String whereStatement = "download_id=" + downloadId;
        database.update("book", values, whereStatement, null);
        String bookId = null;
        Cursor cursor = database.query(true, "book", new String[] { "internal_id" }, whereStatement, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bookId = cursor.getString(0);
            }
            cursor.close();
        }
        return bookId;
    }


    /**
     * Links the book to a download id that setInstallationStateByDownloadId later matches on.
     */
    public void setDownloadId(int downloadId, String bookId) {
        ContentValues values = new ContentValues();
        values.put("download_id", downloadId);
        database.update("book", values, "internal_id=?", new String[] {bookId});
    }


    /**
     * updateBookRecord never writes 'paid', so this flag survives later syncs. loadBooks reads 1
     * as purchased.
     */
    public void setPaid(String bookId) {
        ContentValues values = new ContentValues();
        values.put("paid", 1);
        database.update("book", values, "internal_id=?", new String[] {bookId});
    }


    /**
     * Compares only the first two dot-separated parts, as integers. So "1.10" is newer than "1.9"
     * because 10 > 9, and "2.0.5" counts as equal to "2.0". Each string needs at least two numeric
     * parts: "2" throws ArrayIndexOutOfBoundsException, and "1.a" throws NumberFormatException.
     */
    public boolean isVersionNewer(String v1, String v2) {

        String[] version1 = v1.split("\\.");
        String[] version2 = v2.split("\\.");

        return (Integer.parseInt(version1[0]) > Integer.parseInt(version2[0]) || (Integer.parseInt(version1[0]) == Integer.parseInt(version2[0]) && Integer.parseInt(version1[1]) > Integer.parseInt(version2[1])));
    }


    /**
     * The same comparison as isVersionNewer, except that equal major and minor parts give true. So
     * ("1.4", "1.4") is true here but false in isVersionNewer.
     */
    public boolean isVersionNewerOrEqual(String v1, String v2) {

        String[] version1 = v1.split("\\.");
        String[] version2 = v2.split("\\.");

        return (Integer.parseInt(version1[0]) > Integer.parseInt(version2[0]) || (Integer.parseInt(version1[0]) == Integer.parseInt(version2[0]) && Integer.parseInt(version1[1]) >= Integer.parseInt(version2[1])));
    }


    // Merges the given books into the database: known books are updated or removed, unknown ones inserted.
    public void syncBooks(Map<String, Seltatec> bookDo, List<Seltatec> bookTo) {
        
        String query = "update book set internal_id = lower(internal_id)";
        // Stored ids are lower-cased, but the incoming ids are not, so only incoming ids that are
        // already lower-case find their rows.
        database.execSQL(query);
        
        for (Seltatec anotherBook : bookTo) {
            
            boolean inserted = false;

            // Any row with this id counts as present, including one in the deleted state, so such
            // a book is never inserted again here. A row whose id is not a key of bookDo is left
            // untouched.
            Cursor cursor = database.query(true, "book", new String[] { "title", "state", "state_installation" }, "internal_id=?", new String[] { anotherBook.getId() }, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {

                    inserted = true;

                    Seltatec book = bookDo.get(anotherBook.getId());

                    if (book != null) {

                        // A book that is downloading is skipped, so neither its row nor its object
                        // changes while the download runs.
                        if (book.getStateInstallation() == StateInstallation.StateInstallationDownloading) {
                            continue;
                        }

                        // The running app version must reach the book's minimum app version; for
                        // example, app "2.3" with minimum "2.1" passes. Otherwise the book goes to
                        // removeBookIfNotPending.
                        if (this.isVersionNewerOrEqual(((SeltatecAndroidApplication)context).getAppVersion(), anotherBook.getMinAppVersion())) {
                            this.updateBook(anotherBook, bookDo, stateGeneralFromCode(cursor.getInt(cursor.getColumnIndex("state"))));
                        }
                        else {
                            this.removeBookIfNotPending(anotherBook, bookDo);
                        }
                    }
                }
                cursor.close();
            }

            // Only ids with no row at all reach insertion, and insertion still applies its own
            // date and version checks.
            if (!inserted) {
                this.insertNewBookIfValid(anotherBook, bookDo);
            }
        }
    }


    private void insertNewBookIfValid(Seltatec book, Map<String, Seltatec> bookDo) {
        
        // A book is stored only while its update date is still in the future and the app meets its
        // minimum version. It is then stored as New and added to bookDo; a book that fails either
        // check is neither stored nor added.
        if (new Date().compareTo(book.getUpdateDate()) < 0 && this.isVersionNewerOrEqual(((SeltatecAndroidApplication)context).getAppVersion(), book.getMinAppVersion())) {
            book.setStateGeneral(StateGeneral.StateGeneralNew);
            this.insertBook(book);
            bookDo.put(book.getId(), book);
        }
    }


    private void updateBook(Seltatec anotherBook, Map<String, Seltatec> bookDo, StateGeneral currentState) {

        // The incoming book starts from the state currently stored in the row.
        anotherBook.setStateGeneral(currentState);

        Seltatec book = bookDo.get(anotherBook.getId());

        if (book != null) {
            
            refreshBookState(book);

            // When the local copy is not pending and the incoming version is newer, the book
            // becomes UpdateAvailable and takes back the local version and metadata. The row then
            // still describes what is installed, while 'latestversion' keeps the incoming value.
            // Pending books skip this step, and their incoming data is written straight through.
            if (book.getStateInstallation() != StateInstallation.StateInstallationPending) {
                if (this.isVersionNewer(anotherBook.getVersion(), book.getVersion())) {

                    anotherBook.setStateGeneral(StateGeneral.StateGeneralUpdateAvailable);
                    anotherBook.setVersion(book.getVersion());
                    anotherBook.setTitle(book.getTitle());
                    anotherBook.setDescription(book.getDescription());
                    anotherBook.setCategoryName(book.getCategoryName());
                    anotherBook.setValidFrom(book.getValidFrom());
                    anotherBook.setUpdateDate(book.getUpdateDate());
                    anotherBook.setCoverImage(book.getCoverImage());
                    anotherBook.setZipFile(book.getZipFile());
                    anotherBook.setSize(book.getSize());
                    anotherBook.setPublic(book.isPublic());
                    anotherBook.setRequiredPermissions(book.getRequiredPermissions());
                    anotherBook.setPrice(book.getPrice());
                    anotherBook.setProductIds(book.getProductIds());
                }
            }
        }

        this.updateBookRecord(anotherBook, bookDo);
    }


    /**
     * Deletes the row, bookmarks and files only when the local copy is missing or still pending. A
     * downloaded or unzipped book keeps everything, even though the app is too old for the new
     * entry.
     */
    private void removeBookIfNotPending(Seltatec anotherBook, Map<String, Seltatec> bookDo) {
        
        Seltatec book = bookDo.get(anotherBook.getId());

        if (book == null || book.getStateInstallation() == StateInstallation.StateInstallationPending) {
            this.deleteBook(anotherBook.getId(), true);
        }
    }


    private void updateBookRecord(Seltatec anotherBook, Map<String, Seltatec> bookDo) {
        
        // Unless the book is deleted, a passed update date makes it Expired, and an Expired book
        // whose date has moved into the future goes back to Default. This runs after updateBook,
        // so Expired replaces UpdateAvailable.
        if (anotherBook.getStateGeneral() != StateGeneral.StateGeneralDeleted) {
            if (anotherBook.getUpdateDate().getTime() < new Date().getTime()) {
                anotherBook.setStateGeneral(StateGeneral.StateGeneralExpired);
            }
            else {
                if (anotherBook.getStateGeneral() == StateGeneral.StateGeneralExpired) {
                    anotherBook.setStateGeneral(StateGeneral.StateGeneralDefault);
                }
            }
        }

        // The object in bookDo takes the merged values, so the map and the row agree after the
        // update below.
        Seltatec book = bookDo.get(anotherBook.getId());
        if (book != null) {
            book.setTitle(anotherBook.getTitle());
            book.setDescription(anotherBook.getDescription());
            book.setCategoryName(anotherBook.getCategoryName());
            book.setValidFrom(anotherBook.getValidFrom());
            book.setUpdateDate(anotherBook.getUpdateDate());
            book.setCoverImage(anotherBook.getCoverImage());
            book.setZipFile(anotherBook.getZipFile());
            book.setSize(anotherBook.getSize());
            book.setPublic(anotherBook.isPublic());
            book.setLatestVersion(anotherBook.getLatestVersion());
            book.setVersion(anotherBook.getVersion());
            book.setStateGeneral(anotherBook.getStateGeneral());
            book.setRequiredPermissions(anotherBook.getRequiredPermissions());
            book.setPrice(anotherBook.getPrice());
            book.setProductIds(anotherBook.getProductIds());
            // The paid flag is kept: the index carries none, and the 'paid' column is not part
            // of the values written below.
        }

        ContentValues values = new ContentValues();
        values.put("title", anotherBook.getTitle());
        values.put("description", anotherBook.getDescription());
        values.put("category", anotherBook.getCategoryName());
        values.put("valid_from", dateFormat.format(anotherBook.getValidFrom()));
        values.put("valid_to", dateFormat.format(anotherBook.getUpdateDate()));
        values.put("cover_url", anotherBook.getCoverImage());
        values.put("download_url", anotherBook.getZipFile());
        values.put("download_size", anotherBook.getSize());
        // ContentValues stores the boolean as 1 or 0 in SQLite, which loadBooks reads back with ==
        // 1.
        values.put("is_public", anotherBook.isPublic());
        values.put("latestversion", anotherBook.getLatestVersion());
        values.put("version", anotherBook.getVersion());
        values.put("state", this.toStateCode(anotherBook.getStateGeneral()));
        // Sets are joined with ";" in iteration order, the inverse of the split in loadBooks; an
        // empty set gives an empty string.
        values.put("permissions", StringUtils.join(anotherBook.getRequiredPermissions(), ";"));
        values.put("price", anotherBook.getPrice());
        values.put("subscriptions", StringUtils.join(anotherBook.getProductIds(), ";"));
        database.update("book", values, "internal_id=?", new String[] {anotherBook.getId()});
    }


    /**
     * Writes a full new row with state code 1 (New), whatever the book's own state, with paid 0
     * and the insert date set to now. 'id' is assigned by SQLite, and 'download_id' stays NULL
     * until setDownloadId is called.
     */
    private void insertBook(Seltatec book) {

        ContentValues values = new ContentValues();
        values.put("internal_id", book.getId());
        values.put("version", book.getVersion());
        values.put("title", book.getTitle());
        values.put("description", book.getDescription());
        values.put("category", book.getCategoryName());
        values.put("valid_from", dateFormat.format(book.getValidFrom()));
        values.put("valid_to", dateFormat.format(book.getUpdateDate()));
        values.put("cover_url", book.getCoverImage());
        values.put("download_url", book.getZipFile());
        values.put("download_size", book.getSize());
        values.put("state", this.toStateCode(StateGeneral.StateGeneralNew));
        values.put("state_installation", this.installationToCode(book.getStateInstallation()));
        values.put("is_public", book.isPublic());
        values.put("latestversion", book.getLatestVersion());
        values.put("permissions", StringUtils.join(book.getRequiredPermissions(), ";"));
        values.put("price", book.getPrice());
        values.put("paid", 0);
        values.put("subscriptions", StringUtils.join(book.getProductIds(), ";"));
        values.put("insert_date", dateFormat.format(new Date()));

        database.insert("book", null, values);
    }


    /**
     * Changes only the stored version text. A book already in the caller's map is not refreshed by
     * loadBooks.
     */
    public void setVersion(String version, String bookId) {
        ContentValues values = new ContentValues();
        values.put("version", version);
        database.update("book", values, "internal_id=?", new String[] {bookId});
    }


    public void resetDownloadingStates(boolean skip) {

        // With skip false, every row in Downloading (code 1) is set back to Pending (code 0); with
        // skip true nothing happens. Objects in memory are not changed here.
        if (!skip) {
            ContentValues values = new ContentValues();
            int stateCode = this.installationToCode(StateInstallation.StateInstallationPending);
            values.put("state_installation", stateCode);
            String whereClause = "state_installation = " + this.installationToCode(StateInstallation.StateInstallationDownloading);
            database.update("book", values, whereClause, null);
        }
    }


    /**
     * A permanent delete removes the row. Otherwise the row is kept with state code 3, which
     * loadBooks and clearBooks skip. Either way, the bookmarks and the book's directory under
     * booksDirectory are removed.
     */
    public void deleteBook(String bookId, boolean permanent) {

        if (permanent) {
            String whereStatement = "internal_id=?";
            String[] whereArgs = new String[] {bookId};
            database.delete("book", whereStatement, whereArgs);
        }
        else {
            this.setGeneralState(StateGeneral.StateGeneralDeleted, bookId);
        }

        // Bookmarks and files are removed in both modes, so a soft-deleted row keeps only its
        // metadata.
        this.deleteBookmarks(bookId);
        
        // Uses the same naming as the migration: booksDirectory/book1 for the directory and
        // booksDirectory/book1.zip beside it.
        String bookPath = ((SeltatecAndroidApplication)context).booksDirectory + File.separator + bookId;
        File bookPathFile = new File(bookPath);
        // The directory named by the id is removed, and the ".zip" of a book never opened.
        FileUtils.deleteRecursively(bookPathFile);
        new File(bookPath + ".zip").delete();
    }


    public void clearBooks() {
        // Ids in a state other than deleted are collected before the table is emptied, because
        // their files are found by id. The deleteBook calls below then find no rows or bookmarks
        // left and only remove each book's directory and zip. Books already in the deleted state
        // are left out, since deleteBook removed their files when they were marked.
        List<String> books = new ArrayList<String>();

        String whereStatement = "state!=" + this.toStateCode(StateGeneral.StateGeneralDeleted);
        Cursor cursor = database.query(true, "book", new String[] {"internal_id" }, whereStatement, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                books.add(cursor.getString(0));
            }
            cursor.close();
        }

        String sql = "delete from book";
        database.execSQL(sql);
        
        sql = "delete from bookmark";
        database.execSQL(sql);

        for (String bookId : books) {
            this.deleteBook(bookId, true);
        }
    }


    /**
     * Codes stored in 'state': Default 0, New 1, Expired 2, Deleted 3, UpdateAvailable 4.
     * stateGeneralFromCode is the inverse. Any other value, null included, maps to 0 and so reads
     * back as Default.
     */
    private int toStateCode(StateGeneral state) {
        if (state == StateGeneral.StateGeneralDefault) {
            return 0;
        }
        else if (state == StateGeneral.StateGeneralNew) {
            return 1;
        }
        else if (state == StateGeneral.StateGeneralExpired) {
            return 2;
        }
        else if (state == StateGeneral.StateGeneralDeleted) {
            return 3;
        }
        else if (state == StateGeneral.StateGeneralUpdateAvailable) {
            return 4;
        }
        return 0;
    }


    /**
     * Unknown codes, for example 7, read as Default.
     */
    private StateGeneral stateGeneralFromCode(int stateCode) {
        if (stateCode == 0) {
            return StateGeneral.StateGeneralDefault;
        }
        else if (stateCode == 1) {
            return StateGeneral.StateGeneralNew;
        }
        else if (stateCode == 2) {
            return StateGeneral.StateGeneralExpired;
        }
        else if (stateCode == 3) {
            return StateGeneral.StateGeneralDeleted;
        }
        else if (stateCode == 4) {
            return StateGeneral.StateGeneralUpdateAvailable;
        }
        return StateGeneral.StateGeneralDefault;
    }


    /**
     * Codes stored in 'state_installation': Pending 0, Downloading 1, Downloaded 2, Unzipped 3.
     * Any other value, null included, stores 0 and reads back as Pending.
     */
    private int installationToCode(StateInstallation state) {
        if (state == StateInstallation.StateInstallationPending) {
            return 0;
        }
        else if (state == StateInstallation.StateInstallationDownloading) {
            return 1;
        }
        else if (state == StateInstallation.StateInstallationDownloaded) {
            return 2;
        }
        else if (state == StateInstallation.StateInstallationUnzipped) {
            return 3;
        }
        return 0;
    }


    /**
     * The inverse of installationToCode; unknown codes read as Pending.
     */
    private StateInstallation installationFromCode(int stateCode) {
        if (stateCode == 0) {
            return StateInstallation.StateInstallationPending;
        }
        else if (stateCode == 1) {
            return StateInstallation.StateInstallationDownloading;
        }
        else if (stateCode == 2) {
            return StateInstallation.StateInstallationDownloaded;
        }
        else if (stateCode == 3) {
            return StateInstallation.StateInstallationUnzipped;
        }
        return StateInstallation.StateInstallationPending;
    }


    /**
     * Removes every bookmark whose book_id equals the given internal_id. deleteBook calls this,
     * while clearBooks empties the bookmark table directly.
     */
    public void deleteBookmarks(String bookId) {
        String whereStatement = "book_id=?";
        String[] whereArgs = new String[] {bookId};
        database.delete("bookmark", whereStatement, whereArgs);
    }
}
