/*
 * Checks the setup step that turns Discord result actions holding a full webhook URL into the name
 * of a webhook stored in the configuration. Each test starts from a host with taskplanner and
 * setupwizard and takes the one registered SetupStep. migrate() adds a task, runs the step and
 * reads back the actions' url properties. storedWebhooks() lists the configured webhooks as
 * name=url.
 */
package com.inet.discord.setupwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.ConfigValue;
import com.inet.config.ConfigurationManager;
import com.inet.discord.DiscordConfigKeys;
import com.inet.discord.DiscordWebhook;
import com.inet.discord.DiscordWebhookList;
import com.inet.discord.TestHost;
import com.inet.lib.json.Json;
import com.inet.setupwizard.api.EmptyStepConfig;
import com.inet.setupwizard.api.SetupStep;
import com.inet.taskplanner.server.api.TaskDefinition;
import com.inet.taskplanner.server.api.TaskPlanner;
import com.inet.taskplanner.server.api.action.ResultActionDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class MigrateDiscordActionsSetupStepTest {

    /**
     * Set anew before each test from the fresh registrations.
     */
    private SetupStep step;

    @BeforeEach
    public void load() {
        TestHost.load( "taskplanner", "setupwizard" );
        step = TestHost.registered( SetupStep.class );
    }

    /** Adds a task whose Discord actions hold the urls, runs the step and gives the urls of the task's actions after it. */
    private List<String> migrate( String... urls ) throws Exception {
        TaskDefinition task = new TaskDefinition();
        for( String url : urls ) {
            Map<String, String> properties = new HashMap<>();
            properties.put( "url", url );
            properties.put( "content", "Report" );
            properties.put( "username", "Reporter" );
            task.addResultAction( new ResultActionDefinition( "result.discord", properties ) );
        }
        TaskPlanner planner = TaskPlanner.getInstance();
        // The action list is taken from the stored task before execute and only read afterwards,
        // so the step's rewrite has to show through these same definitions.
        List<ResultActionDefinition> actions = planner.getTaskDefinition( planner.addTask( task ) ).getResultActions();
        step.execute( new EmptyStepConfig(), new HashMap<>() );
        return actions.stream().map( a -> a.getProperty( "url" ) ).collect( Collectors.toList() );
    }

    private static List<String> storedWebhooks() {
        // Read through ConfigValue, so an unset key gives the key's default, converted from JSON.
        DiscordWebhookList webhooks = new ConfigValue<DiscordWebhookList>( DiscordConfigKeys.webhooksKey ).get();
        return webhooks.stream().map( w -> w.getName() + "=" + w.getUrl() ).collect( Collectors.toList() );
    }

    @Test
    public void fullUrlBecomesAStoredWebhookName() throws Exception {
        // hasPendingTasks goes from true to false once the only full-URL action has been migrated.
        assertTrue( step.hasPendingTasks() );
        // The new name is the host part of the URL; the webhook is stored under that name with the
        // full URL.
        assertEquals( List.of( "hooks.example" ), migrate( "https://hooks.example/api/webhooks/1/abc" ) );
        assertEquals( List.of( "hooks.example=https://hooks.example/api/webhooks/1/abc" ), storedWebhooks() );
        assertFalse( step.hasPendingTasks() );
    }

    @Test
    public void sameUrlReusesItsWebhookAndAnotherUrlOnTheHostGetsACounter() throws Exception {
        DiscordWebhookList configured = new DiscordWebhookList();
        configured.add( new DiscordWebhook( "team", "https://h.example/0" ) );
        // Stored as JSON under the webhooks key, the form that ConfigValue reads back.
        ConfigurationManager.getInstance().getCurrent().put( DiscordConfigKeys.webhooksKey.getKey(), new Json().toJson( configured ) );

        // The first URL on the host gets the bare host name, and its repeat reuses that name. A
        // second URL on the same host gets the suffix -1. A URL that is already stored keeps its
        // stored name "team".
        assertEquals( List.of( "h.example", "h.example", "h.example-1", "team" ),
                      migrate( "https://h.example/1", "https://h.example/1", "https://h.example/2", "https://h.example/0" ) );
        assertEquals( List.of( "team=https://h.example/0", "h.example=https://h.example/1", "h.example-1=https://h.example/2" ),
                      storedWebhooks().stream().distinct().collect( Collectors.toList() ) );
    }

    @Test
    public void counterSkipsANameTakenByAnEarlierWebhook() throws Exception {
        DiscordWebhookList configured = new DiscordWebhookList();
        // The host name and host-1 are both taken by other URLs, so the new URL is expected to get
        // -2: the counter goes on past names that are taken.
        configured.add( new DiscordWebhook( "h.example-1", "https://h.example/8" ) );
        configured.add( new DiscordWebhook( "h.example", "https://h.example/9" ) );
        ConfigurationManager.getInstance().getCurrent().put( DiscordConfigKeys.webhooksKey.getKey(), new Json().toJson( configured ) );

        assertEquals( List.of( "h.example-2" ), migrate( "https://h.example/1" ) );
    }

    @Test
    public void nameWithoutProtocolIsLeftAsItIs() throws Exception {
        // A value without a protocol counts as a webhook name already, so it is neither rewritten
        // nor stored.
        assertEquals( List.of( "team" ), migrate( "team" ) );
        assertEquals( List.of(), storedWebhooks() );
    }
}
