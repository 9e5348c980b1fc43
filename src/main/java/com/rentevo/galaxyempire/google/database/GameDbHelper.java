/*
 * Provides one shared SQLiteOpenHelper for a game database shipped as a raw resource. On the first
 * request it copies that bundled file into the app's database path, then builds a helper for the
 * same file name, so onCreate and onUpgrade only log and build no schema. GameHelper.activity must
 * be set before getInstance is first called.
 */
package com.rentevo.galaxyempire.google.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GameDbHelper
    extends SQLiteOpenHelper
{
    private static GameDbHelper instance = null;

    /**
     * Synchronized so concurrent first calls copy the file and build the helper only once; later
     * calls return the cached helper.
     */
    public static synchronized GameDbHelper getInstance()
    {
        if (instance == null)
        {
            copyDatabaseIfMissing();
            instance = new GameDbHelper(GameHelper.activity.getApplicationContext());
        }
        return instance;
    }

    private GameDbHelper(Context context)
    {
        // The name must match the file copied in copyDatabaseIfMissing, or the helper would open a
        // different, empty database.
        super(context, "game003.sqlite3", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase)
    {
        // Creates no tables, since the schema is expected to come from the copied file.
        Log.d("GameDB", "DB onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int i, int j)
    {
        Log.d("GameDB", "DB onUpgrade");
    }

    // Copies the bundled database from the raw resources on first start.
    private static void copyDatabaseIfMissing()
    {
        try
        {
            File file = GameHelper.activity.getDatabasePath("game003.sqlite3");
            // Creates the database directory, which may not yet exist on a fresh install, because
            // FileOutputStream does not create parent directories.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            // An existing file is never overwritten, so data kept from earlier runs survives.
            if (!file.exists())
            {
                InputStream inputstream = GameHelper.activity.getResources().openRawResource(R.raw.game003);
                FileOutputStream fileoutputstream = null;
                boolean copied = false;
                try
                {
                    fileoutputstream = new FileOutputStream(file);
                    byte buffer[] = new byte[8192];
                    do
                    {
                        int count = inputstream.read(buffer);
                        // read returns -1 at end of stream, and a count of 0 also ends the loop.
                        if (count <= 0)
                            break;
                        fileoutputstream.write(buffer, 0, count);
                    } while (true);
                    fileoutputstream.close();
                    // Set only after the explicit close succeeds, so a failing final write or
                    // close counts as a failed copy.
                    copied = true;
                }
                finally
                {
                    try { if (fileoutputstream != null) fileoutputstream.close(); } catch (Exception e) { }
                    try { inputstream.close(); } catch (Exception e) { }
                    // Deletes a partial file so the next start retries the copy instead of keeping
                    // a truncated database.
                    if (!copied)
                        file.delete();
                }
            }
        }
        catch (Exception exception)
        {
            Log.e("Debug", "cp game003.sqlite to default db path error");
            // Without the copy the helper would open an empty database that later starts keep.
            throw new IllegalStateException("cp game003.sqlite to default db path error", exception);
        }
    }
}
