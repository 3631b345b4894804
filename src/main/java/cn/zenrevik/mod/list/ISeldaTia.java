package cn.zenrevik.mod.list;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.Collection;
import java.util.List;

import lifecycle.Releasable;

/**
 * Manager for the user's music lists. Most methods address a list by its name; the lookups also
 * work by id or type.
 */
public interface ISeldaTia extends Releasable {

    /**
     * This is the result of checking a proposed list name. OK is the only passing value.
     */
    enum NameErrorType {
        OK, // OK
        EMPTY, // 空名
        TOO_LONG, // 名称太长
        ILLEGAL_CHAR, // 非法的字符
        EXISTS_NAME, // 已存在的名称
        OTHER_ERROR_NAME, // 未知错误
    }

    /**
     * 获取所有歌单
     *
     * @return 歌单列表
     */
    List<MusicList> getLists();

    /**
     * 获取所有歌单
     */
    Collection<MusicList> getAllLists();

    /**
     * 返回指定类型的歌单，没有返回空列表
     *
     */
    Collection<MusicList> getListsByType(ListType type);

    // 获取歌单

    MusicList getListById(long listId);

    MusicList getListByName(String listName);

    MusicList getListByType(ListType type);

    /**
     * Unlike the other single-list lookups, this one is marked as allowed to return null when no
     * list matches both type and name.
     */
    @Nullable
    MusicList findList(ListType type, String name);

    /**
     * 判断是所有的歌单列表是否已经加载
     *
     * @return 已经加载返回true，否则返回false
     */
    boolean isLoaded();

    // 判断歌单类型是否启用,处理用户收藏歌单和下载歌单的
    boolean isTypeEnabled(ListType type);

    // 改变歌单列表的类型,设置playingIndex,dwCurSel
    boolean setListType(String listName, int dwNewType);

    // 移动歌曲
    boolean moveListMusic(String strDestListName, String strSrcListName);

    // 获取歌单名
    String getListNameById(String listId);

    int addMusicToList(String strListName, Music music);

    int insertMusics(String listName, List<Music> musicList, int index);

    // 高速向列表尾部插入n曲,需要确保无重复歌曲（服务器列表中会出现相同的rid的歌曲）
    int appendMusics(String listName, List<Music> musicList);

    // 向列表末尾增加歌曲
    boolean addMusicsToList(String listName, List<Music> musicList);

    // 获取歌曲匹配的索引
    int getMusicIndex(String strListName, Music music);

    boolean removeMusic(String strListName, Music music);

    int insertMusic(String strListName, Music music, int index);

    /**
     * 删除指定的多首歌
     *
     * @param strListName 要删除歌曲的歌单名
     * @param musicList   要删除的歌曲列表
     */
    int removeMusics(String strListName, List<Music> musicList);

    // 删除指定index的音乐
    int deleteMusicAt(String strListName, Music music);

    // 判断是否有指定名称的歌单
    public boolean isListExists(String name);

    boolean deleteList(String listName);

    // 修改歌单名称
    public boolean renameList(String oldListName, String newListLName);

    // 更新歌曲列表
    boolean updateList(MusicListInner pListInfo, boolean bSaveData);

    boolean saveList(MusicListInner list);

    /**
     * 改变歌单的排序方式
     *
     * @param strListName 要改变列表的名称
     * @param dwSortType  排序方式：按名称，按照歌手,按歌曲时长,按添加时间
     * @param dwCurSel    排序方式：按升序还是按降序
     * @return 正常返回true，否则返回false
     */
    public boolean setListSortType(String strListName, int dwSortType,
                                   int dwCurSel);

    // 设置当前列表是否显示
    public boolean setListVisible(String listName, boolean bShow);

    // 同步服务器歌曲列表
    void syncListMusic(List<Music> pListInfo, MusicListInner pList, boolean bSaveData);

    /**
     * Replaces a list's songs: its old songs are cleared (deleteList), then musics go in from
     * index.
     */
    default int replaceMusics(String listName, List<Music> musics, int index) {
        deleteList(listName);
        return insertMusics(listName, musics, index);
    }
}
