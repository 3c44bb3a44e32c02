/*
 * Builds the admin configuration page for the Discord integration: one category under the
 * communication group with a bot setup group and a webhook table. Setup fields appear as numbered
 * instruction labels between the token, client ID, command prefix, bot user and active settings,
 * while addConditionsTo hides or disables later fields until earlier ones are filled. validate
 * checks the chosen user, connects or disconnects the bot when the active flag changes, and probes
 * each webhook URL. save and addPropertiesTo convert between stored values and the table rows and
 * user picker JSON shown on the page.
 */
package com.inet.discord.structure;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.ConfigValidationMsg.Type;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConditionGenerator;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.discord.DiscordBot;
import com.inet.discord.DiscordConfigKeys;
import com.inet.discord.DiscordPlugin;
import com.inet.discord.DiscordWebhook;
import com.inet.discord.DiscordWebhookList;
import com.inet.id.GUID;
import com.inet.lib.json.Json;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;
import com.inet.search.command.SearchCommand;
import com.inet.search.command.TextSearchCommandBuilder;
import com.inet.search.index.IndexSearchEngine;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.SuppressFBWarnings;

/**
 * Provides the configuration structure for the 'Discord' entries in admin configuration.
 */
public class DiscordConfigStructureProvider extends AbstractStructureProvider {

    @Override
    public void addGroupsTo( @Nonnull Set<ConfigGroup> configGroups, boolean advanced, @Nonnull ConfigStructureSettings context ) {
    }

    @Override
    public void addCategoriesTo( @Nonnull Set<ConfigCategory> categories, @Nonnull String group, boolean advanced,
            @Nonnull ConfigStructureSettings context ) {
        // The Discord category is added only to the communication group, with sort order 900.
        if( "categorygroup.communication".equals( group ) ) {
            categories.add( new ConfigCategory( 900, "category.discord", translate( context, "category.discord" ), "discord.configuration" ) );
        }
    }

    @Override
    public URL getCategoryIcon( String categoryKey ) {
        // Only the Discord category has an icon; any other key yields null.
        switch( categoryKey ) {
            case "category.discord":
                return getClass().getResource( "/com/inet/discord/structure/plugindiscord_config_48.png" );
            default:
                return null;
        }
    }

    @Override
    public void addPropertyGroupsTo( @Nonnull Set<ConfigPropertyGroup> propertyGroups, @Nonnull String category, boolean advanced,
            @Nonnull ConfigStructureSettings context ) {
        if( "category.discord".equals( category ) ) {
            propertyGroups.add( new ConfigPropertyGroup( 200, "group.discord", translate( context, "group.discord" ) ) );
            propertyGroups.add( new ConfigPropertyGroup( 300, "group.discord.webhooks", translate( context, "group.discord.webhooks" ) ) );
        }
    }

    /**
     * Builds a table column descriptor: sort order 0, an empty key, the given editor type and
     * header, and no value.
     */
    private ConfigProperty newProperty( String type, String name ) {
        return new ConfigProperty( 0, "", type, name, null, null, null );
    }

    @Override
    public void addPropertiesTo( @Nonnull Set<ConfigProperty> configPropertyGroup, @Nonnull String propertyGroup, boolean advanced,
            @Nonnull ConfigStructureSettings context ) {
        // The order numbers, from 0 to 1000, fix the sequence of instructions and inputs; addTo
        // places the setting fields between them.
        if( "group.discord".equals( propertyGroup ) ) {
            // step 1
            configPropertyGroup.add( new ConfigProperty( 0, "discord.instructions1", "Link", //
                    translate( context, "discord.bot.setup" ), "https://discord.com/developers/applications", null, //
                    translate( context, "discord.instructions1" ) ) );

            // step 2
            configPropertyGroup.add( new ConfigProperty( 100, "discord.instructions2", "KeyLabel", null, //
                    translate( context, "discord.instructions2" ), null, null ) );

            // step 3
            configPropertyGroup.add( new ConfigProperty( 200, "discord.instructions3", "KeyLabel", null, //
                    translate( context, "discord.instructions3" ), null, null ) );

            // step 4
            configPropertyGroup.add( new ConfigProperty( 300, "discord.instructions4", "KeyLabel", null, //
                    translate( context, "discord.instructions4" ), null, null ) );

            // step 5
            configPropertyGroup.add( new ConfigProperty( 400, "discord.instructions5", "KeyLabel", null, //
                    translate( context, "discord.instructions5" ), null, null ) );

            // Bot Token
            addTo( configPropertyGroup, DiscordConfigKeys.botTokenKey, context );

            // step 6
            configPropertyGroup.add( new ConfigProperty( 600, "discord.instructions6", "KeyLabel", null, //
                    translate( context, "discord.instructions6" ), null, null ) );

            // Client Id
            addTo( configPropertyGroup, DiscordConfigKeys.clientIdKey, context );

            // step 7
            configPropertyGroup.add( new ConfigProperty( 800, "discord.instructions7", "KeyLabel", null, //
                    translate( context, "discord.instructions7" ), null, null ) );

            // add bot link
            configPropertyGroup.add( new ConfigProperty( 900, "discord.addbot", "Link", null, //
                    "https://discord.com/api/oauth2/authorize?client_id=" + context.getValue( DiscordConfigKeys.clientIdKey.getKey() )
                            + "&permissions=2147534848&scope=bot", //
                    null, translate( context, "discord.addbot" ) ) );

            // command prefix
            addTo( configPropertyGroup, DiscordConfigKeys.commandPrefixKey, context );

            // bot user
            {
                // The stored setting holds a bare account ID (see save), but the picker expects
                // the JSON of a LocalizedKey, so it is looked up and converted here.
                String userValue = context.getValue( DiscordConfigKeys.botUserKey );
                // Stays an empty key and label when no user is stored or the account is not found,
                // which the conditions and validate treat as no user chosen.
                LocalizedKey user = new LocalizedKey( "", "" );
                if( userValue != null && !userValue.trim().isEmpty() ) {
                    GUID guid = GUID.valueOf( userValue );
                    UserAccount userAccount = UserManager.getInstance().getUserAccount( guid );
                    if( userAccount != null ) {
                        user = new LocalizedKey( userAccount.getID().toString(), userAccount.getDisplayName() );
                    }
                }
                configPropertyGroup.add( new ConfigProperty( 1000, DiscordConfigKeys.botUserKey.getKey(), "SelectFiltered",
                        translate( context, "DiscordUser" ), //
                        new Json().toJson( user ), null, //
                        translate( context, "discord.user.search" ) ) );
            }

            // checkbox active
            addTo( configPropertyGroup, DiscordConfigKeys.activeKey, context );

        } else if( "group.discord.webhooks".equals( propertyGroup ) ) {
            // webhooks
            ConfigAction[] actions = new ConfigAction[]{new ConfigAction( translate( context, "webhook.add" ) )};
            // Two plain text columns, name then URL, matching the order of the row arrays built
            // below.
            ConfigProperty[] colStructure = new ConfigProperty[]{ //
                                                                 newProperty( "SimpleText", translate( context, "webhook.name" ) ), //
                                                                 newProperty( "SimpleText", translate( context, "webhook.url" ) ) //
            };
            String webhooksValue = context.getValue( DiscordConfigKeys.webhooksKey );
            // The stored JSON list is turned into one [name, url] row per webhook for the table
            // editor.
            DiscordWebhookList webhookList = new Json().fromJson( webhooksValue, DiscordWebhookList.class );
            List<String[]> webhooks = webhookList.stream().map( webhook -> new String[]{webhook.getName(), webhook.getUrl()} ).collect( Collectors.toList() );
            addTableTo( configPropertyGroup, DiscordConfigKeys.webhooksKey.getKey(), "SimpleText", context, //
                    webhooks, actions, colStructure );
        }
    }

    @Override
    public void addConditionsTo( @Nonnull List<ConfigConditionAction> conditionActionList, @Nonnull String category, boolean advanced,
            @Nonnull ConfigStructureSettings context ) {
        ConditionGenerator conditionGenerator = new ConditionGenerator();
        if( category.equals( "category.discord" ) ) {
            // if either client id or bot token are empty
            ConfigCondition clientIdEmptyCondition = conditionGenerator.createCondition().property( DiscordConfigKeys.clientIdKey ) //
                    .equals().value( "" );
            ConfigCondition botTokenEmptyCondition = conditionGenerator.createCondition().property( DiscordConfigKeys.botTokenKey ) //
                    .equals().value( "" );
            ConfigCondition orCondition = conditionGenerator.createCondition() //
                    .or( clientIdEmptyCondition, botTokenEmptyCondition );
            ConfigCondition notOrCondition = conditionGenerator.createCondition().not( orCondition );

            // if user is empty
            ConfigCondition userEmptyKeyCondition = conditionGenerator.createCondition().property( DiscordConfigKeys.botUserKey ) //
                    .equals().value( new Json().toJson( new LocalizedKey( "", "" ) ) );
            ConfigCondition userEmptyCondition = conditionGenerator.createCondition().property( DiscordConfigKeys.botUserKey ) //
                    .equals().value( "" );
            ConfigCondition notUserCondition = conditionGenerator.createCondition().not( conditionGenerator.createCondition().or( //
                    userEmptyKeyCondition, userEmptyCondition ) );

            // Example: token and client ID set but the user empty makes notUserCondition false, so
            // activeCondition is false and the active checkbox stays disabled.
            ConfigCondition activeCondition = conditionGenerator.createCondition().and( // both conditions mus be met to allow activation:
                    notOrCondition, // bot token and client id not empty
                    notUserCondition // user not empty
            );

            // show add button if client id and bot token are set
            conditionActionList.add( conditionGenerator.visibleActionFor( notOrCondition, "discord.addbot" ) );
            // show the user chooser when bot token and client id are set
            conditionActionList.add( conditionGenerator.visibleActionFor( notOrCondition, DiscordConfigKeys.botUserKey ) );
            // The active checkbox can be switched on only when activeCondition holds.
            conditionActionList.add( conditionGenerator.enableActionFor( activeCondition, DiscordConfigKeys.activeKey ) );
            // show step 7 when client id is set
            conditionActionList.add( conditionGenerator.visibleActionFor( conditionGenerator.createCondition().not( clientIdEmptyCondition ), //
                    "discord.instructions7" ) );
        }
    }

    @SuppressWarnings( "squid:S2095" )
    @SuppressFBWarnings( value = "URLCONNECTION_SSRF_FD", justification = "We only 'GET' the status code, no content is used or sent." )
    @Override
    public void validate( @Nullable String category, @Nonnull ArrayList<ConfigValidationMsg> validationMsgs,
            @Nonnull ArrayList<ConfigConditionAction> updateInfos, @Nonnull ConfigStructureSettings context ) {
        // Validation applies only to the Discord category; the checks run in order, and a missing
        // user returns before activation or webhooks are checked.
        if( "category.discord".equals( category ) ) {
            // validate user
            if( context.isValidatable( DiscordConfigKeys.botUserKey, updateInfos ) ) {
                // A changed value takes precedence; only when none was sent is the stored value
                // used, so a changed empty value is still reported as invalid.
                String userKeyInfo = context.getChangedValue( DiscordConfigKeys.botUserKey.getKey() );
                if( userKeyInfo == null ) {
                    userKeyInfo = context.getValue( DiscordConfigKeys.botUserKey.getKey() );
                }
                if( userKeyInfo == null || userKeyInfo.isEmpty() || userKeyInfo.equals( new Json().toJson( new LocalizedKey( "", "" ) ) ) ) {
                    validationMsgs.add( new ConfigValidationMsg( Type.Invalid, translate( context, "MustChooseUser" ), //
                            DiscordConfigKeys.botUserKey ) );
                    return;
                }
            }

            // activate?
            if( "true".equals( context.getChangedValue( DiscordConfigKeys.activeKey.getKey() ) ) ) {
                // An empty or absent changed token falls back to the stored token, so activating
                // without retyping the token still connects.
                String botToken = context.getChangedValue( DiscordConfigKeys.botTokenKey.getKey() );
                if( botToken == null || botToken.isEmpty() ) {
                    botToken = context.getValue( DiscordConfigKeys.botTokenKey.getKey() );
                }
                // Connecting happens here during validation; the three second pause gives the bot
                // time to connect before isConnected is read, and if it is not connected the
                // activation is reported as invalid.
                DiscordBot.getInstance().connect( botToken );
                try {
                    Thread.sleep( 3000 );
                } catch( InterruptedException e ) {
                    DiscordPlugin.LOGGER.error( e );
                }
                if( !DiscordBot.getInstance().isConnected() ) {
                    LogManager.getConfigLogger().error( "could not connect bot!" );
                    validationMsgs.add(
                            new ConfigValidationMsg( Type.Invalid, translate( context, "CannotActivateBot" ), DiscordConfigKeys.activeKey ) );
                }
            } else if( "false".equals( context.getChangedValue( DiscordConfigKeys.activeKey.getKey() ) ) ) {
                // Switching the flag off disconnects at once; an unchanged flag does nothing.
                DiscordBot.getInstance().disconnect();
            }

            // validate webhooks
            String webhookKeys = context.getChangedValue( DiscordConfigKeys.webhooksKey.getKey() );
            // Only a changed table is checked; the rows arrive as [name, url] arrays.
            if( webhookKeys != null ) {
                String[][] webhooks = new Json().fromJson( webhookKeys, String[][].class );
                Set<String> names = new HashSet<>();
                for( String[] tuple : webhooks ) {
                    // The first duplicate name ends validation, so URLs after it are not probed in
                    // this pass.
                    if( names.contains( tuple[0] ) ) {
                        validationMsgs.add( new ConfigValidationMsg( Type.Invalid, translate( context, "WebhookNamesNotUnique" ), //
                                DiscordConfigKeys.webhooksKey ) );
                        return;
                    }
                    names.add( tuple[0] );
                    String url = tuple[1];
                    String notValid = translate( context, "WebhookURLNotValid", tuple[0] );
                    String notCheckable = translate( context, "WebhookURLNotCheckable", tuple[0] );
                    try {
                        URL u = new URL( url );
                        // Each URL is probed with a GET and only its status code is read; any code
                        // other than 200 asks the user to confirm instead of rejecting the save.
                        HttpURLConnection c = (HttpURLConnection)u.openConnection();
                        c.setRequestMethod( "GET" );
                        c.connect();
                        int code = c.getResponseCode();
                        c.disconnect();
                        if( code != HttpURLConnection.HTTP_OK ) {
                            validationMsgs.add( new ConfigValidationMsg( Type.Confirmation, notValid, DiscordConfigKeys.webhooksKey.getKey() ) );
                        }
                    } catch( IOException e ) {
                        // could not check, ask user
                        validationMsgs.add( new ConfigValidationMsg( Type.Confirmation, notCheckable, DiscordConfigKeys.webhooksKey.getKey() ) );
                    }
                }
            }
        }
    }

    @Override
    public ConfigStructure.SaveState save( String key, String value, @Nonnull ConfigStructureSettings context ) {
        // The table rows are stored as a JSON webhook list; rows whose name and URL are both blank
        // are dropped, so a row like ["", " "] vanishes while ["a", ""] is kept.
        if( key.equals( DiscordConfigKeys.webhooksKey.getKey() ) ) {
            String[][] inputs = new Json().fromJson( value, String[][].class );
            DiscordWebhookList webhookList = new DiscordWebhookList();
            Arrays.stream( inputs )//
                    .filter( strings -> strings[0].trim().length() > 0 || strings[1].trim().length() > 0 ) //
                    .forEach( strings -> webhookList.add( new DiscordWebhook( strings[0], strings[1] ) ) );
            context.save( key, new Json().toJson( webhookList ) );
            return ConfigStructure.SaveState.SAVE;
        } else if( key.equals( DiscordConfigKeys.botUserKey.getKey() ) ) {
            // Reads the picker JSON from the context rather than the value argument, and stores
            // only its key, the account ID; an unparsable-free empty value or an empty key stores
            // an empty string.
            String userValue = context.getValue( DiscordConfigKeys.botUserKey.getKey() );
            if( !StringFunctions.isEmpty( userValue ) ) {
                LocalizedKey user = new Json().fromJson( userValue, LocalizedKey.class );
                if( !StringFunctions.isEmpty( user.getKey() ) ) {
                    context.save( DiscordConfigKeys.botUserKey, user.getKey() );
                    return ConfigStructure.SaveState.SAVE;
                }
            }
            context.save( DiscordConfigKeys.botUserKey, "" );
            return ConfigStructure.SaveState.SAVE;
        }
        // Keys other than the webhook list and the bot user are not handled here.
        return ConfigStructure.SaveState.NONE;
    }

    @Override
    public @Nullable List<LocalizedKey> getSelectValues( @Nonnull String id, String searchText, ConfigStructureSettings context ) {
        List<LocalizedKey> users = Collections.emptyList();
        // Only the bot user picker is served here; every other id is passed on to the parent
        // class.
        if( id.equals( "discord.user" ) ) {
            users = searchUserAccounts( context, searchText );
        } else {
            return super.getSelectValues( id, searchText, context );
        }
        return users;
    }

    private List<LocalizedKey> searchUserAccounts( ConfigStructureSettings context, String nameSearch ) {
        // The null entry in the set below stands for the empty choice and becomes an empty
        // LocalizedKey in the result.
        UserManager userManager = UserManager.getRecoveryEnabledInstance();

        // result are account IDs, a null value stands for the empty entry
        Set<GUID> accountIDs = new HashSet<>();
        // add the selected user
        String value = context.getValue( DiscordConfigKeys.botUserKey.getKey() );
        if( !StringFunctions.isEmpty( value ) ) {
            // A value starting with a brace is the picker JSON, so its key is taken; otherwise the
            // value is already the bare account ID.
            if( value.startsWith( "{" ) ) {
                value = new Json().fromJson( value, LocalizedKey.class ).getKey();
            }
            GUID guid = GUID.valueOf( value );
            if( guid != null ) {
                UserAccount userAccount = userManager.getUserAccount( guid );
                // The currently selected user is listed only if the account still exists and is
                // active.
                if( userAccount != null && userAccount.isActive() ) {
                    accountIDs.add( guid );
                }
            }
        }

        // add a 'null' entry
        accountIDs.add( null );

        // search for the name search string
        IndexSearchEngine accountsSearchIx = userManager.getSearchEngine();
        SearchCommand searchCommand = new TextSearchCommandBuilder( accountsSearchIx, nameSearch ).build();
        // Search hits are capped at 100; the set merges them with the selected user, so that user
        // appears once.
        searchCommand.setResultLimit( 100 );
        accountIDs.addAll( accountsSearchIx.simpleSearch( searchCommand ) );

        // fill up with users up to the limit of 100
        if( accountIDs.size() == 1 && "".equals( nameSearch ) ) {// only the empty entry is in the list
            Iterator<GUID> accounts = UserManager.getInstance().getIteratorOverUserAccountIDs();
            while( accounts.hasNext() && accountIDs.size() < 100 ) {
                accountIDs.add( accounts.next() );
            }
        }

        Comparator<LocalizedKey> sortByLabel = ( o1, o2 ) -> o1.getDisplayName().compareToIgnoreCase( o2.getDisplayName() );

        // Missing or inactive accounts map to null and are filtered out; the rest are sorted by
        // label ignoring case, which puts the empty entry with its empty label first.
        return accountIDs.stream().map( accountID -> {
            if( accountID == null ) {
                return new LocalizedKey( "", "" );
            }
            UserAccount userAccount = userManager.getUserAccount( accountID );
            if( userAccount == null || !userAccount.isActive() ) {
                return null;
            }
            return new LocalizedKey( accountID.toString(), userAccount.getDisplayName() );
        } ).filter( Objects::nonNull ).sorted( sortByLabel ).collect( Collectors.toList() );
    }

}
