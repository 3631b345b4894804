/*
 * Fetches one page of the logged-in user's favorite artists, albums or song lists and reports the
 * outcome to a SectionListener. The network and login checks and URL building run on the caller's
 * thread, and any failure there calls the listener right away. Otherwise a blocking HTTP GET runs
 * on a KwThreadPool job, the body is parsed there, and the result reaches the listener through a
 * subscriber passed to MessageManager. The listener is kept in a CachedValue that is returned to
 * the caller in every case.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.IUserFavoriteMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.CachedValue;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.MusicRequests;
import cn.zenrevik.unkeep.base.utils.FavoriteParser;

public class UserFavoriteManager implements IUserFavoriteMgr {
   public UserFavoriteManager() {
   }

   @Override
   public CachedValue<MusicRequests.SectionListener> fetchUserFavorite(FavoriteType _type_, int _page_, int _count_, MusicRequests.SectionListener _sectionListener_) {
      KwLogger.info("IUserFavoriteMgr", "fetchUserFavorite FavoriteType: " + _type_ + " page: " + _page_ + " count: " + _count_);
      // The callbacks read the listener back out of this holder rather than using the parameter
      // directly.
      CachedValue<MusicRequests.SectionListener> _cachedValue_ = new CachedValue.StrongValue<>();
      _cachedValue_.setValue(_sectionListener_);
      if (!NetworkStateUtil.isNetworkAvailable()) {
         KwLogger.warn("IUserFavoriteMgr", "fetchUserFavorite fail，net is not available");
         // Early failures invoke the listener synchronously, before the method returns.
         _cachedValue_.getValue().onResult(QukuRequestState.NET_UNAVAILABLE, "网络不可得", null);
         return _cachedValue_;
      } else {
         UserInfo _userInfo_ = UserInfoHelper.getUserInfo();
         if (!UserInfoHelper.isLogin()) {
            KwLogger.warn("IUserFavoriteMgr", "fetchUserFavorite 用户未登录");
            _cachedValue_.getValue().onResult(QukuRequestState.FAILURE, "未登录", null);
            return _cachedValue_;
         } else {
            String _url_;
            switch (_type_) {
               case Artist:
                  // The offset is page times count, so pages start at zero: page 2 with count 20
                  // asks for 20 items from offset 40.
                  _url_ = NativeStringBridge.getUserFavoriteUrl(_userInfo_.getUid(), _count_, _page_ * _count_, 4);
                  break;
               case Album:
                  // Artist and Album use the same URL builder and differ only in its last
                  // argument.
                  _url_ = NativeStringBridge.getUserFavoriteUrl(_userInfo_.getUid(), _count_, _page_ * _count_, 7);
                  break;
               case SongList:
                  _url_ = NativeStringBridge.getUserFavoriteSongListUrl(_userInfo_.getUid(), _count_, _page_ * _count_);
                  break;
               default:
                  // Any other FavoriteType gets no URL, which the emptiness check below reports as
                  // a failure.
                  _url_ = null;
            }

            // TextUtils.isEmpty is true for null as well as for an empty string, so this one test
            // covers the default branch.
            if (TextUtils.isEmpty(_url_)) {
               KwLogger.info("IUserFavoriteMgr", "fetchUserFavorite url is empty, type " + _type_);
               _cachedValue_.getValue().onResult(QukuRequestState.FAILURE, "URL为空", null);
               return _cachedValue_;
            } else {
               // The anonymous subscriber can only capture a final or effectively final local,
               // which _url_ is not.
               final String _requestUrl_ = _url_;
               KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.MessageSubscriber() {
                  @Override
                  public void call() {
                     HttpClient _httpClient_ = new HttpClient();
                     // The timeout is 10000 ms, that is 10 seconds.
                     _httpClient_.setTimeout(10000L);
                     // syncGet blocks until the response arrives, which is why this runs on a pool
                     // thread.
                     HttpResult _result_ = _httpClient_.syncGet(_requestUrl_);
                     KwLogger.info("IUserFavoriteMgr", "fetchUserFavorite httpResult： " + _result_.isOk() + " code: " + _result_.code + " msg:" + _result_.errorDescribe);
                     if (!_result_.isOk()) {
                        // This branch reads the listener before posting, while the success branch
                        // reads it inside the posted call.
                        MusicRequests.SectionListener _musicRequests_ = _cachedValue_.getValue();
                        MessageManager.getInstance().unregisterSubscriber(new MessageManager.MessageSubscriber() {
                           @Override
                           public void call() {
                              _musicRequests_.onResult(QukuRequestState.FAILURE, _result_.errorDescribe, null);
                           }
                        });
                     } else {
                        // Parsing runs on the worker thread, and a null parse result is reported
                        // as a failure with "数据为空".
                        FavoriteParser.FavoriteResult _favoriteResult_ = FavoriteParser.parse(_result_.dataToUtf8String(), _type_);
                        MessageManager.getInstance().unregisterSubscriber(new MessageManager.MessageSubscriber() {
                           @Override
                           public void call() {
                              MusicRequests.SectionListener _musicRequests_ = _cachedValue_.getValue();
                              if (_favoriteResult_ == null) {
                                 _musicRequests_.onResult(QukuRequestState.FAILURE, "数据为空", null);
                              } else {
                                 _musicRequests_.onResult(QukuRequestState.SUCCESS, "成功", _favoriteResult_);
                              }

                           }
                        });
                     }

                  }
               });
               // Returns at once, before the request finishes; the outcome arrives later through
               // the listener.
               return _cachedValue_;
            }
         }
      }
   }
}
