/*
 * Immutable reply that holds a status and a message; when Jackson writes it, getCode yields 0 or 1
 * through Status.
 */
package org.caltevan.generate.common;

public class ApiResult {

    private final Status code;
    private final String msg;

    /**
     * Private, so only success and error create instances.
     */
    private ApiResult(Status code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static ApiResult success(String msg) {
        return new ApiResult(Status.SUCCESS, msg);
    }

    public static ApiResult error(String msg) {
        return new ApiResult(Status.ERROR, msg);
    }

    public Status getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
