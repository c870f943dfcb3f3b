/*
 * Builds one DAO for each of the three entities on a given database and registers each one under
 * its entity class. Every DaoConfig comes from DaoMaster's shared map and is cloned before its
 * identity scope is set. That way the template stays untouched and each session gets its own
 * scope. The getters return the same DAO instances for as long as the session lives.
 */
package com.renlerio.lol.ui.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session on "LOL-db" holding one DAO per entity: accounts, news history and xiu votes.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig xiuMsgDaoConfig;

    private final AccountDao accountDao;
    private final NewsDao newsDao;
    private final XiuMsgDao xiuMsgDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map holds only the DAO classes DaoMaster registered, and a class missing from it
        // would give null here.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        xiuMsgDaoConfig = daoConfigMap.get(XiuMsgDao.class).clone();
        xiuMsgDaoConfig.initIdentityScope(type);

        accountDao = new AccountDao(accountDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        xiuMsgDao = new XiuMsgDao(xiuMsgDaoConfig, this);

        // Maps each entity class to its DAO, so session calls that take only an entity can find
        // the right table.
        registerDao(Account.class, accountDao);
        registerDao(NewsDB.class, newsDao);
        registerDao(XiuMesg.class, xiuMsgDao);
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public XiuMsgDao getXiuDao() {
        return xiuMsgDao;
    }

}
