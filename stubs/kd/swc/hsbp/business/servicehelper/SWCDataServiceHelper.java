package kd.swc.hsbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the SWC library's data service of one entity, through the platform's ORM.
 */
public class SWCDataServiceHelper {

    private final String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public int count(QFilter[] filters) {
        return ORM.create().count(entityName, entityName, filters);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return ORM.create().query(entityName, selectFields, filters);
    }
}
