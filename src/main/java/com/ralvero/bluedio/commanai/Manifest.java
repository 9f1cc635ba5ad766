/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.ralvero.bluedio.commanai;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.ralvero.bluedio.commanai.permission.JPUSH_MESSAGE";
  }
}
