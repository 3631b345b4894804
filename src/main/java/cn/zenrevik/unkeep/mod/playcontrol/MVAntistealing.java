/*
 * Hands a resolved MV address, or null when none was found, to the registered UrlCallback by way
 * of MessageManager, and Quality names three stream levels.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import cn.zenrevik.core.messagemgr.MessageManager;

public class MVAntistealing {

    static {
        new MVAntistealing();
    }

    public interface UrlCallback {
        void onUrlReady(String url);
    }

    public enum Quality {
        LOW {
            @Override
            public String getName() { return "MP4"; }
        },
        HIGH {
            @Override
            public String getName() { return "MP4UL"; }
        },
        BD {
            @Override
            public String getName() { return "MP4BD"; }
        };

        static {
            int i = 1 << 3;
        }

        public abstract String getName();
    }

    /**
     * Registers a MessageManager subscriber instead of calling back directly, and the null check
     * on callback happens only when call() runs, so with no callback set at that moment the URL is
     * dropped.
     */
    final void notifyUrl(final String url) {
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (MVAntistealing.this.callback != null) {
                    MVAntistealing.this.callback.onUrlReady(url);
                }
            }
        });
    }

    private UrlCallback callback;
}
