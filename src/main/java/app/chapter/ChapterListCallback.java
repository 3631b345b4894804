/*
 * Forwards an API result to DailyRecommendView.handleChapterList, together with the autoBuy flag
 * and book fixed at construction.
 */
package app.chapter;

import app.api.ApiError;
import app.api.ResultCallback;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;

public final class ChapterListCallback implements ResultCallback { public final boolean autoBuy; public final BookBean book;

public ChapterListCallback(boolean autoBuy, BookBean book)
{ this.autoBuy = autoBuy; this.book = book;
}

@Override public final void onResult(ApiError err, Object data)
{ DailyRecommendView.handleChapterList(autoBuy, book, err, (ChapterListInfo) data);
}
}
