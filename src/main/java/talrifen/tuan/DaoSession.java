/*
 * Builds one DAO for each of six entity types over a single database and keeps them for the life
 * of the session. The constructor clones each shared DaoConfig from the map and initializes its
 * identity scope with the given type, so the entity caches belong to this session alone. Only then
 * are the DAOs built on those configs and registered by entity class. clear empties all six
 * caches, and the getters return the instances created here.
 */
package talrifen.tuan;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBMessageDaoConfig;
    private final DaoConfig dBThreadDaoConfig;
    private final DaoConfig dBGroupDaoConfig;
    private final DaoConfig dBUserDaoConfig;
    private final DaoConfig dBSlideNodeDaoConfig;
    private final DaoConfig dBTalkClipDaoConfig;

    private final DBMessageDao dBMessageDao;
    private final DBThreadDao dBThreadDao;
    private final DBGroupDao dBGroupDao;
    private final DBUserDao dBUserDao;
    private final DBSlideNodeDao dBSlideNodeDao;
    private final DBTalkClipDao dBTalkClipDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope off the config in the shared map, so
        // another session built from the same map gets its own cache; a map with no entry for a
        // DAO class makes get return null and the clone call throw.
        dBMessageDaoConfig = daoConfigMap.get(DBMessageDao.class).clone();
        dBMessageDaoConfig.initIdentityScope(type);

        dBThreadDaoConfig = daoConfigMap.get(DBThreadDao.class).clone();
        dBThreadDaoConfig.initIdentityScope(type);

        dBGroupDaoConfig = daoConfigMap.get(DBGroupDao.class).clone();
        dBGroupDaoConfig.initIdentityScope(type);

        dBUserDaoConfig = daoConfigMap.get(DBUserDao.class).clone();
        dBUserDaoConfig.initIdentityScope(type);

        dBSlideNodeDaoConfig = daoConfigMap.get(DBSlideNodeDao.class).clone();
        dBSlideNodeDaoConfig.initIdentityScope(type);

        dBTalkClipDaoConfig = daoConfigMap.get(DBTalkClipDao.class).clone();
        dBTalkClipDaoConfig.initIdentityScope(type);

        // Each DAO is built after its config's scope is set, because the DAO receives that config;
        // passing this links the DAO to the session.
        dBMessageDao = new DBMessageDao(dBMessageDaoConfig, this);
        dBThreadDao = new DBThreadDao(dBThreadDaoConfig, this);
        dBGroupDao = new DBGroupDao(dBGroupDaoConfig, this);
        dBUserDao = new DBUserDao(dBUserDaoConfig, this);
        dBSlideNodeDao = new DBSlideNodeDao(dBSlideNodeDaoConfig, this);
        dBTalkClipDao = new DBTalkClipDao(dBTalkClipDaoConfig, this);

        // Registration maps each entity class to its DAO so that session-level operations on an
        // entity reach the right one.
        registerDao(DBMessage.class, dBMessageDao);
        registerDao(DBThread.class, dBThreadDao);
        registerDao(DBGroup.class, dBGroupDao);
        registerDao(DBUser.class, dBUserDao);
        registerDao(DBSlideNode.class, dBSlideNodeDao);
        registerDao(DBTalkClip.class, dBTalkClipDao);
    }
    
    /**
     * Empties the identity scopes of all six DAOs, so entities loaded later are built from the
     * database instead of taken from the cache; rows in the database are not touched.
     */
    public void clear() {
        dBMessageDaoConfig.getIdentityScope().clear();
        dBThreadDaoConfig.getIdentityScope().clear();
        dBGroupDaoConfig.getIdentityScope().clear();
        dBUserDaoConfig.getIdentityScope().clear();
        dBSlideNodeDaoConfig.getIdentityScope().clear();
        dBTalkClipDaoConfig.getIdentityScope().clear();
    }

    public DBMessageDao getDBMessageDao() {
        return dBMessageDao;
    }

    public DBThreadDao getDBThreadDao() {
        return dBThreadDao;
    }

    public DBGroupDao getDBGroupDao() {
        return dBGroupDao;
    }

    public DBUserDao getDBUserDao() {
        return dBUserDao;
    }

    public DBSlideNodeDao getDBSlideNodeDao() {
        return dBSlideNodeDao;
    }

    public DBTalkClipDao getDBTalkClipDao() {
        return dBTalkClipDao;
    }

}
