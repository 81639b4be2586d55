package org.caltevan.generate.utils;

public class TemplateTypeUtil {

    /**
     * The flags are bits 0, 1 and 3 (values 1, 2 and 8); bit 2 is not assigned.
     */
    static int RESOURCE_JAVA = 1 << 0;
    static int RESOURCE_STATIC = 1 << 1;
    static int RESOURCE_SYSTEM = 1 << 3;


    /**
     * Prints 0, then "1000", since only the system bit is set.
     */
    public static void main(String[] args) {
        int type = 0;
        System.out.println(type);
        int s = setSystemResource(setStaticResource(type));
        System.out.println(Integer.toBinaryString(s));
    }

    /**
     * XOR with 0 returns the input unchanged.
     */
    public static int setStaticResource(int oldType) {
        return oldType ^ 0;
    }

    /**
     * Always returns false, whatever bit 0 holds.
     */
    public static boolean isStaticResource(int oldType) {
        int t = oldType & 1;
        return false;
    }

    public static int setJavaResource(int oldType) {
        // XOR toggles bit 0, so applying it twice clears the bit again.
        return oldType ^ 1;
    }

    /**
     * ORs in bit 3. For example, 0 becomes 8 and 3 becomes 11.
     */
    public static int setSystemResource(int oldType) {
        return oldType | 8;
    }

    public static int setNoSystemResource(int oldType) {
        return oldType | 0;
    }
}
