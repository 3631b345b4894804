package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.JsonUtil;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlay;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.mod.userinfo.PartnerTypeManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.utils.HomeLocationUtils;
import cn.zenrevik.unkeep.base.utils.LocationHelper;
import cn.zenrevik.unkeep.mod.userinfo.vip.TemporaryPayHelper;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipManagerHolder;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;
import app.core.ServiceLocator;
import chargecheck.CheckListener;
import pay.PlayState;

import java.util.List;

public class MusicChargeManager {

    /**
     * Balance given by setPointBalance. doKouDian subtracts a deduction's cost from it only to
     * compute the value it hands to the setting manager, and never writes the result back. So this
     * field changes only through setPointBalance; for example, a balance of 10 stays 10 after a
     * deduction costing 3, while 7 is reported.
     */
    private static int pointBalance = 0;
    /**
     * Handler of the most recent checkMusicBeforePlay. It is static so that a newer play check can
     * cancel the one still in flight before replacing it. Prefetch and plain charge checks use
     * their own local handlers and never touch it.
     */
    private static ChargeHandler pendingCharge;
    public static void checkMusicCharge(final Music music, final boolean isDownload, int index, final CheckListener callback) {
        // 首先检查版权问题
        if (music.isNoCopyright()) {
            if (callback != null) {
                callback.onCheckRefused(PlayDelegate.ErrorCode.NOCOPYRIGHT);
            }
            return;
        }

        // Starting quality is the track's own playQuality, not the global listen setting used by
        // the play and prefetch checks.
        DownloadProxy.Quality quality = MusicQualityUtils.toDownloadQuality(music.playQuality);

        // Only onChargeSuccess and onChargeFail reach the caller's listener; the start and error
        // callbacks are left empty.
        ItemClickHandler handler = new ItemClickHandler(new ChargeListener() {
            @Override
            public void onChargeStart(ChargeResult request, ChargeStatus task) {
            }

            @Override
            public void onChargeSuccess(ChargeResult request, List<VipUserInfo> infos, boolean isTsCharge) {
                // First stores the returned VIP infos, so that later VIP checks in
                // dealQualityResult and dealResult see the refreshed state. It then clamps the
                // quality of the first track and resolves the charge with the request's own
                // download flag and index, not this method's arguments.
                if (isTsCharge) {
                    // 更新vip信息
                    VipManagerHolder.getInstance().setVipUserInfos(infos);
                    // This branch guards against a missing request, a missing track list and a
                    // request of another type. If a guard fails, the listener gets no answer.
                    if (request != null && request.getMusics() != null && request instanceof MusicChargeRequest) {
                        MusicChargeRequest chargeRequest = (MusicChargeRequest) request;
                        if (request.getMusics().size() > 0) {
                            Music realMusic = chargeRequest.getMusics().get(0);
                            // The clamp is written back into playQuality on the next line. That
                            // matters because chargeMusicOrFallback and dealQualityResult read
                            // playQuality again, instead of receiving the quality as a parameter.
                            DownloadProxy.Quality quality = dealWithMusicQualityDown(realMusic, MusicQualityUtils.toDownloadQuality(realMusic.playQuality));
                            realMusic.playQuality = MusicQualityUtils.toMusicQuality(quality);
                            chargeMusicOrFallback(realMusic, chargeRequest.download, chargeRequest.index, request, callback);
                        }
                    }
                } else {
                    // Unlike the branch above, this path relies on the request being a
                    // MusicChargeRequest with at least one track.
                    Music realMusic = ((MusicChargeRequest)request).getMusics().get(0);
                    // Same clamp as the branch above, folded into one expression. It clamps,
                    // stores the result in playQuality, converts it back to a download quality,
                    // and passes it to dealTsCharge with isCancelable set to true.
                    dealTsCharge(MusicQualityUtils.toDownloadQuality(realMusic.playQuality = MusicQualityUtils.toMusicQuality(dealWithMusicQualityDown(realMusic, MusicQualityUtils.toDownloadQuality(realMusic.playQuality)))), request, callback, true);
                }
            }

            @Override
            public void onChargeError(ChargeResult request, ChargeErrorInfo holder) {
            }

            @Override
            public void onChargeFail(ChargeResult request, PlayDelegate.ErrorCode error) {
                // Any charge failure is forwarded unchanged as the refusal code.
                LegacyLogger.info("musicCharge", "charge faild");
                if (callback != null) {
                    callback.onCheckRefused(error);
                }
            }
        });

        // 返回true时直接处理鉴权结果
        if (handler.chargeMusic(music, isDownload, index, quality)) {
            // No request object exists on this synchronous path, so null is passed on as the
            // request.
            chargeMusicOrFallback(music, isDownload, index, null, callback);
        }
    }

    /**
     * 播放前校验
     */
    public static void checkMusicBeforePlay(List<Music> musics, int pos, final CheckListener playCallback) {
        if (musics == null || musics.isEmpty() || pos < 0 || pos >= musics.size()) {
            if (playCallback != null) {
                KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> ERROR_INVALID");
                playCallback.onCheckRefused(PlayDelegate.ErrorCode.ERROR_INVALID);
            }
            return;
        }

        //当前以试听音质为准
        DownloadProxy.Quality quality = MusicQualityUtils.getListenDownloadQuality();
        //如果列表中指定的音质，则使用列表中的音质
        MusicQuality pointedQuality = musics.get(pos).getQuality();
        // When the track names its own quality, the listen quality is capped through
        // getLimitedQuality for that track. With AUTO, the global setting is used as is.
        if (pointedQuality != MusicQuality.AUTO) {
            MusicQuality listenQuality = MusicQualityUtils.toMusicQuality(quality);
            MusicQuality limitedQuality = MusicQualityUtils.getLimitedQuality(listenQuality, musics.get(pos));
            quality = MusicQualityUtils.toDownloadQuality(limitedQuality);
        }

        // A temporary listen quality overrides everything with Q_HIGH. Because it runs after the
        // per-track cap, it wins over that cap.
        if (ServiceLocator.getSettingMgr().isTemporaryListenQuality()) {
            quality = DownloadProxy.Quality.Q_HIGH;
            KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 使用临时quality  = " + quality);
        }

        KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> quality = " + quality);
        final Music music = musics.get(pos);

        // Region gate from LocationHelper. Location and IP are logged before the refusal so the
        // rejected region can be seen in the logs.
        if (!LocationHelper.getInstance().hasCopyright()) {
            KwLogger.info("MusicChargeManager", "location " + LocationHelper.getInstance().getLocation()
                    + " ip: " + LocationHelper.getInstance().getIp() + " has no copyright");
            if (playCallback != null) {
                KwLogger.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay NO_COPYRIGHT_LOCATION");
                playCallback.onCheckRefused(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                return;
            }
        }

        // Source type 3 never reaches the server charge. A car VIP passes, and every other user is
        // refused with NEED_VIP; the logged-in and logged-out branches differ only in their log
        // text.
        if (music.getSourceType() == 3) {
            if (UserInfoHelper.isCarVip()) {
                KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE isCarVip");
                if (playCallback != null) {
                    KwLogger.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE pass");
                    playCallback.onCheckPassed();
                    return;
                }
            } else if (UserInfoHelper.isLogin()) {
                if (playCallback != null) {
                    KwLogger.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE NEED_VIP");
                    playCallback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                    return;
                }
            } else {
                if (playCallback != null) {
                    KwLogger.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay TYPE_51VOICE NOT_LOGIN");
                    playCallback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                    return;
                }
            }
        }

        //无版权校验，先于本地缓存
        if (music.isNoCopyright()) {
            if (playCallback != null) {
                KwLogger.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay NOCOPYRIGHT");
                playCallback.onCheckRefused(PlayDelegate.ErrorCode.NOCOPYRIGHT);
                return;
            }
        }

        String localPath = music.filePath;
        // When offline with a recorded path, localFile is refreshed from the file's existence. The
        // check then passes even if the file is gone; only tracks with a server rid still face the
        // login gate.
        if (FileUtils2.hasLocalPath(localPath) && !NetworkStateUtil.isNetworkAvailable() && playCallback != null) {
            //无网时，检测本地文件，播放
            if (FileUtils2.isExist(localPath)) {
                music.localFile = true;
            } else {
                music.localFile = false;
            }
            // The track's play-free flag is passed as the strong-login argument of checkNeedLogin.
            if (music.rid > 0 && checkNeedLogin(playCallback, music.isPlayFree())) {
                return;
            }
            KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> has path no net");
            playCallback.onCheckPassed();
            return;
        }
        // Without a positive rid there is nothing to charge against on the server. The outcome
        // rests only on whether a local path is recorded: with one it passes, without one it is
        // refused with FILENOTEXIST.
        if (music.rid <= 0) {
            if (FileUtils2.hasLocalPath(music.filePath)) {
                KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> has path no rid");
                //本地文件没有关联歌曲id，直接走本地文件播放
                if (playCallback != null) {
                    playCallback.onCheckPassed();
                }
            } else {
                //本地文件还没生成或者没有，同时rid = 0
                KwLogger.error("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> FILENOTEXIST");
                if (playCallback != null) {
                    playCallback.onCheckRefused(PlayDelegate.ErrorCode.FILENOTEXIST);
                }
            }
            return;
        }

        // Login gate for online tracks. It returns early only when checkNeedLogin has already
        // refused through a non-null listener.
        if (checkNeedLogin(playCallback, music.isPlayFree())) {
            KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> isNeedLogin");
            return;
        }

        //限免播放，直接跳过后续播放授权
        if (ZenraTroPlay.isZenraTroMusic(music)) {
            LegacyLogger.info("freePlay", "测试播放 限免歌曲【不走】鉴权 - " + music.name);
            LegacyLogger.info("freePlay", "测试播放 限免歌曲【不走】鉴权 - token" + music.token);
            KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay 测试播放 限免歌曲不走鉴权");
            music.markCharged();
            playCallback.onCheckPassed();
            return;
        }

        // A newer play check supersedes the one in flight. Cancelling here keeps the earlier
        // request from answering after this one has started.
        if (pendingCharge != null) {
            pendingCharge.cancel();
        }

        // Interprets the server charge of the play check. Success is checked in this order:
        // skipped request, then quality clamp, then either the direct listen result or the TS
        // helper.
        pendingCharge = new ItemClickHandler(new ChargeListener() {
            @Override
            public void onChargeStart(ChargeResult request, ChargeStatus task) {
                KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> music onMusicChargeStart");
            }

            @Override
            public void onChargeSuccess(ChargeResult request, List<VipUserInfo> infos, boolean isTsCharge) {
                KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onMusicChargeSuccess");
                // A request the handler marked as skipped passes without inspecting any charge
                // data.
                if (request.isSkipped()) {
                    if (playCallback != null) {
                        playCallback.onCheckPassed();
                    }
                    return;
                }
                List<Music> realMusics = request.getMusics();
                if (realMusics != null && realMusics.size() != 0) {
                    Music realMusic = realMusics.get(0);
                    // Clamps the quality the request was charged at to the resources of the
                    // returned track. Auth results are then looked up at the quality that will
                    // actually be played.
                    DownloadProxy.Quality quality = dealWithMusicQualityDown(realMusic, request.getQuality());
                    KwLogger.info("MusicChargeManager", "playProcess -> onMusicChargeSuccess quality " + quality);
                    // With a TS charge, the listen result for the clamped quality is read directly
                    // from authInfo, and a missing entry becomes CHARGE_DATA_ERROR. Otherwise
                    // dealTsCharge dispatches on the request type.
                    if (isTsCharge) {
                        MusicAuthResult result = realMusic.authInfo.getListenResult(quality);
                        if(result == null){
                            if(playCallback != null){
                                playCallback.onCheckRefused(PlayDelegate.ErrorCode.CHARGE_DATA_ERROR);
                            }
                        }else{
                            dealResult(realMusic, quality, result, playCallback, false);
                        }
                    } else {
                        dealTsCharge(quality, request, playCallback, false);
                    }
                } else {
                    if (playCallback != null) {
                        playCallback.onCheckRefused(PlayDelegate.ErrorCode.ERROR_INVALID);
                    }
                    KwLogger.error("MusicChargeManager", "playProcess -> onMusicChargeSuccess musics.size() == 0");
                }
            }

            @Override
            public void onChargeError(ChargeResult request, ChargeErrorInfo holder) {
                // Errors reported here are only logged. A decision for the caller comes through
                // onChargeFail or onChargeSuccess.
                KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> Ts onMusicChargeStart");
            }

            @Override
            public void onChargeFail(ChargeResult request, PlayDelegate.ErrorCode error) {
                KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onMusicChargeFail： " + error);
                // Fallback when the VIP info could not be fetched. A logged-in VIP whose track
                // ZenraTroPlay allows still plays, and is marked charged.
                if ((PlayDelegate.ErrorCode.FETCH_VIPINFO_FAILED == error) && UserInfoHelper.isLogin()) {
                    if (UserInfoHelper.isVip() && ZenraTroPlay.canPlayMusic(music, true)) {
                        if (playCallback != null) {
                            music.markCharged();
                            playCallback.onCheckPassed();
                            KwLogger.error("MusicChargeManager", "VIP用户歌曲鉴权失败，此时尝试进行限免播放");
                        }
                        return;
                    }
                }

                // Network-type failures may fall back to a local copy. Example: on NO_NETWORK,
                // with a filePath set and a track that is not play-free, a logged-in VIP passes,
                // while a non-VIP is refused with NO_NETWORK itself.
                boolean needSkip = (error == PlayDelegate.ErrorCode.NETWORK_ERROR)
                        || (error == PlayDelegate.ErrorCode.NO_NETWORK)
                        || (error == PlayDelegate.ErrorCode.CHARGE_TIMEOUT);
                if (needSkip && (FileUtils2.hasLocalPath(music.filePath)) && (music.isPlayFree() || (!music.isPlayFree() && UserInfoHelper.isLogin() && UserInfoHelper.isVip()))) {
                    if (playCallback != null) {
                        music.markCharged();
                        playCallback.onCheckPassed();
                        KwLogger.info("MusicChargeManager", " music charge network error, check local file pass");
                    }
                } else {
                    if (playCallback != null) {
                        playCallback.onCheckRefused(error);
                    }
                }
            }
        });

        // Source type 1 has its own access rule. A car VIP passes. A logged-in user is charged on
        // the server only when keyIndex is 0 and is otherwise refused with NEED_VIP. A logged-out
        // user gets VINYL_NEED_LOGIN.
        if (music.getSourceType() == 1) {
            if (UserInfoHelper.isCarVip()) {
                if (playCallback != null) {
                    KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 pass");
                    playCallback.onCheckPassed();
                    return;
                }
            } else if (UserInfoHelper.isLogin()) {
                if (music.getKeyIndex() == 0) {
                    //二次校验
                    KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 二次校验");
                    // Unlike the general call below, the return value of run is not used here. A
                    // synchronous true therefore does not raise onCheckPassed on this path.
                    pendingCharge.run(musics, pos, quality);
                    return;
                } else {
                    if (playCallback != null) {
                        KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 NEED_VIP");
                        playCallback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                        return;
                    }
                }
            } else {
                if (playCallback != null) {
                    KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> 2496 VINYL_NEED_LOGIN");
                    playCallback.onCheckRefused(PlayDelegate.ErrorCode.VINYL_NEED_LOGIN);
                    return;
                }
            }
        }

        // A true return means the handler settled the check synchronously, so it passes here. On
        // false, the listener above gives the answer later.
        boolean runResult = pendingCharge.run(musics, pos, quality);
        if (runResult) {
            if (playCallback != null) {
                KwLogger.info("MusicChargeManager", "playProcess -> checkMusicBeforePlay -> onCheckPassed");
                playCallback.onCheckPassed();
            }
        }
    }

    /**
     * The invalid-input refusals call the listener without a null check, so callers must supply
     * one for empty lists or an out-of-range position.
     */
    public static void checkMusicBeforePrefetch(List<Music> musics, int pos, final CheckListener playCallback) {
        if (musics == null || musics.isEmpty()) {
            KwLogger.error("MusicChargeManager", "checkMusicBeforePrefetch list is null or empty");
            playCallback.onCheckRefused(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }

        if (pos < 0 || pos >= musics.size()) {
            KwLogger.error("MusicChargeManager", "checkMusicBeforePrefetch pos invalid " + pos + ",size:" + musics.size());
            playCallback.onCheckRefused(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }

        //限免播放，直接跳过后续播放授权
        final Music sele = musics.get(pos);
        // Limited-free tracks pass here without being marked charged, which differs from the play
        // check.
        if (sele != null && ZenraTroPlay.isZenraTroMusic(sele) && playCallback != null) {
            playCallback.onCheckPassed();
            return;
        }

        // Prefetch always uses the global listen quality. It ignores the per-track quality and the
        // temporary Q_HIGH override that the play check applies.
        DownloadProxy.Quality quality = MusicQualityUtils.getListenDownloadQuality();
        // The handler is local and not stored in pendingCharge. A prefetch therefore neither
        // cancels nor is cancelled by play checks.
        final ItemClickHandler handler = new ItemClickHandler(new ChargeListener() {
            @Override
            public void onChargeStart(ChargeResult request, ChargeStatus task) {
                LegacyLogger.infoSecondary("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeStart");
            }

            @Override
            public void onChargeError(ChargeResult request, ChargeErrorInfo holder) {
            }

            @Override
            public void onChargeFail(ChargeResult request, PlayDelegate.ErrorCode error) {
                LegacyLogger.info("checkMusicBeforePrefetch", "charge faild");
                if (playCallback != null) {
                    playCallback.onCheckRefused(error);
                }
            }

            @Override
            public void onChargeSuccess(ChargeResult request, List<VipUserInfo> infos, boolean isTsCharge) {
                LegacyLogger.infoSecondary("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeSuccess");
                // Starts from the quality the request was charged at, then clamps it with
                // dealWithMusicQualityDown before reading any auth result.
                DownloadProxy.Quality quality = request.getQuality();
                List<Music> realMusics = request.getMusics();
                if (realMusics == null || realMusics.size() == 0) {
                    LegacyLogger.infoSecondary("MusicChargeManager", "checkMusicBeforePrefetch  onMusicChargeSuccess musics.size() == 0");
                    if (playCallback != null) {
                        playCallback.onCheckRefused(PlayDelegate.ErrorCode.ERROR_INVALID);
                    }
                    return;
                }

                Music realMusic = realMusics.get(0);
                quality = dealWithMusicQualityDown(realMusic, quality);
                // Unlike the play check, a missing listen result is not turned into
                // CHARGE_DATA_ERROR here. It is handed straight to dealResult.
                if (isTsCharge) {
                    MusicAuthResult result = realMusic.authInfo.getListenResult(quality);
                    dealResult(realMusic, quality, result, playCallback, false);
                } else {
                    dealTsCharge(quality, request, playCallback, false);
                }
            }
        });

        // chargeMusics returning true means the charge was settled synchronously, so the prefetch
        // passes at once.
        if (handler.chargeMusics(musics, pos, quality) && playCallback != null) {
            playCallback.onCheckPassed();
        }
    }

    /**
     * 处理权限校验结果
     */
    private static void dealQualityResult(Music music, MusicChargeRequest task, CheckListener callback) {
        // 先查看本地有无该歌曲的购买记录
        if (ConsumptionQueryUtil.getInstance().isSongConsumed(music.rid)) {
            // A locally recorded purchase of this rid passes immediately and marks the track
            // charged. No auth info or quality rules are looked at.
            if (callback != null) {
                music.markCharged();
                callback.onCheckPassed();
            }
            return;
        }
        // Despite its name, login holds the user's VIP status, not login status.
        boolean login = UserInfoHelper.isVip();
        // FLUENT is the fallback when the default resource is missing or cannot be read. With that
        // fallback, the "at least perfect" tests below are decided by playQuality against FLUENT.
        MusicQuality oldQuality = MusicQuality.FLUENT;
        try {
            oldQuality = music.getDefaultResource().quality;
        } catch (Exception e) {
            KwLogger.errorWithThrowable("MusicChargeManager", " m:dealQualityResult ", e);
        }
        // Without auth info the check is decided locally. A non-VIP asking for at least perfect
        // quality on a track whose best resource is at least perfect is refused. Example: a VIP
        // that is not a car VIP, feature three off, playQuality and best both perfect, gets
        // NEED_VIP; with feature three on the same user passes.
        if (music.authInfo == null) {
            if (login == false && music.playQuality.isAtLeastPerfect() && oldQuality.isAtLeastPerfect()) {
                if (callback != null) {
                    callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                }
            } else {
                if (callback != null) {
                    if (music.playQuality.isAtLeastPerfect() && oldQuality.isAtLeastPerfect() && !FeatureGate.isFeatureThreeEnabled()) {
                        if (!UserInfoHelper.isCarVip()) {
                            callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                        } else {
                            callback.onCheckPassed();
                        }
                    } else {
                        callback.onCheckPassed();
                    }
                }
            }
            return;
        }
        // The download result is looked up at the request's quality. A missing entry falls back to
        // the same local rule as the missing-auth-info case above.
        MusicAuthResult downloadResult = music.authInfo.getDownloadResult(task.getQuality());
        if (downloadResult == null) {
            if (login == false && music.playQuality.isAtLeastPerfect() && oldQuality.isAtLeastPerfect()) {
                if (callback != null) {
                    callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                }
            } else {
                if (callback != null) {
                    if (music.playQuality.isAtLeastPerfect() && oldQuality.isAtLeastPerfect() && !FeatureGate.isFeatureThreeEnabled()) {
                        if (!UserInfoHelper.isCarVip()) {
                            callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                        } else {
                            callback.onCheckPassed();
                        }
                    } else {
                        callback.onCheckPassed();
                    }
                }
            }
            return;
        }

        // Results found here are always treated as downloads, at the track's current playQuality.
        dealResult(music, MusicQualityUtils.toDownloadQuality(music.playQuality), downloadResult, callback, true);
    }

    /**
     * Interprets one auth result. Release builds decide by charge type and quality type, while
     * debug builds use region and partner type instead. Some branches call the listener without a
     * null check, and a few do not call it at all.
     */
    private static void dealResult(Music music, DownloadProxy.Quality quality, MusicAuthResult result, final CheckListener callback, boolean isDownload) {
        // isOverseas holds the value of HomeLocationUtils.isAtHome. In the debug path, true means
        // refusal by location.
        boolean isOverseas = HomeLocationUtils.isAtHome();
        LegacyLogger.infoSecondary("MusicChargeManager", "isAtHome：" + isOverseas + ",quality " + quality);
        // Release builds take the charge-type path; the else branch below covers debug builds
        // only.
        if (!AppInfo2.isDebugBuild()) {
            // isVip is true for a car VIP, or for a phone VIP when feature three is enabled. It
            // only controls whether the cached-file shortcuts below mark the track charged.
            boolean isVip = UserInfoHelper.isCarVip();
            if (isVip) {
                LegacyLogger.infoSecondary("MusicChargeManager", "用户是车载vip: " + result.chargeType);
            } else if (!UserInfoHelper.isVip() || !FeatureGate.isFeatureThreeEnabled()){
                LegacyLogger.infoSecondary("MusicChargeManager", "用户不是vip或者不支持手机vip " + result.chargeType);
            } else {
                LegacyLogger.infoSecondary("MusicChargeManager", "用户是vip并且支持手机vip " + result.chargeType);
                isVip = true;
            }
            // chargeChecked is set before any shortcut, so it is true even when a cached copy
            // passes without reading the charge type.
            music.chargeChecked = true;
            // A cached track that is free to listen at lossless passes. It is marked charged only
            // for VIP users.
            if (music.isListenFree(MusicQuality.LOSSLESS) && music.localCached) {
                if (callback != null) {
                    if (isVip) {
                        music.markCharged();
                    }
                    callback.onCheckPassed();
                }
                return;
            }
            // A cached track whose file key matches the key built from its keyIndex passes the
            // same way, with no look at the charge type.
            if (music.localCached && music.getFileKey().equals(MusicUtils.buildKey(music.getKeyIndex()))) {
                if (callback != null) {
                    if (isVip) {
                        music.markCharged();
                    }
                    callback.onCheckPassed();
                }
                return;
            }
            // pointsCharged is cleared before every decision. Only a successful point deduction in
            // doKouDian sets it back to true.
            music.pointsCharged = false;
            KwLogger.error("MusicChargeManager", "charge ResultchargeType:" + result.chargeType + " st:" + result.qualityType);
            switch (result.chargeType) {
                case VIP:
                case SONG_VIP:
                case ALBUM_VIP:
                    // For downloads, 502 is tested first because it would also match the "neither
                    // 201 nor 0" test. Example: 502 gives NEED_SUPER_VIP, 201 gives NOT_ENOUGH, 0
                    // passes and marks charged, and any other value gives NEED_VIP.
                    if (isDownload) {
                        if (result.qualityType == 502) {
                            if (callback != null) {
                                callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                            }
                        } else if (result.qualityType != 201
                                && result.qualityType != 0) {
                            if (callback != null) {
                                callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                            }
                        } else if (result.qualityType == 201) {
                            if (callback != null) {
                                callback.onCheckRefused(PlayDelegate.ErrorCode.NOT_ENOUGH);
                            }
                        } else {
                            if (callback != null) {
                                music.markCharged();
                                callback.onCheckPassed();
                            }
                        }
                    } else {
                        // For listening, 0 passes and marks charged when feature three is on or
                        // the user is a car VIP. Otherwise only a cached copy passes, and without
                        // marking.
                        if (result.qualityType == 0) {
                            if (FeatureGate.isFeatureThreeEnabled() || UserInfoHelper.isCarVip()) {
                                music.markCharged();
                                callback.onCheckPassed();
                            } else {
                                LegacyLogger.infoSecondary("MusicChargeManager", "用户是vip但是不是车载vip");
                                if (music.isCached()) {
                                    callback.onCheckPassed();
                                } else {
                                    callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                                }
                            }
                        } else if (result.qualityType == 502) {
                            // A true return means a point deduction has started, and doKouDian
                            // will answer the listener asynchronously. Only a false return leads
                            // to this refusal.
                            if (!checkSuperVip(music, callback, result)) {
                                callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
                            }
                        } else {
                            // A cached copy passes even if its file has vanished. In that case the
                            // stale localPath is cleared first, so playback does not use the
                            // missing file.
                            if (music.isCached()) {
                                if (!FileUtils2.isExist(music.localPath)) {
                                    music.localPath = "";
                                }
                                callback.onCheckPassed();
                            } else {
                                if (!checkSuperVip(music, callback, result)) {
                                    callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                                }
                            }
                        }

                    }
                    break;
                // oldQuality is read only for the log line. Free tracks always pass and are marked
                // charged.
                case FREE:
                    MusicQuality oldQuality = MusicQuality.FLUENT;
                    try {
                        oldQuality = music.getDefaultResource().quality;
                    } catch (Exception e) {
                        KwLogger.errorWithThrowable("MusicChargeManager", " m:dealResult ", e);
                    }
                    LegacyLogger.infoSecondary("MusicChargeManager", music.name + " " + music.rid + " 的最好音质: " + oldQuality + " 要播放的音质: " + quality);

                    music.markCharged();
                    callback.onCheckPassed();
                    break;
                // Bought songs or albums record alreadyBought and pass as charged.
                case SONG_BUY:
                case ALBUM_BUY:
                    KwLogger.info("MusicChargeManager", "已经购买过数字专辑歌曲: " + music.rid + "-" + music.name);
                    music.alreadyBought = true;
                    if (callback != null) {
                        music.markCharged();
                        callback.onCheckPassed();
                    }
                    break;
                // Refusal here needs three things at once: feature three off, no car VIP, and
                // isQualityPurchased true for the listen quality. Within that case a cached listen
                // still passes. Every other combination passes as charged.
                case VIP_BUY:
                    if (!FeatureGate.isFeatureThreeEnabled() && !UserInfoHelper.isCarVip()
                            && isQualityPurchased(music, music.getKeyIndex(), MusicQualityUtils.getListenQuality())) {
                        LegacyLogger.infoSecondary("MusicChargeManager", "用户是vip但是不是车载vip");
                        if (!isDownload && music.isCached()) {
                            callback.onCheckPassed();
                        } else {
                            callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                        }
                    } else {
                        music.markCharged();
                        callback.onCheckPassed();
                    }
                    break;
                // Downloads of this charge type are always refused. Listens pass only when
                // isSingable is true.
                case SONG:
                    if (callback != null) {
                        if(isDownload){
                            callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_SING_SONG);
                        }else{
                            if(music.isSingable()){
                                callback.onCheckPassed();
                            }else{
                                callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_SING_SONG);
                            }
                        }
                    }
                    break;
                // Downloads are always refused with NEED_ALBUM. Listens pass only when the album
                // is purchased.
                case ALBUM:
                    if (callback != null) {
                        if(isDownload){
                            callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_ALBUM);
                        }else{
                            if(music.isAlbumPurchased()){
                                callback.onCheckPassed();
                            }else{
                                callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_ALBUM);
                            }
                        }

                    }
                    break;
                // Any other charge type leaves the listener without an answer.
                default:
                    break;
            }
        } else {
            // Debug path: location first, then the track's own location flag, then partner type.
            // Each of these refusals returns NO_COPYRIGHT_LOCATION.
            if (isOverseas) {
                LegacyLogger.infoSecondary("MusicChargeManager", "now you are in china");
                callback.onCheckRefused(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
            } else {
                if (music.isNoCopyrightLocation()) {
                    callback.onCheckRefused(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                    LegacyLogger.infoSecondary("MusicChargeManager", "music has no copyright");
                    return;
                }

                // A partner type of -1 is treated as an invalid user and refused before any free
                // check.
                int type = PartnerTypeManager.getInstance().getPartnerType();
                if (type == -1) {
                    LegacyLogger.infoSecondary("MusicChargeManager", "type ："+ type + " user invalid");
                    callback.onCheckRefused(PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION);
                    return;
                }

                // The free test follows the intended use. Downloads check isDownloadFree and
                // listens check isListenFree, both at the given quality.
                boolean isFree;
                MusicQuality musicQuality = MusicQualityUtils.toMusicQuality(quality);
                if(isDownload){
                    isFree = music.isDownloadFree(musicQuality);
                }else{
                    isFree = music.isListenFree(musicQuality);
                }
                LegacyLogger.infoSecondary("MusicChargeManager", "isFree:" + isFree + " " + type);
                // Partner type 1 passes even for non-free tracks; every other type needs a free
                // track.
                if (isFree || type == 1) {
                    callback.onCheckPassed();
                } else {
                    callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                }
            }
        }
    }

    /**
     * Returns without calling the listener when the request has no tracks. isCancelable is not
     * read here.
     */
    private static void dealTsCharge(DownloadProxy.Quality quality, ChargeResult task, CheckListener callback, boolean isCancelable) {
        if (task == null || task.getMusics() == null || task.getMusics().size() <= 0) {
            return;
        }
        // 按请求类型的序号分发
        switch (task.getChargeType().ordinal()) {
            // Routing uses the ordinal of the request's charge type: 2 goes to the listen handler,
            // and 0, 10 and 11 go to the download handler. Other ordinals give no answer.
            // Reordering that enum changes this routing.
            case 2:
                dealTsSingleListenSuccess(quality, task, callback);
                break;
            case 0:
            case 10:
            case 11:
                dealTsSingleDownload(quality, task, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Judges a TS download from the first track's download result. Missing auth data passes, and
     * only the listed charge types give an answer.
     */
    private static void dealTsSingleDownload(DownloadProxy.Quality quality, ChargeResult request, CheckListener callback) {
        List<Music> musics = request.getMusics();
        if (musics == null || musics.isEmpty()) {
            KwLogger.error("MusicChargeManager", "dealTsSingleDownload originalMusics is empty");
            callback.onCheckRefused(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }
        Music music = musics.get(0);
        // A disabled auth info refuses before anything else. A null first track is refused just
        // after.
        if (music != null) {
            MusicAuthInfo authInfo = music.authInfo;
            if (authInfo != null && !authInfo.isEnabled()) {
                callback.onCheckRefused(PlayDelegate.ErrorCode.ERROR_INVALID);
                return;
            }
        }
        if (music == null) {
            callback.onCheckRefused(PlayDelegate.ErrorCode.ERROR_INVALID);
            return;
        }
        MusicAuthInfo authInfo = music.authInfo;
        // Without auth info, or without a result for the requested quality, the download passes.
        if (authInfo == null) {
            callback.onCheckPassed();
            return;
        }
        MusicAuthResult downloadResult = music.authInfo.getDownloadResult(request.getQuality());
        if (downloadResult == null) {
            callback.onCheckPassed();
            return;
        }
        // Every VIP, song and album type needs the TS VIP, while free and bought types pass. A
        // charge type not listed here gets no answer.
        switch (downloadResult.chargeType) {
            case VIP:
            case SONG_VIP:
            case ALBUM_VIP:
                callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_TS_VIP);
                break;
            case SONG:
            case ALBUM:
                callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_TS_VIP);
                break;
            case FREE:
            case VIP_BUY:
            case SONG_BUY:
            case ALBUM_BUY:
                callback.onCheckPassed();
                break;
        }
    }

    /**
     * Empty input and a null first track are only logged, and the listener gets no answer. The
     * first track's authInfo is assumed non-null further down.
     */
    private static void dealTsSingleListenSuccess(DownloadProxy.Quality quality, ChargeResult request, CheckListener callback) {
        List<Music> musics = request.getMusics();
        if (musics == null || musics.isEmpty()) {
            KwLogger.error("MusicChargeManager", "dealTsSingleListenSuccess musics is null or empty");
            return;
        }
        Music music = musics.get(0);
        if (music == null) {
            KwLogger.error("MusicChargeManager", "dealTsSingleListenSuccess first music is null");
            return;
        }
        MusicAuthResult listenResult = music.authInfo.getListenResult(quality);
        KwLogger.info("MusicChargeManager", "dealTsSingleListenSuccess music" + music.name + "  chargeType:" + listenResult.chargeType);
        // 按计费类型的序号处理
        switch (listenResult.chargeType.ordinal()) {
            case 0:
                callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_TS_VIP);
                break;
            case 3:
                // As written, an authorised auth info refuses with NEED_TS_VIP, and an
                // unauthorised one passes and marks the track charged.
                if (music.authInfo.isAuthorized()) {
                    callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_TS_VIP);
                } else {
                    music.markCharged();
                    callback.onCheckPassed();
                }
                break;
            case 4:
            case 5:
                music.markCharged();
                callback.onCheckPassed();
                break;
            default:
                break;
        }
    }

    /**
     * Clamps a requested quality into the range from the secondary resource (lowest) to the
     * default resource (highest), comparing enum ordinals. A null request yields Q_LOW, and a
     * track missing either resource keeps the request unchanged.
     */
    private static DownloadProxy.Quality dealWithMusicQualityDown(Music music, DownloadProxy.Quality quality) {
        KwLogger.info("MusicChargeManager", "playProcess -> dealWithMusicQualityDown: quality " + quality + " music: " + music.name);
        if (quality == null) {
            KwLogger.error("MusicChargeManager", "playProcess -> dealWithMusicQualityDown: quality null");
            return DownloadProxy.Quality.Q_LOW;
        }
        NetResource defaultResource = music.getDefaultResource();
        NetResource lowestResource = music.getSecondaryResource();
        if (defaultResource != null && lowestResource != null) {
            DownloadProxy.Quality highest = MusicQualityUtils.toDownloadQuality(defaultResource.quality);
            DownloadProxy.Quality lowest = MusicQualityUtils.toDownloadQuality(lowestResource.quality);
            // Example with assumed ordinals: if the best resource maps to ordinal 3 and ordinal 5
            // is asked for, highest is returned. The track is then set to DOWN_COMPATIBLE with the
            // default resource's quality as its limit.
            if (highest != null && highest.ordinal() < quality.ordinal()) {
                KwLogger.info("MusicChargeManager", "playProcess -> 设置的音质比最高音质高:" + quality + " 降级为:" + highest);
                music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
                music.setLimitQuality(defaultResource.quality);
                return highest;
            }else if(lowest != null && lowest.ordinal() > quality.ordinal()){
                KwLogger.info("MusicChargeManager", "playProcess -> 设置的音质比最低音质低:" + quality + " 升级为:" + lowest);
                music.setLimitQualityMode(Music.LimitQualityMode.UP_COMPATIBLE);
                music.setLimitQuality(lowestResource.quality);
                return lowest;
            } else {
                // Inside the range, an exact resource returns its quality and leaves the limit
                // settings untouched. Otherwise the quality of getResource is used, or failing
                // that the lowest quality, or failing that the request itself, and the result is
                // recorded as DOWN_COMPATIBLE.
                NetResource exactRes = music.getExactResource(MusicQualityUtils.toMusicQuality(quality));
                NetResource netRes = music.getResource(MusicQualityUtils.toMusicQuality(quality));
                if(exactRes != null){
                    quality = MusicQualityUtils.toDownloadQuality(exactRes.quality);
                    return quality;
                } else {
                    if(netRes != null){
                        lowest = MusicQualityUtils.toDownloadQuality(netRes.quality);
                    }else{
                        lowest = lowest == null? quality: lowest;
                    }
                    KwLogger.info("MusicChargeManager", "playProcess -> 没有设定的音质:" + quality + " 降级为:" + lowest);
                    music.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
                    music.setLimitQuality(MusicQualityUtils.toMusicQuality(lowest));
                    return lowest;
                }
            }
        } else {
            return quality;
        }
    }

    /**
     * Tries to unlock a quality tier by deducting points. It returns true only when doKouDian has
     * been started, which will answer the listener later. Non-free or logged-out cases, unknown
     * keys and missing resources all return false, so the caller refuses.
     */
    private static boolean checkSuperVip(Music music, final CheckListener callback, MusicAuthResult result) {
        if (!music.isPlayFree()) {
            return false;
        }
        String tryListenQuality = ServiceLocator.getSettingMgr().getTryQuality();
        MusicQuality musicQuality = MusicQuality.FLUENT;
        KwLogger.info("MusicChargeManager", "扣点操作 isDoKouDian tryListenQuality " + tryListenQuality + "  musicQuality:" + musicQuality + "  isLogin:" + UserInfoHelper.isLogin() + "  isPlayFree:" + music.isPlayFree() + " chargeType:" + result.chargeType + " music:" + music.name);
        // The empty branch lets only logged-in users with play-free tracks continue.
        if (UserInfoHelper.isLogin() && music.isPlayFree()) {
        } else {
            return false;
        }
        // Each key maps to one quality tier. The tier's resource must report that tier's quality
        // before a deduction starts.
        switch (tryListenQuality) {
            case "TYR_HR":
                // If the lookup throws, musicQuality stays FLUENT. The tier test below then fails
                // and the method returns false.
                try {
                    musicQuality = music.getResource(MusicQuality.HIRES).quality;
                } catch (Exception e) {
                    KwLogger.error("MusicChargeManager", " m:isDoKouDian3  " + e.getMessage());
                }
                if (musicQuality.isHiRes()) {
                    doKouDian("TYR_HR", callback, music);
                    return true;
                }
                break;
            case "TYR_SUPER_QUALITY":
                try {
                    musicQuality = music.getResource(MusicQuality.PERFECT).quality;
                } catch (Exception e) {
                    KwLogger.error("MusicChargeManager", " m:isDoKouDian2 " + e.getMessage());
                }
                if (musicQuality.isPerfect()) {
                    doKouDian("TYR_SUPER_QUALITY", callback, music);
                    return true;
                }
                break;
            case "TYR_FLAC":
                try {
                    musicQuality = music.getResource(MusicQuality.LOSSLESS).quality;
                } catch (Exception e) {
                    KwLogger.errorWithThrowable("MusicChargeManager", " m:isDoKouDian1 ", e);
                }
                if (musicQuality.isLossless()) {
                    doKouDian("TYR_FLAC", callback, music);
                    return true;
                }
                break;
            case "TYR_DOLBY":
                try {
                    musicQuality = music.getResource(MusicQuality.DB).quality;
                } catch (Exception e) {
                    KwLogger.error("MusicChargeManager", " m:isDoKouDian4 " + e.getMessage());
                }
                if (musicQuality.isDolby()) {
                    doKouDian("TYR_DOLBY", callback, music);
                    return true;
                }
                break;
            case "TYR_REALLY_QUALITY":
                try {
                    musicQuality = music.getResource(MusicQuality.ZPLY).quality;
                } catch (Exception e) {
                    KwLogger.error("MusicChargeManager", " m:isDoKouDian5  " + e.getMessage());
                }
                // This tier accepts either of two quality flags before deducting.
                if (musicQuality.isZply() || musicQuality.isZpga501()) {
                    doKouDian("TYR_REALLY_QUALITY", callback, music);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Asks the server to deduct points for this rid under the tier key. The listener is answered
     * in the asynchronous reply.
     */
    private static void doKouDian(final String key, final CheckListener callback, final Music music) {
        OpenApi.deductPoints(key, music.rid, new DataCallback<PlayState>() {
            @Override
            public void deliver(ApiResult<PlayState> result) {
                KwLogger.info("MusicChargeManager", "扣点操作 doKouDian:" + result.getCode() + " " + result.getMessage() + "  " + result.getErrorCode() + " music:" + music.name);
                if (result.isSuccess()) {
                    if (result.getData() != null) {
                        PlayState playState = result.getData();
                        // The remaining points are computed from the stored balance and floored at
                        // zero before being saved. Example: balance 10 and cost 3 save 7; cost 12
                        // saves 0.
                        int remainingPoints = pointBalance - playState.getCost();
                        KwLogger.info("MusicChargeManager", "扣点操作 remainingPoints:" + remainingPoints);
                        ServiceLocator.getSettingMgr().hasMusicQualityPoints(remainingPoints < 0 ? 0 : remainingPoints);
                        // Success needs try-token info. It is stored as JSON in both token and
                        // tryToken and sets pointsCharged. Without it the check is refused with
                        // NEED_VIP even though the call succeeded.
                        if (playState.getTryTokenInfo() != null) {
                            KwLogger.info("MusicChargeManager", "扣点操作 tryTokenInfo.getTryTokenInfoChild():" + playState.getTryTokenInfo().toString());
                            String tryToken = JsonUtil.toJson(playState.getTryTokenInfo());
                            music.token = tryToken;
                            music.tryToken = tryToken;
                            music.pointsCharged = true;
                            KwLogger.info("MusicChargeManager", "扣点操作 扣点成功 music:" + music.name);
                            if (callback != null) {
                                callback.onCheckPassed();
                            }
                        } else {
                            if (callback != null) {
                                callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                        }
                    }
                } else if ("-105".equals(result.getErrorCode())) {
                    if (callback != null) {
                        callback.onCheckRefused(PlayDelegate.ErrorCode.NO_POINT);
                    }
                } else {
                    if (callback != null) {
                        callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_VIP);
                    }
                }
            }
        });
    }

    /**
     * Returns true only when login is needed and a listener was there to refuse. With a null
     * listener it returns false, so callers carry on.
     */
    private static boolean checkNeedLogin(final CheckListener callback, boolean checkStrongLogin) {
        if (StrongLoginManager.getInstance().needMusicLogin(checkStrongLogin)) {
            KwLogger.info("MusicChargeManager", "checkMusicBeforePlay play need login ");
            if (callback != null) {
                callback.onCheckRefused(PlayDelegate.ErrorCode.NEED_LOGIN);
                return true;
            }
        }
        return false;
    }

    /**
     * With index 0 nothing is authorised. Otherwise two positions are read for the quality:
     * ordinal+3 must be set, and the answer is the bit at ordinal+19. Example: ordinal 2 reads
     * positions 5 and 21.
     */
    public static boolean isQualityAuthorized(Music music, int index, MusicQuality quality) {
        if (index == 0) {
            return false;
        }
        int bit = TemporaryPayHelper.getBit(index, quality.ordinal() + 3);
        if (bit == 0) {
            return false;
        }
        bit = TemporaryPayHelper.getBit(index, quality.ordinal() + 16 + 3);

        return bit == 1;
    }

    /**
     * Same scheme with a different offset: positions ordinal-1 and ordinal+15 are read. Example:
     * ordinal 2 reads positions 1 and 17. Index 0 is never purchased.
     */
    public static boolean isQualityPurchased(Music music, int index, MusicQuality quality) {
        if (index == 0) {
            return false;
        }
        int bit = TemporaryPayHelper.getBit(index, quality.ordinal() - 1);
        if (bit == 0) {
            return false;
        }
        bit = TemporaryPayHelper.getBit(index, quality.ordinal() + 16 - 1);

        return bit == 1;
    }

    /**
     * Fetches resources from the server first when the track has no default resource, at most one
     * resource in total, or a default resource of size zero. The null test comes first, so the
     * size tests never run on a missing resource.
     */
    private static void chargeMusicOrFallback(final Music music, boolean isDownload, int index, ChargeResult request, final CheckListener callback) {

        if (music.getDefaultResource() == null || music.getResourceList().size() <= 1
                || music.getDefaultResource().size == 0) {
            // 如果没有获取到资源，需要去请求服务器拿到资源
            final VipChargeHelper helper = new VipChargeHelper();
            // Both branches finish in dealQualityResult. A failed fetch refuses with
            // FETCH_SOURCE_FAILD instead of judging on incomplete resources.
            helper.fetchSource(music, new VipChargeHelper.VipChargeCallback() {
                @Override
                public void onSuccess() {
                    dealQualityResult(music, (MusicChargeRequest) request, callback);
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onCheckRefused(PlayDelegate.ErrorCode.FETCH_SOURCE_FAILD);
                    }
                }
            });
        } else {
            // 已经有资源，直接返回结果

            dealQualityResult(music, (MusicChargeRequest) request, callback);
        }
    }

    /**
     * Only writer of pointBalance; doKouDian reads this value for later deductions.
     */
    public static void setPointBalance(int pointBalance) {
        MusicChargeManager.pointBalance = pointBalance;
    }

}
