/*
 * Holds the cloud and app identifiers used for platform dispatch and the database route for ABI
 * data.
 */
package kd.data.abi;

import kd.bos.db.DBRoute;

public class APPMetaData {

    // for bos
    public static final String CLOUD_ID = "data";
    public static final String APP_ID = "abi";

    // for ABI DB
    public static final DBRoute ABI_DB_ROUTE = DBRoute.of("sys.abi");
}
