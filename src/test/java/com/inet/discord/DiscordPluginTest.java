/*
 * Checks what DiscordPlugin registers, depending on which optional plugins TestHost marks as
 * loaded, and which help providers it adds.
 */
package com.inet.discord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.discord.setupwizard.MigrateDiscordActionsSetupStep;
import com.inet.discord.structure.DiscordConfigStructureProvider;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.HelpProviderImpl;
import com.inet.setupwizard.api.SetupStep;
import com.inet.taskplanner.server.api.action.ResultActionFactory;

import org.junit.jupiter.api.Test;

public class DiscordPluginTest {

    @Test
    public void registersFactoryProviderStepAndHelp() {
        // With taskplanner and setupwizard present, the result action factory, the configuration
        // provider and the migration step are all expected.
        ServerPluginManager spm = TestHost.load( "taskplanner", "setupwizard" );

        // "result.discord" is the extension name that the task definitions in the other tests use
        // for this action.
        assertEquals( "result.discord", spm.get( ResultActionFactory.class ).get( 0 ).getExtensionName() );
        assertTrue( TestHost.registered( ConfigStructureProvider.class ) instanceof DiscordConfigStructureProvider );
        assertTrue( TestHost.registered( SetupStep.class ) instanceof MigrateDiscordActionsSetupStep );

        HelpProviderContainer container = mock( HelpProviderContainer.class );
        // A mocked container records the calls: one provider is added plainly and one under the
        // taskplanner key.
        new DiscordPlugin().registerHelp( container );
        verify( container ).add( any( HelpProviderImpl.class ) );
        verify( container ).add( any( HelpProviderImpl.class ), eq( "taskplanner" ) );
    }

    @Test
    public void withoutTaskPlannerOnlyTheConfigurationIsRegistered() {
        // Only setupwizard is loaded, and the migration step is still expected to be absent, so it
        // needs taskplanner as well; the configuration provider is registered either way.
        ServerPluginManager spm = TestHost.load( "setupwizard" );

        assertEquals( 1, spm.get( ConfigStructureProvider.class ).size() );
        assertTrue( spm.get( ResultActionFactory.class ).isEmpty() );
        assertTrue( spm.get( SetupStep.class ).isEmpty() );
    }
}
