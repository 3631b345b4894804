package java.lang.invoke;

public @interface LambdaForm$Hidden {
}
