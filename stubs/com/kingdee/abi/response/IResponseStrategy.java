// Stand-in for the analysis framework's strategy that decides how error responses look.
package com.kingdee.abi.response;

import com.kingdee.abi.common.strategy.IStrategy;

public interface IResponseStrategy extends IStrategy {

    boolean isShowStackTrace();
}
