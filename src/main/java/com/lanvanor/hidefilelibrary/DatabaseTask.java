/*
 * Callback contract: the implementer receives an open SQLiteDatabase and runs its work against it.
 */
package com.lanvanor.hidefilelibrary;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseTask {

    public void process(SQLiteDatabase db);
}
