/*
 * Wraps the app's local SQLite database: an inner SQLiteOpenHelper opens the file, and when the
 * file is new an AsyncTask downloads a SQL script, runs it statement by statement, then reports
 * success or failure to an OnCallBackDatabaseCreateListener. After open() stores the writable
 * handle in db, the query methods each build one SELECT, run it with rawQuery and return the
 * Cursor moved to its first row, for the caller to read and close. Other methods insert locations,
 * clear whole tables, manage favourites, and turn BrandSettings rows into flags and strings
 * through the shared fields cachedValue and MenuType. Call open() before any query and close()
 * when done.
 */
package library.decora;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Each instance owns one DatabaseHelper; the db handle set by open() is shared by every query and
 * write method below, and close() releases it through the helper.
 */
public class DBAdapter {
	public static final String DATABASE_NAME = "dsmc";
	public static final String DATABASE_TABLE = "contacts";
	/**
	 * Taken from RequestParamsUtils; when the version stored in the database file is lower,
	 * SQLiteOpenHelper calls onUpgrade on the next open, which wipes and rebuilds everything.
	 */
	public static final int DATABASE_VERSION = RequestParamsUtils.DATABASE_VERSION;
	/**
	 * Receives onCreateDatabase with true or false from CreateTable.onPostExecute once the
	 * downloaded schema script has run or failed.
	 */
	OnCallBackDatabaseCreateListener mOnCallBackDatabase;
	public int count;

	/**
	 * The field is read only when the creation task finishes, so set it before open() on a fresh
	 * install; a null listener means the result is dropped, and a later call replaces the earlier
	 * listener.
	 */
	public void initInterface(OnCallBackDatabaseCreateListener ml) {
		this.mOnCallBackDatabase = ml;
	}

	/**
	 * Null until open() runs; every query and write dereferences it, so calling one first throws
	 * NullPointerException.
	 */
	private SQLiteDatabase db;
	public static final String TAG = "DBAdapter";
	/**
	 * Used for the default SharedPreferences in onUpgrade, for toasts in the favourites methods
	 * and for deleting the database file when creation fails.
	 */
	private final Context context;
	private DatabaseHelper DBHelper;

	/**
	 * Builds the helper only; no file is opened or created until open() calls getWritableDatabase.
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Ties SQLiteOpenHelper's lifecycle to this adapter: creation and upgrade both end in the
	 * asynchronous script download rather than in local CREATE statements.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Starts CreateTable with this handle and returns at once, so getWritableDatabase, and
			// with it open(), can finish before any table exists; code that queries on a fresh
			// install has to wait for the listener's onCreateDatabase call.
			new CreateTable().execute(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Performs no migration: every table the script creates is dropped, two preferences
			// are reset, and onCreate downloads and runs the script again, so all stored rows,
			// favourites included, are lost on any version increase.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ".");

			// Kill the old tables
			db.execSQL("DROP TABLE IF EXISTS Attributes");
			db.execSQL("DROP TABLE IF EXISTS AttributesValues");
			db.execSQL("DROP TABLE IF EXISTS BrandSettingTypes");
			db.execSQL("DROP TABLE IF EXISTS BrandSettings");
			db.execSQL("DROP TABLE IF EXISTS Brochures");
			db.execSQL("DROP TABLE IF EXISTS Category");
			db.execSQL("DROP TABLE IF EXISTS City");
			db.execSQL("DROP TABLE IF EXISTS Country");
			db.execSQL("DROP TABLE IF EXISTS Favourites");
			db.execSQL("DROP TABLE IF EXISTS Gallery");
			db.execSQL("DROP TABLE IF EXISTS Gallery_To_Media");
			db.execSQL("DROP TABLE IF EXISTS GlobalProductTypes");
			db.execSQL("DROP TABLE IF EXISTS Media");
			db.execSQL("DROP TABLE IF EXISTS MediaType");
			db.execSQL("DROP TABLE IF EXISTS News");
			db.execSQL("DROP TABLE IF EXISTS NewsCategory");
			db.execSQL("DROP TABLE IF EXISTS News_To_Media");
			db.execSQL("DROP TABLE IF EXISTS Product");
			db.execSQL("DROP TABLE IF EXISTS ProductGroups");
			db.execSQL("DROP TABLE IF EXISTS Product_Price_Scheme");
			db.execSQL("DROP TABLE IF EXISTS Product_To_Attributes_To_Values");
			db.execSQL("DROP TABLE IF EXISTS Product_To_Media");
			db.execSQL("DROP TABLE IF EXISTS Products_To_Categories");
			db.execSQL("DROP TABLE IF EXISTS Sizes");
			db.execSQL("DROP TABLE IF EXISTS State");
			db.execSQL("DROP TABLE IF EXISTS StoreTypes");
			db.execSQL("DROP TABLE IF EXISTS Stores");
			db.execSQL("DROP TABLE IF EXISTS android_metadata");

			// Overwrites the saved "timestamp" preference with a fixed value, so code reading it
			// after the rebuild sees that value rather than the one stored before the upgrade.
			SharedPreferences.Editor e2 = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			e2.putString("timestamp", "01-01-1995 00:00:00");
			e2.apply();

			// A second editor on the same default preferences stores the key "true"; apply()
			// updates the in-memory preferences immediately and writes the file in the background,
			// so a read right after sees the new value.
			SharedPreferences.Editor e10 = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			e10.putString("true", "true");
			e10.apply();

			// Create new ones.
			onCreate(db);

		}
	}

	// ---opens the database---
	public DBAdapter open() throws SQLException {
		// getWritableDatabase creates the file and calls onCreate on first use, or onUpgrade when
		// DATABASE_VERSION is higher than the stored one; returning this allows new
		// DBAdapter(ctx).open() in one expression.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// ---closes the database---
	public void close() {
		// Closes the handle held in db; the field still points at it, so a query made before the
		// next open() fails with IllegalStateException.
		DBHelper.close();
	}

	public void beginTransaction() {
		// Opens an immediate-mode transaction on db; it must be matched by endTransaction() on the
		// same thread.
		db.beginTransactionNonExclusive();
	}

	public void endTransaction() {
		// Marks the transaction successful before ending it, so everything run since
		// beginTransaction is committed; there is no path that rolls back, and if an exception
		// skips this call the transaction stays open on that thread.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Runs each statement on its own: a failing one is printed and skipped and the loop goes on,
	 * so a batch can be partly applied, and inside beginTransaction/endTransaction the statements
	 * that did succeed are still committed. An empty array does nothing.
	 */
	public void execAllSQLQuery(Context ctx, String[] query) {

		for (int i = 0; i < query.length; i++) {
			try {
				db.execSQL(query[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns null without touching the database when the text contains a dollar sign anywhere,
	 * even inside a literal, so callers must null-check; any other text is run as given.
	 */
	public Cursor rowQuery(String query) throws SQLException {
		Cursor mCursor = null;
		if (!query.contains("$")) {
			mCursor = db.rawQuery(query, null);
			if (mCursor != null) {
				// Leaves the cursor on its first row so callers can read columns at once; on an
				// empty result moveToFirst returns false and a column read throws, so callers
				// check getCount() first. Every query method below repeats this step.
				mCursor.moveToFirst();
			}
		}

		return mCursor;
	}

	/**
	 * The id is appended without quotes, so it is compared as written: "12" yields
	 * ParentCategoryID=12, and an empty string yields invalid SQL.
	 */
	public Cursor getSubCategoryData(String ParentCategoryID)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Category where ParentCategoryID="
								+ ParentCategoryID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Every category paired with its Media row; categories whose MediaID matches no Media row are
	 * left out, and since both tables have an ID column, reading ID by name returns only one of
	 * them.
	 */
	public Cursor getSubCategoryData1() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Category join Media on Category.MediaID = Media.ID",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Despite the parameter name, the value is compared with Products_To_Categories.CategoryID, so
	 * this returns the product links of one category.
	 */
	public Cursor getProductCategory(String ProductID) throws SQLException {
		Cursor mCursor = db.rawQuery(
				"select * from Products_To_Categories where CategoryID='"
						+ ProductID + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Returns the Media rows whose ID equals the given text, normally one row or none.
	 */
	public Cursor getMediaData(String ID) throws SQLException {
		Cursor mCursor = db.rawQuery("select * from Media where ID='" + ID
				+ "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getMediaData2(ArrayList<String> ID) throws SQLException {
		// ArrayList.toString gives "[3, 7]"; cutting the first and last character leaves "3, 7",
		// which becomes IN(3, 7). Elements are inserted unquoted, so they must be numbers or
		// already quoted; an empty list gives IN(), which SQLite accepts and which matches no row.
		String list = ID.toString().substring(1,
				ID.toString().length() - 1);
		Cursor mCursor = db.rawQuery("select * from Media where ID in(" + list
				+ ")", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Brochures whose filepath holds a Media ID, joined to that Media row and ordered by sequence;
	 * a brochure with no matching media is dropped.
	 */
	public Cursor getBrochuresData() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Brochures as b join media as m on m.ID = b.filepath order by b.sequence",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * SQLite column names are case-insensitive, so b.Sequence and b.sequence name the same column
	 * and this returns the same rows as getBrochuresData.
	 */
	public Cursor getBrochuresDataPlatina() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Brochures as b join media as m on m.ID = b.filepath order by b.Sequence",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * All media linked to one product through Product_To_Media, of every media type, in no set
	 * order.
	 */
	public Cursor getMediaData1(String ProductID) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"SELECT * FROM Media INNER JOIN Product_To_Media ON Media.ID=Product_To_Media.MediaID where Product_To_Media.ProductId='"
								+ ProductID + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Every store row, Stores columns only.
	 */
	public Cursor getAllStore() throws SQLException {
		Cursor mCursor = db.rawQuery("SELECT * FROM Stores", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Inner join with StoreTypes: each store row carries its type's columns, and stores whose
	 * TypeID has no StoreTypes row are omitted.
	 */
	public Cursor getAllStoreforAGL() throws SQLException {
		Cursor mCursor = db.rawQuery(
				"Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID",
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * The comma-style join with a WHERE acts as an inner join, so only types used by at least one
	 * store are listed; DISTINCT collapses the repeats to one row per type.
	 */
	public Cursor getAllStoreTypes() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select distinct st.id, st.name from storetypes as st join stores as s where st.id=s.typeid",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Same shape as getAllStoreforAGL, limited to one TypeID compared as quoted text.
	 */
	public Cursor getAllStoreforAGLofType(String TypeID) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID where Stores.TypeID ='"
								+ TypeID + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Stores of one state with their type columns; the state id is matched as quoted text.
	 */
	public Cursor getShowRoomFromStateAGL(String StateID) {

		Cursor mCursor = db
				.rawQuery(
						"Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID where Stores.StateID ='"
								+ StateID + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * As getShowRoomFromStateAGL, keyed by CityID.
	 */
	public Cursor getShowRoomFromCityAGL(String CityID) {
		Cursor mCursor = db
				.rawQuery(
						"Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID where Stores.CityID ='"
								+ CityID + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Joins each store to its type, state and city, skips TypeID 32, and groups by the upper-cased
	 * name, so rows named "Metro" and "METRO" become one. GROUP_CONCAT joins the type names of the
	 * grouped rows with commas, so types A and B give "A,B" in the last column; the other columns
	 * come from one row of the group. A store whose state or city has no row is left out.
	 */
	public Cursor getAllStore1() throws SQLException {

		Cursor mCursor = db
				.rawQuery(
						"Select t1.*, s.*, c.*,  GROUP_CONCAT(t2.Name)  from Stores AS t1 inner join StoreTypes AS t2 on t1.TypeID = t2.ID inner join State as s on t1.StateID= s.ID inner join City as c on t1.CityID = c.ID where t1.TypeID != 32 group by upper (t1.Name) order by t1.Name",

						null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Single-column result: the Name of the type, read at index 0.
	 */
	public Cursor getStoreType(String ID) throws SQLException {
		Cursor mCursor = db.rawQuery("SELECT Name FROM StoreTypes where ID='"
				+ ID + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * The Sizes row for one id, or an empty cursor.
	 */
	public Cursor getSize(String Id) throws SQLException {
		Cursor mCursor = db.rawQuery("Select * from Sizes where ID ='" + Id
				+ "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * All price-scheme rows of one product, matched by quoted ProductID.
	 */
	public Cursor getPrice(String Id) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Product_Price_Scheme as pps where pps.ProductID='"
								+ Id + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Values are bound as parameters, so names containing apostrophes are stored as given; execSQL
	 * returns nothing, and a constraint failure surfaces as an SQLException.
	 */
	public void insertCountry(String CountryID, String CountryName) {
		db.execSQL("insert into Country(ID,Name) values(?,?)", new Object[] {
				CountryID, CountryName });
	}

	/**
	 * Runs at once through execSQL and clears every State row, unlike the rawQuery-based
	 * DeleteExistingDB methods.
	 */
	public void deleteState(Context ctx) {

		db.execSQL("Delete FROM State");

	}

	/**
	 * Argument order follows the column list ID, Name, CountryID; insertCity takes its name last,
	 * so the two differ.
	 */
	public void insertState(String stateID, String stateName, String CountryID) {
		db.execSQL("insert into State(ID,Name,CountryID) values(?,?,?)",
				new Object[] { stateID, stateName, CountryID });
	}

	/**
	 * Arguments map in order to ID, StateID, Name.
	 */
	public void insertCity(String CityID, String StateID, String CityName) {
		db.execSQL("insert into City(ID,StateID,Name) values(?,?,?)",
				new Object[] { CityID, StateID, CityName });
	}

	/**
	 * Joining Stores keeps only states that have at least one store; DISTINCT removes the repeats
	 * one state would get per store, and rows come sorted by name.
	 */
	public Cursor getState() throws SQLException {

		Cursor mCursor = db
				.rawQuery(
						"select DISTINCT State.ID , State.Name from State JOIN Stores on State.ID=Stores.stateID ORDER BY State.Name",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * As getState, counting only stores of the given TypeID.
	 */
	public Cursor getState1(String TypeID) throws SQLException {

		Cursor mCursor = db
				.rawQuery(
						"select DISTINCT State.ID , State.Name from State JOIN Stores on State.ID=Stores.stateID where Stores.TypeID='"
								+ TypeID + "' ORDER BY State.Name", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * One Name column for the given state id, or no row.
	 */
	public Cursor getStateName(String StateID) throws SQLException {

		Cursor mCursor = db.rawQuery("Select Name from State where ID='"
				+ StateID + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * One Name column for the given city id, or no row.
	 */
	public Cursor getCityName(String CityID) throws SQLException {

		Cursor mCursor = db.rawQuery("Select Name from City where ID='"
				+ CityID + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Cities of one state that hold at least one store of the given type, one row each via
	 * DISTINCT; with no ORDER BY the order is whatever SQLite produces.
	 */
	public Cursor getCity1(String StateID, String TypeID) throws SQLException {

		Cursor mCursor = db
				.rawQuery(
						"SELECT DISTINCT City.ID , City.Name FROM City Join Stores on City.ID=Stores.CityID where City.StateID='"
								+ StateID + "' and Stores.TypeID='" + TypeID
								+ "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Cities of one state that hold any store, sorted by name.
	 */
	public Cursor getCity(String StateID) throws SQLException {

		Cursor mCursor = db
				.rawQuery(
						"SELECT DISTINCT City.ID , City.Name FROM City Join Stores on City.ID=Stores.CityID where City.StateID='"
								+ StateID + "' order by City.Name", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Inner joins give one row per attribute value linked to the product, with product, link and
	 * value columns side by side; a product with no such link gives no row.
	 */
	public Cursor getFinish(String Id) {
		Cursor mCursor = db
				.rawQuery(
						"select *  from  Product as p inner join Product_To_Attributes_To_Values as pta on p.ID=pta.ProductID inner join AttributesValues as av on av.ID=pta.ValueID where p.ID='"
								+ Id + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Left joins keep the product even without attributes, giving one row with null attribute
	 * columns. The last join matches every value defined for each linked attribute, not only the
	 * chosen ValueID, so an attribute with four values yields four rows.
	 */
	public Cursor getAttribute(String Id) {
		Cursor mCursor = db
				.rawQuery(
						"select *  from  Product as p left join Product_To_Attributes_To_Values as pta on p.ID=pta.ProductID left join Attributes as a on a.ID=pta.AttributeID left join AttributesValues as av on a.ID=av.AttributesID where p.ID='"
								+ Id + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Grouped per attribute: group_concat joins the chosen values' text with commas, and PTA_Value
	 * comes from one row of the group. A product with no attributes gives one row with a null
	 * AttributeID.
	 */
	public Cursor getAttribute1(String Id) {
		Cursor mCursor = db
				.rawQuery(
						"select p.ID, p.Name,  a.ID as AttributeID, a.Name as AttributeName, group_concat(av.Value), pta.Value as PTA_Value from Product as p "
								+ "left join Product_To_Attributes_To_Values as pta on p.ID=pta.ProductID "
								+ "left join Attributes as a on a.ID= pta.AttributeID "
								+ "left join AttributesValues as av on av.ID=pta.ValueID "
								+ " where p.ID='" + Id + "'" + "group by a.id"
								+ "",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Only Stores columns, matched by quoted StateID.
	 */
	public Cursor getShowRoomFromState(String stateid) {
		Cursor mCursor = db.rawQuery(
				"SELECT * FROM Stores where StateID='" + stateid + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Same grouping and type exclusion as getAllStore1, limited to one state.
	 */
	public Cursor getShowRoomFromState1(String stateid) {
		Cursor mCursor = db
				.rawQuery(
						"Select t1.*, s.*, c.*,  GROUP_CONCAT(t2.Name)  from Stores AS t1 inner join StoreTypes AS t2 on t1.TypeID = t2.ID inner join State as s on t1.StateID= s.ID inner join City as c on t1.CityID = c.ID where t1.StateID='"
								+ stateid
								+ "' and t1.TypeID != 32 group by upper (t1.Name) order by t1.Name",

						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Only Stores columns, matched by quoted CityID.
	 */
	public Cursor getShowRoomFromCity(String cityid) {
		Cursor mCursor = db.rawQuery(
				"SELECT * FROM Stores where CityID='" + cityid + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Adds state and city columns; GROUP BY t1.ID keeps one row per store, and the result is
	 * sorted by store name.
	 */
	public Cursor getShowRoomFromCity1(String cityid) {
		Cursor mCursor = db
				.rawQuery(
						"Select * from Stores AS t1 join State as s on t1.StateID= s.ID join City as c on t1.CityID = c.ID where t1.CityID='"
								+ cityid + "'" + " group by (t1.ID)"
								+ " order by t1.Name", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * As getShowRoomFromState1 but keyed by city and without the TypeID exclusion, so every store
	 * type counts toward the GROUP_CONCAT list.
	 */
	public Cursor getShowRoomFromCity1Copy(String cityid) {
		Cursor mCursor = db
				.rawQuery(
						"Select t1.*, s.*, c.*,  GROUP_CONCAT(t2.Name)  from Stores AS t1 inner join StoreTypes AS t2 on t1.TypeID = t2.ID inner join State as s on t1.StateID= s.ID inner join City as c on t1.CityID = c.ID where t1.CityID='"
								+ cityid
								+ "' group by upper (t1.Name) order by t1.Name",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Every news row, published or not, newest PublishedDate first.
	 */
	public Cursor getTestNewsData() {
		Cursor mCursor = db.rawQuery(
				"select * from News ORDER BY PublishedDate desc", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Published rows only; GROUP BY id keeps one row per id should the table hold duplicates,
	 * newest first.
	 */
	public Cursor getNewsData() {
		Cursor mCursor = db
				.rawQuery(
						"select * from News where isPublished = 1 group by id ORDER BY PublishedDate desc",
						null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Published items of newsCategoryId 3 only, newest first.
	 */
	public Cursor getNewsData3() {
		Cursor mCursor = db
				.rawQuery(
						"select * from News where isPublished = 1 and newsCategoryId = 3 ORDER BY PublishedDate desc",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Published items of newsCategoryId 2 only, newest first.
	 */
	public Cursor getNewsData2() {
		Cursor mCursor = db
				.rawQuery(
						"select * from News where isPublished = 1 and newsCategoryId = 2 ORDER BY PublishedDate desc",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Media linked to one news item; grouping by media id keeps one row per media when a link is
	 * repeated.
	 */
	public Cursor getNewsMedia(String NewsId) {
		Cursor mCursor = db
				.rawQuery(
						"select * from Media INNER JOIN News_To_Media ON Media.ID = News_To_Media.MediaID WHERE News_To_Media.NewsID='"
								+ NewsId + "' group by media.id", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Top-level categories, those with a null parent, ordered by Sequence.
	 */
	public Cursor getCategory() {
		Cursor cur = db
				.rawQuery(
						"select * from Category where ParentCategoryID IS null ORDER BY Sequence",
						null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Top-level categories ordered by name instead of Sequence.
	 */
	public Cursor getCategoryKajaria() {
		Cursor cur = db
				.rawQuery(
						"select * from Category as c where c.ParentCategoryID is null order by c.Name",
						null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Direct children of one category, ordered by name.
	 */
	public Cursor getSubCategoryKajaria(String id) {
		Cursor cur = db
				.rawQuery(
						"select * from Category as c where c.ParentCategoryID='"
								+ id + "' order by c.Name", null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Distinct sizes used by products of one category, ascending by Dimension; sizes with no
	 * product in it do not appear.
	 */
	public Cursor getSizeCategories(String id) {
		Cursor cur = db
				.rawQuery(
						"select distinct s.ID, s.Dimension FROM Sizes as s "
								+ "join Product as p on p.SizeID = s.ID "
								+ "join Products_To_Categories as ptc on p.ID=ptc.ProductID "
								+ "where ptc.CategoryID='" + id
								+ "' order by s.Dimension asc", null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Columns are aliased so callers read Finish, FileUrl, width and height by name. Nothing
	 * groups the result, so a product with two media rows or two attribute links appears once per
	 * combination; ordered by product name.
	 */
	public Cursor getProductOfSize(String id, String sizeId) {
		Cursor cur = db
				.rawQuery(
						"select p.id,p.name,p.description, p.sizeid,pta.Value as Finish,m.FileUrl,m.width, "
								+ "m.height from Product as p "
								+ "join Products_To_Categories as ptc on p.ID=ptc.ProductID "
								+ "join Product_To_Attributes_To_Values as pta on pta.ProductID=p.ID "
								+ "join Product_To_Media as ptm on ptm.ProductID= p.ID "
								+ "join Media as m on m.ID = ptm.MediaID "
								+ "left join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID "
								+ "join AttributesValues as av on a.ID=av.ID "
								+ "where ptc.CategoryID='"
								+ id
								+ "' and p.sizeid='"
								+ sizeId
								+ "' order by p.Name",
						null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Same columns and joins as getProductOfSize without the size filter.
	 */
	public Cursor getProductKajaria(String id) {
		Cursor cur = db
				.rawQuery(
						"select p.id,p.name,p.description, p.sizeid,pta.Value as Finish,m.FileUrl,m.width, "
								+ "m.height from Product as p "
								+ "join Products_To_Categories as ptc on p.ID=ptc.ProductID "
								+ "join Product_To_Attributes_To_Values as pta on pta.ProductID=p.ID "
								+ "join Product_To_Media as ptm on ptm.ProductID= p.ID "
								+ "join Media as m on m.ID = ptm.MediaID "
								+ "left join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID "
								+ "join AttributesValues as av on a.ID=av.ID "
								+ "where ptc.CategoryID='" + id
								+ "' order by p.Name", null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Per product and attribute, COALESCE(NULLIF(pta.Value,''), av.Value) prefers the link's own
	 * text and falls back to the referenced value when it is empty or null: '' with 'Matt' gives
	 * 'Matt', while 'Glossy' stays 'Glossy'. group_concat then joins the results of all links for
	 * that attribute with commas.
	 */
	public Cursor getAttributes(String Id) {
		Cursor mCursor = db
				.rawQuery(
						"select pta.ID,pta.ProductID,a.id as AttributeID,a.Name as PropertyName,group_concat(  COALESCE(NULLIF(pta.Value,''),av.Value)) as Value from Product_To_Attributes_To_Values as pta"
								+ " left join attributesvalues as av on av.ID=pta.ValueID"
								+ " left join Attributes as a on a.ID=pta.AttributeID"
								+ " Where pta.ProductID ='"
								+ Id
								+ "'"
								+ "group by pta.ProductID,a.id", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Top-level categories that have a matching Media row, ordered by Sequence; the join condition
	 * sits in WHERE, which behaves as an inner join.
	 */
	public Cursor getCategory1() {
		Cursor cur = db
				.rawQuery(
						"Select * from category join media where category.mediaid=media.id and parentcategoryid is null ORDER BY Sequence",
						null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Direct children of one category, parent id quoted, ordered by Sequence.
	 */
	public Cursor getSubCategory(String ParentCategoryID) {
		Cursor cur = db.rawQuery(
				"select * from Category where ParentCategoryID='"
						+ ParentCategoryID + "' ORDER BY Sequence", null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Direct children with their Media row; children without media are left out.
	 */
	public Cursor getSubCategory1(String ParentCategoryID) {
		Cursor cur = db
				.rawQuery(
						"Select * from category join media where category.mediaid=media.id and parentcategoryid='"
								+ ParentCategoryID + "' ORDER BY Sequence",
						null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * GROUP BY p.id folds repeated link rows into one row per product; order is Sequence, then
	 * name.
	 */
	public Cursor getProduct(String CategortID) {
		Cursor cur = db
				.rawQuery(
						"select * from product as p join products_to_categories as ptc on p.id=ptc.productid where ptc.categoryid='"
								+ CategortID
								+ "' group by p.id order by p.sequence, p.name",
						null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Products of one category that have a size, a media row of MediaTypeID 1 and a group whose
	 * name is not empty; pg.name != '' also drops null names, since a comparison with NULL is not
	 * true. Not grouped, so a product with several such images appears once per image.
	 */
	public Cursor getProductAGLNotNull(String CategoryID) {
		Cursor cur = db
				.rawQuery(
						"SELECT * FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID "
								+ "inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"
								+ CategoryID
								+ "'  and pg.name !='' and m.MediaTypeID=1 Order By p.Name",
						null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	/**
	 * As getProductAGLNotNull with an extra quoted SizeID match.
	 */
	public Cursor getProductFilterBySizeAGL(String CategoryID, String SizeID) {
		Cursor cur = db
				.rawQuery(
						"SELECT * FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID "
								+ "inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"
								+ CategoryID
								+ "' and pg.name !='' "
								+ "and p.SizeID= '"
								+ SizeID
								+ "' and m.MediaTypeID=1 Order By p.Name", null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	/**
	 * As getProductAGLNotNull, ordered by size dimension instead of name.
	 */
	public Cursor getProductSortBySizeAGL(String CategoryID) {
		Cursor cur = db
				.rawQuery(
						"SELECT * FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID "
								+ "inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"
								+ CategoryID
								+ "'and pg.name !='' and m.MediaTypeID=1 Order By s.Dimension",
						null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	/**
	 * One row per product of one category and group. GROUP_CONCAT(FileUrl) in the last column
	 * joins the URLs of all its media, of any type, with commas: a.jpg and b.jpg give
	 * "a.jpg,b.jpg"; the other columns come from one row of the group.
	 */
	public Cursor getProductAGL(String CategoryID, String GroupID) {
		Cursor cur = db
				.rawQuery(
						"SELECT *, GROUP_CONCAT(FileUrl) FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID "
								+ "inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"
								+ CategoryID
								+ "' and pg.ID ='"
								+ GroupID
								+ "' group by p.ID Order By p.Name", null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	/**
	 * Distinct named groups that have at least one qualifying product image in the category,
	 * ordered by product name.
	 */
	public Cursor getGroupsAGL(String CategoryID) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
				"select distinct pg.id, pg.name from Product as p "
						+ "join Products_To_Categories ptc on p.ID=ptc.ProductID "
						+ "join Sizes as s on p.SizeID=s.ID "
						+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
						+ "join Media as m on m.ID=ptm.MediaID "
						+ "join productGroups as pg on pg.id = p.groupid "
						+ "where ptc.CategoryID='"
						+ CategoryID
						+ "' and pg.name !='' and m.MediaTypeID=1 order By p.name",
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Same group list, ordered by size dimension.
	 */
	public Cursor getGroupsAGLSortSize(String CategoryID) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
				"select distinct pg.id, pg.name from Product as p "
						+ "join Products_To_Categories ptc on p.ID=ptc.ProductID "
						+ "join Sizes as s on p.SizeID=s.ID "
						+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
						+ "join Media as m on m.ID=ptm.MediaID "
						+ "join productGroups as pg on pg.id = p.groupid "
						+ "where ptc.CategoryID='" + CategoryID
						+ "' and pg.name !='' and m.MediaTypeID=1 "
						+ "order By s.dimension", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Counterpart to the group queries: products of the category whose GroupID is null, each with
	 * its size and type-1 media rows, by name.
	 */
	public Cursor getGroupsAGLNull(String CategoryID) throws SQLException {
		Cursor mCursor = db

				.rawQuery(
						"select * from Product as p "
								+ "join Products_To_Categories ptc on p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"
								+ CategoryID
								+ "' and p.GroupID is null and m.MediaTypeID=1 order by p.Name",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Products whose group row exists but has an empty name; null names do not match = ''.
	 */
	public Cursor getGroupsAGLNameNull(String CategoryID) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Product as p "
								+ "join Products_To_Categories ptc on p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID"
								+ " join ProductGroups as pg on pg.ID= p.groupID "
								+ "join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"
								+ CategoryID
								+ "' and pg.name ='' and m.MediaTypeID=1 order by p.Name",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Ungrouped products of the category, ordered by size dimension.
	 */
	public Cursor getGroupsAGLSortSizeNull(String CategoryID)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Product as p join Products_To_Categories ptc on p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"
								+ CategoryID
								+ "' and p.GroupID is null and m.MediaTypeID=1 order by s.dimension",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Products in empty-named groups, ordered by size dimension.
	 */
	public Cursor getGroupsAGLSortSizeNameNull(String CategoryID)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Product as p "
								+ "join Products_To_Categories ptc on p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID"
								+ " join ProductGroups as pg on pg.ID= p.groupID "
								+ "join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"
								+ CategoryID
								+ "' and pg.name ='' and m.MediaTypeID=1 order by s.dimension",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Ungrouped products of the category restricted to one size.
	 */
	public Cursor getGroupsAGLFiterSizeNull(String CategoryID, String SizeID)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Product as p "
								+ "join Products_To_Categories ptc on p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"
								+ CategoryID
								+ "' and p.GroupID is null and p.SizeID ='"
								+ SizeID + "' and m.MediaTypeID=1 order by p.Name",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Products in empty-named groups restricted to one size.
	 */
	public Cursor getGroupsAGLFiterSizeNameNull(String CategoryID, String SizeID)
			throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Product as p "
								+ "join Products_To_Categories ptc on p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID"
								+ " join ProductGroups as pg on pg.ID= p.groupID "
								+ "join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"
								+ CategoryID
								+ "' and pg.name ='' and p.SizeID ='" + SizeID
								+ "' and m.MediaTypeID=1 order by p.Name", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Distinct named groups that have a qualifying product of the given size in the category.
	 */
	public Cursor getGroupsFilterBySizeAGL(String CategoryID, String SizeID)
			throws SQLException {

		Cursor mCursor = db
				.rawQuery(
						"SELECT distinct pg.id, pg.name FROM Product as p "
								+ "JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID "
								+ "join productGroups as pg on pg.id = p.groupid "
								+ "where ptc.CategoryID='"
								+ CategoryID
								+ "' and pg.name !='' and p.SizeID= '"
								+ SizeID
								+ "' and m.MediaTypeID=1 order By p.name", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Products of one category with their size and type-1 media, one row per image, ordered by
	 * Sequence.
	 */
	public Cursor getProductPlatina(String CategoryID) {
		Cursor cur = db
				.rawQuery(
						"select * from Product as p "
								+ "join Products_To_Categories ptc on p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID "
								+ "where ptc.CategoryID='" + CategoryID
								+ "'  and m.mediatypeid=1 order by p.Sequence",
						null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	/**
	 * One row per product: ID, Name and the comma-joined URLs of all its media, any type; products
	 * without a Sizes row are left out.
	 */
	public Cursor getProductImagesPlatina(String CategoryID) {
		Cursor cur = db
				.rawQuery(
						"select p.ID,p.Name, group_concat(m.FileUrl) from Product as p "
								+ "join Products_To_Categories ptc ON p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID "
								+ "where ptc.CategoryID='" + CategoryID
								+ "' group by p.ID Order By p.Name", null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	/**
	 * Unlike most product listings here this does not join Sizes, so products without a size still
	 * appear; type-1 media only, by name.
	 */
	public Cursor getProductSilicon(String CategoryID) {
		Cursor cur = db
				.rawQuery(
						"select * from Product as p "
								+ "join Products_To_Categories ptc on p.ID=ptc.ProductID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID "
								+ "where ptc.CategoryID='" + CategoryID
								+ "' and m.MediaTypeID=1 order by p.Name", null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	/**
	 * Every product-media row of one category, of any media type and in no set order.
	 */
	public Cursor getProduct1(String CategortID) {
		Cursor cur = db
				.rawQuery(
						"SELECT * FROM Product as p INNER JOIN Products_To_Categories as ptc ON p.ID=ptc.ProductID inner join Product_To_Media as ptm on ptm.ProductID=p.ID inner join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"
								+ CategortID + "'", null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * One row per product with size and type-1 media, ordered by Sequence, then name, both
	 * descending.
	 */
	public Cursor getProductArgil(String CategortID) {
		Cursor cur = db
				.rawQuery(
						"select * from product as p join products_to_categories as ptc on p.id=ptc.productid "
								+ "join sizes as s on p.sizeid=s.id "
								+ "join product_to_media as ptm on ptm.productid=p.id "
								+ "join media as m on m.id=ptm.mediaid where ptc.categoryid='"
								+ CategortID
								+ "' and m.mediatypeid=1 group by p.id order by p.sequence desc, p.Name desc",
						null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Looks products up by Code rather than ID; one row per category link and media row, any media
	 * type.
	 */
	public Cursor getAssociatedProduct(String Code) {
		Cursor cur = db
				.rawQuery(
						"SELECT * FROM Product as p INNER JOIN Products_To_Categories as ptc ON p.ID=ptc.ProductID inner join Product_To_Media as ptm on ptm.ProductID=p.ID inner join Media as m on m.ID=ptm.MediaID where p.Code='"
								+ Code + "'", null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Same column set as getProductOfSize, looked up by product Code.
	 */
	public Cursor getAssociatedProduct1(String Code) {
		Cursor cur = db
				.rawQuery(
						"SELECT p.id,p.name,p.description, p.sizeid,pta.Value as Finish,m.FileUrl,m.width, m.height FROM Product as p "
								+ "JOIN Products_To_Categories as ptc ON p.ID=ptc.ProductID "
								+ "join Product_To_Attributes_To_Values as pta on pta.ProductID=p.ID "
								+ "join Product_To_Media as ptm on ptm.ProductID= p.ID "
								+ "join Media as m on m.ID = ptm.MediaID "
								+ "join AttributesValues as av on a.ID=av.ID "
								+ "LEFT join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID"
								+ " where p.Code='" + Code + "'", null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Returns every product-media row of the category; the query itself sets no media type.
	 */
	public Cursor getVideos(String CateoryID) {
		Cursor cur = db
				.rawQuery(
						"SELECT * FROM Product INNER JOIN Products_To_Categories ON Product.ID=Products_To_Categories.ProductID inner join Product_To_Media on Product.ID = Product_To_Media.ProductID inner join Media on Product_To_Media.MediaID = Media.ID where Products_To_Categories.CategoryID='"
								+ CateoryID + "'", null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Other products of the same group: for GroupID 5 and ProductID 10 it gives the rows of group
	 * 5 minus ID 10. Rows repeat per category link and media, any type.
	 */
	public Cursor getRelatedProduct(String GroupID, String ProductID) {
		Cursor cur = db
				.rawQuery(
						"SELECT * FROM Product as p join Products_To_Categories as ptc ON p.ID=ptc.ProductID join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on ptm.ProductID=p.ID join Media as m on m.ID=ptm.MediaID where p.GroupID='"
								+ GroupID + "'and p.ID !='" + ProductID + "'",
						null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Same selection as getRelatedProduct limited to type-1 media, one row per product with its
	 * image URLs comma-joined in the last column.
	 */
	public Cursor getRelatedProductPlatina(String GroupID, String ProductID) {
		Cursor cur = db
				.rawQuery(
						"SELECT *, GROUP_CONCAT(FileUrl) FROM Product as p join Products_To_Categories as ptc ON p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on ptm.ProductID=p.ID "
								+ "join Media as m on m.ID=ptm.MediaID where p.GroupID='"
								+ GroupID
								+ "'and p.ID !='"
								+ ProductID
								+ "' and m.mediatypeid=1 group by p.ID Order By p.Name",
						null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * The search text is bound inside %...%, so it matches anywhere in the name: "ston" finds
	 * "Stone Grey". SQLite's LIKE ignores ASCII case by default, % or _ in the text act as
	 * wildcards, an empty text matches every non-null name, and null becomes the text null.
	 */
	public Cursor getSearchProduct(String SearchText) {
		Cursor cur = db
				.rawQuery(
						"select p.ID as id,  p.name as name, c.name as category, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid,  p.Code, p.Description from Product as p "
								+ "join Products_To_Categories as pc on pc.ProductID = p.id "
								+ "join Category as c on c.id = pc.CategoryID "
								+ "join Product_To_Media  as pm on p.id = pm.ProductID "
								+ "join Media as m on m.id = pm.MediaID where p.name like ?",
						new String[] { "%" + SearchText + "%" });
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Same matching as getSearchProduct; requires a Sizes row and type-1 media, adds the size
	 * Dimension and sorts by name.
	 */
	public Cursor getSearchProductAGL(String SearchText) {
		Cursor cur = db
				.rawQuery(
						"select p.ID as id, p.name as name, p.Description, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid, s.Dimension from Product as p "
								+ "join Products_To_Categories as pc on pc.ProductID=p.id "
								+ "join Product_To_Media as pm on p.id = pm.ProductID "
								+ "join Media as m on m.id=pm.MediaID "
								+ "join Sizes as s on s.ID=p.SizeID "
								+ "where p.name like ?"
								+ " and m.mediatypeid=1 order by p.name",
						new String[] { "%" + SearchText + "%" });
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Same effect as getSearchProductAGL; SQL keywords and identifiers are case-insensitive, so
	 * the differing case changes nothing.
	 */
	public Cursor getSearchProductAGL1(String SearchText) {
		Cursor cur = db
				.rawQuery(
						"select p.ID as id, p.name as name, p.Description, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid, s.Dimension from Product as p "
								+ "join Products_To_Categories as pc on pc.ProductID=p.id "
								+ "join Product_To_Media as pm on p.id = pm.ProductID "
								+ "join Media as m on m.id=pm.MediaID "
								+ "join Sizes as s on s.ID=p.SizeID "
								+ "where p.name like ?"
								+ " and m.MediaTypeID=1 Order By p.Name",
						new String[] { "%" + SearchText + "%" });
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Like getSearchProductAGL without the Sizes join, so unsized products are found too.
	 */
	public Cursor getSearchProductSilicon(String SearchText) {
		Cursor cur = db
				.rawQuery(
						"select p.ID as id, p.name as name, p.Description, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid from Product as p "
								+ "join Products_To_Categories as pc on pc.ProductID=p.id "
								+ "join Product_To_Media as pm on p.id = pm.ProductID "
								+ "join Media as m on m.id=pm.MediaID "
								+ "where p.name like ?"
								+ " and m.MediaTypeID=1 Order By p.Name",
						new String[] { "%" + SearchText + "%" });
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Keeps only attribute links whose attributeID is 88; GROUP BY p.Name folds products sharing a
	 * name into one row, taking the other columns from one of them.
	 */
	public Cursor getSearchedProduct(String name) {

		Cursor cur = db
				.rawQuery(
						"select p.id as ID, p.name, p.sizeid as SizeID, s.dimension as dimension, c.name as categoryname, pta.Value as Value, pta.attributeID as attributeId,ptm.MediaID,m.fileurl "
								+ "from product as p join product_To_Attributes_To_Values as pta on pta.productID = p.id "
								+ " join product_To_Media as ptm on ptm.ProductID = p.id "
								+ "join media as m on m.id=ptm.mediaID join sizes as s on p.sizeID=s.iD "
								+ "join products_To_Categories as ptc on ptc.productID=p.id join category as c on c.id=ptc.categoryID "
								+ "where pta.attributeID=88 and p.name like ?"
								+ " group by p.Name order by p.Name",
						new String[] { "%" + name + "%" });

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Grouped by p.ID, so products sharing a name stay separate; adds media width and height and
	 * the description.
	 */
	public Cursor getSearchedProductKajaria(String name) {

		Cursor cur = db
				.rawQuery(
						"select p.id as ID, p.name, p.sizeid as SizeID, s.dimension as dimension, c.name as categoryname, pta.Value as Value, pta.attributeID as attributeId,ptm.MediaID,m.fileurl,m.Width,m.Height, p.Description "
								+ "from product as p join product_To_Attributes_To_Values as pta on pta.productID = p.id "
								+ "join AttributesValues as av on a.ID=av.ID "
								+ "LEFT join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID "
								+ "join product_To_Media as ptm on ptm.ProductID = p.id "
								+ "join media as m on m.id=ptm.mediaID join sizes as s on p.sizeID=s.iD "
								+ "join products_To_Categories as ptc on ptc.productID=p.id join category as c on c.id=ptc.categoryID "
								+ "where p.name like ?"
								+ " group by p.ID order by p.Name",
						new String[] { "%" + name + "%" });

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Despite the parameter name, the value is compared with Product.ID; returns one row per media
	 * of that product with its MediaTypeID.
	 */
	public Cursor getProjectListing(String ProjectID) {
		Cursor cur = db.rawQuery("SELECT Product.ID, Name, FileUrl, MediaTypeID FROM Product "
										+ "INNER JOIN Product_To_Media ON Product.ID=Product_To_Media.ProductID "
										+ "inner join Media on Media.ID=Product_To_Media.MediaID where Product.ID='"
										+ ProjectID + "'", null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * One row per product of the category, with one media URL and its MediaTypeID, ordered by
	 * Sequence, then name.
	 */
	public Cursor getProductListing(String CategoryID) {
		Cursor cur = db
				.rawQuery(
						"SELECT Product.ID, Name, FileUrl, MediaTypeID FROM Product "
								+ "INNER JOIN Products_To_Categories on Product.ID = Products_To_Categories.ProductID "
								+ "inner join Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID "
								+ "where Products_To_Categories.CategoryID='"
								+ CategoryID
								+ "' group by Product.id order by Product.sequence, Product.name",
						null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * GROUP BY p.Name keeps one row per distinct name, so two products sharing a name show one
	 * image between them.
	 */
	public Cursor getGalleryImages(String CategoryID) {
		Cursor cur = db
				.rawQuery(
						"SELECT p.ID, p.Name, m.FileUrl FROM Product as p "
								+ "JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID "
								+ "where ptc.CategoryID='" + CategoryID
								+ "' group by p.Name Order By p.Name", null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * All gallery rows ordered by their own sequence.
	 */
	public Cursor getGallery() {
		Cursor cur = db.rawQuery(
				"select * from gallery as g order by g.sequence", null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Media rows of one gallery in the order set by the link table's sequence.
	 */
	public Cursor getGalleryImages1(String GalleryID) {
		Cursor cur = db
				.rawQuery(
						"select * from gallery_to_media as gm join media as m on m.id=gm.mediaid where gm.galleryid ='"
								+ GalleryID + "' order by gm.sequence", null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * One row per attribute used by products of the category: AttributeName plus a comma-joined
	 * list of its distinct values. The left joins would keep products with no attributes, but a.ID
	 * notnull then removes those rows.
	 */
	public Cursor getFilters(String CategoryID) {
		Cursor cur = db
				.rawQuery(
						"select a.Name as AttributeName, group_concat(Distinct av.Value) from product as p "
								+ "join products_to_categories as ptc on p.id=ptc.productid "
								+ "left join Product_To_Attributes_To_Values as pta on pta.ProductID= p.ID "
								+ "left join AttributesValues as av on av.ID= pta.valueID "
								+ "left join Attributes as a on a.ID=av.AttributesID where ptc.categoryid='"
								+ CategoryID
								+ "' and a.ID notnull group by a.id", null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * The category id is concatenated while the value is bound; String.valueOf turns a null value
	 * into the text null, which then matches only a stored value spelled that way. GROUP BY p.id
	 * gives one row per product.
	 */
	public Cursor getFilteredProducts(String CategoryID, String values) {

		Cursor cur = db
				.rawQuery(
						"select p.*,ptc.* from product as p join products_to_categories as ptc on p.id=ptc.productid join Product_To_Attributes_To_Values as pta on pta.ProductID= p.ID join AttributesValues as av on av.ID= pta.valueID join Attributes as a on a.ID=av.AttributesID where ptc.categoryid='"
								+ CategoryID
								+ "' and av.value=?"
								+ " group by p.id order by p.sequence, p.name",
						new String[] { String.valueOf(values) });

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;

	}

	/**
	 * Columns are BrandID, the setting type's Name and Value, so the getters below read the value
	 * at index 2. The id is an int, so the condition is always a plain integer comparison.
	 */
	public Cursor getConfigSetting(int settingtypeid) {

		Cursor cur = db
				.rawQuery(
						"select BrandID, BrandSettingTypes.Name, Value from BrandSettings "
								+ "join BrandSettingTypes on BrandSettingTypes.ID = BrandSettings.SettingTypeID "
								+ "where BrandSettings.SettingTypeID = "
								+ settingtypeid, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Same query as getLogoImage and getDisabled: the Value column alone, at index 0, for one
	 * setting type.
	 */
	public Cursor getBannerImages(int id) {
		Cursor cur = db.rawQuery("Select Value from BrandSettings "
				+ "where SettingTypeID=" + id, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public Cursor getLogoImage(int id) {

		Cursor cur = db.rawQuery("Select Value from BrandSettings "
				+ "where SettingTypeID= " + id, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * The flag getters call this with ids 6, 14, 16, 19 and 20 and read only the first row.
	 */
	public Cursor getDisabled(int id) {
		Cursor cur = db.rawQuery("Select Value from BrandSettings "
				+ "where SettingTypeID=" + id, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Distinct BrandID values; getBrandIDValue keeps only the first.
	 */
	public Cursor getBrandID() {
		Cursor cur = db.rawQuery("Select distinct BrandID From BrandSettings",
				null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * A product is a favourite when this returns at least one row; it gives one row per category
	 * link of the product.
	 */
	public Cursor checkFavourites(String id) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select * from Favourites INNER JOIN Product on Favourites.ProductID=Product.ID "
								+ "inner join Products_To_Categories ON Product.ID=Products_To_Categories.ProductID "
								+ "where Favourites.ProductID='" + id + "'",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();

		}
		return mCursor;
	}

	/**
	 * The id is inserted unquoted into a VALUES list with one entry, which SQLite accepts only if
	 * Favourites has exactly one column. Toast.makeText needs a thread with a Looper, normally the
	 * main thread, and the toast shows only after the insert succeeded.
	 */
	public void addFavourites(String id) throws SQLException {
		db.execSQL("insert into Favourites values(" + id + ")");

		Toast.makeText(context, "Product Added To Favourites",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes every favourite row for the id, then shows a toast even if no row matched.
	 */
	public void removeFavourites(String id) throws SQLException {
		db.execSQL("Delete from Favourites where ProductID='" + id + "'");
		Toast.makeText(context, "Product Removed From Favourites",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Favourite products with their category link columns, one row per product.
	 */
	public Cursor getFavourites() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select * from Favourites INNER JOIN Product on Favourites.ProductID=Product.ID "
								+ "inner join Products_To_Categories ON Product.ID=Products_To_Categories.ProductID group by Product.ID",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Favourites with size and type-1 media, one row per product, by name; the media type
	 * condition sits in the join's ON clause.
	 */
	public Cursor getFavouritesAGL() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select * from Favourites as f "
								+ "join Product as p on f.ProductID=p.ID "
								+ "join Products_To_Categories as ptc ON p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID and m.MediaTypeID=1 "
								+ "group by p.ID order by p.Name", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Favourites with size and type-1 media, one row per image, ordered by Sequence.
	 */
	public Cursor getFavouritesPlatina() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Favourites as f "
								+ "join Product as p on f.ProductID=p.ID "
								+ "join Products_To_Categories as ptc on p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID and m.mediatypeid=1 order by p.Sequence",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * As getFavouritesAGL without grouping, so a favourite with several images or categories
	 * appears several times.
	 */
	public Cursor getFavouritesAGL1() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select * from Favourites as f "
								+ "INNER JOIN Product as p on f.ProductID=p.ID "
								+ "inner join Products_To_Categories as ptc ON p.ID=ptc.ProductID "
								+ "inner join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID and m.MediaTypeID=1 "
								+ "Order By p.Name", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Favourites with type-1 media, without the Sizes join, ordered by name.
	 */
	public Cursor getFavouritesSilicon() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select * from Favourites as f "
								+ "join Product as p on f.ProductID=p.ID "
								+ "join Products_To_Categories ptc on p.ID=ptc.ProductID "
								+ "join Product_To_Media as ptm on p.ID=ptm.ProductID "
								+ "join Media as m on m.ID=ptm.MediaID  "
								+ "where m.MediaTypeID=1 order by p.Name",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * States that have a store and whose name contains the text, with the same bound %...%
	 * matching as the product search.
	 */
	public Cursor getStateList(String serchText) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select  distinct State.* from State inner join Stores on State.ID = Stores.StateID where State.Name like ?",
						new String[] { "%" + serchText + "%" });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Cities that have a store and whose name contains the text.
	 */
	public Cursor getCityList(String serchText) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select  distinct City.* from City inner join Stores on City.ID = Stores.CityID where City.Name like ?",
						new String[] { "%" + serchText + "%" });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Distinct sizes of the category's products, ordered by Dimension; unlike getSizeCategories it
	 * needs no media.
	 */
	public Cursor getFilterBySizes(String CategoryID) throws SQLException {
		Cursor mCursor = db.rawQuery(
				"SELECT distinct s.ID, s.Dimension FROM Product as p "
						+ "JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID "
						+ "join Sizes as s on s.ID = p.SizeID "
						+ "where ptc.CategoryID='" + CategoryID
						+ "' Order By s.Dimension", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Every product image URL with its product's size Dimension; media of products without a Sizes
	 * row are left out.
	 */
	public Cursor getAllProductImages() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select FileUrl, Dimension from Media join Product_To_Media on Product_To_Media.MediaID = Media.ID join Product on Product.ID= Product_To_Media.ProductID join Sizes on Sizes.ID=Product.SizeID",
						null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * URLs of every media row linked to any product, one per link, any type.
	 */
	public Cursor getAllProductImages1() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select FileUrl from Media join Product_To_Media on Product_To_Media.MediaID = Media.ID",
						null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Type-1 image URLs of all products with the id and name of each category they belong to,
	 * ordered by category id; a product in two categories appears twice.
	 */
	public Cursor getAllProductImages2(String productID) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select m.fileurl, c.id, c.name from product as p "
								+ "join products_to_categories as pc on pc.productID = p.id "
								+ "join category as c on pc.categoryid = c.id "
								+ "join product_to_media as pm on pm.productID = p.id "
								+ "join media as  m on pm.mediaid = m.id "
								+ "where m.mediatypeid=1 order by c.id", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Type-1 image URLs of all products with their size Dimension, ordered by category id.
	 */
	public Cursor getAllProductImages3(String productID) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select m.fileurl, s.Dimension from product as p "
								+ "join products_to_categories as pc on pc.productID = p.id "
								+ "join category as c on pc.categoryid = c.id "
								+ "join product_to_media as pm on pm.productID = p.id "
								+ "join media as  m on pm.mediaid = m.id join Sizes as s on s.ID=p.SizeID"
								+ " where m.mediatypeid=1 order by c.id", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Collects the ids of all descendant categories of the given category
	public Cursor test1(String CategoryID) throws SQLException {
		// The anchor selects the direct children and the recursive part adds the children of each
		// row found so far: with 1 parenting 2 and 3, and 2 parenting 5, test1("1") yields 2, 3
		// and 5 but not 1. UNION ALL keeps no visited set, so the ParentCategoryID links must form
		// no cycle.
		Cursor mCursor = db.rawQuery(
						"WITH Emp_CTE AS ( SELECT id , ParentCategoryID  FROM Category "
								+ "WHERE ParentCategoryID = '"
								+ CategoryID
								+ "' UNION ALL "
								+ "SELECT E.id as id, E.ParentCategoryID FROM Category AS E "
								+ "INNER JOIN Emp_CTE as  ecte ON ecte.id = e.ParentCategoryID )"
								+ "SELECT id FROM Emp_CTE", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Image URLs of all products except those linked to the three listed category ids, ordered by
	 * category.
	 */
	public Cursor test() throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"select m.fileurl from product as p join products_to_categories as pc on pc.productID = p.id "
								+ "join category as c on pc.categoryid = c.id "
								+ "join product_to_media as pm on pm.productID = p.id "
								+ "join media as  m on pm.mediaid = m.id "
								+ "where c.id not in (8247,8248,8249) order by c.ID", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * The argument is pasted into IN (...), so it must be a comma-separated list such as "4,9",
	 * giving IN (4,9); an empty string leaves IN (), which matches nothing.
	 */
	public Cursor test2(String HiddenCategories) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"Select Media.fileUrl, Category.ID, Category.Name from Product "
								+ "join Products_To_Categories ON Product.ID = Products_To_Categories.ProductID "
								+ "join Category on Products_To_Categories.CategoryID = category.ID "
								+ "join Product_To_Media on Product_To_Media.ProductID = Product.ID "
								+ "join  Media ON Product_To_Media.MediaID = Media.ID where Category.ID in ("
								+ HiddenCategories + ") order by Category.ID",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Only the direct children, ID column only; the id is appended unquoted and compared as
	 * written.
	 */
	public Cursor getChildCategories(String id) throws SQLException {
		Cursor mCursor = db.rawQuery(
				"Select Category.ID from Category where Category.ParentCategoryID = "+ id, 
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * rawQuery only compiles the DELETE; moveToFirst steps it, which removes every row of the
	 * table, and the returned cursor holds no rows. Each DeleteExistingDB method below repeats
	 * this for one table.
	 */
	public Cursor DeleteExistingDB1() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Attributes", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB3() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From AttributesValues", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB4() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From BrandSettingTypes", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB5() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From BrandSettings", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB6() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Brochures", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB7() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Category", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB8() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From City", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB9() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Country", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Clears user favourites as well as catalogue data.
	 */
	public Cursor DeleteExistingDB10() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Favourites", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB11() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From GlobalProductTypes", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB26() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Gallery", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB27() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Gallery_To_Media", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB12() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Media", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB13() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From MediaType", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB14() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From News", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB15() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From NewsCategory", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB16() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From News_To_Media", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB17() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Product", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB18() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From ProductGroups", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB19() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Product_Price_Scheme", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB20() throws SQLException {
		Cursor mCursor = db.rawQuery(
				"Delete From Product_To_Attributes_To_Values", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB21() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Product_To_Media", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB22() throws SQLException {
		Cursor mCursor = db
				.rawQuery("Delete From Products_To_Categories", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB23() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Sizes", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB24() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From State", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB25() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From StoreTypes", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor DeleteExistingDB2() throws SQLException {
		Cursor mCursor = db.rawQuery("Delete From Stores", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Dimensions of products with media, one row per distinct dimension, excluding categories
	 * whose parent is the given id; categories with a null parent are excluded too, since NULL !=
	 * x is not true.
	 */
	public Cursor getDimensions(String catergoryid) throws SQLException {
		Cursor mCursor = db
				.rawQuery(
						"SELECT s.Dimension "
								+ "FROM Product as p join Products_To_Categories as ptc ON p.ID=ptc.ProductID "
								+ "join Sizes as s on p.SizeID=s.ID "
								+ "join Product_To_Media as ptm on ptm.ProductID=p.ID "
								+ "join Media as m on m.ID=ptm.MediaID "
								+ "join Category as c on c.ID=ptc.CategoryID "
								+ "where c.parentcategoryid != '" + catergoryid
								+ "' " + "group by s.Dimension", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Every Dimension in Sizes, duplicates kept.
	 */
	public Cursor getDimensions1() throws SQLException {

		Cursor mCursor = db.rawQuery("select dimension from sizes", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * File URL and thumbnail of every media row.
	 */
	public Cursor getAllMedia() throws SQLException {

		Cursor mCursor = db.rawQuery("select fileurl, thumbnail from media ",
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	// Comma-separated list of disabled features (setting type 14)
	private ArrayList<String> Features;
	/**
	 * Holds the raw setting text read by the DisabledFeatures methods; each call overwrites it and
	 * Features.
	 */
	private String DisabledSetting;

	/**
	 * Lower-cases setting 14, splits on commas and looks for an exact "news" entry. Spaces are not
	 * trimmed: "News,Order" gives [news, order], but "Order, News" gives [order, " news"], so news
	 * is not found there. No row or a null value returns false.
	 */
	public boolean DisabledFeatures() {
		boolean DisabledFeatures = false;
		Cursor c1 = getDisabled(14);
		if (c1.getCount() > 0 && c1.getString(0) != null) {

			DisabledSetting = c1.getString(0);

			Features = new ArrayList<String>(Arrays.asList(DisabledSetting
					.toLowerCase().split(",")));
			DisabledFeatures = Features.contains("news");
		} else {
			DisabledFeatures = false;
		}
		c1.close();
		return DisabledFeatures;

	}

	/**
	 * Same parsing as DisabledFeatures, looking for "order".
	 */
	public boolean DisabledFeatures1() {
		boolean DisabledFeatures = false;
		Cursor c1 = getDisabled(14);
		if (c1.getCount() > 0 && c1.getString(0) != null) {

			DisabledSetting = c1.getString(0);

			Features = new ArrayList<String>(Arrays.asList(DisabledSetting
					.toLowerCase().split(",")));
			DisabledFeatures = Features.contains("order");
		} else {
			DisabledFeatures = false;
		}
		c1.close();
		return DisabledFeatures;

	}

	/**
	 * Same parsing, looking for "virtualroom".
	 */
	public boolean DisabledFeatures2() {
		boolean DisabledFeatures = false;
		Cursor c1 = getDisabled(14);
		if (c1.getCount() > 0 && c1.getString(0) != null) {

			DisabledSetting = c1.getString(0);

			Features = new ArrayList<String>(Arrays.asList(DisabledSetting
					.toLowerCase().split(",")));
			DisabledFeatures = Features.contains("virtualroom");
		} else {
			DisabledFeatures = false;
		}
		c1.close();
		return DisabledFeatures;

	}

	/**
	 * Shared by getMenuType and getMenuType2: when a setting row is missing, the value from the
	 * last successful call of either method is returned, or 0 before any.
	 */
	private int MenuType;

	/**
	 * Reads setting 12's Value at index 2 as an int.
	 */
	public int getMenuType() {

		Cursor c = getConfigSetting(12);
		if (c.getCount() > 0) {

			MenuType = c.getInt(2);

		}
		c.close();
		return MenuType;
	}

	/**
	 * One field shared by getUnit, getHiddenAttributes, getAppClosed, appState, showFilters and
	 * getPricingUnit; each call overwrites it.
	 */
	private String cachedValue;

	/**
	 * Unlike the other getters it does not reset cachedValue, so with no row for setting 17 it
	 * returns whatever the last getter stored there, or null if none ran.
	 */
	public String getUnit() {
		Cursor c = getConfigSetting(17);
		if (c.getCount() > 0) {
			cachedValue = c.getString(2);
		}
		c.close();
		return cachedValue;
	}

	/**
	 * Empty string when setting 18 has no row; a stored null Value returns null.
	 */
	public String getHiddenAttributes() {

		cachedValue = "";
		Cursor c = getConfigSetting(18);
		if (c.getCount() > 0) {
			cachedValue = c.getString(2);
		}
		c.close();
		return cachedValue;
	}

	/**
	 * Returns "true" when setting 7's Value is "true" in any case or "1": "TRUE" gives "true", "0"
	 * or "yes" give "false", and a missing row gives "false".
	 */
	public String getAppClosed() {

		Cursor c = getConfigSetting(7);
		cachedValue = "false";
		if (c.getCount() > 0) {
			if (c.getString(2) != null && c.getString(2).length() > 0
					&& c.getString(2).toLowerCase().equalsIgnoreCase("true")) {
				cachedValue = "true";
			} else if (c.getString(2) != null && c.getString(2).length() > 0
					&& c.getString(2).equalsIgnoreCase("1")) {
				cachedValue = "true";
			} else {
				cachedValue = "false";
			}
		}

		c.close();
		return cachedValue;

	}

	/**
	 * Defaults to "online" and returns setting 6's Value whenever it is not null, whatever the
	 * text.
	 */
	public String appState() {
		cachedValue = "online";
		Cursor c = getDisabled(6);
		if (c.getCount() > 0 && c.getString(0) != null) {
			cachedValue = c.getString(0);
		}

		c.close();
		return cachedValue;
	}

	/**
	 * Filters show unless setting 19 is "false" in any case: "False" hides them, "no" or "0" still
	 * show them, and a missing row or null value shows them.
	 */
	public boolean showFilters() {

		boolean showFilter = false;
		Cursor c = getDisabled(19);
		if (c.getCount() > 0 && c.getString(0) != null) {
			cachedValue = c.getString(0);
			if (!cachedValue.equalsIgnoreCase("false")) {
				showFilter = true;
			}
		} else {
			showFilter = true;
		}

		c.close();
		return showFilter;

	}

	/**
	 * Setting 20's Value when it is non-null and non-empty, otherwise an empty string.
	 */
	public String getPricingUnit() {
		cachedValue = "";
		Cursor c = getDisabled(20);

		if (c.getCount() > 0 && c.getString(0) != null
				&& c.getString(0).length() > 0) {
			cachedValue = c.getString(0);
		}
		c.close();
		return cachedValue;

	}

	private String brandID;

	/**
	 * First distinct BrandID; with no rows the previous result, or null before the first success,
	 * is returned.
	 */
	public String getBrandIDValue() {

		Cursor c = getBrandID();
		if (c.getCount() > 0) {
			brandID = c.getString(0);
		}

		c.close();
		return brandID;

	}

	/**
	 * Reads setting 16 through getDisabled, so the value is at index 0, and stores it in the
	 * shared MenuType.
	 */
	public int getMenuType2() {

		Cursor c = getDisabled(16);
		if (c.getCount() > 0) {

			MenuType = c.getInt(0);

		}
		c.close();
		return MenuType;
	}

	/**
	 * doInBackground downloads the schema script and runs it against the handle given by onCreate,
	 * and onPostExecute passes the outcome to the listener on the main thread.
	 */
	private class CreateTable extends AsyncTask<SQLiteDatabase, Void, Boolean> {

		@Override
		protected Boolean doInBackground(SQLiteDatabase... db) {
			boolean created = false;

			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				// URLs.CREATE_DATABASE2 supplies the address of the script.
				final String url = URLs.CREATE_DATABASE2;
				HttpGet request = new HttpGet(url);

				HttpResponse response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();

				// BufferedHttpEntity reads the whole response body into memory before the stream
				// is handed on.
				InputStream inputStream = new BufferedHttpEntity(entity)
						.getContent();

				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				// Lines are joined without their line breaks, so the script must read correctly
				// with newlines removed: a line ending "INTEGER" followed by a line "PRIMARY KEY"
				// becomes "INTEGERPRIMARY KEY".
				String line;

				// holder of all lines
				StringBuilder total = new StringBuilder();

				// read one line at a time
				while ((line = bufferedReader.readLine()) != null) {

					// append line by line to total holder
					total.append(line);
				}

				String QueryValue = total.toString();
				String[] allqueries;
				String m_Text = "";
				// split drops trailing empty strings, so "CREATE TABLE A(x);CREATE TABLE B(y);"
				// gives two parts, each run with ";" added back. A semicolon inside a quoted value
				// would also split there, so the script must contain none.
				allqueries = QueryValue.split(";");
				for (int x = 0; x < allqueries.length; x++) {
					m_Text = allqueries[x] + ";";

					// Runs on the background thread against the handle given by onCreate; a
					// failing statement ends the loop, and earlier statements are not undone here.
					db[0].execSQL(m_Text);

				}
				// Set only after every statement ran without an exception.
				created = true;
			} catch (IOException | SQLException ioe) {
				ioe.printStackTrace();
				// A schema that could not be built is dropped, so that the next open builds it again.
				context.deleteDatabase(DATABASE_NAME);
			}

			// false when an IOException or SQLException was caught, true otherwise.
			return created;

		}

		@Override
		protected void onPostExecute(Boolean created) {

			// Runs on the main thread after doInBackground; with no listener set the result is
			// dropped.
			if (mOnCallBackDatabase != null) {
				mOnCallBackDatabase.onCreateDatabase(created);
			}

		}
	}
}
