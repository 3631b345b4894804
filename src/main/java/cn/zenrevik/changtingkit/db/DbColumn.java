package cn.zenrevik.changtingkit.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is stored in its class's {@link DbTable}: the column name, its SQL type and
 * its constraints. Fields without it are not stored.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    String name();

    Type type();

    boolean primaryKey() default false;

    boolean autoIncrement() default false;

    boolean unique() default false;

    boolean notNull() default false;

    /**
     * Column types: Int (INTEGER; also longs and enums by ordinal), Text, Float (REAL).
     */
    enum Type {
        Int("INTEGER"),
        Text("TEXT"),
        Float("REAL");

        private final String sqlType;

        Type(String sqlType) {
            this.sqlType = sqlType;
        }

        public String getSqlType() {
            return sqlType;
        }
    }
}
