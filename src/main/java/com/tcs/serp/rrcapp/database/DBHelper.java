/*
 * Manages the app's local SQLite database on top of the library's SQLiteHelper. onCreate creates
 * seven tables, one for each nested constants class, by passing that class's name, a "UID" id
 * column and its cols array to CreateTableStringByID. The nested classes hold the table and column
 * names used to build queries, but only the names listed in cols are passed when a table is
 * created. Two loaders replace master data from server JSON arrays. Items are written one row at a
 * time through insertintoTable. Brands are written through one compiled statement inside a single
 * transaction.
 */
package com.tcs.serp.rrcapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tcs.aponline.serpmobilelibrary.utils.SQLiteHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBHelper extends SQLiteHelper {
    public static final String DB_NAME = "RRCApp.db";
    private static final String TAG = "DBHelper";
    /**
     * Raising this value makes Android call onUpgrade on devices that already have the database.
     */
    private static final int DB_VERSION = 1;


    public DBHelper(Context context) {
        super(context,DB_NAME,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The library's own setup runs first, then this class creates its seven tables.
        super.onCreate(db);
        db.execSQL(CreateTableStringByID(USER_DATA.TABLE_NAME, "UID", USER_DATA.cols));
        db.execSQL(CreateTableStringByID(ITEMS_MASTER.TABLE_NAME, "UID", ITEMS_MASTER.cols));
        db.execSQL(CreateTableStringByID(BRANDS_MASTER.TABLE_NAME, "UID", BRANDS_MASTER.cols));
        db.execSQL(CreateTableStringByID(STARTUP_BALANCE.TABLE_NAME, "UID", STARTUP_BALANCE.cols));
        db.execSQL(CreateTableStringByID(STARTUP_ITEMS.TABLE_NAME, "UID", STARTUP_ITEMS.cols));
        db.execSQL(CreateTableStringByID(TRANS_DEMAND_DETAILS.TABLE_NAME, "UID", TRANS_DEMAND_DETAILS.cols));
        db.execSQL(CreateTableStringByID(TRANS_DEMAND_ITEMS_DETAILS.TABLE_NAME, "UID", TRANS_DEMAND_ITEMS_DETAILS.cols));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the superclass runs on a version change. Nothing in this class alters or recreates
        // its own tables.
        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Adds one ITEMS_MASTER row per array element through insertintoTable. Existing rows are
     * cleared first.
     */
    public boolean insertAllItemsToDB(JSONArray itemsArray) {
        try {
           // The delete and each insert commit on their own. If a later element fails, the table
           // keeps the rows added so far and the method returns false.
           getWritableDatabase().execSQL("DELETE FROM " + ITEMS_MASTER.TABLE_NAME);
           for(int i=0;i<itemsArray.length();i++){
               JSONObject jsonObject =  itemsArray.getJSONObject(i);
               // The columns line up one-to-one with the values array. optString gives "" for a
               // missing key, and CREATED_DATE and CREATED_BY are always stored as "".
               insertintoTable(ITEMS_MASTER.TABLE_NAME, new String[]{ITEMS_MASTER.ITEM_ID, ITEMS_MASTER.ITEM_NAME, ITEMS_MASTER.UNITS, ITEMS_MASTER.IS_ACTIVE, ITEMS_MASTER.CREATED_DATE, ITEMS_MASTER.CREATED_BY},
                       new String[]{jsonObject.optString("ITEM_ID"), jsonObject.optString("ITEM_NAME"), jsonObject.optString("UNITS"), jsonObject.optString("IS_ACTIVE"), "", ""});
           }

            return true;
        } catch (Exception e) {
            // Any exception gives false, including JSONException when an element is not an object.
            return false;
        }
    }

    public boolean insertAllBrandsToDB(JSONArray itemsArray) {

                // This call is outside the try block, so a failure to open the database propagates
                // to the caller instead of returning false.
                SQLiteDatabase db = getWritableDatabase();

                // The nine column names, in this order, match bind indexes 1 to 9 and the nine
                // placeholders. Adding a column means changing all three together.
                SQLiteStatement stmt = db.compileStatement("INSERT INTO " + BRANDS_MASTER.TABLE_NAME + "(" + BRANDS_MASTER.BRAND_ID + ","
                        + BRANDS_MASTER.BRAND_NAME + "," + BRANDS_MASTER.ITEM_ID + ","
                        + BRANDS_MASTER.IS_ACTIVE + "," + BRANDS_MASTER.CREATED_DATE + ","
                        + BRANDS_MASTER.CREATED_BY + ","+BRANDS_MASTER.PRICE+","+BRANDS_MASTER.HEIGHT+","+BRANDS_MASTER.WIDTH+") VALUES (?,?,?,?,?,?,?,?,?);");


                    // All inserts share one transaction, which avoids a commit per row. If any row
                    // throws, setTransactionSuccessful is skipped and endTransaction rolls back
                    // every insert made in this loop, together with the delete.
                    db.beginTransaction();

                    // Stays false unless every row executed and the transaction was marked
                    // successful. This return value is the only sign of failure.
                    boolean success = false;
                    try {
                        // The delete runs inside the transaction, together with the inserts.
                        db.execSQL("DELETE FROM "+BRANDS_MASTER.TABLE_NAME);
                        for(int i=0;i<itemsArray.length();i++){
                            JSONObject jsonObject =  itemsArray.getJSONObject(i);
                            // Clears the previous row's values before the statement is reused for
                            // this row.
                            stmt.clearBindings();
                            stmt.bindString(1,jsonObject.optString("BRAND_ID"));
                            stmt.bindString(2,jsonObject.optString("BRAND_NAME"));
                            stmt.bindString(3,jsonObject.optString("ITEM_ID"));
                            stmt.bindString(4,jsonObject.optString("IS_ACTIVE"));
                            stmt.bindString(5, "");
                            stmt.bindString(6,"");
                            // JSON key AMOUNT fills the PRICE column, and the mixed-case keys
                            // Height and Width fill HEIGHT and WIDTH. Example:
                            // {"BRAND_ID":"7","AMOUNT":"25"} binds "7" at index 1, "25" at 7, and
                            // "" at every other index.
                            stmt.bindString(7,jsonObject.optString("AMOUNT"));
                            stmt.bindString(8,jsonObject.optString("Height"));
                            stmt.bindString(9,jsonObject.optString("Width"));

                            stmt.execute();
                        }
                        db.setTransactionSuccessful();
                        success = true;
                    } catch(Throwable ex){
                    }           finally {
                        // endTransaction commits only if setTransactionSuccessful was reached. The
                        // statement is closed in both cases.
                        db.endTransaction();
                        stmt.close();
                    }
               // Closes the connection after the transaction ends, whether it succeeded or not.
               db.close();
        return success;
    }


    /**
     * Column names for the user table. cols lists all 13 declared columns.
     */
    public static class USER_DATA {
        public static final String TABLE_NAME = "TBL_USER_DATA";
        public static final String MEMBER_ID = "MEMBER_ID";
        public static final String IMEINo = "IMEINo";
        public static final String MobileNo = "MobileNo";
        public static final String Role = "Role";
        public static final String MOID = "MOID";
        public static final String IsActive = "IsActive";
        public static final String Retail_ID = "Retail_ID";
        public static final String PIN = "PIN";
        public static final String Mandal_id = "Mandal_id";
        public static final String Dist_id = "Dist_id";
        public static final String Mandal_name = "Mandal_name";
        public static final String District_Name = "District_Name";
        public static final String MNC_NAME = "MNC_NAME";

        public static final String[] cols = new String[]{IMEINo, MobileNo, Role, MEMBER_ID, MOID, IsActive, Retail_ID, PIN,Mandal_id,Dist_id,Mandal_name,District_Name,MNC_NAME};

    }

    public static class TRANS_DEMAND_DETAILS {
        public static final String TABLE_NAME = "TBL_TRANS_DEMAND";
        public static final String MEMBER_ID = "MEMBER_ID";
        public static final String RETAIL_ID = "RETAIL_ID";
        public static final String IN_DATE = "IN_DATE";
        public static final String TXN_STATUS = "TXN_STATUS";
        public static final String NO_ITEM = "NO_ITEM";
        public static final String EST_AMOUNT = "EST_AMOUNT";
        public static final String IS_ACTIVE = "IS_ACTIVE";
        public static final String CREATED_DATE = "CREATED_DATE";
        public static final String CREATED_BY = "CREATED_BY";

        /**
         * CREATED_DATE and CREATED_BY are declared but are not in cols.
         */
        public static final String[] cols = new String[]{MEMBER_ID, RETAIL_ID, IN_DATE, NO_ITEM, EST_AMOUNT, TXN_STATUS, IS_ACTIVE};

    }

    public static class TRANS_DEMAND_ITEMS_DETAILS {
        public static final String TABLE_NAME = "TBL_TRANS_DEMAND_ITEMS";
        public static final String MEMBER_ID = "MEMBER_ID";
        public static final String RETAIL_ID = "RETAIL_ID";
        public static final String IN_DATE = "IN_DATE";
        public static final String TXN_STATUS = "TXN_STATUS";
        public static final String CREATED_DATE = "CREATED_DATE";
        public static final String CREATED_BY = "CREATED_BY";
        public static final String ITEM_ID = "ITEM_ID";
        public static final String ITEM_NAME = "ITEM_NAME";
        public static final String BRAND_ID = "BRAND_ID";
        public static final String BRAND_NAME = "BRAND_NAME";
        public static final String DEMAND_QUANTITY = "DEMAND_QUANTITY";
        public static final String SUP_QUANTITY = "SUP_QUANTITY";
        public static final String PRICE = "PRICE";

        /**
         * All 13 declared columns are listed. Their order here sets the order of columns in the
         * created table.
         */
        public static final String[] cols = new String[]{MEMBER_ID,RETAIL_ID,ITEM_ID,ITEM_NAME,BRAND_ID, BRAND_NAME,TXN_STATUS,DEMAND_QUANTITY,SUP_QUANTITY,IN_DATE,CREATED_DATE,CREATED_BY,PRICE};

    }

    public static class ITEMS_MASTER {
        public static final String TABLE_NAME = "TBL_ITEMS_MASTER";
        public static final String ITEM_ID = "ITEM_ID";
        public static final String ITEM_NAME = "ITEM_NAME";
        public static final String UNITS = "UNITS";
        public static final String IS_ACTIVE = "IS_ACTIVE";
        public static final String CREATED_DATE = "CREATED_DATE";
        public static final String CREATED_BY = "CREATED_BY";

        /**
         * Same order as the column array written by insertAllItemsToDB.
         */
        public static final String[] cols = new String[]{ITEM_ID, ITEM_NAME, UNITS, IS_ACTIVE, CREATED_DATE, CREATED_BY};

    }

    public static class BRANDS_MASTER {
        public static final String TABLE_NAME = "TBL_BRANDS_MASTER";
        public static final String BRAND_ID = "BRAND_ID";
        public static final String BRAND_NAME = "BRAND_NAME";
        public static final String ITEM_ID = "ITEM_ID";
        public static final String IS_ACTIVE = "IS_ACTIVE";
        public static final String CREATED_DATE = "CREATED_DATE";
        public static final String CREATED_BY = "CREATED_BY";
        public static final String PRICE = "PRICE";
        public static final String HEIGHT = "HEIGHT";
        public static final String WIDTH = "WIDTH";

        /**
         * Holds all nine names, matching the column list of the brand INSERT statement.
         */
        public static final String[] cols = new String[]{BRAND_ID, BRAND_NAME, ITEM_ID, IS_ACTIVE, CREATED_DATE, CREATED_BY,PRICE,HEIGHT,WIDTH};

    }

    public static class STARTUP_BALANCE {
        public static final String TABLE_NAME = "TBL_STARTUP_BALANCE";
        public static final String MEMBER_ID = "MEMBER_ID";
        public static final String RETAIL_ID = "RETAIL_ID";
        public static final String IN_DATE = "IN_DATE";
        public static final String LOAN_AVAILED_ID = "LOAN_AVAILED_ID";
        public static final String LOAN_AMOUNT = "LOAN_AMOUNT";
        public static final String LOAN_DATE = "LOAN_DATE";
        public static final String IS_ACTIVE = "IS_ACTIVE";
        public static final String CREATED_DATE = "CREATED_DATE";
        public static final String CREATED_BY = "CREATED_BY";
        public static final String NO_ITEMS = "NO_ITEMS";

        /**
         * Eight of the ten declared names are listed. CREATED_DATE and CREATED_BY are left out.
         */
        public static final String[] cols = new String[]{MEMBER_ID, RETAIL_ID, IN_DATE, LOAN_AVAILED_ID, LOAN_AMOUNT, LOAN_DATE, NO_ITEMS, IS_ACTIVE};

    }

    public static class STARTUP_ITEMS {
        public static final String TABLE_NAME = "TBL_STARTUP_ITEMS";
        public static final String MEMBER_ID = "MEMBER_ID";
        public static final String RETAIL_ID = "RETAIL_ID";
        public static final String ITEM_ID = "ITEM_ID";
        public static final String BRAND_ID = "BRAND_ID";
        public static final String BRAND_NAME = "BRAND_NAME";
        public static final String ITEM_NAME = "ITEM_NAME";
        public static final String QUANTITY = "QUANTITY";
        public static final String CREATED_DATE = "CREATED_DATE";
        public static final String CREATED_BY = "CREATED_BY";

        /**
         * Seven of the nine declared names are listed. CREATED_DATE and CREATED_BY are left out.
         */
        public static final String[] cols = new String[]{MEMBER_ID, RETAIL_ID, ITEM_ID, BRAND_ID,ITEM_NAME,BRAND_NAME,QUANTITY};

    }
}
