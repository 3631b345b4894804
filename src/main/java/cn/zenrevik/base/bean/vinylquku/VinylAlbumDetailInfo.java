package cn.zenrevik.base.bean.vinylquku;

import java.util.List;

/**
 * Only info and tracks are stored. The other setters keep nothing, so values passed to them cannot
 * be read back.
 */
public class VinylAlbumDetailInfo extends BaseVinylItem {
    private Section info;
    private List<VinylMusicInfo> tracks;

    public Section getInfo() {
        return this.info;
    }

    /**
     * Null until setTracks is called.
     */
    public List<VinylMusicInfo> getTracks() {
        return this.tracks;
    }

    public void setCount(int i) {

    }

    public void setCover(String str) {

    }

    public void setSort(int i) {

    }

    public void setStatus(int i) {

    }

    public void setInfo(Section section) {
        this.info = section;
    }

    public void setVip(Boolean bool) {

    }

    public void setTags(List<List<String>> list) {

    }

    /**
     * Keeps the caller's list reference, so later changes by the caller show through getTracks.
     */
    public void setTracks(List<VinylMusicInfo> list) {
        this.tracks = list;
    }

    public void setTitle(String str) {

    }

    public void setSubtitle(String str) {

    }

    public void setIntro(String str) {

    }

    public void setPublisher(String str) {

    }

    public void setLanguage(String str) {

    }

    public void setRegion(String str) {

    }

    public void setGenre(String str) {

    }

    /**
     * Section stores only its name and id. Credit and Track keep none of their setter values, and the
     * lists passed to setTracks, setCredits and similar setters are not retained.
     */
    public static class Section {
        private String name;
        private String id;

        public static class Credit {
            public void setRole(String str) {

            }

            public void setName(String str) {

            }

            public void setAlias(String str) {

            }

            public void setLink(String str) {

            }
        }

        public static class Track {
            public void setTitle(String str) {

            }

            public void setArtist(String str) {

            }

            public void setAlbum(String str) {

            }

            public void setDuration(String str) {

            }

            public void setId(String str) {

            }

            public void setUrl(String str) {

            }

            public void setLyric(String str) {

            }
        }

        public String getName() {
            return this.name;
        }

        public void setIndex(int i) {

        }

        public void setId(String str) {
            this.id = str;
        }

        /**
         * The id given to setId: the album this section describes.
         */
        public String getAlbumId() {
            return this.id;
        }

        public void setTracks(List<Track> list) {

        }

        public void setExtraTracks(List<Track> list) {

        }

        public void setCredits(List<Credit> list) {

        }

        public void setLabel(String str) {

        }

        public void setCopyright(String str) {

        }

        public void setVersion(String str) {

        }

        public void setGenreName(String str) {

        }

        public void setBonusTracks(List<Track> list) {

        }

        public void setHiddenTracks(List<Track> list) {

        }

        public void setName(String str) {
            this.name = str;
        }

        public void setDescription(String str) {

        }
    }
}
