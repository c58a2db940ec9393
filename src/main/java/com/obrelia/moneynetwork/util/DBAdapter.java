/*
 * Wraps one SQLite database, created by the nested helper with a single error-message table, and
 * exposes transactions, raw queries and error-row reads and writes over it. Callers fetch the
 * shared adapter through getInstance and call openDataBase, which stores the writable handle in db
 * and sets isOpen; every query and write then goes through that one handle. The batch methods
 * iterateErrorMessage and upsertErrorMessage open the database themselves and write each error
 * from a reply inside one transaction, while the other data methods expect the handle to be open
 * already. Returned cursors belong to the caller, who must close them.
 */
package com.obrelia.moneynetwork.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.vo.reply.InitialReplyVO;

/**
 * 
 * A light weight database adapter to interact with the powered device.
 * 
 */

public class DBAdapter {

    private Context mContext;
    private DataBaseHelper DBHelper;
    private SQLiteDatabase db;
    private static final String TAG = DBAdapter.class.getSimpleName();
    /**
     * Shared instance handed out by getInstance; it keeps whichever Context built it.
     */
    private static DBAdapter dbadapter = null;

    /**
     * Creates the adapter on the first call only; on later calls ctx is ignored and the existing
     * adapter is returned.
     */
    public static DBAdapter getInstance(Context ctx)
    {
        if (dbadapter == null) {
            dbadapter = new DBAdapter(ctx);
        }
        return dbadapter;
    }

    /**
     * Public as well, so extra adapters can be built beside the shared one, each with its own
     * helper. The log line prints the package name, or a placeholder when the context or its
     * package name is null.
     */
    public DBAdapter(Context ctx) {
        this.mContext = ctx;
        Log.d(TAG, (((this.mContext != null) && (this.mContext
                .getPackageName() != null)) ? this.mContext.getPackageName()
                : "EMPTY CONTEXT"));
        DBHelper = new DataBaseHelper(ctx);
    }

    /**
     * Schema version is fixed at 1; onCreate runs the first time the database file is opened
     * through getWritableDatabase.
     */
    private static class DataBaseHelper extends SQLiteOpenHelper {

        DataBaseHelper(Context context) {
            super(context, Constants.DB.DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The transaction makes table creation all-or-nothing.
            db.beginTransaction();
            try {
                db.execSQL(DataBase.DDL.getTableCreationQuery(Constants.DB.ERROR_TABLE_NAME));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Drops the error table and rebuilds it, so every stored error row is lost on a version
         * change; the drop commits before onCreate starts its own transaction.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.beginTransaction();
            try {
                db.execSQL(DataBase.DDL.dropTableQuery(Constants.DB.ERROR_TABLE_NAME));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            onCreate(db);
        }
    }

    /**
     * Only stores the writable handle and leaves isOpen alone, which openDataBase sets.
     * getWritableDatabase runs onCreate or onUpgrade first when needed, and db stays null until
     * this runs.
     */
    DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper, and with it the handle, only when the adapter was marked open; db still
     * refers to the closed handle afterwards.
     */
    public void close() {
        if (isOpen)
            DBHelper.close();
        isOpen = false;
    }

    /**
     * These three pass straight to the open handle; each beginTransaction needs a matching
     * endTransaction, with setTransactionSuccessful in between to commit rather than roll back.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    /**
     * Set by openDataBase and cleared by close; volatile makes the flag's latest value visible to
     * other threads.
     */
    private volatile boolean isOpen = false;

    /**
     * Calls open only while the adapter is not marked open, so repeated calls reuse the same
     * handle.
     */
    public void openDataBase() {
        if (!isOpen) {
            open();
        }

        isOpen = true;
    }

    public void closeDataBase() {
        if (isOpen) {
            close();
            isOpen = false;
        }

    }

    /**
     * The array binds to the ? placeholders in sql in order, not to column names.
     */
    public Cursor executeSQL(String sql, String[] columns) {

        return db.rawQuery(sql, columns);

    }

    /**
     * SQLiteDatabase.insert reports a failure such as a constraint violation as row id -1 instead
     * of throwing.
     */
    public void insert(String table, String[] columns, ContentValues someValues) {
        db.insert(table, null, someValues);
    }

    /**
     * Because the table is unique on error_id and error_locale, inserting a pair that already
     * exists fails inside SQLiteDatabase.insert instead of replacing the message. Exceptions are
     * printed and not rethrown.
     */
    public void insertErrors(String errorId, String errorMessage, String errorLocale) {
        try {

            ContentValues a_content = new ContentValues();
            a_content.put("error_id", errorId);
            a_content.put("error_message", errorMessage);
            a_content.put("error_locale", errorLocale);
            db.insert(Constants.DB.ERROR_TABLE_NAME, null, a_content);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateErrorMessage(String errorId, String errorMessage, String errorLocale) {
        try {
            // Matches on both id and locale, so only that language's message changes.
            // String.valueOf turns a null id or locale into the text null, which matches only rows
            // that store that text.
            String a_strFilter = "error_id" + "=?" + " and " + "error_locale" + " = ?";
            ContentValues a_content = new ContentValues();
            a_content.put("error_message", errorMessage);
            db.update(Constants.DB.ERROR_TABLE_NAME, a_content, a_strFilter,
                    new String[] { String.valueOf(errorId), String.valueOf(errorLocale) });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each reply error, checks for an existing row, then updates it or inserts a new one, all
     * in one transaction. For example, with (E1, en) stored and (E2, en) new, E1's message is
     * updated, E2 is inserted, and both commit at endTransaction.
     */
    public void iterateErrorMessage(InitialReplyVO anInitialReplyVO) {
        openDataBase();
        db.beginTransaction();
        for (int i = 0; i < anInitialReplyVO.getErrorCount(); i++) {
            Cursor a_errorCursor = getErrorMessageWithIdAndLocale(anInitialReplyVO.getErrors().get(i).getKey(), anInitialReplyVO.getErrors()
                    .get(i).getLocale());
            if (a_errorCursor.getCount() > 0) {
                updateErrorMessage(anInitialReplyVO.getErrors().get(i).getKey(), anInitialReplyVO.getErrors().get(i).getContent(),
                        anInitialReplyVO.getErrors().get(i).getLocale());
            } else {
                insertErrors(anInitialReplyVO.getErrors().get(i).getKey(), anInitialReplyVO.getErrors().get(i).getContent(), anInitialReplyVO
                        .getErrors().get(i).getLocale());
            }
            // Closed on every pass so cursors do not pile up across the loop.
            a_errorCursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same result as iterateErrorMessage, but one compiled statement is reused for every error,
     * with no lookup before each write.
     */
    public void upsertErrorMessage(InitialReplyVO anInitialReplyVO) {
        openDataBase();
        db.beginTransaction();
        SQLiteStatement a_upsertErrorStatement = null;
        try {
        // OR REPLACE relies on the UNIQUE (error_id, error_locale) constraint: a row with the same
        // pair is deleted and written again with the new message.
        String a_upsertErrorSql = "Insert or Replace into Error_Messages (error_id, error_message, error_locale) values(?,?,?)";
        a_upsertErrorStatement = db.compileStatement(a_upsertErrorSql);

        int a_errorMsgCount = anInitialReplyVO.getErrorCount();
        for (int i = 0; i < a_errorMsgCount; ++i) {

            // bindString throws IllegalArgumentException on a null value; the finally block then
            // ends the transaction without success, which rolls back rows already written in this
            // call.
            a_upsertErrorStatement.bindString(1, anInitialReplyVO.getErrors().get(i).getKey());
            a_upsertErrorStatement.bindString(2, anInitialReplyVO.getErrors().get(i).getContent());
            a_upsertErrorStatement.bindString(3, anInitialReplyVO.getErrors().get(i).getLocale());
            a_upsertErrorStatement.execute();
        }
        // Marked successful only after every row has executed.
        db.setTransactionSuccessful();
        } finally {
            if (a_upsertErrorStatement != null) {
                a_upsertErrorStatement.close();
            }
            // Runs on every path, so the statement is released and the transaction begun above
            // always ends.
            db.endTransaction();
        }
    }

    /**
     * Cursor columns are error_id, error_message and error_locale, in that order.
     */
    public Cursor getAllErrorMessage() {

        StringBuilder a_errorSql = new StringBuilder(500);
        a_errorSql.append("Select error_id,error_message,error_locale from ");
        a_errorSql.append(Constants.DB.ERROR_TABLE_NAME);
        Cursor aCursor = db.rawQuery(a_errorSql.toString(), null);
        return aCursor;
    }

    /**
     * Can return several rows for one id, one for each stored locale.
     */
    public Cursor getErrorMessageWithId(String errorId) {

        StringBuilder a_errorSql = new StringBuilder(500);
        a_errorSql.append("Select error_message from ");
        a_errorSql.append(Constants.DB.ERROR_TABLE_NAME);
        a_errorSql.append(" where error_id = ");
        a_errorSql.append(" ? ");
        a_errorSql.append(" ;");
        Cursor aCursor = db.rawQuery(a_errorSql.toString(), new String[] { String.valueOf(errorId) });
        return aCursor;
    }

    /**
     * The unique pair constraint leaves at most one row for a given non-null id and locale, which
     * is what iterateErrorMessage's count check relies on.
     */
    public Cursor getErrorMessageWithIdAndLocale(String errorId, String errorLocale) {

        StringBuilder a_errorSql = new StringBuilder(500);
        a_errorSql.append("Select error_message from ");
        a_errorSql.append(Constants.DB.ERROR_TABLE_NAME);
        a_errorSql.append(" where error_id = ");
        a_errorSql.append(" ?");
        a_errorSql.append(" and error_locale = ? ");
        a_errorSql.append(" ;");
        Cursor aCursor = db.rawQuery(a_errorSql.toString(),
                new String[] { String.valueOf(errorId), String.valueOf(errorLocale) });
        return aCursor;
    }

    /**
     * Removes every row but keeps the table. Unlike the batch methods it does not call
     * openDataBase, so the handle must already be open.
     */
    public void clearErrorMessage() {
        StringBuilder a_errorSql = new StringBuilder(500);
        a_errorSql.append("DELETE FROM ");
        a_errorSql.append(Constants.DB.ERROR_TABLE_NAME);
        db.beginTransaction();
        db.execSQL(a_errorSql.toString());
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
