/*
 * Drives the template endpoints under /v1/codegen/template and checks both the JSON listing and
 * the files in codegen/template. Each test uses a name containing RUN and removes its template
 * through the remove endpoint at the end. The last test waits for queued store writes with
 * awaitStore, then reads the serialized data file to see that sources and template settings were
 * persisted.
 */
package org.caltevan.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.caltevan.generate.cache.StoreSerializer;
import org.caltevan.generate.models.DataSourceProperties;
import org.caltevan.generate.models.TemplateInfo;
import org.caltevan.generate.utils.FileBaseUtil;
import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;

class TemplateControllerTest extends CodeGenTestBase {

    /**
     * Every body carries fileName, which update is expected to require. Null comments and path are
     * sent as JSON null.
     */
    private static Map<String, String> body(String name, String comments, String path) {
        Map<String, String> body = new HashMap<>();
        body.put("name", name);
        body.put("fileName", "${fileName}Service.java");
        body.put("comments", comments);
        body.put("path", path);
        return body;
    }

    private ResponseEntity<String> add(String name) {
        return post("/v1/codegen/template/add", body(name, null, null));
    }

    /**
     * Endpoints that need only a template name get a one-entry JSON object.
     */
    private ResponseEntity<String> named(String action, String name) {
        return post("/v1/codegen/template/" + action, Collections.singletonMap("name", name));
    }

    private static File file(String name) {
        return new File("codegen/template/" + name);
    }

    @Test
    void addCreatesTheTemplateFileAndRefusesANameOutsideTheFolder() throws IOException {
        String name = "Add" + RUN + ".ftl";
        assertEquals(200, add(name).getStatusCodeValue());
        assertTrue(file(name).isFile());
        // Templates added through the endpoint are user templates, not system files.
        assertFalse(template(name).get("systemFile").asBoolean());
        // "../x" resolves into codegen/ instead of codegen/template. It is refused with 500, and
        // the check after it shows nothing was created there.
        assertEquals(500, add("../x" + RUN + ".ftl").getStatusCodeValue());
        assertFalse(new File("codegen/x" + RUN + ".ftl").exists());
        named("remove", name);
    }

    @Test
    void updateChangesCommentsAndPathAndRefusesABodyWithoutFileName() throws IOException {
        String name = "Update" + RUN + ".ftl";
        add(name);
        Map<String, String> body = body(name, "服务", "service");
        assertEquals(200, post("/v1/codegen/template/update", body).getStatusCodeValue());
        assertEquals("服务", template(name).get("comments").asText());
        assertEquals("service", template(name).get("path").asText());
        body.remove("fileName");
        assertEquals(500, post("/v1/codegen/template/update", body).getStatusCodeValue());
        named("remove", name);
    }

    @Test
    void contentAnswersTheTemplateUnchanged() throws IOException {
        String name = "Content" + RUN + ".ftl";
        add(name);
        StringBuilder text = new StringBuilder();
        // 150 repeats of a four-character string give 600 characters, or 1800 bytes in UTF-8. The
        // answer must match this multibyte text exactly.
        while (text.length() < 600) {
            text.append("模板内容");
        }
        Files.write(file(name).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        ResponseEntity<String> content = rest.getForEntity("/v1/codegen/template/content?templateName=" + name, String.class);
        assertEquals(text.toString(), content.getBody());
        // An unknown template name answers 500.
        assertEquals(500, rest.getForEntity("/v1/codegen/template/content?templateName=No" + RUN, String.class).getStatusCodeValue());
        named("remove", name);
    }

    @Test
    void removeDeletesAUserTemplateAndRefusesASystemOne() throws IOException {
        String name = "Remove" + RUN + ".ftl";
        add(name);
        ResponseEntity<String> removed = named("remove", name);
        assertEquals(200, removed.getStatusCodeValue());
        assertNull(template(name));
        assertFalse(file(name).exists());
        // DemoEntity.ftl is a system file, so removing it is refused and the file stays on disk.
        assertEquals(500, named("remove", "DemoEntity.ftl").getStatusCodeValue());
        assertTrue(file("DemoEntity.ftl").exists());
    }

    @Test
    void validationAnswersWhetherTheTemplateLoadsAndParses() throws IOException {
        assertEquals(200, named("validation", "DemoEntity.ftl").getStatusCodeValue());
        ResponseEntity<String> missing = named("validation", "Missing" + RUN + ".ftl");
        assertEquals(500, missing.getStatusCodeValue());
        assertEquals("模板不存在.", missing.getBody());

        String name = "Broken" + RUN + ".ftl";
        add(name);
        // An unclosed <#if> directive cannot be parsed. The 500 body is expected to carry the
        // parser's "Syntax error" message.
        Files.write(file(name).toPath(), "<#if entityName>".getBytes(StandardCharsets.UTF_8));
        ResponseEntity<String> broken = named("validation", name);
        assertEquals(500, broken.getStatusCodeValue());
        assertTrue(broken.getBody().contains("Syntax error"), broken.getBody());
        named("remove", name);
    }

    @Test
    void storeWritesTheSourcesAndTemplateSettings() throws Exception {
        String name = "Store" + RUN + ".ftl";
        add(name);
        post("/v1/codegen/template/update", body(name, "存储", "dao"));
        String id = addSource();
        // Adding the template, updating it and adding the source each may queue a store write.
        // Waiting here makes the data file reflect all of them before it is read.
        awaitStore();

        StoreSerializer store = FileBaseUtil.readStoreSerializer();
        // The stored source count must equal the live listing, so every listed source is
        // persisted.
        assertEquals(codegen().get("sources").size(), store.getProperties().size());
        DataSourceProperties stored = store.getProperties().stream().filter(s -> id.equals(s.getUniqueName())).findFirst().get();
        assertEquals("src-" + RUN, stored.getName());
        TemplateInfo template = store.getTemplates().stream().filter(t -> name.equals(t.getName())).findFirst().get();
        assertEquals("存储", template.getComments());
        // The user template's settings, including systemFile false, are kept in the store
        // alongside the sources.
        assertFalse(template.getSystemFile());
        rest.getForEntity("/v1/codegen/source/remove?id=" + id, String.class);
        named("remove", name);
    }
}
