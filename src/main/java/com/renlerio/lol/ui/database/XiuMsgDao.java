/*
 * Maps XiuMesg objects to rows of the XiuMsgLike table through greenDAO's AbstractDao. DaoMaster
 * creates and drops the table through the static methods. DaoSession owns the instance, and the
 * base class calls bindValues on writes and readEntity on reads. The columns _id, _msgId, _like
 * keep one order in Properties, the CREATE statement, the bind positions 1 to 3 and the cursor
 * offsets 0 to 2. Null fields travel as SQL NULL in both directions.
 */
package com.renlerio.lol.ui.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "XiuMsgLike" (entity XiuMesg); XiuAdapter reads the same table and columns with a raw query.
 */
public class XiuMsgDao extends AbstractDao<XiuMesg, Long> {

    /**
     * This is the exact name used by the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "XiuMsgLike";

    /**
     * Properties of entity XiuMesg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The column names carry a leading underscore, and any raw query on this table has to use
         * them exactly as written here.
         */
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "_msgId");
        public final static Property Like = new Property(2, String.class, "like", false, "_like");
    }

    public XiuMsgDao(DaoConfig config) {
        super(config);
    }

    public XiuMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, the statement fails when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is the rowid alias, so SQLite assigns it when an insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"XiuMsgLike\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"_msgId\" TEXT," +
                "\"_like\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XiuMsgLike\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, XiuMesg entity) {
        // Resets all positions, so that a null msgId or like is stored as NULL and not as an older
        // bound value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key to SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
        String like = entity.getLike();
        if (like != null) {
            stmt.bindString(3, like);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's starting offset. NULL comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public XiuMesg readEntity(Cursor cursor, int offset) {
        // Offsets +1 and +2 map to _msgId and _like, in the order the Properties ordinals give.
        XiuMesg entity = new XiuMesg(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, XiuMesg entity, int offset) {
        // Fills an existing object in place with the same column mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLike(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(XiuMesg entity, long rowId) {
        // Writes the assigned rowid back, so the entity can be updated or deleted by key later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(XiuMesg entity) {
        // A null entity has no key, so null is returned.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets update() rewrite an existing vote row by its key.
        return true;
    }

}
