/*
 * Plays music through the list named "list.temporary" from getSeldaTia. playMusicList checks the
 * input, then adds the tracks to that list. If the list already has tracks, they go right after
 * the current track; if it is empty, they go at the end. It then finds the requested track in the
 * updated list and asks the music player to play the whole list from there, returning a result
 * code. playMusic wraps one track as a one-element list. replaceAndPlay instead deletes the
 * temporary list, refills it with the given tracks and plays the chosen one, returning nothing.
 */
package app.core;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.SdCardUtils;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicHelper {
   /**
    * These are the result codes playMusicList returns. They are mutable statics, so callers should
    * compare against the fields and not against their numbers.
    */
   public static int resultInvalidPos = 8;
   public static int resultQueued = 5;
   public static int resultSdcardUnavailable = 3;
   public static int resultStarted = 4;
   public static int resultEmpty = 2;

   /**
    * A null track still gives a one-element list, so playMusic(null) reaches the null check and
    * returns resultInvalidPos (8).
    */
   public static int playMusic(Music music) {
      ArrayList<Music> musics = new ArrayList<>();
      musics.add(music);
      return playMusicList(musics, 0);
   }

   public static int playMusicList(List<Music> musics, int pos){
      if(musics != null && musics.size() != 0) {
         // The SD card is only checked when AppConfig.isDefaultEnabled() is true; otherwise
         // playback goes ahead without it.
         if(AppConfig.isDefaultEnabled() && !SdCardUtils.isSdCardAvailable()) {
            KwLogger.warn("PlayMusicHelper", "play sdcard not available");
            return resultSdcardUnavailable;
         }

         int posInView = 0;
         // A negative position is clamped rather than rejected, so pos -3 plays the first track.
         if(pos < 0) {
            pos = 0;
         }

         // The upper bound is not clamped: with 3 tracks, pos 3 returns resultInvalidPos (8).
         if(pos >= musics.size()) {
            KwLogger.warn("PlayMusicHelper", "playMusicList pos is invalid:" + pos + "," + "music size:" + musics.size());
            return resultInvalidPos;
         }

         Music music = null;
         try {
            music = musics.get(pos);
         } catch (Exception e) {
            KwLogger.errorNoMessage("PlayMusicHelper", e);
         }

         if(music == null) {
            KwLogger.warn("PlayMusicHelper", "play pos is invalid:" + pos);
            return resultInvalidPos;
         }

         KwLogger.info("PlayMusicHelper", "playhelper == " + music.flag2496);
         MusicList temporaryList = ServiceLocator.getSeldaTia().getListByName("list.temporary");
         boolean found = true;
         // When the temporary list already has tracks, the new ones go after the current track
         // instead of replacing the queue.
         if(temporaryList != null && temporaryList.size() != 0){
            KwLogger.info("PlayMusicHelper", "playmusichelper == run here11");

            // Insert right after the track that is playing now
            int temporaryPos = ServiceLocator.getPlayer().getNowPlayIndex() + 1;
            // With the current index 4 and a list of 5, temporaryPos is 5, which is not greater
            // than 5, so the insert happens at the end. With index 5 and size 5, temporaryPos is
            // 6, so the tracks are appended.
            if(temporaryPos > temporaryList.size()){
               ServiceLocator.getSeldaTia().appendMusics("list.temporary", musics);
            } else {
               ServiceLocator.getSeldaTia().insertMusics("list.temporary", musics, temporaryPos);
            }
         }else{
            KwLogger.info("PlayMusicHelper", "playmusichelper == run here");

            ServiceLocator.getSeldaTia().appendMusics("list.temporary", musics);

            ServiceLocator.getSeldaTia().getListByName("list.temporary");
         }

         // The list is fetched again after the insert or append, so the lookup sees the new
         // contents.
         MusicList playList = ServiceLocator.getSeldaTia().getListByName("list.temporary");
         // This finds the first matching entry, which can be an earlier copy of the same track. If
         // none is found, posInView stays 0 and playback starts from the list's first track.
         int index = playList.indexOfMusicEquals(music);
         if(index < 0) {
            found = false;
         } else {
            posInView = index;
         }

         int music2496 = playList.getMusic(posInView).flag2496;
         String musicName = playList.getMusic(posInView).name;
         boolean musicExt = playList.getMusic(posInView).extFlag;

         KwLogger.info("PlayMusicHelper", "music is2496 = " + music2496 + ",music name = " + musicName + ",music ext = false");

         // The whole temporary list is handed to the player, so playback continues past the
         // requested track.
         ServiceLocator.getPlayer().play(playList, posInView);

         // resultStarted (4) means the requested track was found and started; resultQueued (5)
         // means playback began at index 0 instead.
         if(found) {
            return resultStarted;
         }

         return resultQueued;
      } else {
         KwLogger.warn("PlayMusicHelper", "play music list is null or empty");
         return resultEmpty;
      }
   }

   /**
    * Failures are only logged, so callers cannot tell whether playback started.
    */
   public static void replaceAndPlay(List<Music> musics, int playPos){
      if(musics != null && !musics.isEmpty()) {
    	  int pos = playPos;
         // Unlike playMusicList, a negative position is rejected here, not clamped to 0.
         if(playPos >= 0 && playPos < musics.size()) {
            MusicList temporaryList = ServiceLocator.getSeldaTia().getListByName("list.temporary");
            if(temporaryList != null) {
               // The old temporary list is deleted before the append, so the new list holds only
               // the given tracks.
               ServiceLocator.getSeldaTia().deleteList(temporaryList.getName());
            }

            Music music = null;
            try {
               music = musics.get(pos);
            } catch (Exception e) {
               KwLogger.errorNoMessage("PlayMusicHelper", e);
            }

            if(music == null) {
               KwLogger.warn("PlayMusicHelper", "replaceAndPlay pos is invalid:" + pos);
               return;
            }

            ServiceLocator.getSeldaTia().appendMusics("list.temporary", musics);
            temporaryList = ServiceLocator.getSeldaTia().getListByName("list.temporary");
            if(temporaryList != null) {
               // If the rebuilt list is shorter than pos, or holds a different track there, the
               // position is looked up again by equality.
               if(temporaryList.size() <= pos) {
                  pos = temporaryList.indexOfMusicEquals(music);
               } else if(!temporaryList.getMusic(pos).equals(music)) {
                  pos = temporaryList.indexOfMusicEquals(music);
               }

               // indexOfMusicEquals can give a negative index; that case, like an out-of-range
               // one, is logged and nothing is played.
               if(pos >= 0 && temporaryList.size() > pos) {
                  ((PlayControlImpl) ServiceLocator.getPlayer()).play(temporaryList, pos);
               } else {
                  KwLogger.warn("PlayMusicHelper", " m:" + "replaceAndPlay" + " pos:" + pos);
               }
               return;
            }
            return;
         }else {
            KwLogger.warn("PlayMusicHelper", "replaceAndPlay pos invalid, pos:" + playPos + "," + "music size:" + musics.size());
            return;
         }
      } else {
         KwLogger.warn("PlayMusicHelper", "replaceAndPlay failed, musics is null or is empty");
         return;
      }
   }

   /**
    * This only passes the id and name on to the radio manager's playFreeRadio; no list name is
    * changed here.
    */
   public static void updateMusicListName(long id, String name){
      ServiceLocator.getRadioMgr().playFreeRadio(id, name);
   }
}
