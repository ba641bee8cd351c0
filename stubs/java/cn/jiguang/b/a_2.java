package cn.jiguang.b;

/**
 * Stand-in for a JPush core SDK class (not served by any registry): only the package name
 * constant that cn/jiguang/e/l.java compares service packages with.
 */
public class a_2 {

    public static final String c_3 = "cn.jiguang";
}
