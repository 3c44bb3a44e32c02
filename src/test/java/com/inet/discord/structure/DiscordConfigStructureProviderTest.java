/*
 * Checks the Discord configuration page: the groups and properties the provider shows with stored
 * values, how save writes the webhook table and the bot user, how validate judges the entered
 * webhooks and user, and how the user choice is searched. Each test reloads the host and takes the
 * one registered ConfigStructureProvider. form() turns key/value pairs into entered settings.
 * webhooks() builds the table as a JSON array of [name, url] rows. validate() collects the
 * messages for the Discord category.
 */
package com.inet.discord.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.ConfigValue;
import com.inet.config.ConfigurationManager;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.ConfigValidationMsg.Type;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.discord.DiscordConfigKeys;
import com.inet.discord.DiscordWebhookList;
import com.inet.discord.TestHost;
import com.inet.lib.json.Json;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserManager;

import discord.WebhookReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DiscordConfigStructureProviderTest {

    private ConfigStructureProvider provider;

    @BeforeEach
    public void load() {
        TestHost.load();
        provider = TestHost.registered( ConfigStructureProvider.class );
    }

    /**
     * Arguments alternate key and value; with an odd count the last key has no value and indexing
     * past the array throws.
     */
    private static ConfigStructureSettings form( String... keysAndValues ) {
        Map<String, String> entered = new HashMap<>();
        for( int i = 0; i < keysAndValues.length; i += 2 ) {
            entered.put( keysAndValues[i], keysAndValues[i + 1] );
        }
        return new ConfigStructureSettings( entered );
    }

    private ArrayList<ConfigValidationMsg> validate( ConfigStructureSettings settings ) {
        ArrayList<ConfigValidationMsg> msgs = new ArrayList<>();
        // The condition action list is a throwaway; only the messages go back to the caller.
        provider.validate( "category.discord", msgs, new ArrayList<ConfigConditionAction>(), settings );
        return msgs;
    }

    @Test
    public void structureShowsStoredClientIdAndBotUser() {
        // true makes the account active, which the search test also relies on.
        UserAccount user = UserManager.getInstance().addUserAccount( "Ada Admin", true );
        ConfigurationManager.getInstance().getCurrent().put( DiscordConfigKeys.clientIdKey.getKey(), "4711" );
        // Only the bare ID is stored; the structure is expected to show it as LocalizedKey JSON
        // with the account's display name.
        ConfigurationManager.getInstance().getCurrent().put( DiscordConfigKeys.botUserKey.getKey(), user.getID().toString() );

        Set<ConfigPropertyGroup> groups = new HashSet<>();
        provider.addPropertyGroupsTo( groups, "category.discord", false, form() );
        // The category has two groups: the general one and the webhook table.
        assertEquals( Set.of( "group.discord", "group.discord.webhooks" ), groups.stream().map( ConfigPropertyGroup::getKey ).collect( Collectors.toSet() ) );
        assertNotNull( provider.getCategoryIcon( "category.discord" ) );

        Set<ConfigProperty> properties = new HashSet<>();
        provider.addPropertiesTo( properties, "group.discord", false, form() );
        provider.addPropertiesTo( properties, "group.discord.webhooks", false, form() );
        Map<String, ConfigProperty> byKey = properties.stream().collect( Collectors.toMap( ConfigProperty::getKey, p -> p ) );
        // The add-bot value carries the stored client ID as its client_id query parameter.
        assertTrue( byKey.get( "discord.addbot" ).getValue().contains( "client_id=4711&" ) );
        assertEquals( "Ada Admin", new Json().fromJson( byKey.get( "discord.user" ).getValue(), LocalizedKey.class ).getDisplayName() );
        assertEquals( "Bot Token", byKey.get( "discord.bot.token" ).getLabel() );
        // With no webhook stored, the table value is an empty JSON array.
        assertEquals( "[]", byKey.get( "discord.webhooks" ).getValue() );
    }

    @Test
    public void saveKeepsNamedWebhooksAndTheBareUserId() {
        // The table arrives as rows of [name, url]; the row with both cells empty is expected to
        // be dropped, leaving one webhook.
        provider.save( "discord.webhooks", "[[\"team\",\"https://hooks.example/1\"],[\"\",\"\"]]", form() );
        DiscordWebhookList webhooks = new ConfigValue<DiscordWebhookList>( DiscordConfigKeys.webhooksKey ).get();
        assertEquals( 1, webhooks.size() );
        assertEquals( "team", webhooks.get( 0 ).getName() );
        assertEquals( "https://hooks.example/1", webhooks.get( 0 ).getUrl() );

        // The form sends the user as LocalizedKey JSON of ID and display name; only the ID is
        // expected in the configuration.
        String formValue = new Json().toJson( new LocalizedKey( "0b4d8c8e-4f2a-4c53-9e1c-2f3a1b7c9d10", "Ada Admin" ) );
        provider.save( "discord.user", formValue, form( "discord.user", formValue ) );
        // Read raw from the configuration to show that the JSON wrapper is gone.
        assertEquals( "0b4d8c8e-4f2a-4c53-9e1c-2f3a1b7c9d10", ConfigurationManager.getInstance().getCurrent().get( "discord.user", null ) );
    }

    private static ConfigStructureSettings webhooks( String... namesAndUrls ) {
        // Integer division: an odd trailing name without a URL is ignored.
        String[][] rows = new String[namesAndUrls.length / 2][];
        for( int i = 0; i < rows.length; i++ ) {
            rows[i] = new String[] { namesAndUrls[2 * i], namesAndUrls[2 * i + 1] };
        }
        return form( "discord.webhooks", new Json().toJson( rows ) );
    }

    @Test
    public void webhookValidation() throws Exception {
        String unknown;
        // try-with-resources closes the receiver when the block ends, which the last check below
        // depends on.
        try( WebhookReceiver receiver = new WebhookReceiver() ) {
            String url = receiver.newWebhook();
            // Keeps the valid webhook's path but replaces its last segment, so the receiver is
            // expected to refuse it.
            unknown = url.substring( 0, url.lastIndexOf( '/' ) ) + "/wrong";
            // A URL the receiver accepts gives no message at all.
            assertTrue( validate( webhooks( "ok", url ) ).isEmpty() );

            // Two rows with the same name give a hard Invalid message rather than a question.
            List<ConfigValidationMsg> msgs = validate( webhooks( "a", url, "a", url ) );
            assertEquals( Type.Invalid, msgs.get( 0 ).getType() );
            assertEquals( "Each webhook needs a name of its own.", msgs.get( 0 ).getMessage() );

            msgs = validate( webhooks( "bad", unknown ) );
            // A URL the server refused only asks for confirmation, naming the webhook.
            assertEquals( Type.Confirmation, msgs.get( 0 ).getType() );
            assertEquals( "The URL of the webhook \"bad\" was not accepted by the server. Save it anyway?", msgs.get( 0 ).getMessage() );
        }
        // the receiver is closed: nothing answers
        List<ConfigValidationMsg> msgs = validate( webhooks( "gone", unknown ) );
        // With nothing listening the check cannot run; this too only asks, with a text that
        // differs from a refusal.
        assertEquals( Type.Confirmation, msgs.get( 0 ).getType() );
        assertEquals( "The URL of the webhook \"gone\" could not be checked. Save it anyway?", msgs.get( 0 ).getMessage() );
    }

    @Test
    public void noBotUserIsInvalid() {
        // An empty ID in the user JSON counts as no user chosen, and exactly one message results.
        List<ConfigValidationMsg> msgs = validate( form( "discord.user", new Json().toJson( new LocalizedKey( "", "" ) ) ) );
        assertEquals( 1, msgs.size() );
        assertEquals( Type.Invalid, msgs.get( 0 ).getType() );
        assertEquals( "A user must be chosen for the bot.", msgs.get( 0 ).getMessage() );
    }

    @Test
    public void userSearchGivesEmptyEntryThenActiveMatchesByName() {
        UserManager users = UserManager.getInstance();
        UserAccount zed = users.addUserAccount( "Zed Quokka", true );
        UserAccount amy = users.addUserAccount( "amy quokka", true );
        // Inactive, but it matches the search; it is expected to be left out.
        users.addUserAccount( "Old Quokka", false );
        users.addUserAccount( "Someone Else", true );

        // The search text differs in case from every name, so matching has to ignore case.
        List<LocalizedKey> values = provider.getSelectValues( "discord.user", "QUOKKA", form() );
        // An empty entry comes first, for choosing no user. Then come the active matches, sorted
        // by name ignoring case, so the lower-case name precedes the capitalised one. The inactive
        // account and the non-matching one are left out.
        assertEquals( List.of( "", amy.getID().toString(), zed.getID().toString() ), values.stream().map( LocalizedKey::getKey ).collect( Collectors.toList() ) );
    }
}
