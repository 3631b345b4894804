/*
 * Provides conversions between Kotlin and Java classes as extension properties built on
 * kotlin.jvm.internal. KClass to Class casts to ClassBasedDeclarationContainer and reads jClass,
 * which throws ClassCastException for any other KClass implementation. Class to KClass goes
 * through Reflection.getOrCreateKotlinClass.
 */
package app.kotlinclass

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import java.lang.Boolean as JBoolean
import java.lang.Character as JCharacter
import java.lang.Byte as JByte
import java.lang.Short as JShort
import java.lang.Integer as JInteger
import java.lang.Float as JFloat
import java.lang.Long as JLong
import java.lang.Double as JDouble
import java.lang.Void as JVoid

/**
 * The Java class behind this [KClass].
 */
@Suppress("UNCHECKED_CAST")
public val <T: Any> KClass<T>.java: Class<T> get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>

/**
 * The boxed Java class for a primitive type, otherwise the Java class itself.
 */
@Suppress("UNCHECKED_CAST")
public val <T: Any> KClass<T>.javaObjectType: Class<T> get() {
    val jClass = (this as ClassBasedDeclarationContainer).jClass
    if (!jClass.isPrimitive) return jClass as Class<T>
    // Primitives map by JVM name to their wrapper: Int::class has jClass int, so the result is
    // java.lang.Integer. An unlisted name returns the primitive class itself.
    return when (jClass.name) {
        "boolean" -> JBoolean::class.java
        "char" -> JCharacter::class.java
        "byte" -> JByte::class.java
        "short" -> JShort::class.java
        "int" -> JInteger::class.java
        "float" -> JFloat::class.java
        "long" -> JLong::class.java
        "double" -> JDouble::class.java
        "void" -> JVoid::class.java
        else -> jClass
    } as Class<T>
}

/**
 * The [KClass] for this Java class.
 */
@Suppress("UNCHECKED_CAST")
public val <T: Any> Class<T>.kotlin: KClass<T> get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
