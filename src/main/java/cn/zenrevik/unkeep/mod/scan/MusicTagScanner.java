/*
 * Builds a Music record for a local audio file from its embedded tags, falling back to the file
 * name when tags are absent or unreadable. scanFile checks the path, opens the file with
 * ijkMediaTag (header-flagged files go through a PlayFileProxy local path), reads album, artist,
 * title, bitrate and length, releases the tag and proxy, then fills the record. Tag text is
 * re-decoded by fixEncoding, screened by isMessyCode and trimmed. An optional ScanListener can
 * cancel a scan.
 */
package cn.zenrevik.unkeep.mod.scan;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.util.ByteDecoder;
import cn.zenrevik.base.util.CharsetUtils;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileHeaderUtil;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.PlayFileProxy;

import java.io.Closeable;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.fenlato.ijkMediaTag;

public class MusicTagScanner {

	// 标签按 ISO-8859-1 读出时，先按 UTF-8 再按 GBK 重新解码，都乱码则返回空串
	public static String fixEncoding(String rawTag) {
		if (TextUtils.isEmpty(rawTag)) {
			return rawTag;
		}
		try {
			// Only text CharsetUtils reports as ISO-8859-1 is re-decoded; other text, or text
			// whose decoding throws, is returned as given.
			if (CharsetUtils.isEncoding(rawTag, "ISO-8859-1")) {
				String decoded = new String(rawTag.getBytes("ISO-8859-1"), "UTF-8");
				if (CharsetUtils.containsInvalidChars(decoded) || isMessyCode(decoded)) {
					decoded = new String(rawTag.getBytes("ISO-8859-1"), "GBK");
					if (TextUtils.isEmpty(decoded) || isMessyCode(decoded)) {
						decoded = "";
					}
				}
				return decoded;
			}
		} catch (Exception e) {
			KwLogger.error("ScanMusicTag", " m:changeEncode " + e.getMessage());
		}
		return rawTag;
	}

	/**
	 * Fallback record built from the file name, with the default album. Only paths under
	 * DirectoryUtils.getDirectory(2), compared case-insensitively, are split at the first '-':
	 * "A-B" gives name "A" and artist "B". With no dash, or only whitespace after it as in "A- ",
	 * the artist becomes the default text. Returns null when the path has no extension.
	 */
	@SuppressLint("DefaultLocale")
	private static Music parseSimpleMusic(String path) {
		String extension = FileUtils2.getExtension(path);
		if (TextUtils.isEmpty(extension)) return null;

		Music music = new Music();
		music.fileFormat = extension.toLowerCase();

		String musicDir = DirectoryUtils.getDirectory(2);
		if (path.toLowerCase().startsWith(musicDir.toLowerCase())) {
			String fileName = FileUtils.getFileName(path);
			String artist = "";
			String name = "";
			try {
				int index = fileName.indexOf("-");
				if (index == -1) {
					name = fileName;
				} else {
					name = fileName.substring(0, index);
					artist = fileName.substring(index + 1, fileName.length());
				}
			} catch (Exception e) {
				KwLogger.error("ScanMusicTag", " m:getSimpleMusic " + e.getMessage());
			}
			if (!artist.equals("")) {
				music.name = name;
				music.artist = artist;
			} else {
				music.name = FileUtils.getFileName(path);
				music.artist = "未知歌手";
			}
		} else {
			music.name = FileUtils.getFileName(path);
			music.artist = "未知歌手";
		}
		music.artist = trimText(music.artist);
		if (TextUtils.isEmpty(music.artist)) {
			music.artist = "未知歌手";
		}

		music.name = trimText(music.name);

		music.album = "未知专辑";
		music.filePath = path;
		File file = new File(path);
		if (file.exists()) {
			music.fileSize = (int) file.length();
		}
		music.name = music.name.replace("cache_", "");
		return music;
	}

	/**
	 * Besides ideograph blocks, general punctuation, CJK symbols and half/full-width forms count
	 * as CJK, so those characters never count as garbled.
	 */
	private static boolean isCjkChar(char ch) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	/**
	 * After removePunctuation, only characters that are neither letters nor digits are counted;
	 * ideographs are letters, so they never reach isCjkChar. Over 40% outside isCjkChar's blocks
	 * means garbled: "A©®" counts two symbols, both non-CJK, giving 1.0 and true. Empty input, a
	 * failed strip or no counted characters give false.
	 */
	public static boolean isMessyCode(String text) {
		if (TextUtils.isEmpty(text)) return false;

		String cleaned = null;
		try {
			cleaned = removePunctuation(text);
		} catch (Exception e) {
			KwLogger.error("ScanMusicTag", " m:isMessyCode " + e.getMessage());
		}
		if (TextUtils.isEmpty(cleaned)) return false;

		char[] chars = cleaned.trim().toCharArray();
		int total = 0;
		int nonCjkCount = 0;
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (!Character.isLetterOrDigit(c)) {
				if (!isCjkChar(c)) nonCjkCount++;
				total++;
			}
		}
		if (total == 0) return false;

		double ratio = NumberUtils.safeDivideFloat(nonCjkCount, total);
		if (ratio > 0.4) return true;
		return false;
	}

	public static Music scan(String path) {
		return scanFile(path, null, null);
	}

	/**
	 * Returns null for an empty path, a missing file, no extension or a cancelled scan; a
	 * throwable while reading is logged and answered by parseSimpleMusic. destMusic is filled only
	 * on the full-tag path.
	 */
	public static Music scanFile(String path, @Nullable Music destMusic, @Nullable ScanListener scanListener) {
		if (TextUtils.isEmpty(path)) {
			LegacyLogger.warn("ScanMusicTag", "[scanMusicTag] path is empty");
			return null;
		}
		if (!FileUtils2.isExist(path)) {
			LegacyLogger.warn("ScanMusicTag", "[scanMusicTag] file not exist");
			return null;
		}
		String extension = FileUtils2.getExtension(path);
		if (TextUtils.isEmpty(extension)) {
			LegacyLogger.warn("ScanMusicTag", "[scanMusicTag] get extension failed: " + path);
			return null;
		}

		try {
			if (scanListener != null && scanListener.isCancelled()) {
				return null;
			}

			// Header-flagged files are opened through a PlayFileProxy local path, and
			// cancelLocalFile must run on each exit after that to release it.
			boolean kuwoFile = FileHeaderUtil.hasHeaderFlag(path);

			final ijkMediaTag mediaTag = new ijkMediaTag();

			String openPath = path;
			if (kuwoFile) {
				PlayFileProxy.getInstance().bindListener(null);
				openPath = PlayFileProxy.startStandaloneLocal(path, "", null);
			}

			if (!mediaTag.open(openPath)) {
				if (kuwoFile) {
					PlayFileProxy.cancelLocalFile(path);
				}
				return parseSimpleMusic(path);
			}

			// The listener gets a Closeable so a cancel can close the tag and proxy while tags are
			// being read.
			if (scanListener != null) {
				scanListener.setCloseable(new Closeable() {
					@Override
					public void close() {
						try {
							mediaTag.close();
							if (kuwoFile) {
								PlayFileProxy.cancelLocalFile(path);
							}
						} catch (Exception e) {
						}
					}
				});
			}

			String _album;
			String _artist;
			String _title;
			int bitrate;
			int duration;
			try {
				_album = mediaTag.album();
				_artist = mediaTag.artist();
				_title = mediaTag.title();
				bitrate = mediaTag.bitrate();
				duration = mediaTag.length();
			} catch (Throwable t) {
				try {
					mediaTag.close();
				} catch (Exception e) {
				}
				if (kuwoFile) {
					PlayFileProxy.cancelLocalFile(path);
				}
				if (scanListener != null) {
					scanListener.setCloseable(null);
				}
				throw t;
			}

			mediaTag.close();

			String format;
			if (kuwoFile) {
				format = FileServerJNI.getFormat(path);
				PlayFileProxy.cancelLocalFile(path);
			} else {
				format = extension;
			}

			if (scanListener != null) {
				scanListener.setCloseable(null);
			}

			if (scanListener != null && scanListener.isCancelled()) {
				return null;
			}

			// An unflagged file with no tag text is named from its file name but keeps the quality
			// and duration read here; flagged files always take the full path.
			if ((TextUtils.isEmpty(_album) && TextUtils.isEmpty(_artist) && TextUtils.isEmpty(_title)) && !kuwoFile) {
				Music music = parseSimpleMusic(path);
				if (music != null) {
					if ("flac".equalsIgnoreCase(format) || "ape".equalsIgnoreCase(format)) {
						music.quality = MusicQuality.LOSSLESS.ordinal();
					} else {
						music.quality = MusicQuality.fromBitrate(bitrate).ordinal();
					}
					music.duration = duration;
				}
				return music;
			}

			Music target = destMusic != null ? destMusic : new Music();

			if ("flac".equalsIgnoreCase(format) || "ape".equalsIgnoreCase(format)) {
				target.quality = MusicQuality.LOSSLESS.ordinal();
			} else {
				target.quality = MusicQuality.fromBitrate(bitrate).ordinal();
			}

			target.filePath = path;
			target.fileFormat = extension.toLowerCase();
			File file = new File(path);
			if (file.exists()) {
				target.fileSize = (int) file.length();
			}
			// Album and artist keep the default unless the re-decoded, trimmed tag is non-empty
			// and ByteDecoder doesn't mark it invalid.
			target.album = "未知专辑";
			if (!TextUtils.isEmpty(_album)) {
				String album = fixEncoding(_album);
				album = trimText(album);
				if (!TextUtils.isEmpty(album)) {
					if (!ByteDecoder.isInvalidText(album)) {
						target.album = album;
					}
				}
			}

			target.artist = "未知歌手";
			if (!TextUtils.isEmpty(_artist)) {
				String artist = fixEncoding(_artist);
				artist = trimText(artist);
				if (!TextUtils.isEmpty(artist)) {
					if (!ByteDecoder.isInvalidText(artist)) {
						target.artist = artist;
					}
				}
			}

			String fileName = FileUtils.getFileName(path);
			if (fileName != null && fileName.startsWith("cache_")) {
				fileName = fileName.replace("cache_", "");
			}

			if (!TextUtils.isEmpty(_title)) {
				String title = fixEncoding(_title);
				title = trimText(title);

				target.name = title;
				// By operator precedence the file name replaces the title when it equals the
				// marker word in any case, is empty, or is unreadable while a file name exists.
				if ("kuwo".equalsIgnoreCase(title) || TextUtils.isEmpty(title)
						|| !ByteDecoder.isReadableText(target.name) && !TextUtils.isEmpty(fileName)) {
					target.name = fileName;
				}
			} else {
				target.name = fileName;
			}
			target.duration = duration;
			if (kuwoFile) {
				target.rid = FileServerJNI.getRid(path);
			}
			return target;
		} catch (Throwable e) {
			KwLogger.error("ScanMusicTag", " m:isMessyCode read audio file failed " + e.getMessage() + " path:" + path);
			return parseSimpleMusic(path);
		}
	}

	/**
	 * Reads nothing from disk; unlike parseSimpleMusic it sets no format or size and never returns
	 * null.
	 */
	public static Music buildDefaultMusic(String path) {
		Music music = new Music();
		music.filePath = path;
		music.name = FileUtils.getFileName(path);
		music.album = "未知专辑";
		music.artist = "未知歌手";
		return music;
	}

	/**
	 * isCancelled is polled before opening and after reading; setCloseable receives a closer while
	 * tags are read and null afterwards.
	 */
	public interface ScanListener {

		boolean isCancelled();

		void setCloseable(@Nullable Closeable closeable);

		void close();
	}

	/**
	 * Strips whitespace, then Unicode punctuation, then a fixed list of ASCII and full-width
	 * symbols, which also catches symbols \p{P} misses such as $ and +.
	 */
	public static String removePunctuation(String text) throws PatternSyntaxException {
		Matcher m = Pattern.compile("\\s*|\t*|\r*|\n*").matcher(text);
		String res = m.replaceAll("");
		res = res.replaceAll("\\p{P}", "");
		// 再去掉中英文标点符号
		m = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(res);
		return m.replaceAll("");
	}

	public static String trimText(String src) {
		if (TextUtils.isEmpty(src)) {
			return src;
		}
		return src.trim();
	}
}
