/*
 * Receives the date-range startup strategy's answer and passes it, with its StartupLoginResult, to
 * StrongLoginManager.applyStrategyTwo, which fills configA and touches the result.
 */
package cn.zenrevik.mod.stronglogin;

public final class StrategyTwoCallback implements LoginStrategyCallback {
    public final StrongLoginManager manager;
    public final StartupLoginResult result;

    public StrategyTwoCallback(StrongLoginManager manager, StartupLoginResult result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final void onCheckResult(boolean needLogin, int noShowType) {
        StrongLoginManager.applyStrategyTwo(this.manager, this.result, needLogin, noShowType);
    }
}
