/*
 * String helpers for null-or-empty checks and for turning underscore-separated column names into
 * camel case.
 */
package org.caltevan.generate.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return null == str || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 列名转驼峰: "user_name" 与 "USER_NAME" 均得 "userName".
     */
    public static String camelCase(String name) {
        // Null and "" come back unchanged.
        if (isEmpty(name)) {
            return name;
        }
        StringBuilder builder = new StringBuilder();
        boolean upper = false;
        // Lowercasing first makes "USER_NAME" and "user_name" give the same result. Each
        // underscore is dropped and uppercases the next kept character, so "a__b" gives "aB" and a
        // trailing underscore simply vanishes.
        for (char c : name.toLowerCase().toCharArray()) {
            if ('_' == c) {
                upper = true;
            } else {
                builder.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return builder.toString();
    }
}
