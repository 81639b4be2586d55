/*
 * Covers the table endpoints. They read the cached columns of cg_order, save a per-column page
 * flag, re-read columns from the database and export generated code to a temporary directory. The
 * length cap in DataSourceService is checked too. Columns come back in table order, so index 1 is
 * buyer_name, 2 is total and 4 is remark.
 */
package org.caltevan.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.caltevan.generate.models.ColumnInfo;
import org.caltevan.generate.service.DataSourceService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;

class TableControllerTest extends CodeGenTestBase {

    @Autowired
    DataSourceService dataSourceService;

    /**
     * Posts sourceName and tableName as a JSON object. The answer is the column array.
     */
    private JsonNode columns(String sourceName) throws IOException {
        Map<String, String> param = new HashMap<>();
        param.put("sourceName", sourceName);
        param.put("tableName", "cg_order");
        return json(post("/v1/codegen/table/columns", param));
    }

    @Test
    void columnsAnswersTheCachedColumnsOfATable() throws IOException {
        JsonNode columns = columns(defaultSourceId());
        assertEquals(5, columns.size());
        assertEquals("buyerName", columns.get(1).get("fieldName").asText());
        // The column comment from the CREATE TABLE statement comes back unchanged.
        assertEquals("买家", columns.get(1).get("comments").asText());
        // DECIMAL(10,2) is expected to map to BigDecimal.
        assertEquals("BigDecimal", columns.get(2).get("fieldType").asText());
    }

    @Test
    void addSavesAColumnsPageSetting() throws IOException {
        String id = defaultSourceId();
        JsonNode columns = columns(id);
        // Flips whatever flag was saved before, treating absent as false, so the save is seen as a
        // change whatever state the store held.
        boolean page = !columns.get(1).path("page").asBoolean(false);
        ((ObjectNode) columns.get(1)).put("page", page);
        ObjectNode table = JSON.createObjectNode().put("name", "cg_order");
        table.set("columns", columns);

        // The source id goes in the query string and the table with its edited columns in the
        // body. The endpoint answers the plain text true.
        ResponseEntity<String> saved = post("/v1/codegen/table/add?sourceName=" + id, table);
        assertEquals(200, saved.getStatusCodeValue());
        assertEquals("true", saved.getBody());
        assertEquals(page, columns(id).get(1).get("page").asBoolean());
    }

    @Test
    void refreshReadsTheColumnsOfATableAgain() throws IOException {
        String id = addSource();
        // Refresh takes the source fields and tableName as query parameters and answers the column
        // array.
        ResponseEntity<String> refreshed = rest.getForEntity("/v1/codegen/table/refresh?uniqueName=" + id + "&name=src-" + RUN
                + "&url=" + URL + "&driverClassName=com.mysql.cj.jdbc.Driver&username=codegen&password=codegen&tableName=cg_order", String.class);
        assertEquals("orderId", json(refreshed).get(0).get("fieldName").asText());
        assertEquals(5, columns(id).size());
        rest.getForEntity("/v1/codegen/source/remove?id=" + id, String.class);
    }

    @Test
    void exportConfigWritesTheEntityUnderPathPackagePathAndPackage(@TempDir Path dir) throws IOException {
        // path ends in "/" and packagePath uses dots. The entity is expected at path, then
        // packagePath and basePackage as folders, then entityName plus ".java", which gives
        // src/main/java/com/acme/Order.java.
        ObjectNode config = JSON.createObjectNode().put("path", dir + "/").put("packagePath", "src.main.java")
                .put("basePackage", "com.acme").put("entityName", "Order").put("tableName", "cg_order");
        config.set("columns", columns(defaultSourceId()));
        // Only DemoEntity.ftl is rendered, so the answer array has one entry. Its code "0" means
        // the file was written.
        config.putArray("templates").add(template("DemoEntity.ftl"));

        JsonNode written = json(post("/v1/codegen/table/exportConfig", config)).get(0);
        assertEquals("0", written.get("code").asText());
        Path entity = dir.resolve("src/main/java/com/acme/Order.java");
        assertEquals(entity.toString(), written.get("path").asText());
        String source = new String(Files.readAllBytes(entity), StandardCharsets.UTF_8);
        assertTrue(source.startsWith("package com.acme;"));
        assertTrue(source.contains("import java.math.BigDecimal;"));
        assertTrue(source.contains("public class Order {"));
        assertTrue(source.contains("private Long orderId;") && source.contains("private String remark;"));

        // Without packagePath the file goes straight under path/com/acme.
        config.remove("packagePath");
        config.put("path", dir.resolve("none") + "/");
        JsonNode withoutPackagePath = json(post("/v1/codegen/table/exportConfig", config)).get(0);
        assertEquals("0", withoutPackagePath.get("code").asText(), withoutPackagePath.path("message").asText());
        assertTrue(Files.isRegularFile(dir.resolve("none/com/acme/Order.java")));

        // Under base/com/acme, "../../../Outside.java" climbs three folders to dir/Outside.java,
        // outside path. Code "1" reports the refusal, and no such file may appear.
        config.put("path", dir.resolve("base") + "/").put("entityName", "../../../Outside");
        Files.createDirectories(dir.resolve("base/com/acme"));
        JsonNode refused = json(post("/v1/codegen/table/exportConfig", config)).get(0);
        assertEquals("1", refused.get("code").asText());
        assertFalse(Files.exists(dir.resolve("Outside.java")));
    }

    @Test
    void getColumnsCapsALengthAbove4000() throws Exception {
        // Calls the service directly rather than over HTTP.
        List<ColumnInfo> columns = dataSourceService.getColumns(defaultSourceId(), "cg_order");
        assertEquals(4000L, columns.get(1).getLength());
        // The VARCHAR(4000) column keeps 4000, while the TEXT column, whose reported length is
        // above 4000, is expected as 9999.
        assertEquals(9999L, columns.get(4).getLength());
    }
}
