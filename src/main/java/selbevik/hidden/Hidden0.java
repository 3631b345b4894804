/*
 * Declares static native methods, each taking a Class, with no Java bodies; their implementations
 * must be bound in native code before any is called, or the call fails with UnsatisfiedLinkError.
 * Each carries both hidden-frame annotations, which on JVMs that honor them keep these frames out
 * of stack traces.
 */
package selbevik.hidden;

import java.lang.invoke.LambdaForm$Hidden;

import jdk.internal.vm.annotation.Hidden;

public class Hidden0 {
    /**
     * The names differ only by their numeric suffixes, and each native method needs its own
     * binding.
     */
    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_0_00(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_10_340(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_1_00(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_2_00(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_3_00(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_4_00(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_5_00(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_6_310(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_7_340(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_8_350(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_9_40(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_7_00(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_8_00(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_9_00(Class klass);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_10_00(Class klass);
}
