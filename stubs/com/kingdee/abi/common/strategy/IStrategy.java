// Stand-in for the analysis framework's strategy: a pluggable part kept under its id.
package com.kingdee.abi.common.strategy;

public interface IStrategy {

    String getId();
}
