package es.caldevo.matchpoint.BD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push alerts received, one row per club guid and message id.
 */
public class AdminSQLiteAlertas extends SQLiteOpenHelper {

    public AdminSQLiteAlertas(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table alert (messageid text, alert text, titulo text, messagecontent integer, messagetype text, idpartida text, fecha text, guid text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
