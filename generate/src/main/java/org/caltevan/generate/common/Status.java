/*
 * Two reply outcomes; @JsonValue on getCode makes Jackson write the number instead of the constant
 * name.
 */
package org.caltevan.generate.common;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 应答状态, 以 "code" 输出: 0 成功, 1 失败
 */
public enum Status {
    SUCCESS(0),
    ERROR(1);

    private final int code;

    Status(int code) {
        this.code = code;
    }

    @JsonValue
    public int getCode() {
        return code;
    }
}
