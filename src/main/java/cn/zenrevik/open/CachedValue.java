/*
 * Abstract value holder in three forms. StrongValue keeps a plain field. ReferenceValue wraps each
 * set value in a Reference built by its subclass. SoftValue uses a SoftReference, so the garbage
 * collector may clear the value under memory pressure, and getValue then returns null.
 */
package cn.zenrevik.open;

import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public abstract class CachedValue<T> {
    private static final String TAG = "o";

    public static class StrongValue<T> extends CachedValue<T> {

        private T value;

        @Override
        public T getValue() {
            return value;
        }

        @Override
        public void setValue(T value) {
            Log.i(TAG, this + "setListener: " + value);
            this.value = value;
        }
    }

    public abstract static class ReferenceValue<T> extends CachedValue<T> {
        private Reference<T> reference;

        @Override
        public T getValue() {
            // Returns null both before the first setValue and after the referent has been cleared.
            return reference != null ? reference.get() : null;
        }

        @Override
        public void setValue(T value) {
            // Each call replaces the previous Reference; for SoftValue, setting null yields a
            // SoftReference whose get returns null.
            this.reference = createReference(value);
        }

        protected abstract Reference<T> createReference(T value);
    }

    public static class SoftValue<T> extends ReferenceValue<T> {
        @Override
        protected Reference<T> createReference(T value) {
            return new SoftReference<>(value);
        }
    }

    public abstract T getValue();

    public abstract void setValue(T value);
}
