package cn.zenrevik.bean;

import java.util.List;

/**
 * The charge policy answer for audiobook albums, decoded with Gson: the result text ("ok" on
 * success) and, per album, its pay rules.
 */
public class PolicyInfo {
    private String result;
    private List<AlbumsBean> albums;

    public String getResult() {
        return this.result;
    }

    public List<AlbumsBean> getAlbums() {
        return this.albums;
    }

    public static class AlbumsBean {
        private String name;
        private int albumid;
        private List<AlbumPayRulesBean> albumPayRules;

        public String getName() {
            return this.name;
        }

        public int getAlbumid() {
            return this.albumid;
        }

        public List<AlbumPayRulesBean> getAlbumPayRules() {
            return this.albumPayRules;
        }

        /**
         * One way of paying for the album: the policy code and its price.
         */
        public static class AlbumPayRulesBean {
            private int policy;
            private int price;

            public int getPolicy() {
                return this.policy;
            }

            public int getPrice() {
                return this.price;
            }
        }
    }
}
