package cn.zenrevik.base.log;

/**
 * Whether xlog is mounted. XLogManager sets it once xlog is open and clears it on release; until
 * then XlogPrinter writes nothing to xlog and KwLogger prints to the console instead.
 */
public final class DebugSwitch {
  public static final DebugSwitch INSTANCE = new DebugSwitch();

  private volatile boolean xlogMounted;

  private DebugSwitch() {
  }

  public boolean isEnabled() {
    return xlogMounted;
  }

  public void setXlogMounted(boolean mounted) {
    this.xlogMounted = mounted;
  }
}
