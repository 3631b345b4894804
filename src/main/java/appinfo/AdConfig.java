package appinfo;

/**
 * 崩溃上报用的应用信息：the app (channel) name, version, build date and whether it is a debug
 * build. Built with {@link AppInfoBuilder}.
 */
public final class AdConfig {
    private final String appName;
    private final String version;
    private final String buildDate;
    private final boolean debug;

    private AdConfig(AppInfoBuilder builder) {
        this.appName = builder.appName;
        this.version = builder.version;
        this.buildDate = builder.buildDate;
        this.debug = builder.debug;
    }

    /** The channel reports are filed under: the app name given to the builder. */
    public String getChannel() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDebug() {
        return debug;
    }

    /** When the package was built. */
    public String getPackTime() {
        return buildDate;
    }

    /**
     * Whether the crash reporter may start on a pool thread. The builder offers no such choice,
     * so it starts on the caller's thread, before anything can crash unreported.
     */
    public boolean isAsyncInit() {
        return false;
    }

    public static final class AppInfoBuilder {
        private String appName;
        private String version;
        private String buildDate;
        private boolean debug;

        public AppInfoBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public AppInfoBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public AppInfoBuilder setBuildDate(String buildDate) {
            this.buildDate = buildDate;
            return this;
        }

        public AppInfoBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
