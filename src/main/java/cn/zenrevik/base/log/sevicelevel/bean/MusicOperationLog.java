package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.MusicList;

/**
 * One operation on one song (like, add to a list, delete ...). MusicLog prints the song; this adds
 * the list the song belongs to and its index there, when known.
 */
public class MusicOperationLog extends MusicLog {
    private OperationType operationType;
    private MusicList musicList;
    /**
     * -1 when the caller does not know the position.
     */
    private int index = -1;

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public void setMusicList(MusicList musicList) {
        this.musicList = musicList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder(super.describe());
        if (this.musicList != null) {
            sb.append("|LIST_NAME:").append(this.musicList.getName());
        }
        if (this.index >= 0) {
            sb.append("|INDEX:").append(this.index);
        }
        return sb.toString();
    }

    @Override
    public String getActionName() {
        // operationType must be set before this is called.
        return this.operationType.getName();
    }

    public enum OperationType {
        Like {
            @Override
            public String getName() {
                return "MUSIC_LIKE";
            }
        },
        UnLike {
            @Override
            public String getName() {
                return "MUSIC_UNLIKE";
            }
        },
        AddTo {
            @Override
            public String getName() {
                return "MUSIC_ADD_TO";
            }
        },
        Delete {
            @Override
            public String getName() {
                return "MUSIC_DELETE";
            }
        },
        Remove_From {
            @Override
            public String getName() {
                return "MUSIC_REMOVE_FROM";
            }
        };

        public abstract String getName();
    }
}
