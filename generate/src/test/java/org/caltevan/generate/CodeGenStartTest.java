/*
 * Checks what the application reports right after startup. That covers the default data source
 * with cg_order read from the database, the bundled DemoEntity.ftl, and the templates
 * CodeGenTestBase puts on disk before start. Both tests read the /v1/codegen listing through the
 * base class helpers. The AfterAll hook deletes the rule template files so they do not linger in
 * codegen/template.
 */
package org.caltevan.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class CodeGenStartTest extends CodeGenTestBase {

    @AfterAll
    static void removeRuleTemplates() {
        for (String name : RULE_TEMPLATES) {
            new File("codegen/template/" + name).delete();
        }
    }

    @Test
    void startListsTheDefaultSourceWithItsTablesAndTheDemoTemplate() throws IOException {
        JsonNode source = source("name", URL);
        // Stays null if the listing has no cg_order table, and the next line then fails with a
        // NullPointerException.
        JsonNode order = null;
        for (JsonNode table : source.get("tables")) {
            if ("cg_order".equals(table.get("name").asText())) {
                order = table;
            }
        }
        JsonNode id = order.get("columns").get(0);
        assertEquals("order_id", id.get("name").asText());
        assertEquals("orderId", id.get("fieldName").asText());
        assertEquals("Long", id.get("fieldType").asText());
        assertTrue(id.get("pk").asBoolean());
        // Five matches the column count of cg_order as created in CodeGenTestBase.
        assertEquals(5, order.get("columns").size());

        JsonNode demo = template("DemoEntity.ftl");
        assertEquals("${fileName}.java", demo.get("fileName").asText());
        assertTrue(demo.get("systemFile").asBoolean());
        assertTrue(new File("codegen/template/DemoEntity.ftl").length() > 0);
    }

    @Test
    void initGivesATemplateItsFileNameAndTypeFromItsName() throws IOException {
        // Expected suffix for each entry of RULE_TEMPLATES, in the same order. Controller,
        // ServiceImpl and Service keep their word in the suffix, EntityMeta gives ".meta" and Html
        // gives ".html". Entity, Mapper and the demo name fall back to ".java".
        String[] fileNames = {"Controller.java", ".meta", ".java", ".html", "ServiceImpl.java", "Service.java", ".java", ".java"};
        for (int i = 0; i < RULE_TEMPLATES.length; i++) {
            JsonNode template = template(RULE_TEMPLATES[i]);
            assertEquals("${fileName}" + fileNames[i], template.get("fileName").asText(), RULE_TEMPLATES[i]);
            // Only the Html name is expected to get resourceType 1.
            assertEquals(".html".equals(fileNames[i]) ? 1 : 0, template.get("resourceType").asInt());
            // Only the name starting with "demo" is expected to be marked as a system file.
            assertEquals(RULE_TEMPLATES[i].startsWith("demo"), template.get("systemFile").asBoolean());
        }
    }
}
