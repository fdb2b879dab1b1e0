package com.mivaro.statistics.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method a build-time rewriter puts in place of the library call of the same name (or of
 * {@link #methodName()}).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ReplaceCallSite {
    /**
     * Left empty, the annotated method's own name is used. CLASS retention keeps the mark in class
     * files for the rewriter, but it is not visible to reflection.
     */
    String methodName() default "";
}
