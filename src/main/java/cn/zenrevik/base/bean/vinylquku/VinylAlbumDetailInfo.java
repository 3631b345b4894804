/*
 * Holds an album's detail: one Section with a name and a description, and the album's tracks as
 * VinylMusicInfo entries. Only info and tracks are kept. The count, cover, sort, status, VIP,
 * tags, title, subtitle, intro, publisher, language, region and genre setters take a value and
 * store nothing.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.util.List;

public class VinylAlbumDetailInfo extends BaseVinylItem {
    /**
     * Set only through setInfo, and null until then.
     */
    private Section info;
    private List<VinylMusicInfo> tracks;

    public Section getInfo() {
        return this.info;
    }

    /**
     * Returns the very list passed to setTracks, with no copy, so a caller's later changes to that
     * list show here; it is null before setTracks is called.
     */
    public List<VinylMusicInfo> getTracks() {
        return this.tracks;
    }

    public void setCount(int count) {

    }

    public void setCover(String cover) {

    }

    public void setSort(int sort) {

    }

    public void setStatus(int status) {

    }

    public void setInfo(Section section) {
        this.info = section;
    }

    public void setVip(Boolean bool) {

    }

    public void setTags(List<List<String>> tags) {

    }

    public void setTracks(List<VinylMusicInfo> tracks) {
        this.tracks = tracks;
    }

    public void setTitle(String title) {

    }

    public void setSubtitle(String subtitle) {

    }

    public void setIntro(String intro) {

    }

    public void setPublisher(String publisher) {

    }

    public void setLanguage(String language) {

    }

    public void setRegion(String region) {

    }

    public void setGenre(String genre) {

    }

    /**
     * Section stores only its name and description. Credit and Track keep none of their setter
     * values, and the lists passed to setTracks, setCredits and similar setters are not retained.
     */
    public static class Section {
        /**
         * These two fields are the only state Section holds; both start null.
         */
        private String name;
        private String description;

        public static class Credit {
            public void setRole(String role) {

            }

            public void setName(String name) {

            }

            public void setAlias(String alias) {

            }

            public void setLink(String link) {

            }
        }

        /**
         * Track values all arrive as strings, duration and id included, and none of them reach the
         * outer class's VinylMusicInfo tracks.
         */
        public static class Track {
            public void setTitle(String title) {

            }

            public void setArtist(String artist) {

            }

            public void setAlbum(String album) {

            }

            public void setDuration(String duration) {

            }

            public void setId(String id) {

            }

            public void setUrl(String url) {

            }

            public void setLyric(String lyric) {

            }
        }

        public String getName() {
            return this.name;
        }

        public void setIndex(int index) {

        }

        public void setId(String id) {

        }

        /**
         * Takes Section.Track entries, a type separate from the VinylMusicInfo list that the outer
         * setTracks keeps.
         */
        public void setTracks(List<Track> tracks) {

        }

        public void setExtraTracks(List<Track> extraTracks) {

        }

        public void setCredits(List<Credit> credits) {

        }

        public void setLabel(String label) {

        }

        public void setCopyright(String copyright) {

        }

        public void setVersion(String version) {

        }

        public void setGenreName(String genreName) {

        }

        public void setBonusTracks(List<Track> bonusTracks) {

        }

        public void setHiddenTracks(List<Track> hiddenTracks) {

        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return this.description;
        }
    }
}
