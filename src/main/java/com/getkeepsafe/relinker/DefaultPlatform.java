/*
 * Supplies the platform side of loading. It turns a name like "foo" into "libfoo.so" unless the
 * name already starts with "lib" and ends with ".so". It lists CPU ABIs in preference order,
 * falling back to CPU_ABI and CPU_ABI2 before Lollipop, and loads a file by absolute path.
 */
package com.getkeepsafe.relinker;

import android.os.Build;
import android.text.TextUtils;

final class DefaultPlatform implements ReLinker.LibraryLoader {

    @Override
    public String mapLibraryName(String srcName) {
        return srcName.startsWith("lib") && srcName.endsWith(".so") ? srcName : System.mapLibraryName(srcName);
    }

    @Override
    public String[] supportedAbis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String[] abis = Build.SUPPORTED_ABIS;
            if (abis.length > 0) return abis;
        }

        if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
            return new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
        }

        return new String[] { Build.CPU_ABI };
    }

    @Override
    public void loadPath(String fileName) {
        System.load(fileName);
    }
}
