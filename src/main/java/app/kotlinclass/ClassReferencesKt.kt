package app.kotlinclass

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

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
    // This cast holds only for KClass instances backed by a Java class; any other instance throws
    // ClassCastException.
    val jClass = (this as ClassBasedDeclarationContainer).jClass
    // Reference types are returned unchanged.
    if (!jClass.isPrimitive) return jClass as Class<T>
    // Primitive classes are matched by name, e.g. int's class is named "int" and maps to Integer.
    return when (jClass.name) {
        "boolean" -> java.lang.Boolean::class.java
        "char" -> java.lang.Character::class.java
        "byte" -> java.lang.Byte::class.java
        "short" -> java.lang.Short::class.java
        "int" -> java.lang.Integer::class.java
        "float" -> java.lang.Float::class.java
        "long" -> java.lang.Long::class.java
        "double" -> java.lang.Double::class.java
        "void" -> java.lang.Void::class.java
        else -> jClass
    } as Class<T>
}

/**
 * The [KClass] for this Java class.
 */
@Suppress("UNCHECKED_CAST")
public val <T: Any> Class<T>.kotlin: KClass<T> get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
