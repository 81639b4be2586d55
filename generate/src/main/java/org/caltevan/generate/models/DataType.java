/*
 * Maps SQL column type names to the Java class used for generated fields. Resolution goes through
 * of(), which handles NUMBER by its precision and sends every other name to valueOf. getClassType
 * then reduces the stored class name to its simple name.
 */
package org.caltevan.generate.models;

public enum DataType {
    BIGINT("java.lang.Long"),
    BIT("java.lang.Boolean"),
    BLOB("java.lang.byte[]"),
    NCLOB("java.lang.byte[]"),
    BOOLEAN("java.lang.Boolean"),
    CHAR("java.lang.String"),
    CLOB("java.lang.String"),
    DATE("java.sql.Timestamp"),
    DATETIME("java.sql.Timestamp"),
    DECIMAL("java.math.BigDecimal"),
    DOUBLE("java.math.BigDecimal"),
    FLOAT("java.math.BigDecimal"),
    INT("java.lang.Integer"),
    INTEGER("java.lang.Integer"),
    LONGVARCHAR("java.lang.String"),
    MEDIUMINT("java.lang.Integer"),

    NUMBER("java.math.BigDecimal"),

    NUMBERI("java.lang.Integer"),

    NUMBERL("java.lang.Long"),

    NUMBERB("java.math.BigDecimal"),

    NUMERIC("java.lang.Long"),
    REAL("java.math.BigDecimal"),
    SMALLINT("java.lang.Short"),
    TEXT("java.lang.String"),
    MEDIUMTEXT("java.lang.String"),
    LONGTEXT("java.lang.String"),
    TIME("java.sql.Time"),
    TIMESTAMP("java.sql.Timestamp"),
    TINYINT("java.lang.Byte"),
    VARCHAR("java.lang.String"),

    VARCHAR2("java.lang.String"),
    YEAR("java.sql.Timestamp");

    /**
     * NUMBER with a positive precision becomes NUMBERB (BigDecimal), and NUMBER with a null, zero
     * or negative precision becomes TEXT (String). Any other name must match a constant exactly
     * and case-sensitively, or valueOf throws IllegalArgumentException.
     */
    public static DataType of(String name, Long precision) {
        if (NUMBER.name().equals(name)) {
            //oracle number
            if (null != precision && precision > 0) {
                return NUMBERB;
            }
            //无精度的number
            else {
                return TEXT;
            }
        }
        return valueOf(name);
    }

    DataType(String classType) {
        this.classType = classType;
    }


    private String classType;

    public String getClassType() {
        // Keeps only the text after the last dot, so "java.math.BigDecimal" gives "BigDecimal" and
        // "java.lang.byte[]" gives "byte[]". A value without a dot is returned whole because
        // lastIndexOf gives -1.
        int idx = classType.lastIndexOf(".");
        return classType.substring(idx + 1);
    }

    /**
     * This changes the single shared enum constant, so every user of that constant in the JVM sees
     * the new value.
     */
    public void setClassType(String classType) {
        this.classType = classType;
    }
}
