/*
 * Maps NewsDB objects to rows of the NEWS_DB table through greenDAO's AbstractDao. The static
 * createTable and dropTable are used by DaoMaster. Instances come from DaoSession and are driven
 * by the base class, which calls bindValues on writes and readKey or readEntity on reads. The
 * three columns _id, NEWS_ID, NEWS_DATA must keep one order across Properties, the CREATE
 * statement, the bind positions 1 to 3 and the cursor offsets 0 to 2.
 */
package com.renlerio.lol.ui.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NEWS_DB" (entity NewsDB).
 */
public class NewsDao extends AbstractDao<NewsDB, Long> {

    public static final String TABLENAME = "NEWS_DB";

    /**
     * Properties of entity NewsDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The ordinal 1 matches cursor offset + 1 and bind position 2.
         */
        public final static Property NewsId = new Property(1, String.class, "newsId", false, "NEWS_ID");
        public final static Property NewsData = new Property(2, String.class, "newsData", false, "NEWS_DATA");
    }

    public NewsDao(DaoConfig config) {
        super(config);
    }

    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes the CREATE fail when NEWS_DB already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is SQLite's rowid alias, so rows inserted without an id get one assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NEWS_ID\" TEXT," +
                "\"NEWS_DATA\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewsDB entity) {
        // Clears earlier bindings so that any column skipped below for a null field is written as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound and lets SQLite pick the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String newsId = entity.getNewsId();
        if (newsId != null) {
            stmt.bindString(2, newsId);
        }
        String newsData = entity.getNewsData();
        if (newsData != null) {
            stmt.bindString(3, newsData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The column at offset is _id. A NULL key is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NewsDB readEntity(Cursor cursor, int offset) {
        // Builds a new object from the three columns that start at offset. Each NULL column
        // becomes a null field.
        NewsDB entity = new NewsDB(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NewsDB entity, int offset) {
        // Refills an existing object in place with the same mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNewsData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(NewsDB entity, long rowId) {
        // Stores the new rowid on the entity, so it can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NewsDB entity) {
        // Returns null for a null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows rows of this table to be updated by key.
        return true;
    }

}
