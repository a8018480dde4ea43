/*
 * Opens the local database "equipmentDB" at schema version 1. When the database is first created,
 * it builds a single table of equipment entries, each with a type, device name, address and
 * integer state.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EquipmentDbHelper extends SQLiteOpenHelper {

    public EquipmentDbHelper(Context context) {
        super(context, "equipmentDB", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // _id autoincrements, and the other four columns are NOT NULL, so every insert must supply
        // all of them.
        sqLiteDatabase.execSQL("create table equipmentSetting(_id integer primary key autoincrement,equipment_type text not null,device_name text not null,device_address text not null,device_state integer not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
