/*
 * Robolectric tests for the network task classes against the local test server. switchTask builds
 * a SuningJsonTask that GETs a path with one key parameter and turns the JSON reply into a
 * BasicNetResult. run attaches a listener that stores the result in the shared slot and pumps the
 * main looper until it arrives. The tests cover a JSON fetch, a multipart upload with a form
 * field, a 404 reaching onNetErrorResponse, and POST-body encoding with an empty URL.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.testing.MobileServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.mobile.MobileEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SuningNetTaskTest {

    private MobileEndpoints server;
    /**
     * Shared slot the listeners fill. JUnit creates a new test instance for each test method, so
     * it starts out null every time.
     */
    private final SuningNetResult[] result = new SuningNetResult[1];

    @Before
    public void setUp() throws Exception {
        server = MobileServer.start();
    }

    @After
    public void tearDown() {
        MobileServer.stop();
    }

    /** A JSON task of the kind callers write: GET with parameters, result from the JSON. */
    private SuningJsonTask switchTask(final String path, final String key) {
        return new SuningJsonTask() {
            @Override
            public int getMethod() {
                return METHOD_GET;
            }

            @Override
            public String getUrl() {
                // A null path gives a null URL; otherwise the path is appended to the server's
                // base URL.
                return path == null ? null : MobileServer.baseUrl() + path;
            }

            @Override
            public List<NameValuePair> getRequestBody() {
                return Arrays.<NameValuePair>asList(new BasicNameValuePair("key", key));
            }

            @Override
            public SuningNetResult onNetResponse(JSONObject response) {
                // Success only when the reply's code is the string "1"; the result's data is null
                // when the reply has no "data" object.
                return new BasicNetResult("1".equals(response.optString("code")), response.optJSONObject("data"));
            }

            @Override
            public SuningNetResult onNetErrorResponse(SuningNetError error) {
                // Wraps the error itself as data, so a test can cast getData back to
                // SuningNetError and read its status and type.
                return new BasicNetResult(false, error);
            }
        };
    }

    private void run(SuningNetTask<?> task) throws Exception {
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult r) {
                result[0] = r;
            }
        });
        task.execute();
        // Polls until the listener stored a result; the 30-second limit in MobileServer.await
        // turns a hang into a failure.
        MobileServer.await(() -> result[0] != null);
    }

    @Test
    public void jsonTaskFetchesTheSwitchConfigurationFromTheServer() throws Exception {
        SuningJsonTask task = switchTask("switch/config.do", "SMSkaiguan");
        run(task);
        assertTrue(result[0].isSuccess());
        // The data object maps the requested key to its value, here "1" for SMSkaiguan.
        assertEquals("1", ((JSONObject) result[0].getData()).getString("SMSkaiguan"));
        // Once the result is delivered the task reports it is no longer running and keeps the HTTP
        // status it received.
        assertFalse(task.isRunning());
        assertEquals(200, task.getResponseCode());
    }

    @Test
    public void fileTaskUploadsTheFileWithItsFormFields() throws Exception {
        final File file = File.createTempFile("waybill", ".jpg");
        // Known content, so the bytes the server stored can be compared exactly with the local
        // file.
        Files.write(file.toPath(), "photo of the waybill".getBytes("UTF-8"));
        SuningFileTask task = new SuningFileTask() {
            @Override
            public SuningNetResult onNetResponse(JSONObject response) {
                // The same "1" code rule as the JSON task decides success, with the server's
                // "files" array as data.
                return new BasicNetResult("1".equals(response.optString("code")), response.optJSONArray("files"));
            }

            @Override
            public SuningNetResult onNetErrorResponse(int code, String respString) {
                return new BasicNetResult(code, respString);
            }

            @Override
            public String getUrl() {
                return MobileServer.baseUrl() + "upload/file.do";
            }

            @Override
            public List<NameValuePair> getPostTextList() {
                return Arrays.<NameValuePair>asList(new BasicNameValuePair("boxNo", "B-1001"));
            }

            @Override
            public List<File> getPostFileList() {
                return Arrays.asList(file);
            }
        };
        task.setOnResultListener((t, r) -> result[0] = r);
        task.execute();
        MobileServer.await(() -> result[0] != null);

        assertTrue(result[0].isSuccess());
        // The server stores each upload under the file's own name, so its bytes and form fields
        // are looked up by that name.
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.file(file.getName()));
        assertEquals("B-1001", server.uploadFields(file.getName()).get("boxNo"));
    }

    @Test
    public void serverErrorReachesOnNetErrorResponseWithItsStatus() throws Exception {
        // The server has no such file, so the request gets a 404 and the task builds its result
        // through onNetErrorResponse.
        run(switchTask("download/no-such-file.bin", "x"));
        assertFalse(result[0].isSuccess());
        SuningNetError error = (SuningNetError) result[0].getData();
        assertEquals(404, error.statusCode);
        // A 404 must be classed as a server error, not as a network or parse failure.
        assertEquals(SuningNetError.ERROR_SERVER, error.errorType);
    }

    @Test
    public void requestBodyEncodesValuesAndAnEmptyUrlSendsNothing() {
        SuningJsonTask task = new SuningJsonTask() {
            public int getMethod() { return METHOD_POST; }
            public String getUrl() { return ""; }
            public List<NameValuePair> getRequestBody() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("q", "1+1 &"));
                params.add(new BasicNameValuePair("p", null));
                return params;
            }
            public SuningNetResult onNetResponse(JSONObject response) { return null; }
            public SuningNetResult onNetErrorResponse(SuningNetError error) { return null; }
        };
        // Encoding trace: "1+1 &" becomes 1%2B1+%26 (plus escaped, space written as +, ampersand
        // escaped), and p's null value becomes empty, giving "q=1%2B1+%26&p=".
        assertEquals("q=1%2B1+%26&p=", task.getPostBody());
        // An empty URL yields no request object, so the execute below has nothing to send and the
        // task ends up not running.
        assertNull(task.getRequest());
        task.execute();
        assertFalse(task.isRunning());
    }
}
