// Stand-in for the analysis framework's object that a global session caches under its own key.
package com.kingdee.abi.common.cache;

import java.io.Serializable;

public interface ISessionCacheable extends Serializable {

    String getCacheKey();
}
