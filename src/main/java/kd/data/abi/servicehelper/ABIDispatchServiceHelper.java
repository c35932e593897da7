/*
 * Sends a call to a named service method under the data cloud and abi app, logging platform errors
 * as warnings before rethrowing them unchanged.
 */
package kd.data.abi.servicehelper;

import com.kingdee.abi.util.LogUtil;

import kd.bos.exception.KDException;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.data.abi.APPMetaData;

public class ABIDispatchServiceHelper {

    /**
     * Invokes a business service method of the ABI app.
     */
    public static Object dispatch(String serviceName, String methodName, Object... paras) {
        try {
            return DispatchServiceHelper.invokeBizService(APPMetaData.CLOUD_ID, APPMetaData.APP_ID, serviceName, methodName, paras);
        } catch (KDException kdException) {
            LogUtil.warn("ABI dispatch error " + kdException.getMessage());
            throw kdException;
        }
    }

}
