package kd.bos.id;

import kd.bos.db.DB;

/**
 * Stand-in for the Kingdee platform's id service: ids from the one counter of {@link DB}.
 */
public class IDService {

    private static final IDService INSTANCE = new IDService();

    public static IDService get() {
        return INSTANCE;
    }

    public long[] genLongIds(int count) {
        return DB.genGlobalLongIds(count);
    }
}
