package com.inet.discord.taskplanner;

import com.inet.config.ConfigValue;
import com.inet.discord.DiscordConfigKeys;
import com.inet.discord.DiscordPlugin;
import com.inet.discord.DiscordWebhook;
import com.inet.discord.DiscordWebhookList;
import com.inet.http.security.TrustAllTrustManager;
import com.inet.lib.io.FastByteArrayOutputStream;
import com.inet.lib.json.Json;
import com.inet.lib.util.IOFunctions;
import com.inet.plugin.ServerPluginDescription;
import com.inet.plugin.ServerPluginManager;
import com.inet.taskplanner.server.api.action.PlaceholderResolver;
import com.inet.taskplanner.server.api.action.ResultAction;
import com.inet.taskplanner.server.api.action.ResultActionDefinition;
import com.inet.taskplanner.server.api.action.ResultActionHelper;
import com.inet.taskplanner.server.api.error.TaskExecutionException;
import com.inet.taskplanner.server.api.job.JobResultContainer;
import com.inet.taskplanner.server.api.result.FileResult;
import com.inet.taskplanner.server.api.result.Result;
import com.inet.taskplanner.server.api.result.ResultFlavor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.SuppressFBWarnings;

/**
 * Result action to send Discord messages.
 */
public class DiscordResultAction extends ResultAction {

    private static final ConfigValue<DiscordWebhookList> webhookConfig = new ConfigValue<>(DiscordConfigKeys.webhooksKey);

    private ResultActionDefinition definition;
    private ResultActionHelper helper = new ResultActionHelper();
    private boolean stopped;


    /**
     * Result action to send Discord messages.
     * 
     * @param definition defines the behavior and settings of this handler
     */
    public DiscordResultAction(ResultActionDefinition definition) {
        this.definition = definition;
        this.stopped = false;
    }

    /**
     * Handler which sends Discord messages.
     *
     * @param results a list of results from the job
     * @throws TaskExecutionException on error
     */
    @Override
    public void handle(List<JobResultContainer> results) throws TaskExecutionException {
        setProgress(0);

        final Map<String, String> properties = definition.getProperties();

        // url holds the name of a configured webhook, not its address. Names are compared exactly,
        // and with duplicate names the first entry wins. An unknown name fails the task with that
        // name in the message.
        String urlName = ResultActionHelper.getNonEmptyProperty(properties, "url");
        String urlValue = webhookConfig.get()
                                       .stream()
                                       .filter(x -> x.getName().equals(urlName))
                                       .findFirst()
                                       .map(DiscordWebhook::getUrl)
                                       .orElse(null);
        if (urlValue == null) {
            throw new TaskExecutionException(new IllegalArgumentException(DiscordPlugin.MSG.getMsg("taskplanner.discord.error.webhooknotfound", urlName)));
        }

        // Anything but "true" (in any case) gives false, and a missing value defaults to "false".
        Boolean trustAll = Boolean.valueOf(ResultActionHelper.getNonEmptyProperty(properties, "trustall", "false"));

        String username = ResultActionHelper.getNonEmptyProperty(properties, "username");
        String content = ResultActionHelper.getNonEmptyProperty(properties, "content");

        // extract file names from results
        Function<JobResultContainer, Stream<String>> fileNamesExtractor = new Function<JobResultContainer, Stream<String>>() {

            public Stream<String> getFileNames(JobResultContainer r) {
                // Every FILE-flavor result is cast to FileResult.
                return r.getResults(ResultFlavor.FILE).stream().map(x -> ((FileResult)x).getFileName());
            }

            @Override
            public Stream<String> apply(JobResultContainer t) {
                return getFileNames(t);
            }
        };

        // create the list of file names
        String filenames = "";

        List<String> listFilenames = results.stream().flatMap(fileNamesExtractor).collect(Collectors.toList());
        // Without file results, the filename placeholder resolves to an empty string. Two files
        // give, for example, "a.pdf, b.csv".
        if (listFilenames.size() > 0) {
            filenames = String.join(", ", listFilenames);
        }

        // and date/time for placeholders
        Map<String, String> metaData = new HashMap<>();
        metaData.put("filename", filenames);
        metaData.put("date", helper.getCurrentDate());
        metaData.put("time", helper.getCurrentTime());

        // resolve place holders
        urlValue = new PlaceholderResolver(urlValue).addMetaData(metaData).resolve();
        content = new PlaceholderResolver(content).addMetaData(metaData).resolve();
        username = new PlaceholderResolver(username).addMetaData(metaData).resolve();

        // open connection and send files
        HttpURLConnection connection = openConnection(urlValue, trustAll, username);
        sendPayload(connection, results, username, content);
        // aborted while the files were written: nothing was sent
        if (stopped) {
            return;
        }
        readResponse(connection);

        // This is reached only on success; after a stop, progress stays where it was.
        setProgress(100);
    }

    /**
     * Send the data to the server. The data consists of the message as json payload and (if present) file attachments.
     *
     * @param connection HTTP connection to the server.
     * @param results all results from previous job steps. Only file results are processed.
     * @param username name that is used as Discord user name
     * @param content message content
     * @throws TaskExecutionException on error (i/o or network)
     */
    private void sendPayload(HttpURLConnection connection,
                             List<JobResultContainer> results,
                             String username,
                             String content) throws TaskExecutionException {
        try {
            // The boundary is the current time in hex; for example, 1700000000000 ms gives
            // 18bcfe56800. The same value must appear in the Content-Type header and in every
            // delimiter line.
            String boundary = Long.toHexString(System.currentTimeMillis());

            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ServerPluginDescription core = ServerPluginManager.getInstance().getPluginDescription("core");
            // Falls back to a fixed version string when the core plugin description is not
            // available.
            String coreVersion = core != null ? core.getVersionString() : "20.4";
            connection.setRequestProperty("User-Agent", "HelpDesk/" + coreVersion);
            connection.setRequestProperty("Accept", "*/*");
            connection.setChunkedStreamingMode(1024);

            // The whole multipart body is built in memory first, so its size is known for
            // Content-Length. Memory use grows with the total size of all attachments.
            try (FastByteArrayOutputStream out = new FastByteArrayOutputStream()) {


                try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true); //
                ) {
                    String CRLF = "\r\n"; // Line separator required by multipart/form-data.

                    // send message content
                    writer.append("--" + boundary).append(CRLF);
                    // The message text and user name travel inside the payload_json part, not as
                    // separate form fields.
                    Map<String, Object> data = new HashMap<String, Object>() {

                        {
                            put("content", content);
                            put("username", username);
                        }
                    };

                    // An empty line ends the part headers.
                    writer.append("Content-Disposition: form-data; name=\"payload_json\"").append(CRLF).append(CRLF);
                    writer.append(new Json().toJson(data)).append(CRLF);

                    // send attached files
                    if (results.size() > 0) {

                        int index = 0;
                        for (JobResultContainer container : results) {

                            List<Result> fileresults = container.getResults(ResultFlavor.FILE);

                            for (int i = 0; i < fileresults.size(); i++) {
                                // abort?
                                if (stopped) {
                                    // Returning here leaves the buffer unsent, because the
                                    // connection output stream has not been opened yet.
                                    return;
                                }

                                FileResult result = (FileResult)fileresults.get(i);

                                writer.append("--" + boundary).append(CRLF);

                                index++;
                                // Parts are numbered file1, file2 and so on across all containers,
                                // so part names stay unique when several job steps deliver files.
                                // Quotes, CR and LF in the file name are percent-encoded so the
                                // name cannot end the quoted value or the header line. For
                                // example, a"b.pdf becomes a%22b.pdf.
                                writer.append("Content-Disposition: form-data; name=\"file" + index + "\"; filename=\""
                                        + result.getFileName().replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A") + "\"").append(CRLF);
                                writer.append("Content-Type: " + result.getFileContentType()).append(CRLF);
                                // The writer must be flushed before raw bytes go straight into
                                // out. Otherwise part headers still buffered in the writer would
                                // land after the file content.
                                writer.append(CRLF).flush();
                                IOFunctions.copyData(result.getFileContent(), out);
                                writer.append(CRLF);
                                writer.flush();
                            }
                        }
                    }

                    // End of multipart/form-data.
                    writer.append("--" + boundary + "--").append(CRLF);
                    writer.flush();

                    // now send out
                    connection.setRequestProperty("Content-Length", out.size() + "");
                    OutputStream os = connection.getOutputStream();

                    out.writeTo(os);
                    os.flush();
                }
            }
        } catch (Exception e) {
            throw new TaskExecutionException(e);
        }
    }


    /**
     * Read the server response.
     *
     * @param connection HTTP connection to the server.
     * @throws TaskExecutionException on error (i/o or network)
     */
    private void readResponse(HttpURLConnection connection) throws TaskExecutionException {

        // read response and log
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                DiscordPlugin.LOGGER.info(line);
            }
        } catch (IOException e) {
            // get the error response
            TaskExecutionException ex = new TaskExecutionException(e);

            // for http requests: log server response.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()))) {

                // getInputStream fails for error status codes such as 4xx or 5xx. The HTTP code
                // and the error body, with its lines joined without breaks, go into the thrown
                // exception.
                StringBuilder connectionLog = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    connectionLog.append(line);
                }
                ex = buildErrorException(connection.getResponseCode(), ex, connectionLog);
            } catch (IOException ioe) {
                // ioe is attached to e, which is the cause of ex, so the secondary failure still
                // travels with the thrown exception.
                e.addSuppressed(ioe);
            } finally {
                // the failure is always reported, also if reading the error response fails
                throw ex;
            }
        }
    }

    /**
     * Build the {@link TaskExecutionException} for error codes
     * 
     * @param errorCode HTTP response code of the server
     * @param ex the thrown exception
     * @param connectionLog server error response content
     * @return a new {@link TaskExecutionException}
     */
    public TaskExecutionException buildErrorException(int errorCode, TaskExecutionException ex, StringBuilder connectionLog) {
        // The error code is -1. The message is the localized text with the HTTP code, directly
        // followed by the raw server error body.
        return new TaskExecutionException(-1,
                                          DiscordPlugin.MSG.getMsg("taskplanner.discord.resulthandler.error.exception", errorCode)
                                                  + connectionLog.toString(),
                                          ex);
    }


    /**
     * Open the HTTP connection as POST to the server.
     *
     * @param urlValue URL to post data to. Has to be http/s
     * @param trustAll allow to trust wrong/self-signed certificates
     * @param username not used
     * @return connection
     * @throws TaskExecutionException on invalid URl
     */
    @SuppressFBWarnings(value = "URLCONNECTION_SSRF_FD", justification = "An HTTP/s connection to discord is required here.")
    private HttpURLConnection openConnection(String urlValue, Boolean trustAll, String username) throws TaskExecutionException {
        try {
            URL url = new URL(urlValue);

            // Accepts http and https; any other protocol, such as file or ftp, is rejected with an
            // exception.
            if (url.getProtocol().startsWith("http")) {
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                TrustAllTrustManager.trustAllCertificates(connection, trustAll);
                connection.setRequestMethod("POST");
                // HttpURLConnection follows redirects only within the same protocol, never from
                // http to https or back.
                connection.setInstanceFollowRedirects(true);

                return connection;
            }

            throw new IllegalArgumentException("URL has to start with HTTP/s protocol");
        } catch (Exception e) {
            throw new TaskExecutionException(e);
        }
    }


    /**
     * Called when the task was aborted by the user.
     */
    @Override
    public void stopRequested() {
        // This only sets the flag. sendPayload checks it before each file, so a copy already
        // running still finishes. A stop that arrives after the body was sent still skips reading
        // the response.
        this.stopped = true;
    }
}
