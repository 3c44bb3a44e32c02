/*
 * Checks the task planner action that posts a message and files to a configured Discord webhook.
 * It covers the information shown to the user, validation, the summary, and real runs against a
 * local WebhookReceiver that records each post. Each test reloads the host with taskplanner, takes
 * the registered ResultActionFactory and opens a fresh receiver, which is closed afterwards.
 * storeWebhook() replaces the webhook list with one entry; run() creates an action and hands it
 * one result container holding the given files.
 */
package com.inet.discord.taskplanner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.ConfigurationManager;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.discord.DiscordConfigKeys;
import com.inet.discord.DiscordWebhook;
import com.inet.discord.DiscordWebhookList;
import com.inet.discord.TestHost;
import com.inet.id.GUID;
import com.inet.lib.json.Json;
import com.inet.taskplanner.server.api.action.ResultActionDefinition;
import com.inet.taskplanner.server.api.action.ResultActionFactory;
import com.inet.taskplanner.server.api.action.ResultActionHelper;
import com.inet.taskplanner.server.api.action.ResultActionInfo;
import com.inet.taskplanner.server.api.error.TaskExecutionException;
import com.inet.taskplanner.server.api.error.ValidationException;
import com.inet.taskplanner.server.api.field.LabelField;
import com.inet.taskplanner.server.api.field.SelectField;
import com.inet.taskplanner.server.api.job.JobResultContainer;
import com.inet.taskplanner.server.api.result.FileResult;
import com.inet.taskplanner.server.api.result.Result;

import discord.WebhookReceiver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DiscordResultActionTest {

    private ResultActionFactory<?> factory;
    private WebhookReceiver        receiver;

    @BeforeEach
    public void load() throws Exception {
        TestHost.load( "taskplanner" );
        factory = TestHost.registered( ResultActionFactory.class );
        // A new receiver for each test, so getPosts() starts empty and every newWebhook() URL
        // belongs to this test.
        receiver = new WebhookReceiver();
    }

    @AfterEach
    public void close() {
        receiver.close();
    }

    private void storeWebhook( String name, String url ) {
        DiscordWebhookList webhooks = new DiscordWebhookList();
        webhooks.add( new DiscordWebhook( name, url ) );
        // Overwrites any stored list, so afterwards only this one webhook is configured.
        ConfigurationManager.getInstance().getCurrent().put( DiscordConfigKeys.webhooksKey.getKey(), new Json().toJson( webhooks ) );
    }

    private static ResultActionDefinition definition( String url, String content, String username ) {
        Map<String, String> properties = new HashMap<>();
        properties.put( "url", url );
        properties.put( "content", content );
        properties.put( "username", username );
        return new ResultActionDefinition( "result.discord", properties );
    }

    private void run( ResultActionDefinition definition, Result... files ) throws TaskExecutionException {
        // Each run gets a newly generated GUID; handle() reports a failed post as
        // TaskExecutionException.
        factory.createInstance( definition, GUID.generate() ).handle( List.of( new JobResultContainer( List.of( files ) ) ) );
    }

    @Test
    public void postsResolvedContentAndFilesToTheNamedWebhook() throws Exception {
        storeWebhook( "team", receiver.newWebhook() );
        // With a webhook stored, the first information field is a select field.
        ResultActionInfo info = factory.getInformation( null );
        assertNotNull( info.getIcon() );
        SelectField urlField = (SelectField)info.getFields().get( 0 );
        // The select offers an empty entry first, then each stored webhook by name.
        assertEquals( List.of( "", "team" ), urlField.getValues().stream().map( LocalizedKey::getKey ).collect( Collectors.toList() ) );

        // {filename}, {date} and {time} are placeholders, resolved when the action runs.
        ResultActionDefinition definition = definition( "team", "Report {filename} of {date} {time}", "Reporter" );
        factory.validate( definition, null );
        ResultActionHelper helper = new ResultActionHelper();
        // The expected text is built before and after the run, so either is accepted if the date
        // or time text changes meanwhile. {filename} becomes the file names joined by a comma and
        // a space.
        String before = "Report a.txt, b.csv of " + helper.getCurrentDate() + " " + helper.getCurrentTime();
        run( definition, new FileResult( "a.txt", "text/plain", "alpha".getBytes( StandardCharsets.UTF_8 ) ),
             new FileResult( "b.csv", "text/csv", new byte[] { 1, 0, -1, 13, 10 } ) );
        String after = "Report a.txt, b.csv of " + helper.getCurrentDate() + " " + helper.getCurrentTime();

        WebhookReceiver.Post post = receiver.getPosts().get( 0 );
        // The actual content is shown if the check fails.
        assertTrue( post.content().equals( before ) || post.content().equals( after ), post.content() );
        assertEquals( "Reporter", post.username() );
        assertEquals( 2, post.files().size() );
        // Files arrive in result order with their names and content types.
        assertEquals( "a.txt", post.files().get( 0 ).fileName() );
        assertEquals( "text/plain", post.files().get( 0 ).contentType() );
        assertArrayEquals( "alpha".getBytes( StandardCharsets.UTF_8 ), post.files().get( 0 ).bytes() );
        assertEquals( "b.csv", post.files().get( 1 ).fileName() );
        assertArrayEquals( new byte[] { 1, 0, -1, 13, 10 }, post.files().get( 1 ).bytes() );
    }

    @Test
    public void withoutWebhooksTheInformationSaysNoneAvailable() {
        ResultActionInfo info = factory.getInformation( null );
        // With no webhook stored no select is offered; a label comes first instead.
        assertTrue( info.getFields().stream().noneMatch( f -> f instanceof SelectField ) );
        LabelField label = (LabelField)info.getFields().get( 0 );
        assertEquals( "No webhook is configured yet.", label.getValue() );
    }

    @Test
    public void validationRejectsMissingContentUrlAndUsername() {
        assertEquals( "A message is required.",
                      assertThrows( ValidationException.class, () -> factory.validate( definition( "team", "", "x" ), null ) ).getMessage() );
        assertEquals( "A webhook is required.",
                      assertThrows( ValidationException.class, () -> factory.validate( definition( " ", "hi", "x" ), null ) ).getMessage() );
        assertEquals( "A user name is required.",
                      assertThrows( ValidationException.class, () -> factory.validate( definition( "team", "hi", null ), null ) ).getMessage() );
    }

    @Test
    public void summaryShowsUrlUsernameAndContent() {
        // With no stored webhook of that name there is no trust-all entry. The entries come in the
        // order webhook, user name, message, and the placeholders stay unresolved.
        assertEquals( "[Webhook: team, User Name: Reporter, Message: Report {filename}]",
                      factory.getSummary( definition( "team", "Report {filename}", "Reporter" ) ).getEntries().toString() );
        // the trust-all entry follows the named webhook's address
        storeWebhook( "team", "https://hooks.example/api/webhooks/1/abc" );
        // The entry is inserted right after the webhook and shows No when nothing else is set.
        assertEquals( "[Webhook: team, Trust all certificates: No, User Name: Reporter, Message: Report {filename}]",
                      factory.getSummary( definition( "team", "Report {filename}", "Reporter" ) ).getEntries().toString() );
    }

    @Test
    public void unknownWebhookAndRefusedPostFail() {
        storeWebhook( "team", receiver.newWebhook() );

        // A name that is not in the stored list fails before any post, and the message names it.
        TaskExecutionException unknown = assertThrows( TaskExecutionException.class, () -> run( definition( "other", "hi", "x" ) ) );
        assertEquals( "The webhook \"other\" is not configured.", unknown.getMessage() );

        // neither content nor a file: Discord refuses the post
        TaskExecutionException refused = assertThrows( TaskExecutionException.class, () -> run( definition( "team", "", "x" ) ) );
        // The message gives the HTTP status followed by the body of Discord's answer, so the
        // receiver's error text appears in it.
        assertTrue( refused.getMessage().startsWith( "Discord answered with HTTP status 400: " ), refused.getMessage() );
        assertTrue( refused.getMessage().contains( "Cannot send an empty message" ), refused.getMessage() );
        // The refused post is not recorded by the receiver.
        assertTrue( receiver.getPosts().isEmpty() );
    }
}
