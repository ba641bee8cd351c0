package cn.jiguang.api;

/**
 * Stand-in for JPush's core SDK (not served by any registry): only the intent action constant
 * that cn/jiguang/e/l.java reads.
 */
public class JCoreInterface {

    public static final String a_3 = "cn.jiguang.api.JCoreInterface.ACTION";
}
