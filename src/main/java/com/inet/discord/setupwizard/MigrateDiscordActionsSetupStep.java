/*
 * Runs once as an automatic setup step that moves full webhook URLs out of task planner Discord
 * result actions into a shared, named webhook list kept in configuration. hasPendingTasks reports
 * work only while the stored webhook list is empty, and execute hands off to migrateActions, which
 * first waits for the user manager. migrateActions starts from the configured webhooks, walks
 * every task's actions, registers each full URL under a name derived from its host, and rewrites
 * the action so its url property holds that name. The merged list is written back to configuration
 * after all tasks are processed.
 */
package com.inet.discord.setupwizard;

import com.inet.config.ConfigValue;
import com.inet.config.ConfigurationManager;
import com.inet.discord.DiscordConfigKeys;
import com.inet.discord.DiscordPlugin;
import com.inet.discord.DiscordWebhook;
import com.inet.discord.DiscordWebhookList;
import com.inet.id.GUID;
import com.inet.lib.json.Json;
import com.inet.setupwizard.api.AutoSetupStep;
import com.inet.setupwizard.api.EmptyStepConfig;
import com.inet.setupwizard.api.InfoMessageGetter;
import com.inet.setupwizard.api.SetupStep;
import com.inet.setupwizard.api.SetupStepPriority;
import com.inet.setupwizard.api.StepConfiguration;
import com.inet.setupwizard.api.StepExecutionException;
import com.inet.setupwizard.api.StepKey;
import com.inet.setupwizard.basicsteps.UserManagerWait;
import com.inet.shared.utils.Version;
import com.inet.taskplanner.server.api.TaskDefinition;
import com.inet.taskplanner.server.api.TaskPlanner;
import com.inet.taskplanner.server.api.action.ResultActionDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The {@link SetupStep} to migrate task planner discord actions.
 */
public class MigrateDiscordActionsSetupStep extends AutoSetupStep {

    public static final StepKey STEP_KEY = new StepKey( "DiscordTaskPlannerActionMigratorSetupStep" );

    /**
     * Typed accessor for the webhook list setting; migrateActions reads it for the starting list
     * and uses its key to write the merged list back.
     */
    private static final ConfigValue<DiscordWebhookList> webhooksConfig = new ConfigValue<>( DiscordConfigKeys.webhooksKey );

    @Override
    public StepKey stepKey() {
        return STEP_KEY;
    }

    @Override
    public String getStepDisplayName() {
        return DiscordPlugin.MSG.getMsg( "discord.migratingOldActions" );
    }

    @Override
    public boolean hasPendingTasks() {
        // The raw stored string is read with an empty default, so an unset key and an empty value
        // both count as pending, while any stored webhook list marks the step as done.
        String webhooks = ConfigurationManager.getInstance().getCurrent().get( DiscordConfigKeys.webhooksKey.getKey(), "" );
        return webhooks.isEmpty();
    }

    @Override
    public ExecutionRestriction getExecutionRestriction() {
        return ExecutionRestriction.ONLY_ONCE;
    }

    /**
     * The step and storage arguments are not read; the result is the side effect on the task
     * definitions and on the webhook setting.
     */
    public void migrateActions( EmptyStepConfig step, Map<String, String> storage ) throws StepExecutionException {
        waitForUserManager();

        DiscordWebhookList webhookList = new DiscordWebhookList();
        // Starting from the configured webhooks lets an action whose URL is already registered
        // reuse that entry's name instead of adding a second entry.
        webhookList.addAll( webhooksConfig.get() ); // add the webhooks from config

        TaskPlanner taskPlanner = getTaskPlanner();
        List<GUID> allTaskIDs = taskPlanner.getAllTaskIDs();
        for( GUID taskID : allTaskIDs ) {// for each task
            TaskDefinition task = taskPlanner.getTaskDefinition( taskID );
            // A task ID whose definition cannot be loaded is skipped.
            if( task == null ) {
                continue;
            }
            List<ResultActionDefinition> actions = task.getResultActions();
            for( int i = 0; i < actions.size(); i++ ) {
                ResultActionDefinition action = actions.get( i );
                if( "result.discord".equals( action.getExtensionName() ) ) {// for each discord action

                    String url = action.getProperty( "url" );
                    // Only values with a protocol separator are migrated; a value that is already
                    // a webhook name, such as the name written below, is left untouched.
                    if( url != null && url.contains( "://" ) ) { // url has a protocol

                        // url is a full url, build webhook from that
                        boolean webhookFound = false;
                        String host = url.substring( url.indexOf( "://" ) + 3 );// remove protocol
                        int idx = host.indexOf( '/' );
                        if( idx >= 0 ) {
                            host = host.substring( 0, idx );// remove path
                        }
                        String name = host;
                        int n = 1;
                        // Naming trace: with host "discord.com" and an existing entry named
                        // "discord.com" but a different URL, the name becomes "discord.com-1", or
                        // "discord.com-2" if that is also taken; an entry with the identical URL
                        // supplies its own name instead.
                        for( DiscordWebhook webhook : webhookList ) {
                            if( webhook.getUrl().equals( url ) ) {
                                webhookFound = true;
                                name = webhook.getName();
                            } else {
                                // A name taken by any webhook in the list, earlier entries too,
                                // moves on to the next counter.
                                while( !webhookFound && webhookList.stream().map( DiscordWebhook::getName ).anyMatch( name::equals ) ) {
                                    name = host + "-" + n++; // add a number to ensure name is unique
                                }
                            }
                        }
                        if( !webhookFound ) {
                            // this webhook does not exist yet
                            webhookList.add( new DiscordWebhook( name, url ) );
                        }

                        // replace the action
                        task.removeResultAction( action );
                        // Stepping i back keeps the index aligned when the removal shifts later
                        // entries down in actions; the appended replacement has no protocol in its
                        // url, so reaching it again changes nothing.
                        i--;
                        // use the name as url
                        Map<String, String> properties = new HashMap<>();
                        // The action now stores only the webhook name, which the saved list maps
                        // back to the full URL; content, trustall and username are copied over.
                        properties.put( "url", name );
                        properties.put( "content", action.getProperty( "content" ) );
                        properties.put( "trustall", action.getProperty( "trustall" ) );
                        properties.put( "username", action.getProperty( "username" ) );
                        task.addResultAction( new ResultActionDefinition( "result.discord", properties ) );
                        // Each replacement is saved at once, so a task with several Discord
                        // actions is updated once per action.
                        taskPlanner.updateTask( taskID, task );
                    }
                }
            }
        }
        // save webhooks
        String json = new Json().toJson( webhookList );
        // Written after the loop, so webhooks added for every task are stored together, and a
        // non-empty value stops hasPendingTasks from reporting work again.
        ConfigurationManager.getInstance().getCurrent().put( webhooksConfig.getConfigKey().getKey(), json );
    }

    /**
     * Get task planner instance.
     *
     * @return task planner instance.
     */
    protected TaskPlanner getTaskPlanner() {
        return TaskPlanner.getInstance();
    }

    @Override
    public SetupStepPriority getPriority() {
        return new SetupStepPriority( 7474 );
    }

    public InfoMessageGetter getExecutionMessage( EmptyStepConfig step ) {
        return () -> DiscordPlugin.MSG.getMsg( "discord.migratingOldActions.executionMessage" );
    }

    @Override
    public @Nullable Version getMigrationVersion() {
        return null;
    }

    /**
     * Block until the user manager is ready.
     */
    protected void waitForUserManager() {
        UserManagerWait.waitForUserManagerVeto( getStepExecutionProgressListener(), this );
    }

    @Override
    public InfoMessageGetter getExecutionInfoMessage( StepConfiguration configuration ) {
        // The cast assumes the wizard passes an EmptyStepConfig; any other configuration type
        // throws ClassCastException.
        return getExecutionMessage( (EmptyStepConfig)configuration );
    }

    @Override
    public void execute( StepConfiguration configuration, Map map ) throws StepExecutionException {
        migrateActions( (EmptyStepConfig)configuration, map );
    }
}
