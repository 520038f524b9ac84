package kd.bos.db.tx;

/**
 * Stand-in for the Kingdee platform's transactions: see {@link TXHandle}.
 */
public class TX {

    public static TXHandle required() {
        return new TXHandle();
    }
}
