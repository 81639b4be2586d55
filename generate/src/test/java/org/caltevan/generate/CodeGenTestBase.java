/*
 * Shared base for the controller tests, which all post to and read from the one started
 * application, so sources and templates added by one test stay visible to others until removed.
 * Helpers fetch the whole /v1/codegen listing and search it by a field, add a source through
 * addOrUpdate, and wait for queued store writes. Tests clean up what they add through the remove
 * endpoints.
 */
package org.caltevan.generate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.caltevan.generate.annotation.EnableCodeGenerate;
import org.caltevan.generate.cache.StoreManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

/**
 * Starts a host application with @EnableCodeGenerate against the local MariaDB (scripts/mariadb.sh)
 * once for all test classes; the library writes to codegen/ under the working directory.
 */
@SpringBootTest(classes = CodeGenTestBase.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"spring.datasource.url=" + CodeGenTestBase.URL, "spring.datasource.username=codegen",
                "spring.datasource.password=codegen", "spring.datasource.driver-class-name=com.mysql.cj.jdbc.Driver"})
public abstract class CodeGenTestBase {
    // Also set as spring.datasource.url above. The default source in the listing carries this URL
    // as its name, which is how defaultSourceId finds it.
    static final String URL = "jdbc:mysql://localhost:3306/codegen";
    /** Differs from run to run, so what one run leaves in codegen/ does not meet the next. */
    static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    // Eight names, one per naming rule CodeGenStartTest checks. Only the last starts with "demo",
    // so only it is expected to become a system file. All are created empty before the context
    // starts.
    static final String[] RULE_TEMPLATES = {"R" + RUN + "Controller.ftl", "R" + RUN + "EntityMeta.ftl",
            "R" + RUN + "Entity.ftl", "R" + RUN + "Html.ftl", "R" + RUN + "ServiceImpl.ftl", "R" + RUN + "Service.ftl",
            "R" + RUN + "Mapper.ftl", "demo" + RUN + ".ftl"};
    // One Jackson mapper shared by every test, both for reading responses and for building request
    // bodies.
    static final ObjectMapper JSON = new ObjectMapper();

    @SpringBootApplication
    @EnableCodeGenerate
    static class App {
        // Before the start: the tables of the default source, and templates that init() has not seen.
        static {
            // This static block runs when App is loaded as the test context is built, so the table
            // and files exist before init() scans them. Any failure aborts the context with an
            // IllegalStateException.
            try (Connection con = DriverManager.getConnection(URL, "codegen", "codegen");
                 Statement st = con.createStatement()) {
                // IF NOT EXISTS lets repeated runs against the same database succeed. The
                // VARCHAR(4000) and TEXT columns feed the length check in TableControllerTest.
                st.execute("CREATE TABLE IF NOT EXISTS cg_order (order_id BIGINT PRIMARY KEY COMMENT '订单号',"
                        + " buyer_name VARCHAR(4000) COMMENT '买家', total DECIMAL(10,2), created DATETIME, remark TEXT)");
                for (String name : RULE_TEMPLATES) {
                    File file = new File("codegen/template/" + name);
                    // mkdirs covers a fresh working directory. createNewFile leaves an existing
                    // file untouched.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Autowired
    protected TestRestTemplate rest;

    // TestRestTemplate returns error statuses as a ResponseEntity instead of throwing, which lets
    // tests assert 500 directly.
    protected ResponseEntity<String> post(String url, Object body) {
        return rest.postForEntity(url, body, String.class);
    }

    protected static JsonNode json(ResponseEntity<String> response) throws IOException {
        return JSON.readTree(response.getBody());
    }

    protected JsonNode codegen() throws IOException {
        return json(rest.getForEntity("/v1/codegen", String.class));
    }

    // Fetches the listing anew on each call and returns the first source whose field text equals
    // value, or null when none does.
    protected JsonNode source(String field, String value) throws IOException {
        for (JsonNode source : codegen().get("sources")) {
            if (value.equals(source.get(field).asText())) {
                return source;
            }
        }
        return null;
    }

    protected JsonNode template(String name) throws IOException {
        for (JsonNode template : codegen().get("templates")) {
            if (name.equals(template.get("name").asText())) {
                return template;
            }
        }
        return null;
    }

    // Throws a NullPointerException if no source is named after URL.
    protected String defaultSourceId() throws IOException {
        return source("name", URL).get("uniqueName").asText();
    }

    // The name carries RUN so that this run's sources are easy to tell apart. A null username or
    // password is sent as JSON null.
    protected static Map<String, Object> sourceBody(String username, String password) {
        Map<String, Object> body = new HashMap<>();
        body.put("name", "src-" + RUN);
        body.put("url", URL);
        body.put("driverClassName", "com.mysql.cj.jdbc.Driver");
        body.put("username", username);
        body.put("password", password);
        return body;
    }

    // Returns the uniqueName the server assigned, read from source.uniqueName in the response.
    protected String addSource() throws IOException {
        return json(post("/v1/codegen/source/addOrUpdate", sourceBody("codegen", "codegen"))).get("source").get("uniqueName").asText();
    }

    /** Waits until the store writes queued so far are done: the store runs on one thread. */
    protected static void awaitStore() throws InterruptedException {
        // One task queued behind all earlier writes. If it has not run within ten seconds, await
        // returns anyway and the test carries on.
        CountDownLatch latch = new CountDownLatch(1);
        StoreManager.execute(latch::countDown);
        latch.await(10, TimeUnit.SECONDS);
    }
}
