/*
 * Keeps one shared SQLite connection for the app's estimates and settings, and maps their rows to
 * model objects. The first getInstance call copies a prepared database file out of the assets when
 * none can be opened. It then opens that file writable and stores the handle in a static field
 * that every query and write method uses afterwards, so getInstance must run before any of them.
 * Reads run raw SQL and turn each cursor row into a Database, SettingModel or EstimateDetailModel
 * by column position. Writes wrap ContentValues updates or inserts in a transaction.
 */
package com.brinelin.BrineLin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton helper: the constructor is private, and instance and sqliteDb are set together in
 * initialize and then shared by all callers.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "BrineLinSQLiteDatabaseAdapter";
	/**
	 * Kept for the instance form of checkDatabase, which looks under this context's database
	 * directory.
	 */
	private Context context;
	/**
	 * Set in initialize right after the only instance is created, so it is non-null whenever an
	 * instance exists to call the query and write methods on.
	 */
	private static SQLiteDatabase sqliteDb;
	private static DBHelper instance = null;
	
	private static final String DB_TABLE_ESTIMATOR = "Estimator";
	
	/**
	 * Stays at 1, so onUpgrade is not reached; if the copied file has stored version 0, the helper
	 * calls onCreate, which leaves the copied tables untouched, and records version 1.
	 */
	private static final int DATABASE_VERSION = 1;

	private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
		Log.i(TAG, "Create or Open database : "+name);
	}
	
	/**
	 * Does its work only while instance is null, so later calls ignore both arguments and keep the
	 * first database. The copy must come before the helper opens the file: otherwise
	 * getWritableDatabase would create an empty database, a later checkDatabase would find it, and
	 * the asset would never be copied.
	 */
	private static void initialize(Context context, String databaseName ){
		
		if (instance == null){
			// Also false when a file exists but cannot be opened, in which case the copy
			// overwrites it.
			boolean bdbExists = checkDatabase(context, databaseName);
			if ( bdbExists == false ){
				try {
					copyDataBase(context, databaseName);
				} catch (IOException e) {
					// An empty file without the tables would be no database for the app, so the
					// start fails here.
					Log.e(TAG, "Database "+databaseName+" does not exists and there is no Original Version in Asset dir");
					throw new SQLException("Database "+databaseName+" could not be copied from the assets", e);
				}
			}
			
			Log.i(TAG, "Try to create instance of database ("+databaseName+")");
			instance = new DBHelper(context, databaseName, null, 
					DATABASE_VERSION);
			// Opening here rather than on first use makes a missing or unreadable file fail on the
			// first getInstance call.
			sqliteDb = instance.getWritableDatabase();
			Log.i(TAG, "instance of database ("+databaseName+") created !");
			
		}
	}
	
	/**
	 * context and databaseName matter only on the first call; after that this returns the same
	 * helper whatever is passed.
	 */
	public static final DBHelper getInstance(Context context, String databaseName){
		initialize(context, databaseName);
		return instance;
	}
	
	/**
	 * Returns the shared static handle, the same one every instance method uses.
	 */
	public SQLiteDatabase getDatabase(){
		return sqliteDb;
	}

	/**
	 * onCreate adds no tables, so the tables come only from the asset copy.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// use for update and create database
		Log.d(TAG, "onCreate : nothing to do");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// use for update and create database
		Log.d(TAG, "onCreate : nothing to do");

	}
	
	/**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    private static void copyDataBase(Context aContext, String databaseName) throws IOException{

    	// Asset and target share one name: the asset file named databaseName goes to the app's
    	// database path for that name.
    	String outFileName = getDatabasePath(aContext, databaseName);

    	// check if exists directory, otherwise it creates it
    	// The copy lands in the file that the helper opens: checkDatabase, copyDataBase and the
    	// helper all use Context.getDatabasePath.
    	File dbDir = new File(outFileName).getParentFile();
    	Log.i(TAG, "Check if create dir : "+dbDir);
    	// mkdir creates only the last directory level, which is enough when its parent already
    	// exists.
    	if (!dbDir.exists()){
    		dbDir.mkdir();
    	}
    	//Open your local db as the input stream and the empty db as the output stream; both are
    	//closed when the block ends, also on a failure
    	Log.i(TAG, "Trying to copy local DB to : "+outFileName);
    	try (InputStream myInput = aContext.getAssets().open(databaseName);
    			OutputStream myOutput = new FileOutputStream(outFileName)) {
    		//transfer bytes from the inputfile to the outputfile
    		byte[] buffer = new byte[1024];
    		int length;
    		// read returns -1 at the end of the asset, which ends the loop; a 2500-byte asset is
    		// written as 1024, 1024 and 452 bytes.
    		while ((length = myInput.read(buffer))>0){
    			myOutput.write(buffer, 0, length);
    		}
    		myOutput.flush();
    	}
    	Log.i(TAG, "DB ("+databaseName+") copied!");
    }
    
    /**
     * Checks whether the database file exists and can be opened.
     */
    public boolean checkDatabase(String databaseName){
    	return checkDatabase(context, databaseName);
    }
    
    /**
     * Checks whether the database file exists and can be opened read-only.
     */
    public static boolean checkDatabase(Context aContext, String databaseName){
    	// Stays null when openDatabase throws an SQLiteException, which is what makes the method
    	// return false.
    	SQLiteDatabase checkDB = null;
    	try
    	{
    		String myPath = getDatabasePath(aContext, databaseName);
    		
    		Log.i(TAG, "Trying to conntect to : "+myPath );
    				
    		checkDB = SQLiteDatabase.openDatabase(myPath, null,
    				SQLiteDatabase.OPEN_READONLY);
    		Log.i(TAG, "Database "+databaseName+" found!");
    		// The probe connection is closed at once so it does not stay open beside the helper's
    		// own.
    		checkDB.close();
    	}catch(SQLiteException e){

    		//database does't exist yet.
    		Log.i(TAG, "Database "+databaseName+" does not exists!");

    	}
    	return checkDB != null;
    }
    
    private static String getDatabasePath(Context aContext, String databaseName){
    	
    	return aContext.getDatabasePath(databaseName).getPath();
    }
    
    /**
     * Col picks the sort column (1 estimatorid, 2 TypeOfDamage, 3 TotalCost), and SortType true
     * sorts ascending; for example, (3, false) runs select * from Estimator order by TotalCost
     * desc.
     */
    public List<Database> GetEstimatorList(int Col, Boolean SortType){
		
		String ColName=null,Type;
		
		switch (Col) {
		case 1:
			ColName="estimatorid";
			break;
		case 2:
			ColName="TypeOfDamage";
			break;
		case 3:
			ColName="TotalCost";
			break;
		}
		if (SortType==true) Type="asc";
		else Type="desc";
		
		final Cursor cur = sqliteDb.rawQuery("select * from Estimator order by "+ColName+" "+Type, null);
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cur.moveToFirst();
		List<Database> lst =  new ArrayList<Database>();
		
		
		while (!cur.isAfterLast()) {	
			lst.add(getDBRecord(cur));
			cur.moveToNext();
		}
		cur.close();
		return lst;		
	}
	

    public List<Database> GetEstimatorValue(){
	
		// Newest estimatorId first, with each row mapped through the same getDBRecord as
		// GetEstimatorList.
		final Cursor cur = sqliteDb.rawQuery("select * from Estimator order by estimatorId desc", null);
		cur.moveToFirst();
		List<Database> lst =  new ArrayList<Database>();
	
		while (!cur.isAfterLast()) {	
			lst.add(getDBRecord(cur));
			cur.moveToNext();
		}
		cur.close();
		return lst;
	}
    
    /*
    * to create dbrecord 
    */
    private Database getDBRecord(Cursor cur) {
		
   	 	// Reads by position from a select * row, so the indexes follow the Estimator table's
   	 	// column order in the copied file; only seven fields are filled and the rest of the
   	 	// Database stays null.
   	 	Database ObjDatabase = new Database();
      
              ObjDatabase.setCompanyName(cur.getString(1));	  			
              ObjDatabase.setLocation(cur.getString(9));
              ObjDatabase.setEstimatorId(cur.getInt(0));
              ObjDatabase.setLat(cur.getDouble(20));
              ObjDatabase.setLng(cur.getDouble(21));
              ObjDatabase.setImageName(cur.getString(10));
              ObjDatabase.setPhone(cur.getString(3));
             
   	 	return ObjDatabase;
    }
    
	public SettingModel getSettings(){
		
		Cursor c = sqliteDb.rawQuery("select * from Setting", null);
		c.moveToFirst();
		SettingModel ObjSettingModel=new SettingModel();
		
		// An empty Setting table returns a SettingModel filled only by its constructor; otherwise
		// only the first row is mapped.
		if (c.getCount()>0)
		ObjSettingModel=SetSettings(c);
		c.close();
		return ObjSettingModel;	
	}
    
	private SettingModel SetSettings(Cursor cur) {
		
		SettingModel ObjSettingModel=new SettingModel();
		
		// Positions come from select * on Setting, so they depend on that table's column order;
		// index 2 is not read.
		ObjSettingModel.setLabourRate(cur.getFloat(1));
		ObjSettingModel.setOverHead(cur.getFloat(5));
		ObjSettingModel.setGrT(cur.getFloat(6));
		ObjSettingModel.setGrA(cur.getFloat(0));
		ObjSettingModel.setGrM(cur.getFloat(4));
		ObjSettingModel.setMinResortation(cur.getFloat(3));
		ObjSettingModel.setUserExperience(cur.getInt(7));
			
		return ObjSettingModel;
			
	}
	
	public void UpdateSettings(SettingModel dbObject){
		
		ContentValues contentvalues = new ContentValues();
		
		try{
			sqliteDb.beginTransaction();
			
			contentvalues.put("AnnealedGlassCost", dbObject.getGrA());
			contentvalues.put("LaborRate", dbObject.getLabourRate());
			contentvalues.put("MinResPrice", dbObject.getMinResortation());
			contentvalues.put("MirroredGlassCost", dbObject.getGrM());
			contentvalues.put("OverHead", dbObject.getOverHead());
			contentvalues.put("TemperedGlassCost", dbObject.getGrT());
			contentvalues.put("UserExperience",dbObject.getUserExperience());
			
			// With a null whereClause and null args, every row of Setting gets these values.
			if ((sqliteDb.update("Setting", contentvalues, null, null)) == -1) {
	            	Log.i("Setting", "Update fails");
	        }
	        else{
	            	Log.i("Setting", "Update Successful");
	        }
						
			// If an SQLException skips this call, endTransaction in finally rolls the change back
			// and the exception goes on to the caller.
			sqliteDb.setTransactionSuccessful();
		}catch(SQLException se){
			throw se;
		}finally{
			sqliteDb.endTransaction();
		}
	}
	
/**
 * Id 0 means the estimate with the highest estimatorId. Setting is listed without a join
 * condition, so each estimator row is paired with every Setting row; only the first pairing is
 * mapped, which adds the userexperience value at index 13.
 */
public EstimateDetailModel getEstimateDetails(int Id){
		Cursor c;
		
		if (Id!=0)
		c = sqliteDb.rawQuery("SELECT estimator.Location,estimator.CompanyName,estimator.WindowSize,estimator.DamageSize,estimator.TypeOfGlass,estimator.TypeOfDamage,estimator.SeverityOfDamage,estimator.JobTime,estimator.TotalCost,estimator.estimatorId,estimator.IsCompleted,estimator.ContactName,estimator.ContactPhone,Setting.userexperience,estimator.Photo FROM estimator,Setting where estimatorId="+Id,null);
		else
		c = sqliteDb.rawQuery("SELECT estimator.Location,estimator.CompanyName,estimator.WindowSize,estimator.DamageSize,estimator.TypeOfGlass,estimator.TypeOfDamage,estimator.SeverityOfDamage,estimator.JobTime,estimator.TotalCost,estimator.estimatorId,estimator.IsCompleted,estimator.ContactName,estimator.ContactPhone,Setting.userexperience,estimator.Photo FROM estimator,Setting where estimatorId=(SELECT max(estimatorId) FROM estimator)",null);
		c.moveToFirst();
		EstimateDetailModel ObjEstimateDetailModel=new EstimateDetailModel();
		
		if (c.getCount()>0)
		ObjEstimateDetailModel=SetEstimateDetails(c);
		c.close();
		return ObjEstimateDetailModel;	
    }


/**
 * Indexes 0 to 14 follow the column list of the SELECT in getEstimateDetails, so any reordering of
 * that list must be mirrored here.
 */
private EstimateDetailModel SetEstimateDetails(Cursor cur) {
	
	EstimateDetailModel ObjEstimateDetailModel=new EstimateDetailModel();
	
	ObjEstimateDetailModel.setLocation(cur.getString(0));
	ObjEstimateDetailModel.setCompany(cur.getString(1));
	ObjEstimateDetailModel.setWindowSize(cur.getFloat(2));
	ObjEstimateDetailModel.setDamageSize(cur.getFloat(3));
	ObjEstimateDetailModel.setGlassType(cur.getFloat(4));
	ObjEstimateDetailModel.setDamageType(cur.getFloat(5));
	ObjEstimateDetailModel.setDamageLevel(cur.getFloat(6));
	ObjEstimateDetailModel.setTimeEstimate(cur.getFloat(7));
	ObjEstimateDetailModel.setTotalCost(cur.getFloat(8));
	ObjEstimateDetailModel.setEstimateId(cur.getInt(9));
	ObjEstimateDetailModel.setIscompleted(cur.getInt(10));
	ObjEstimateDetailModel.setContact(cur.getString(11));
	ObjEstimateDetailModel.setPhone(cur.getString(12));
	ObjEstimateDetailModel.setUserExp(cur.getInt(13));
	ObjEstimateDetailModel.setImageName(cur.getString(14));
	
	
	return ObjEstimateDetailModel;
	
}


/**
 * Inserts a new Estimator row without estimatorId, so the database assigns it. CompanyName,
 * ContactName and Location are trimmed, so they must be non-null or trim throws before the insert.
 * An SQLException returns before setTransactionSuccessful, so endTransaction rolls back and the
 * caller is not told.
 */
public void SaveEstimate(Database dbObject){
	
	ContentValues contentvalues = new ContentValues();
	
	try{
		sqliteDb.beginTransaction();
		contentvalues.put("CompanyName", dbObject.getCompanyName().trim());
		contentvalues.put("ContactName", dbObject.getContactName().trim());
		contentvalues.put("ContactPhone", dbObject.getPhone());
		contentvalues.put("DamageHeight", dbObject.getD_Length());
		contentvalues.put("DamageSize", dbObject.getDamageSize());
		contentvalues.put("DamageWidth", dbObject.getD_Width());
		contentvalues.put("Location", dbObject.getLocation().trim());
		contentvalues.put("Photo", dbObject.getImageName());
		contentvalues.put("SeverityOfDamage",dbObject.getDamageLevel());
		contentvalues.put("TotalCost", dbObject.getEstimate());
		contentvalues.put("TypeOfDamage", dbObject.getDamageType());
		contentvalues.put("TypeOfGlass", dbObject.getGlassType());
		contentvalues.put("WindowHeight", dbObject.getW_Length());
		contentvalues.put("WindowSize", dbObject.getWindowSize());
		contentvalues.put("WindowWidth", dbObject.getW_Width());
		contentvalues.put("JobTime", dbObject.getTimeEstimate());
		contentvalues.put("Lat",dbObject.getLat());
		contentvalues.put("Lng",dbObject.getLng());
		contentvalues.put("Photo",dbObject.getImageName());
		
		// insert returns -1 on failure, which is only logged; the transaction is still marked
		// successful.
		if ((sqliteDb.insert("Estimator", null,contentvalues)) == -1) {
            	Log.i("DB_TABLE_ESTIMATOR", "Insert fails");
        }
        else{
            	Log.i("DB_TABLE_ESTIMATOR", "Insert Successful");
        }
					
		sqliteDb.setTransactionSuccessful();
	}catch(SQLException se){
		return;
	}finally{
		sqliteDb.endTransaction();
	}
	
}

/**
 * Same Id 0 rule and Setting pairing as getEstimateDetails, but estimator.* is read by position
 * through SetEstimate, so the appended userexperience column is not read.
 */
public Database getEstimate(int Id){
	Cursor c;
	
	if (Id!=0)
	c = sqliteDb.rawQuery("SELECT estimator.*,Setting.userexperience FROM estimator,Setting  where estimatorId="+Id, null);
	else
	c = sqliteDb.rawQuery("SELECT estimator.*,Setting.userexperience FROM estimator,Setting  where estimatorId=(SELECT max(estimatorId) FROM estimator)",null);
	c.moveToFirst();
	Database ObjDatabase=new Database();
	
	if (c.getCount()>0)
	ObjDatabase=SetEstimate(c);
	c.close();
	return ObjDatabase;	
	
}

public List<Database> GetNullLatLong(){
	// A coordinate counts as missing when it is 0 or NULL; a row is listed only when both are
	// missing.
	final Cursor cur = sqliteDb.rawQuery("select * from Estimator where (Lat=0 or Lat IS NULL) and (Lng=0 or Lng IS NULL)", null);
	cur.moveToFirst();
	List<Database> lst =  new ArrayList<Database>();

	while (!cur.isAfterLast()) {	
		lst.add(getDBRecord(cur));
		cur.moveToNext();
	}
	cur.close();
	return lst;
}

/**
 * Writes only Lat and Lng to the row whose EstimatorId matches dbObject; an SQLException rolls the
 * change back and the method returns quietly.
 */
public void UpdateLatLng(Database dbObject){
	ContentValues contentvalues = new ContentValues();
	
	try{
		sqliteDb.beginTransaction();
		
		contentvalues.put("Lat",dbObject.getLat());
		contentvalues.put("Lng",dbObject.getLng());
				
		// The id is concatenated into the where clause, so a null id gives EstimatorId=null, which
		// matches no row.
		if ((sqliteDb.update("Estimator", contentvalues, "EstimatorId="+dbObject.getEstimatorId(), null)) == -1) {
            	Log.i("Estimator", "Update fails");
        }
        else{
            	Log.i("Estimator", "Update Successful");
        }
					
		sqliteDb.setTransactionSuccessful();
	}catch(SQLException se){
		return;
	}finally{
		sqliteDb.endTransaction();
	}
}

/**
 * Fills the same fields as getDBRecord plus contact name, damage and window dimensions, damage
 * level and type, and glass type; DamageSize, WindowSize, TimeEstimate and Estimate stay null.
 */
private Database SetEstimate(Cursor cur) {
	
	Database ObjDatabase=new Database();
	
	ObjDatabase.setEstimatorId(cur.getInt(0));
	ObjDatabase.setCompanyName(cur.getString(1));	
	ObjDatabase.setContactName(cur.getString(2));
	ObjDatabase.setPhone(cur.getString(3));
	ObjDatabase.setD_Length(cur.getFloat(6));
	ObjDatabase.setD_Width(cur.getFloat(8));
	ObjDatabase.setLocation(cur.getString(9));
	ObjDatabase.setImageName(cur.getString(10));
	ObjDatabase.setDamageLevel(cur.getFloat(11));
	ObjDatabase.setDamageType(cur.getFloat(13));
	ObjDatabase.setGlassType(cur.getInt(14));
	ObjDatabase.setW_Length(cur.getFloat(16));
	ObjDatabase.setW_Width(cur.getFloat(18));
	ObjDatabase.setLat(cur.getDouble(20));
	ObjDatabase.setLng(cur.getDouble(21));
	
	
	return ObjDatabase;
	
}

/**
 * Sends the same column set as SaveEstimate as an update of the row matching getEstimatorId, with
 * the same requirement that CompanyName, ContactName and Location are non-null.
 */
public void UpdateEstimate(Database dbObject){
	
	ContentValues contentvalues = new ContentValues();
	
	try{
		sqliteDb.beginTransaction();
		
		contentvalues.put("CompanyName", dbObject.getCompanyName().trim());
		contentvalues.put("ContactName", dbObject.getContactName().trim());
		contentvalues.put("ContactPhone", dbObject.getPhone());
		contentvalues.put("DamageHeight", dbObject.getD_Length());
		contentvalues.put("DamageSize", dbObject.getDamageSize());
		contentvalues.put("DamageWidth", dbObject.getD_Width());
		contentvalues.put("Location", dbObject.getLocation().trim());
		contentvalues.put("Photo",dbObject.getImageName());
		contentvalues.put("SeverityOfDamage",dbObject.getDamageLevel());
		contentvalues.put("TotalCost", dbObject.getEstimate());
		contentvalues.put("TypeOfDamage", dbObject.getDamageType());
		contentvalues.put("TypeOfGlass", dbObject.getGlassType());
		contentvalues.put("WindowHeight", dbObject.getW_Length());
		contentvalues.put("WindowSize", dbObject.getWindowSize());
		contentvalues.put("WindowWidth", dbObject.getW_Width());
		contentvalues.put("JobTime", dbObject.getTimeEstimate());
		contentvalues.put("Lat",dbObject.getLat());
		contentvalues.put("Lng",dbObject.getLng());
		
		
		if ((sqliteDb.update("Estimator", contentvalues, "EstimatorId="+dbObject.getEstimatorId(), null)) == -1) {
            	Log.i("Estimator", "Update fails");
        }
        else{
            	Log.i("Estimator", "Update Successful");
        }
					
		sqliteDb.setTransactionSuccessful();
	}catch(SQLException se){
		// The rolled-back edit is not lost quietly: the caller gets the exception.
		throw se;
	}finally{
		sqliteDb.endTransaction();
	}
	
}

/**
 * Id 0 deletes the row with the highest estimatorId, mirroring the Id 0 rule of the getters.
 */
public void DeleteEstimate(int EstimatorId){
	Cursor c;
	
	if (EstimatorId!=0)
	c = sqliteDb.rawQuery("DELETE FROM estimator where estimatorId="+EstimatorId, null);
	else
	c = sqliteDb.rawQuery("DELETE FROM estimator where estimatorId=(SELECT max(estimatorId) FROM estimator)",null);
	// stepping the cursor executes the statement
	c.moveToFirst();
	
	c.close();	
	
}

/**
 * Sets IsCompleted to 1 and returns a status code: 1 if update returns -1, 2 otherwise, and 3 if
 * an SQLException rolled the change back. The code is 2 even when no row matches EstimateId.
 */
public int CompleteJob(int EstimateId){
	ContentValues contentvalues = new ContentValues();
	int Result;
	try{
		sqliteDb.beginTransaction();
		
		contentvalues.put("IsCompleted",1);
		
				
		if ((sqliteDb.update("Estimator", contentvalues, "EstimatorId="+EstimateId, null)) == -1) {
            	Log.i("Estimator", "Update fails");
            	Result=1;
        }
        else{
            	Log.i("Estimator", "Update Successful");
            	Result=2;
        }
					
		sqliteDb.setTransactionSuccessful();
	}catch(SQLException se){
		return 3;
	}finally{
		sqliteDb.endTransaction();
	}
	
	return Result;
}
}
