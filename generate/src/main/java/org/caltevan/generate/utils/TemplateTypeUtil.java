package org.caltevan.generate.utils;

public class TemplateTypeUtil {

    /**
     * The flags are bits 0, 1 and 3 (values 1, 2 and 8); bit 2 is not assigned.
     */
    static int RESOURCE_JAVA = 1 << 0;
    static int RESOURCE_STATIC = 1 << 1;
    static int RESOURCE_SYSTEM = 1 << 3;


    /**
     * Prints 0, then "1010": the static and the system bit.
     */
    public static void main(String[] args) {
        int type = 0;
        System.out.println(type);
        int s = setSystemResource(setStaticResource(type));
        System.out.println(Integer.toBinaryString(s));
    }

    /**
     * ORs in the static bit. For example, 0 becomes 2.
     */
    public static int setStaticResource(int oldType) {
        return oldType | RESOURCE_STATIC;
    }

    /**
     * True when the static bit is set.
     */
    public static boolean isStaticResource(int oldType) {
        return (oldType & RESOURCE_STATIC) != 0;
    }

    public static int setJavaResource(int oldType) {
        // OR sets the java bit, so applying it twice keeps it set.
        return oldType | RESOURCE_JAVA;
    }

    /**
     * ORs in bit 3. For example, 0 becomes 8 and 3 becomes 11.
     */
    public static int setSystemResource(int oldType) {
        return oldType | RESOURCE_SYSTEM;
    }

    public static int setNoSystemResource(int oldType) {
        return oldType & ~RESOURCE_SYSTEM;
    }
}
