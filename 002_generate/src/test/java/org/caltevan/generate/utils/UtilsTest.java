package org.caltevan.generate.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void camelCaseTurnsAColumnNameIntoAFieldName() {
        assertEquals("userName", StringUtil.camelCase("user_name"));
        assertEquals("userName", StringUtil.camelCase("USER_NAME"));
        assertEquals("id", StringUtil.camelCase("ID"));
    }

    @Test
    void resourceFlagsSetAndClearTheBitTheyName() {
        int type = TemplateTypeUtil.setSystemResource(TemplateTypeUtil.setStaticResource(0));
        assertEquals(0b1010, type);
        assertTrue(TemplateTypeUtil.isStaticResource(type));
        assertFalse(TemplateTypeUtil.isStaticResource(TemplateTypeUtil.setJavaResource(0)));
        assertEquals(1, TemplateTypeUtil.setJavaResource(TemplateTypeUtil.setJavaResource(0)));
        assertEquals(0b0010, TemplateTypeUtil.setNoSystemResource(type));
    }
}
