/*
 * Receives the per-cycle startup strategy's answer and passes it, with its StartupLoginResult, to
 * StrongLoginManager.applyStrategyOne, which fills configB and touches the result.
 */
package cn.zenrevik.mod.stronglogin;

public final class StrategyOneCallback implements LoginStrategyCallback {
    public final StrongLoginManager manager;
    public final StartupLoginResult result;

    public StrategyOneCallback(StrongLoginManager manager, StartupLoginResult result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final void onCheckResult(boolean needLogin, int noShowType) {
        StrongLoginManager.applyStrategyOne(this.manager, this.result, needLogin, noShowType);
    }
}
