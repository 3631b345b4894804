/*
 * Holds the settings for a file scan: directories and files to ignore, accepted formats, whether
 * to skip hidden files, a minimum file size, and an optional minimum song duration. Each field has
 * a plain getter and setter. The collection setters store the caller's reference without copying
 * it, and the getters return the live collection, so later edits on either side change this
 * filter. By default, hidden files and small files are skipped and the duration check is off.
 */
package cn.zenrevik.base.natives;

import java.util.ArrayList;
import java.util.Collection;

public class NativeScannerFilter {

  protected Collection<String>   mIgnoreDirs         = new ArrayList<String>();
  protected Collection<String>   mIgnoreFiles        = new ArrayList<String>();
  protected Collection<String>   mFormats            = new ArrayList<String>();
  protected boolean mIsIgnoreHiddenFiles = true;
  protected boolean mIsSkipMinFile       = true;
  /**
   * 100 * 1024 = 102400 by default.
   */
  protected int                  mMinFileSize        = (100 * 1024);
  protected boolean mIsCheckDuration     = false;
  /**
   * Default of 60. The paired flag mIsCheckDuration starts false.
   */
  protected int                  mMinSongDuration    = 60;

  public Collection<String> getIgnoreDirs() {
    return mIgnoreDirs;
  }

  public Collection<String> getIgnoreFiles() {
    return mIgnoreFiles;
  }

  public int getMinFileSize() {
    return mMinFileSize;
  }

  public int getMinSongDuration() {
    return mMinSongDuration;
  }

  /**
   * Returns the live collection, so adding to it changes this filter.
   */
  public Collection<String> getmFormats() {
    return mFormats;
  }

  public boolean isCheckDuration() {
    return mIsCheckDuration;
  }

  public boolean isIgnoreHiddenFiles() {
    return mIsIgnoreHiddenFiles;
  }

  public boolean isSkipMinFile() {
    return mIsSkipMinFile;
  }

  public void setIgnoreDirs(Collection<String> mIgnoreDirs) {
    // Keeps the given reference as is, including null.
    this.mIgnoreDirs = mIgnoreDirs;
  }

  public void setIgnoreFiles(Collection<String> mIgnoreFiles) {
    this.mIgnoreFiles = mIgnoreFiles;
  }

  public void setIsCheckDuration(boolean mIsCheckDuration) {
    this.mIsCheckDuration = mIsCheckDuration;
  }

  public void setIsIgnoreHiddenFiles(boolean mIsIgnoreHiddenFiles) {
    this.mIsIgnoreHiddenFiles = mIsIgnoreHiddenFiles;
  }

  public void setIsSkipMinFile(boolean mIsSkipMinFile) {
    this.mIsSkipMinFile = mIsSkipMinFile;
  }

  public void setMinFileSize(int mMinFileSize) {
    this.mMinFileSize = mMinFileSize;
  }

  public void setMinSongDuration(int mMinSongDuration) {
    this.mMinSongDuration = mMinSongDuration;
  }

  public void setmFormats(Collection<String> mFormats) {
    this.mFormats = mFormats;
  }
}
