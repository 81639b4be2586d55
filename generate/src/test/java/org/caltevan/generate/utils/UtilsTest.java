/*
 * Tests StringUtil's camel-casing, FileUtil.readIn on a template that spans several reads, and the
 * bit flags in TemplateTypeUtil.
 */
package org.caltevan.generate.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void camelCaseTurnsAColumnNameIntoAFieldName() {
        assertEquals("userName", StringUtil.camelCase("user_name"));
        assertEquals("userName", StringUtil.camelCase("USER_NAME"));
        assertEquals("id", StringUtil.camelCase("ID"));
    }

    @Test
    void readInKeepsACharacterThatStraddlesTwoReads() throws Exception {
        // The test name states that 600 copies of a multi-byte character fill the text so that
        // some character's bytes straddle two reads.
        String text = String.join("", Collections.nCopies(600, "模"));
        // readIn takes only a name, so the file goes under FileConst.TEMPLATE_FILE_PATH and is
        // deleted in the finally block.
        Path file = Paths.get(FileConst.TEMPLATE_FILE_PATH, "Straddle.ftl");
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(Charset.defaultCharset()));
        try {
            assertEquals(text, FileUtil.readIn("Straddle.ftl"));
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void resourceFlagsSetAndClearTheBitTheyName() {
        // Setting the static and system flags on 0 gives 0b1010, and clearing the system flag
        // leaves 0b0010, so static is 0b0010 and system is 0b1000.
        int type = TemplateTypeUtil.setSystemResource(TemplateTypeUtil.setStaticResource(0));
        assertEquals(0b1010, type);
        assertTrue(TemplateTypeUtil.isStaticResource(type));
        assertFalse(TemplateTypeUtil.isStaticResource(TemplateTypeUtil.setJavaResource(0)));
        // Setting the Java flag twice still gives 1, so that flag is bit 0b0001 and setting it
        // again changes nothing.
        assertEquals(1, TemplateTypeUtil.setJavaResource(TemplateTypeUtil.setJavaResource(0)));
        assertEquals(0b0010, TemplateTypeUtil.setNoSystemResource(type));
    }
}
