/*
 * Catalogue of online content kinds, each constant supplying the route string for its request plus
 * paging and search flags. getRoute is abstract, so every constant defines one, while getPageSize,
 * isPagedList and isSearchType default to 12, true and false and are overridden only where a kind
 * differs. For example RECOMMEND reports page size 1, paged and not search, while SEARCH_MV
 * reports 12, not paged and search. Routes are not unique, so a route string cannot be mapped back
 * to a single constant.
 */
package cn.zenrevik.unkeep.mod.quku;

public enum OnlineType {
    /**
     * Page size 1 but still paged, since only getPageSize is overridden here.
     */
    RECOMMEND {
        @Override
        public int getPageSize() {
            return 1;
        }

        @Override
        public String getRoute() {
            return "recommend_new";
        }
    },
    /**
     * Not paged while keeping the default page size of 12.
     */
    TAG_LIST {
        @Override
        public String getRoute() {
            return "taglist";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }
    },
    /**
     * Overrides both size and paging: one item per page and no paging.
     */
    LIBRARY_MAIN {
        @Override
        public int getPageSize() {
            return 1;
        }

        @Override
        public String getRoute() {
            return "xh_newquku";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }
    },
    /**
     * Same flags as RECOMMEND, page size 1, paged and not a search type, with its own route.
     */
    PERSONAL_RECOMMEND {
        @Override
        public int getPageSize() {
            return 1;
        }

        @Override
        public String getRoute() {
            return "recommend";
        }
    },
    /**
     * Only paging is switched off; page size stays 12.
     */
    RECOMMEND_SECTION {
        @Override
        public String getRoute() {
            return "recommend_section";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }
    },
    /**
     * Keeps every default: 12 per page, paged, not search.
     */
    MUSIC_LIBRARY {
        @Override
        public String getRoute() {
            return "musiclib";
        }
    },
    LIBRARY_SUBLIST {
        @Override
        public String getRoute() {
            return "sub_list";
        }
    },
    LIBRARY_ARTIST_MUSIC_LIST {
        @Override
        public String getRoute() {
            return "music_list";
        }
    },
    LIBRARY_ARTIST_ALBUM_LIST {
        @Override
        public String getRoute() {
            return "album_list";
        }
    },
    /**
     * First of the search kinds; every constant that returns true from isSearchType also returns
     * false from isPagedList.
     */
    SEARCH_ALL {
        @Override
        public String getRoute() {
            return "all";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    SEARCH_ARTIST {
        @Override
        public String getRoute() {
            return "artist";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    SEARCH_ALBUM {
        @Override
        public String getRoute() {
            return "album";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    /**
     * Spells out the default flags explicitly, so it behaves like constants that override nothing
     * but the route.
     */
    RADIO_LIST {
        @Override
        public String getRoute() {
            return "radio_list";
        }

        @Override
        public boolean isPagedList() {
            return true;
        }

        @Override
        public boolean isSearchType() {
            return false;
        }
    },
    SEARCH_MV {
        @Override
        public String getRoute() {
            return "mv";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },

    SEARCH_PLAYLIST {
        @Override
        public String getRoute() {
            return "playlist";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    PANCONTENT {
        @Override
        public String getRoute() {
            return "fan_Home";
        }
    },

    PANCONTENT_SUBLIST {
        @Override
        public String getRoute() {
            return "fan_List";
        }
    },
    LIBRARY_TEMPLATE_AREA {
        @Override
        public String getRoute() {
            return "get_qz_data";
        }
    },

    LIBRARY_AUTO_TAG {
        @Override
        public String getRoute() {
            return "get_autotag_data";
        }
    },
    /**
     * Flags match the search kinds: unpaged and isSearchType true.
     */
    SIMILAR_SONG {
        @Override
        public String getRoute() {
            return "rcm_sim_pl";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    VIP_SONGLIST {
        @Override
        public String getRoute() {
            return "vip_pay_songlist";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    VIP_ALBUM {
        @Override
        public String getRoute() {
            return "vip_album";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    /**
     * The one constant whose route is null, so callers of getRoute must handle null; it also has
     * page size 1 and is unpaged.
     */
    LIBRARY_HOT_SONGLIST {
        @Override
        public int getPageSize() {
            return 1;
        }

        @Override
        public String getRoute() {
            return null;
        }

        @Override
        public boolean isPagedList() {
            return false;
        }
    },
    HOLIDAY_LIST {
        @Override
        public String getRoute() {
            return "holiday_list";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    /**
     * Shares the route sub_list and the same flags with LIBRARY_SUBLIST, so the two differ only as
     * constants.
     */
    FREE_LOSSLESS_LIST {
        @Override
        public String getRoute() {
            return "sub_list";
        }
    },
    /**
     * The vinyl kinds from here to VINYL_VIP_INFO override only getRoute and keep all defaults.
     */
    VINYL_TPPE {
        @Override
        public String getRoute() {
            return "vinyl_type";
        }
    },
    VINYL_ALBUM_STYLE {
        @Override
        public String getRoute() {
            return "vinyl_album_type";
        }
    },
    VINYL_ALBUM_DETAIL {
        @Override
        public String getRoute() {
            return "vinyl_album_detail";
        }
    },
    VINYL_SEARCH_ALBUM {
        @Override
        public String getRoute() {
            return "vinyl_search_album";
        }
    },
    VINYL_SEARCH_MUSIC {
        @Override
        public String getRoute() {
            return "vinyl_search_music";
        }
    },
    VINYL_SEARCH_SINGER {
        @Override
        public String getRoute() {
            return "vinyl_search_artist";
        }
    },
    VINYL_SEARCH_HOTWORD {
        @Override
        public String getRoute() {
            return "vinyl_search_hotword";
        }
    },

    /**
     * Returns the same route as VINYL_SEARCH_SINGER.
     */
    VINYL_ARTIST_LIST {
        @Override
        public String getRoute() {
            return "vinyl_search_artist";
        }
    },
    VINYL_ARTIST_MUSIC_LIST {
        @Override
        public String getRoute() {
            return "vinyl_artist_list";
        }
    },
    VINYL_ALBUM_FROM_KW_LIST {
        @Override
        public String getRoute() {
            return "vinyl_album_from_kw_list";
        }
    },
    VINYL_ALBUM_COLLECTED_LIST {
        @Override
        public String getRoute() {
            return "vinyl_album_collected_list";
        }
    },
    VINYL_ALBUM_EDIT_COLLECT {
        @Override
        public String getRoute() {
            return "vinyl_album_edit_collected";
        }
    },
    VINYL_VIP_INFO {
        @Override
        public String getRoute() {
            return "vinyl_vip_info";
        }
    },
    TAG_ARTIST_LIST {
        @Override
        public String getRoute() {
            return "tag_artist_list";
        }
    },
    /**
     * Unpaged search kind like the SEARCH_ constants, with the default page size.
     */
    TAG_ARTIST {
        @Override
        public String getRoute() {
            return "tag_artist";
        }

        @Override
        public boolean isPagedList() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    };

    /**
     * Default of 12 items; RECOMMEND, LIBRARY_MAIN, PERSONAL_RECOMMEND and LIBRARY_HOT_SONGLIST
     * return 1 instead.
     */
    public int getPageSize() {
        return 12;
    }

    /**
     * Enum constants are single shared instances, so these per-constant values are the same for
     * every caller.
     */
    public String getPrefix() {
        return this.prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Declared abstract so a new constant without a route fails to compile.
     */
    public abstract String getRoute();

    /**
     * True unless overridden; fourteen constants return false.
     */
    public boolean isPagedList() {
        return true;
    }

    /**
     * False unless overridden; ten constants return true, and RADIO_LIST returns false explicitly.
     */
    public boolean isSearchType() {
        return false;
    }

    private String prefix;

    private String path;

    private String sortKey;

    private String suffix;
}
