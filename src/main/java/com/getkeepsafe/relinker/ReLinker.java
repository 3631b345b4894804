package com.getkeepsafe.relinker;

import android.content.Context;

import java.io.File;

/**
 * Fallback loader for a native library that System.loadLibrary could not load: the library is
 * copied out of the app's APK into the app's private lib directory and loaded from there, through
 * SimpleRelinker. The nested interfaces are the parts SimpleRelinker is built from.
 */
public final class ReLinker {

    /**
     * Told once per loadLibrary call whether the library was loaded.
     */
    public interface LoadListener {
        void success();

        void failure(Throwable t);
    }

    /**
     * Copies a library file for one of the given ABIs out of the APK into destination.
     */
    public interface LibraryInstaller {
        void installLibrary(Context context, String[] abis, String mappedLibraryName, File destination);
    }

    /**
     * The platform side: the file name of a library, the ABIs the device runs, and loading a
     * library file by its absolute path.
     */
    public interface LibraryLoader {
        String mapLibraryName(String libraryName);

        String[] supportedAbis();

        void loadPath(String libraryPath);
    }

    private static final ReLinker INSTANCE = new ReLinker();

    private ReLinker() {
    }

    /**
     * A loader that extracts the library again unless the copy on disk is the one this process
     * installed (SimpleRelinker keeps the hashes of its installs in memory only).
     */
    public static ReLinker force() {
        return INSTANCE;
    }

    /**
     * Loads the library, reporting the result to listener (which may be null). Link errors, a
     * library missing from the APK and bad arguments reach listener.failure instead of being
     * thrown.
     */
    public void loadLibrary(Context context, String library, final LoadListener listener) {
        SimpleRelinker.getInstance().loadLibrary(context, library, listener == null ? null
                : new SimpleRelinker.LoadListener() {
                    @Override
                    public void onLoaded() {
                        listener.success();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        listener.failure(throwable);
                    }
                });
    }
}
