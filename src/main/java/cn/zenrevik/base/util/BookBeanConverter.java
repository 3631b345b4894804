package cn.zenrevik.base.util;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;

/**
 * Moves books and chapters into and out of PlayContent extras. The key strings must match between
 * the writer and the readers.
 */
public class BookBeanConverter {
    public static BookBean toBookBean(PlayContent playContent) {
        BookBean bookBean = new BookBean();
        bookBean.mBookId = playContent.getLong("mBookId");
        bookBean.mName = playContent.getString("book_name");
        bookBean.mTitle = playContent.getString("book_title");
        bookBean.mArtist = playContent.getString("mArtist");
        bookBean.mCount = playContent.getInt("mCount");
        bookBean.mPlayCount = playContent.getLong("mPlayCount");
        bookBean.mImgUrl = playContent.getString("mImgUrl");
        bookBean.mBigImgUrl = playContent.getString("mBigImgUrl");
        bookBean.mStateType = playContent.getInt("mStateType");
        bookBean.artistImg = playContent.getString("artistImg");
        bookBean.desc = playContent.getString("desc");
        bookBean.mDigest = playContent.getString("mDigest");
        bookBean.mPid = playContent.getInt("mPid");
        bookBean.sourceId = playContent.getInt("sourceId");
        bookBean.urlscheme = playContent.getString("urlscheme");
        bookBean.tpCy = playContent.getString("tpCy");
        bookBean.mArtistId = playContent.getString("mArtistId");
        return bookBean;
    }

    /**
     * Takes only the core fields and three extras; the book fields stay in the PlayContent.
     */
    public static ChapterBean toChapterBean(PlayContent playContent) {
        ChapterBean chapterBean = new ChapterBean();
        chapterBean.mRid = playContent.id;
        chapterBean.mName = playContent.name;
        chapterBean.mFilePath = playContent.filePath;
        chapterBean.mDuration = playContent.duration;
        chapterBean.mResPath = playContent.getString("mResPath");
        chapterBean.mBookId = playContent.getLong("mBookId");
        chapterBean.mDownloadUrl = playContent.getString("mDownloadUrl");
        return chapterBean;
    }

    /**
     * Content type 4 marks a chapter. Book fields travel in the same PlayContent so toBookBean can
     * rebuild the book, but mBookId comes from the chapter, not the book.
     */
    public static PlayContent chapterToPlayContent(BookBean bookBean, ChapterBean chapterBean) {
        PlayContent playContent = new PlayContent();
        playContent.id = chapterBean.mRid;
        playContent.name = chapterBean.mName;
        playContent.filePath = chapterBean.mFilePath;
        playContent.duration = chapterBean.mDuration;
        playContent.contentType = 4;
        playContent.put("mResPath", chapterBean.mResPath);
        playContent.put("mBookId", chapterBean.mBookId);
        playContent.put("mDownloadUrl", chapterBean.mDownloadUrl);
        playContent.put("book_name", bookBean.mName);
        playContent.put("book_title", bookBean.mTitle);
        playContent.put("mArtist", bookBean.mArtist);
        playContent.put("mCount", bookBean.mCount);
        playContent.put("mPlayCount", bookBean.mPlayCount);
        playContent.put("mImgUrl", bookBean.mImgUrl);
        playContent.put("mBigImgUrl", bookBean.mBigImgUrl);
        playContent.put("mStateType", bookBean.mStateType);
        playContent.put("artistImg", bookBean.artistImg);
        playContent.put("desc", bookBean.desc);
        playContent.put("mDigest", bookBean.mDigest);
        playContent.put("mPid", bookBean.mPid);
        playContent.put("sourceId", bookBean.sourceId);
        playContent.put("urlscheme", bookBean.urlscheme);
        playContent.put("tpCy", bookBean.tpCy);
        playContent.put("mArtistId", bookBean.mArtistId);
        return playContent;
    }
}
