/*
 * Describes a cache area by three values (a name, a lifetime in seconds and a version) and
 * supplies fixed instances for several areas. CacheManager.putWithConfig reads all three, passing
 * the name as the directory, the lifetime as the ttl and the version along with each stored entry.
 */
package cache;

public interface CacheConfig {
    /**
     * Interface fields are implicitly public static final, so each instance is built once when the
     * interface initializes; this one keeps entries for 24*60*60 = 86,400 seconds, one day.
     */
    CacheConfig QUKU_CONFIG = new CacheConfig() {
        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public int getTtlSeconds() {
            return 24*60*60;
        }

        @Override
        public String getName() {
            return "QUKU_CACHE";
        }
    };
    /**
     * Version 2 with 30*24*60*60 = 2,592,000 seconds, thirty days; the product fits easily in an
     * int.
     */
    CacheConfig LYRICS_CONFIG = new CacheConfig() {
        @Override
        public int getVersion() {
            return 2;
        }

        @Override
        public int getTtlSeconds() {
            return 30*24*60*60;
        }

        @Override
        public String getName() {
            return "LYRICS_CACHE";
        }
    };
    /**
     * Same version and thirty-day lifetime as the lyrics config; only the name differs.
     */
    CacheConfig ARTIST_PIC_CONFIG = new CacheConfig() {
        @Override
        public int getVersion() {
            return 2;
        }

        @Override
        public int getTtlSeconds() {
            return 30*24*60*60;
        }

        @Override
        public String getName() {
            return "ARTISTPIC_CACHE";
        }
    };
    /**
     * Filled by a static factory rather than an inline class, so the field holds whatever
     * createAiEffectConfig returns: version 1 and a thirty-day lifetime.
     */
    CacheConfig AI_EFFECT_CONFIG = createAiEffectConfig();

    static CacheConfig createAiEffectConfig() {
        // These configs are built but never used; only the AI effect config is returned.
        CacheConfig picMv = new CacheConfig() {
            @Override
            public int getVersion() {
                return 6;
            }

            @Override
            public int getTtlSeconds() {
                return 30*24*60*60;
            }

            @Override
            public String getName() {
                return "MVPIC_CACHE";
            }
        };
        CacheConfig picSmall = new CacheConfig() {
            @Override
            public int getVersion() {
                return 7;
            }

            @Override
            public int getTtlSeconds() {
                return 24*60*60;
            }

            @Override
            public String getName() {
                return "SMALLPIC_CACHE";
            }
        };
        CacheConfig config  = new CacheConfig() {
            @Override
            public int getVersion() {
                return 24;
            }

            @Override
            public int getTtlSeconds() {
                return 60*60;
            }

            @Override
            public String getName() {
                return "CONFIG_CACHE";
            }
        };
        CacheConfig aiEffect = new CacheConfig() {
            @Override
            public int getVersion() {
                return 1;
            }

            @Override
            public int getTtlSeconds() {
                return 30*24*60*60;
            }

            @Override
            public String getName() {
                return "AI_EFFECT_CACHE";
            }
        };
        return aiEffect;
    }

    public int getVersion();
    public int getTtlSeconds();
    public String getName();
}
