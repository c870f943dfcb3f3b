/*
 * Maps Account objects to rows of the ACCOUNT table through greenDAO's AbstractDao. DaoMaster
 * calls the static createTable and dropTable before any DAO exists, while DaoSession builds
 * instances from a DaoConfig. When the base class writes, it calls bindValues; when it reads a
 * cursor, it calls readKey and readEntity. The column order _id, U_ID, S_ID, INFO has to stay the
 * same across Properties, the CREATE statement, the 1-based bind indexes and the 0-based cursor
 * offsets. A null field is stored as SQL NULL and read back as null.
 */
package com.renlerio.lol.ui.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT" (entity Account).
 */
public class AccountDao extends AbstractDao<Account, Long> {

    /**
     * Must match the table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which matches the offset readEntity adds to
         * its cursor offset. Id is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UId = new Property(1, String.class, "uId", false, "U_ID");
        public final static Property SId = new Property(2, String.class, "sId", false, "S_ID");
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
    }

    public AccountDao(DaoConfig config) {
        super(config);
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a second call leaves an existing table alone. With false, the
        // statement fails if ACCOUNT already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, an INTEGER PRIMARY KEY column is the rowid, so an insert that leaves _id
        // unbound gets the next rowid assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"U_ID\" TEXT," +
                "\"S_ID\" TEXT," +
                "\"INFO\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Account entity) {
        // A field skipped for being null must go in as NULL, not as a value left over from an
        // earlier bind on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // Bind indexes start at 1, so id goes to position 1. A null id leaves _id NULL, and SQLite
        // then assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uId = entity.getuId();
        if (uId != null) {
            stmt.bindString(2, uId);
        }
        String sId = entity.getsId();
        if (sId != null) {
            stmt.bindString(3, sId);
        }
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor. The isNull check turns a
        // NULL key into null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        Account entity = new Account(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Overwrites every field of an existing object in place, using the same offsets and null
        // handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setuId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setsId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Account entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so later updates and deletes by
        // key find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Account entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
