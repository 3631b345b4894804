/*
 * Captures a generic Java type at runtime for Gson. The protected constructor reads the type
 * argument of an anonymous subclass, so new TypeToken<List<String>>(){} holds List<String> with
 * raw class List. The package constructor and the factories take a Type or Class directly. Each
 * constructor canonicalises the type, derives the raw class and caches the hash. equals compares
 * types via $Gson$Types.equals.
 */
package typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
   final int hash;
   final Class<? super T> rawClass;
   final Type type;

   protected TypeToken() {
      this.type = superTypeArgument(this.getClass());
      this.rawClass = (Class<? super T>)$Gson$Types.getRawType(this.type);
      // The hash is computed once here; hashCode returns it unchanged.
      this.hash = this.type.hashCode();
   }

   TypeToken(Type type) {
      this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
      this.rawClass = (Class<? super T>)$Gson$Types.getRawType(this.type);
      this.hash = this.type.hashCode();
   }

   public static TypeToken<?> ofType(Type type) {
      return new TypeToken<>(type);
   }

   public static <T> TypeToken<T> of(Class<T> clazz) {
      return new TypeToken<>(clazz);
   }

   static Type superTypeArgument(Class<?> clazz) {
      Type genericType = clazz.getGenericSuperclass();
      if (genericType instanceof Class) {
         // A subclass without a type argument, such as a raw subclass, has a plain Class
         // superclass and is rejected.
         throw new RuntimeException("Missing type parameter.");
      } else {
         return $Gson$Types.canonicalize(((ParameterizedType)genericType).getActualTypeArguments()[0]);
      }
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken<?>) obj).type);
   }

   public final Class<? super T> getRawClass() {
      return this.rawClass;
   }

   public final Type getType() {
      return this.type;
   }

   @Override
   public final int hashCode() {
      return this.hash;
   }

   @Override
   public final String toString() {
      return $Gson$Types.typeToString(this.type);
   }
}
