package kd.bos.service.upgrade;

/**
 * Stand-in for the Kingdee platform's upgrade service: called after the platform runs an upgrade SQL file
 * on a database route.
 */
public interface IUpgradeService {

    UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
