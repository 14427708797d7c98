/*
 * Builds one DAO for each of the eleven tables and shares them through getters. The constructor
 * copies each DAO's config from the master's map, sets up an identity scope of the requested type
 * on the copy, then creates the DAO with that config. It registers each DAO under its entity class
 * so AbstractDaoSession's generic methods can find it. The configs are kept as fields so clear can
 * empty every identity scope at once.
 */
package com.calriza.callsup.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session over the app's database: one DAO per table.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope.
     */
    private final DaoConfig dBContactBeanDaoConfig;
    private final DaoConfig dBCountryBeanDaoConfig;
    private final DaoConfig dBMessageBeanDaoConfig;
    private final DaoConfig dBMyNumberBeanDaoConfig;
    private final DaoConfig dBNumFunctionBeanDaoConfig;
    private final DaoConfig dBOrderRecordBeanDaoConfig;
    private final DaoConfig dBRateBeanDaoConfig;
    private final DaoConfig dBRecordBeanDaoConfig;
    private final DaoConfig dBSmsRetaBeanDaoConfig;
    private final DaoConfig dBStateBeanDaoConfig;
    private final DaoConfig dBVoiceMailBeanDaoConfig;

    /**
     * One DAO per table, created once in the constructor and returned by the getters.
     */
    private final DBContactBeanDao dBContactBeanDao;
    private final DBCountryBeanDao dBCountryBeanDao;
    private final DBMessageBeanDao dBMessageBeanDao;
    private final DBMyNumberBeanDao dBMyNumberBeanDao;
    private final DBNumFunctionBeanDao dBNumFunctionBeanDao;
    private final DBOrderRecordBeanDao dBOrderRecordBeanDao;
    private final DBRateBeanDao dBRateBeanDao;
    private final DBRecordBeanDao dBRecordBeanDao;
    private final DBSmsRetaBeanDao dBSmsRetaBeanDao;
    private final DBStateBeanDao dBStateBeanDao;
    private final DBVoiceMailBeanDao dBVoiceMailBeanDao;

    /**
     * daoConfigMap must hold an entry for every DAO class below; a missing one makes get return
     * null and the clone call throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up next belongs to this session alone; sessions made
        // from one master then never share cached entities.
        dBContactBeanDaoConfig = daoConfigMap.get(DBContactBeanDao.class).clone();
        // type chooses the cache: Session keeps one object per row id, None keeps none.
        dBContactBeanDaoConfig.initIdentityScope(type);

        dBCountryBeanDaoConfig = daoConfigMap.get(DBCountryBeanDao.class).clone();
        dBCountryBeanDaoConfig.initIdentityScope(type);

        dBMessageBeanDaoConfig = daoConfigMap.get(DBMessageBeanDao.class).clone();
        dBMessageBeanDaoConfig.initIdentityScope(type);

        dBMyNumberBeanDaoConfig = daoConfigMap.get(DBMyNumberBeanDao.class).clone();
        dBMyNumberBeanDaoConfig.initIdentityScope(type);

        dBNumFunctionBeanDaoConfig = daoConfigMap.get(DBNumFunctionBeanDao.class).clone();
        dBNumFunctionBeanDaoConfig.initIdentityScope(type);

        dBOrderRecordBeanDaoConfig = daoConfigMap.get(DBOrderRecordBeanDao.class).clone();
        dBOrderRecordBeanDaoConfig.initIdentityScope(type);

        dBRateBeanDaoConfig = daoConfigMap.get(DBRateBeanDao.class).clone();
        dBRateBeanDaoConfig.initIdentityScope(type);

        dBRecordBeanDaoConfig = daoConfigMap.get(DBRecordBeanDao.class).clone();
        dBRecordBeanDaoConfig.initIdentityScope(type);

        dBSmsRetaBeanDaoConfig = daoConfigMap.get(DBSmsRetaBeanDao.class).clone();
        dBSmsRetaBeanDaoConfig.initIdentityScope(type);

        dBStateBeanDaoConfig = daoConfigMap.get(DBStateBeanDao.class).clone();
        dBStateBeanDaoConfig.initIdentityScope(type);

        // Any new table needs a config field, a clone and initIdentityScope here, a DAO below and
        // a registerDao call, in the same pattern as the others.
        dBVoiceMailBeanDaoConfig = daoConfigMap.get(DBVoiceMailBeanDao.class).clone();
        dBVoiceMailBeanDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, and each receives this session as well
        // as its own config.
        dBContactBeanDao = new DBContactBeanDao(dBContactBeanDaoConfig, this);
        dBCountryBeanDao = new DBCountryBeanDao(dBCountryBeanDaoConfig, this);
        dBMessageBeanDao = new DBMessageBeanDao(dBMessageBeanDaoConfig, this);
        dBMyNumberBeanDao = new DBMyNumberBeanDao(dBMyNumberBeanDaoConfig, this);
        dBNumFunctionBeanDao = new DBNumFunctionBeanDao(dBNumFunctionBeanDaoConfig, this);
        dBOrderRecordBeanDao = new DBOrderRecordBeanDao(dBOrderRecordBeanDaoConfig, this);
        dBRateBeanDao = new DBRateBeanDao(dBRateBeanDaoConfig, this);
        dBRecordBeanDao = new DBRecordBeanDao(dBRecordBeanDaoConfig, this);
        dBSmsRetaBeanDao = new DBSmsRetaBeanDao(dBSmsRetaBeanDaoConfig, this);
        dBStateBeanDao = new DBStateBeanDao(dBStateBeanDaoConfig, this);
        dBVoiceMailBeanDao = new DBVoiceMailBeanDao(dBVoiceMailBeanDaoConfig, this);

        // Registering by entity class lets session-level calls such as insert or load pick the
        // right DAO from an object's class.
        registerDao(DBContactBean.class, dBContactBeanDao);
        registerDao(DBCountryBean.class, dBCountryBeanDao);
        registerDao(DBMessageBean.class, dBMessageBeanDao);
        registerDao(DBMyNumberBean.class, dBMyNumberBeanDao);
        registerDao(DBNumFunctionBean.class, dBNumFunctionBeanDao);
        registerDao(DBOrderRecordBean.class, dBOrderRecordBeanDao);
        registerDao(DBRateBean.class, dBRateBeanDao);
        registerDao(DBRecordBean.class, dBRecordBeanDao);
        registerDao(DBSmsRetaBean.class, dBSmsRetaBeanDao);
        registerDao(DBStateBean.class, dBStateBeanDao);
        registerDao(DBVoiceMailBean.class, dBVoiceMailBeanDao);
    }

    /**
     * Empties the identity cache of every table so later loads build fresh objects from the
     * database; stored rows are not touched.
     */
    public void clear() {
        dBContactBeanDaoConfig.clearIdentityScope();
        dBCountryBeanDaoConfig.clearIdentityScope();
        dBMessageBeanDaoConfig.clearIdentityScope();
        dBMyNumberBeanDaoConfig.clearIdentityScope();
        dBNumFunctionBeanDaoConfig.clearIdentityScope();
        dBOrderRecordBeanDaoConfig.clearIdentityScope();
        dBRateBeanDaoConfig.clearIdentityScope();
        dBRecordBeanDaoConfig.clearIdentityScope();
        dBSmsRetaBeanDaoConfig.clearIdentityScope();
        dBStateBeanDaoConfig.clearIdentityScope();
        dBVoiceMailBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance on every call for the life of the session.
     */
    public DBContactBeanDao getDBContactBeanDao() {
        return dBContactBeanDao;
    }

    public DBCountryBeanDao getDBCountryBeanDao() {
        return dBCountryBeanDao;
    }

    public DBMessageBeanDao getDBMessageBeanDao() {
        return dBMessageBeanDao;
    }

    public DBMyNumberBeanDao getDBMyNumberBeanDao() {
        return dBMyNumberBeanDao;
    }

    public DBNumFunctionBeanDao getDBNumFunctionBeanDao() {
        return dBNumFunctionBeanDao;
    }

    public DBOrderRecordBeanDao getDBOrderRecordBeanDao() {
        return dBOrderRecordBeanDao;
    }

    public DBRateBeanDao getDBRateBeanDao() {
        return dBRateBeanDao;
    }

    public DBRecordBeanDao getDBRecordBeanDao() {
        return dBRecordBeanDao;
    }

    public DBSmsRetaBeanDao getDBSmsRetaBeanDao() {
        return dBSmsRetaBeanDao;
    }

    public DBStateBeanDao getDBStateBeanDao() {
        return dBStateBeanDao;
    }

    public DBVoiceMailBeanDao getDBVoiceMailBeanDao() {
        return dBVoiceMailBeanDao;
    }
}
